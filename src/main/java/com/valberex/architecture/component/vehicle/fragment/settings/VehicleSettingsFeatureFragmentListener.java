package com.valberex.architecture.component.vehicle.fragment.settings;

/**
 * The settings fragment asks nothing of its host.
 */
public interface VehicleSettingsFeatureFragmentListener {
}
