package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Stand-in for the Mapbox Maps SDK's ColorUtils (the real SDK needs its native renderer): colours
 * to and from the style specification's "rgba(r, g, b, a)" form.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * For example opaque red gives "rgba(255, 0, 0, 1.000)".
     */
    @NonNull
    public static String colorToRgbaString(@ColorInt int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    /**
     * The reverse of colorToRgbaString; anything else gives opaque black.
     */
    @ColorInt
    public static int rgbaToColor(@NonNull String value) {
        String inner = value.trim();
        if (!inner.startsWith("rgba(") || !inner.endsWith(")")) {
            return Color.BLACK;
        }
        String[] parts = inner.substring(5, inner.length() - 1).split(",");
        if (parts.length != 4) {
            return Color.BLACK;
        }
        try {
            return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255),
                    Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (NumberFormatException e) {
            return Color.BLACK;
        }
    }
}
