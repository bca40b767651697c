package com.valberex.architecture.component.user;

/**
 * Told when the silent re-login with the stored credentials has failed.
 */
public interface ReauthenticationFailedHandler {

    void handleReAuthenticationFailed();
}
