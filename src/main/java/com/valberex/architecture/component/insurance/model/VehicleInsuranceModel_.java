/*
 * Supplies the single shared VehicleInsuranceModel instance, wiring its header helper, request
 * queue handler, user vehicle model and purchase-flag model from their own shared instances.
 */
package com.valberex.architecture.component.insurance.model;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleInsuranceModel_
        extends VehicleInsuranceModel {
    private static VehicleInsuranceModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private VehicleInsuranceModel_(Context context) {
        context_ = context;
    }

    private VehicleInsuranceModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The instance is created once, on the first call, from the application context, and later
     * context arguments are ignored. The view-change notifier is cleared while the object is built
     * and restored afterwards.
     */
    public static VehicleInsuranceModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleInsuranceModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Each dependency comes from its own getInstance_, which may create it on demand. All four are
     * in place before afterInject runs.
     */
    private void init_() {
        headerHelper = HeaderHelper_.getInstance_(context_);
        volleyHandler = VolleyHandler_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        vehicleInsuranceBuyingInProgressModel = VehicleInsuranceBuyingInProgressModel_.getInstance_(context_);
        afterInject();
    }
}
