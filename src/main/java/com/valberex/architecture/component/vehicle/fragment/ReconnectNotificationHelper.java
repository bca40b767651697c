/*
 * Shows a reconnect help dialog once, when a Bluetooth connection fails after the user has pressed
 * retry exactly three times. bind stores the activity weakly and binds one listener to the
 * authentication and connection-failed models. Retry clicks raise a counter. A failure while
 * unauthenticated consults that counter and a shown flag, both kept for the life of the singleton.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
class ReconnectNotificationHelper {

    /**
     * The dialog is offered only when the count equals this value, not when it exceeds it: after a
     * fourth click the count is 4, and the dialog can no longer appear.
     */
    private static final int RETRY_CLICK_THRESHOLD = 3;
    private int retryClickCounter = 0;
    private boolean reconnectDialogShown = false;

    @Bean
    protected ModelListenerBinderImpl modelListenerBinder;

    @Bean
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;

    @Bean
    BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;

    /**
     * Held weakly so the singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;

    public void bind(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        modelListenerBinder.bind(new Observable[]{
                bluetoothAuthenticationStateModel,
                bluetoothConnectionFailedModel
        }, bluetoothConnectionStateBinder);
        modelListenerBinder.createAllBindings();
    }

    void onRetryConnectionClicked() {
        registerRetryClicked();
    }

    private final ObservableListener bluetoothConnectionStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Reacts only to the combination of not authenticated and connection failed; other
            // combinations are ignored.
            if (!bluetoothAuthenticationStateModel.getData() && bluetoothConnectionFailedModel.getData()) {
                onConnectionFailed();
            }
        }
    };

    private void onConnectionFailed() {
        Utils.logd("onConnectionFailed disconnectCount = " + retryClickCounter);
        if (shouldShowDialog()) {
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            // Building and showing the dialog is posted to the UI thread; the shown flag is set
            // straight away, so later failures never post it again.
            activity.runOnUiThread(this::showReconnectHelpDialog);
            registerDialogShown();
        }
    }

    private void showReconnectHelpDialog() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                .setMessage(R.string.retry_help_dialog)
                .setPositiveButton(R.string.btn_open_link,
                        (dialog, id) -> Utils.openUrl(activity, activity.getResources().getString(R.string.connect_help_url)));
        // A finishing activity gets no dialog, even though the shown flag is already set.
        if (!activity.isFinishing()) {
            alertDialogBuilder.show();
        }
    }


    private void registerDialogShown() {
        this.reconnectDialogShown = true;
    }

    private boolean shouldShowDialog() {
        return this.retryClickCounter == RETRY_CLICK_THRESHOLD && !this.reconnectDialogShown;
    }

    private void registerRetryClicked() {
        this.retryClickCounter++;
    }

}
