package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException (facebook-core 8.2.0; see login/LoginManager). */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
