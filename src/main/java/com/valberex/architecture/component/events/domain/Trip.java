/*
 * Holds one recorded trip: a route polyline, totals and extremes (duration, distance, ascent,
 * descent, altitude), averages, and arrays of samples. Most getters return boxed fields as they
 * are, so an unset value comes back as null. Several double-returning accessors unbox, though, and
 * consumption is a primitive that defaults to 0. getData returns the one final map, which callers
 * change in place.
 */
package com.valberex.architecture.component.events.domain;

import java.util.HashMap;

public class Trip extends Event {

    /**
     * The public sample arrays start empty rather than null.
     */
    public double[] heights = {};
    public Double[] speeds = {};
    public Integer[] socs = {};

    public String getPolyline() {
        return polyline;
    }

    /**
     * The value is in milliseconds, matching setDuration, and is null until set.
     */
    public Integer getDurationInMillis() {
        return duration;
    }

    public Integer getDistanceInMeters() {
        return distance;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public Integer getTotalAscent() {
        return totalAscent;
    }

    public Integer getTotalDescent() {
        return totalDescent;
    }

    public Integer getMaxAltitude() {
        return maxAltitude;
    }

    public Integer getMinAltitude() {
        return minAltitude;
    }

    public void setDuration(int durationMillis) {
        duration = durationMillis;
    }

    public void setDistance(int meters) {
        distance = meters;

    }

    /**
     * This unboxes avgTorque, so it throws NullPointerException if the field was never set. The
     * same holds for co2Saved, avgCadence, calBurned and tripEconomy, but batConsumption returns
     * 0.0 because it reads a primitive.
     */
    public double avgTorque() {
        return avgTorque;
    }


    public double co2Saved() {
        return co2Saved;
    }

    public double avgCadence() {
        return avgCadence;
    }

    public double batConsumption() {
        return consumption;
    }

    public double calBurned() {
        return calories;
    }


    public double tripEconomy() {
        return economy;
    }


    /**
     * The map is final and getData hands out this same instance, so entries added by callers stay
     * on the trip.
     */
    private final HashMap<String, Double[]> data = new HashMap<>();


    /**
     * The private arrays also start empty, and nothing shown here reads or writes them.
     */
    private int[] times = {};
    private Double[] torques = {};
    private Double[] cadences = {};

    private String polyline;

    private Integer duration;

    private Integer distance;

    private Double avgSpeed;

    private Double maxSpeed;

    private Double avgTorque;
    private Double co2Saved;
    private Double avgCadence;
    private double consumption;
    private Double calories;
    private Double economy;

    private Integer totalAscent;

    private Integer totalDescent;

    private Integer maxAltitude;

    private Integer minAltitude;


    public HashMap<String, Double[]> getData() {
        return data;
    }
}
