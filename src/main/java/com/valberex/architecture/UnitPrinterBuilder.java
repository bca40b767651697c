/*
 * Turns metric readings into display text in the user's units. build reads a UnitSet once into two
 * flags, and the returned UnitPrinter keeps them for its whole life, so a printer built before the
 * settings change keeps the old units. Each print method and its paired unit method read the same
 * flag, so a number and its label agree. convertToLocalizedValue and printLocalizedUnit do the
 * same for whole-number values that come tagged with their own Unit.
 */
package com.valberex.architecture;

import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.standinModels.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Builds the printer that turns metric values into text in the user's units.
 */
public final class UnitPrinterBuilder {

    /**
     * Only the static build method and the nested printer are used; no instance of the outer class
     * is made.
     */
    private UnitPrinterBuilder() {
    }

    /**
     * Miles, feet and mph when the speed unit is mph, otherwise kilometres, metres and km/h; °F
     * when the temperature unit is Fahrenheit, otherwise °C. A null set gives metric units.
     */
    public static UnitPrinter build(UnitSet unitSet) {
        // The speed unit alone sets the imperial flag, so distances and economy switch together
        // with speed. The null checks let a missing set fall back to metric instead of throwing.
        return new UnitPrinter(unitSet != null && unitSet.speedUnit == UnitSet.SPEED_MPH,
                unitSet != null && unitSet.tempUnit == UnitSet.TEMP_FAHRENHEIT);
    }

    /**
     * Values come in metric units: distances in metres, speeds in km/h, temperatures in °C and
     * durations in milliseconds. Each print method has a matching unit method for the label.
     */
    public static class UnitPrinter {

        private static final double METERS_PER_KILOMETER = 1000;
        /**
         * The international mile. KILOMETERS_PER_MILE is the same figure over 1000, used where the
         * input is already in kilometres, such as speed and economy.
         */
        private static final double METERS_PER_MILE = 1609.344;
        private static final double KILOMETERS_PER_MILE = 1.609344;
        private static final double FEET_PER_METER = 3.28084;

        /**
         * imperial covers distances, speeds and economy; fahrenheit covers temperatures only.
         */
        private final boolean imperial;
        private final boolean fahrenheit;

        UnitPrinter(boolean imperial, boolean fahrenheit) {
            this.imperial = imperial;
            this.fahrenheit = fahrenheit;
        }

        private static String format(String format, Object... args) {
            // The default locale also picks the decimal separator, so 12.4 may print as "12,4".
            return String.format(Locale.getDefault(), format, args);
        }

        // Distances

        /**
         * For example 12400 m prints as "12.4" (km) or "7.7" (mi).
         */
        public String printLongDistance(double meters) {
            return format("%.1f", meters / (imperial ? METERS_PER_MILE : METERS_PER_KILOMETER));
        }

        public String printLongDistanceUnit() {
            return imperial ? "mi" : "km";
        }

        public Double convertShortDistance(double meters) {
            // Returns feet when imperial, e.g. 100 m gives 328.084, otherwise the metres
            // unchanged.
            return imperial ? meters * FEET_PER_METER : meters;
        }

        /**
         * Whole metres or feet.
         */
        public String printShortDistance(double meters) {
            // Math.round turns the double into a long, which %d needs; a double passed to %d would
            // throw. For example 100 m prints as "328" in feet.
            return format("%d", Math.round(convertShortDistance(meters)));
        }

        public String printShortDistanceUnit() {
            return imperial ? "ft" : "m";
        }

        // Speed

        public String printSpeed(double kilometersPerHour) {
            // For example 100 km/h gives 62.137, printed "62.1" mph.
            return format("%.1f", imperial ? kilometersPerHour / KILOMETERS_PER_MILE : kilometersPerHour);
        }

        public String printSpeedUnit() {
            return imperial ? "mph" : "km/h";
        }

        // Temperature

        public String printTemperature(double celsius) {
            // %.0f rounds half up: 21.5 °C prints "22", or 70.7 rounded to "71" in °F.
            return format("%.0f", fahrenheit ? celsius * 1.8 + 32 : celsius);
        }

        public String printTemperatureUnit() {
            return fahrenheit ? "°F" : "°C";
        }

        // Time

        /**
         * Hours, minutes and seconds, for example 2110000 ms prints as "00:35:10".
         */
        public String printDuration(long millis) {
            // Hours are not taken modulo 24, so 90000000 ms prints as "25:00:00"; %02d pads to two
            // digits but lets longer numbers widen.
            return format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        }

