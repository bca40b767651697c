package com.valberex.architecture.component.map.fragment;

import com.valberex.architecture.component.shared.LatLng;

/**
 * Implemented by the host activity of the map.
 */
public interface MapFragmentListener {

    /**
     * A long press on the map picked this point as a navigation destination.
     */
    void onLocationSelectedOnMap(LatLng destinationLatLng);
}
