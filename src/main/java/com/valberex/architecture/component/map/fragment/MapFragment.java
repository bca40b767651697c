/*
 * Drives the map screen: it reacts to app-wide topics, keeps the presenter in step with shared
 * models, and fetches the vehicle's parked location over the network. Each ObservableListener
 * field reads a few models and issues presenter calls, and bindModels pairs it with the models
 * whose changes it handles. Two flags tie user gestures to following: userWaitingLocationModel
 * starts true, locationBinder turns following on while it holds, and onUserInteracted clears both.
 * The MapView root view reports map events back through the MapViewListener methods once
 * afterViews has set this fragment as its listener.
 */
package com.valberex.architecture.component.map.fragment;

import android.os.Bundle;

import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.data.VehicleLocation;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.map.model.FollowLocationModel;
import com.valberex.architecture.component.map.model.UserWaitingLocationModel;
import com.valberex.architecture.component.map.model.VehicleLocationModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.shared.topic.TopicListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.map.MapView;

import io.reactivex.disposables.SerialDisposable;

public class MapFragment extends BaseControllerFragment<MapFragmentListener, MapViewPresenter> implements MapViewListener {

    /**
     * Tag under which MapFragmentWrapper looks up and adds this fragment in its child manager, so
     * a restored instance is found instead of a second one being added.
     */
    public static final String MAP_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.main.MainActivity.MAP_FRAGMENT";

    /**
     * Shared models and helpers; each one is assigned by MapFragment_.init_ from the activity
     * before super.onCreate runs, so they are set before any lifecycle callback below.
     */
    NightStateModel nightStateModel;
    TripRecordingStateModel tripRecordingStateModel;
    NavigationStateModel navigationStateModel;
    VehicleLocationModel vehicleLocationModel;
    UserVehicleModel userVehicleModel;
    UserWaitingLocationModel userWaitingLocationModel;
    RouteCalculationDestinationModel routeCalculationDestinationModel;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    FollowLocationModel followLocationModel;
    LocationModel locationModel;
    CMBTWrapper cmbtWrapper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts in the waiting state so that locationBinder switches following on once a location
        // arrives; onUserInteracted ends the wait.
        userWaitingLocationModel.setData(true);

        // Topic callbacks can fire while no presenter is attached, hence the null checks. A first
        // tap on follow zooms to street level; a tap while already following calls zoomToRealReach
        // instead.
        topicHandler.subscribe(Topic.FOLLOW_CLICKED, param -> {
            if (getPresenter() != null) {
                getPresenter().zoomToStreetLevel();
            }
        });

        topicHandler.subscribe(Topic.FOLLOW_CLICKED_WHILE_FOLLOWING, param -> {
            if (getPresenter() != null) {
                getPresenter().zoomToRealReach();
            }
        });

        // The topic carries the highlighted route id. Routes are read from the host activity,
        // so this fragment must sit in a MainActivity or the cast fails.
        topicHandler.subscribe(Topic.ROUTE_HIGHLIGHTED, (TopicListener<Integer>) routeId -> {
            if (getPresenter() != null) {
                getPresenter().highlightRoute(routeId, ((MainActivity) getActivity()).getRoutes());
            }
        });

        topicHandler.subscribe(Topic.ROUTE_CALCULATION_COMPLETE, param -> {
            if (getPresenter() != null) {
                getPresenter().zoomToRoute();
            }
        });

        // Starting and stopping navigation both turn following back on; the 2D/3D style and
        // heading are left to mapStyleBinder and headingBinder.
        topicHandler.subscribe(Topic.NAVIGATION_STARTED, param -> followLocationModel.setData(true));

        topicHandler.subscribe(Topic.NAVIGATION_STOPPED, param -> followLocationModel.setData(true));

