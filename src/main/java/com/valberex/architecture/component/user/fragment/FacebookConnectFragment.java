/*
 * Runs the Facebook connect flow. A click shows loading and starts a new FacebookSignIn bound to
 * this fragment. A token from it goes to connectFacebook, which PUTs the stored user with that
 * token to the user's self URL. Activity results are passed on to the sign-in object, which needs
 * them to finish. Every outcome hides the loading indicator: cancel, sign-in error, request
 * success and request failure.
 */
package com.valberex.architecture.component.user.fragment;

import android.content.Intent;

import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.user.FacebookSignIn;
import com.valberex.architecture.component.user.SocialMediaSignInListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.view.fbconnect.FacebookConnectView;

/**
 * Connects the user's Facebook account: signs in with Facebook, then writes the token to the
 * user. The user that comes back carries a "friends" link, and EventsFragment then swaps this
 * prompt for the friends list.
 */
public class FacebookConnectFragment extends BaseControllerFragment<Object, FacebookConnectView> implements FacebookConnectViewListener {

    /**
     * Set by the subclass before onCreate. connectFacebook reads the user from here and writes the
     * server's reply back.
     */
    UserModel userModel;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    private FacebookSignIn facebookSignIn;

    /**
     * Binds no model listeners, so this fragment reacts only to the click and to the sign-in and
     * request callbacks.
     */
    @Override
    protected void bindModels() {
    }

    @Override
    public void onFacebookSignInClicked() {
        getPresenter().showLoading();
        // Each click builds a fresh sign-in that replaces the field, so only the latest attempt
        // receives activity results.
        facebookSignIn = new FacebookSignIn(this, new SocialMediaSignInListener() {
            @Override
            public void onSuccess(String token) {
                connectFacebook(token);
            }

            @Override
            public void onError() {
                // A sign-in error is reported to the user. A cancel only hides loading and shows
                // no message.
                getPresenter().hideLoading();
                getPresenter().notifyConnectFailed();
            }

            @Override
            public void onCancel() {
                getPresenter().hideLoading();
            }
        });
        facebookSignIn.start();
    }

    /**
     * The whole stored user is written back with the token, and the server's reply replaces it.
     */
    private void connectFacebook(String token) {
        User user = userModel.getData();
        // The token is set on the user object the model returned, and that object is sent as the
        // request body.
        user.setFacebookToken(token);
        volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(),
                user,
                User.class,
                headerHelper.getHeaders(),
                response -> {
                    getPresenter().hideLoading();
                    // On success the stored user becomes whatever the server sent back, not the
                    // local object that was sent.
                    userModel.setData(response);
                },
                (volleyError, requestError) -> {
                    getPresenter().hideLoading();
                    getPresenter().notifyConnectFailed();
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The field is null until the first click, so results that arrive earlier go only to the
        // superclass.
        if (facebookSignIn != null) {
            facebookSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }
}
