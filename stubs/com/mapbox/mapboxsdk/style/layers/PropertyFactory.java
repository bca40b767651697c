/*
 * Each factory returns a plain PropertyValue, where the real SDK returns layout or paint values
 * and also offers Expression overloads that this stub lacks.
 */
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.utils.ColorUtils;

/**
 * Stand-in for the Mapbox Maps SDK's PropertyFactory (the real SDK needs its native renderer):
 * named property values for layers, under the style specification's names.
 */
public final class PropertyFactory {
    private PropertyFactory() {
    }

    @NonNull
    public static PropertyValue<String> lineCap(@NonNull String value) {
        return new PropertyValue<>("line-cap", value);
    }

    @NonNull
    public static PropertyValue<String> lineJoin(@NonNull String value) {
        return new PropertyValue<>("line-join", value);
    }

    @NonNull
    public static PropertyValue<Float> lineWidth(@NonNull Float value) {
        return new PropertyValue<>("line-width", value);
    }

    @NonNull
    public static PropertyValue<String> lineColor(@ColorInt int value) {
        return new PropertyValue<>("line-color", ColorUtils.colorToRgbaString(value));
    }

    @NonNull
    public static PropertyValue<String> iconImage(@NonNull String value) {
        return new PropertyValue<>("icon-image", value);
    }

    @NonNull
    public static PropertyValue<Boolean> iconIgnorePlacement(@NonNull Boolean value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }

    @NonNull
    public static PropertyValue<Boolean> iconAllowOverlap(@NonNull Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    @NonNull
    public static PropertyValue<Float[]> iconOffset(@NonNull Float[] value) {
        return new PropertyValue<>("icon-offset", value);
    }
}
