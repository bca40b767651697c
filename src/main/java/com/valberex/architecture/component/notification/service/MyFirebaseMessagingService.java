/*
 * Turns each incoming Firebase message into a local notification that opens either the message's
 * click action or the main screen. Every data-payload pair is copied onto the intent as an extra.
 * Title and body come from the literal text, else from a string resource named by the localization
 * key and formatted with its arguments, with the app label as the last title fallback. On Android
 * O and later one low-importance channel is created when the service starts, and each notification
 * is posted to it.
 */
package com.valberex.architecture.component.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String NOTIFICATION_CHANNEL_ID = "misc";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        Intent intent;
        // The click action becomes the intent's action string; when the notification or its action
        // is absent the problem is logged and the main activity is targeted explicitly instead.
        if (remoteNotification != null && remoteNotification.getClickAction() != null) {
            intent = new Intent(Objects.requireNonNull(remoteMessage.getNotification()).getClickAction());
        } else {
            Utils.loge("RemoteMessage missing action : " + remoteMessage);
            intent = new Intent(this, MainActivity_.class);
        }

        // Each data-payload key and value is added as a string extra so the opened activity can
        // read them from its intent.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        String title = remoteNotification != null ? remoteNotification.getTitle() : null;
        String body = remoteNotification != null ? remoteNotification.getBody() : null;
        String titleKey = remoteNotification != null ? remoteNotification.getTitleLocalizationKey() : null;
        String titleArgs[] = remoteNotification != null ? remoteNotification.getTitleLocalizationArgs() : null;
        String bodyKey = remoteNotification != null ? remoteNotification.getBodyLocalizationKey() : null;
        String bodyArgs[] = remoteNotification != null ? remoteNotification.getBodyLocalizationArgs() : null;

        int titleResId = 0;
        int bodyResId = 0;
        // The literal title wins; the key is only looked up when it is missing. getIdentifier
        // returns 0 for an unknown name, so a key with no matching string resource, e.g. "x" with
        // no R.string.x, leaves titleResId at 0 and the title becomes the app label.
        if (title == null) {
            if (titleKey != null)
                titleResId = getResources().getIdentifier(titleKey, "string", getPackageName());
            if (titleResId != 0)
                title = getResources().getString(titleResId, (Object[]) titleArgs);
            else
                title = getAppName();
        }
        // Unlike the title there is no fallback, so a body with no text and no resolvable key
        // stays null and the notification shows no content text.
        if (body == null) {
            if (bodyKey != null)
                bodyResId = getResources().getIdentifier(bodyKey, "string", getPackageName());
            if (bodyResId != 0)
                body = getResources().getString(bodyResId, (Object[]) bodyArgs);
        }

        // Sound, vibration and lights are turned on only when the sound field is exactly
        // "default"; any other value, including a named sound, posts without them.
        boolean playSound = remoteNotification != null && remoteNotification.getSound() != null && remoteNotification.getSound().equals("default");

        // Adding the parent stack lets Back from the opened screen return through its declared
        // parent activities.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means each message reuses one pending intent and
        // overwrites its extras with the latest data.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(resultPendingIntent)
            .setSmallIcon(getResources().getIdentifier("ic_notification_icon", "drawable", getPackageName()))
            .setAutoCancel(true)
            .setDefaults(playSound ? Notification.DEFAULT_ALL : 0)
            .setChannelId(NOTIFICATION_CHANNEL_ID)
            .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        // The fixed id 123 makes every new message replace the previous notification rather than
        // stack beside it.
        notificationManagerCompat.notify(123, notification);
    }

    /**
     * Called on each service start; creating a channel whose id already exists keeps the
     * importance the user chose rather than resetting it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            getString(R.string.text_default_notification_category_title),
            NotificationManager.IMPORTANCE_LOW
        );

        notificationChannel.setDescription(getString(R.string.text_default_notification_category_title));
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // requireNonNull turns a missing notification service into an immediate
        // NullPointerException here rather than later.
        Objects.requireNonNull((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
    }

    /**
     * Returns this package's label, or "(unknown)" when the package manager cannot find its own
     * application info.
     */
    private String getAppName() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
            applicationInfo = null;
        }
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
    }
}
