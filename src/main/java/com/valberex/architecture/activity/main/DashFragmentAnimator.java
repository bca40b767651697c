/*
 * Slides the fragment tagged DASHBOARD_FRAGMENT_TAG up into view and back down over 500 ms, moving
 * it by the R.dimen.center_circle_height_width distance. show() makes the fragment visible before
 * its animation starts. hide() animates first and hides the fragment only after the delay, so the
 * view stays on screen while it slides. A visible flag drops a repeated call in the same
 * direction. The activity, mainActivity and slidingUpViewHolder fields must be set before either
 * method runs.
 */
package com.valberex.architecture.activity.main;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;

import java.util.Objects;

class DashFragmentAnimator {
    interface AnimationListener {
        void onAnimationFinish();
    }

    /**
     * Made clickable at the end of show and unclickable at the end of hide.
     */
    View slidingUpViewHolder;

    AppCompatActivity activity;

    MainActivity mainActivity;

    /**
     * Starts true, so show() does nothing until hide() has run once.
     */
    private boolean visible = true;
    private final static int ANIMATION_DURATION_MILLIS = 500;

    void show() {
        show(null);
    }

    void hide() {
        hide(null);
    }

    private void show(AnimationListener listener) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DASHBOARD_FRAGMENT_TAG");
        if (fragment == null) return;
        if (visible) return;

        // The flag flips at once, not when the animation ends, so a call in the other direction
        // during a slide is accepted and starts its own animation.
        visible = true;

        mainActivity.getSupportFragmentManager()
                .beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss();
        // Starts the container offset downward by the dimension and moves it back to its place, so
        // it rises from below.
        Animation animation = new TranslateAnimation(0, 0, mainActivity.getResources().getDimension(R.dimen.center_circle_height_width), 0);
        animation.setDuration(ANIMATION_DURATION_MILLIS);
        animation.setInterpolator(new DecelerateInterpolator());
        ((View) Objects.requireNonNull(fragment.getView()).getParent()).startAnimation(animation);
        // The delay equals the animation length, so the callback runs about when the slide ends.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            slidingUpViewHolder.setClickable(true);
            if (listener != null) listener.onAnimationFinish();
        }, ANIMATION_DURATION_MILLIS);
    }

    private void hide(AnimationListener listener) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("DASHBOARD_FRAGMENT_TAG");
        if (fragment == null) return;
        if (!visible) return;

        visible = false;

        Animation animation = new TranslateAnimation(0, 0, 0, mainActivity.getResources().getDimension(R.dimen.center_circle_height_width));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(ANIMATION_DURATION_MILLIS);
        ((View) Objects.requireNonNull(fragment.getView()).getParent()).startAnimation(animation);

        Handler handler = new Handler();
        // The hide transaction waits until the slide-down ends; hiding at once would make the view
        // vanish before it moves.
        handler.postDelayed(() -> {
            mainActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss();
            slidingUpViewHolder.setClickable(false);
            if (listener != null) listener.onAnimationFinish();
        }, ANIMATION_DURATION_MILLIS);
    }
}
