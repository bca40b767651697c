package com.valberex.architecture.component.map.fragment;

import com.valberex.architecture.component.shared.LatLng;

/**
 * Map events reported by the map view to its controller.
 */
public interface MapViewListener {

    void onMapReady();

    /**
     * Any touch or gesture on the map.
     */
    void onUserInteracted();

    void onLocationSelected(LatLng position);

    void onRefreshVehicleLocationClicked();

    void onVehicleLocationCalloutClicked();
}
