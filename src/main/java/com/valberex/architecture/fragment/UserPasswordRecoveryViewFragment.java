/*
 * Fills in the hooks of SimpleViewFragment: a constant tag, a factory that makes the recovery
 * fragment through its builder, and a view built from the context and the inherited fragment
 * field.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryFragment;
import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryFragment_;
import com.valberex.architecture.view.passwordrecovery.UserPasswordRecoveryView_;

/**
 * Hosts a UserPasswordRecoveryFragment as its main fragment and shows it through
 * UserPasswordRecoveryView_.
 */
public class UserPasswordRecoveryViewFragment extends SimpleViewFragment<UserPasswordRecoveryFragment> {

    /**
     * Constant, so getMainFragmentTag returns the same tag on every call.
     */
    private static final String USER_PASSWORD_RECOVERY_FRAGMENT_TAG = "com.valberex.architecture.fragment.UserPasswordRecoveryViewFragment.USER_PASSWORD_RECOVERY_FRAGMENT_TAG";

    @Override
    protected String getMainFragmentTag() {
        return USER_PASSWORD_RECOVERY_FRAGMENT_TAG;
    }

    @Override
    protected UserPasswordRecoveryFragment createMainFragment() {
        // Building through the builder yields the subclass, so its lifecycle hooks run; no
        // arguments are set on it.
        return UserPasswordRecoveryFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        return UserPasswordRecoveryView_.build(getContext(), fragment);
    }
}
