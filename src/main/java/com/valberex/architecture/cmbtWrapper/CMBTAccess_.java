/*
 * Keeps one shared CMBTAccess per process, created on the first getInstance_ call from the
 * application context and returned to every later caller. init_ assigns nothing here, and the
 * stored context_ is not handed to the parent, so setContext is still required.
 */
package com.valberex.architecture.cmbtWrapper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTAccess_
        extends CMBTAccess {

    private static CMBTAccess_ instance_;

    private android.content.Context context_;
    private java.lang.Object rootFragment_;

    private CMBTAccess_(android.content.Context context) {
        context_ = context;
    }

    private CMBTAccess_(android.content.Context context, java.lang.Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTAccess_ getInstance_(android.content.Context context) {
        if (instance_ == null) {
            // Construction runs with no view-change notifier installed, and the previous one is
            // put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CMBTAccess_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {

    }

}
