package com.mapbox.services.android.navigation.ui.v5.voice;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Mapbox Navigation UI's SpeechAnnouncement (its served build needs old support
 * libraries): the text of one voice announcement. Nothing is ever spoken.
 */
public class SpeechAnnouncement {
    private final String announcement;

    public SpeechAnnouncement(@NonNull String announcement) {
        this.announcement = announcement;
    }
}
