/*
 * Runs a firmware update over Bluetooth with the Nordic DFU library and reports its progress as an
 * Observable of percentages. inject sets the context and logger, then registers this object as the
 * library's progress and log listener. update starts the DFU service and returns a new
 * PublishSubject that the listener callbacks feed. onProgressChanged pushes percents,
 * onDfuCompleted completes the subject, and onDfuAborted or onError fail it. Only one subject is
 * held at a time, so a new update replaces the stream that the callbacks reach.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;
import android.os.Build;

import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.DfuService;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.Injectable;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

import javax.inject.Inject;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUpdaterAccess implements DfuProgressListener, DfuLogListener, Injectable<AppComponent> {

    /**
     * Value passed to the initiator as the packet receipt notification setting and echoed in the
     * log.
     */
    private static final int PACKET_RECEIPT_NOTIFICATION = 4;

    @Inject
    CMBTLogger logger;

    @Inject
    Context context;

    /**
     * Null until update is first called; the progress, completion and error callbacks write to it,
     * so they rely on update having run before the DFU service reports.
     */
    private PublishSubject<Integer> progress;
    private String channelId;

    public DfuUpdaterAccess() {

    }

    @Override
    public void onLogEvent(String deviceAddress, int level, String message) {
        logger.debugExternal(level + " : onLogEvent: " + message);
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {

        logger.debugExternal("DFU: onDeviceConnecting: ");
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        logger.debugExternal("DFU: onDeviceConnected: " + deviceAddress);
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        logger.debugExternal("DFU: onDfuProcessStarting: ");
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        logger.debugExternal("DFU: onDfuProcessStarted: ");
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
        logger.debugExternal("DFU: onEnablingDfuMode: ");
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {

        logger.debugExternal("DFU: onProgressChanged: " + percent + "%");

        // Each percent is forwarded as it is received; as a PublishSubject, it does not replay
        // values sent before a subscriber attaches.
        progress.onNext(percent);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        logger.debugExternal("DFU: onFirmwareValidating: ");
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
        logger.debugExternal("DFU: onDeviceDisconnecting: ");
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        logger.debugExternal("DFU: Update onDeviceDisconnected: ");
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        logger.debugExternal("DFU: Step Completed " + 200);
        // Completion, an abort and onError each end the stream.
        progress.onComplete();
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        logger.debugExternal("DFU: onDfuAborted: ");
        progress.onError(new RuntimeException("DFU aborted"));
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        logger.debugExternal("onError: " + error + " type:" + errorType + " msg:" + message);
        // The library's message is wrapped twice, a RuntimeException inside a Throwable, so
        // subscribers find the text on the cause.
        progress.onError(new Throwable(new RuntimeException(message)));
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
        // Registration needs the injected context, so setup must follow component.inject.
        setup();
    }

    private void setup() {
        DfuServiceListenerHelper.registerProgressListener(context, this);
        DfuServiceListenerHelper.registerLogListener(context, this);
    }

    public Observable<Integer> updateFirmware(CMBTModule module, File firmware) {
        return update(module, firmware);
    }

    public Observable<Integer> update(CMBTModule module, File firmware) {

        boolean keepBond = true;
        // A new subject is made on every call, before the null check, so earlier subscribers stop
        // receiving callbacks from this point.
        progress = PublishSubject.create();
        // A missing module or address is thrown directly from this call rather than delivered
        // through the returned Observable.
        if (module == null || module.getAddress() == null) {
            RuntimeException runtimeException = new RuntimeException("Trying to update with null device "
                    + (module == null ? null : module.getAddress()));
            runtimeException.printStackTrace();
            throw runtimeException;
        }

        //create channel if necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }

        logger.debugExternal("Updating: " + firmware.getAbsolutePath() + " > " + firmware.length());
        final DfuServiceInitiator starter = new DfuServiceInitiator(module.getAddress())
                .setPacketsReceiptNotificationsEnabled(true)
                .setDisableNotification(true)
                .setForeground(false)
                .setPacketsReceiptNotificationsValue(PACKET_RECEIPT_NOTIFICATION)
                .setNumberOfRetries(3)
                .setKeepBond(keepBond);

        // Enable the experimental buttonless service in Secure DFU
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // The firmware file is handed to the initiator as the zip to flash.
        starter.setZip(firmware.getPath());

        starter.start(context, DfuService.class);

        logger.debugExternal("Update called by \n"
                + getClass().getName() + "\n"
                + "service = " + DfuService.class.getName() + "\n"
                + "context = " + context + "\n"
                + "packet receipt notification = " + PACKET_RECEIPT_NOTIFICATION + "\n"
                + "build typedebug\n"
                + "module : " + module);

        // Events reach the returned subject only through the callbacks, so a subscriber attaching
        // now receives whatever the service reports from then on.
        return progress;
    }

}
