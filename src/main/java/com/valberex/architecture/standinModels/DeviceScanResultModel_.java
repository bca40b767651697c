/*
 * Builds one DeviceScanResultModel_ lazily on the application context and links it to the shared
 * CMBTWrapper_ instance before starting it. Later calls return the cached instance.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceScanResultModel_
    extends DeviceScanResultModel
{

    private Context context_;
    private Object rootFragment_;
    private static DeviceScanResultModel_ instance_;

    private DeviceScanResultModel_(Context context) {
        context_ = context;
    }

    private DeviceScanResultModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DeviceScanResultModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeviceScanResultModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The inherited cmbtWrapper field is set from the CMBTWrapper_ singleton for the same
        // context, so it is already present when afterInject runs.
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        afterInject();
    }

}
