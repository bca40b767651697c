package com.mapbox.mapboxsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the Mapbox Maps SDK's Mapbox entry point (the real SDK needs its native renderer):
 * keeps the access token handed to getInstance for the services that read it.
 */
public final class Mapbox {
    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Stores the token; a later call replaces it.
     */
    @NonNull
    public static synchronized Mapbox getInstance(@NonNull Context context, @Nullable String accessToken) {
        instance = new Mapbox(accessToken);
        return instance;
    }

    /**
     * Null until getInstance has been called.
     */
    @Nullable
    public static synchronized String getAccessToken() {
        return instance == null ? null : instance.accessToken;
    }
}
