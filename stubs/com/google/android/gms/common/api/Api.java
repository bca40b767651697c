package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (location needs Play services, which can't run here):
 * names an API that a GoogleApiClient is built with.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
