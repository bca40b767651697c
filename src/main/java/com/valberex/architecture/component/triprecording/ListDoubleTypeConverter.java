/*
 * Stores a List of Double as JSON text for Room and reads it back, for example [1.5,2.0].
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListDoubleTypeConverter extends ComoTypeConverter {

    @TypeConverter
    public static List<Double> fromJson(String json) {
        // Deserializes into an ArrayList, the concrete type that the TypeToken names.
        Type listType = new TypeToken<ArrayList<Double>>() {
        }.getType();
        return gson().fromJson(json, listType);
    }

    @TypeConverter
    public static String toJson(List<Double> list) {
        return gson().toJson(list);
    }
}
