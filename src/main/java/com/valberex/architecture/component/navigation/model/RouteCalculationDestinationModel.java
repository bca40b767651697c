/*
 * Holds the destination coordinates, null at first; NavigationService clears it on destroy. clone
 * passes null through and otherwise copies latitude and longitude into a new LatLng.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationDestinationModel extends Model<LatLng> {
    @Override
    protected LatLng getInitialData() {
        return null;
    }

    @Override
    protected LatLng clone(LatLng original) {
        return original == null ? null : new LatLng(original.latitude, original.longitude);
    }
}
