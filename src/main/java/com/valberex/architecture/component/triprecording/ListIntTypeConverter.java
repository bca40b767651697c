/*
 * Converts a List of Integer to JSON text for Room and back, for example [80,75] for two values.
 */
package com.valberex.architecture.component.triprecording;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListIntTypeConverter extends ComoTypeConverter {

    @TypeConverter
    public static List<Integer> fromJson(String json) {
        // With the TypeToken, numbers are parsed as Integer; a raw list type would yield Double
        // elements instead.
        Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        return gson().fromJson(json, listType);
    }

    @TypeConverter
    public static String toJson(List<Integer> list) {
        return gson().toJson(list);
    }
}
