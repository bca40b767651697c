package com.valberex.architecture.component.vehicle.fragment.metadata;

/**
 * The metadata fragment asks nothing of its host.
 */
public interface VehicleMetadataFeatureFragmentListener {
}
