/*
 * Model holding an ordered map from vehicle setting keys to long values, with lookups that fall
 * back when a key has no value.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import com.valberex.architecture.component.shared.model.Model;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class VehicleSettingsValueModel extends Model<LinkedHashMap<String, Long>> {

    @Override
    protected LinkedHashMap<String, Long> clone(LinkedHashMap<String, Long> data) {
        Type type = new TypeToken<LinkedHashMap<String, Long>>() {}.getType();
        return GSON.fromJson(GSON.toJson(data), type);
    }

    public boolean isDataForVehicleSettingAvailable(String vehicleSetting) {
        // Returns false when there is no data at all, when the key is absent, or when the key maps
        // to null.
        return isDataAvailable() && getData().get(vehicleSetting) != null;
    }

    public long getValueForVehicleSetting(String vehicleSettingKey) {
        // Long.MIN_VALUE marks a missing value. For example, a key that is not in the map yields
        // Long.MIN_VALUE. The check before it means the Long is unboxed only when it is non-null.
        return isDataForVehicleSettingAvailable(vehicleSettingKey) ? getData().get(vehicleSettingKey) : Long.MIN_VALUE;
    }

    @Override
    protected LinkedHashMap<String, Long> getInitialData() {
        return null;
    }
}
