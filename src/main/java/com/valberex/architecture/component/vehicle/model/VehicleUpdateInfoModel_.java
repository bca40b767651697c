/*
 * Keeps a single VehicleUpdateInfoModel, created lazily with the application context so that it is
 * tied to no one activity. getInstance_ clears the view-change notifier while constructing it,
 * then restores the notifier. Each later call returns the stored instance, and init_ just invokes
 * afterInject.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleUpdateInfoModel_
    extends VehicleUpdateInfoModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleUpdateInfoModel_ instance_;

    private VehicleUpdateInfoModel_(Context context) {
        context_ = context;
    }

    private VehicleUpdateInfoModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleUpdateInfoModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleUpdateInfoModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        afterInject();
    }

}
