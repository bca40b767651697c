package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Facebook SDK's AccessToken (facebook-core 8.2.0; see login/LoginManager): the
 * token of the signed-in Facebook account. The current one is kept in the application's shared
 * preferences, as the SDK's AccessTokenManager keeps it, so it outlives the screens until logOut.
 * It runs only under Robolectric, in tests and in the app's start.
 */
public final class AccessToken {

    private static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String CURRENT = "com.facebook.AccessTokenManager.CachedAccessToken";

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        String token = preferences().getString(CURRENT, null);
        return token == null ? null : new AccessToken(token);
    }

    /** Null signs the account out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        preferences().edit().putString(CURRENT, accessToken == null ? null : accessToken.token).apply();
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
