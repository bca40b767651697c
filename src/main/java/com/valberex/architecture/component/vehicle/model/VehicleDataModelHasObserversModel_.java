/*
 * Provides one process-wide VehicleDataModelHasObserversModel, created on the first getInstance_
 * call with the application context. Construction runs with the view-change notifier cleared, and
 * the notifier is restored afterwards. Later calls return the stored instance.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class VehicleDataModelHasObserversModel_ extends VehicleDataModelHasObserversModel {

    private Context context_;
    private Object rootFragment_;
    private static VehicleDataModelHasObserversModel_ instance_;

    private VehicleDataModelHasObserversModel_(Context context) {
        context_ = context;
    }

    private VehicleDataModelHasObserversModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleDataModelHasObserversModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleDataModelHasObserversModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Must be assigned before afterInject, which subscribes through cmbtWrapper straight away.
        // It is taken from the application context stored on this instance, not from the caller's
        // context.
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        afterInject();
    }

}
