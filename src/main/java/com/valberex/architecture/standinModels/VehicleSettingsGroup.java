/*
 * Plain value holder for one settings group, with every field set once in the constructor.
 */
package com.valberex.architecture.standinModels;

/**
 * Settings shown together in one dialog. nameRes and imageRes are resource names.
 */
public class VehicleSettingsGroup {

    private final int id;
    private final String imageRes;
    private final String nameRes;
    /**
     * Stored and returned as the same array reference, so element changes made through the
     * constructor argument or through getVehicleSettings show up for every holder of it.
     */
    private final VehicleSetting[] vehicleSettings;

    public VehicleSettingsGroup(int id, String imageRes, String nameRes, VehicleSetting[] vehicleSettings) {
        this.id = id;
        this.imageRes = imageRes;
        this.nameRes = nameRes;
        this.vehicleSettings = vehicleSettings;
    }

    public int getId() {
        return id;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getNameRes() {
        return nameRes;
    }

    public VehicleSetting[] getVehicleSettings() {
        return vehicleSettings;
    }
}
