package com.valberex.architecture.component.bluetooth.data;

/**
 * Last position reported by the vehicle's location module, as returned by the vehicle's "location"
 * link. The timestamp is in milliseconds since the epoch.
 */
public class VehicleLocation {

    private double lat;
    private double lng;
    private long timestamp;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
