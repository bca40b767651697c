/*
 * Supplies a single, lazily created VehicleCloudDataModel for the process, built with the
 * application context. getInstance_ creates it on the first call, clearing the view-change
 * notifier during construction and restoring it afterwards. Every later call returns the same
 * object whatever context is passed, and init_ has nothing to set up.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleCloudDataModel_
    extends VehicleCloudDataModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleCloudDataModel_ instance_;

    private VehicleCloudDataModel_(Context context) {
        context_ = context;
    }

    private VehicleCloudDataModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleCloudDataModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleCloudDataModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
