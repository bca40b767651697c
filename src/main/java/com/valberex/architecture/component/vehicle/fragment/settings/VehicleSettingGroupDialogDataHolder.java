package com.valberex.architecture.component.vehicle.fragment.settings;

/**
 * One slider of the group dialog. A disabled holder keeps progress, min and max at 0.
 */
public class VehicleSettingGroupDialogDataHolder {
    /**
     * String resource name of the setting.
     */
    public String nameRes;
    public String unit;
    public String settingId;
    public boolean enabled;
    /**
     * Slider position from 0 to 100 between minValue and maxValue.
     */
    public int currentProgress;
    public long minValue;
    public long maxValue;
}
