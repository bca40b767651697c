/*
 * Finishes pairing a vehicle by its chip id. Once the user's API context is available, it fetches
 * the vehicle config and then the vehicle image the config links to, and it reports completion
 * whether or not the image loads. After completion it shows the paired view after one second and
 * sends continue after three seconds, unless the user confirms first; the continueSent flag lets
 * continue go out only once. The handler and an optional API-context listener are the state shared
 * with onDestroy, which removes both.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.BaseDomain;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;

import java.util.Objects;

@EFragment
public class VehiclePairingFragment extends BaseControllerFragment<VehiclePairingFragmentListener, VehiclePairingViewPresenter> implements VehiclePairingViewListener {

    @Bean
    UserApiContextModel userApiContextModel;

    @SystemService
    BluetoothManager bluetoothManager;

    @Bean
    HeaderHelper headerHelper;

    @Bean
    VolleyHandler volleyHandler;

    @FragmentArg
    String chipId;

    @FragmentArg
    String bluetoothName;

    @FragmentArg
    String address;

    private Handler handler;

    private ObservableListener apiContextListener;

    /**
     * Set by whichever of onPairCompleteSeen or the delayed runnable sends continue first, so the
     * listener is told exactly once.
     */
    private boolean continueSent;

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();

        // Created on the thread that runs afterInject, so posted runnables run on that thread's
        // looper.
        handler = new Handler();

        if (userApiContextModel.isDataAvailable()) {
            requestConfig();
        } else {
            // Until the API context exists, a one-shot listener waits; on the first change with
            // data, it requests the config and removes itself.
            apiContextListener = new ObservableListener() {
                @Override
                public void onDataChanged() {
                    if (userApiContextModel.isDataAvailable()) {
                        requestConfig();
                        userApiContextModel.removeListener(this);
                        apiContextListener = null;
                    }
                }
            };
            userApiContextModel.addListener(apiContextListener);
        }
    }

    private void requestConfig() {
        // Network and listener callbacks can arrive after the fragment is removed, so each step
        // does nothing once isAdded is false.
        if (!isAdded()) {
            return;
        }

        // A link L and a chip id C give the URL L/C.
        final String configUrl = userApiContextModel.getData().getLink("vehicleconfig") + "/" + chipId;
        Request<BaseDomain> configModelRequest = new GetRequest<>(configUrl, BaseDomain.class, headerHelper.getHeaders(), domain -> {
            Utils.logd("config = " + domain);
            // Only the config's image link is used from the response.
            requestVehicleImage(domain.getLink("image"));
        }, (error, requestError) -> {
            handlePairingFailed(requestError, error.toString());
        });

        volleyHandler.getRequestQueue().add(configModelRequest);
    }

    private void requestVehicleImage(String url) {
        if (!isAdded()) {
            return;
        }

        ImageRequest imageRequest = new ImageRequest(url, response -> {
            if (!isAdded()) {
                return;
            }

            getListener().onVehiclePairingComplete(chipId);
            getPresenter().showPairingComplete(chipId, bluetoothName, response);
            handler.postDelayed(showPairedVehicleRunnable, 1000);
            handler.postDelayed(continueRunnable, 3000);
        }, 0, 0, null, error -> {
            if (!isAdded()) {
                return;
            }

            getListener().onVehiclePairingComplete(chipId);
            getPresenter().showPairingComplete(chipId, bluetoothName, null);
            handler.postDelayed(showPairedVehicleRunnable, 1000);
            handler.postDelayed(continueRunnable, 3000);
        });

        volleyHandler.getRequestQueue().add(imageRequest);
    }

    /**
     * Config failures are the only path that reports pairing failed; image failures do not.
     */
    private void handlePairingFailed(RequestError requestError, String message) {
        if (!isAdded()) {
            return;
        }

        getPresenter().notifyPairingFailed(requestError, message);
        getListener().onVehiclePairingFailed();
    }

    /**
     * Left empty because the only model this fragment watches is handled by apiContextListener.
     */
    @Override
    protected void bindModels() {
    }

    @Override
    public void onDestroy() {
        if (apiContextListener != null) {
            userApiContextModel.removeListener(apiContextListener);
            apiContextListener = null;
        }
        // Removing the pending runnables stops a delayed continue or view change from firing after
        // destruction.
        handler.removeCallbacks(continueRunnable);
        handler.removeCallbacks(showPairedVehicleRunnable);
        super.onDestroy();
    }

    @Override
    public void onPairCompleteSeen() {
        // The pending automatic continue is removed; the flag still guards against the case where
        // it has already run.
        handler.removeCallbacks(continueRunnable);
        if (!continueSent) {
            continueSent = true;
            getListener().onContinueVehiclePairingClicked(chipId);
        }
    }

    private final Runnable continueRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped when the fragment is no longer added or continue was already sent.
            if (isAdded() && !continueSent) {
                continueSent = true;
                getListener().onContinueVehiclePairingClicked(chipId);
            }
        }
    };

    private final Runnable showPairedVehicleRunnable = () -> {
        if (isAdded()) {
            getPresenter().showPairedVehicleView();
        }
    };
}
