package com.mapbox.android.gestures;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox gestures library's RotateGestureDetector (the Maps SDK needs its native renderer):
 * the detector handed to map gesture listeners for a two-finger rotation (the stand-in map recognises none).
 */
public class RotateGestureDetector {
    public RotateGestureDetector(@NonNull Context context) {
    }
}
