/*
 * NavigationService subclass that sets how the navigation notification looks: the street name as
 * title, distance and ETA as text, and a tap action that opens MainActivity_. It returns the
 * Builder without building it, so building and posting are left to the caller.
 */
package com.valberex.architecture.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.valberex.architecture.R;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.navigation.info.service.NavigationService;

public class NavigationViewService extends NavigationService {

    @Override
    public Notification.Builder createNavigationNotification(String streetName, String eta, String distance, String distanceUnit) {
        // For example distance "1.2", unit "km" and eta "14:05" give "DTD: 1.2 km ETA: 14:05".
        // Values are inserted as given, so a null prints as "null".
        final String text = String.format("DTD: %s %s ETA: %s", distance, distanceUnit, eta);
        // The service itself is the Context for the builder and for the intents below.
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle(streetName);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        notificationBuilder.setContentText(text);

        // Explicit Intent naming MainActivity_ directly, so only that activity can receive it.
        Intent mainActivityIntent = new Intent(this, MainActivity_.class);
        // Request code 0 means calls with an equal intent share one PendingIntent; tapping opens
        // MainActivity_. Targets from Android 12 on must state the mutability.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(contentIntent);

        // Returned unbuilt so that the caller can still add settings before it calls build.
        return notificationBuilder;
    }
}
