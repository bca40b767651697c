package com.valberex.architecture.component.events.trip;

import com.valberex.architecture.component.shared.LatLng;

/**
 * One point of the trip graph: where it lies on the route, its height, its position on the graph
 * in pixels, and the samples recorded there (any of which may be null).
 */
public class RouteGraphPoint {

    private final LatLng latLng;
    private final int heightInMeters;
    private final int x;
    private final int y;
    private final Double speed;
    private final Integer soc;
    private final Double torque;
    private final Double cadence;

    public RouteGraphPoint(LatLng latLng, int heightInMeters, int x, int y, Double speed, Integer soc, Double torque, Double cadence) {
        this.latLng = latLng;
        this.heightInMeters = heightInMeters;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.soc = soc;
        this.torque = torque;
        this.cadence = cadence;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getHeightInMeters() {
        return heightInMeters;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Double getSpeed() {
        return speed;
    }

    public Integer getSoc() {
        return soc;
    }

    public Double getTorque() {
        return torque;
    }

    public Double getCadence() {
        return cadence;
    }
}
