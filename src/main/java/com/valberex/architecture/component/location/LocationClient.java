/*
 * Wraps Google Play services location access for one stored callback. requestUpdates stores the
 * callback and connects the GoogleApiClient built in afterInject. Once the client is connected,
 * onConnected asks the fused location provider for high-accuracy updates, provided location
 * permission is granted. stopUpdates removes the callback and disconnects, but only while the
 * client is connected.
 */
package com.valberex.architecture.component.location;

import android.content.Context;
import android.os.Bundle;

import com.valberex.architecture.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.concurrent.TimeUnit;

@EBean(scope = EBean.Scope.Singleton)
public class LocationClient implements GoogleApiClient.ConnectionCallbacks {

    private static final long FASTEST_UPDATE_INTERVAL_IN_SECONDS = 1;
    private static final long FAST_UPDATE_INTERVAL_IN_SECONDS = 2;

    @RootContext
    Context context;

    private GoogleApiClient googleApiClient;
    private LocationCallback locationListener;

    /**
     * The callback is stored before connecting, because onConnected registers whichever callback
     * is stored at that moment.
     */
    public void requestUpdates(LocationCallback locationListener) {
        this.locationListener = locationListener;
        googleApiClient.connect();
    }

    /**
     * Has no effect while the client is not connected, for example before requestUpdates or on a
     * second call.
     */
    public void stopUpdates() {
        if (googleApiClient.isConnected()) {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationListener);
            googleApiClient.disconnect();
        }
    }

    @AfterInject
    void afterInject() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Not handled
    }

    private void requestLocationUpdates() {
        Utils.logd(" requestLocationUpdates");
        // Without location permission nothing is requested and no updates arrive, although the
        // client stays connected.
        if (Utils.hasLocationPermission(context)) {
            Utils.logd(" requestLocationUpdates 2");
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for an update every 2000 ms but accepts them as often as every 1000 ms.
            locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(FASTEST_UPDATE_INTERVAL_IN_SECONDS));
            locationRequest.setInterval(TimeUnit.SECONDS.toMillis(FAST_UPDATE_INTERVAL_IN_SECONDS));
            // With a null looper the callbacks are delivered on the thread that makes this call,
            // here the one running onConnected.
            LocationServices.getFusedLocationProviderClient(context).
                    requestLocationUpdates(locationRequest, locationListener, null);
        }
    }
}
