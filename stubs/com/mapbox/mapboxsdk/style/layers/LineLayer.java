package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's LineLayer (the real SDK needs its native renderer): a layer
 * drawing its source as lines.
 */
public class LineLayer extends Layer {
    public LineLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }
}
