/*
 * Wraps the steps of a device update: fetching update info from the config API, downloading the
 * file, and flashing it either through the firmware updater directly or through the checksum-first
 * path in updateStm. Each method returns the underlying stream with logging attached, and nothing
 * runs until the caller subscribes. inject must run first so that the injected fields are set,
 * including the Android Context used for downloads.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.content.Context;
import android.util.Pair;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccess;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccess;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.CMInternalConstants;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.types.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.swagger.client.model.VehicleUpdateRequest;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class UpdateRepository implements Injectable<AppComponent> {

    @Inject
    CMBTAccess cmbtAccess;

    @Inject
    DfuUpdaterAccess updater;

    @Inject
    CMBTLogger logger;

    @Inject
    UpdateFileAccess downloader;

    @Inject
    ConfigApiAccess configApiAccess;

    @Inject
    Context context;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public Observable<Pair<Long, File>> download(String url) {
        // subscribeOn moves the download work to the io scheduler. Each emission is logged with
        // its Long first value before it reaches the caller.
        return downloader.download(url, context)
                .subscribeOn(Schedulers.io())
                .doOnNext(longFileResult -> logger.debugExternal("accept: download " + longFileResult.first));
    }

    public ObservableSource<Integer> updateFirmware(CMBTModule deviceLite, File result) {
        logger.debugExternal("get updateFirmware");

        return updater.updateFirmware(deviceLite, result)
                .doOnNext(step -> logger.debugExternal("DFU Update step " + step))
                .doOnComplete(() -> logger.debugExternal("DFU step complete 300"));
    }

    public ObservableSource<Integer> updateStm(CMBTModule connectedModule, String checksum, File download) {
        logger.debugExternal("updateStm");
        // The order is fixed: connect, wait 2 s, write the checksum, wait 1 s, then run the
        // update. Each value that connect emits leads to its own checksum write and update. The
        // delays run on RxJava's computation scheduler by default, so later steps continue on that
        // scheduler.
        return cmbtAccess.connect(connectedModule)
                .doOnNext(b -> logger.infoExternal("Connected, Writing STM Checksum"))
                .delay(2, TimeUnit.SECONDS)
                .flatMap(b -> setStmChecksum(checksum))
                .doOnNext(b -> logger.infoExternal("Checksum written, continuing update"))
                .delay(1, TimeUnit.SECONDS)
                .flatMap(bs -> updater.update(connectedModule, download));
    }

    private ObservableSource<byte[]> setStmChecksum(String checksum) {

        logger.debugExternal("setStmChecksum");
        // The checksum is expanded by Util.getFullChecksum, converted from hex to bytes, and
        // written to the checksum characteristic as a single WRITE.
        return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, UUID.fromString(CMInternalConstants.UUID_CHECKSUM_CHARACTERISTIC),
                Util.hexStringToByteArray(Util.getFullChecksum(checksum)), CMBTAccess.OperationType.WRITE, true);
    }

    public Observable<VehicleUpdateRequest> getUpdateInfo(DeviceInfo deviceInfo) {
        return configApiAccess.getUpdateInfo(deviceInfo);
    }

}
