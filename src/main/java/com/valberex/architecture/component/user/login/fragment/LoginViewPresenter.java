/*
 * Display operations the login fragment drives for progress, results and errors;
 * notifyRequestError's cause is a label or the error's message.
 */
package com.valberex.architecture.component.user.login.fragment;

import com.valberex.architecture.component.network.network.RequestError;

public interface LoginViewPresenter {

	void notifyRequestError(RequestError requestError, String cause);

	void setUsername(String username);

	void setPassword(String password);

	void showLoginProgress();
	void hideLoginProgress();
	void showLoginComplete();
	void notifyLoginFailed();
	void notifyLoginCanceled();
	void notifyInternetNotAvailable();
}
