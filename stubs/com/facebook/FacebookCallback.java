package com.facebook;

/** Stand-in for the Facebook SDK's FacebookCallback (facebook-core 8.2.0; see login/LoginManager). */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
