/*
 * Supplies one process-wide UserMenuModel, created lazily on the first getInstance_ call and bound
 * to the application context.
 */
package com.valberex.architecture.component.menu.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserMenuModel_
    extends UserMenuModel
{

    private static UserMenuModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private UserMenuModel_(Context context) {
        context_ = context;
    }

    private UserMenuModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UserMenuModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity; any context passed in later calls is ignored.
            instance_ = new UserMenuModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
