/*
 * Describes one vehicle setting: its name and image resource names, a fixed value, default,
 * minimum and maximum bounds, a unit, a control type, optional states and a value offset. value is
 * final and set only by the constructor. All other fields have setters. imageRes, type, states and
 * valueOffset get no constructor argument, so they keep their defaults (null or 0) until their
 * setters run.
 */
package com.valberex.architecture.standinModels;

public class VehicleSetting {
    /**
     * The identifier is nameRes itself, so calling setNameRes also changes the identifier.
     */
    public String getUniqueIdentifier(){
        return nameRes;
    }

    private String imageRes, nameRes;
    private long defaultValue, minValue, maxValue;
    private final double value;
    private Unit unit;
    private SettingType type;
    private State[] states;
    private int valueOffset;

    public VehicleSetting(String nameRes, double value, long defaultValue, long minValue, long maxValue, Unit unit) {
        this.imageRes = imageRes;
        this.nameRes = nameRes;
        this.value = value;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.type = type;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getNameRes() {
        return nameRes;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public Unit getUnit() {
        return unit;
    }

    public SettingType getType() {
        return type;
    }

    public State[] getStates() {
        return states;
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public void setNameRes(String nameRes) {
        this.nameRes = nameRes;
    }

    public double getValue() {
        return value;
    }

    public void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public void setValueOffset(int valueOffset) {
        this.valueOffset = valueOffset;
    }

    public void setType(SettingType type) {
        this.type = type;
    }

    public void setStates(State[] states) {
        this.states = states;
    }


    /**
     * Constant names are lowercase with underscores, so name() yields strings such as
     * "radio_button" and "value_list".
     */
    public enum SettingType{
        slider, radio_button, input,value_list
    }
}
