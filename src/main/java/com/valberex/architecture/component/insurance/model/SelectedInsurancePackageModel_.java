/*
 * Supplies the single shared SelectedInsurancePackageModel instance and wires its
 * vehicleInsuranceModel dependency before afterInject runs.
 */
package com.valberex.architecture.component.insurance.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedInsurancePackageModel_
        extends SelectedInsurancePackageModel {
    private static SelectedInsurancePackageModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SelectedInsurancePackageModel_(Context context) {
        context_ = context;
    }

    private SelectedInsurancePackageModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Creates the instance on the first call only, using the application context. Later calls
     * return the same object and ignore their context argument. The current view-change notifier
     * is replaced by null during construction and put back afterwards, so nothing done in this
     * setup is attached to it.
     */
    public static SelectedInsurancePackageModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SelectedInsurancePackageModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Assigned before afterInject, so the field is not null when that hook runs.
        vehicleInsuranceModel = VehicleInsuranceModel_.getInstance_(context_);
        afterInject();
    }
}
