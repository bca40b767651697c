/*
 * Login screen view that turns button taps and keyboard actions into calls on the
 * LoginViewListener it is given, and lets the presenter side fill the fields, switch between
 * progress and completion states, and show errors. The widget fields are assigned by LoginView_
 * after its layout is inflated, so they are null in the constructor and usable from afterViews on.
 * Both login paths pass e-mail and password to onLoginClicked only when Utils.isEmailValid accepts
 * the e-mail; the password is never checked here.
 */
package com.valberex.architecture.view.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.login.fragment.LoginViewListener;
import com.valberex.architecture.component.user.login.fragment.LoginViewPresenter;
import com.valberex.architecture.view.BaseView;

public class LoginView extends BaseView implements LoginViewPresenter
{
    /**
     * Package-private and not final because LoginView_ assigns these by id from the view_login
     * layout.
     */
    EditText etPassword;
    EditText etEmail;
    ViewFlipper progressViewFlipper;
    View loginForm;
    Button bFacebookSignIn;
    Button bStravaSignIn;

    private final LoginViewListener listener;

    public LoginView(Context context, LoginViewListener listener)
    {
        super(context);
        this.listener = listener;
    }

    /**
     * A false strava_enabled or facebook_enabled resource hides the button with GONE, so it takes
     * no layout space either.
     */
    @Override
    public void afterViews()
    {
        bStravaSignIn.setVisibility(getResources().getBoolean(R.bool.strava_enabled) ? VISIBLE : GONE);
        bFacebookSignIn.setVisibility(getResources().getBoolean(R.bool.facebook_enabled) ? VISIBLE : GONE);
    }

    void bCreateAccountClicked()
    {
        listener.createAccountClicked();
    }

    void bForgotPasswordClicked()
    {
        listener.forgotPasswordClicked();
    }

    void bFacebookSignInClicked()
    {
        listener.facebookSignInClicked();
    }

    void bStravaSignInClicked()
    {
        listener.stravaSignInClicked();
    }

    /**
     * An e-mail that fails validation only produces a short toast and nothing reaches the
     * listener; the password is read only after the e-mail passes.
     */
    void bLoginClicked()
    {
        String email = etEmail.getText().toString();
        if (!Utils.isEmailValid(email))
        {
            notifyShort(R.string.err_enter_valid_email);
        } else
        {
            String password = etPassword.getText().toString();
            listener.onLoginClicked(email, password);
        }
    }

    // Login from the keyboard action: an invalid e-mail is marked on the field itself
    private void login()
    {
        String email = etEmail.getText().toString();
        if (!Utils.isEmailValid(email))
        {
            etEmail.setError(getResources().getString(R.string.err_enter_valid_email));
        } else
        {
            listener.onLoginClicked(email, etPassword.getText().toString());
        }
    }

    /**
     * Runs for every editor action on the password field, but only IME_ACTION_DONE acts: it hides
     * the keyboard, then runs the validating login().
     */
    void etPassword(int actionID)
    {
        if (actionID == EditorInfo.IME_ACTION_DONE)
        {
            Utils.hideKeyboard(getContext(), etPassword);
            login();
        }
    }

    /**
     * IME_ACTION_NEXT only moves focus to the password field; no validation happens at this step.
     */
    void etEmail(int actionID)
    {
        if (actionID == EditorInfo.IME_ACTION_NEXT)
        {
            etPassword.requestFocus();
        }
    }

    @Override
    public void setUsername(String username)
    {
        etEmail.setText(username);
    }

    @Override
    public void setPassword(String password)
    {
        etPassword.setText(password);
    }

    @Override
    public void notifyLoginCanceled()
    {
        notifyShort(R.string.err_login_canceled);
    }

    @Override
    public void notifyLoginFailed()
    {
        notifyLong(R.string.err_login_failed);
    }

    /**
     * Shows flipper child 0 in place of the form; INVISIBLE keeps the form's layout space, and
     * only the Facebook button is disabled.
     */
    @Override
    public void showLoginProgress()
    {
        loginForm.setVisibility(View.INVISIBLE);
        progressViewFlipper.setVisibility(View.VISIBLE);
        bFacebookSignIn.setEnabled(false);
        if (progressViewFlipper.getDisplayedChild() != 0)
        {
            progressViewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Also resets the flipper to child 0, so a later showLoginProgress starts from child 0 even
     * after showLoginComplete moved it to 1.
     */
    @Override
    public void hideLoginProgress()
    {
        loginForm.setVisibility(View.VISIBLE);
        progressViewFlipper.setVisibility(View.INVISIBLE);
        bFacebookSignIn.setEnabled(true);
        if (progressViewFlipper.getDisplayedChild() != 0)
        {
            progressViewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Same swap as showLoginProgress but selects child 1 and leaves the Facebook button's enabled
     * state unchanged.
     */
    @Override
    public void showLoginComplete()
    {
        loginForm.setVisibility(View.INVISIBLE);
        progressViewFlipper.setVisibility(View.VISIBLE);
        if (progressViewFlipper.getDisplayedChild() != 1)
        {
            progressViewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void notifyRequestError(RequestError error, String defaultMessage)
    {
        showRequestErrorToast(error, defaultMessage);
    }

    @Override
    public void notifyInternetNotAvailable()
    {
        notifyShort(R.string.err_no_internet_connection);
    }
}
