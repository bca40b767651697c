/*
 * Declares data-access operations for module data keyed by device address. It covers inserts for
 * each record type, lookups by address plus name or UUID, a listing of all modules, and removal of
 * a module's frames. Most lookups return an RxJava Maybe, which yields at most one value.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.repository.ModuleFrame;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.List;

public interface PropertiesDao
{
    /**
     * This is the only insert that reports a result, a Long delivered through a Maybe. The other
     * inserts return nothing.
     */
    Maybe<Long> insertCMBTModuleImp(CMBTModuleImp cmbtModuleImp);

    void insertDiagnostic(CMBTDiagnosticsImp cmbtDiagnosticsImp);

    void insertSetting(CMBTSettingImp cmbtSetting);

    void insertMetadata(CMBTMetadataImp cmbtMetadataImp);

    void insertConfig(CMBTConfigImp cmbtConfigImp);

    void insertCharacteristic(CMBTCharacteristicImp cmbtCharacteristicImp);

    void insertModuleFrame(ModuleFrame moduleFrame);

    Maybe<CMBTDiagnosticsImp> getDiagnostics(String address, String name);

    Maybe<CMBTSettingImp> getSetting(String address, String name);

    Maybe<CMBTMetadataImp> getMetadata(String address, String name);

    Maybe<CMBTCharacteristicImp> getCharacteristic(String address, String uuid);

    /**
     * All frames for the address arrive together as one list.
     */
    Maybe<List<ModuleFrame>> getModuleFrames(String address);

    Maybe<CMBTConfigImp> getConfig(String address);

    /**
     * Unlike the other lookups, this returns the module directly, so the caller waits until the
     * result is available.
     */
    CMBTModuleImp getModule(String address);

    Maybe<List<CMBTModuleImp>> getAllModules();

    /**
     * The Completable signals only completion or an error, with no value.
     */
    Completable dropModuleFrames(String address);
}
