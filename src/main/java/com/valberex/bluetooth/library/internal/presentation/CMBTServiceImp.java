/*
 * Implements CMBTService by turning each public call into an RxJava chain that does its work on
 * the io scheduler and reports to caller listeners, mostly on the Android main thread. connect()
 * tries a direct connect when the module's address is among the adapter's bonded devices, and
 * otherwise falls back to a BLE scan by serial number. The observer from getConnectObserver drives
 * the idle flag, and each CONNECTED status asks startDtcInternal to start the collect-and-upload
 * run tracked by the dtcStatus subject. Property reads share one upstream per property through the
 * four listener maps, and removing a property's last listener stops that stream. Most
 * subscriptions go into one CompositeDisposable, which disconnect() clears. The injected fields
 * are null until inject() runs, so inject() must come before any other call.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus;
import com.valberex.bluetooth.library.CMBTListener;
import com.valberex.bluetooth.library.CMBTListenerWithError;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.CMBTSetting;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.connectInteractor;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;
import com.valberex.bluetooth.library.internal.types.PropertyImp;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

public class CMBTServiceImp implements CMBTService, Injectable<AppComponent> {
    /**
     * Maps each requested characteristic to the listeners that receive its updates. A key is added
     * by the first requestProperty call for that characteristic and removed by removeListener once
     * its list becomes empty. Lookups use the property type's equals and hashCode.
     */
    final Map<CMBTCharacteristic, List<CMBTListenerWithError<CMBTCharacteristic>>>
            characteristicListeners = new HashMap<>();
    /**
     * Same scheme as characteristicListeners, for metadata.
     */
    final Map<CMBTMetadata, List<CMBTListenerWithError<CMBTMetadata>>>
            metadataListeners = new HashMap<>();
    /**
     * Same scheme as characteristicListeners, for settings.
     */
    final Map<CMBTSetting, List<CMBTListenerWithError<CMBTSetting>>>
            settingListeners = new HashMap<>();
    /**
     * Same scheme as characteristicListeners, for diagnostics.
     */
    final Map<CMBTDiagnostic, List<CMBTListenerWithError<CMBTDiagnostic>>>
            diagnosticListeners = new HashMap<>();

    /**
     * Current DTC state, starting at IDLE. startDtcInternal moves it to IN_PROGRESS, then to
     * COMPLETE and back to IDLE on success, or straight to IDLE on error. connect() zips it with a
     * one-second interval, so each status is paired with one tick before it reaches dtcListeners.
     */
    BehaviorSubject<CMBTDtcStatus> dtcStatus = BehaviorSubject.createDefault(CMBTDtcStatus.IDLE);
    /**
     * Seconds that scanForModuleWithId waits for a matching module before it gives up.
     */
    private final static long SCANNER_TIMEOUT = 10;
    private final static long DTC_DELAY_AFTER_CONNECT = 10;
    private final static boolean DTC_ENABLED = true;
    /**
     * Meta-data key that getApiKeyFromAppManifest reads from the host app's manifest.
     */
    private static final String API_MANIFEST_KEY = "valberex_api_key";

    /**
     * Holds most subscriptions the service opens, including the connect chain, which
     * getConnectObserver adds in onSubscribe. disconnect() clears it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The module this service works with. Its serial keys the property and DTC calls, and
     * scanAndConnect overwrites its address with the one found by the scan.
     */
    private final CMBTModule module;

    @Inject
    Context context;
    @Inject
    BTScannerAccess btScanner;
    @Inject
    connectInteractor connectInteractor;
    @Inject
    PropertyInteractor propertyInteractor;
    @Inject
    CMBTLogger logger;
    @Inject
    ConnectRepository connectRepository;
    @Inject
    ConfigRepository configRepository;
    @Inject
    UpdateInteractor updateInteractor;
    @Inject
    DataToCloudInteractor dataToCloudInteractor;
    @Inject
    ModuleCache moduleCache;
    /**
     * A CopyOnWriteArrayList, so listeners can be added or removed while the dtcStatus
     * subscription iterates it on another thread without a ConcurrentModificationException.
     */
    List<CMBTListenerWithError<CMBTDtcStatus>> dtcListeners = new CopyOnWriteArrayList<>();

    /**
     * Last address found by scanAndConnect. update() uses it when the module has no address.
     */
    private String testAddress;
    /**
     * True while no connect chain is active, and connect() refuses new attempts while it is false.
     * getConnectObserver clears it on subscribe and on CONNECTING or CONNECTED, and sets it on
     * DISCONNECTED or on a CMBTModuleNotConnectedError.
     */
    private boolean idle = true;
    /**
     * Listener from the latest connect() call. update() reuses it to report the reconnect after a
     * firmware update reaches 100.
     */
    private CMBTListenerWithError<CMBTServiceStatus> connectListener;

    public CMBTServiceImp(CMBTModule module) {
        this.module = module;
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public boolean getLoggingEnabled() {
        return logger.getLoggingEnabled();
    }

    @Override
    public void setLoggingEnabled(boolean enable) {
        logger.setLogging(enable);
    }

    @Override
    public void connect(CMBTListenerWithError<CMBTServiceStatus> listener) {
        // A null listener is logged and a stack trace is printed without throwing. The method then
        // returns before any state changes.
        if (listener == null) {
            logger.errorExternal("Tried to call update with null listener");
            new RuntimeException("Tried to call update with null listener").printStackTrace();
            return;
        }
        // Stored before the idle check, so even a rejected call replaces the listener that
        // update() later reuses for reconnecting.
        connectListener = listener;

        if (!idle) {
            listener.onError(new CMBTAlreadyConnectingOrConnected());
            return;
        }
        setCachingEnabled(false);
        // This check and the Bluetooth check below report to the listener but do not return, so
        // the connect chain further down is still built and subscribed.
        try {
            connectInteractor.setApiKey(getApiKeyFromAppManifest());
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new CMBTNoValidApiKeyError());
        }
        // Asynchronous. A missing connection is reported as CMBTNoInternetError later, on the main
        // thread, not before the lines below run.
        checkInternetAvailable(listener);
        if (!Util.bluetoothEnabled())
            listener.onError(new CMBTBluetoothOffError());

        // Relays every dtcStatus value to dtcListeners, pairing each value with a tick of a
        // one-second interval. Only CMBTError failures are forwarded, as onError.
        disposables.add(
                dtcStatus.zipWith(Observable.interval(1000, TimeUnit.MILLISECONDS), (status, l) -> status)
                        .subscribe(status -> {
                                    for (CMBTListenerWithError l : dtcListeners)
                                        l.onNext(status);
                                },
                                e -> {
                                    if (e instanceof CMBTError) {
                                        for (CMBTListenerWithError<CMBTDtcStatus> l : dtcListeners)
                                            l.onError((CMBTError) e);
                                    }
                                }
                        ));
        // Observable.just evaluates checkModulePaired immediately on the calling thread, so the
        // bonded check runs once here and is not repeated by retry. A paired module with an
        // address connects directly. Otherwise an error sends the chain to the scan fallback.
        // Disconnect statuses from connectInteractor are merged into the same stream.
        Observable.just(checkModulePaired(module))
                .compose(sanitiseThreads())
                .flatMap(paired -> {
                    if (paired && module.getAddress() != null) {
                        return Observable.just(module);
                    } else {
                        return Observable.error(new Throwable("Not Paired, Need AD 10 workaround"));
                    }
                })
                .flatMap(module -> connectInteractor.connectAndAuthenticate(module, listener))
                .observeOn(AndroidSchedulers.mainThread())
                .map(aBoolean -> CMBTServiceStatus.CONNECTED)
                .mergeWith(connectInteractor.subscriberDisconnect())
                .onErrorResumeNext(e -> {
                    // Config-parsing and IllegalStateException errors are passed on unchanged. Any
                    // other error, including the not-paired Throwable, switches to scanAndConnect
                    // by serial. The retry after this resubscribes the whole chain up to three
                    // more times. startDtcInternal sees every status, but distinct then passes
                    // each status value to the observer only once per chain. For example,
                    // CONNECTED, DISCONNECTED, CONNECTED delivers only the first two.
                    if (e instanceof CMBTService.CMBTParsingConfigError) {
                        return Observable.error(e);
                    } else if (e instanceof IllegalStateException) {
                        return Observable.error(e);
                    } else {
                        //If pair workaround fails or paired with wrong bike then Scan
                        return scanAndConnect(module, listener)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(aBoolean -> CMBTServiceStatus.CONNECTED)
                                .mergeWith(connectInteractor.subscriberDisconnect());
                    }
                })
                .retry(3)
                .doOnNext(cmbtServiceStatus -> startDtcInternal(cmbtServiceStatus, false))
                .distinct()
                .doOnNext(new Consumer<CMBTServiceStatus>() {
                    @Override
                    public void accept(CMBTServiceStatus status) throws Exception {
                        logger.errorInternal("connect listener = " + (listener == null ? "NULL" : listener.toString()));
                    }
                })
                .subscribe(getConnectObserver(listener));
    }

    /**
     * Both subscribes and observes on the io scheduler. Callers that add observeOn(mainThread)
     * afterwards move delivery back to the main thread.
     */
    private <T> ObservableTransformer<T, T> sanitiseThreads() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Acts only on CONNECTED. When dtcStatus is IDLE it collects data for the module serial
     * (passing 3 to startCollectingData) and then uploads it. A manual call while a run is active
     * reports an error to dtcListeners, while an automatic call from connect is silently ignored.
     */
    private void startDtcInternal(CMBTServiceStatus cmbtServiceStatus, boolean manual) {
        if (cmbtServiceStatus == CMBTServiceStatus.CONNECTED) {
            if (!dtcInProgress()) {
                logger.debugExternal("STARTING DTC");
                // Set before subscribing, so a CONNECTED that arrives while this run is active
                // finds dtcInProgress already true and does not start a second run.
                dtcStatus.onNext(CMBTDtcStatus.IN_PROGRESS);
                disposables.add(dataToCloudInteractor.startCollectingData(module.getSerial(), 3)
                        .compose(sanitiseThreads())
                        .doOnNext(aBoolean -> logger.debugExternal("DTC downloaded data from bike : " + String.valueOf(aBoolean)))
                        .flatMapCompletable(aBoolean -> dataToCloudInteractor.upload(module.getSerial()))
                        .subscribe(() -> {
                            // COMPLETE and IDLE are pushed back to back. Both reach listeners
                            // because the subject forwards every onNext, and the return to IDLE
                            // lets the next CONNECTED start a new run.
                            dtcStatus.onNext(CMBTDtcStatus.COMPLETE);
                            logger.debugExternal("DTC upload done");
                            dtcStatus.onNext(CMBTDtcStatus.IDLE);
                        }, e -> {
                            // Failures return the state to IDLE and are only logged. dtcListeners
                            // see the IDLE, not the error.
                            logger.errorExternal("DTC error " + e);
                            dtcStatus.onNext(CMBTDtcStatus.IDLE);
                        }));
            } else if (manual) {
                logger.errorExternal("DTC already running");
                // The error goes to the DTC listeners directly, so dtcStatus stays usable.
                CMBTError error = new CMErrorDataReadingCantActivated();
                for (CMBTListenerWithError<CMBTDtcStatus> l : dtcListeners)
                    l.onError(error);
            }
        }
    }

    private boolean dtcInProgress() {
        // COMPLETE also counts as in progress, but the success handler replaces it with IDLE
        // straight away.
        return dtcStatus.getValue() != CMBTDtcStatus.IDLE;
    }

    @Override
    public void addDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener) {
        // The current state is sent before the listener is added, so a new listener learns the
        // present status even if nothing changes later.
        listener.onNext(dtcStatus.getValue());
        dtcListeners.add(listener);
    }

    @Override
    public void removeDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener) {
        dtcListeners.remove(listener);
    }

    @Override
    public CMBTDtcStatus getDtcStatus() {
        return dtcStatus.getValue();
    }

    /**
     * Scans for a bike based on serial number and connects once found.
     *
     * @return the connect observable
     */
    private Observable<Boolean> scanAndConnect(CMBTModule module, CMBTListenerWithError<CMBTServiceStatus> listener) {
        logger.debugExternal("CMBT scanAndConnectConnect");
        // The doOnNext writes the scanned address into testAddress and into the shared module
        // before connecting, so update() and later pairing checks use that address. The scanned
        // module itself, not this.module, is passed to connectAndAuthenticate.
        return scanForModuleWithId(module.getSerial())
                .compose(sanitiseThreads())
                .doOnNext(new Consumer<CMBTModule>() {
                    @Override
                    public void accept(CMBTModule cmbtModule) throws Exception {
                        logger.debugInternal("scanAndConnectConnect add was " + CMBTServiceImp.this.module.getAddress() + " setting to " + cmbtModule.getAddress());
                        testAddress = cmbtModule.getAddress();
                        CMBTServiceImp.this.module.setAddress(cmbtModule.getAddress());
                    }
                })
                .flatMap(cmbtModule -> connectInteractor.connectAndAuthenticate(cmbtModule, listener));
    }

    /**
     * Start a scan and emits the first bike found that
     * matches the bike serial passed in.
     *
     * @param moduleId the Serial number of the Bike to find
     * @return the bike scan results
     */
    private Observable<CMBTModule> scanForModuleWithId(String moduleId) {
        logger.debugExternal("CMBT scanForModuleWithId : " + moduleId);
        // Registers a discovery listener with the scanner and starts the LE scan on subscribe. The
        // first module whose serial equals moduleId stops the scan, is emitted and completes the
        // stream. If nothing matches within SCANNER_TIMEOUT, the TimeoutException becomes
        // CMBTModuleNotConnectedError, which getConnectObserver turns into DISCONNECTED and idle
        // set to true.
        return Observable.create((ObservableOnSubscribe<CMBTModule>) emitter ->
                btScanner.addDiscoveryListener(new CMBTDiscoveryListener() {
                    @Override
                    public void onModuleDiscovered(CMBTModule module) {
                        // Every discovered module is cast to CMBTModuleImp to read its serial
                        // field. A module with a different serial is ignored and scanning
                        // continues.
                        CMBTModuleImp imp = (CMBTModuleImp) module;
                        if (imp.serial.equals(moduleId)) {
                            btScanner.stopLeScan();
                            logger.debugExternal("found module : " + module);
                            emitter.onNext(module);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(CMBTError error) {
                        // A scanner error stops the scan and ends the stream with that error,
                        // before any timeout.
                        btScanner.stopLeScan();
                        emitter.onError(error);
                    }

                    @Override
                    public void onModulesCleared() {

                    }
                }))
                .doOnSubscribe(disposable -> btScanner.startLeScan())
                .timeout(SCANNER_TIMEOUT, TimeUnit.SECONDS)
                .onErrorResumeNext(e -> {
                    if (e instanceof TimeoutException)
                        return Observable.error(new CMBTModuleNotConnectedError());
                    else
                        return Observable.error(e);
                });
    }

    /**
     * Compares each bonded device's address with the module's address by exact string equality. A
     * module with a null address never matches, so the result is false and connect falls back to
     * scanning.
     */
    private Boolean checkModulePaired(CMBTModule module) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {
            if (device.getAddress().equals(module.getAddress())) {
                logger.debugExternal("Found paired device " + module.getAddress());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the application's manifest meta-data. A missing meta-data bundle or a missing key both
     * raise NameNotFoundException, which connect reports as CMBTNoValidApiKeyError.
     */
    private String getApiKeyFromAppManifest() throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (ai.metaData == null)
            throw new PackageManager.NameNotFoundException();
        String string = (String) ai.metaData.get(API_MANIFEST_KEY);
        if (string == null)
            throw new PackageManager.NameNotFoundException();
        return string;
    }

    /**
     * A log-only error consumer, labelled with the calling method's name, for calls whose listener
     * has no onError.
     */
    public Consumer<Throwable> getDefaultErrorHandler(final String method) {
        return error -> logger.errorInternal("Error " + method + " : ", error);
    }

    @Override
    public void getFirmwareType(CMBTListener<String> listener) {
        // The result is delivered on the main thread. Failures are only logged, so the listener
        // gets nothing when the read fails. getBleVersion and getStmVersion follow the same
        // pattern.
        disposables.add(
                propertyInteractor
                        .getFirmwareType()
                        .compose(sanitiseThreads())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listener::onNext, getDefaultErrorHandler("getFirmwareType")));
    }

    @Override
    public void getBleVersion(CMBTListener<String> listener) {
        disposables.add(
                propertyInteractor
                        .getBleVersion()
                        .compose(sanitiseThreads())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listener::onNext, getDefaultErrorHandler("getBleVersion")));
    }

    @Override
    public void getStmVersion(CMBTListener<String> listener) {
        disposables.add(
                propertyInteractor
                        .getStmVersion()
                        .compose(sanitiseThreads())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listener::onNext, getDefaultErrorHandler("getStmVersion")));
    }

    @Override
    public void getCharacteristics(CMBTListenerWithError<List<CMBTCharacteristic>> listener) {
        // Copies the interactor's list into a new ArrayList typed for the listener, then delivers
        // it on the main thread. Errors go through getPropertyErrorConsumer.
        disposables.add(
                propertyInteractor
                        .getCharacteristicsAvailable(module.getSerial())
                        .compose(sanitiseThreads())
                        .map(cmbtProperties -> new ArrayList<CMBTCharacteristic>(cmbtProperties))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                listener::onNext,
                                getPropertyErrorConsumer(listener)
                        ));
    }

    /**
     * CMBTError failures are forwarded to the listener. Any other throwable is logged and printed,
     * and the listener is not called.
     */
    private Consumer<Throwable> getPropertyErrorConsumer(CMBTListenerWithError<?> listener) {
        return e -> {
            if (e instanceof CMBTError)
                listener.onError((CMBTError) e);
            else {
                logger.errorExternal("getCharacteristics : " + e.toString());
                e.printStackTrace();
            }
        };
    }

    @Override
    public void getMetaData(CMBTListenerWithError<List<CMBTMetadata>> listener) {
        // Same pattern as getCharacteristics, for the module's metadata.
        disposables.add(
                propertyInteractor
                        .getMetaDataAvailable(module.getSerial())
                        .compose(sanitiseThreads())
                        .map(cmbtProperties -> new ArrayList<CMBTMetadata>(cmbtProperties))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                listener::onNext,
                                getPropertyErrorConsumer(listener)
                        ));
    }

    @Override
    public void getSettings(CMBTListenerWithError<List<CMBTSetting>> listener) {
        // Same pattern as getCharacteristics, for the module's settings.
        disposables.add(
                propertyInteractor
                        .getSettingsAvailable(module.getSerial())
                        .compose(sanitiseThreads())
                        .map(cmbtProperties -> new ArrayList<CMBTSetting>(cmbtProperties))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                listener::onNext,
                                getPropertyErrorConsumer(listener)
                        ));
    }

    @Override
    public void getDiagnostics(CMBTListenerWithError<List<CMBTDiagnostic>> listener) {
        // Same pattern as getCharacteristics, for the module's diagnostics.
        disposables.add(
                propertyInteractor
                        .getDiagnosticsAvailable(module.getSerial())
                        .compose(sanitiseThreads())
                        .map(cmbtProperties -> new ArrayList<CMBTDiagnostic>(cmbtProperties))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                listener::onNext,
                                getPropertyErrorConsumer(listener)
                        ));
    }


    @Override
    public void requestValueForCharacteristic(CMBTCharacteristic cmbtCharacteristic, CMBTListenerWithError<CMBTCharacteristic> cmbtListener) {
        // Only characteristics are checked for readability here. An unreadable one gets
        // CMBTParsingConfigError and is never added to characteristicListeners.
        if (!Util.readable(cmbtCharacteristic.getAccessType()))
            cmbtListener.onError(new CMBTParsingConfigError("Not readable"));
        else
            requestProperty(
                    cmbtCharacteristic,
                    cmbtListener,
                    characteristicListeners,
                    propertyInteractor
                            .requestCharacteristic(cmbtCharacteristic)
                            .compose(sanitiseThreads()));
    }

    @Override
    public void requestValueForMetadata(CMBTMetadata cmbtMetadata, CMBTListenerWithError<CMBTMetadata> cmBtListener) {
        // Metadata, settings and diagnostics go straight to requestProperty without an access-type
        // check.
        requestProperty(
                cmbtMetadata,
                cmBtListener,
                metadataListeners,
                propertyInteractor
                        .requestMetadata(cmbtMetadata)
                        .compose(sanitiseThreads()));
    }

    @Override
    public void requestValueForSetting(CMBTSetting cmbtSetting, CMBTListenerWithError<CMBTSetting> cmBtListener) {
        requestProperty(
                cmbtSetting,
                cmBtListener,
                settingListeners,
                propertyInteractor
                        .requestSetting(cmbtSetting)
                        .compose(sanitiseThreads()));
    }

    @Override
    public void requestValueForDiagnostic(CMBTDiagnostic cmbtDiagnostic,
                                          CMBTListenerWithError<CMBTDiagnostic> cmbtListener) {
        requestProperty(
                cmbtDiagnostic,
                cmbtListener,
                diagnosticListeners,
                propertyInteractor
                        .requestDiagnostic(cmbtDiagnostic)
                        .compose(sanitiseThreads()));
    }

    @Override
    public void removeDiagnosticListener(CMBTListenerWithError<CMBTDiagnostic> listener) {
        // Each remove method delegates to removeListener with the map that matches its property
        // kind.
        removeListener(listener, diagnosticListeners);
    }

    @Override
    public void removeCharacteristicListener(CMBTListenerWithError<CMBTCharacteristic> listener) {
        removeListener(listener, characteristicListeners);
    }

    @Override
    public void removeMetadataListener(CMBTListenerWithError<CMBTMetadata> listener) {
        removeListener(listener, metadataListeners);
    }

    @Override
    public void removeSettingListener(CMBTListenerWithError<CMBTSetting> listener) {
        removeListener(listener, settingListeners);
    }

    @Override
    public void updateCharacteristic(CMBTCharacteristic characteristic, long value, CMBTListenerWithError<Boolean> listener) {
        // With Bluetooth off, the error is reported and no write is attempted.
        if (!Util.bluetoothEnabled())
            listener.onError(new CMBTBluetoothOffError());
        else {
            updateProperty(characteristic, value, listener);
        }
    }

    @Override
    public void updateCharacteristic(CMBTCharacteristic characteristic, CMBTListenerWithError<Boolean> listener) {
        if (!Util.bluetoothEnabled())
            listener.onError(new CMBTBluetoothOffError());
        if (characteristic.getAccessType() != CMBTProperty.CMAccessType.CMAccessTypeWriteOnly)
            listener.onError(new CMBTParsingConfigError("Property must be write only"));
        // The value written comes from PropertyImp.getWriteOnlyValue, so the characteristic passed
        // in must be a PropertyImp.
        updateProperty(characteristic, ((PropertyImp) characteristic).getWriteOnlyValue(), listener);
    }

    @Override
    public void updateSetting(CMBTSetting setting, long value, CMBTListenerWithError<Boolean> listener) {
        if (!Util.bluetoothEnabled())
            listener.onError(new CMBTBluetoothOffError());
        // The long is cast to int before calculateWriteProperty converts it to the raw value
        // written. Values outside int range wrap, for example 4294967297L becomes 1.
        updateProperty(setting, ((CMBTSettingImp) setting).calculateWriteProperty((int) value), listener);
    }

    @Override
    public void disconnect() {
        logger.debugExternal("DISCONNECTING");
        // The interactor and the config repository are told to disconnect before the stream
        // container is cleared.
        connectInteractor.disconnect();
        configRepository.disconnect();
        // Clearing disposes the current streams but keeps the container usable, so streams added
        // by later calls on this instance still run.
        if (!disposables.isDisposed())
            disposables.clear();
    }

    @Override
    public void getFirmwareUpdateAvailable(CMBTListenerWithError<CMBTFirmwareAvailableStatus> listener) {
        // Internet is checked before Bluetooth, so with both missing only CMBTNoInternetError is
        // reported. MODULE_FIRMWARE_UPDATE_INFO_REQUESTED is sent from the doOnNext before
        // observeOn(mainThread), so it reaches the listener on an io thread. The final answer
        // arrives on the main thread. Non-CMBTError failures are only logged.
        disposables.add(
                Observable
                        .just(true)
                        .compose(sanitiseThreads())
                        .flatMap(addressFound -> {
                            if (!Util.haveInternet())
                                return Observable.error(new CMBTNoInternetError());
                            else if (!Util.bluetoothEnabled())
                                return Observable.error(new CMBTBluetoothOffError());
                            return Observable.just(addressFound);
                        })
                        .doOnNext(aBoolean -> listener.onNext(CMBTFirmwareAvailableStatus.MODULE_FIRMWARE_UPDATE_INFO_REQUESTED))
                        .flatMap(aBoolean -> updateInteractor.getUpdateAvailable())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                available -> listener.onNext(available ? CMBTFirmwareAvailableStatus.UPDATE_AVAILABLE : CMBTFirmwareAvailableStatus.NO_UPDATE_AVAILABLE),
                                e -> {
                                    if (e instanceof CMBTError)
                                        listener.onError((CMBTError) e);
                                    else
                                        logger.errorInternal(e.toString(), e);
                                }));

    }

    @Override
    public void updateFirmware(CMBTListenerWithError<Integer> listener) {
        // A user-started update asks for a reconnect once the device update completes.
        update(listener, true);
    }

    @Override
    public void getNextUpdateDetails(CMBTListener<String[]> listener) {
        // Only the first emitted array is passed on. No scheduler is applied, so the listener runs
        // on whatever thread getUpdateInfoStrings emits from.
        disposables.add(updateInteractor.getUpdateInfoStrings()
                .take(1)
                .subscribe(
                        listener::onNext,
                        getDefaultErrorHandler("getNextUpdateDetails")
                ));
    }

    private void update(CMBTListenerWithError<Integer> listener, boolean reconnectAfterComplete) {
        // Without an address, the module gets testAddress, the last address found by a scan. This
        // happens before the null-listener check.
        if (module.getAddress() == null) {
            new RuntimeException("Trying to update without module address : " + module).printStackTrace();
            logger.errorExternal("Using Test Address " + testAddress);
            module.setAddress(testAddress);
        }
        if (listener == null) {
            logger.errorExternal("Tried to call update with null listener");
            new RuntimeException("Tried to call update with null listener").printStackTrace();
            return;
        }
        // Checks internet and then Bluetooth on io, then forwards percentages from
        // startDeviceUpdate. startWith(0) sends 0 at once, and distinct drops every repeat. For
        // example, 0, 0, 50, 100, 100 reaches the listener as 0, 50, 100, so the 100 branch runs
        // once per pass.
        disposables.add(
                Observable
                        .just(true)
                        .compose(sanitiseThreads())
                        .flatMap(o -> {
                            if (!Util.haveInternet())
                                return Observable.error(new CMBTNoInternetError());
                            if (!Util.bluetoothEnabled())
                                return Observable.error(new CMBTBluetoothOffError());
                            return Observable.just(o);
                        })
                        .flatMap(o -> updateInteractor.startDeviceUpdate(module, reconnectAfterComplete))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .startWith(0)
                        .distinct()
                        .subscribe(
                                percent -> {
                                    listener.onNext(percent);
                                    if (percent == 100) {
                                        logger.infoInternal("after update before connect");
                                        // Reconnects with connectListener after 10 seconds. If
                                        // that attempt errors, another starts 10 seconds later,
                                        // then a third, so there are at most three attempts. On
                                        // CONNECTED, update runs again with reconnectAfterComplete
                                        // false, and getConnectObserver reports the status to
                                        // connectListener.
                                        Observable.timer(10, TimeUnit.SECONDS)
                                                .flatMap(aLong -> connectInteractor.connectAndAuthenticate(module, connectListener))
                                                .onErrorResumeNext(
                                                        Observable
                                                                .timer(10, TimeUnit.SECONDS)
                                                                .flatMap(aLong -> connectInteractor.connectAndAuthenticate(module, connectListener))
                                                )
                                                .onErrorResumeNext(
                                                        Observable
                                                                .timer(10, TimeUnit.SECONDS)
                                                                .flatMap(aLong -> connectInteractor.connectAndAuthenticate(module, connectListener))
                                                )
                                                .map(aBoolean -> CMBTServiceStatus.CONNECTED)
                                                .doOnNext(status -> {
                                                    if (status == CMBTServiceStatus.CONNECTED) {
                                                        update(listener, false);
                                                    }
                                                })
                                                .subscribe(getConnectObserver(connectListener));
                                    }
                                },
                                e -> {
                                    // CMBTError failures go to the listener. Other throwables are
                                    // only logged.
                                    logger.errorExternal("Start startDeviceUpdate ", e);
                                    if (e instanceof CMBTError)
                                        listener.onError((CMBTError) e);
                                    else
                                        logger.errorInternal("Error Updating", e);
                                },
                                () -> logger.debugExternal("Update Complete, reconnecting")
                        ));
    }

    @Override
    public int getBluetoothState() {
        return connectInteractor.getBluetoothState();
    }

    @Override
    public void writeData(String key, byte[] data, CMBTListenerWithError<Boolean> listener) {
        // With Bluetooth off, the error is reported but the write is still attempted. Every
        // failure is reported as CMBTNotWritableError whatever its cause, and with no
        // observeOn(mainThread) the listener is called on an io thread.
        if (!Util.bluetoothEnabled())
            listener.onError(new CMBTBluetoothOffError());
        disposables.add(
                propertyInteractor.postRawToRegister(key, data)
                        .compose(sanitiseThreads())
                        .subscribe(
                                cmbtProperty -> listener.onNext(true),
                                throwable -> {
                                    logger.debugExternal("Error" + throwable);
                                    listener.onError(new CMBTNotWritableError());
                                }
                        ));
    }

    @Override
    public void startManualDtc() {
        // Passes CONNECTED with manual set, so a run starts whatever the real connection state is.
        // If a run is already active, dtcListeners receive CMErrorDataReadingCantActivated.
        startDtcInternal(CMBTServiceStatus.CONNECTED, true);
    }

    public Observer<CMBTService.CMBTServiceStatus> getConnectObserver(CMBTListenerWithError<CMBTServiceStatus> l) {
        // With a null listener, the returned observer only logs each event and never touches idle.
        if (l == null) {
            logger.errorExternal("Called getConnectObserver with null listener", new RuntimeException("Called getConnectObserver with null listener"));
            return new Observer<CMBTServiceStatus>() {
                @Override
                public void onSubscribe(Disposable d) {
                    logger.errorExternal("connect subscribed with null listener", new RuntimeException("connect completed with null listener"));
                }

                @Override
                public void onNext(CMBTServiceStatus cmbtServiceStatus) {
                    logger.errorExternal("connect onNext with null listener", new RuntimeException("connect completed with null listener"));
                }

                @Override
                public void onError(Throwable e) {
                    logger.errorExternal("connect onError with null listener", e);
                }

                @Override
                public void onComplete() {
                    logger.errorExternal("connect completed", new RuntimeException("connect completed with null listener"));
                }
            };
        }
        return new Observer<CMBTServiceStatus>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept with the service's other streams, so disconnect() ends the connect chain too.
                disposables.add(d);
                // idle is cleared on subscribe, so a second connect is rejected while this chain
                // runs. The CONNECTING sent here goes straight to the listener.
                idle = false;
                l.onNext(CMBTServiceStatus.CONNECTING);
            }

            @Override
            public void onNext(CMBTServiceStatus status) {
                // DISCONNECTED frees idle so the next connect() is accepted, while CONNECTING and
                // CONNECTED keep it cleared. Every status is then forwarded.
                if (status.equals(CMBTServiceStatus.DISCONNECTED))
                    idle = true;
                else if (status.equals(CMBTServiceStatus.CONNECTING) | status.equals(CMBTServiceStatus.CONNECTED)) {
                    idle = false;
                }
                l.onNext(status);
            }

            @Override
            public void onError(Throwable e) {
                // Only CMBTError failures reach the listener. CMBTModuleNotConnectedError, such as
                // a scan timeout, also sends DISCONNECTED and sets idle to true. Other errors
                // leave idle false, so later connect() calls are refused.
                if (e instanceof CMBTError) {
                    l.onError((CMBTError) e);
                    e.printStackTrace();
                    if (e instanceof CMBTModuleNotConnectedError) {
                        idle = true;
                        l.onNext(CMBTServiceStatus.DISCONNECTED);
                    }
                } else
                    logger.errorInternal("connect: ", e);
            }

            @Override
            public void onComplete() {
                // Completion only logs and leaves idle unchanged.
                logger.debugExternal("CONNECT CHAIN COMPLETED");
            }
        };
    }

    public void updateProperty(final CMBTProperty property,
                               final long value,
                               final CMBTListenerWithError<Boolean> listener) {
        // The internet check runs in parallel and does not block the write below. Each emission
        // from the interactor is reported as true on the main thread, and only CMBTError failures
        // reach the listener.
        checkInternetAvailable(listener);
        disposables.add(
                propertyInteractor.updateProperty(property, value)
                        .compose(sanitiseThreads())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                cmbtProperty -> listener.onNext(true),
                                e -> {
                                    if (e instanceof CMBTError)
                                        listener.onError((CMBTError) e);
                                    else
                                        logger.errorExternal("Unhandled updateProperty error ", e);
                                }));
    }


    void setCachingEnabled(boolean cachingEnabled) {
        // connect() passes false here at the start of each accepted attempt.
        propertyInteractor.setCachingEnabled(cachingEnabled);
    }

    private void checkInternetAvailable(CMBTListenerWithError listener) {
        // Util.haveInternet runs on io and the result is checked on the main thread. The listener
        // hears nothing when there is a connection, and only CMBTNoInternetError when there is
        // not. The subscription is kept in disposables, so disconnect() cancels a pending check.
        disposables.add(Observable.just(true)
                .compose(sanitiseThreads())
                .map(aBoolean -> Util.haveInternet())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        haveInternet -> {
                            if (!haveInternet)
                                listener.onError(new CMBTNoInternetError());
                        },
                        getDefaultErrorHandler("checkInternetAvailable"))
        );
    }


    private <T extends CMBTProperty>  // T extends "What the map contains"
    void requestProperty(final T property,// The property I am interested in
                         final CMBTListenerWithError<T> listener, // The listener for the property
                         final Map<T, List<CMBTListenerWithError<T>>> listeners, // map of property -> list of listeners
                         Observable<CMBTProperty> observable) { // Observable to listen to
        // Only the first request for a property subscribes. Later requests just join its listener
        // list, and the observable they pass in is never subscribed. For example, two
        // requestValueForSetting calls for one setting open a single stream that notifies both
        // listeners on the main thread. Stream errors are only logged and never reach the
        // listeners.
        if (!listeners.containsKey(property)) {
            listeners.put(property, new ArrayList<>());
            // Get the observable and subscribe to changes
            disposables.add(
                    observable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(cmbtProperty -> {
                                        // removeListener may have dropped the key while an update
                                        // was on its way, and such an update is only logged.
                                        if (listeners.containsKey(property)) {
                                            for (CMBTListenerWithError l : Objects.requireNonNull(listeners.get(property)))
                                                l.onNext(cmbtProperty);
                                        } else
                                            logger.debugInternal("property update with no listener : " + property.getName());
                                    }, throwable -> {
                                        logger.errorInternal("requestValueForCharacteristic " + property, throwable);
                                        throwable.printStackTrace();
                                    }
                            )
            );
        }
        // The listener is appended even if it is already in the list, so it would be notified
        // twice. Each removeListener call removes one occurrence.
        Objects.requireNonNull(listeners.get(property)).add(listener);
    }

    /**
     * Removes the listener from the first property list that contains it and then stops searching,
     * so a listener registered for two properties needs two calls. When that list becomes empty,
     * the key is removed and propertyInteractor.stopListening ends the shared stream, so a later
     * request subscribes afresh.
     */
    private <T extends CMBTProperty> void removeListener(CMBTListenerWithError<T> listener, Map<T, List<CMBTListenerWithError<T>>> listeners) {
        CMBTProperty found = null;
        // For each property and list of listeners
        for (Map.Entry<T, List<CMBTListenerWithError<T>>> entry : listeners.entrySet()) {
            // If listener is in the list of listeners for this property, remove
            if (entry.getValue().contains(listener)) {
                entry.getValue().remove(listener);
                // Check for remaining listeners and set found to key for removal
                if (entry.getValue().isEmpty()) {
                    found = entry.getKey();
                }
                break;
            }
        }
        if (found != null) {
            listeners.remove(found);
            propertyInteractor.stopListening(found);
        }
    }

    @Override
    public String getFrameworkVersion() {
        // Returns a fixed string that is not read anywhere else in this class.
        return "1.6.11";
    }
}
