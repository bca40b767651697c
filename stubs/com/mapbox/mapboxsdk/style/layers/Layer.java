package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Mapbox Maps SDK's Layer (the real SDK needs its native renderer): a style layer
 * with its id, the id of the source it draws, and its properties by name.
 */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected Layer(@NonNull String id, @NonNull String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setProperties(@NonNull PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property.value);
        }
    }

    @Nullable
    public Object getProperty(@NonNull String name) {
        return properties.get(name);
    }
}
