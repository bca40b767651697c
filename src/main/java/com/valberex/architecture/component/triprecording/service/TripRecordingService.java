/*
 * Records a trip while running as an Android service, keeping it in the foreground with a progress
 * notification. onStartCommand resets the trip and raises the recording flag. It then stamps the
 * start time and starts a one-second timer that samples power and updates the duration. Last, it
 * subscribes to a stream that joins six vehicle metrics with accepted locations. Location updates
 * from locationModel must pass accuracy and spacing checks before they are pushed into
 * locationBehaviorSubject; each new location, joined with the latest metrics, is saved as a trip
 * point and the total distance is recomputed. The models are read from onStartCommand on, so they
 * must be set by then.
 */
package com.valberex.architecture.component.triprecording.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.shared.BaseService;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.standinModels.VehicleDataModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.O;
import static com.valberex.architecture.Utils.calculateDistance;
import static com.valberex.architecture.Utils.logd;
import static com.valberex.architecture.component.shared.topic.Topic.TRIP_RECORDING_STARTED;
import static com.valberex.architecture.standinModels.Metric.cadence;
import static com.valberex.architecture.standinModels.Metric.power;
import static com.valberex.architecture.standinModels.Metric.rider_power;
import static com.valberex.architecture.standinModels.Metric.rider_torque;
import static com.valberex.architecture.standinModels.Metric.speed;
import static com.valberex.architecture.standinModels.Metric.state_of_charge;

public abstract class TripRecordingService extends BaseService implements TripRecordingViewPresenter {

    /**
     * A location is added only when it is more than this far from the last stored point, unless no
     * point is stored yet.
     */
    private static final float MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS = 50f;
    /**
     * Locations whose reported accuracy radius is larger than this are rejected.
     */
    private static final float MIN_ACCURACY_FOR_VALID_LOCATION_IN_METERS = 50f;
    /**
     * Used as both the first delay and the period of the timer, so power sampling and duration
     * updates run about once per second.
     */
    private static final long UPDATE_RATE_MILLIS = 1000;

    private static final String NOTIFICATION_CHANNEL_ID = "trip";
    private static final int NOTIFICATION_ID = 206;

    /**
     * Starts already disposed, so the dispose() calls in onStartCommand and in the notification
     * listener do nothing before observe() has run.
     */
    Disposable disposable = Disposables.disposed();

    protected TripRecordingModel tripRecordingModel;
    protected TripRecordingStateModel tripRecordingStateModel;
    protected CMBTWrapper cmbtWrapper;
    protected LocationModel locationModel;
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 (O); on older versions the notification is
        // built without one.
        if (SDK_INT >= O) {
            createNotificationChannel();
        }
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Utils.logd("onStartCommand");
        // With START_STICKY the system may restart the service with a null intent; returning early
        // leaves the running timer, the subscription and the recorded data as they are.
        if (intent == null) return Service.START_STICKY;

        // Cancelling the old timer and disposing the old subscription first keeps a repeated start
        // command from running two timers or two joined streams on the same trip.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        disposable.dispose();
        tripRecordingStateModel.setData(true);
        clearTripData();

