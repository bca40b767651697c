package com.valberex.stubs.strava;

// Stand-in for Strava's OAuth authorize page (https://www.strava.com/oauth/mobile/authorize), which
// the app opens in the browser (StravaHelper): the user approves, and the page sends the browser
// back to the app's redirect_uri with an authorization code for the account the run chooses (the
// backend stand-in knows the seed's stravaCode, e.g. "strava-code-ben") and the app's state.

import android.content.Intent;
import android.net.Uri;

public final class StravaAuthorizePage {

    private StravaAuthorizePage() {
    }

    /** The redirect the browser opens when the user approves the page the app opened. */
    public static Intent approve(Intent opened, String code) {
        Uri page = opened.getData();
        if (page == null || !"www.strava.com".equals(page.getHost()) || !"/oauth/mobile/authorize".equals(page.getPath())) {
            throw new IllegalArgumentException("Not Strava's authorize page: " + page);
        }
        Uri redirect = Uri.parse(page.getQueryParameter("redirect_uri")).buildUpon()
                .appendQueryParameter("state", page.getQueryParameter("state"))
                .appendQueryParameter("code", code)
                .build();
        return new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
