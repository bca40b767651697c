/*
 * Builds the settings screen from a SettingsFragment created through its builder.
 * SimpleViewFragment adds it under SETTINGS_FRAGMENT_TAG, and createView hands it to
 * MainSettingsView_. The profile and display screens each build a new fragment and pass it to
 * showSecondaryFragment, which slides it into the secondary container under one shared tag.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsFragment_;
import com.valberex.architecture.component.settings.fragment.SettingsFragment;
import com.valberex.architecture.component.settings.fragment.SettingsFragment_;
import com.valberex.architecture.component.user.fragment.UserProfileSettingsFragment_;
import com.valberex.architecture.view.settings.MainSettingsView_;

/**
 * Settings overlay: hosts a SettingsFragment as its main fragment, shown through MainSettingsView_,
 * and opens the profile and display settings on top of it. Back closes an open sub-screen first.
 */
public class SettingsViewFragment extends SimpleViewFragment<SettingsFragment> {

    /**
     * The full class path in each tag keeps it distinct from the tags of other fragments in the
     * child manager.
     */
    private static final String SETTINGS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SettingsViewFragment.SETTINGS_FRAGMENT_TAG";
    /**
     * Both sub-screens share this tag, so an open profile screen also blocks opening the display
     * screen, and the reverse.
     */
    private static final String SECONDARY_FRAGMENT_TAG = "com.valberex.architecture.fragment.SettingsViewFragment.SECONDARY_FRAGMENT_TAG";

    @Override
    protected String getMainFragmentTag() {
        return SETTINGS_FRAGMENT_TAG;
    }

    @Override
    protected SettingsFragment createMainFragment() {
        return SettingsFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        // Uses fragment, which SimpleViewFragment.onCreate sets, so the view can only be built
        // after onCreate.
        return MainSettingsView_.build(getContext(), fragment);
    }

    public void showUserProfileSettingsViewFragment() {
        // The fragment is always built, but it is discarded when a sub-screen is already open.
        showSecondaryFragment(UserProfileSettingsFragment_.builder().build());
    }

    public void showNavigationSettingsViewFragment() {
        showSecondaryFragment(DisplaySettingsFragment_.builder().build());
    }

    /**
     * One sub-screen at a time, on the back stack so that back removes it.
     */
    private void showSecondaryFragment(Fragment secondaryFragment) {
        // Popping the back stack removes the tagged fragment, so after back the next call opens a
        // screen again.
        if (isFragmentWithTagAdded(SECONDARY_FRAGMENT_TAG)) {
            return;
        }
        // The first two animations play on this add and the last two on the pop. Committing with
        // state loss allowed lets this run after the state is saved, at the cost of the change
        // possibly not being restored.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_left)
                .add(R.id.settingsSecondaryFragmentContainer, secondaryFragment, SECONDARY_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }
}
