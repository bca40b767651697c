/*
 * Lazily creates a single FaqModel_ tied to the application context, then returns that same
 * instance on every later call.
 */
package com.valberex.architecture.component.support.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqModel_
        extends FaqModel
{
    private Context context;
    private Object rootFragment;

    private static FaqModel_ instance_;

    private FaqModel_(Context context) {
        this.context = context;
    }

    private FaqModel_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static FaqModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is detached while the instance is built and init_ runs, then
            // the previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the static instance never holds an activity;
            // later calls ignore their context argument.
            instance_ = new FaqModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
