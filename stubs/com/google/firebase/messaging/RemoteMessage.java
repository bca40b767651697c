/*
 * Moves a push message through an Intent: toIntent puts the data pairs into a Bundle extra "data"
 * and the notification fields into a Bundle extra "notification", and fromIntent reads both back
 * into a new message.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push message's data pairs and its notification part,
 * carried in the intent that starts the messaging service.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Intent toIntent() {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("data", extras)
                .putExtra("notification", notification.toBundle());
    }

    static RemoteMessage fromIntent(Intent intent) {
        Bundle extras = intent.getBundleExtra("data");
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.getString(key));
            }
        }
        Bundle notification = intent.getBundleExtra("notification");
        // With no notification extra, this stub gives a Notification whose fields are all null,
        // unlike Firebase, whose getNotification returns null for a message without a notification
        // part.
        return new RemoteMessage(data, notification != null ? Notification.fromBundle(notification) : new Notification(null, null, null, null, null, null, null, null));
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;
        private final String titleLocalizationKey;
        private final String[] titleLocalizationArgs;
        private final String bodyLocalizationKey;
        private final String[] bodyLocalizationArgs;
        private final String sound;

        public Notification(String title, String body, String clickAction, String titleLocalizationKey,
                            String[] titleLocalizationArgs, String bodyLocalizationKey, String[] bodyLocalizationArgs,
                            String sound) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
            this.titleLocalizationKey = titleLocalizationKey;
            this.titleLocalizationArgs = titleLocalizationArgs;
            this.bodyLocalizationKey = bodyLocalizationKey;
            this.bodyLocalizationArgs = bodyLocalizationArgs;
            this.sound = sound;
        }

        public String getSound() {
            return sound;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }

        public String getTitleLocalizationKey() {
            return titleLocalizationKey;
        }

        public String[] getTitleLocalizationArgs() {
            return titleLocalizationArgs;
        }

        public String getBodyLocalizationKey() {
            return bodyLocalizationKey;
        }

        public String[] getBodyLocalizationArgs() {
            return bodyLocalizationArgs;
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("body", body);
            bundle.putString("clickAction", clickAction);
            bundle.putString("titleKey", titleLocalizationKey);
            bundle.putStringArray("titleArgs", titleLocalizationArgs);
            bundle.putString("bodyKey", bodyLocalizationKey);
            bundle.putStringArray("bodyArgs", bodyLocalizationArgs);
            bundle.putString("sound", sound);
            return bundle;
        }

        static Notification fromBundle(Bundle bundle) {
            return new Notification(bundle.getString("title"), bundle.getString("body"), bundle.getString("clickAction"),
                    bundle.getString("titleKey"), bundle.getStringArray("titleArgs"),
                    bundle.getString("bodyKey"), bundle.getStringArray("bodyArgs"), bundle.getString("sound"));
        }
    }
}
