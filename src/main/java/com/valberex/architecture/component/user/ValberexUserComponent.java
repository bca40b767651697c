/*
 * Keeps the user's server session alive and reacts to user changes. When the API context and the
 * user are both available, it logs in with the stored credentials, Strava code, Facebook token and
 * notification key, and stores the returned Session. When the user is cleared, it clears the
 * vehicle model and logs out of Facebook. afterInject installs a request interceptor for 401
 * responses. It pauses the shared queue, logs in on a separate queue, replays the failed request,
 * and rewrites the session headers of queued requests. Failures are passed on to an optional
 * ReauthenticationFailedHandler.
 */
package com.valberex.architecture.component.user;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.BaseRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.notification.model.NotificationKeyModel;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.Session;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

public class ValberexUserComponent extends BaseComponent {

    UserPersistentStorage_ persistentStorage;
    UserModel userModel;
    SessionModel sessionModel;
    UserVehicleModel userVehicleModel;
    UserApiContextModel userApiContextModel;
    NotificationKeyModel notificationKeyModel;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;

    private ReauthenticationFailedHandler reauthenticationFailedHandler;

    /**
     * Runs whenever userModel changes. It logs out of Facebook only when the user data is gone but
     * a Facebook token is still current.
     */
    private final ObservableListener facebookLogoutBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!userModel.isDataAvailable() && AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
    };

    /**
     * Bound to userApiContextModel, so it fires when the API context changes. It sends a login
     * request only if userModel also has data.
     */
    private final ObservableListener initialAuthenticationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userApiContextModel.isDataAvailable() && userModel.isDataAvailable()) {
                Utils.logd(" initialAuthenticationBinder");
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("facebookToken", getFacebookToken());
                jsonObject.addProperty("username", persistentStorage.username().getOr(null));
                jsonObject.addProperty("password", persistentStorage.password().getOr(null));
                jsonObject.addProperty("stravaCode", persistentStorage.stravaCode().getOr(null));
                final String notificationKey = notificationKeyModel.getData();
                jsonObject.addProperty("notificationKey", notificationKey);
                // On success the Session goes into sessionModel. On any error
                // handleReAuthenticationFailed is called. A 400 or 404 only adds an extra log
                // line.
                volleyHandler.getRequestQueue().add(new PostRequest<>(userApiContextModel.getData().getLink("login"), jsonObject,
                                                                      Session.class, headerHelper.getHeaders(),
                                                                      sessionModel::setData, (error, requestError) -> {
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 404) {
                            Utils.logd(" initialAuthenticationBinder auth failed");
                        }
                    }
                    handleReAuthenticationFailed();
                }));
            }
        }
    };

    @Override
    protected void afterInject() {
        super.afterInject();
        VolleyLog.DEBUG = false;

        // On 401, log in again, then retry the failed request and refresh session headers of queued requests
        BaseRequest.addInterceptor((error, request, listener) -> {
            // The interceptor takes over only a 401 with a known API context. Any other error
            // returns false right away.
            if (error.networkResponse == null || error.networkResponse.statusCode != 401 || !userApiContextModel.isDataAvailable()) {
                return false;
            }

            // Stopping the shared queue holds back further requests, so they are not sent with the
            // expired session while the new login runs.
            volleyHandler.getRequestQueue().stop();
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("facebookToken", getFacebookToken());
            jsonObject.addProperty("stravaCode", persistentStorage.stravaCode().getOr(null));
            jsonObject.addProperty("username", persistentStorage.username().getOr(null));
            jsonObject.addProperty("password", persistentStorage.password().getOr(null));

            final String notificationKey = notificationKeyModel.getData();
            jsonObject.addProperty("notificationKey", notificationKey);

            // The login needs its own queue because the shared one is stopped until this login
            // finishes.
            final RequestQueue loginQueue = Volley.newRequestQueue(context);
            loginQueue.add(new PostRequest<>(userApiContextModel.getData().getLink("login"), jsonObject, Session.class,
                                                                  headerHelper.getHeaders(), (session) -> {
                // The one-off login queue is stopped as soon as its single request answers, which
                // ends its dispatcher threads.
                loginQueue.stop();
                sessionModel.setData(session);
                try {
                    // The request that got the 401 is queued again, and it will go out once the
                    // shared queue restarts.
                    volleyHandler.getRequestQueue().add(request);
                } catch (IllegalStateException ex) {
                    Utils.loge("ValberexUserComponent volleyHandler.getRequestQueue().add()" + request + "," + ex);
                    ex.printStackTrace();
                }
                // Filter cancels nothing; it only updates the session headers of queued requests
                volleyHandler.getRequestQueue().cancelAll(request1 -> {
                    try {
                        request1.getHeaders().put("X-Session-Id", sessionModel.getData().getSessionId());
                        request1.getHeaders().put("X-CM-Session-Id", sessionModel.getData().getSessionId());
                    } catch (AuthFailureError authFailureError) {
                        authFailureError.printStackTrace();
                    }
                    return false;
                });
                // Restarting only after the headers are rewritten means queued requests go out
                // with the new session id.
                volleyHandler.getRequestQueue().start();
            }, (loginError, loginRequestError) -> {
                loginQueue.stop();
                // The original request's listener gets the login error, with null in place of its
                // request error.
                listener.onErrorResponse(loginError, null);
                // The filter returns true for every request, so all queued requests are cancelled
                // before the queue restarts.
                volleyHandler.getRequestQueue().cancelAll(request1 -> true);
                volleyHandler.getRequestQueue().start();
                // Here only a 400 or 404 on the login counts as a failed re-authentication. Other
                // login errors, or a missing response, are not passed to the handler.
                if (loginError != null && loginError.networkResponse != null) {
                    if (loginError.networkResponse.statusCode == 400 || loginError.networkResponse.statusCode == 404) {
                        handleReAuthenticationFailed();
                    }
                }
            }));
            // True is returned as soon as the login is queued. The outcome arrives later through
            // the callbacks above.
            return true;
        });

    }

    /**
     * If no handler has been set, failures are silently dropped.
     */
    private void handleReAuthenticationFailed() {
        if (reauthenticationFailedHandler != null) {
            reauthenticationFailedHandler.handleReAuthenticationFailed();
        }
    }

    @Override
    protected void bindModels() {
        // The vehicle clearing and the Facebook logout both follow userModel. The login follows
        // userApiContextModel.
        bind(userModel, userVehicleBinder, facebookLogoutBinder);
        bind(userApiContextModel, initialAuthenticationBinder);
    }

    /**
     * Returns null when no one is logged in to Facebook, so the login body then carries a null
     * facebookToken.
     */
    private String getFacebookToken() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return accessToken.getToken();
        }
        return null;
    }

    private final ObservableListener userVehicleBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!userModel.isDataAvailable()) {
                userVehicleModel.clear();
            }
        }
    };

    /**
     * userModel must hold a user, since user.setVehicle dereferences it. A vehicle is created if
     * none exists, otherwise only its chip id changes. The server's reply replaces userModel.
     * Errors are only logged.
     */
    public void doPairVehicleRequest(String chipId) {
        final User user = userModel.getData();
        if (!userVehicleModel.isDataAvailable()) {
            userVehicleModel.setData(new UserVehicle(chipId));
        } else {
            userVehicleModel.getData().setChipId(chipId);
        }
        user.setVehicle(userVehicleModel.getData());
        volleyHandler.getRequestQueue().add(new PutRequest<>(userModel.getSelfUrl(), user, User.class, headerHelper.getHeaders(), userModel::setData,
                                                             (error, requestError) -> Utils.loge("doPairVehicleRequest " + error + " > " + requestError)));

    }

    public void setReauthenticationFailedHandler(ReauthenticationFailedHandler reauthenticationFailedHandler) {
        this.reauthenticationFailedHandler = reauthenticationFailedHandler;
    }
}
