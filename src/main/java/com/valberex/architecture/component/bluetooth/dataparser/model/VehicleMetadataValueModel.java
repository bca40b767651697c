/*
 * Model holding an ordered map from metadata names to long values, with no data until one is set.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import com.valberex.architecture.component.shared.model.Model;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class VehicleMetadataValueModel extends Model<LinkedHashMap<String, Long>> {

    @Override
    protected LinkedHashMap<String, Long> clone(LinkedHashMap<String, Long> data) {
        // A GSON round trip makes a deep copy. Without the TypeToken the values would come back as
        // Double instead of Long.
        Type typeToken = new TypeToken<LinkedHashMap<String, Long>>() {}.getType();
        return GSON.fromJson(GSON.toJson(data), typeToken);
    }

    @Override
    protected LinkedHashMap<String, Long> getInitialData() {
        return null;
    }

}
