package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.FeatureCollection;

/**
 * Stand-in for the Mapbox Maps SDK's GeoJsonSource (the real SDK needs its native renderer): keeps
 * the features it was made with.
 */
public class GeoJsonSource extends Source {
    @Nullable
    private final FeatureCollection features;

    public GeoJsonSource(@NonNull String id, @Nullable FeatureCollection features) {
        super(id);
        this.features = features;
    }
}
