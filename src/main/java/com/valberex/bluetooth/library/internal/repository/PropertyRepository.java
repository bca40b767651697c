package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.PropertyImp;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * PropertyRepository is a high level interface used to interact with data stored in the various
 * caches by implementing descendants.
 */
public interface PropertyRepository {

    /**
     * @param settingProperty contains name and value of setting
     */
    void storeSetting(CMBTSettingImp settingProperty);

    /**
     * @param characteristicProperty contains name and value of characteristic
     */
    void storeCharacteristic(CMBTCharacteristicImp characteristicProperty);

    /**
     * @param diagnosticsProperty contains name and value of diagnostic
     */
    void storeDiagnostic(CMBTDiagnosticsImp diagnosticsProperty);

    /**
     * @param metadataProperty contains name and value of metadata
     */
    void storeMetadata(CMBTMetadataImp metadataProperty);

    /**
     * @param property defines what property to retrieve a value for
     * @return Observable of CMBTProperty which has the latest stored value at subscription time
     */
    Observable<CMBTProperty> requestPropertyFromDevice(CMBTProperty property);

    /**
     * @param property is the property to retrieve values for
     * @return hot observable of CMBTProperty as results of characteristic/settings etc are read
     * from device
     */
    Observable<PropertyImp> requestPropertyNotificationFromDevicesAndObserve(CMBTProperty property);

    /**
     * @param property the property to stop listening for
     */
    void stopListening(CMBTProperty property);

    /**
     * Sets up the 'flow' of information from the setup thru to modules.
     *
     * @param cmbtConfig - the specific installations configuration
     */
    void setupSubscriptions(CMBTConfigImp cmbtConfig);

    /**
     * Can be used to disable the caching mechanism
     *
     * @param cachingEnabled true to enable, false to disable
     */
    void setCachingEnabled(boolean cachingEnabled);

    /**
     * Writes to the cached values and emits a series of observables containing the written value
     * for subscriptions to watch
     *
     * @param property to write
     * @param newValue to overwrite current cache value
     * @return an Observable that will transmit the bytes written to the characteristic
     */
    Observable<byte[]> updateProperty(CMBTProperty property, long newValue);

    /**
     * PublishSubject replays nothing, so a subscriber only sees values emitted after it
     * subscribes.
     */
    public PublishSubject<byte[]> writeRaw(String characteristicId, byte[] data);
}
