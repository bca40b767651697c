/*
 * Builds an OverlayFragmentManager for a Context. Its activity field is filled when that Context
 * is a MainActivity; otherwise the field stays null and a warning is logged. rebind repeats that
 * step for a new Context.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.Log;

public final class OverlayFragmentManager_
        extends OverlayFragmentManager {

    private Context context_;
    private Object rootFragment_;

    private OverlayFragmentManager_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private OverlayFragmentManager_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OverlayFragmentManager_ getInstance_(Context context) {
        return new OverlayFragmentManager_(context);
    }

    /**
     * Each call builds a new instance; the root fragment is only stored.
     */
    public static OverlayFragmentManager_ getInstance_(Context context, Object rootFragment) {
        return new OverlayFragmentManager_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            this.activity = ((MainActivity) context_);
        } else {
            Log.w("OverlayFragmentManager_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
