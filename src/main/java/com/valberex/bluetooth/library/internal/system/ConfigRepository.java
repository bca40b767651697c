/*
 * Declares a store of per-module configuration. It offers a stream of configs for a device and
 * module serial, and lookups of single stored characteristics, settings, metadata and diagnostics.
 * It also has calls to drop a module's config, set the API key and disconnect.
 */
package com.valberex.bluetooth.library.internal.system;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Stored lookups are keyed by name and module serial. They return Maybe, so a lookup can complete
 * without a value.
 */
public interface ConfigRepository {
    /**
     * Returns an Observable, so configs can arrive more than once over time, unlike the
     * single-result Maybe lookups.
     */
    Observable<CMBTConfigImp> observeConfig(DeviceInfo deviceInfo, String moduleSerial);

    Maybe<CMBTCharacteristicImp> getStoredCharacteristic(String name, String moduleSerial);

    Maybe<CMBTSettingImp> getStoredSetting(String name, String moduleSerial);

    Maybe<CMBTMetadataImp> getStoredMetadata(String name, String moduleSerial);

    Maybe<CMBTDiagnosticsImp> getStoredDiagnostics(String name, String moduleSerial);

    /**
     * Takes only the module serial, not a DeviceInfo, so the call identifies the config by serial
     * alone.
     */
    void invalidateConfig(String moduleSerial);

    void setApiKey(String apiKey);

    void disconnect();
}
