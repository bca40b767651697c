/*
 * Login screen that hosts a LoginFragment through SimpleViewFragment and can overlay a
 * password-recovery fragment in a secondary container. Once views are bound, afterViews starts the
 * welcome activity's logo animation and copies the optional prefilled email and password into the
 * fields. showUserPasswordRecoveryFragment pushes the recovery fragment onto the child back stack,
 * and hideUserPasswordRecoveryFragment pops it.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.welcome.WelcomeActivity;
import com.valberex.architecture.component.user.login.fragment.LoginFragment;
import com.valberex.architecture.component.user.login.fragment.LoginFragment_;
import com.valberex.architecture.view.login.LoginView_;

import java.util.Objects;

public class LoginViewFragment extends SimpleViewFragment<LoginFragment> {

    private static final String LOGIN_FRAGMENT_TAG = "com.valberex.architecture.fragment.LoginViewFragment.LOGIN_FRAGMENT_TAG";
    private static final String PASSWORD_RECOVERY_FRAGMENT_TAG = "com.valberex.architecture.fragment.LoginViewFragment.PASSWORD_RECOVERY_FRAGMENT_TAG";

    /**
     * Filled from fragment arguments during onCreate; stays null when the argument was not
     * supplied.
     */
    String prefillEmail;

    String prefillPass;

    /**
     * These view fields are bound after the view is created and cleared when it is destroyed, so
     * they are valid only between those points.
     */
    View ivLogo;

    EditText etPassword;

    EditText etEmail;

    @Override
    protected String getMainFragmentTag() {
        return LOGIN_FRAGMENT_TAG;
    }

    @Override
    protected LoginFragment createMainFragment() {
        return LoginFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        return LoginView_.build(getContext(), fragment);
    }

    /**
     * Runs after the views are looked up. It casts the host to WelcomeActivity, so it throws if
     * the fragment is detached or hosted by another activity.
     */
    void afterViews() {
        ((WelcomeActivity) Objects.requireNonNull(getActivity())).startLogoAnimation(ivLogo);

        // A field is overwritten only when Utils.notNullNotEmpty accepts the value; otherwise its
        // current text is left alone.
        if (Utils.notNullNotEmpty(prefillEmail)) {
            etEmail.setText(prefillEmail);
        }

        if (Utils.notNullNotEmpty(prefillPass)) {
            etPassword.setText(prefillPass);
        }
    }

    public void showUserPasswordRecoveryFragment() {
        // Prevents a second recovery fragment from being stacked when this is called again while
        // one is showing.
        if (isFragmentWithTagAdded(PASSWORD_RECOVERY_FRAGMENT_TAG)) {
            return;
        }

        // The four fade resources cover enter, exit, pop-enter and pop-exit, so the overlay also
        // fades out when popped. addToBackStack lets hideUserPasswordRecoveryFragment undo the
        // add. commitAllowingStateLoss avoids an exception after state was saved, at the risk of
        // losing this change.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.vf_fade_in, R.anim.vf_fade_out,
                        R.anim.vf_fade_in, R.anim.vf_fade_out)
                .add(R.id.loginViewSecondaryFragmentContainer,
                        UserPasswordRecoveryViewFragment_.builder().build(),
                        PASSWORD_RECOVERY_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    public void hideUserPasswordRecoveryFragment() {
        // Pops the most recent child back-stack entry, which is the recovery fragment only while
        // it is the last one pushed; an empty stack leaves nothing to pop.
        getChildFragmentManager().popBackStack();
    }
}
