/*
 * Wraps the Facebook SDK login for a SocialMediaSignInListener. The constructor creates a
 * CallbackManager and registers a callback with the shared LoginManager. That callback passes the
 * access token string on success, and forwards cancel and error events. start opens the login,
 * asking only for the public_profile read permission. It launches from the fragment when one was
 * given, otherwise from the activity. The host must pass its onActivityResult calls to this object
 * so the CallbackManager can deliver the outcome to the callback.
 */
package com.valberex.architecture.component.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class FacebookSignIn {

    private static final String TAG = "FacebookSignIn";
    private final Activity context;
    private final CallbackManager callbackManager;
    private Fragment fragment;

    /**
     * The activity is read from the fragment during construction, so the fragment must already be
     * attached. The fragment is stored only after the delegated constructor has registered the
     * callback.
     */
    public FacebookSignIn(final Fragment fragment, final SocialMediaSignInListener listener) {
        this(fragment.getActivity(), listener);
        this.fragment = fragment;
    }

    private FacebookSignIn(final Activity context, final SocialMediaSignInListener listener) {
        this.context = context;

        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton, so each new instance registers
        // again.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                final String accessToken = loginResult.getAccessToken().getToken();
                listener.onSuccess(accessToken);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(final FacebookException error) {
                // The error is logged, but only a bare onError reaches the listener, without the
                // exception.
                Log.i(TAG, "onError() called with: error = [" + error.getMessage() + "]");
                listener.onError();
            }
        });
    }

    public void start() {
        // Launching from the fragment sends the login result to that fragment's onActivityResult,
        // which must then call this object.
        if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(context, Collections.singletonList("public_profile"));
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
