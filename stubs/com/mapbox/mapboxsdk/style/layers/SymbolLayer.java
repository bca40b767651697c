package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Maps SDK's SymbolLayer (the real SDK needs its native renderer): a layer
 * drawing its source as icons.
 */
public class SymbolLayer extends Layer {
    public SymbolLayer(@NonNull String layerId, @NonNull String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public SymbolLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
