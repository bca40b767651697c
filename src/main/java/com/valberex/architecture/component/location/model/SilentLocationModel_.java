/*
 * Supplies the single shared SilentLocationModel instance, wired to the shared LocationModel so
 * both see the same location updates.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SilentLocationModel_
        extends SilentLocationModel {
    private static SilentLocationModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private SilentLocationModel_(Context context) {
        context_ = context;
    }

    private SilentLocationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Created once, on the first call, from the application context. Later calls ignore their
     * context and return the same object. The view-change notifier is cleared around construction
     * and restored afterwards.
     */
    public static SilentLocationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SilentLocationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * locationModel is assigned first, because createBindings dereferences it to add a listener.
     */
    private void init_() {
        locationModel = LocationModel_.getInstance_(context_);
        afterInject();
    }
}
