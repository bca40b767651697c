package com.valberex.architecture.component.vehicle.fragment.settings;

/**
 * One row of the settings list: a group title and the current values of its settings joined into
 * one text.
 */
public class VehicleSettingRowDataHolder {
    /**
     * The group's index in the settings array. It comes back as the clicked group.
     */
    public int id;
    /**
     * String resource name of the group title.
     */
    public String titleResId;
    public String value;
}
