/*
 * Creates one UpdateInProgressModel_ on the first getInstance_ call, bound to the application
 * context, and returns that cached instance afterwards.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateInProgressModel_
    extends UpdateInProgressModel
{

    private Context context_;
    private Object rootFragment_;
    private static UpdateInProgressModel_ instance_;

    private UpdateInProgressModel_(Context context) {
        context_ = context;
    }

    private UpdateInProgressModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UpdateInProgressModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is cleared during construction and restored once
            // afterInject has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UpdateInProgressModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject runs once, during the first getInstance_ call.
        afterInject();
    }

}
