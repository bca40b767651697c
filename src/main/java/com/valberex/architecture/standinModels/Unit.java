/*
 * Lists measurement units, and each convertTo method turns a value in this unit into the named
 * target unit. Units with no conversion to that target yield Double.NaN instead of throwing.
 */
package com.valberex.architecture.standinModels;

public enum Unit {
    volt,
    milliVolt,
    watt,
    percent,
    meter,
    feet,
    kilometer,
    miles,
    miles_per_hour,
    km_per_hour,
    meter_per_hour,
    milliseconds,
    celsius,
    fahrenheit,
    ampere,
    integer,
    milli_ampere_hour,
    round_per_minute,
    rpm,
    Nm,
    newton_meter;


    public double convertToAmpere(double value) {
        if (this == ampere) {
            return value;
        }
        // Only ampere converts; every other unit, milli_ampere_hour included, gives NaN.
        return Double.NaN;
    }

    public double convertToVolt(double value) {
        switch (this) {
            case volt:
                return value;
            case milliVolt:
                // 3700 milliVolt becomes 3700 / 1000 = 3.7 volt.
                return value / 1000;
            default:
                return Double.NaN;
        }
    }

    public double convertToMeters(double value) {
        switch (this) {
            case meter:
                return value;
            case feet:
                // 10 feet becomes 10 / 3.28084, about 3.048 meters.
                return value / 3.28084;
            case kilometer:
                return value * 1000;
            case miles:
                return value * 1609.34;
        }
        return Double.NaN;
    }

    public double convertToKilometersPerHour(double value) {
        switch (this) {
            case meter_per_hour:
                // 5000 meter_per_hour becomes 5000 / 1000.0 = 5.0 km/h.
                return value / 1000.0;
            case km_per_hour:
                return value;
            case miles_per_hour:
                return value * 1.60934;
        }
        return Double.NaN;
    }

    public double convertToCelsius(double value) {
        switch (this) {
            case celsius:
                return value;
            case fahrenheit:
                // 212 fahrenheit becomes (212 - 32) / 1.8 = 100 celsius.
                return (value - 32) / 1.8;
        }
        return Double.NaN;
    }
}
