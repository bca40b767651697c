package com.valberex.architecture.component.user.repository.domain;

/**
 * Vehicle values kept by the backend, read from the vehicle's "data" link. The dashboard shows
 * them while no Bluetooth link is authenticated.
 */
public class VehicleCloudData {

    /**
     * Null when the backend has no state of charge for the vehicle.
     */
    private Reading stateOfCharge;

    public Reading getStateOfCharge() {
        return stateOfCharge;
    }

    public static class Reading {
        private double value;

        public double getValue() {
            return value;
        }
    }
}
