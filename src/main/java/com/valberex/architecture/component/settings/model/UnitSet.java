package com.valberex.architecture.component.settings.model;

/**
 * The user's units, stored as JSON by UserUnitsModel. A new set is km/h and degrees Celsius.
 */
public class UnitSet {

    public static final int SPEED_KMH = 0;
    public static final int SPEED_MPH = 1;

    public static final int TEMP_CELSIUS = 0;
    public static final int TEMP_FAHRENHEIT = 1;

    public int speedUnit = SPEED_KMH;

    public int tempUnit = TEMP_CELSIUS;
}
