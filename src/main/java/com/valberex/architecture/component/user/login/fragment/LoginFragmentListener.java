package com.valberex.architecture.component.user.login.fragment;

/**
 * Implemented by the host of the login screen.
 */
public interface LoginFragmentListener {

    void onLoginComplete();

    /**
     * token is a Facebook token of a user the backend does not know yet, or null.
     */
    void onCreateAccountClicked(String token);

    void onForgotPasswordClicked();
}
