/*
 * Holds one recorded trip as a Room entity. It stores summary figures, a polyline string,
 * per-sample lists and a map of named sample series. The three type converters let Room keep the
 * List<Double>, List<Integer> and HashMap fields in single columns. Trip-recording code fills the
 * object through its setters and public fields, and the getters expose the values for display and
 * saving.
 */
package com.valberex.architecture.component.triprecording.domain;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.valberex.architecture.component.triprecording.HashMapStringListDoubleTypeConverter;
import com.valberex.architecture.component.triprecording.ListDoubleTypeConverter;
import com.valberex.architecture.component.triprecording.ListIntTypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Room derives the table from this class. Because startTime is the primary key, two trips with the
 * same start time map to the same row.
 */
@Entity
@TypeConverters({ListDoubleTypeConverter.class, ListIntTypeConverter.class, HashMapStringListDoubleTypeConverter.class})
public class RecordedTrip {

    /**
     * Also the key of a locally stored trip.
     */
    @PrimaryKey
    public long startTime;
    public double avgSpeed;
    public double maxSpeed;
    public long vehicleId;
    public int duration;
    public int distance;
    public String polyline;
    // The three lists start empty rather than null, so callers can append or read sizes without a
    // null check unless a setter replaces them with null.
    public List<Double> speeds = new ArrayList<>();
    public List<Integer> socs = new ArrayList<>();
    public List<Integer> times = new ArrayList<>();
    public double economy;
    public double consumption;
    public double calories;
    public double avgTorque;
    public double avgCadence;


    public double co2Saved;


    // Named sample series. The trip model fills it with torque, cadence, power and rider-power
    // lists under keys read from string resources.
    public HashMap<String, ArrayList<Double>> data = new HashMap<>();

    public List<Integer> getSocs() {
        return socs;
    }

    public void setSocs(List<Integer> socs) {
        this.socs = socs;
    }

    public List<Double> getSpeeds() {
        return speeds;
    }

    public void setSpeeds(List<Double> speeds) {
        this.speeds = speeds;
    }

    public String getPolyline() {
        return polyline;
    }

    public int getDurationInMillis() {
        return duration;
    }

    public int getDistanceInMeters() {
        return distance;
    }

    public double getAvgSpeedInKmH() {
        return avgSpeed;
    }

    public double getMaxSpeedInKmH() {
        return maxSpeed;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public List<Integer> getTimes() {
        return times;
    }

    public void setTimes(List<Integer> times) {
        this.times = times;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    // The boxed parameter is unboxed into the primitive field, so a null argument throws
    // NullPointerException.
    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEconomy(double economy) {
        this.economy = economy;
    }

    // As with setVehicleId, passing null fails on unboxing.
    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setAvgTorque(double average) {
        this.avgTorque  = average;
    }

    public void setAvgCadence(double average) {
        this.avgCadence = average;
    }

    @Override
    public String toString() {
        // Prints only the energy and pedalling figures, one per line; the speeds, distance, lists
        // and map are left out.
        return getClass().getName() + "\n" +
                "  cals: " + calories + "\n" +
                "  eco: " + economy + "\n" +

                "  : " + "avgCad:" + avgCadence + "\n" +
                "  : " + "avgTorque:" + avgTorque + "\n" +
                "  : " + "co2:" + co2Saved + "\n" +
                "  : " + "consumption:" + consumption
        ;

    }

    // Returns the live map, so puts through it change this trip.
    public HashMap<String, ArrayList<Double>> getData() {
        return data;
    }
}
