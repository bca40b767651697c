package com.valberex.architecture.view.vehicleinfo;

/**
 * User actions of the vehicle settings view.
 */
public interface VehicleSettingsFragmentViewListener {

    /**
     * groupPosition is the row id, the group's index in the settings array.
     */
    void onVehicleSettingGroupClicked(int groupPosition);

    void onRestoreDefaultVehicleSettingsClicked();

    /**
     * value is the real setting value, already converted from the slider position.
     */
    void onSettingChanged(String settingId, int value);
}