        /**
         * The current clock time, for example "14:05".
         */
        public String printTime() {
            // A new formatter on each call shares no SimpleDateFormat state between threads. HH
            // gives 24-hour time whatever the device's clock setting.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        }

        // Battery and electrics

        public String printPercentage(double percentage) {
            // This and the other battery, electric and rider values are printed as given whichever
            // flag is set; they differ only in the digits after the point.
            return format("%.0f", percentage);
        }

        public String printPercentageUnit() {
            return "%";
        }

        public String printSocUnits() {
            return "%";
        }

        public String printBatteryConsumption(double percentage) {
            return format("%.0f", percentage);
        }

        public String printRemainingCapacity(double milliAmpereHours) {
            return format("%.0f", milliAmpereHours);
        }

        public String printRemainingCapacityUnit() {
            return "mAh";
        }

        public String printVoltage(double volts) {
            return format("%.1f", volts);
        }

        public String printVoltageUnit() {
            return "V";
        }

        public String printCurrent(double amperes) {
            return format("%.1f", amperes);
        }

        public String printCurrentUnit() {
            return "A";
        }

        public String printPower(double watts) {
            return format("%.0f", watts);
        }

        public String printPowerUnit() {
            return "W";
        }

        // Rider

        public String printTorque(double newtonMeters) {
            return format("%.0f", newtonMeters);
        }

        public String printTorqueUnit() {
            return "Nm";
        }

        public String printAvgCadence(double roundsPerMinute) {
            return format("%.0f", roundsPerMinute);
        }

        public String printCadenceUnit() {
            return "rpm";
        }

        public String printCalsBurned(double kiloCalories) {
            return format("%.0f", kiloCalories);
        }

        public String printKCalUnit() {
            return "kcal";
        }

        // Trip totals

        /**
         * Energy per distance, given in Wh/km.
         */
        public String printTripEconomy(double wattHoursPerKilometer) {
            // A mile is longer than a kilometre, so the value is multiplied: 10 Wh/km gives 16.1
            // Wh/mi.
            return format("%.1f", imperial ? wattHoursPerKilometer * KILOMETERS_PER_MILE : wattHoursPerKilometer);
        }

        public String printEconomyUnit() {
            return imperial ? "Wh/mi" : "Wh/km";
        }

        public String printCo2Saved(double kilograms) {
            // Stays in kilograms even when imperial is set.
            return format("%.1f", kilograms);
        }

        public String printCo2Unit() {
            return "kg";
        }

        // Plain numbers

        public String printInteger(double value) {
            // Math.round rounds halves toward positive infinity: 2.5 prints "3", -2.5 prints "-2".
            return format("%d", Math.round(value));
        }

        public String printIntegerUnit() {
            return "";
        }

        // Vehicle settings, which arrive with their own unit

        /**
         * Converts a value in the given unit to the user's unit, rounded to a whole number. Units
         * the user cannot choose are returned unchanged.
         */
        public long convertToLocalizedValue(long value, Unit unit) {
            // A null unit throws NullPointerException at the switch.
            switch (unit) {
                case km_per_hour:
                case kilometer:
                    // The long is divided as a double before rounding: 50 km/h gives 31.07,
                    // returned as 31.
                    return imperial ? Math.round(value / KILOMETERS_PER_MILE) : value;
                case meter:
                    // 10 m gives 32.8084, returned as 33 ft.
                    return imperial ? Math.round(value * FEET_PER_METER) : value;
                case celsius:
                    // 25 °C gives 77 °F; -40 stays -40.
                    return fahrenheit ? Math.round(value * 1.8 + 32) : value;
                default:
                    // Units already in imperial form, such as feet or miles, pass through here
                    // unchanged for metric users too.
                    return value;
            }
        }

        /**
         * The label for a value converted with convertToLocalizedValue.
         */
        public String printLocalizedUnit(Unit unit) {
            // The first four cases go through the flag-driven unit methods, so the label matches
            // convertToLocalizedValue's output; the other cases give fixed labels.
            switch (unit) {
                case km_per_hour:
                    return printSpeedUnit();
                case kilometer:
                    return printLongDistanceUnit();
                case meter:
                    return printShortDistanceUnit();
                case celsius:
                    return printTemperatureUnit();
                case volt:
                    return "V";
                case milliVolt:
                    return "mV";
                case watt:
                    return "W";
                case percent:
                    return "%";
                case feet:
                    return "ft";
                case miles:
                    return "mi";
                case miles_per_hour:
                    return "mph";
                case meter_per_hour:
                    return "m/h";
                case milliseconds:
                    return "ms";
                case fahrenheit:
                    return "°F";
                case ampere:
                    return "A";
                case milli_ampere_hour:
                    return "mAh";
                case round_per_minute:
                // Two enum names share one label, as Nm and newton_meter do below.
                case rpm:
                    return "rpm";
                case Nm:
                case newton_meter:
                    return "Nm";
                default:
                    // Units with no case here get an empty label, like printIntegerUnit.
                    return "";
            }
        }
    }
}
