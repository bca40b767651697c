/*
 * Equality and hashing compare latitude and longitude through Double.compare, so NaN equals NaN
 * while 0.0 and -0.0 differ.
 */
package com.mapbox.mapboxsdk.geometry;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's LatLng (the real SDK needs its native renderer): a plain
 * latitude/longitude pair in degrees.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(other.latitude, latitude) == 0 && Double.compare(other.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
