package com.mapbox.services.android.navigation.ui.v5.listeners;

import androidx.annotation.Nullable;

import com.mapbox.services.android.navigation.ui.v5.voice.SpeechAnnouncement;

/**
 * Stand-in for the Mapbox Navigation UI's SpeechAnnouncementListener (its served build needs old
 * support libraries): sees each announcement before it would be spoken; null means silence.
 */
public interface SpeechAnnouncementListener {
    @Nullable
    SpeechAnnouncement willVoice(@Nullable SpeechAnnouncement announcement);
}
