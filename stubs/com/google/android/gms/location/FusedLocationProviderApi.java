package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: the older, client-based way to stop
 * updates, handed on to the same provider as FusedLocationProviderClient.
 */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void removeLocationUpdates(GoogleApiClient apiClient, LocationCallback callback) {
        Context context = apiClient.getContext();
        FusedLocationProviderClient.remove((LocationManager) context.getSystemService(Context.LOCATION_SERVICE), callback);
    }
}
