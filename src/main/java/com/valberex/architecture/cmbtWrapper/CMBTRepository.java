/*
 * Caches four lists read from the CMBT service: characteristics, settings, metadata and
 * diagnostics. Each sits in a BehaviorSubject seeded with an empty list, and a flag records
 * whether a fetch has started or finished. Whenever a getter's stream sees a value while its flag
 * is false, it starts a fetch through cmbtAccess.getService and WrappedCallUtility. The result is
 * pushed into the same subject, so it reaches every subscriber. cmbtAccess must be assigned before
 * any getter is subscribed; the subclass does this in init_.
 */
package com.valberex.architecture.cmbtWrapper;

import com.valberex.architecture.Utils;
import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTSetting;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class CMBTRepository {
    BehaviorSubject<List<CMBTCharacteristic>> characteristics;
    BehaviorSubject<List<CMBTSetting>> settings;
    BehaviorSubject<List<CMBTMetadata>> metaData;
    BehaviorSubject<List<CMBTDiagnostic>> diagnostics;
    /**
     * Set to true when a fetch starts or succeeds and reset only on failure, so repeated emissions
     * do not start duplicate fetches.
     */
    boolean charSet = false;
    boolean settingSet = false;
    boolean metaSet = false;
    boolean diagSet = false;

    CMBTAccess cmbtAccess;

    public CMBTRepository() {
        this.characteristics = BehaviorSubject.createDefault(new ArrayList<>());
        this.settings = BehaviorSubject.createDefault(new ArrayList<>());
        this.metaData = BehaviorSubject.createDefault(new ArrayList<>());
        this.diagnostics = BehaviorSubject.createDefault(new ArrayList<>());
    }

    /**
     * Get list of characteristics from CMBT
     *
     * @return Observable list of characteristics
     */
    public Observable<List<CMBTCharacteristic>> getCharacteristics() {
        // Trace: subscribing replays the seeded empty list, doOnNext sees charSet false and starts
        // a fetch, and the filter drops the empty list. When the result arrives, doOnNext runs
        // again with the flag true, and the list passes. distinct drops any list equal to one this
        // subscriber has already received, not only the previous one.
        return characteristics
                .doOnNext(value -> {
                    if (!charSet) {
                        updateCharacteristics();
                    }
                })
                .filter(list -> !list.isEmpty())
                .distinct();
    }

    /**
     * Get list of settings from CMBT
     *
     * @return Observable list of settings
     */
    public Observable<List<CMBTSetting>> getSettings() {
        return settings
                .doOnNext(value -> {
                    if (!settingSet) {
                        updateSettings();
                    }
                })
                .filter(list -> !list.isEmpty())
                .distinct();
    }

    /**
     * Get list of metadata from CMBT
     *
     * @return Observable list of metadata
     */
    public Observable<List<CMBTMetadata>> getMetaData() {
        return metaData
                .doOnNext(value -> {
                    if (!metaSet) {
                        updateMetaData();
                    }
                })
                .filter(list -> !list.isEmpty())
                .distinct();
    }

    /**
     * Get list of diagnostics from CMBT
     *
     * @return Observable list of diagnostics
     */
    public Observable<List<CMBTDiagnostic>> getDiagnostics() {
        return diagnostics
                .doOnNext(value -> {
                    if (!diagSet) {
                        updateDiagnostics();
                    }
                })
                .filter(list -> !list.isEmpty())
                .distinct();
    }

    /**
     * Get metadata info
     */
    private void updateMetaData() {
        // metaSet becomes true only when a result arrives, so each subscription made while the
        // request is pending starts another fetch.
        Utils.logd("Getting MetaData from Server");

        cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getMetaData))
                .subscribe(result -> {
                    metaSet = true;
                    metaData.onNext(result);
                });
    }

    /**
     * Get diagnostic info
     */
    private void updateDiagnostics() {
        Utils.logd("Getting Diagnostics from Server " + diagnostics.getValue());
        // Set before subscribing so that values replayed while the call is pending do not start a
        // second fetch.
        diagSet = true;
        // The subscription stays open, because getService follows the module subject and the
        // wrapped call never completes. Each later setModule therefore calls the service again and
        // pushes the new list.
        cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getDiagnostics))
                .subscribe(result -> {
                    diagSet = true;
                    diagnostics.onNext(result);
                }, error -> {
                    Utils.logd("Getting Diagnostics from Server failed: " + error);
                    // An error ends this subscription; clearing the flag lets the next emission
                    // seen by a getter start a new fetch.
                    diagSet = false;
                });
    }

    private void updateCharacteristics() {
        Utils.logd("Getting Chars from Server");
        charSet = true;
        cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getCharacteristics))
                .subscribe(result -> {
                    charSet = true;
                    characteristics.onNext(result);
                }, error -> {
                    Utils.logd("Getting Chars from Server failed: " + error);
                    charSet = false;
                });
    }

    private void updateSettings() {
        Utils.logd("Getting Settings from Server");
        settingSet = true;
        cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getSettings))
                .subscribe(result -> {
                    settingSet = true;
                    settings.onNext(result);
                }, error -> {
                    Utils.logd("Getting Settings from Server failed: " + error);
                    settingSet = false;
                });
    }

}
