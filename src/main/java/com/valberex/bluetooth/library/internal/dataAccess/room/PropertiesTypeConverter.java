/*
 * Converts each of four entity list types to JSON text and back with the Gson from a new JSON
 * helper, so Room can keep a whole list in one TEXT column. The methods come in matching pairs,
 * and Room chooses one by its parameter and return types.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import androidx.room.TypeConverter;

import com.valberex.JSON;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

class PropertiesTypeConverter {
    @TypeConverter
    public static ArrayList<CMBTCharacteristicImp> toCMBTCharacteristic(String value) {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop; without
        // it Gson would not build CMBTCharacteristicImp objects for the items.
        Type listType = new TypeToken<ArrayList<CMBTCharacteristicImp>>() {}.getType();
        // A null column value gives a null list; a new JSON helper is made on every call.
        return new JSON().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String toCMBTCharacteristicJsonString(ArrayList<CMBTCharacteristicImp> cmbtCharacteristicImps) {
        // A null list is written as the text null, not as SQL NULL.
        return  new JSON().getGson().toJson(cmbtCharacteristicImps);
    }

    @TypeConverter
    public static ArrayList<CMBTMetadataImp> toCMBTMetadata(String value) {
        Type listType = new TypeToken<ArrayList<CMBTMetadataImp>>() {}.getType();
        return new JSON().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String toCMBTMetadataJsonString(ArrayList<CMBTMetadataImp> cmbtMetadataImps) {
        return new JSON().getGson().toJson(cmbtMetadataImps);
    }

    @TypeConverter
    public static ArrayList<CMBTSettingImp> toCMBTSetting(String value) {
        Type listType = new TypeToken<ArrayList<CMBTSettingImp>>() {}.getType();
        return new JSON().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String toCMBTSettingJsonString(ArrayList<CMBTSettingImp> cmbtSettingImps) {
        return new JSON().getGson().toJson(cmbtSettingImps);
    }

    @TypeConverter
    public static ArrayList<CMBTDiagnosticsImp> toCMBTDiagnostics(String value) {
        Type listType = new TypeToken<ArrayList<CMBTDiagnosticsImp>>() {}.getType();
        return new JSON().getGson().fromJson(value, listType);
    }

    @TypeConverter
    public static String toCMBTDiagnosticsImpJsonString(ArrayList<CMBTDiagnosticsImp> cmbtDiagnosticsImps) {
        return new JSON().getGson().toJson(cmbtDiagnosticsImps);
    }
}
