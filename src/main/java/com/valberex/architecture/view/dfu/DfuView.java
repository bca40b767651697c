/*
 * Implements the DFU presenter callbacks on a BaseView, but each callback body is empty, so device
 * info, start, starting, completion and progress updates change nothing on screen.
 */
package com.valberex.architecture.view.dfu;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment.DfuPresenter;
import com.valberex.architecture.view.BaseView;

public class DfuView extends BaseView implements DfuPresenter {

    /**
     * Context and AttributeSet constructor, the form the framework calls when this view is
     * inflated from a layout.
     */
    public DfuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showDeviceInfo(String deviceName, String deviceAddress) {

    }

    @Override
    public void showDfuStarted() {

    }

    @Override
    public void showDfuCompleted() {

    }

    @Override
    public void showDfuStarting() {

    }

    @Override
    public void setDfuProgress(int progress) {

    }
}
