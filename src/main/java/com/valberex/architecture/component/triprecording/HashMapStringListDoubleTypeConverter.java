/*
 * Converts the trip data map to and from JSON, so Room can store it in one text column.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HashMapStringListDoubleTypeConverter extends ComoTypeConverter {

    @TypeConverter
    public static HashMap<String, ArrayList<Double>> fromJson(String json) {
        // The TypeToken keeps the full generic type, so values come back as ArrayList<Double>
        // keyed by String.
        Type mapType = new TypeToken<HashMap<String, ArrayList<Double>>>() {
        }.getType();
        return gson().fromJson(json, mapType);
    }

    @TypeConverter
    public static String toJson(HashMap<String, ArrayList<Double>> list) {
        return gson().toJson(list);
    }
}
