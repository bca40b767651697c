/*
 * Holds the latest VehicleLocation and starts empty, since its initial data is null.
 */
package com.valberex.architecture.component.map.model;

import com.valberex.architecture.component.bluetooth.data.VehicleLocation;
import com.valberex.architecture.component.shared.model.Model;

public class VehicleLocationModel extends Model<VehicleLocation> {

    /**
     * Copies by serializing to JSON with Gson and parsing back, giving a separate object so
     * changes to one don't reach the other.
     */
    @Override
    protected VehicleLocation clone(VehicleLocation data) {
        return GSON.fromJson(GSON.toJson(data), VehicleLocation.class);
    }

    @Override
    protected VehicleLocation getInitialData() {
        return null;
    }
}
