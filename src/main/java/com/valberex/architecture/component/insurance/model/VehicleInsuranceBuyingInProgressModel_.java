/*
 * Supplies the single shared VehicleInsuranceBuyingInProgressModel instance. It has no
 * dependencies to wire, so initialisation only runs afterInject.
 */
package com.valberex.architecture.component.insurance.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleInsuranceBuyingInProgressModel_
        extends VehicleInsuranceBuyingInProgressModel {
    private static VehicleInsuranceBuyingInProgressModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private VehicleInsuranceBuyingInProgressModel_(Context context) {
        context_ = context;
    }

    private VehicleInsuranceBuyingInProgressModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Built lazily on the first call with the application context. Later calls return it
     * unchanged, whatever context they pass. The active view-change notifier is swapped for null
     * around construction and restored afterwards.
     */
    public static VehicleInsuranceBuyingInProgressModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleInsuranceBuyingInProgressModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        afterInject();
    }
}
