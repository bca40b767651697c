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
 * Stored lookups are keyed by chipId and productCode. They return Maybe, so a lookup can complete
 * without a value.
 */
public interface ConfigRepository {
    Observable<CMBTConfigImp> observeConfig(DeviceInfo deviceInfo, String apiKey);

    Maybe<CMBTCharacteristicImp> getStoredCharacteristic(String chipId, String productCode);

    Maybe<CMBTSettingImp> getStoredSetting(String chipId, String productCode);

    Maybe<CMBTMetadataImp> getStoredMetadata(String chipId, String productCode);

    Maybe<CMBTDiagnosticsImp> getStoredDiagnostics(String chipId, String productCode);

    void invalidateConfig(String productCode);

    void setApiKey(String apiKey);

    void disconnect();
}
