/*
 * Registers an account from a sign-up form, a Facebook sign-in or a Strava authorization, and
 * registers with Facebook on its own when a token arrives as an argument. Each path builds a User
 * and a RegisterParams and POSTs to the "register" link. On success, the same params feed a POST
 * to the "login" link, and the returned Session goes into the shared session model before the
 * listener hears that registration is complete. Most paths show the presenter's loading state
 * first and hide it on failure. A 409 from the register call goes to the host activity's
 * already-registered notification instead of the presenter's error display.
 */
package com.valberex.architecture.component.user.fragment;

import android.content.Intent;

import com.valberex.architecture.ValberexSimpleListener;
import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.welcome.AlreadyRegisteredNotificationListener;
import com.valberex.architecture.activity.welcome.WelcomeActivity;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.notification.model.NotificationKeyModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.user.FacebookSignIn;
import com.valberex.architecture.component.user.SocialMediaSignInListener;
import com.valberex.architecture.component.user.UserPersistentStorage_;
import com.valberex.architecture.component.user.repository.domain.Session;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class UserRegisteringFragment extends BaseControllerFragment<UserRegisteringFragmentListener, UserRegisteringViewPresenter> implements UserRegisteringViewListener {

    /**
     * Age in years; a birthday later than this many years before now counts as a minor.
     */
    private static final int AGE_OF_ADULT = 18;

    private static final String TAG = "UserRegisteringFragment";

    /**
     * Read from the fragment arguments before afterInject runs, and wrapped in a UserVehicle on
     * every register request, even when null.
     */
    String chipId;
    /**
     * Keeps the username, password and Strava code after a successful login.
     */
    UserPersistentStorage_ persistentStorage;
    /**
     * Receives the Session returned by the login request.
     */
    SessionModel sessionModel;
    /**
     * Its data is sent as notificationKey in every login body.
     */
    NotificationKeyModel notificationKeyModel;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    UserApiContextModel userApiContextModel;
    /**
     * Facebook token from the fragment arguments; when set, afterInject registers with it at once.
     */
    String token;

    /**
     * Kept for the fragment's lifetime so its redirect listener can be handed to the host activity
     * during Strava authorization.
     */
    private StravaHelper stravaHelper = new StravaHelper();
    /**
     * Stays null until the Facebook button is pressed; onActivityResult forwards results to it
     * only when it is non-null.
     */
    private FacebookSignIn facebookSignIn;

    @Override
    protected void afterInject() {
        super.afterInject();

        // A token argument starts a Facebook registration with no user input, and it skips the
        // minor check that the form path applies.
        if (token != null) {
            getPresenter().showLoading();
            User user = new User();
            user.setFacebookToken(token);
            this.doRegisterRequest(new RegisterParams(user, token, null, null, null));
        }
    }

    @Override
    protected void bindModels() {
    }

    @Override
    public void onRegisterClicked(String username, String email, String password, long birthday, User.Gender gender, boolean imminentMinorConsentGiven) {
        // A minor without consent gets a dialog and nothing is sent; the same call with consent
        // given goes ahead.
        if (this.isMinor(birthday) && !imminentMinorConsentGiven) {
            this.getPresenter().showMinorDialog();
        } else {
            this.getPresenter().showLoading();
            User user = new User();
            user.setName(username);
            user.setEmail(email);
            user.setPassword(password);
            user.setBirthday(birthday);
            user.setGender(gender);
            // The email and password also go into the params, which doSessionRequest reads its
            // login credentials from.
            this.doRegisterRequest(new RegisterParams(user, null, null, email, password));
        }
    }

    /**
     * The birthday is in milliseconds and must be strictly after the cutoff: someone born exactly
     * eighteen years ago is an adult, and someone born seventeen years ago is a minor.
     */
    private boolean isMinor(long birthday) {
        return birthday > getMaxAdultBirthTimeStamp();
    }

    /**
     * Subtracts AGE_OF_ADULT calendar years from the current time in the default time zone, so the
     * cutoff moves forward with each call.
     */
    private long getMaxAdultBirthTimeStamp() {
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -AGE_OF_ADULT);
        return maxDate.getTimeInMillis();
    }

    /**
     * On success it chains into doSessionRequest with the same params. On a 409 it hands the
     * params to conflictListener, and on any other status it hands the error to the presenter.
     */
    private void doRegisterRequest(RegisterParams registerParams, ValberexSimpleListener<RegisterParams> conflictListener) {
        registerParams.getUser().setVehicle(new UserVehicle(chipId));

        volleyHandler.getRequestQueue().add(
                new PostRequest<>(
                        userApiContextModel.getData().getLink("register"),
                        registerParams.getUser(),
                        null,
                        headerHelper.getHeaders(),
                        command -> doSessionRequest(registerParams),
                        (error, requestError) -> {
                            // When there is no RequestError, nothing is reported, but the loading
                            // indicator is still hidden below.
                            if (requestError != null) {
                                // 409: the account is already registered
                                if (requestError.getStatusCode() == 409) {
                                    conflictListener.call(registerParams);
                                } else {
                                    this.getPresenter().notifyRequestError(requestError, error.toString());
                                }
                            }
                            // Runs after every failure branch; the success path does not hide
                            // loading here.
                            this.getPresenter().hideLoading();
                        }
                ));
    }

    /**
     * Logs in right after registration. Gson's addProperty turns a null value into a JSON null, so
     * credentials a path did not supply are sent as nulls.
     */
    private void doSessionRequest(RegisterParams params) {
        Utils.logd(" doSessionRequest");

        JsonObject postBody = new JsonObject();
        postBody.addProperty("facebookToken", params.getFacebookToken());
        postBody.addProperty("stravaCode", params.getStravaCode());
        postBody.addProperty("username", params.getUsername());
        postBody.addProperty("password", params.getPassword());
        postBody.addProperty("notificationKey", notificationKeyModel.getData());

        volleyHandler.getRequestQueue().add(
                new PostRequest<>(
                        userApiContextModel.getData().getLink("login"),
                        postBody,
                        Session.class,
                        headerHelper.getHeaders(),
                        session -> {
                            // Credentials are stored only when the params carry a password.
                            if (params.getPassword() != null && params.getPassword() != null) {
                                this.persistentStorage.edit().username().put(params.getUsername()).password().put(params.getPassword()).apply();
                            }
                            // A Strava code, when present, is kept in storage as well.
                            if (params.getStravaCode() != null) {
                                this.persistentStorage.edit().stravaCode().put(params.getStravaCode()).apply();
                            }
                            // The session is stored before the listener is notified, so code
                            // reacting to onRegistrationComplete can read it.
                            this.sessionModel.setData(session);
                            this.getPresenter().showRegistrationComplete();
                            this.getListener().onRegistrationComplete();

                        },
                        (error, requestError) -> {
                            // A login failure after a successful register is reported as a
                            // registration failure.
                            this.getPresenter().notifyRegisteringFailed(requestError, error.toString());
                            this.getPresenter().hideLoading();
                        }
                ));
    }

    @Override
    public void onFacebookClicked() {
        this.getPresenter().showLoading();
        // A new FacebookSignIn replaces any earlier one, and onActivityResult forwards to
        // whichever is current.
        facebookSignIn = new FacebookSignIn(this, new SocialMediaSignInListener() {
            @Override
            public void onSuccess(String token) {
                User user = new User();
                user.setFacebookToken(token);
                // Uses the same register request and 409 handling as the form path.
                UserRegisteringFragment.this.doRegisterRequest(new RegisterParams(user, token, null, null, null));
            }

            @Override
            public void onError() {
                UserRegisteringFragment.this.getPresenter().notifyRegisteringFailed(null, "facebook sign in error");
                UserRegisteringFragment.this.getPresenter().hideLoading();
            }

            @Override
            public void onCancel() {
                // Cancellation is reported apart from failure, but both hide the loading
                // indicator.
                UserRegisteringFragment.this.getPresenter().notifyRegisteringCanceled();
                UserRegisteringFragment.this.getPresenter().hideLoading();
            }
        });
        facebookSignIn.start();
    }

    /**
     * Default conflict handling casts the host activity to AlreadyRegisteredNotificationListener;
     * a host without that interface makes the cast throw ClassCastException on a 409.
     */
    private void doRegisterRequest(RegisterParams registerParams) {
        this.doRegisterRequest(registerParams, params -> ((AlreadyRegisteredNotificationListener) getActivity()).showAlreadyRegisteredNotification(params));
    }

    @Override
    public void onStravaClicked() {
        ((WelcomeActivity) getActivity()).redirectListener = stravaHelper.getRedirectListener();
        // The host must be a WelcomeActivity. Its redirectListener points at the helper's listener
        // so the activity can pass the Strava redirect back, and it is cleared in the callback
        // before registering. This path shows no loading indicator.
        stravaHelper.stravaAuth(
                getContext(),
                getString(R.string.strava_signup_redirect_url),
                getString(R.string.strava_client_id),
                code -> {
                    ((WelcomeActivity) getActivity()).redirectListener = null;
                    User user = new User();
                    user.setStravaCode(code);
                    // Only the Strava code identifies the user, and the login step posts it as
                    // stravaCode.
                    this.doRegisterRequest(new RegisterParams(user, null, code, null, null));
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive before the Facebook button is first pressed are not forwarded.
        if (facebookSignIn != null) {
            facebookSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }
}
