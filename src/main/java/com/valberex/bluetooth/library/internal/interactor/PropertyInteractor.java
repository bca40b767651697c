/*
 * Gives access to a device module's characteristics, metadata, settings and diagnostics. It lists
 * what the module's config offers, reads values live from the device or from storage, writes
 * values, and reports firmware and version strings. A read merges the last stored value with a
 * live stream that runs only while the connection subject holds true. Each live value is written
 * back to storage. Connection state and device info come from the connect repository, and inject
 * must fill every field before use.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.CMBTSetting;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;
import com.valberex.bluetooth.library.internal.types.PropertyImp;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import javax.inject.Inject;

public class PropertyInteractor implements Injectable<AppComponent> {

    @Inject
    ConfigRepository configRepository;

    @Inject
    PropertyRepository propertyRepository;

    @Inject
    ConnectRepository connectRepository;

    @Inject
    CMBTLogger logger;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * Reads the device info once, when this method is called, and later changes to it do not reach
     * the returned stream. Of the four lookups, only this one subscribes on the io scheduler.
     */
    public Observable<List<CMBTCharacteristicImp>> getCharacteristicsAvailable(String moduleSerial) {
        return configRepository.observeConfig(deviceInfo(), moduleSerial)
                .subscribeOn(Schedulers.io())
                .map(CMBTConfigImp::getCharacteristics);
    }

    public Observable<List<CMBTMetadataImp>> getMetaDataAvailable(String moduleSerial) {
        return configRepository.observeConfig(deviceInfo(), moduleSerial)
                .map(CMBTConfigImp::getMetadata);
    }

    public Observable<List<CMBTSettingImp>> getSettingsAvailable(String moduleSerial) {
        return configRepository.observeConfig(deviceInfo(), moduleSerial)
                .map(CMBTConfigImp::getSettings);
    }

    public Observable<List<CMBTDiagnosticsImp>> getDiagnosticsAvailable(String moduleSerial) {
        return configRepository.observeConfig(deviceInfo(), moduleSerial)
                .map(CMBTConfigImp::getDiagnostics);
    }

    /**
     * The stored value and the live values are merged, so they arrive in whichever order they are
     * produced. Each live value is cast to the characteristic implementation and then stored. The
     * argument must be a PropertyImp for the stored lookup. An unreadable characteristic throws
     * when this method is called, not when the stream is subscribed.
     */
    public Observable<CMBTProperty> requestCharacteristic(CMBTCharacteristic cmbtCharacteristic) {
        return Observable.merge(
                getPropertyWhenConnected(cmbtCharacteristic, connectRepository.connected())
                        .doOnNext(property -> propertyRepository.storeCharacteristic((CMBTCharacteristicImp) property)),
                getStoredProperty(cmbtCharacteristic).toObservable()
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Follows the same pattern as requestCharacteristic, but stores live values as metadata.
     */
    public Observable<CMBTProperty> requestMetadata(CMBTMetadata cmbtMetadata) {
        return Observable.merge(
                getPropertyWhenConnected(cmbtMetadata, connectRepository.connected())
                        .doOnNext(property -> propertyRepository.storeMetadata((CMBTMetadataImp) property)),
                getStoredProperty(cmbtMetadata).toObservable()
        ).subscribeOn(Schedulers.io());
    }

    public Observable<CMBTProperty> requestSetting(CMBTSetting cmbtSetting) {
        return Observable.merge(
                getPropertyWhenConnected(cmbtSetting, connectRepository.connected())
                        .doOnNext(property -> propertyRepository.storeSetting((CMBTSettingImp) property)),
                getStoredProperty(cmbtSetting).toObservable()
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other three request methods, its stored lookup casts the argument to
     * CMBTDiagnosticsImp.
     */
    public Observable<CMBTProperty> requestDiagnostic(CMBTDiagnostic cmbtDiagnostic) {
        return Observable.merge(
                getPropertyWhenConnected(cmbtDiagnostic, connectRepository.connected())
                        .doOnNext(property -> propertyRepository.storeDiagnostic((CMBTDiagnosticsImp) property)),
                getStoredProperty(cmbtDiagnostic).toObservable()
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the connection state once, at call time. When it is false, the stream fails with
     * CMBTModuleNotConnectedError; otherwise the repository performs the write.
     */
    public Observable<byte[]> updateProperty(CMBTProperty cmbtProperty, long populationId) {
        boolean connected = connectRepository.connected().getValue();
        if (!connected) {
            return Observable.error(new CMBTService.CMBTModuleNotConnectedError());
        } else {
            return propertyRepository.updateProperty(cmbtProperty, populationId);
        }
    }

    public void stopListening(CMBTProperty property) {
        propertyRepository.stopListening(property);
    }

    public void setCachingEnabled(boolean enabled) {
        propertyRepository.setCachingEnabled(enabled);
    }

    /**
     * Returns the repository's subject for the raw write, so the caller can observe the bytes it
     * emits.
     */
    public PublishSubject<byte[]> postRawToRegister(String registerName, byte[] data) {
        return propertyRepository.writeRaw(registerName, data);
    }

    /**
     * switchMap cancels the running device request whenever the connection value changes. A false
     * value emits nothing until true arrives again, and that true starts a fresh request. The
     * subject replays its latest value, so if the device is already connected the read starts at
     * once.
     */
    private Observable<CMBTProperty> getPropertyWhenConnected(CMBTProperty property, BehaviorSubject<Boolean> connected) {

        // Runs before any stream is built, so the failure reaches the caller as a thrown exception
        // rather than an error event.
        if (!Util.readable(property.getAccessType())) {
            throw new RuntimeException("Trying to read unreadable property : " + property);
        }
        return connected.switchMap(connected1 -> {
            if (connected1) {
                return requestPropertyFromDevice(property).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
            } else {
                return Observable.empty();
            }
        });
    }

    /**
     * Takes the current value of the device info subject, which is null if no value has been
     * emitted yet.
     */
    private DeviceInfo deviceInfo() {
        return connectRepository.getDeviceInfo().getValue();
    }

    /**
     * Emits the firmware type as text each time the device info changes. The same mapping is used
     * for the BLE and STM versions below.
     */
    public Observable<String> getFirmwareType(){
        return connectRepository.getDeviceInfo().map(deviceInfo1 -> String.valueOf(deviceInfo1.fmType));
    }

    public Observable<String> getBleVersion(){
        return connectRepository.getDeviceInfo().map(deviceInfo1 -> String.valueOf(deviceInfo1.btleVersion));
    }

    public Observable<String> getStmVersion(){
        return connectRepository.getDeviceInfo().map(deviceInfo1 -> String.valueOf(deviceInfo1.stmVersion));
    }

    private Maybe<CMBTCharacteristicImp> getStoredProperty(CMBTCharacteristic cmbtCharacteristic) {
        return configRepository.getStoredCharacteristic(cmbtCharacteristic.getName(), ((PropertyImp) cmbtCharacteristic).getModuleSerial());
    }

    private Maybe<CMBTSettingImp> getStoredProperty(CMBTSetting cmbtSetting) {
        return configRepository.getStoredSetting(cmbtSetting.getName(), ((PropertyImp) cmbtSetting).getModuleSerial());
    }

    private Maybe<CMBTMetadataImp> getStoredProperty(CMBTMetadata cmbtMetadata) {
        return configRepository.getStoredMetadata(cmbtMetadata.getName(), ((PropertyImp) cmbtMetadata).getModuleSerial());
    }

    private Maybe<CMBTDiagnosticsImp> getStoredProperty(CMBTDiagnostic cmbtDiagnostic) {
        return configRepository.getStoredDiagnostics(cmbtDiagnostic.getName(), ((CMBTDiagnosticsImp) cmbtDiagnostic).getModuleSerial());
    }

    /**
     * Merges a one-time read with the notification stream, so the first value and later pushed
     * changes arrive on one Observable.
     */
    private Observable<CMBTProperty> requestPropertyFromDevice(CMBTProperty cmbtProperty) {
        return Observable.merge(
                propertyRepository.requestPropertyFromDevice(cmbtProperty),
                propertyRepository.requestPropertyNotificationFromDevicesAndObserve(cmbtProperty)
        );
    }
}
