package com.valberex.bluetooth.library.internal.types;

import com.valberex.bluetooth.library.CMBTSetting;

import io.swagger.client.model.VehicleSetting;

/**
 * A motor setting of the module config. Its value is the register field times the multiplier plus
 * valueOffset; minValue, maxValue and defaultValue are in the same units as the value.
 */
public class CMBTSettingImp extends PropertyImp implements CMBTSetting {

    private String groupId;
    private long minValue;
    private long maxValue;
    private int valueOffset;
    private String uniqueId;
    private long defaultValue;

    public CMBTSettingImp() {
    }

    public CMBTSettingImp(VehicleSetting setting, String moduleSerial) {
        this.moduleSerial = moduleSerial;
        this.name = setting.getName();
        setUnit(setting.getUnit());
        if (setting.getMultiplier() != null) {
            setMultiplier(setting.getMultiplier());
        }
        setReadInfo(setting.getReadInfo());
        setWriteInfo(setting.getWriteInfo());
        groupId = setting.getGroupId();
        minValue = setting.getMinValue() == null ? 0 : setting.getMinValue();
        maxValue = setting.getMaxValue() == null ? 0 : setting.getMaxValue();
        defaultValue = setting.getDefaultValue() == null ? 0 : setting.getDefaultValue();
        valueOffset = setting.getValueOffset() == null ? 0 : setting.getValueOffset();
        uniqueId = moduleSerial + ":" + groupId + ":" + name;
    }

    @Override
    protected double toValue(long raw) {
        return raw * getMultiplier() + valueOffset;
    }

    /**
     * The raw register field for a setting value, the inverse of toValue: (value - valueOffset) /
     * multiplier, rounded. With multiplier 0.5 and offset 10, 25 gives 30.
     */
    public long calculateWriteProperty(int value) {
        return Math.round((value - valueOffset) / getMultiplier());
    }

    /**
     * Settings are told apart by module, group and name; one without a stored id falls back to
     * module and name.
     */
    @Override
    public String getUniqueId() {
        return uniqueId != null ? uniqueId : super.getUniqueId();
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    @Override
    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public void setValueOffset(int valueOffset) {
        this.valueOffset = valueOffset;
    }

    @Override
    public long getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }
}
