package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback: receives the fused provider's results.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
