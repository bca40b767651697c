/*
 * Tracks whether device location is switched on. After injection it registers a receiver for
 * location provider changes and stores the current state. Each broadcast recomputes the state from
 * the system settings. It depends on no other model, and onDataChanged does nothing.
 */
package com.valberex.architecture.component.location.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * LocationServicesStateModel tells whether location services are enabled and follows
 * changes of the location providers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationServicesStateModel extends SmartModel<Boolean> {

    @RootContext
    Context context;

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected void afterInject() {
        super.afterInject();

        // The receiver is registered before the first read, so a change that arrives in between
        // still triggers a later read.
        registerLocationProvidersStateBroadcastReceiver();

        setData(isLocationEnabled(context));
    }

    private void registerLocationProvidersStateBroadcastReceiver() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setData(isLocationEnabled(context));
            }
        }, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected Boolean clone(Boolean data) {
        // Boolean is immutable, so returning it as it is serves as the copy.
        return data;
    }

    @Override
    protected void createBindings() {
    }

    /**
     * @param context app context
     * @return true if location services are enabled
     */
    private static boolean isLocationEnabled(Context context) {
        // From API 19 the location mode setting decides; on earlier versions the list of allowed
        // providers decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Defaults to off, so a setting that is not found is reported as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Any mode other than off counts as enabled, for example battery saving or sensors
            // only.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list means disabled; any listed provider, such as gps,
            // means enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
