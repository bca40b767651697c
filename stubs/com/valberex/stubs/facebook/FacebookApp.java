package com.valberex.stubs.facebook;

// Stand-in for the Facebook app's side of a Facebook login: the app's LoginManager (stand-in in
// stubs/com/facebook/login) opens it for a result, and the run answers as the user: signed in as
// the account of an access token (the backend stand-in knows the seed's facebookToken, e.g.
// "fb-token-anna"; any other token is a Facebook user it does not know) or cancelled.
// It runs only under Robolectric, in tests and in the app's start.

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public final class FacebookApp {

    /** The Facebook SDK's login request code (CallbackManagerImpl.RequestCodeOffset.Login, 0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final String PACKAGE = "com.facebook.katana";
    private static final String EXTRA_PERMISSIONS = "scope";

    private FacebookApp() {
    }

    /** What LoginManager opens: the Facebook app's login, asking for these permissions. */
    public static Intent loginIntent(Collection<String> permissions) {
        return new Intent(PACKAGE + ".login").setClassName(PACKAGE, PACKAGE + ".ProxyAuth")
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }

    /** The user signs in: the activity that opened the login gets the account's access token. */
    public static void signIn(Activity activity, String accessToken) {
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, accessToken));
    }

    /** The user closes the login. */
    public static void cancel(Activity activity) {
        answer(activity, Activity.RESULT_CANCELED, null);
    }

    // Android hands the result to the activity that started the login (matched by the intent)
    private static void answer(Activity activity, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(loginIntent(Collections.emptyList()), resultCode, data);
    }
}
