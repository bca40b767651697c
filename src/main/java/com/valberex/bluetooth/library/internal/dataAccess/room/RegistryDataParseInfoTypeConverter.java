/*
 * Stores one RegistryDataParseInfo as JSON text and reads it back with Gson; the class is not
 * generic, so passing its class object is enough and no TypeToken is needed.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import androidx.room.TypeConverter;

import com.valberex.JSON;

import io.swagger.client.model.RegistryDataParseInfo;

class RegistryDataParseInfoTypeConverter {
    @TypeConverter
    public static RegistryDataParseInfo toRegistryDataParseInfo(String value) {
        return new JSON().getGson().fromJson(value, RegistryDataParseInfo.class);
    }

    @TypeConverter
    public static String toJsonString(RegistryDataParseInfo registryDataParseInfo) {
        return new JSON().getGson().toJson(registryDataParseInfo);
    }
}
