package com.valberex.architecture.standinModels;

/**
 * This enum contains the metrics used for measuring different ride related data.
 */
public enum Metric {
    /**
     * Declaration order fixes ordinal(); add new constants at the end to keep existing ordinals
     * unchanged.
     */
    lights,
    assist_level,
    lock_state,
    state_of_charge,
    remaining_capacity,
    voltage,
    temperature,
    range,
    current,
    power,
    speed,
    total_distance,
    trip_distance,
    cadence,
    cycle_count,
    health,
    drivetrain_temperature,
    rider_torque,
    rider_power,
    buffer_battery_soc,
    diagnostics_data,
    speed_mode,
    vehicle_orientation
}
