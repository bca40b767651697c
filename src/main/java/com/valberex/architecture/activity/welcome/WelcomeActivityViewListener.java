package com.valberex.architecture.activity.welcome;

/**
 * Button callbacks from the welcome view to its activity.
 */
public interface WelcomeActivityViewListener {

    void onLoginFragmentRequested();

    /**
     * token is a Facebook token to register with, or null for a plain registration.
     */
    void onRegisteringFragmentRequested(String token);
}
