package com.mapbox.android.gestures;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox gestures library's MoveGestureDetector (the Maps SDK needs its native renderer):
 * the detector handed to map gesture listeners for a one-finger drag.
 */
public class MoveGestureDetector {
    public MoveGestureDetector(@NonNull Context context) {
    }
}
