package com.mapbox.android.gestures;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox gestures library's StandardScaleGestureDetector (the Maps SDK needs its native renderer):
 * the detector handed to map gesture listeners for a pinch.
 */
public class StandardScaleGestureDetector {
    public StandardScaleGestureDetector(@NonNull Context context) {
    }
}
