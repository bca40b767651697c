/*
 * Keeps the most recent device position. It is seeded at start from two floats in the default
 * shared preferences, then updated from SilentLocationModel, to which it subscribes as a listener.
 * Each new position is written to the preferences before it becomes this model's data, so the next
 * process start begins with that value.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * LastKnownLocationModel stores the last user location and persists it in the shared
 * preferences. Use this only when you require a location quick and you don't need a recent location.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LastKnownLocationModel extends SmartModel<LatLng> {

    /**
     * The keys are prefixed with the fully qualified class name.
     */
    private static final String STORAGE_KEY_LAT = LastKnownLocationModel.class.getName() + ".STORAGE_KEY_LAT";
    private static final String STORAGE_KEY_LNG = LastKnownLocationModel.class.getName() + ".STORAGE_KEY_LNG";

    @Bean
    SilentLocationModel silentLocationModel;

    @RootContext
    Context context;

    private SharedPreferences sharedPreferences;

    @Override
    protected LatLng getInitialData() {
        return null;
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        // Opened here rather than in a field initialiser, because context is only set by injection
        // before this hook runs.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        double lat = sharedPreferences.getFloat(STORAGE_KEY_LAT, 0.0f);
        double lng = sharedPreferences.getFloat(STORAGE_KEY_LNG, 0.0f);

        // A stored 0.0 counts as unset, since getFloat returns that default when nothing was
        // saved. A position with a latitude or longitude of exactly zero is therefore not
        // restored.
        if (lat != 0.0 && lng != 0.0) {
            setData(new LatLng(lat, lng));
        }
    }

    @Override
    public void onDataChanged() {
        if (silentLocationModel.isDataAvailable()) {
            // Coordinates are narrowed to float. Near 52 degrees one float step is about 3.8e-6
            // degrees, roughly 0.4 m, so a restored position can differ from the live one by that
            // much.
            sharedPreferences.edit()
                    .putFloat(STORAGE_KEY_LAT, (float) silentLocationModel.getData().getLatitude())
                    .putFloat(STORAGE_KEY_LNG, (float) silentLocationModel.getData().getLongitude())
                    .apply();

            setData(new LatLng(silentLocationModel.getData().getLatitude(), silentLocationModel.getData().getLongitude()));
        }
    }

    @Override
    protected LatLng clone(LatLng data) {
        // Guards null, because the data stays null when no position was stored.
        if (data == null) {
            return null;
        }

        return new LatLng(data.latitude, data.longitude);
    }

    @Override
    protected void createBindings() {
        // Registered as a plain listener on SilentLocationModel, so onDataChanged reads that
        // model's current data itself.
        silentLocationModel.addListener(LastKnownLocationModel.this);
    }
}
