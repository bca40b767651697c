package com.valberex.architecture.component.user;

/**
 * Outcome of a social media sign-in such as FacebookSignIn.
 */
public interface SocialMediaSignInListener {

    /**
     * token is the access token the service issued.
     */
    void onSuccess(String token);

    void onError();

    void onCancel();
}
