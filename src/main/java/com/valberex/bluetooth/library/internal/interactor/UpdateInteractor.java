/*
 * Runs a firmware update for a module as a chain of reactive steps, and reports progress along
 * with labels for the step in flight. startDeviceUpdate fetches the update request once and turns
 * its update order into one download-then-flash observable per recognised entry. It then runs
 * those steps strictly one after another. Two pieces of instance state tie the flow together:
 * numberOfSteps is set when the step list is built, and currentUpdateStep is reset to 0 and then
 * advanced as each step completes. getUpdateInfoStrings reads the same currentUpdateStep and
 * nextInfoSize subjects, so it reflects whatever update is running on this instance.
 */
package com.valberex.bluetooth.library.internal.interactor;

import android.util.Pair;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.swagger.client.model.VehicleUpdateRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UpdateInteractor implements Injectable<AppComponent> {
    @Inject
    UpdateRepository updateRepository;
    @Inject
    ConnectRepository connectRepository;
    @Inject
    ConfigRepository configRepository;
    @Inject
    CMBTLogger logger;

    /**
     * Holds the size text of the most recent download, e.g. "2048 bytes". It starts as "" so
     * getUpdateInfoStrings can emit before any download begins.
     */
    BehaviorSubject<String> nextInfoSize = BehaviorSubject.createDefault("");
    BehaviorSubject<String> updateName = BehaviorSubject.createDefault("Update");
    /**
     * Set from the prepared step list, which can be shorter than the update order because
     * unrecognised entries and null URLs are dropped.
     */
    private int numberOfSteps = 0;
    /**
     * Zero-based index of the step now running; it equals numberOfSteps once every step has
     * completed.
     */
    private BehaviorSubject<Integer> currentUpdateStep = BehaviorSubject.createDefault(0);

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    /**
     * Returns overall progress values for the whole update. The module must be non-null and have
     * an address, otherwise a RuntimeException is thrown at call time rather than through the
     * stream. Every overall progress value also invalidates the cached config for the module's
     * serial.
     */
    public Observable<Integer> startDeviceUpdate(CMBTModule module, boolean failWhenNoUpdate) {
        logger.debugExternal("Getting Update Info " + module);

        if (module == null || module.getAddress() == null) {
            RuntimeException e = new RuntimeException("Trying to startDeviceUpdate with null device "
                    + (module == null ? null : module.getAddress()));
            e.printStackTrace();
            throw e;
        }
        // Only the first update request is used. concatMapIterable and concatMap subscribe to each
        // step only after the previous one completes, and each completion advances
        // currentUpdateStep before the next step's values are mapped.
        return getUpdateInfo()
                .take(1)
                .flatMap(vehicleUpdate -> {
                    if (hasUpdate(vehicleUpdate)) {
                        return Observable.just(vehicleUpdate);
                    }
                    if (failWhenNoUpdate) {
                        return Observable.<VehicleUpdateRequest>error(new CMBTService.CMBTNoUpdateAvailableError());
                    }
                    logger.debugExternal("No updates available after reconnect");
                    // never() leaves the stream open without emitting or completing, so a caller
                    // that did not ask for a failure simply sees no progress.
                    return Observable.<VehicleUpdateRequest>never();
                })
                .map(vehicleUpdate -> prepareUpdateSteps(vehicleUpdate, module))
                .doOnNext(list -> {
                    logger.debugExternal("DFU UPDATE REQUEST count = " + list.size());
                    // Reset before any step runs, so a second update on the same instance starts
                    // counting from 0.
                    currentUpdateStep.onNext(0);
                    numberOfSteps = list.size();
                })
                .concatMapIterable(list -> list)
                .concatMap(step -> step.doOnComplete(() -> currentUpdateStep.onNext(currentUpdateStep.getValue() + 1)))
                .doOnNext(progress -> logger.debugExternal("DFU Step progress " + progress))
                .doOnComplete(() -> logger.debugExternal("DFU Step complete 100"))
                .switchMap(progress -> {
                    // A step reaching 100 that is not the last one is followed by -1 every 3 seconds, up to 20 times
                    if (progress == 100 && (progress != 100 || !lastStep(currentUpdateStep.getValue(), numberOfSteps))) {
                        // switchMap drops these -1 ticks as soon as the next step emits its first
                        // progress value. Example with 3 steps: step 0 reaching 100 has
                        // currentUpdateStep 0, lastStep(0, 3) is false, so the ticks start. The
                        // final step reaching 100 has currentUpdateStep 2, lastStep is true, so
                        // 100 passes through.
                        return Observable.interval(3, TimeUnit.SECONDS)
                                .take(20)
                                .map(aLong -> -1);
                    }
                    // Regular progress values, and 100 from the last step, pass through unchanged
                    // before being wrapped with the step count and index for
                    // ProgressCalcHelper.calcProgress.
                    return Observable.just(progress);
                })
                .map(progress -> new ProgressCalcHelper.UpdateProgressInfo(numberOfSteps, currentUpdateStep.getValue(), progress))
                .flatMap(ProgressCalcHelper.calcProgress(logger))
                .doOnNext(progress -> logger.debugExternal("DFU Overall progress " + progress))
                .doOnComplete(() -> logger.debugExternal("DFU Overall Complete"))
                .doOnNext(progress -> configRepository.invalidateConfig(module.getSerial()));
    }

    /**
     * Emits true or false for every update request getUpdateInfo produces, not only the first.
     */
    public Observable<Boolean> getUpdateAvailable() {
        return getUpdateInfo().map(this::hasUpdate);
    }


    /**
     * Looks up an update request for each device-info value the connection repository emits.
     */
    private Observable<VehicleUpdateRequest> getUpdateInfo() {
        return connectRepository.getDeviceInfo()
                .flatMap(deviceInfo -> updateRepository
                        .getUpdateInfo(deviceInfo));
    }

    /**
     * A null or an empty update order both mean there is no update.
     */
    private Boolean hasUpdate(VehicleUpdateRequest vehicleUpdateRequest) {
        return vehicleUpdateRequest.getUpdateOrder() != null &&
                !vehicleUpdateRequest.getUpdateOrder().isEmpty();
    }

    /**
     * Walks the update order and builds one step per entry whose tag is "BLE", "NRFBL" or "STM"
     * and whose URL is non-null, keeping the order. Example: order ["STM", "XYZ", "BLE"] with both
     * URLs set gives two steps, STM then BLE; "XYZ" is skipped.
     */
    private List<Observable<Integer>> prepareUpdateSteps(VehicleUpdateRequest vehicleUpdateRequest, CMBTModule module) {
        if (module == null || module.getAddress() == null) {
            RuntimeException e = new RuntimeException("Trying to prepareUpdateSteps with null device " + module.getAddress());
            e.printStackTrace();
            throw e;
        }

        List<Observable<Integer>> updateSteps = new ArrayList<>();
        for (String update : vehicleUpdateRequest.getUpdateOrder()) {
            if (update.equals("BLE") && vehicleUpdateRequest.getBleUpdateUrl() != null) {
                updateSteps.add(buildUpdateStep(vehicleUpdateRequest.getBleUpdateUrl(),
                        file -> updateRepository.updateFirmware(module, file)));
            } else if (update.equals("NRFBL") && vehicleUpdateRequest.getBleBootloaderUpdateUrl() != null) {
                updateSteps.add(buildUpdateStep(vehicleUpdateRequest.getBleBootloaderUpdateUrl(),
                        file -> updateRepository.updateFirmware(module, file)));
            } else if (update.equals("STM") && vehicleUpdateRequest.getStmUpdateUrl() != null) {
                updateSteps.add(buildUpdateStep(vehicleUpdateRequest.getStmUpdateUrl(),
                        file -> updateRepository.updateStm(module, vehicleUpdateRequest.getStmChecksum(), file)));
            }
        }
        return updateSteps;
    }

    /**
     * Downloads the file, publishes its size to nextInfoSize, then hands the file to nextStep,
     * whose progress values become this step's output. subscribeOn moves the download subscription
     * onto the io scheduler.
     */
    private Observable<Integer> buildUpdateStep(String updateUrl, Function<File, ObservableSource<Integer>> nextStep){
        return updateRepository.download(updateUrl)
                .doOnNext(new Consumer<Pair<Long, File>>() {
                    @Override
                    public void accept(Pair<Long, File> fileLongPair) throws Exception {
                        nextInfoSize.onNext(sizeToString(fileLongPair.first));
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(downloadPair -> downloadPair.second)
                .doOnNext(file -> logger.debugExternal("DFU Step download complete : " + file))
                .flatMap(nextStep);
    }

    /**
     * Example: 2048 gives "2048 bytes"; a null size gives "null bytes".
     */
    private String sizeToString(Long size) {
        return "" + size + " bytes";
    }


    /**
     * Emits [step name, file name of that step's URL, last download size] whenever the update
     * request, the current step or the size changes. Both subjects have defaults, so the first
     * array appears as soon as getUpdateInfo emits.
     */
    public Observable<String[]> getUpdateInfoStrings() {
        return Observable.combineLatest(getUpdateInfo(),
                currentUpdateStep,
                nextInfoSize,
                (vehicleUpdateRequest, updateStep, infoSize) ->
                        new String[]{getNextName(vehicleUpdateRequest, updateStep),
                                justFileName(getNextUrl(vehicleUpdateRequest, updateStep)),
                                infoSize});
    }

    /**
     * Keeps the text after the last "/" and before the first "?", e.g. "a/b/fw.zip?x=1" gives
     * "fw.zip"; a null URL gives "".
     */
    private String justFileName(String nextUrl) {
        if (nextUrl == null) {
            return "";
        }
        String[] split = nextUrl.split("/");
        String fileName = split[split.length - 1];
        return fileName.split("\\?")[0];
    }

    /**
     * Returns the order entry at updateStep, or "" once the index reaches the order size after the
     * last step completes.
     */
    private String getNextName(VehicleUpdateRequest vehicleUpdateRequest, Integer updateStep) {
        if (vehicleUpdateRequest.getUpdateOrder() != null &&
                updateStep < vehicleUpdateRequest.getUpdateOrder().size()) {
            return vehicleUpdateRequest.getUpdateOrder().get(updateStep);
        }
        return "";
    }

    /**
     * Picks the URL for the order entry at updateStep; an index equal to the order size (every
     * step done) gives "", and a larger index throws. Example: order ["BLE", "STM"] gives the BLE
     * URL at 0, the STM URL at 1 and "" at 2.
     */
    private String getNextUrl(VehicleUpdateRequest vehicleUpdateRequest, int updateStep) {
        if (vehicleUpdateRequest.getUpdateOrder() != null &&
                !vehicleUpdateRequest.getUpdateOrder().isEmpty()) {
            if (updateStep > vehicleUpdateRequest.getUpdateOrder().size()) {
                throw new RuntimeException("Update position can not be more than order size");
            }
            if (updateStep == vehicleUpdateRequest.getUpdateOrder().size()) {
                return "";
            }
            switch (vehicleUpdateRequest.getUpdateOrder().get(updateStep)) {
                case "BLE":
                    return vehicleUpdateRequest.getBleUpdateUrl();
                case "NRFBL":
                    return vehicleUpdateRequest.getNrfBlUpdateUrl();
                case "STM":
                    return vehicleUpdateRequest.getStmUpdateUrl();
                default:
                    return "";
            }
        }
        return "";
    }


    /**
     * True when currentStep is the final zero-based index, e.g. step 2 of 3.
     */
    private boolean lastStep(int currentStep, int stepCount) {
        return currentStep + 1 == stepCount;
    }


}