        topicHandler.subscribe(Topic.TRIP_RECORDING_STARTED, param -> {
            followLocationModel.setData(true);
            if (getPresenter() != null) {
                getPresenter().zoomToStreetLevel();
            }
        });
    }

    /**
     * Called from MapFragment_.onViewChanged once the view exists; the root view must be a MapView
     * or the cast throws ClassCastException.
     */
    void afterViews() {
        ((MapView) requireView()).setListener(this);
    }

    /**
     * Forwards the lifecycle to the MapView; requireView throws IllegalStateException if the
     * fragment has no view at this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MapView) requireView()).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MapView) requireView()).onPause();
    }

    /**
     * Public entry point for the same request that the refresh button triggers.
     */
    public void showVehicleLocation() {
        requestVehicleLocation();
    }

    /**
     * Needs userVehicleModel to hold data, since its "location" link is the request URL. Progress
     * is shown first, and both the success and the error callback hide it before doing anything
     * else.
     */
    private void requestVehicleLocation() {
        getPresenter().showLocatingProgress();
        volleyHandler.getRequestQueue().add(new GetRequest<>(
                userVehicleModel.getData().getLink("location"),
                VehicleLocation.class,
                headerHelper.getHeaders(),
                location -> {
                    getPresenter().hideLocatingProgress();
                    // A null location is reported as the location module not being installed; only
                    // a non-null result is stored, and storing it is what feeds
                    // vehicleLocationBinder.
                    if (location == null) {
                        getPresenter().notifyLocationModuleNotInstalled();
                    } else {
                        vehicleLocationModel.setData(location);
                    }
                },
                (volleyError, requestError) -> {
                    getPresenter().hideLocatingProgress();
                    // The error text falls back to the literal string "null" when no Volley error
                    // object is passed.
                    getPresenter().notifyRequestFailed(requestError, (null == volleyError) ? "null" : volleyError.toString());
                }));
    }

    @Override
    protected void bindModels() {
        // Each binder is paired with the models it reads; for example, mapStyleBinder and
        // headingBinder both take trip recording and navigation state.
        bind(nightStateModel, nightModeBinder);
        bind(new Observable[]{tripRecordingStateModel, navigationStateModel}, mapStyleBinder);
        bind(new Observable[]{tripRecordingStateModel, navigationStateModel, vehicleLocationModel}, vehicleLocationStateBinder);
        bind(new Observable[]{tripRecordingStateModel, navigationStateModel}, headingBinder);
        bind(locationModel, locationBinder);
        bind(new Observable[]{followLocationModel, vehicleLocationModel}, followerModeBinder);
        bind(new Observable[]{locationModel, cmbtWrapper.getObs(Metric.range), tripRecordingStateModel, navigationStateModel}, rangeBlobBinder);
        // rangeBlobBinder replaces its range subscription on each run, and registering the
        // SerialDisposable here ties whichever subscription it holds last to the fragment's
        // disposables.
        addDisposable(rangeBlobSubscription);
        bind(routeCalculationDestinationModel, destinationPinBinder);
        bind(new Observable[]{vehicleLocationModel, userVehicleModel}, vehicleLocationBinder);
    }

    @Override
    public void onMapReady() {
        // Map callbacks can arrive before the presenter is attached, so updateView is called only
        // when one exists.
        if (getPresenter() != null) {
            updateView();
        }
    }

    @Override
    public void onUserInteracted() {
        // Any user interaction stops following and ends the waiting state, so later location
        // updates in locationBinder no longer switch following back on.
        followLocationModel.setData(false);
        userWaitingLocationModel.setData(false);
    }

    @Override
    public void onLocationSelected(LatLng position) {
        getListener().onLocationSelectedOnMap(position);
    }

    @Override
    public void onRefreshVehicleLocationClicked() {
        requestVehicleLocation();
    }

    @Override
    public void onVehicleLocationCalloutClicked() {
        // Clearing the vehicle location lets vehicleLocationBinder take its hide branch and lets
        // followerModeBinder choose following again if followLocationModel is still true.
        vehicleLocationModel.clear();
    }

    private final ObservableListener nightModeBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (nightStateModel.getData()) {
                getPresenter().setMapNightStyle();
            } else {
                getPresenter().setMapDefaultStyle();
            }
        }
    };
    private final ObservableListener mapStyleBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The map is 2D only when neither a trip is being recorded nor navigation is running;
            // if either one is true, it is 3D.
            if (!tripRecordingStateModel.getData() && !navigationStateModel.getData()) {
                getPresenter().setMapStyle2D();
            } else {
                getPresenter().setMapStyle3D();
            }
        }
    };
    private final ObservableListener vehicleLocationStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A shown vehicle location is dropped once recording or navigation is active. For
            // example, a vehicle pin with navigation true clears it, while the same pin with
            // neither active is kept.
            if (vehicleLocationModel.isDataAvailable() && (tripRecordingStateModel.getData() || navigationStateModel.getData())) {
                vehicleLocationModel.clear();
            }
        }
    };
    private final ObservableListener headingBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Same rule as mapStyleBinder: the heading is followed exactly when recording or
            // navigating.
            if (!tripRecordingStateModel.getData() && !navigationStateModel.getData()) {
                getPresenter().dontFollowHeading();
            } else {
                getPresenter().followHeading();
            }
        }
    };
    private final ObservableListener locationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // While the waiting flag stays true, every location update with data sets following to
            // true again, not just the first one.
            if (locationModel.isDataAvailable() && userWaitingLocationModel.getData()) {
                followLocationModel.setData(true);
            }
            if (locationModel.isDataAvailable()) {
                getPresenter().showUsersLocation(locationModel.getData());
            }
        }
    };
    private final ObservableListener followerModeBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // An available vehicle location overrides following: follow=true with a vehicle
            // location present still yields setDontFollowLocation.
            if (followLocationModel.getData() && !vehicleLocationModel.isDataAvailable()) {
                getPresenter().setFollowLocation();
            } else {
                getPresenter().setDontFollowLocation();
            }
        }
    };
    private final ObservableListener destinationPinBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (routeCalculationDestinationModel.isDataAvailable()) {
                getPresenter().showDestinationPin(routeCalculationDestinationModel.getData());
            } else {
                getPresenter().hideDestinationPin();
            }
        }
    };
    private final SerialDisposable rangeBlobSubscription = new SerialDisposable();
    private final ObservableListener rangeBlobBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Every change of a bound model subscribes to the range metric anew, in place of the
            // previous subscription. The visibility check runs on each emitted value.
            rangeBlobSubscription.set(cmbtWrapper.get(Metric.range).subscribe(vehicleDataModel -> {
                // The blob needs a known user location and a known range, no recording or
                // navigation, and a range above 0. A range of 0 or less hides it.
                if (locationModel.isDataAvailable()
                        && vehicleDataModel.isDataAvailable()
                        && !tripRecordingStateModel.getData()
                        && !navigationStateModel.getData()
                        && vehicleDataModel.getData() > 0) {
                    getPresenter().showRangeBlob(locationModel.getData(), vehicleDataModel.getData().intValue());
                } else {
                    getPresenter().hideRangeBlob();
                }
            }));
        }
    };
    private final ObservableListener vehicleLocationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Both models are needed: the vehicle model supplies the "image" link shown with the
            // pin, and the location supplies the position and timestamp.
            if (vehicleLocationModel.isDataAvailable() && userVehicleModel.isDataAvailable()) {
                getPresenter().showVehicleLocation(
                        new LatLng(vehicleLocationModel.getData().getLat(), vehicleLocationModel.getData().getLng()),
                        userVehicleModel.getData().getLink("image"),
                        vehicleLocationModel.getData().getTimestamp());
            } else {
                getPresenter().hideVehicleLocation();
            }
        }
    };
}
