/*
 * Nordic DFU background service subclass; returning null from getNotificationTarget leaves the DFU
 * notification without a target Activity.
 */
package com.valberex.bluetooth.library;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
}
