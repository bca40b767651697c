/*
 * Keeps the Bluetooth connection in step with the user's selected vehicle and copies that
 * vehicle's cloud data into its own model. One listener reacts to the user vehicle and to whether
 * vehicle data has observers. It either connects by chip id, disconnects, or starts a three-minute
 * timer. A second listener copies or clears cloud data on each user-vehicle change. After
 * injection, a pass-through voltage filter logs an analytics event when a zero reading is still
 * zero three seconds later.
 */
package com.valberex.architecture.component.vehicle;

import android.content.Context;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel;
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel;
import com.valberex.architecture.standinModels.Metric;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@EBean(scope = EBean.Scope.Singleton)
public class ValberexUserVehicleComponent extends BaseComponent {
    /**
     * Starts out disposed so that the first isDisposed check passes and the first timer can be
     * created; disposing it again later is harmless.
     */
    private Disposable disconnectTimerDisposable = Disposables.disposed();

    @Bean
    UserVehicleModel userVehicleModel;

    @Bean
    VehicleCloudDataModel vehicleCloudDataModel;

    @Bean
    CMBTWrapper cmbtWrapper;

    @Bean
    VehicleDataModelHasObserversModel vehicleDataModelHasObserversModel;

    @RootContext
    Context context;

    FirebaseAnalytics firebase;

    @Override
    protected void afterInject() {
        super.afterInject();

        this.firebase = FirebaseAnalytics.getInstance(context);
        cmbtWrapper.get(Metric.voltage).subscribe(voltage -> {
            voltage.addModelFilter(value -> {
                // The null check comes first because comparing a null Double with 0 would unbox it
                // and throw.
                if (value != null && value == 0) {
                    // A zero reading starts a one-shot check: after 3000 ms the current voltage is
                    // read again and the event is logged only if it is still zero, so a zero that
                    // recovers within that time is not logged.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cmbtWrapper.get(Metric.voltage).subscribe(model -> {
                                Double data = model.getData();
                                if (data != null && data == 0) {
                                    firebase.logEvent("startup_I2C_failure", null);
                                }
                            });
                            // Cancelling after the single run ends the Timer's background thread.
                            timer.cancel();
                        }
                    }, 3000);

                }
                // The value is returned unchanged, so the filter only watches the values.
                return value;
            });
        });
    }

    @Override
    protected void bindModels() {
        // This listener runs when either the user vehicle or the has-observers flag changes.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{
                userVehicleModel,
                vehicleDataModelHasObserversModel}, bluetoothConnectionRequestVehicleChipIdBinder);
        bind(userVehicleModel, cloudDataBinder);
    }

    private final ObservableListener cloudDataBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Cloud data is copied only when the user vehicle has data and carries a nested
            // payload; otherwise the cloud model is cleared.
            if (userVehicleModel.isDataAvailable() && userVehicleModel.getData().getData() != null) {
                vehicleCloudDataModel.setData(userVehicleModel.getData().getData());
            } else {
                vehicleCloudDataModel.clear();
            }
        }
    };

    private final ObservableListener bluetoothConnectionRequestVehicleChipIdBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // There are three cases: a vehicle with observers connects and stops any pending
            // timer; no vehicle at all stops the timer and disconnects; a vehicle without
            // observers starts the timer. For example, the last observer leaving starts the timer,
            // and an observer returning within three minutes disposes it.
            if (userVehicleModel.isDataAvailable() && vehicleDataModelHasObserversModel.getData()) {
                UserVehicle uv = userVehicleModel.getData();
                Utils.logd("bluetoothConnectionRequestVehicleChipIdBinder uv = " + uv);
                // A null chip id skips the connect call, but the timer is still disposed below.
                if(uv.getChipId() != null) {
                    cmbtWrapper.setVehicleChipIdConnect(uv.getChipId(), uv.getName());
                } else {
                    Utils.loge("Can not setVehicleChipId uv.getChipId is null");
                }
                disconnectTimerDisposable.dispose();

            } else if(!userVehicleModel.isDataAvailable()) {
                Utils.logd("accept: disonnecting.");
                disconnectTimerDisposable.dispose();
                cmbtWrapper.disconnectIntentionally();
            } else { //Only start the timer if none is running, so repeated onDataChanged calls do not reset it.
                if (disconnectTimerDisposable.isDisposed()) {
                    disconnectTimerDisposable = Observable.timer(3, TimeUnit.MINUTES).subscribe(aLong -> {
                        Utils.logd("accept: disonnecting.");
                    });
                }
            }
        }
    };
}
