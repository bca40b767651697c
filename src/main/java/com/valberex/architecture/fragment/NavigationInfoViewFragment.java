/*
 * Hosts a NavigationInfoFragment child that is added without a container, and builds the
 * navigation-info view around it. onCreate looks up or creates that child and passes the
 * destination argument to a new one. createView depends on the child reference that onCreate sets.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragment;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragment_;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.view.navigationinfo.NavigationInfoView_;

public class NavigationInfoViewFragment extends BaseDynamicThemeViewFragment {

    private static final String NAVIGATION_INFO_FRAGMENT_TAG = "com.valberex.architecture.fragment.NavigationInfoViewFragment.NAVIGATION_INFO_VIEW_FRAGMENT_TAG";

    /**
     * Assigned in onCreate and null until then.
     */
    private NavigationInfoFragment navigationInfoFragment;

    LatLng destinationLatLng;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Looking the child up by tag first reuses the instance the child fragment manager
        // restored after re-creation, instead of adding a duplicate.
        navigationInfoFragment = (NavigationInfoFragment) getChildFragmentManager().findFragmentByTag(NAVIGATION_INFO_FRAGMENT_TAG);
        if (navigationInfoFragment == null) {

            // destinationLatLng is used only when the child is new; a restored child keeps the
            // arguments it was created with.
            navigationInfoFragment = NavigationInfoFragment_.builder().destinationLatLng(destinationLatLng).build();
            // Added with a tag but no container, so the child is not placed in any view container.
            // The state-loss commit avoids an exception when state is already saved.
            getChildFragmentManager().beginTransaction()
                    .add(navigationInfoFragment, NAVIGATION_INFO_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected View createView(Context context) {
        return NavigationInfoView_.build(context, navigationInfoFragment);
    }
}
