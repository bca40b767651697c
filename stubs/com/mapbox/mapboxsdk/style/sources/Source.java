package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's Source (the real SDK needs its native renderer): a style
 * source with its id.
 */
public abstract class Source {
    private final String id;

    protected Source(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
