package com.valberex.architecture.view.vehicleinfo;

/**
 * The metadata view only shows data and reports no actions.
 */
public interface VehicleMetadataFragmentViewListener {
}
