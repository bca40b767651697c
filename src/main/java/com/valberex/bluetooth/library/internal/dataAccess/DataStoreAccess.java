/*
 * Local persistence for configs and device properties, split between a Room database and shared
 * preferences. The database holds configs, per-property rows, module frames and modules, while the
 * preferences hold only the time each device's config was last stored. The cachingEnabled flag
 * gates config and property access: when it is off, stores do nothing, reads return a Maybe that
 * never emits, and configLastUpdated reports MAX_CONFIG_REFRESH + 1. The module frame and module
 * methods ignore the flag and always use the database.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.valberex.bluetooth.library.internal.dataAccess.room.PropertiesDatabase;
import com.valberex.bluetooth.library.internal.repository.ModuleFrame;
import com.valberex.bluetooth.library.internal.system.CMInternalConstants;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.List;

public class DataStoreAccess {

    private final SharedPreferences prefs;
    private final PropertiesDatabase propertiesDatabase;
    /**
     * Starts on; setCachingEnabled can switch it at any time, and it affects only calls made
     * afterwards.
     */
    private boolean cachingEnabled = true;

    public DataStoreAccess(Context context) {
        prefs = context.getSharedPreferences(CMInternalConstants.CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        // Main-thread queries are allowed, so synchronous calls such as getModule can run on any
        // thread. On a schema version change Room drops and recreates the tables rather than
        // failing, which loses cached data.
        propertiesDatabase = Room.databaseBuilder(context, PropertiesDatabase.class, "properties_cache_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();

    }

    public void storeCachedConfig(CMBTConfigImp config, DeviceInfo info) {

        // The config row is written first, then the store time keyed by device serial; for
        // example, serial ABC gives the key CONFIG_JSON_STORE_DATEABC.
        if (cachingEnabled) {
            //store in db
            propertiesDatabase.propertiesDao().insertConfig(config);

            //Store in prefrences
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("CONFIG_JSON_STORE_DATE" + config.getDeviceSerial(), Util.getNow());
            // apply updates the in-memory value at once and writes it to disk in the background.
            editor.apply();
        }

    }

    public Maybe<CMBTConfigImp> getCachedConfig(String deviceSerial, DeviceInfo info) {

        if (cachingEnabled) {
            return propertiesDatabase.propertiesDao().getConfig(deviceSerial);
        } else {
            // Maybe.never neither emits nor completes, so a caller waiting on it without a timeout
            // waits forever while caching is off.
            return Maybe.never();
        }
    }

    public long configLastUpdated(String deviceSerial) {

        // A device with no stored time gets MAX_CONFIG_REFRESH + 1, the same value as when caching
        // is off, so a never-cached device and a disabled cache look alike to callers.
        if (cachingEnabled)
            return prefs.getLong("CONFIG_JSON_STORE_DATE" + deviceSerial, CMInternalConstants.MAX_CONFIG_REFRESH + 1);
        else
            //return 2 months to force config refresh
            return CMInternalConstants.MAX_CONFIG_REFRESH + 1;
    }

    public void storeCharacteristic(CMBTCharacteristicImp characteristic) {

        if (cachingEnabled)
            propertiesDatabase.propertiesDao().insertCharacteristic(characteristic);

    }

    public void storeSetting(CMBTSettingImp vehicleSetting) {

        if (cachingEnabled)
            propertiesDatabase.propertiesDao().insertSetting(vehicleSetting);
    }

    public void storeMetadata(CMBTMetadataImp metadata) {

        if (cachingEnabled)
            propertiesDatabase.propertiesDao().insertMetadata(metadata);
    }

    public void storeDiagnostic(CMBTDiagnosticsImp diagnostic) {

        if (cachingEnabled)
            propertiesDatabase.propertiesDao().insertDiagnostic(diagnostic);
    }

    public Maybe<CMBTCharacteristicImp> getCharacteristic(String characteristicName, String deviceSerial) {

        if (cachingEnabled) {
            return propertiesDatabase.propertiesDao().getCharacteristic(deviceSerial, characteristicName);
        } else {
            return Maybe.never();
        }
    }

    public Maybe<CMBTMetadataImp> getMetadata(String metadataName, String deviceSerial) {

        if (cachingEnabled) {
            return propertiesDatabase.propertiesDao().getMetadata(deviceSerial, metadataName);
        } else {
            return Maybe.never();
        }
    }

    public Maybe<CMBTSettingImp> getSetting(String settingName, String deviceSerial) {

        if (cachingEnabled) {
            return propertiesDatabase.propertiesDao().getSetting(deviceSerial, settingName);
        } else {
            return Maybe.never();
        }
    }

    public Maybe<CMBTDiagnosticsImp> getDiagnostics(String diagnosticName, String deviceSerial) {

        if (cachingEnabled) {
            return propertiesDatabase.propertiesDao().getDiagnostics(deviceSerial, diagnosticName);
        } else {
            return Maybe.never();
        }
    }

    public void storeModuleFrame(ModuleFrame moduleFrame) {
        // Unlike the property stores, module frames are written whatever cachingEnabled says.
        propertiesDatabase.propertiesDao().insertModuleFrame(moduleFrame);
    }

    public Maybe<List<ModuleFrame>> getModuleFrames(String moduleSerial, int tag) {

        return propertiesDatabase.propertiesDao().getModuleFrames(moduleSerial);
    }

    public void invalidateConfig(String deviceSerial) {
        SharedPreferences.Editor editor = prefs.edit();
        // Resets the store time to 0 rather than removing the key; the cached config row in the
        // database is left untouched.
        editor.putLong("CONFIG_JSON_STORE_DATE" + deviceSerial, 0);
        editor.apply();
    }

    public void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }

    public Completable dropModuleFrames(String moduleSerial) {
        return propertiesDatabase.propertiesDao().dropModuleFrames(moduleSerial);
    }

    public CMBTModuleImp getModule(String moduleSerial) {
        // Runs synchronously on the calling thread, which the main-thread allowance in the
        // constructor permits.
        return propertiesDatabase.propertiesDao().getModule(moduleSerial);
    }
    public Maybe<Long> insertModule(CMBTModuleImp module) {
        return propertiesDatabase.propertiesDao().insertCMBTModuleImp(module);
    }

    public Maybe<List<CMBTModuleImp>> getAllModules() {
        return propertiesDatabase.propertiesDao().getAllModules();
    }
}
