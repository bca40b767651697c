/*
 * Supplies one process-wide FollowLocationModel, created lazily on the first request and tied to
 * the application context rather than the caller's.
 */
package com.valberex.architecture.component.map.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowLocationModel_
    extends FollowLocationModel
{

    private Context context_;
    private Object rootFragment_;
    private static FollowLocationModel_ instance_;

    private FollowLocationModel_(Context context) {
        context_ = context;
    }

    private FollowLocationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call uses its context argument; every later call returns the stored instance
     * whatever context it passes.
     */
    public static FollowLocationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction runs with no current view notifier, and the caller's notifier is put
            // back afterwards, so nothing built here registers with a view.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FollowLocationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() { }

}
