package com.valberex.architecture.component.triprecording.service;

import android.app.Notification;

/**
 * Builds the foreground notification shown while a trip is recorded.
 */
public interface TripRecordingViewPresenter {

    /**
     * A null builder leaves the service out of the foreground.
     */
    Notification.Builder getNotification(String distance, String distanceUnit, String duration);
}
