/*
 * Holds the route's start coordinates, null at first. clone copies latitude and longitude into a
 * new LatLng and dereferences its argument, so it needs a non-null value.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationStartModel extends Model<LatLng> {
    @Override
    protected LatLng getInitialData() {
        return null;
    }

    @Override
    protected LatLng clone(LatLng original) {
        return new LatLng(original.latitude, original.longitude);
    }
}
