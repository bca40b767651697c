/*
 * Screen fragment for user registration that creates a UserRegisteringFragment from chipId and
 * token and pairs it with a UserRegisteringView_, through three hooks it overrides from
 * SimpleViewFragment. The subclass UserRegisteringViewFragment_ fills both fields from the
 * fragment arguments before the parent's onCreate runs.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.user.fragment.UserRegisteringFragment;
import com.valberex.architecture.component.user.fragment.UserRegisteringFragment_;
import com.valberex.architecture.view.registering.UserRegisteringView_;

public class UserRegisteringViewFragment extends SimpleViewFragment<UserRegisteringFragment> {

    private static final String TAG_USER_REGISTERING_FRAGMENT = "com.valberex.architecture.fragment.UserRegisteringViewFragment.TAG_USER_REGISTERING_FRAGMENT";

    /**
     * Package-private so UserRegisteringViewFragment_ can assign it from the "chipId" argument;
     * stays null when that argument was never supplied.
     */
    String chipId;

    String token;

    @Override
    protected UserRegisteringFragment createMainFragment() {
        // Both fields pass to the inner fragment's builder unchanged, null included.
        return UserRegisteringFragment_.builder().chipId(chipId).token(token).build();
    }

    @Override
    protected View createView(Context context) {
        // The view receives the inherited fragment field.
        return UserRegisteringView_.build(getContext(), fragment);
    }

    @Override
    protected String getMainFragmentTag() {
        return TAG_USER_REGISTERING_FRAGMENT;
    }
}
