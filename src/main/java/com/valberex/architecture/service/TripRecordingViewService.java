/*
 * TripRecordingService subclass that chooses between a bare and a full trip-recording
 * notification. onStartCommand copies EXTRA_SHOW_NOTIFICATION from each start Intent into a field,
 * and getNotification later checks that field. If the flag is unset the notification has only a
 * title. If it is set, the notification also shows distance and duration, a large icon and a tap
 * action that opens MainActivity_.
 */
package com.valberex.architecture.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.valberex.architecture.R;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.triprecording.service.TripRecordingService;

public class TripRecordingViewService extends TripRecordingService {

    public static final String EXTRA_SHOW_NOTIFICATION = "com.valberex.architecture.service.TripRecordingViewService.EXTRA_SHOW_NOTIFICATION";

    /**
     * Starts false, and only a start Intent that has extras changes it.
     */
    private boolean showNotification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null Intent, or one without extras, leaves showNotification at its previous value.
        if (intent != null && intent.getExtras() != null) {

            // getBoolean gives false when the extras lack this key, so a start without the flag
            // selects the bare notification.
            showNotification = intent.getExtras().getBoolean(EXTRA_SHOW_NOTIFICATION);
        }

        // The parent's return value, and with it the restart behaviour, is passed through
        // unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public Notification.Builder getNotification(String distance, String distanceUnit, String duration) {

        // Without the requested notification (recording started by navigation, whose own
        // notification shows the progress) a bare one still lets the service start in the
        // foreground.
        if (!showNotification) {

            return new Notification.Builder(getApplicationContext())
                    .setContentTitle(getString(R.string.text_recording_trip))
                    .setSmallIcon(R.drawable.ic_notification_icon);
        }

        // For example "3.4", "km" and "00:12:30" give "3.4 km | 00:12:30"; a null value prints as
        // "null".
        final String contentText = String.format("%s %s | %s", distance, distanceUnit, duration);

        // The application context is used for the builder, while the PendingIntent below uses the
        // service itself.
        return new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.text_recording_trip))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(PendingIntent.getActivity(this, 0, MainActivity_.intent(this).get(), PendingIntent.FLAG_IMMUTABLE));
    }
}
