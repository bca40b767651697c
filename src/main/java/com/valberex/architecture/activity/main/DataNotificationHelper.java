/*
 * Shows a data-usage notice dialog on a schedule kept in default SharedPreferences as a Unix time
 * in seconds. The first check only stores a date five days ahead. Each later check compares the
 * current time with the stored date. Once that date is reached, the next date is moved one year
 * ahead and then the dialog appears.
 */
package com.valberex.architecture.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

class DataNotificationHelper {
    private static final String NEXT_NOTIFICATION_DATE_KEY = "DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY";
    /**
     * Intervals are in seconds to match getCurrentDate, which divides milliseconds by 1000; 365
     * days is 31,536,000 seconds, which fits in an int.
     */
    private static final int SHOW_NOTIFICATION_INTERVAL = 60 * 60 * 24 * 365; //365 days in seconds
    private static final int SHOW_INITIAL_NOTIFICATION_INTERVAL = 60 * 60 * 24 * 5; //5 days in seconds

    void showDataNotificationIfRequired(Activity activity) {
        if (needShowNotification(activity)) {
            showNotificationAndSetUpdateDate(activity);
        }
    }

    private void showNotificationAndSetUpdateDate(Activity activity) {
        // The next date is saved before the dialog shows, so a dismissed or interrupted dialog
        // still waits a full year before it appears again.
        setUpdateDate(activity, (getCurrentDate() + SHOW_NOTIFICATION_INTERVAL));
        showNotification(activity);
    }

    private void showNotification(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.data_usage_notification)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    private boolean needShowNotification(Activity activity) {
        long nextDate = getNextUpdateDate(activity);
        long currentDate = getCurrentDate();
        // -1 means no date is stored yet. The first run only schedules the notice, for example now
        // 1,000,000 stores 1,432,000, and it returns false.
        if (nextDate == -1) {
            setUpdateDate(activity, (getCurrentDate() + SHOW_INITIAL_NOTIFICATION_INTERVAL));
        } else if (currentDate >= nextDate) {
            Utils.logd("needShowNotification: true");
            return true;
        }
        Utils.logd("needShowNotification: false");
        return false;
    }

    private long getCurrentDate() {
        Utils.logd("Current date is__ " + System.currentTimeMillis() / 1000);
        return System.currentTimeMillis() / 1000;
    }

    private long getNextUpdateDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Utils.logd("Getting next date " + prefs.getLong(NEXT_NOTIFICATION_DATE_KEY, -1));

        return prefs.getLong(NEXT_NOTIFICATION_DATE_KEY, -1);
    }

    private void setUpdateDate(Context context, long nextDate) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Utils.logd("Setting next date " + nextDate);
        prefs.edit().putLong(NEXT_NOTIFICATION_DATE_KEY, nextDate).apply();
    }
}
