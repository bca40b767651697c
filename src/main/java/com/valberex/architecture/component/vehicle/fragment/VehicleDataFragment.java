/*
 * Shows a vehicle's live and cloud data on a dashboard screen and turns dashboard button taps into
 * writes of vehicle settings. Anonymous ObservableListener binders are registered against models
 * in bindModels; each binder pushes presenter calls: navigation and trip figures, Bluetooth and
 * pairing state, cloud charge, button states and per-metric values. Per-metric values come from
 * cmbtWrapper's metric map and are turned into text by getLocalizedValue and getLocalizedUnit
 * through unitPrinter. Button clicks read the current metric value, ask vehicleConfigModel for the
 * next value and write it through cmbtWrapper. Rx subscriptions are handed to addDisposable, and
 * between onResume and onStop a Timer refreshes the clock once a second.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.component.user.repository.domain.VehicleCloudData;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.standinModels.Characteristic;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.standinModels.Unit;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.standinModels.VehicleDataModel;
import com.valberex.architecture.view.vehicledata.VehicleDataView;
import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTProperty;

import org.androidannotations.annotations.AfterViews;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VehicleDataFragment extends BaseControllerFragment<VehicleDataFragmentListener, VehicleDataViewPresenter> implements VehicleDataViewListener {

    /**
     * Twenty-four-hour hours and minutes, used only by millisToEta; for example a moment at 9:05
     * pm formats as 21:05, using the device's default time zone.
     */
    private static final SimpleDateFormat ETA_DATE_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * None of these model and helper fields is assigned in this class. onCreateView, bindModels,
     * the binders and the click handlers use them without null checks, so they must be set before
     * any of those run.
     */
    UserVehicleModel userVehicleModel;
    TripRecordingModel tripRecordingModel;
    NavigationInfoModel navigationInfoModel;
    NavigationStateModel navigationStateModel;
    TripRecordingStateModel tripRecordingStateModel;
    VehicleConfigModel vehicleConfigModel;
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;
    BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;
    BluetoothRadioStateModel bluetoothRadioStateModel;
    BluetoothManager bluetoothManager;
    VehicleCloudDataModel vehicleCloudDataModel;
    NetworkStateModel networkStateModel;
    HeaderHelper headerHelper;
    VolleyHandler volleyHandler;
    ValberexUserVehicleDataParserComponent userVehicleDataParserComponent;
    WritableBluetoothCharacteristicModel writableBluetoothCharacteristicModel;
    SessionModel sessionModel;
    NightStateModel nightStateModel;

    /**
     * Registered with the host activity in bindModels and also told about each retry click, next
     * to the reconnect request sent through cmbtWrapper.
     */
    ReconnectNotificationHelper reconnectNotificationHelper;

    /**
     * Single source for live metric streams, the CMBT characteristics used for writing, value
     * writes and reconnection.
     */
    CMBTWrapper cmbtWrapper;

    CompositeDisposable binderDisposable = new CompositeDisposable();

    private final ObservableListener availableMetricsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {

        }
    };
    private final ObservableListener lockStateBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (vehicleConfigModel.getCharacteristicByMetric(Metric.lock_state) != null) {
                getPresenter().showLockState();
            } else {
                getPresenter().hideLockState();
            }
        }
    };
    /**
     * Three-way choice on the assist-level characteristic: writable means enabled, present but not
     * writable means disabled, and absent means hidden. bindModels calls it directly once instead
     * of binding it to a model, and each call adds another subscription.
     */
    private final ObservableListener assistButtonStateBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.assist_level).subscribe(characteristic -> {
                if (characteristic != null && canWriteCharacteristic(characteristic)) {
                    getPresenter().setAssistLevelButtonEnabled();
                } else if (characteristic != null) {
                    getPresenter().setAssistLevelButtonDisabled();
                } else {
                    getPresenter().hideAssistLevelButton();
                }
            }));
        }
    };
    private ObservableListener lightsListener;

    /**
     * Pairing view follows only whether user vehicle data is present, not its content.
     */
    private final ObservableListener userVehicleBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showVehiclePaired();
            } else {
                getPresenter().showVehicleNotPaired();
            }
        }
    };
    private final ObservableListener bluetoothRadioStateBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            // The radio flag is unboxed, so the model must hold a value before this binder runs.
            if (bluetoothRadioStateModel.getData()) {
                getPresenter().showBluetoothRadioOn();
            } else {
                getPresenter().showBluetoothRadioOff();
            }
        }
    };
    /**
     * Authentication has priority, then the failure flag. Authenticated shows connected whatever
     * the failure flag says; not authenticated and not failed shows connecting; not authenticated
     * and failed shows failed. Both models are bound to this listener, so a change in either one
     * re-evaluates all three cases.
     */
    private final ObservableListener bluetoothConnectionStateBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (bluetoothAuthenticationStateModel.getData()) {
                getPresenter().showDeviceConnected();
            } else if (!bluetoothConnectionFailedModel.getData()) {
                getPresenter().showDeviceConnecting();
            } else {
                getPresenter().showDeviceConnectionFailed();
            }
        }
    };
    /**
     * Cloud charge shows only when cloud data exists and carries a state of charge. That value is
     * printed as a percentage with its unit; in every other case the cloud charge view is hidden.
     */
    private final ObservableListener cloudSocBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (vehicleCloudDataModel.isDataAvailable() && vehicleCloudDataModel.getData().getStateOfCharge() != null) {
                getPresenter().showCloudSoc(unitPrinter.printPercentage(vehicleCloudDataModel.getData()
                        .getStateOfCharge().getValue()), unitPrinter.printPercentageUnit());
            } else {
                getPresenter().hideCloudSoc();
            }
        }
    };
    /**
     * Created in onResume and cancelled and nulled in onStop, so at most one clock timer is alive
     * while the fragment is visible.
     */
    private Timer timer;
    /**
     * Holds only the newest range subscription. Setting a new one disposes the previous one, and
     * bindModels registers this holder with addDisposable, so teardown disposes whatever
     * subscription is current.
     */
    private final SerialDisposable rangeSubscription = new SerialDisposable();
    private final ObservableListener rangeBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            Utils.logd("rangeBinder vehicleDataModelHandler");
            // This reads the current range from cmbtWrapper, not from the model that triggered the
            // change. That way a change in assist level also refreshes range. Each run's
            // subscription takes the place of the previous one.
            rangeSubscription.set(cmbtWrapper.get(Metric.range).subscribe(model -> updatePresenterData(Metric.range, model.getData())));
        }
    };
    /**
     * Each run updates the formatted state-of-charge text (dashes when the value is null) and then
     * the charge gauge. When the model has no data the gauge is set to 100 rather than 0. Every
     * run adds a new subscription.
     */
    private final ObservableListener stateOfChargeBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(cmbtWrapper.get(Metric.state_of_charge).subscribe(model -> {
                updatePresenterData(Metric.state_of_charge, model.getData());

                getPresenter().showStateOfCharge(!model.isDataAvailable() ? 100 : model.getData());
            }));

        }
    };
    /**
     * Speed mode shows active only when the characteristic exists, the model has data, the value
     * equals exactly 1 and the characteristic is writable. A value of 2, or a read-only
     * characteristic, shows inactive. With no characteristic the presenter is left untouched.
     */
    private void speedModeUpdated(VehicleDataModel speedModeModel, Characteristic characteristicByMetric) {
        Utils.logd("Setting speed mode in UI vehicleDataModel.isDataAvailable() = " + speedModeModel.getData() + " can write " + canWriteCharacteristic(characteristicByMetric));
        if (characteristicByMetric != null && speedModeModel.isDataAvailable() && speedModeModel.getData() == 1 && canWriteCharacteristic(characteristicByMetric)) {
            getPresenter().setSpeedModeActive();
        } else if (characteristicByMetric != null) {
            getPresenter().setSpeedModeInactive();
        }
    }
    /**
     * Run once directly from bindModels. For each characteristic the config emits, a nested
     * subscription to the live metric is opened: lights go to updateLights, and speed mode goes to
     * speedModeUpdated on the main thread. Each emission of either config stream opens one more
     * inner subscription.
     */
    private final ObservableListener lightButtonStateBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.lights).subscribe(lightsChar -> {
                Utils.logd("KLTest lightButtonStateBinder 200");
                addDisposable(cmbtWrapper.get(Metric.lights).subscribeOn(AndroidSchedulers.mainThread()).subscribe(lightsModel -> updateLights(lightsModel, lightsChar)));
            }));
            addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.speed_mode).subscribe(speedmodeChar -> {
                addDisposable(cmbtWrapper.get(Metric.speed_mode).observeOn(AndroidSchedulers.mainThread()).subscribe(speedModeModel -> speedModeUpdated(speedModeModel, speedmodeChar)));
            }));
        }

    };

    /**
     * Button state depends only on the characteristic (writable gives enabled, present gives
     * disabled, absent gives hidden); the lights value itself is only logged. Unlike most binders,
     * a missing presenter is logged instead of dereferenced.
     */
    private void updateLights(VehicleDataModel lightsModel, Characteristic characteristicByMetric) {
        Utils.logEventOnce("light_value_changed", String.valueOf(lightsModel.getData()));
        Utils.logd("Setting up lights assit: lightsModel.getData() = " + lightsModel.getData() + " can write : " + canWriteCharacteristic(characteristicByMetric));
        VehicleDataViewPresenter presenter = getPresenter();
        if (presenter != null && characteristicByMetric != null && canWriteCharacteristic(characteristicByMetric)) {
            presenter.setLightButtonEnabled();
        } else if (presenter != null && characteristicByMetric != null) {
            presenter.setLightButtonDisabled();
        } else if (presenter != null) {
            presenter.hideLightButton();
        } else {
            Utils.loge("Presenter Null can not set");
        }
    }

    /**
     * Maps the raw assist value to the config state for that value and shows its name and image.
     * Without data, or without a matching state, the icon keeps what it last showed.
     */
    private final ObservableListener assistLevelIconBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(cmbtWrapper.get(Metric.assist_level).subscribe(model -> {
                if (!model.isDataAvailable()) {
                    return;
                }

                addDisposable(vehicleConfigModel.getMetricStateForValue(Metric.assist_level, model.getData()).subscribe(state -> {
                    if (state != null) {
                        Utils.logEvent("assist_level_changed", state.getNameRes());
                        getPresenter().setAssistLevelState(state.getNameRes(), state.getImageRes());
                    }
                }));
            }));
        }
    };
    /**
     * Unlike the assist and lights icons, the lock control gets the state's value, not its name
     * and image resources.
     */
    private final ObservableListener lockButtonIconBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(cmbtWrapper.get(Metric.lock_state).subscribe(model -> {
                if (!model.isDataAvailable()) {
                    return;
                }
                addDisposable(vehicleConfigModel.getMetricStateForValue(Metric.lock_state, model.getData()).subscribe(state -> {
                    if (state != null) {
                        getPresenter().setLockState(state.getValue());
                    }
                }));
            }));
        }
    };
    private final ObservableListener lightButtonIconBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            addDisposable(cmbtWrapper.get(Metric.lights).subscribe(model -> {
                if (!model.isDataAvailable()) {
                    return;
                }
                addDisposable(vehicleConfigModel.getMetricStateForValue(Metric.lights, model.getData()).subscribe(state -> {
                    if (state != null) {
                        getPresenter().setLightState(state.getNameRes(), state.getImageRes());
                    }
                }));
            }));
        }
    };

	/**
	 * Figures show only while a recording is active and has data; in every other case each field
	 * gets "--". Distance is stored in meters and duration in milliseconds before unitPrinter
	 * formats them.
	 */
	private final ObservableListener tripRecordingDataBinder = new ObservableListener() {

		@Override
		public void onDataChanged() {
			if (tripRecordingStateModel.getData() && tripRecordingModel.isDataAvailable())  {
				getPresenter().updateTripDistance(unitPrinter.printLongDistance(tripRecordingModel.getData().getDistanceInMeters()), unitPrinter.printLongDistanceUnit());
				getPresenter().updateTripDuration(unitPrinter.printDuration(tripRecordingModel.getData().getDurationInMillis()));
			} else {
				getPresenter().updateTripDistance("--","--");
				getPresenter().updateTripDuration("--");
			}
		}
	};

	/**
	 * The ETA is wall-clock time, computed as now plus the remaining time to destination, not the
	 * remaining duration. Inactive navigation or missing info shows dashes.
	 */
	private final ObservableListener navigationDataBinder = new ObservableListener() {

		@Override
		public void onDataChanged() {
			if (navigationStateModel.getData() && navigationInfoModel.isDataAvailable()) {
				getPresenter().updateNavigationEta(millisToEta(navigationInfoModel.getData().getTimeToDestination()));
				getPresenter().updateNavigationDistanceToDestination(unitPrinter.printLongDistance(navigationInfoModel.getData().getDistanceToDestination()),unitPrinter.printLongDistanceUnit());
			} else {
				getPresenter().updateNavigationEta("--");
				getPresenter().updateNavigationDistanceToDestination("--","--");
			}
		}
	};

	/**
	 * Cloud data is fetched only while a session exists and the vehicle is not authenticated over
	 * Bluetooth. Both models are bound, so logging in or losing the Bluetooth link triggers
	 * another fetch.
	 */
	private final ObservableListener cloudDataUpdateBinder = new ObservableListener() {

		@Override
		public void onDataChanged() {
			if (sessionModel.isDataAvailable() && !bluetoothAuthenticationStateModel.getData()) {
				updateVehicleCloudData();
			}
		}
	};

	/**
	 * The theme is picked once, from the night state at inflation time, so a later change of night
	 * state shows only after the view is created again. Inflating with a null parent means the
	 * root's layout_ attributes are not applied against the container.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		LayoutInflater localInflater = null;

		boolean isNight = nightStateModel.getData();

		// Reloading night style
		if (isNight){
			localInflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), R.style.Theme_Valberex_Dark));
		} else {
			localInflater = LayoutInflater.from(new ContextThemeWrapper(getContext(), R.style.Theme_Valberex));
		}

		return localInflater.inflate(R.layout.view_vehicle_data, null);
	}

    @Override
    public void onResume() {
        super.onResume();

        // A resume without a preceding stop must not leave the previous clock timer running
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Delay 0 paints the clock at once, then every 1000 ms. The task runs on the Timer's own
        // background thread, and the presenter check skips ticks while no presenter is attached.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getPresenter() != null) {
                	getPresenter().updateClock(unitPrinter.printTime());
                }
            }
        }, 0, 1000);
    }

    /**
     * Returns early if no timer exists. cancel stops future ticks, and nulling the field lets the
     * next onResume start a fresh timer.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (timer == null) {
            return;
        }
        timer.purge();
        timer.cancel();

        timer = null;
    }

    /**
     * Runs after the views are bound. It registers this fragment as the VehicleDataView listener
     * so that taps reach onLightsClicked, onAssistLevelClicked and the other callbacks;
     * requireNonNull throws if there is no view yet.
     */
    @AfterViews
    void afterViews() {
        ((VehicleDataView) Objects.requireNonNull(getView())).setListener(this);
    }

    /**
     * Model-backed binders are registered first. The two config-driven button binders are then run
     * by hand, since no model triggers them. Next come the lock and available-metric lookups, the
     * range holder, the cloud binder and the per-metric wiring, and the cloud-fetch binder is
     * bound last.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void bindModels() {
        bind(new Observable[]{navigationStateModel, navigationInfoModel}, navigationDataBinder);
        bind(new Observable[]{tripRecordingStateModel, tripRecordingModel}, tripRecordingDataBinder);
        bind(userVehicleModel, userVehicleBinder);
        bind(bluetoothRadioStateModel, bluetoothRadioStateBinder);
        bind(new Observable[] {
                bluetoothAuthenticationStateModel,
                bluetoothConnectionFailedModel
        }, bluetoothConnectionStateBinder);

        assistButtonStateBinder.onDataChanged();
        lightButtonStateBinder.onDataChanged();

        setupLockStateBinder();

        setupAvailableMetrics();

        addDisposable(rangeSubscription);
        bind(vehicleCloudDataModel, cloudSocBinder);
        reconnectNotificationHelper.bind(getActivity());

        // Every emission of the metric map binds again for every entry, so a repeated map adds
        // listeners on top of those already bound.
        addDisposable(cmbtWrapper.getAllMetricMap().subscribe(metricMap -> {
            Set<Map.Entry<Metric, VehicleDataModel>> entrySet = metricMap.entrySet();
            Utils.logd("VehicleDataFragment bindModels called with " + entrySet);
            for (final Map.Entry<Metric, VehicleDataModel> metricEntry : entrySet) {
                Utils.logd(" Parsing vehicleDataModelHandler " + metricEntry);
                switch (metricEntry.getKey()) {
                    case assist_level:
                        // Assist level also drives rangeBinder, because range is re-read from
                        // cmbtWrapper whenever assist level changes. The icon is refreshed at once
                        // so it does not wait for the first change.
                        bind(metricEntry.getValue(), assistLevelIconBinder, rangeBinder);
                        assistLevelIconBinder.onDataChanged();
                        break;
                    case lock_state:
                        // Lock state is bound but not primed, so its icon first updates on the
                        // next model change.
                        bind(metricEntry.getValue(), lockButtonIconBinder);
                        break;
                    case lights:
                        bind(metricEntry.getValue(), lightButtonIconBinder);
                        lightButtonIconBinder.onDataChanged();
                        break;
                    case state_of_charge:
                        bind(metricEntry.getValue(), stateOfChargeBinder);
                        stateOfChargeBinder.onDataChanged();
                        break;
                    case range:
                        // Bound and then primed once, so range text appears without waiting for a
                        // change.
                        bind(metricEntry.getValue(), rangeBinder);
                        rangeBinder.onDataChanged();
                        break;
                    default:
                        // Any other metric uses a generic binder that formats the entry's current
                        // value through updatePresenterData; the lambda captures the entry, so it
                        // always reads that same model.
                        bind(metricEntry.getValue(), () -> updatePresenterData(metricEntry.getKey(), metricEntry.getValue().getData()));
                }
            }
        }));

        bind(new Observable[]{
				bluetoothAuthenticationStateModel,
				sessionModel
		}, cloudDataUpdateBinder);
    }

    /**
     * An empty characteristic list passes null to the presenter instead of an empty list. If
     * reading a metric throws partway through, collecting stops but the metrics gathered so far
     * are still shown: a failure on the third characteristic shows the first two.
     */
    @SuppressLint("CheckResult")
    private void setupAvailableMetrics() {
        Utils.logd(" getCharacteristics calling ");
        addDisposable(vehicleConfigModel.getCharacteristics().subscribe(characteristics -> {
            Utils.logd(" getCharacteristics response " + characteristics);
            if (characteristics.isEmpty()) {
                getPresenter().showAvailableMetrics(null);
            } else {
                List<Metric> metrics = new ArrayList<>();

                try{
                    for (Characteristic c : characteristics) {
                        metrics.add(c.getMetric());
                    }
                }
                catch(Exception e){
                    Utils.loge("getCharacteristics " + e);
                    e.printStackTrace();
                }

                Utils.logd("getCharacteristics response calling  getPresenter().showAvailableMetrics");
                getPresenter().showAvailableMetrics(metrics);
            }
        }));
    }

    /**
     * Shows the lock control when the config has a lock_state characteristic and hides it
     * otherwise, with the result delivered on the main thread.
     */
    private void setupLockStateBinder() {
        addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.lock_state)
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(characteristic -> {
                if (characteristic != null) {
                    getPresenter().showLockState();
                } else {
                    getPresenter().hideLockState();
                }
            })
        );
    }

    /**
     * Adds the remaining milliseconds to the current time. At 23:50, 900000 ms (15 minutes)
     * formats as "00:05", and the date part is dropped.
     */
    private String millisToEta(long timeToDestination) {
        Date date = new Date();
        date.setTime(date.getTime() + timeToDestination);
        return ETA_DATE_FORMAT.format(date);
    }

    @SuppressLint("CheckResult")
    private void updateVehicleCloudData() {
        if (getResources().getBoolean(R.bool.has_gps) && userVehicleModel.isDataAvailable() && userVehicleModel.getData().getLink("data") != null) {
            volleyHandler.getRequestQueue().add(new GetRequest<>(
                    userVehicleModel.getData().getLink("data"),
                    VehicleCloudData.class,
                    headerHelper.getHeaders(),
                    data -> vehicleCloudDataModel.setData(data),
                    (volleyError, requestError) -> {}));
        }
    }

    @SuppressLint("CheckResult")
    private boolean shouldShowDashesWhenAssistZero() {
        return Objects.requireNonNull(getContext()).getResources()
                .getBoolean(R.bool.shouldShowDashesWhenAssistZero);
    }

    @SuppressLint("CheckResult")
    private void showRangeComingFromStateOfChargeDynamically() {
        addDisposable(cmbtWrapper.get(Metric.range).subscribe(vehicleDataModel->{
            Utils.logd("showRangeComingFromStateOfChargeDynamically " + vehicleDataModel);
            if (vehicleDataModel.isDataAvailable()) {
                Utils.logd("showRangeComingFromStateOfChargeDynamically calling getLocalizedValue");
                addDisposable(getLocalizedValue(vehicleDataModel.getData(), Metric.range).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        Utils.logd("showRangeComingFromStateOfChargeDynamically getLocalizedValue returned " + value);
                        getPresenter().showMetricValue(Metric.range, value, getLocalizedUnit(Metric.range));
                    }
                }));
            } else {
                getPresenter().showMetricValue(Metric.range, "--", getLocalizedUnit(Metric.range));
            }
        }));
    }

    /**
     * A null value shows "--" straight away. Otherwise the text arrives through
     * getLocalizedValue's observable, which for range first waits on the config lookup, so the
     * display may update later than this call.
     */
    private void updatePresenterData(Metric metric, Double data) {
        Utils.logd("Update Presenter Data : " + metric + " > " + data);
        if(data == null){
            getPresenter().showMetricValue(metric, "--", getLocalizedUnit(metric));
        }
        else {
            addDisposable(getLocalizedValue(data, metric).subscribe(value -> getPresenter().showMetricValue(metric, value, getLocalizedUnit(metric))));
        }
    }

    private boolean canWriteCharacteristic(Characteristic characteristic) {
        return characteristic.isWritable();
    }

    @SuppressLint("CheckResult")
    private io.reactivex.Observable<String> getLocalizedValue(double value, Metric metric) {
        // A range of -1 is only logged with a stack trace. Formatting still goes ahead: -1 is
        // neither 0 nor above the maximum, so it is printed as a distance.
        if (value == -1 && metric == Metric.range) {
            RuntimeException exception = new RuntimeException("getLocalizedValue - 1 ");
            Utils.loge("getLocalizedValue - 1 " + exception);
            exception.printStackTrace();
        }
        switch (metric) {
            case state_of_charge:
                return io.reactivex.Observable.just(unitPrinter.printPercentage(value));
            case health:
            case buffer_battery_soc:
                return io.reactivex.Observable.just(unitPrinter.printPercentage(value));
            case temperature:
            case drivetrain_temperature:
                return io.reactivex.Observable.just(unitPrinter.printTemperature(value));
            case range:
            	Utils.logd("getCharacteristicByMetric(Metric.range) call");
                return vehicleConfigModel.getCharacteristicByMetric(Metric.range).map(c -> {
                	Utils.logd("getCharacteristicByMetric(Metric.range) response");
					if (showDashes(value, c)) {
						return "--";
					}

					// For a kilometer characteristic, when Utils.needsDoubleMultipleBug() returns
					// true, the value is multiplied by 1000 before printing; a raw 12 is passed as
					// 12000.
					if (c != null && c.getUnit() == Unit.kilometer && Utils.needsDoubleMultipleBug()) {
						return unitPrinter.printLongDistance(value * 1000);
					}

					return unitPrinter.printLongDistance(value);
				});
            case speed:
                return io.reactivex.Observable.just(unitPrinter.printSpeed(value));
            case cadence:
                return io.reactivex.Observable.just(unitPrinter.printInteger(value));
            case total_distance:
            case trip_distance:
                return io.reactivex.Observable.just(unitPrinter.printLongDistance(value));
            case remaining_capacity:
                return io.reactivex.Observable.just(unitPrinter.printRemainingCapacity(value));
            case voltage:
                return io.reactivex.Observable.just(unitPrinter.printVoltage(value));
            case current:
                return io.reactivex.Observable.just(unitPrinter.printCurrent(value));
            case power:
            case rider_power:
                return io.reactivex.Observable.just(unitPrinter.printPower(value));
            case rider_torque:
                return io.reactivex.Observable.just(unitPrinter.printTorque(value));
            case cycle_count:
                return io.reactivex.Observable.just(unitPrinter.printInteger(value));
        }
        // Reached for metrics outside the switch; the observable never emits.
        return io.reactivex.Observable.never();
    }

    /**
     * Dashes are shown for exactly 0, or for values above the maxRangeValue resource; a maximum of
     * -1 turns the upper bound off. With a maximum of 200, 0 and 250 give dashes and 150 is
     * printed.
     */
    private boolean showDashes(double value, Characteristic characteristic) {
        int maxRangeValue = getContext().getResources().getInteger(R.integer.maxRangeValue);

        if (value == 0 || (value > maxRangeValue && maxRangeValue !=-1)) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors getLocalizedValue's metric groups so each value gets a matching unit, and returns
     * null for any metric not listed.
     */
    @Nullable
    final String getLocalizedUnit(Metric type) {
        switch (type) {
            case state_of_charge:
            case health:
            case buffer_battery_soc:
                return unitPrinter.printPercentageUnit();
            case temperature:
            case drivetrain_temperature:
                return unitPrinter.printTemperatureUnit();
            case speed:
                return unitPrinter.printSpeedUnit();
            case cadence:
                return unitPrinter.printCadenceUnit();
            case range:
            case total_distance:
            case trip_distance:
                return unitPrinter.printLongDistanceUnit();
            case remaining_capacity:
                return unitPrinter.printRemainingCapacityUnit();
            case voltage:
                return unitPrinter.printVoltageUnit();
            case current:
                return unitPrinter.printCurrentUnit();
            case power:
            case rider_power:
                return unitPrinter.printPowerUnit();
            case rider_torque:
                return unitPrinter.printTorqueUnit();
            case cycle_count:
                return unitPrinter.printIntegerUnit();
        }
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLightsClicked() {
        // Only emissions with data write anything. The current lights value is paired with its
        // CMBT characteristic, and writeNewValueForCharacteristic writes the next configured
        // value. The outcome, or an error, is logged.
        addDisposable(
                cmbtWrapper.get(Metric.lights)
                        .filter(state -> state.isDataAvailable() && state.getData() != null)
                        .map(VehicleDataModel::getData)
                        .flatMap(data -> {
                                    return cmbtWrapper.getCMBTCharacteristicByMetric(Metric.lights).map(characteristic -> new Pair<>(characteristic, data));
                                }
                        )
                        .flatMap(pair -> {
                            Utils.logEvent("light_button_pressed", String.valueOf(pair.second));
                            return writeNewValueForCharacteristic(pair.first, pair.second.longValue());
                        })
                        .subscribe(result -> Utils.loge("Lights set : " + result + " > "), error -> {
                            Utils.loge("Lights set error : " + error);
                            error.printStackTrace();
                        })
        );
        addDisposable(cmbtWrapper.get(Metric.speed_mode).subscribe(speedModeModel -> {
            if (speedModeModel.isDataAvailable()) {
                addDisposable(cmbtWrapper.getCMBTCharacteristicByMetric(Metric.speed_mode).subscribe(speedmodeChar ->
                        writeNewValueForCharacteristic(speedmodeChar, speedModeModel.getData().intValue())
                ));
            }
        }));

        // Same pattern for speed mode: the current value is paired with its characteristic and the
        // next configured value is written.
        addDisposable(
                cmbtWrapper.get(Metric.speed_mode)
                        .filter(state -> state.isDataAvailable() && state.getData() != null)
                        .map(VehicleDataModel::getData)
                        .flatMap(data -> {
                                    return cmbtWrapper.getCMBTCharacteristicByMetric(Metric.speed_mode).map(characteristic -> new Pair<>(characteristic, data));
                                }
                        )
                        .flatMap(pair -> {
                            return writeNewValueForCharacteristic(pair.first, pair.second.longValue());
                        })
                        .subscribe(result -> Utils.loge("SPEED MODE set : " + result + " > "), error -> {
                            Utils.loge("SPEED MODE set error : " + error);
                            error.printStackTrace();
                        })
        );

    }

    @SuppressLint("CheckResult")
    @Override
    public void onAssistLevelClicked() {
        // The whole model is carried through, so after each write emission the logged value is the
        // next value recomputed from the same current value.
        addDisposable(
                cmbtWrapper.get(Metric.assist_level)
                        .filter(state -> state.isDataAvailable() && state.getData() != null)
                        .map(state -> state)
                        .flatMap(model -> {
                                    return cmbtWrapper.getCMBTCharacteristicByMetric(Metric.assist_level).map(characteristic -> new Pair<>(characteristic, model));
                                }
                        )
                        .flatMap(pair -> {
                            return writeNewValueForCharacteristic(pair.first, pair.second.getData().longValue()).doOnNext(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    Characteristic characteristic = CMBTWrapper.toCharacteristic(pair.first);
                                    Utils.logEvent("assist_level_button_pressed", String.valueOf(vehicleConfigModel.getNextValueForCharacteristic(characteristic, pair.second.getData().intValue())));
                                }
                            });
                        })
                        .subscribe(result -> Utils.loge("SPEED MODE set : " + result + " > "), error -> {
                            Utils.loge("SPEED MODE set error : " + error);
                            error.printStackTrace();
                        })
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLockButtonClicked() {
        // Nothing happens until the lock model has data, and the write goes ahead only for
        // write-only or read-write characteristics. Read-only characteristics are skipped
        // silently.
        addDisposable(cmbtWrapper.get(Metric.lock_state).subscribe(lockState -> {
            if(lockState.isDataAvailable()) {
                Utils.logEvent("Lock_function", lockState.isDataAvailable() ? "bike_locked_pressed" : "bike_unlocked_pressed");

                addDisposable(cmbtWrapper.getCMBTCharacteristicByMetric(Metric.lock_state).subscribe(lockChar -> {
                    if (lockChar.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeWriteOnly
                            || lockChar.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite) {
                        addDisposable(writeNewValueForCharacteristic(lockChar, lockState.getData().intValue())
                                .subscribe(result -> Utils.logd("Lock set : " + result), Throwable::printStackTrace));
                    }
                }));
            }
        }));
    }

    /**
     * Converts the CMBT characteristic into the config's Characteristic form, asks
     * vehicleConfigModel which value follows currentValue, and returns cmbtWrapper's write
     * observable for that value. Whether and when the write runs depends on how that observable is
     * subscribed.
     */
    @SuppressLint("CheckResult")
    private io.reactivex.Observable<Boolean> writeNewValueForCharacteristic(CMBTCharacteristic characteristic, long currentValue) {
        final Characteristic c = CMBTWrapper.toCharacteristic(characteristic);
        final long value = vehicleConfigModel.getNextValueForCharacteristic(c, currentValue);
        return cmbtWrapper.writeValue(value, characteristic);
    }

    /**
     * The pairing flow goes to the listener only while the network is reported available;
     * otherwise the presenter shows a no-internet notice.
     */
    @Override
    public void onPairVehicleClicked() {
        if (networkStateModel.getData()) {
            getListener().onPairVehicleClicked();
        } else {
            getPresenter().notifyInternetNotAvailable();
        }
    }

    @Override
    public void onEnableBluetoothClicked() {
        // The boolean result of enable is not checked, so the screen relies on the radio-state
        // binder to show the outcome.
        bluetoothManager.getAdapter().enable();
    }

    /**
     * Starts a new connection attempt first, then informs the notification helper.
     */
    @Override
    public void onRetryConnectionClicked() {
        Utils.logd("Retry clicked");
        cmbtWrapper.connect();
        reconnectNotificationHelper.onRetryConnectionClicked();
    }

    @Override
    public void setLayoutMetric(int row, Metric metric) {

    }
}
