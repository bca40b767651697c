/*
 * Sends a login request with one kind of credential (email and password, a Strava code or a
 * Facebook token) to the "login" link of the user API context, and keeps the session it returns.
 * Every public entry point calls prepareLoginRequest, which builds the JSON body and either sends
 * at once or waits on userApiContextModel until its data is available. doLoginRequest then queues
 * a PostRequest on the shared Volley queue. On success the email credentials or Strava code are
 * persisted, the session goes into sessionModel and the listener is told; on failure the
 * RequestError is passed on.
 */
package com.valberex.architecture.component.user.login;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.notification.model.NotificationKeyModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.UserPersistentStorage_;
import com.valberex.architecture.component.user.fragment.RegisterParams;
import com.valberex.architecture.component.user.repository.domain.Session;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.google.gson.JsonObject;

import java.util.Map;

public class InitialLoginHandler {

	UserApiContextModel userApiContextModel;

	SessionModel sessionModel;

	NotificationKeyModel notificationKeyModel;

	UserPersistentStorage_ persistentStorage;

	HeaderHelper headerHelper;

	VolleyHandler volleyHandler;

	/**
	 * Reassigned on every prepareLoginRequest call; successes report through this field, while
	 * failures go to the listener passed to that call.
	 */
	private InitialLoginListener loginListener;

	public void loginUserPass(final String username, final String password, final InitialLoginListener loginListener) {
		prepareLoginRequest(null, null, username, password, loginListener);
	}

	@Deprecated
	public void loginFacebook(final String facebookToken, final InitialLoginListener loginListener) {
		prepareLoginRequest(facebookToken, null, null, null, loginListener);
	}

	@Deprecated
	public void loginStrava(final String stravaCode, final InitialLoginListener loginListener) {
		prepareLoginRequest(null, stravaCode, null, null, loginListener);
	}

	public void login(final RegisterParams params, final InitialLoginListener loginListener) {
		prepareLoginRequest(params.getFacebookToken(), params.getStravaCode(), params.getUsername(), params.getPassword(), loginListener);
	}

	private void prepareLoginRequest(final String facebookToken, final String stravaCode, final String username, final String password, final InitialLoginListener loginListener) {
		Utils.logd(" prepareLoginRequest");
		this.loginListener = loginListener;

		// Gson stores each null argument as JSON null, so the body always holds all five keys,
		// with the unused credentials set to null.
		final JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("facebookToken", facebookToken);
		jsonObject.addProperty("stravaCode", stravaCode);
		jsonObject.addProperty("username", username);
		jsonObject.addProperty("password", password);
		jsonObject.addProperty("notificationKey", notificationKeyModel.getData());

		if (userApiContextModel.isDataAvailable()) {
			doLoginRequest(username, password, stravaCode, loginListener, jsonObject);
		} else {
			// Wait until the API context is loaded, then send the request once
			userApiContextModel.addListener(new ObservableListener() {
				@Override
				public void onDataChanged() {
					if (userApiContextModel.isDataAvailable()) {
						doLoginRequest(username, password, stravaCode, loginListener, jsonObject);
						userApiContextModel.removeListener(this);
					}
				}
			});
		}
	}

	/**
	 * The login URL is read from the API context when sending, which is why prepareLoginRequest
	 * holds the call until that data is available.
	 */
	private void doLoginRequest(final String username, final String password, final String stravaCode, final InitialLoginListener loginListener, final JsonObject jsonObject) {
		Utils.logd(" doLoginRequest HEADERS : " + print(headerHelper.getHeaders()));
		final PostRequest<Session> request = new PostRequest<>(
				userApiContextModel.getData().getLink("login"),
				jsonObject,
				Session.class,
				headerHelper.getHeaders(),
				session -> {

					// Only an email login saves username and password; a Strava login saves its
					// code, and a Facebook login saves neither.
					if (username != null && password != null) {
						persistentStorage.edit()
								.username().put(username)
								.password().put(password)
								.apply();
					}
					if(stravaCode!= null){
						persistentStorage.edit().stravaCode().put(stravaCode).apply();
					}
					sessionModel.setData(session);
					// The label follows precedence: a username gives "e-mail", otherwise a Strava
					// code gives "Strava", otherwise "Facebook"; username null with stravaCode
					// "abc" gives "Strava".
					String method = username!=null?"e-mail":stravaCode!=null?"Strava":"Facebook";
					Utils.logEvent("log_in_function",method);
					onLoginComplete();
				},
				(volleyError, requestError) -> loginListener.onLoginFailed(requestError)
		);
		volleyHandler.getRequestQueue().add(request);
	}

    /**
     * Writes each header as "[key] (value)" on its own line for the debug log, so {"Accept":
     * "json"} becomes "[Accept] (json)\n"; an empty map gives an empty string.
     */
    private String print(Map<String, String> map) {
        String result = "";
        for (Map.Entry entry : map.entrySet()) {
            result += "[" + entry.getKey() + "] (" + entry.getValue() + ")\n";
        }
        return result;
    }

    private void onLoginComplete() {
		loginListener.onLoginComplete();
	}

	public interface InitialLoginListener {
		void onLoginComplete();

		void onLoginFailed(RequestError requestError);
	}
}
