package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Mapbox Maps SDK's Style (the real SDK needs its native renderer): the style URI
 * with the layers, sources and images added to it, each kept by id. Nothing is downloaded; the
 * style counts as fully loaded once MapboxMap.setStyle has finished on the main looper.
 */
public class Style {
    private final String uri;
    private boolean fullyLoaded;
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    void setFullyLoaded() {
        fullyLoaded = true;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    /**
     * Like the real style, a second layer with the same id is refused.
     */
    public void addLayer(@NonNull Layer layer) {
        if (layers.containsKey(layer.getId())) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists in the style");
        }
        layers.put(layer.getId(), layer);
    }

    /**
     * Like the real style, a second source with the same id is refused.
     */
    public void addSource(@NonNull Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists in the style");
        }
        sources.put(source.getId(), source);
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        return layers.get(id);
    }

    @Nullable
    public Source getSource(@NonNull String id) {
        return sources.get(id);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
