/*
 * Runs navigation as a bound Android service that keeps a foreground notification showing the
 * destination address, arrival time and remaining distance. The afterInject hook marks navigation
 * as active and publishes NAVIGATION_STARTED. onDestroy publishes NAVIGATION_STOPPED, clears the
 * destination and marks navigation inactive. bindModels subscribes one listener to the navigation
 * info and state models, so a change to either one rebuilds the notification or removes it. On API
 * 26 and later, onCreate creates the notification channel before any notification can be posted.
 */
package com.valberex.architecture.component.navigation.info.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.valberex.architecture.R;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel;
import com.valberex.architecture.component.shared.BaseService;
import com.valberex.architecture.component.shared.DebugStateModel;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class NavigationService extends BaseService implements NavigationServiceNotificationPresenter {

    protected RouteCalculationDestinationModel routeCalculationDestinationModel;
    protected RouteCalculationStartModel routeCalculationStartModel;
    protected RouteCalculationAddressModel routeCalculationAddressModel;
    protected NavigationInfoModel navigationInfoModel;
    protected DebugStateModel debugStateModel;
    protected NextTurnInfoModel nextTurnInfoModel;
    protected NavigationStateModel navigationStateModel;

    /**
     * Used both when creating the channel and in setChannelId, so the two must stay equal or
     * notifications land on a channel that does not exist.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "navigation";
    /**
     * Each startForeground call reuses this ID, so every update replaces the one notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 207;
    /**
     * A 24-hour clock with minutes, e.g. "14:30"; it is used only for the arrival time.
     */
    private static final SimpleDateFormat ETA_DATE_FORMAT = new SimpleDateFormat("HH:mm");

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from Android O onward; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // Setting the state to true meets one of the two conditions the notification listener
        // checks.
        navigationStateModel.setData(true);
        topicHandler.publish(Topic.NAVIGATION_STARTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topicHandler.publish(Topic.NAVIGATION_STOPPED);
        routeCalculationDestinationModel.clear();
        // Returns the state flag to false, the same value the state model starts with.
        navigationStateModel.setData(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind; a client casts it to NavigationServiceBinder and calls
        // getService to reach this instance.
        return new NavigationServiceBinder();
    }

    class NavigationServiceBinder extends Binder {
        public NavigationService getService() {
            return NavigationService.this;
        }
    }

    private final ObservableListener navigationNotificationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Shows the notification only while navigation is active and info is available; any
            // other combination removes it.
            if (navigationStateModel.getData() && navigationInfoModel.isDataAvailable()) {

                // The time to destination is read as milliseconds from now and turned into a clock
                // time; the distance is formatted by unitPrinter, and the unit text is passed
                // separately.
                final Notification.Builder builder = createNavigationNotification(routeCalculationAddressModel.getData(),
                        millisToEta((navigationInfoModel.getData().getTimeToDestination())),
                        unitPrinter.printLongDistance(navigationInfoModel.getData().getDistanceToDestination()),
                        unitPrinter.printLongDistanceUnit());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                }

                // Repeated calls with the same ID update the existing foreground notification in
                // place.
                startForeground(NOTIFICATION_ID, builder.build());
            } else {
                // true also removes the notification, not just the foreground status.
                stopForeground(true);
            }
        }
    };

    @Override
    protected void bindModels() {
        // Registering both models means the listener runs again when either the route info or the
        // active flag changes.
        bind(new Observable[]{
                navigationInfoModel,
                navigationStateModel
        }, navigationNotificationBinder);
    }

    /**
     * Adds the remaining time to the current time, e.g. 14:05 now plus 1,500,000 ms (25 minutes)
     * gives "14:30".
     */
    private String millisToEta(long millis) {
        Date date = new Date();

        date.setTime(date.getTime() + millis);

        return ETA_DATE_FORMAT.format(date);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // IMPORTANCE_LOW posts without sound; public lock-screen visibility shows the full
        // content, and the launcher badge is turned off.
        final NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                getString(R.string.text_navigation_notification_category_title),
                NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(getString(R.string.text_navigation_notification_category_description));
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        final NotificationManager notificationManager = (((NotificationManager) getSystemService(NOTIFICATION_SERVICE)));
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
