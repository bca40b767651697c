/*
 * Keeps one BehaviorSubject of config per module serial and fills it from the server or the local
 * store. The first observeConfig for a serial creates the subject and starts a load on an io
 * thread; later calls reload only when device info is passed, otherwise they return the existing
 * subject, which replays its latest config. Each downloaded config is saved to the store before it
 * is emitted, and disconnect empties the map so the next call for any serial starts over.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTDiagnosticsImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

import javax.inject.Inject;

public class ConfigRepositoryImp implements Injectable<AppComponent>, ConfigRepository {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keyed by module serial only, so two calls with the same serial but different device info
     * share one subject.
     */
    private final HashMap<String, BehaviorSubject<CMBTConfigImp>> configForDevice = new HashMap<>();

    @Inject CMBTLogger logger;
    @Inject ConfigApiAccess configApiAccess;
    @Inject DataStoreAccess dataStoreAccess;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public Observable<CMBTConfigImp> observeConfig(DeviceInfo addressInfo, String moduleSerial) {

        BehaviorSubject<CMBTConfigImp> config = configForDevice.get(moduleSerial);
        if (config==null) {
            config = BehaviorSubject.create();
            configForDevice.put(moduleSerial, config);
            // just(true).flatMap delays the getBestConfigAvailable call until subscription, and
            // subscribeOn(io) makes that call, with its checks and any download, run on an io
            // thread rather than the caller's.
            disposables.add(Observable.just(true)
                    .flatMap(unused -> getBestConfigAvailable(addressInfo, moduleSerial))
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(config::onNext,config::onError));
        } else if (addressInfo!=null){
            // known device with fresh device info: reload its config
            disposables.add(Observable.just(true)
                    .flatMap(unused -> getBestConfigAvailable(addressInfo, moduleSerial))
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(config::onNext,config::onError));

        }

        // distinct drops any config equal to one this subscriber has already seen, so a reload
        // returning an equal config emits nothing; an error ends the subject, which stays in the
        // map, so later subscribers for that serial get the error until disconnect.
        return config.distinct();
    }

    @Override
    public Maybe<CMBTCharacteristicImp> getStoredCharacteristic(String name, String moduleSerial) {
        return dataStoreAccess.getCharacteristic(name, moduleSerial);
    }

    @Override
    public Maybe<CMBTSettingImp> getStoredSetting(String name, String moduleSerial) {
        return dataStoreAccess.getSetting(name,moduleSerial);
    }

    @Override
    public Maybe<CMBTMetadataImp> getStoredMetadata(String name, String moduleSerial) {
        return dataStoreAccess.getMetadata(name,moduleSerial);
    }

    @Override
    public Maybe<CMBTDiagnosticsImp> getStoredDiagnostics(String name, String moduleSerial) {
        return dataStoreAccess.getDiagnostics(name,moduleSerial);
    }

    @Override
    public void invalidateConfig(String moduleSerial) {
        dataStoreAccess.invalidateConfig(moduleSerial);
    }

    @Override
    public void setApiKey(String token) {
        configApiAccess.setApiKey(token);
    }

    @Override
    public void disconnect() {
        // Only the map is cleared; loads already started keep running and push into the subjects
        // they captured, which no new caller can reach.
        configForDevice.clear();
    }


    //--------------------------------------------------------------------------------------------
    // Private methods
    //--------------------------------------------------------------------------------------------

    private Observable<CMBTConfigImp> getBestConfigAvailable(DeviceInfo addressInfo, String moduleSerial) {
        Util.checkRunningOnMainThread();
        // needsRefresh returns true for every serial, so the choice rests on device info being
        // present and Util.haveInternet; for example observeConfig(null, serial) always reads the
        // store.
        if (addressInfo != null && needsRefresh(moduleSerial) && Util.haveInternet()) {
            logger.infoExternal("Getting config from server");
            return downloadConfig(addressInfo);
        } else {
            logger.infoExternal("Getting config from Store");
            // The store lookup is a Maybe turned into an Observable, so an empty result completes
            // without emitting and the subject keeps its previous value, or none.
            return dataStoreAccess.getCachedConfig(moduleSerial,addressInfo).toObservable();
        }
    }

    private Observable<CMBTConfigImp> downloadConfig(DeviceInfo addressInfo) {
        return configApiAccess.downloadConfig(addressInfo.address,addressInfo.fmType, addressInfo.stmVersion, addressInfo.btleVersion)
            .doOnNext(config -> {
                dataStoreAccess.storeCachedConfig(config,addressInfo);
            });
    }

    private boolean needsRefresh(String moduleSerial) {
        return true;
    }
}
