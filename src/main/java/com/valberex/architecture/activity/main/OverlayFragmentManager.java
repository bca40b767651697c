/*
 * Keeps an overlay fragment, tagged OVERLAY_FRAGMENT_TAG, in R.id.fragmentContainer of the
 * MainActivity held in activity. show adds it with fade animations on a back stack entry named ""
 * and first pops any overlay already there. hide and fragmentIsShown find the overlay by the same
 * tag.
 */
package com.valberex.architecture.activity.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

import org.androidannotations.api.builder.FragmentBuilder;

public class OverlayFragmentManager {

    static final String OVERLAY_FRAGMENT_TAG = "com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG";

    MainActivity activity;

    public void show(Class<?> fragmentClass, FragmentBuilder builder) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG);
        // isInstance is false for null. An overlay of the same class that is not being removed is
        // left as it is, while one that is leaving is replaced.
        if (fragmentClass.isInstance(fragment) && !fragment.isRemoving()) {
            Utils.loge("Fragment already shown, not showing");
            return;
        }
        if (fragment != null) {
            // Pops back to and including the latest entry named "", the one each show adds, so the
            // old overlay leaves before the new one is added.
            activity.getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(R.id.fragmentContainer, (Fragment) builder.build(), OVERLAY_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    void hide() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG);

        if (fragment != null) {
            activity.getSupportFragmentManager().popBackStack("",FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    boolean fragmentIsShown() {
        // Stays true while a popped overlay is still on its way out, because a pop does not run at
        // once.
        return activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_FRAGMENT_TAG) != null;
    }
}
