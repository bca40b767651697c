/*
 * Converts a list of bytes to and from a JSON array string with the Gson instance from JSON, so
 * the list can be stored as one text value.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import com.valberex.JSON;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

class ModuleFrameTypeConverter
{
    public static ArrayList<Byte> toModuleFrames(String string){
        // The TypeToken keeps the generic element type, so Gson builds Byte elements instead of
        // its default number type.
        Type listType = new TypeToken<ArrayList<Byte>>() {}.getType();
        return new JSON().getGson().fromJson(string, listType);
    }

    public static String toString(ArrayList<Byte> frameList){
        return new JSON().getGson().toJson(frameList);
    }
}
