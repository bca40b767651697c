/*
 * Builds a DashFragmentAnimator bound to a Context. Its activity and mainActivity fields come from
 * that Context, and its slidingUpViewHolder field is set once a content view exists. Construction
 * registers the object with the OnViewChangedNotifier that is current at that moment, and that
 * notifier later calls onViewChanged.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashFragmentAnimator_
        extends DashFragmentAnimator
        implements OnViewChangedListener {

    private Context context_;
    private Object rootFragment_;

    private DashFragmentAnimator_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private DashFragmentAnimator_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DashFragmentAnimator_ getInstance_(Context context) {
        return new DashFragmentAnimator_(context);
    }

    public static DashFragmentAnimator_ getInstance_(Context context, Object rootFragment) {
        return new DashFragmentAnimator_(context, rootFragment);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A Context of another type leaves the field null and only logs a warning.
        if (context_ instanceof AppCompatActivity) {
            this.activity = ((AppCompatActivity) context_);
        } else {
            Log.w("DashFragmentAnimator_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext AppCompatActivity won't be populated");
        }
        if (context_ instanceof MainActivity) {
            this.mainActivity = ((MainActivity) context_);
        } else {
            Log.w("DashFragmentAnimator_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Points the fields at a new Context; init_ also registers this object with the current
     * notifier again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the host's content view is set; the field is null if the layout has no view
        // with that id.
        slidingUpViewHolder = hasViews.internalFindViewById(R.id.slidingUpViewHolder);
    }
}
