/*
 * Creates one SessionModel on the first request, bound to the application context, and returns
 * that same object afterwards.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionModel_
        extends SessionModel {

    /**
     * Copied into the inherited context field by init_ once the constructor has run.
     */
    private Context context_;
    /**
     * Never set through getInstance_, which uses the one-argument constructor.
     */
    private Object rootFragment_;

    private SessionModel_(Context context) {
        super();
        context_ = context;
    }

    private SessionModel_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SessionModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detach the current view notifier while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Builds with the application context so the shared model keeps no reference to a
            // short-lived activity.
            instance_ = new SessionModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static SessionModel_ instance_;

    private void init_() {
        context = context_;
    }
}
