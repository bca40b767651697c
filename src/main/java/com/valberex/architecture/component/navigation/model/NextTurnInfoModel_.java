/*
 * Supplies a single process-wide NextTurnInfoModel_, created lazily on the application context. On
 * the first getInstance_ call, the current view-change notifier is replaced with null, the
 * instance is built and init_ runs, and then the previous notifier is restored.
 */
package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NextTurnInfoModel_
    extends NextTurnInfoModel
{


    private Context context_;
    private Object rootFragment_;

    private static NextTurnInfoModel_ instance_;

    private NextTurnInfoModel_(Context context) {
        context_ = context;
    }

    private NextTurnInfoModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NextTurnInfoModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the stored static instance does not hold on to an
            // activity.
            instance_ = new NextTurnInfoModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
