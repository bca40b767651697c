/*
 * Keeps a single lazily created instance of VehicleConfigModel for the whole process and fills its
 * cmbtWrapper from CMBTWrapper_'s own instance. getInstance_ stores the application context, so a
 * passed Activity is not retained. Later calls return the same object and ignore the context they
 * pass.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleConfigModel_
    extends VehicleConfigModel
{

    private static VehicleConfigModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private VehicleConfigModel_(Context context) {
        context_ = context;
    }

    private VehicleConfigModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleConfigModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view notifier while this bean is built, and restores it at the
            // end, so nothing registers with a notifier belonging to a view being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleConfigModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
    }

}
