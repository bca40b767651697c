/*
 * Publishes a Boolean that is true only when an active network reports connected and the backend
 * host resolves by DNS. A check runs after injection, on each activation, and on every
 * connectivity broadcast while active; after a broadcast, a second check follows five seconds
 * later. Each check goes from updateState to publishResult to setData, and the subclass
 * NetworkStateModel_ splits that path between a background thread and the UI thread.
 */
package com.valberex.architecture.component.network.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.model.SmartModel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkStateModel extends SmartModel<Boolean> {

    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            updateState();

            // Check the connectivity once more after a short delay
            final Timer timer = new Timer();
            // The Timer is one-shot: after 5000 ms its task runs a single recheck and then cancels
            // the Timer from inside, so its thread ends.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateState();
                    timer.cancel();
                }
            }, 5000L);
        }
    };

    Context context;

    ConnectivityManager connectivityManager;

    @Override
    protected void afterInject() {
        super.afterInject();
        updateState();
    }

    @Override
    protected void onActive() {
        super.onActive();
        updateState();
        // The receiver is registered only while the model is active and is paired with the
        // unregister in onInactive.
        context.registerReceiver(br, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // Android throws if a receiver that is not registered is unregistered, so onActive and
        // onInactive must stay balanced.
        context.unregisterReceiver(br);
    }

    @Override
    protected Boolean clone(Boolean data) {
        // Boolean is immutable, so returning the same object is a valid copy.
        return data;
    }

    @Override
    protected void createBindings() {

    }

    void updateState() {
        publishResult(isNetworkAndInternetAvailable());
    }

    void publishResult(boolean result) {
        setData(result);
    }

    @Override
    protected Boolean getInitialData() {
        // Until the first check publishes, the model reports no connectivity.
        return false;
    }

    /**
     * Blocks on a DNS lookup of the backend's host (the com.valberex.baseurl meta-data). This is
     * why the generated subclass runs updateState on a background executor. Any resolution
     * failure counts as no internet.
     */
    private boolean isInternetAvailable() {
        InetAddress address;
        try {
            address = InetAddress.getByName(Uri.parse(Utils.getBaseUrl(context)).getHost());
        } catch (UnknownHostException e) { // Host not available
            return false;
        }

        return !address.equals("");
    }

    private boolean isNetworkAndInternetAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Short-circuit order means the DNS lookup runs only when a connected network exists. For
        // example, with no active network the result is false and no lookup is made.
        return (networkInfo != null && networkInfo.isConnected() && isInternetAvailable());
    }

    @Override
    public void onDataChanged() {

    }
}
