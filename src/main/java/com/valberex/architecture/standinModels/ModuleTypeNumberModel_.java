/*
 * Creates one ModuleTypeNumberModel_ on the first getInstance_ call, on the application context,
 * and returns that same instance on every later call.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleTypeNumberModel_
    extends ModuleTypeNumberModel
{

    private Context context_;
    private Object rootFragment_;
    private static ModuleTypeNumberModel_ instance_;

    private ModuleTypeNumberModel_(Context context) {
        context_ = context;
    }

    private ModuleTypeNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ModuleTypeNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is set aside during construction and restored
            // after afterInject has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleTypeNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Runs afterInject once, during the first getInstance_ call.
        afterInject();
    }

}
