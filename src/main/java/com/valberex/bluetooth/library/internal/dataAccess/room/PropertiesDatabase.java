package com.valberex.bluetooth.library.internal.dataAccess.room;

import androidx.room.RoomDatabase;

/**
 * Cache of modules, configs, properties and module frames. Room finds the checked-in
 * PropertiesDatabase_Impl (schema version 4) by name; its tables are CMBTModuleImp,
 * CMBTCharacteristicImp, CMBTMetadataImp, CMBTSettingImp, CMBTDiagnosticsImp, CMBTConfigImp and
 * ModuleFrame.
 */
public abstract class PropertiesDatabase extends RoomDatabase {

    public abstract PropertiesDao propertiesDao();
}
