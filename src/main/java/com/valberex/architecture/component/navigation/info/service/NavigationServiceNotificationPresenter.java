package com.valberex.architecture.component.navigation.info.service;

import android.app.Notification;

/**
 * Builds the foreground notification shown while navigating.
 */
public interface NavigationServiceNotificationPresenter {

    Notification.Builder createNavigationNotification(String streetName, String eta, String distance, String distanceUnit);
}
