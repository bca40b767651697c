/*
 * Button actions the login view reports; LoginFragment implements them to start each login path.
 */
package com.valberex.architecture.component.user.login.fragment;

public interface LoginViewListener {
	void onLoginClicked(String username, String password);
	void createAccountClicked();
	void forgotPasswordClicked();
	void stravaSignInClicked();
	void facebookSignInClicked();
}