        topicHandler.publish(TRIP_RECORDING_STARTED);
        // The start time must be set before the timer's first run, because updateTripDuration
        // subtracts it from the current time.
        setTripStartTime();
        timer = new Timer();
        // Fixed-rate scheduling runs the task on the Timer's own background thread, first after
        // one second and then every second.
        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                          addPowerInstance();
                                          updateTripDuration();
                                      }
                                  }, UPDATE_RATE_MILLIS, UPDATE_RATE_MILLIS
        );

        observe();

        return Service.START_STICKY;
    }

    private void clearTripData() {
        tripRecordingModel.clear();
        Utils.logd("clearTripData latlong size = " + tripRecordingModel.latLngsSize() + " polyline = " + (!tripRecordingModel.isDataAvailable() ? "NO DATA" : tripRecordingModel.getData().polyline));
    }

    /**
     * Only locations accepted by locationBinder are pushed here; as a BehaviorSubject it hands its
     * latest location to each new subscriber.
     */
    BehaviorSubject<Location> locationBehaviorSubject = BehaviorSubject.create();
    private void observe() {
        Utils.logd("TRIPTEST observe");
        // combineLatest emits only after all seven sources have emitted once. The metric streams
        // emit at once on subscribe, so the first point waits for a location. After that, every
        // metric change also causes an emission carrying the same location.
        disposable =
                        Observable.combineLatest(
                                cmbtWrapper.get(state_of_charge).compose(mapAndStart("state_of_charge")),
                                cmbtWrapper.get(speed).compose(mapAndStart("speed")),
                                cmbtWrapper.get(rider_torque).compose(mapAndStart("rider_torque")),
                                cmbtWrapper.get(cadence).compose(mapAndStart("cadence")),
                                cmbtWrapper.get(power).compose(mapAndStart("power")),
                                cmbtWrapper.get(rider_power).compose(mapAndStart("rider_power")),
                                locationBehaviorSubject,
                                (stateOfCharge, speed, riderTorque, cadence, power, riderPower, location) -> new LocationUpdateDataPoint(stateOfCharge, speed, riderTorque, cadence, power, riderPower, location)
                        )
                        .filter(new Predicate<LocationUpdateDataPoint>() {
                            // An emission holding the same Location object as the last one, as
                            // when only a metric changed, is dropped, so a point is saved only for
                            // a new location; the first emission passes because equals(null) is
                            // false.
                            private Location lastLocation;

                            @Override
                            public boolean test(LocationUpdateDataPoint locationUpdateDataPoint) throws Exception {
                                boolean equals = locationUpdateDataPoint.location.equals(lastLocation);
                                if (!equals) lastLocation = locationUpdateDataPoint.location;
                                return !equals;
                            }
                        })
            .subscribe(locationUpdateDataPoint -> {
                    Utils.logd("TRIPTEST Saving trip point " + locationUpdateDataPoint.location);
                    saveTripPoint(locationUpdateDataPoint);
            }
        );
    }

    /**
     * Duration is the time since the start in milliseconds, cast to int: a start at 10 000 ms and
     * a tick at 70 000 ms give 60 000.
     */
    private void updateTripDuration() {
        tripRecordingModel.prepareData(getApplicationContext());
        final RecordedTrip recordedTrip = tripRecordingModel.getData();
        recordedTrip.setDuration((int) (System.currentTimeMillis() - tripRecordingModel.getData().getStartTime()));
        tripRecordingModel.setData(recordedTrip);
    }

    private void setTripStartTime() {
        final RecordedTrip recordedTrip = tripRecordingModel.getData();
        recordedTrip.setStartTime(System.currentTimeMillis());
        tripRecordingModel.setData(recordedTrip);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // tripNotificationBinder, bound to this model in bindModels, reacts to the false value by
        // disposing the subscription and leaving the foreground.
        tripRecordingStateModel.setData(false);

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void bindModels() {
        // Both models share one listener, so a change of recording state or of trip data such as
        // distance or duration rebuilds the notification. maxSpeedBinder is bound to no model; it
        // is called once here to attach its speed listener.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{tripRecordingStateModel, tripRecordingModel}, tripNotificationBinder);
        bind(locationModel, locationBinder);
        maxSpeedBinder.onDataChanged();
    }

    private void createNotificationChannel() {
        CharSequence name = getString(R.string.text_trip_notification_category_title);
        String description = getString(R.string.text_trip_notification_category_description);

        // Low importance shows the notification without sound; the badge is turned off and the
        // full content shows on the lock screen.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(description);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // requireNonNull throws at once if the system returns no NotificationManager.
        NotificationManager notificationManager = Objects.requireNonNull(
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)
        );
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * Trip Notification Binder
     *
     * Keeps the service in the foreground with the trip progress while recording.
     */
    private final ObservableListener tripNotificationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripRecordingStateModel.getData()) {
                final Notification.Builder notificationBuilder = getNotification(
                        unitPrinter.printLongDistance(tripRecordingModel.getData().getDistanceInMeters()),
                        unitPrinter.printLongDistanceUnit(),
                        unitPrinter.printDuration(tripRecordingModel.getData().getDurationInMillis())
                );

                // When getNotification returns null, nothing is posted and startForeground is not
                // called.
                if (notificationBuilder != null) {
                    if (SDK_INT >= O) {
                        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    }
                    // Calling startForeground again with the same ID replaces the shown
                    // notification, so distance and duration update in place.
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                }
            } else {
                // Ending the recording stops the joined metric and location stream and removes the
                // notification (true).
                disposable.dispose();
                stopForeground(true);
            }
        }
    };

    private final ObservableListener maxSpeedBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A listener is added to each speed model emitted and raises the stored maximum only
            // when the new value is higher: with a maximum of 25, a value of 31 becomes the new
            // maximum, while a later 20 leaves it at 31.
            cmbtWrapper.get(speed).subscribe(model -> model.addListener(new ObservableListener() {
                @Override
                public void onDataChanged() {
                    if (model.isDataAvailable() && tripRecordingModel.getData().getMaxSpeedInKmH() < model.getData()) {
                        tripRecordingModel.setMaxSpeed(model.getData());
                    }
                }
            }));
        }
    };

    private final ObservableListener locationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            logd("KLTest location point changed");
            if (!locationModel.isDataAvailable()) logd("KLTest location point no data");
            else if (locationModel.getData().getAccuracy() > MIN_ACCURACY_FOR_VALID_LOCATION_IN_METERS)
                logd("KLTest location point rejected for accuracy");
            else if (tripRecordingModel.latLngsSize() == 0 || getDistanceFromLastLatLng(locationModel.getData()) > MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS) {
                logd("KLTest location point added : " + locationModel.getData());
                addNewTripPoint(locationModel.getData());
            } else logd("KLTest location not adding " +
                    "tripRecordingModel.latLngsSize() : " + tripRecordingModel.latLngsSize() +
                    " dist diff : " + getDistanceFromLastLatLng(locationModel.getData()) + " min : " + MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS);
        }
    };

    /** added to the tripRecordingModel on a timer. */
    private void addPowerInstance() {
        // Each tick adds the current power value, or 0 when the model has no data, to the samples
        // kept in powerInstancesForEcoCalc.
        cmbtWrapper.get(power).subscribe(vehicleDataModel -> tripRecordingModel.powerInstancesForEcoCalc.add(vehicleDataModel.isDataAvailable() ? vehicleDataModel.getData() : Double.valueOf(0d)));
    }

    private void addNewTripPoint(Location location) {
        // Pushing into the subject is how a location reaches the stream built in observe().
        locationBehaviorSubject.onNext(location);
    }

    /**
     * Turns each emitted VehicleDataModel into a stream of its Double values through modelToRx,
     * merges them with flatMap and logs each value under the metric name.
     */
    private ObservableTransformer<? super VehicleDataModel, Double> mapAndStart(final String name) {
        return o -> o
            .flatMap(new Function<VehicleDataModel, ObservableSource<? extends Double>>() {
                @Override public ObservableSource<? extends Double> apply(VehicleDataModel vehicleDataModel) throws Exception {
                    return modelToRx(vehicleDataModel);
                }
            })
            .doOnNext(new Consumer<Double>() {
                @Override public void accept(Double aDouble) throws Exception {
                    Utils.logd("TRIPTEST " + name + " > " + aDouble);
                }
            });
    }

    /**
     * Model To ReactiveExtensions
     * Emits the current value of the model and every later available value.
     */
    final ObservableSource<Double> modelToRx(final VehicleDataModel model) {
        // The one-element array lets the subscribe lambda store the listener it creates.
        final ObservableListener[] callback = new ObservableListener[1];
        return Observable.<Double>create(emitter -> {
            // An immediate first value, 0 when there is no data, lets combineLatest start without
            // waiting for this metric to change.
            emitter.onNext(model.isDataAvailable() ? model.getData() : Double.valueOf(0d)); // Emit initial
            callback[0] = () -> {
                // Changes that carry no data are skipped, so the last emitted value stays in
                // effect downstream.
                if (model.isDataAvailable()) { // Subsequent emissions
                    emitter.onNext(model.getData());
                }
            };
            model.addListener(callback[0]);
        });
    }

    /**
     * Synchronized on the service with onStartCommand, so saving a point and resetting the trip do
     * not interleave.
     */
    private synchronized void saveTripPoint(LocationUpdateDataPoint dataPoint) {
        // Add current point; lat, long.
        tripRecordingModel.latLngsAdd(new LatLng(dataPoint.location.getLatitude(), dataPoint.location.getLongitude()));

        // add times, socs, speeds
        final RecordedTrip currentTrip = tripRecordingModel.getData();
        // Times are whole seconds since the start: a start at 10 000 ms and now at 75 500 ms give
        // 75 − 10 = 65.
        currentTrip.getTimes().add((int) ((System.currentTimeMillis() / 1000) - (currentTrip.getStartTime() / 1000)));
        // State of charge is rounded to the nearest int, halves up: 82.5 gives 83.
        currentTrip.getSocs().add((int) Math.round(dataPoint.state_of_charge));
        currentTrip.getSpeeds().add(dataPoint.speed);

        // Save the metric values of this point.
        tripRecordingModel.addTorque(dataPoint.rider_torque);
        tripRecordingModel.addCadence(dataPoint.cadence);
        tripRecordingModel.addPower(dataPoint.power);
        tripRecordingModel.addRiderPower(dataPoint.rider_power);

        // Recalculate the total distance over all points
        int distance = 0;

        // The sum is rebuilt over every stored pair on each save, so the work grows with the
        // number of points. Each segment is cut to whole meters before adding: 50.9 and 60.4 give
        // 50 + 60 = 110.
        for (int i = 1; i < tripRecordingModel.latLngsSize(); i++) {
            final LatLng latLng = tripRecordingModel.latLngsGet(i);
            final LatLng lastLatLng = tripRecordingModel.latLngsGet(i - 1);

            distance += (int) calculateDistance(
                    lastLatLng.latitude,
                    lastLatLng.longitude,
                    latLng.latitude,
                    latLng.longitude
            );
        }

        currentTrip.setDistance(distance);
        tripRecordingModel.setData(currentTrip);
    }

    /**
     * Calculates the distance between the current location and the last
     * lat long saved to the trip model.
     *
     * @return distance in meters between locations
     */
    private double getDistanceFromLastLatLng(Location nextLocation) {
        // Needs at least one stored point, which locationBinder checks before calling.
        return calculateDistance(
                nextLocation.getLatitude(),
                nextLocation.getLongitude(),
                tripRecordingModel.latLngsGet(tripRecordingModel.latLngsSize() - 1).latitude,
                tripRecordingModel.latLngsGet(tripRecordingModel.latLngsSize() - 1).longitude
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that hands callers this service instance directly.
        return new TripRecordingServiceBinder();
    }

    class TripRecordingServiceBinder extends Binder {
        public TripRecordingService getService() {
            return TripRecordingService.this;
        }
    }



    /**
     * A snapshot of the six latest metric values together with the location that produced the
     * emission.
     */
    static class LocationUpdateDataPoint {
        public final Double state_of_charge;
        public final Double speed;
        public final Double rider_power;
        public final Double rider_torque;
        public final Double cadence;
        public final Double power;
        public final Location location;

        /**
         * The parameter order differs from the field order; the combineLatest lambda passes its
         * arguments in this parameter order.
         */
        public LocationUpdateDataPoint(Double state_of_charge, Double speed, Double rider_torque, Double cadence, Double power, Double rider_power, Location location) {
            this.state_of_charge = state_of_charge;
            this.speed = speed;
            this.rider_power = rider_power;
            this.rider_torque = rider_torque;
            this.cadence = cadence;
            this.power = power;
            this.location = location;
        }
    }
}
