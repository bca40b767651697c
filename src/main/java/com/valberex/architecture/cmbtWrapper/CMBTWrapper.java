/*
 * Connects to one Bluetooth module chosen by chip id and turns its characteristics, settings,
 * metadata and diagnostics into app models and Rx streams. connect() feeds each new service status
 * into connectedState. A CONNECTED status starts pipelines that fetch each property list from
 * cmbtRepository and request a live value for every item. Every property query waits for
 * CONNECTED, because callFor filters on isConnected. An unexpected drop disposes all
 * subscriptions, clears cached state and tries to reconnect after 8 seconds; updateInProgress, set
 * during a firmware update, blocks that reconnect. The collaborator fields are assigned from
 * outside and must be set before afterInject runs.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleMetadataValueModel;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;
import com.valberex.architecture.standinModels.Characteristic;
import com.valberex.architecture.standinModels.Metadata;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.standinModels.StandinUtils;
import com.valberex.architecture.standinModels.State;
import com.valberex.architecture.standinModels.Unit;
import com.valberex.architecture.standinModels.VehicleDataModel;
import com.valberex.architecture.standinModels.VehicleSetting;
import com.valberex.architecture.standinModels.VehicleSettingsGroup;
import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus;
import com.valberex.bluetooth.library.CMBTListenerWithError;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.CMBTPropertyState;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.CMBTSetting;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CMBTWrapper {

    /**
     * Set by startUpdate and cleared on a firmware error or after the completion wait. While true,
     * a DISCONNECTED status does not call unintentionalDisconnected, and the retry timer does not
     * reconnect.
     */
    boolean updateInProgress = false;
    /**
     * May be null at any time. Every callback site checks for null first, so progress still runs
     * with no listener attached.
     */
    DfuProgressListener dfuListener;
    /**
     * Gives access to the module, scanner and service. It is not assigned in this class, so it
     * must be set before afterInject, connect or any query runs.
     */
    CMBTAccess cmbtAccess;
    CMBTRepository cmbtRepository;
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;
    BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;
    private Context context;

    /**
     * Only stores the context. The collaborator fields still have to be assigned, and afterInject
     * called, before the wrapper is used.
     */
    public CMBTWrapper(Context context) {
        setContext(context);
    }

    /**
     * The writable flag is true only for read-write or write-only access. An unknown unit is not
     * caught here, so any exception from toUnit reaches the caller.
     */
    public static Characteristic toCharacteristic(CMBTCharacteristic cmbtCharacteristic) {
        return new Characteristic(
                cmbtCharacteristic.getName(),
                toStates(cmbtCharacteristic.getAvailableStates()),
                toUnit(cmbtCharacteristic.getUnit()),
                toMetric(cmbtCharacteristic),
                cmbtCharacteristic.getAccessType()
                        .equals(CMBTProperty.CMAccessType.CMAccessTypeReadWrite) ||
                        cmbtCharacteristic.getAccessType().equals(CMBTProperty.CMAccessType.CMAccessTypeWriteOnly)
        );
    }

    /**
     * The name must match a Metric constant exactly, including case, or the result is null and the
     * miss is logged. getByMetric compares names without regard to case, so a characteristic can
     * be found by getByMetric and still map to null here.
     */
    private static Metric toMetric(CMBTCharacteristic cmbtCharacteristic) {
        Metric metric;
        try {
            metric = Metric.valueOf(cmbtCharacteristic.getName());
        } catch (Exception exception) {
            metric = null;
            Utils.loge("Can not map metric, probably not implemented : " + exception);
        }
        return metric;
    }

    /**
     * Keeps the library's order. An empty state list gives an empty array.
     */
    private static State[] toStates(List<CMBTPropertyState> cmbtCharacteristicStates) {
        State[] states = new State[cmbtCharacteristicStates.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = toState(cmbtCharacteristicStates.get(i));
        }
        return states;
    }

    private static State toState(CMBTPropertyState cmbtCharacteristicState) {
        return new State(cmbtCharacteristicState.getValue(), cmbtCharacteristicState.getName(), cmbtCharacteristicState.getImage());
    }

    /**
     * Nothing is caught, unlike toMetric, so a failed mapping throws into whichever pipeline
     * called it.
     */
    private static Unit toUnit(String unit) {
        return Unit.valueOf(unit);
    }

    /**
     * Subscribes the metric, settings and metadata pipelines. Each one waits for a CONNECTED
     * status before it fetches anything, so calling this while disconnected only registers them.
     * connected() subscribes the same three again on every CONNECTED status.
     */
    void afterInject() {
        createAllMetricMap();
        createSettingsModel();
        createMetadataModel();
        cmbtAccess.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Throws when the constructor was given no context.
     */
    private Context context() {
        if (context == null) {
            throw new RuntimeException("Context not set");
        }
        return context;
    }

    /**
     * Without a module this only logs. Otherwise it takes the current service once and turns its
     * connect listener into a stream of statuses. Each status that differs from the last one goes
     * through the state handlers and also stores the module serial as the chip id on
     * userVehicleModel.
     */
    public void connect() {
        Utils.logd("connect called");
        if (!cmbtAccess.isModuleSet()) {
            Utils.loge("Can not connect, module not set");
        } else {
            disposables.add(
                    cmbtAccess.getService()
                            .take(1)
                            .flatMap(it -> WrappedCallUtility.<CMBTService.CMBTServiceStatus>callAndWrapListener(e -> it.connect(e)))
                            .subscribe(status -> {

                                // Repeated reports of the same status are ignored. For example,
                                // CONNECTED followed by CONNECTED runs connected() only once.
                                if (!(connectedState.getValue() == status)) {

                                    Utils.logd("CMBTServiceStatus " + status);
                                    // The status is published before the switch. The pipelines
                                    // that connected() starts filter on CONNECTED, and they must
                                    // see the new status at once.
                                    connectedState.onNext(status);

                                    switch (status) {
                                        case CONNECTING:
                                            connecting();
                                            break;
                                        case CONNECTED:
                                            connected();
                                            break;
                                        case DISCONNECTED:
                                            // disconnectIntentionally clears the module before it
                                            // disconnects, so this check fails for a deliberate
                                            // disconnect and no reconnect is scheduled.
                                            if (cmbtAccess.isModuleSet() && !updateInProgress) {
                                                unintentionalDisconnected();
                                            }
                                            break;
                                        default:
                                    }

                                    if (cmbtAccess.getModule() != null) {

                                        String chipId = cmbtAccess.getModule().getSerial();
                                        // Creates the UserVehicle on the first status. Later
                                        // statuses only overwrite the chip id on the existing one.
                                        if (!userVehicleModel.isDataAvailable()) {
                                            userVehicleModel.setData(new UserVehicle(chipId));
                                        } else {
                                            userVehicleModel.getData().setChipId(chipId);
                                        }
                                    }

                                }
                            }, e -> {
                                // A CMBTModuleNotConnectedError ends the attempt without a retry.
                                // Any other error is handled like an unexpected drop, which
                                // schedules a reconnect.
                                Utils.loge("retryBluetoothConnection " + e);

                                // Else the connect errored for some other reason so retry
                                if (!(e instanceof CMBTService.CMBTModuleNotConnectedError)) {
                                    unintentionalDisconnected();
                                }
                            })
            );
        }
    }

    /**
     * Marks the module as authenticated and not failed. It then reruns the three data pipelines
     * and asks the service whether firmware is available.
     */
    private void connected() {
        bluetoothAuthenticationStateModel.setData(true);
        bluetoothConnectionFailedModel.setData(false);
        createAllMetricMap();
        createSettingsModel();
        createMetadataModel();
        checkForUpdates();
    }

    /**
     * getService is not limited to one item, so every service it emits is asked again. Only the
     * two known statuses change vehicleUpdateInfoModel; any other status and every error leave it
     * unchanged.
     */
    private void checkForUpdates() {
        disposables.add(cmbtAccess.getService()
                .subscribe(cmBtService -> {
                    cmBtService.getFirmwareUpdateAvailable(new CMBTListenerWithError<CMBTFirmwareAvailableStatus>() {
                        @Override
                        public void onNext(CMBTFirmwareAvailableStatus cmbtFirmwareAvailableStatus) {
                            switch (cmbtFirmwareAvailableStatus) {
                                case UPDATE_AVAILABLE:
                                    Utils.logd("getFirmwareUpdateAvailable true");
                                    vehicleUpdateInfoModel.setData(true);
                                    break;
                                case NO_UPDATE_AVAILABLE:
                                    Utils.logd("getFirmwareUpdateAvailable false");
                                    vehicleUpdateInfoModel.setData(false);
                                    break;
                            }
                        }

                        @Override
                        public void onError(CMBTError cmbtError) {
                            Utils.loge("checkForUpdates error : " + cmbtError);
                        }

                    });
                })
        );
    }

    /**
     * Resets everything tied to the lost connection, then schedules one reconnect attempt.
     */
    private void unintentionalDisconnected() {
        Utils.logd("unintentionalDisconnected");
        // Disposing the composite cancels every running pipeline, listener and pending timer. A
        // disposed CompositeDisposable also disposes anything added to it later, so a fresh one
        // must replace it before the retry is added.
        disposables.dispose();
        disposables = new CompositeDisposable();
        charCache.clear();
        cmbtAccess.clearService();
        bluetoothAuthenticationStateModel.setData(false);
        bluetoothConnectionFailedModel.setData(true);
        // Each VehicleDataModel keeps its identity and only loses its value. The same map is
        // emitted again so that subscribers of getAllMetricMap are notified.
        Map<Metric, VehicleDataModel> metricVehicleDataModelMap
                = this.metricVehicleDataModelMap.getValue();
        if (metricVehicleDataModelMap != null) {
            for (Map.Entry<Metric, VehicleDataModel> entry : metricVehicleDataModelMap.entrySet()) {
                entry.getValue().setData(null);
            }
            this.metricVehicleDataModelMap.onNext(metricVehicleDataModelMap);
        }

        // The timer goes into the new composite, so the dispose call above does not cancel it.
        retryWithDelay();
    }

    /**
     * Unlike an unexpected drop, this leaves the connection-failed flag false, clears the module
     * so no automatic reconnect happens, and does not re-emit the metric map. Without a module set
     * there is nothing to disconnect.
     */
    public void disconnectIntentionally() {
        if (!cmbtAccess.isModuleSet()) {
            return;
        }
        // take(1) acts on the current service only, so a later service does not repeat the
        // disconnect.
        disposables.add(
                cmbtAccess.getService()
                        .take(1)
                        .subscribe(cmBTService -> {
                            Utils.logd("disconnectIntentionally");
                            // Cleared first: the disconnection can be reported inside disconnect(),
                            // and with a module still set it would count as an unexpected drop.
                            cmbtAccess.clearModule();
                            cmBTService.disconnect();
                            bluetoothAuthenticationStateModel.setData(false);
                            bluetoothConnectionFailedModel.setData(false);
                            cmbtAccess.clearService();

                            Map<Metric, VehicleDataModel> metricVehicleDataModelMap
                                    = this.metricVehicleDataModelMap.getValue();
                            // The subject starts with an empty map and is only ever given non-null
                            // maps, so getValue cannot be null here.
                            for (Map.Entry<Metric, VehicleDataModel> entry : metricVehicleDataModelMap.entrySet()) {

                                entry.getValue().setData(null);
                            }

                        })
        );
    }

    /**
     * Makes a single attempt after 8 seconds, and only if the state is still DISCONNECTED, no
     * update is running and a module is set. A failed attempt leads back to
     * unintentionalDisconnected, which starts a new timer. For example, a drop at 0 s gives tries
     * at 8 s, 16 s and so on.
     */
    private void retryWithDelay() {
        disposables.add(
                Observable.timer(8, TimeUnit.SECONDS)
                        .subscribe(value -> {
                            if (connectedState.getValue().equals(CMBTService.CMBTServiceStatus.DISCONNECTED)
                                    && !updateInProgress
                                    && cmbtAccess.isModuleSet()) {
                                Utils.logd("Reconnecting ");
                                connect();
                            }
                        })
        );
    }

    /**
     * Both flags are false while connecting, so neither success nor failure is shown yet.
     */
    private void connecting() {
        bluetoothAuthenticationStateModel.setData(false);
        bluetoothConnectionFailedModel.setData(false);
    }

    /**
     * A null chip id throws. If a module is already set, the call only logs, so a new module needs
     * disconnectIntentionally first, which clears the old one.
     */
    public void setVehicleChipIdConnect(String chipId, String chipName) {
        Utils.logd(" setVehicleChipId called");
        if (chipId == null) {
            throw new RuntimeException("Chip Id is null");
        }
        if (cmbtAccess.isModuleSet()) {
            Utils.loge("Trying to connect while connected");
        } else {
            cmbtAccess.setModule(new CMBTModuleImp(chipName, chipId, null));
            connect();
        }
    }


    public void setDfuListener(DfuProgressListener dfuProgressListener) {
        this.dfuListener = dfuProgressListener;
    }

    public void removeDfuListener() {
        this.dfuListener = null;
    }

    /**
     * The flag is set before anything else, so a disconnect while the module reboots does not
     * start a reconnect. The three start callbacks fire at once and in order, before the service
     * is even reached.
     */
    public void startUpdate() {
        Utils.logd("DFU : start listener = " + dfuListener);
        updateInProgress = true;
        if (dfuListener != null) {
            dfuListener.onDeviceConnecting();
            dfuListener.onDfuProcessStarting();
            dfuListener.onDfuProcessStarted();
        }

        Utils.logd("DFU : updateFirmware");
        disposables.add(
                cmbtAccess.getService()
                        .subscribe(cmBTService -> {
                            cmBTService.updateFirmware(new CMBTListenerWithError<Integer>() {
                                @Override
                                public void onNext(Integer percentage) {
                                    Utils.logd("DFU CMBTWrapper: progress " + percentage);

                                    // 100 or more starts the completion wait. Values from 1 to 99
                                    // cancel any wait already pending, and 0 does neither. For
                                    // example, the sequence 0, 40, 100 does nothing, then cancels,
                                    // then starts the wait. The listener still gets every value.
                                    if (percentage >= 100) {
                                        Utils.logd("DFU : progress complete ");
                                        onThisBatchCompleted();
                                    } else if (percentage != 0) {
                                        onIntermediateProgress();
                                    }

                                    if (dfuListener != null) {
                                        Utils.logd("DFU  CMBTWrapper: progress listener progress" + percentage);
                                        dfuListener.onProgressChanged("", percentage, 0, 0, 0, 0);
                                    } else {
                                        Utils.loge("DFU  CMBTWrapper: progress listener null");
                                    }
                                }

                                @Override
                                public void onError(CMBTError cmbtError) {
                                    // Clearing the flag lets the retry logic reconnect again. The
                                    // listener gets the library message, with zero error codes and
                                    // an empty address.
                                    Utils.loge("DFU ERROR : " + cmbtError);
                                    updateInProgress = false;
                                    if (dfuListener != null) {
                                        dfuListener.onError("",0,0, cmbtError.getMessage());
                                    }
                                }
                            });
                        })
        );
    }

    /**
     * Progress below 100 that arrives after a 100 cancels the pending completion. For example, 100
     * then 30 means completion is reported only after a later 100.
     */
    final void onIntermediateProgress() {
        if (!maybeCompleteDisposable.isDisposed()) {
            maybeCompleteDisposable.dispose();
        }
    }

    /**
     * Replaces any earlier wait. Five-second timers repeat until the status is CONNECTED, the
     * first timer that sees a connection passes the filter, and completion is reported 8 seconds
     * later on the main thread. For example, 100 at 0 s with a reconnect at 7 s: the 5 s tick is
     * dropped, the 10 s tick passes, and completion arrives at 18 s.
     */
    final void onThisBatchCompleted() {
        maybeCompleteDisposable.dispose();
        maybeCompleteDisposable =
                Observable.timer(5, TimeUnit.SECONDS)
                        .repeatUntil(() -> connectedState.getValue().equals(CMBTService.CMBTServiceStatus.CONNECTED))
                        .filter(it -> connectedState.getValue().equals(CMBTService.CMBTServiceStatus.CONNECTED))

                        // Give a few seconds then close dialog
                        .delay(8, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(name -> {
                            // Completion is reported only while this wait is still active.
                            // Reporting it clears updateInProgress, so reconnects are allowed
                            // again.
                            if (!maybeCompleteDisposable.isDisposed()) {
                                updateInProgress = false;
                                if (dfuListener != null) {
                                    dfuListener.onDfuCompleted("");
                                }
                                Utils.logd("UPDATE COMPLETE");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Utils.loge("Error showing complete dialog " + throwable);
                            }
                        });
    }


    /**
     * Owns every long-lived subscription. It is replaced on each unexpected drop.
     * maybeCompleteDisposable lives outside it, so a drop does not cancel the completion wait.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts in the disposed state, so the first dispose and isDisposed checks are harmless
     * no-ops.
     */
    private Disposable maybeCompleteDisposable = Disposables.disposed();


    /**
     * Holds one VehicleDataModel per Metric constant. The same HashMap instance is changed in
     * place and emitted again, so subscribers get the current map as soon as they subscribe.
     */
    private final BehaviorSubject<Map<Metric, VehicleDataModel>> metricVehicleDataModelMap
            = BehaviorSubject.createDefault(new HashMap<>());

    public Observable<Map<Metric, VehicleDataModel>> getAllMetricMap() {
        return metricVehicleDataModelMap;
    }

    /**
     * Changed in place by updateSettingValue and emitted again. getSettings rebuilds the groups on
     * every emission.
     */
    private final BehaviorSubject<List<CMBTSetting>> settingsCache = BehaviorSubject.createDefault(new ArrayList<>());

    UserModel userModel;
    UserVehicleModel userVehicleModel;

    /**
     * Keyed by property class and filled lazily in callFor with the last list fetched. It is
     * cleared on an unexpected drop.
     */
    private final HashMap<Class, BehaviorSubject<List<? extends CMBTProperty>>> charCache = new HashMap<>();
    /**
     * Starts as DISCONNECTED, and only connect() pushes new statuses. It gates every property
     * query and both reconnect paths.
     */
    private final BehaviorSubject<CMBTService.CMBTServiceStatus> connectedState =
            BehaviorSubject.createDefault(CMBTService.CMBTServiceStatus.DISCONNECTED);


    WritableBluetoothCharacteristicModel writableBluetoothCharacteristicModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;

    public void startLeScan() {
        Log.d("", "onModuleDiscovered starting ");
        cmbtAccess.getScanner().scanModules();
    }

    public void stopLeScan() {
        cmbtAccess.getScanner().stopScanningModules();
    }

    /**
     * Each call registers one more discovery listener, and none are removed here. Scan errors are
     * only logged and are not passed on to the callback.
     */
    public void setScanListener(LeScanCallbackDummy scanCallback) {
        cmbtAccess.getScanner().addDiscoveryListener(new CMBTDiscoveryListener() {
            @Override
            public void onModuleDiscovered(CMBTModule module) {
                Utils.logd("onModuleDiscovered: " + module);
                scanCallback.onLeScan(module);
            }

            @Override
            public void onModulesCleared() {
                scanCallback.clearList();
            }

            @Override
            public void onError(CMBTError error) {
                Utils.loge("onModuleDiscovered: " + error);
            }
        });
    }

    /**
     * Matches the metric name without regard to case and takes the first match. connectedState
     * never completes, so when no property matches, the stream simply never emits. That is why
     * hasProperty adds a timeout.
     */
    private <T extends CMBTProperty> Observable<T> getByMetric(Class<T> clazz, Metric toGet) {
        return getAllFor(clazz)
                .flatMapIterable(it -> it)
                .filter(it -> it.getName().toUpperCase().equals(toGet.name().toUpperCase()))
                .take(1);
    }

    public Observable<Characteristic> getCharacteristicByMetric(Metric toGet) {
        return getByMetric(CMBTCharacteristic.class, toGet)
                .map(it -> toCharacteristic(it));
    }


    /**
     * distinct drops any list equal to one this subscriber has already received. A reconnect that
     * returns the same properties therefore does not emit again.
     */
    private <T extends CMBTProperty> Observable<List<T>> getAllFor(Class<T> clazz) {
        return callFor(clazz)
                .distinct();
    }

    /**
     * Every true emission of isConnected starts a fresh repository fetch, and false emissions are
     * dropped. connectedState replays its current value, so a subscriber that arrives while
     * connected fetches at once. Each fetched list is also stored in charCache.
     */
    private <T extends CMBTProperty> Observable<List<T>> callFor(Class<T> clazz) {
        Utils.logd("callFor " + clazz);
        return
                isConnected().doOnNext(it -> Utils.logd("callFor " + clazz + " ready = " + isConnected()))
                        .filter(it -> it)
                        .flatMap(it -> getPropertiesForClass(clazz))
                        .doOnNext(properties -> {

                            // Creates the subject for a class the first time that class is
                            // fetched.
                            if (!charCache.containsKey(clazz)) {
                                charCache.put(clazz, BehaviorSubject.create());
                            }
                            charCache.get(clazz).onNext(properties);
                        });
    }


    /**
     * Emits the current status as a boolean on subscription, then again on every change.
     */
    private Observable<Boolean> isConnected() {
        return connectedState.map(it -> it == CMBTService.CMBTServiceStatus.CONNECTED);
    }


    /**
     * Picks the repository call by comparing canonical class names. For example, CMBTSetting.class
     * goes to getSettings. Any other class gives an error stream. getService is not limited to one
     * item, so every service it emits triggers another fetch.
     */
    private <T extends CMBTProperty> Observable<List<T>> getPropertiesForClass(Class<T> clazz) {
        //noinspection unchecked
        return cmbtAccess.getService()
                .flatMap(new Function<CMBTService, ObservableSource<List<T>>>() {
                    @Override
                    public ObservableSource<List<T>> apply(CMBTService cmBtService) throws Exception {
                        if (Objects.equals(clazz.getCanonicalName(), CMBTCharacteristic.class.getCanonicalName())) {
                            Utils.logd("callForChecked CMBTCharacteristic");
                            return cmbtRepository.getCharacteristics()
                                    .map(it -> (List<T>) it);
                        } else if (Objects.equals(clazz.getCanonicalName(), CMBTSetting.class.getCanonicalName())) {
                            Utils.logd("callForChecked CMBTSetting");
                            return cmbtRepository.getSettings()
                                    .map(it -> (List<T>) it);
                        } else if (Objects.equals(clazz.getCanonicalName(), CMBTMetadata.class.getCanonicalName())) {
                            Utils.logd("callForChecked CMBTMetadata");
                            return cmbtRepository.getMetaData()
                                    .map(it -> (List<T>) it);
                        } else if (Objects.equals(clazz.getCanonicalName(), CMBTDiagnostic.class.getCanonicalName())) {
                            Utils.logd("callForChecked CMBTDiagnostic");
                            return cmbtRepository.getDiagnostics()
                                    .map(it -> (List<T>) it);
                        } else {
                            return Observable.error(new Throwable("Not implmented " + clazz.getCanonicalName()));
                        }
                    }
                });
    }

    public Observable<Boolean> hasMetric(Metric metric) {
        Utils.logd("hasMetric called");
        return hasProperty(CMBTCharacteristic.class, metric)
                .doOnNext(it -> Utils.logd("hasMetric " + it));
    }

    public Observable<Boolean> hasMetadata() {
        return hasProperties(CMBTMetadata.class);
    }

    /**
     * Gives one answer per CONNECTED status. It is true when any list arrives within 1 second,
     * even an empty one, and false otherwise.
     */
    private Observable<Boolean> hasProperties(Class<? extends CMBTProperty> clazz) {
        return onConnected()
                .flatMap(it -> getAllFor(
                        clazz
                )
                        .map(it2 -> true)
                        .timeout(1, TimeUnit.SECONDS)
                        .onErrorReturnItem(false)
                        .take(1)
                );
    }


    private Observable<Boolean> onConnected() {
        return connectedState.filter(it -> it == CMBTService.CMBTServiceStatus.CONNECTED)
                .map(it -> true);
    }


    public Observable<Boolean> hasSettings() {
        Utils.logd("hasSettings called");
        return hasProperties(CMBTSetting.class)
                .doOnNext(it -> Utils.logd("hasSettings " + it));
    }

    /**
     * The 1-second timeout counts from subscription, so it also covers any wait for the
     * connection. For example, subscribing 3 seconds before the module connects gives false.
     */
    private <T extends CMBTProperty> Observable<Boolean> hasProperty(Class<T> clazz, Metric metric) {
        return getByMetric(clazz, metric)
                .map(it -> true)
                .timeout(1, TimeUnit.SECONDS)
                .onErrorReturnItem(false)
                .take(1);
    }


    /**
     * Compares values as doubles for exact equality. For example, a value of 2.0 matches a state
     * whose value is 2. When no state matches, the stream does not emit.
     */
    public Observable<State> getMetricStateForValue(Metric metric, Double value) {
        Utils.logd("getMetricStateForValue called");
        return getByMetric(CMBTCharacteristic.class, metric)
                .flatMapIterable(CMBTCharacteristic::getAvailableStates)
                .filter(it -> it.getValue() == value.doubleValue())
                .map(it -> new State(it.getValue(), it.getName(), it.getImage()))
                .doOnNext(it -> Utils.logd("getMetricStateForValue " + it));
    }

    /**
     * Returns the value after the current one and wraps at the end. The last matching index wins,
     * and an unmatched value counts as index 0. With state values 0, 1, 2: current 1 gives 2,
     * current 2 gives 0, and current 5 gives 1. An empty state array throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getNextValueForCharacteristic(Characteristic characteristic, long currentValue) {
        int currentValueIndex = 0;

        for (int i = 0; i < characteristic.getStates().length; i++) {
            if (characteristic.getStates()[i].getValue() == currentValue) {
                currentValueIndex = i;
            }
        }

        currentValueIndex++;
        if (currentValueIndex == characteristic.getStates().length) {
            currentValueIndex = 0;
        }

        return characteristic.getStates()[currentValueIndex].getValue();
    }


    /**
     * Each cache emission is grouped by group id, converted, and sorted by group name. Group ids
     * are numbered before sorting, so the id of a group does not match its position in the result.
     */
    public Observable<VehicleSettingsGroup[]> getSettings() {
        Utils.logd("getSettings called");
        return
                settingsCache
                        // Group the settings, convert them to vehicle settings and sort the groups
                        .map(it -> toCMBTSettingsGroupList(it))
                        .map(it -> toSettingsGroupArray(it))
                        .map(it -> sort(it))
                        .doOnNext(it -> Utils.logd("getSettings " + it));
    }

    /**
     * Arrays.asList is backed by the array, so sorting the list sorts the array in place. The same
     * array is then returned.
     */
    private VehicleSettingsGroup[] sort(VehicleSettingsGroup[] vehicleSettingsGroups) {
        Collections.sort(Arrays.asList(vehicleSettingsGroups),
                (o1, o2) -> o1.getNameRes().compareTo(o2.getNameRes()));

        return vehicleSettingsGroups;
    }

    /**
     * Groups settings by getGroupId and keeps their cache order within each group.
     */
    private HashMap<String, ArrayList<CMBTSetting>> toCMBTSettingsGroupList(List<CMBTSetting> cmbtSettings) {
        HashMap<String, ArrayList<CMBTSetting>> map = new HashMap<>();
        for (final CMBTSetting cb : cmbtSettings) {
            if (!map.containsKey(cb.getGroupId())) {
                map.put(cb.getGroupId(), new ArrayList<>());
            }
            Objects.requireNonNull(map.get(cb.getGroupId())).add(cb);
        }

        return map;
    }


    /**
     * Ids count up from 0 in HashMap iteration order, one per group.
     */
    private VehicleSettingsGroup[] toSettingsGroupArray(HashMap<String, ArrayList<CMBTSetting>> map) {
        VehicleSettingsGroup[] vehicleSettingsGroups = new VehicleSettingsGroup[map.size()];
        int groupCount = 0;

        for (Map.Entry<String, ArrayList<CMBTSetting>> stringListEntry : map.entrySet()) {

            VehicleSetting[] settings = new VehicleSetting[stringListEntry.getValue().size()];
            int settingCount = 0;
            for (CMBTSetting setting : stringListEntry.getValue()) {
                settings[settingCount] = toVehicleSetting(setting);
                settingCount++;
            }

            vehicleSettingsGroups[groupCount] =
                    toSettingsGroup(groupCount, stringListEntry.getKey(), settings);

            groupCount++;


        }

        return vehicleSettingsGroups;
    }

    /**
     * The image is always an empty string. The group's name is its raw group id.
     */
    private VehicleSettingsGroup toSettingsGroup(int id, String nameRes, VehicleSetting[] vehicleSettings) {
        return new VehicleSettingsGroup(
                id,
                getGroupImage(nameRes),
                getGroupString(nameRes),
                vehicleSettings);
    }

    /**
     * An unknown unit throws here, and the error ends the getSettings subscription.
     */
    private VehicleSetting toVehicleSetting(CMBTSetting setting) {
        Utils.logd("toVehicleSetting : " + setting.getValue() + " default : " + setting.getDefaultValue());
        return new VehicleSetting(
                setting.getName(),
                setting.getValue(),
                setting.getDefaultValue(),
                setting.getMinValue(),
                setting.getMaxValue(),
                toUnit(setting.getUnit())
        );
    }

    private String getGroupImage(String nameRes) {
        return "";
    }


    private String getGroupString(String nameRes) {
        return nameRes;
    }

    /**
     * Finds the setting by name only, then pairs it with the latest service. withLatestFrom drops
     * the setting if no service has been emitted yet, and take(1) sends at most one write. The
     * outcome is only logged, and a drop before the match cancels the request.
     */
    public void changeSetting(String modelId, int newValue) {
        Utils.logd("changeSetting " + modelId + " : " + newValue);

        disposables.add(
                getSettingById(modelId)
                        .withLatestFrom(cmbtAccess.getService(), (it, service) -> {
                            return new Pair<>(service, it);
                        })
                        .take(1)
                        .subscribe(pair -> {
                            pair.first.updateSetting(
                                    pair.second,
                                    newValue,
                                    new CMBTListenerWithError<Boolean>() {
                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            Utils.logd("CMBTWrapper changeSetting, write complete");
                                        }

                                        @Override
                                        public void onError(CMBTError cmbtError) {
                                            Utils.loge("CMBTWrapper changeSetting, write error");
                                        }
                                    }
                            );

                        })
        );
    }

    /**
     * Returns the first setting with that name across all groups. updateSettingValue, by contrast,
     * also matches on group.
     */
    private Observable<CMBTSetting> getSettingById(String modelId) {
        return getAllSettings()
                .flatMapIterable(it -> it)
                .filter(setting -> sameSettingId(setting, modelId))
                .take(1);
    }

    private boolean sameSettingId(CMBTSetting setting, String target) {
        return setting.getName().equals(target);
    }

    private Observable<List<CMBTSetting>> getAllSettings() {
        Utils.logd("getAllSettings called");
        return getAllFor(CMBTSetting.class)
                .doOnNext(it -> Utils.logd("getAllSettings " + it));
    }

    public Observable<CMBTCharacteristic> getCMBTCharacteristicByMetric(Metric toGet) {
        return getByMetric(CMBTCharacteristic.class, toGet);
    }


    public Observable<List<CMBTMetadata>> getAllCMBTMetadata() {
        return getAllFor(CMBTMetadata.class);
    }


    /**
     * Each cache emission becomes an array of Metadata built from the names alone, in cache order.
     * The values themselves are not included.
     */
    public Observable<Metadata[]> getAllMetadata() {
        Utils.logd("getAllMetadata called");
        return metadataCache
                .doOnNext(it-> Utils.logd("Updating Metadata getAllMetadata"))
                .distinct()
                .map(metadataList -> {
                    Metadata[] meta = new Metadata[metadataList.size()];

                    for (int i = 0; i < meta.length; i++) {

                        meta[i] = new Metadata(metadataList.get(i).getName());
                    }

                    return meta;
                })
                .doOnNext(metadata -> Utils.logd("getAllMetadata " + metadata));
    }


    /**
     * Asks the service for the current value of each setting in each new list. Every answer goes
     * through updateSettingValue into both the cache and the value model. Settings that arrive
     * before any service is emitted are dropped by withLatestFrom.
     */
    private void createSettingsModel() {

        disposables.add(
                getAllSettings()
                        .flatMapIterable(it -> it)
                        .withLatestFrom(
                                cmbtAccess.getService(), (it, service) -> new Pair<>(it, service)
                        )
                        .subscribe(pair -> {
                            CMBTSetting cmbtSetting = pair.first;
                            CMBTService service = pair.second;
                            service.requestValueForSetting(cmbtSetting, new CMBTListenerWithError<CMBTSetting>() {
                                @Override
                                public void onNext(CMBTSetting cmbtSetting) {
                                    updateSettingValue(cmbtSetting);
                                }

                                @Override
                                public void onError(CMBTError cmbtError) {
                                    Utils.loge("createSettingsModel " + cmbtError);
                                }
                            });
                        })
        );

    }

    /**
     * Does for metadata what createSettingsModel does for settings. Each value read goes through
     * updateMetadataValue.
     */
    private void createMetadataModel() {
        Utils.logd("createMetadataModel");
        disposables.add(
                getAllCMBTMetadata()
                        .flatMapIterable(it -> it)
                        .withLatestFrom(
                                cmbtAccess.getService(), (it, service) -> new Pair<>(it, service)
                        )
                        .subscribe(pair -> {
                            CMBTMetadata metadata = pair.first;
                            CMBTService service = pair.second;
                            service.requestValueForMetadata(metadata, new CMBTListenerWithError<CMBTMetadata>() {
                                @Override
                                public void onNext(CMBTMetadata cmbtMetadata) {
                                    updateMetadataValue(cmbtMetadata);
                                }

                                @Override
                                public void onError(CMBTError cmbtError) {
                                    Utils.loge("createMetadatasModel " + cmbtError);
                                }
                            });
                        })
        );

    }

    VehicleSettingsValueModel vehicleSettingsValueModel;
    VehicleMetadataValueModel vehicleMetadataValueModel;

    private BehaviorSubject<List<CMBTMetadata>> metadataCache = BehaviorSubject.createDefault(new ArrayList<>());

    /**
     * Stores the value under its name, cast to long. The LinkedHashMap keeps the position of the
     * first insert. The cached item with the same name is replaced, or the new one is appended.
     * For example, the cache [A, B] updated with B' becomes [A, B'], and then with C becomes [A,
     * B', C]. The same list is emitted again.
     */
    final void updateMetadataValue(CMBTMetadata metadata) {
        Utils.logd("Updating Metadata ");
        LinkedHashMap<String, Long> map = vehicleMetadataValueModel.getData();
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        map.put(metadata.getName(), (long) metadata.getValue());
        vehicleMetadataValueModel.setData(map);

        List<CMBTMetadata> list = metadataCache.getValue();
        boolean didReplace = false;

        ListIterator<CMBTMetadata> metadataListIterator = list.listIterator();
        while (metadataListIterator.hasNext()) {
            CMBTMetadata item = metadataListIterator.next();
            if (item.getName().equals(metadata.getName())) {
                metadataListIterator.set(metadata);
                didReplace = true;
                break;
            }
        }

        if (!didReplace) {
            list.add(metadata);
        }
        Utils.logd("Updating Metadata Cache " + list.size() + " val = " + metadata.getName() + " : " + metadata.getValue());
        metadataCache.onNext(list);

    }

    /**
     * The cache matches on both group and name, but the value model is keyed by name only. Two
     * groups with a setting of the same name therefore share one value entry, and the later write
     * wins.
     */
    final void updateSettingValue(CMBTSetting setting) {
        LinkedHashMap<String, Long> map = vehicleSettingsValueModel.getData();
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        map.put(setting.getName(), (long) setting.getValue());
        vehicleSettingsValueModel.setData(map);

        List<CMBTSetting> list = settingsCache.getValue();
        boolean didReplace = false;

        ListIterator<CMBTSetting> settingListIterator = list.listIterator();
        while (settingListIterator.hasNext()) {
            CMBTSetting cachedSetting = settingListIterator.next();
            if (cachedSetting.getGroupId().equals(setting.getGroupId()) && cachedSetting.getName().equals(setting.getName())) {
                settingListIterator.set(setting);
                didReplace = true;
                break;
            }
        }

        if (!didReplace) {
            list.add(setting);
        }
        Utils.logd("Updating Settings Cache " + list.size() + " val = " + setting.getName() + " : " + setting.getValue());
        settingsCache.onNext(list);
    }

    /**
     * Adds a model for each missing Metric constant. Existing models are kept, so any subscriber
     * holding a VehicleDataModel goes on receiving values after a reconnect. Every key added emits
     * the map once.
     */
    private void createAllMetricMap() {
        // Build map

        for (Metric m : Metric.values()) {
            if (!metricVehicleDataModelMap.getValue().containsKey(m)) {

                final Map<Metric, VehicleDataModel> value = metricVehicleDataModelMap.getValue();
                value.put(m, new VehicleDataModel());
                metricVehicleDataModelMap.onNext(value);
            }
        }

        // For every characteristic in each new list, the value request is sent to the latest
        // service. Each result is routed to its metric's model, and the first error ends this
        // pipeline.
        disposables.add(
                getAllCMBTCharacteristics()
                        .flatMapIterable(it -> it)
                        .doOnNext(it -> Utils.logd("calling requestValueForCharacteristic for " + it.getName() + " > " + it))
                        .withLatestFrom(cmbtAccess.getService(), (it, service) -> new Pair<>(it, service))
                        .flatMap(pair -> WrappedCallUtility.<CMBTCharacteristic>callAndWrapListener((e) ->
                                pair.second.requestValueForCharacteristic(pair.first, e)
                        ))
                        .subscribe(newValue -> {
                                    Metric changedMetric = toMetric(newValue);
                                    // A name with no Metric constant maps to null.
                                    // containsKey(null) is false, so that value is logged and
                                    // skipped.
                                    if (metricVehicleDataModelMap.getValue().containsKey(changedMetric)) {
                                        Utils.logd("Setting value for " + changedMetric + " to : " + newValue.getValue());
                                        metricVehicleDataModelMap.getValue().get(changedMetric).setData(newValue.getValue());
                                    } else {
                                        Utils.loge("Can not set value. metricVehicleDataModelMap does not contain key : " + newValue.getName());
                                    }
                                }
                                , getDefaultErrorHandler())
        );

    }

    /**
     * Logs the error and prints its stack trace. The stream it handles has already ended by the Rx
     * error contract.
     */
    private Consumer<? super Throwable> getDefaultErrorHandler() {
        return throwable -> {
            Utils.loge("Error : " + throwable);
            throwable.printStackTrace();
        };
    }

    /**
     * Each list also updates the model of writable characteristic names, as a side effect.
     */
    private Observable<List<CMBTCharacteristic>> getAllCMBTCharacteristics() {
        return getAllFor(CMBTCharacteristic.class)
                .doOnNext(it -> populateWriteModel(it));
    }

    /**
     * getData must already return a list, because it is changed in place. Names that are already
     * present are not added again.
     */
    private void populateWriteModel(List<CMBTCharacteristic> characteristics) {
        List<String> canWriteList = writableBluetoothCharacteristicModel.getData();
        for (CMBTCharacteristic cmbtCharacteristic : characteristics) {
            if (cmbtCharacteristic.getAccessType() ==
                    CMBTProperty.CMAccessType.CMAccessTypeReadWrite ||
                    cmbtCharacteristic.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeWriteOnly) {
                String name = cmbtCharacteristic.getName();
                if (!canWriteList.contains(name)) {
                    canWriteList.add(name);
                }
            }
        }
        writableBluetoothCharacteristicModel.setData(canWriteList);
    }

    /**
     * Converts each characteristic list. A unit that cannot be mapped ends the stream with an
     * error.
     */
    public Observable<List<Characteristic>> getAllCharacteristics() {
        Utils.logd("getAllCharacteristics called");
        return getAllCMBTCharacteristics()
                .map(cmbtCharacteristicList -> {
                    List<Characteristic> characteristics = new ArrayList<>();
                    for (CMBTCharacteristic cmbtCharacteristic : cmbtCharacteristicList) {
                        characteristics.add(toCharacteristic(cmbtCharacteristic));
                    }
                    return characteristics;
                })
                .doOnNext(characteristicList -> Utils.logd("getAllCharacteristics " + characteristicList));
    }

    public Observable<List<CMBTDiagnostic>> getAllDiagnostics() {
        Utils.logd("getAllDiagnostics called");
        return getAllFor(CMBTDiagnostic.class)
                .doOnNext(diagnostic -> Utils.logd("getAllDiagnostics " + diagnostic));
    }

    public Observable<Boolean> hasDiagnostics() {
        Utils.logd("hasDiagnostics called");
        return hasProperties(CMBTDiagnostic.class)
                .doOnNext(it -> Utils.logd("hasDiagnostics " + it));
    }

    /**
     * getService is not limited to one item, so each service it emits performs the write once
     * more. The listener's acknowledgement or CMBTError is forwarded to the caller.
     */
    public Observable<Boolean> writeValue(long value, CMBTCharacteristic cmbtCharacteristic) {
        return
                cmbtAccess.getService()
                        .doOnNext(it -> Utils.logd("Lights 210"))
                        .flatMap(service -> {
                            Utils.logd("Lights 211");
                            return WrappedCallUtility.<Boolean>callAndWrapListener(e -> {
                                Utils.logd("Lights 212");
                                service.updateCharacteristic(cmbtCharacteristic, value, new CMBTListenerWithError<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Utils.logd("Lights 213");
                                        e.onNext(aBoolean);
                                    }

                                    @Override
                                    public void onError(CMBTError cmbtError) {
                                        Utils.logd("Lights 212E");
                                        e.onError(cmbtError);
                                    }
                                });
                            });
                        })
                        .doOnNext(it -> Utils.logd("Lights 220"));
    }


    /**
     * The inner service subscription belongs to disposables, so it ends when those are disposed on
     * a drop. The emitter itself never completes.
     */
    public Observable<String[]> getCurrentUpdateDetails() {
        return Observable.create(emitter ->
                disposables.add(cmbtAccess.getService()
                        .subscribe(service -> service.getNextUpdateDetails(modulePart -> emitter.onNext(modulePart))))
        );
    }

    public com.valberex.architecture.component.shared.observable.Observable getObs(Metric metric) {
        return StandinUtils.rxToObs(get(metric));
    }

    /**
     * Emits the same model instance on every map emission that contains the metric. A new
     * subscriber receives it at once, because the subject replays the current map.
     */
    public Observable<VehicleDataModel> get(Metric metric) {
        return getAllMetricMap()
                .filter(it -> it.get(metric) != null)
                .map(it -> it.get(metric));
    }


    public void setup() {

    }

    /**
     * Receives discovered modules, and notices that the module list was cleared, from
     * setScanListener.
     */
    public interface LeScanCallbackDummy {
        void onLeScan(CMBTModule device);

        void clearList();
    }

    /**
     * startUpdate calls the first three methods one after another. This class fills in only the
     * percent and the error message; the other arguments are empty or zero. onDfuCompleted is
     * called only after the reconnect-and-delay wait.
     */
    public interface DfuProgressListener {

        void onDeviceConnecting();

        void onDfuProcessStarting();

        void onDfuProcessStarted();

        void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

        void onError(String deviceAddress, int error, int errorType, String message);

        void onDfuCompleted(String deviceAddress);
    }
}
