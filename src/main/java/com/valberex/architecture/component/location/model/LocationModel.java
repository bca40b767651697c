/*
 * Publishes the device's latest location from LocationClient and asks for updates only while the
 * model is active: onActive hands its callback to the client and onInactive stops the updates.
 */
package com.valberex.architecture.component.location.model;

import android.location.Location;

import com.valberex.architecture.component.location.LocationClient;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Receives location updates while the model is active.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationModel extends SmartModel<Location> {

    @Bean
    LocationClient locationClient;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result with no locations is ignored, so the current value is not replaced.
            // Otherwise the newest location of the batch becomes the data.
            if (locationResult.getLocations().size() == 0) {
                return;
            }
            setData(locationResult.getLastLocation());
        }
    };

    @Override
    protected Location getInitialData() {
        return null;
    }

    @Override
    protected Location clone(Location data) {
        // The location is passed on without copying
        return data;
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Each activation connects the client again, and the client registers this callback once
        // the connection is up.
        locationClient.requestUpdates(locationCallback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Removes the callback and disconnects. This has no effect if the client never connected.
        locationClient.stopUpdates();
    }

    @Override
    protected void createBindings() {
    }
}
