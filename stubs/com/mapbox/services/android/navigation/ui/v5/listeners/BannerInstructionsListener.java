package com.mapbox.services.android.navigation.ui.v5.listeners;

import androidx.annotation.Nullable;

import com.mapbox.api.directions.v5.models.BannerInstructions;

/**
 * Stand-in for the Mapbox Navigation UI's BannerInstructionsListener (its served build needs old
 * support libraries): sees each banner instruction before it would be shown; null means none.
 */
public interface BannerInstructionsListener {
    @Nullable
    BannerInstructions willDisplay(BannerInstructions instructions);
}
