/*
 * Stores a list of ValbeRexStateImp items as JSON text and reads it back with Gson.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import androidx.room.TypeConverter;

import com.valberex.JSON;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class StatesTypeConverter {

    @TypeConverter
    public static String ValbeRexStateImpToJson(List<CMBTCharacteristicImp.ValbeRexStateImp> valbeRexStateImp) {
        return  new JSON().getGson().toJson(valbeRexStateImp);
    }

    @TypeConverter
    public static List<CMBTCharacteristicImp.ValbeRexStateImp> toValbeRexStateImps(String value) {
        // The TypeToken names ArrayList, so the List returned is an ArrayList built by Gson; a
        // null column value returns null.
        Type listType = new TypeToken<ArrayList<CMBTCharacteristicImp.ValbeRexStateImp>>() {}.getType();
        return new JSON().getGson().fromJson(value, listType);
    }
}
