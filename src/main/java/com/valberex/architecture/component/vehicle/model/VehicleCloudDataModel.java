package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.user.repository.domain.VehicleCloudData;

/**
 * Latest cloud data of the paired vehicle. No data until it is fetched or copied from the user
 * vehicle.
 */
public class VehicleCloudDataModel extends Model<VehicleCloudData> {

    @Override
    protected VehicleCloudData getInitialData() {
        return null;
    }

    @Override
    protected VehicleCloudData clone(VehicleCloudData data) {
        // Copies by a Gson round trip, so holders of the copy cannot change the stored data.
        return GSON.fromJson(GSON.toJson(data), VehicleCloudData.class);
    }
}
