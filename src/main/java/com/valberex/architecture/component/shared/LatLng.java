package com.valberex.architecture.component.shared;

import java.io.Serializable;

/**
 * A position in degrees, independent of any map library. Serializable so it can travel in
 * fragment arguments.
 */
public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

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
}
