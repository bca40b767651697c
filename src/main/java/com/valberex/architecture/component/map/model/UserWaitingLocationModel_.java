/*
 * Supplies one process-wide UserWaitingLocationModel, created lazily on the first request and tied
 * to the application context rather than the caller's.
 */
package com.valberex.architecture.component.map.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserWaitingLocationModel_
    extends UserWaitingLocationModel
{

    private Context context_;
    private Object rootFragment_;
    private static UserWaitingLocationModel_ instance_;

    private UserWaitingLocationModel_(Context context) {
        context_ = context;
    }

    private UserWaitingLocationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call uses its context argument; every later call returns the stored instance
     * regardless of the context passed in.
     */
    public static UserWaitingLocationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction runs with no current view notifier, and the caller's notifier is
            // restored afterwards, so nothing built here registers with a view.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserWaitingLocationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() { }

}
