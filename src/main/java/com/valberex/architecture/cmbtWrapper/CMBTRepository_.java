/*
 * Keeps one shared CMBTRepository per process, built from the application context. init_ links it
 * to the shared CMBTAccess_ instance, which every fetch in the repository goes through, so it is
 * ready before callers receive it.
 */
package com.valberex.architecture.cmbtWrapper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTRepository_
        extends CMBTRepository {

    private static CMBTRepository_ instance_;

    private android.content.Context context_;
    private java.lang.Object rootFragment_;

    private CMBTRepository_(android.content.Context context) {
        context_ = context;
    }

    private CMBTRepository_(android.content.Context context, java.lang.Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTRepository_ getInstance_(android.content.Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CMBTRepository_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Uses the same context, so this is the single CMBTAccess_ that other callers of
        // getInstance_ receive.
        cmbtAccess = CMBTAccess_.getInstance_(context_);
    }

}
