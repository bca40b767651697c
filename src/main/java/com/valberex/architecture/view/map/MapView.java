/*
 * Hosts the map widget and, while navigation is active, a turn-by-turn navigation view laid over
 * it. A change in the navigation state model starts or stops navigation. Navigation uses the route
 * last passed to highlightRoute, which is kept in a static field. Banner instructions and route
 * progress from the navigation view go into two behavior subjects. These are combined to fill the
 * next-turn and navigation-info models. Camera moves go through setMapLocation, which needs the
 * map view handed over in onSurfaceCreated; route lines and the vehicle callout are drawn through
 * lazily created Mapbox managers.
 */
package com.valberex.architecture.view.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.map.fragment.MapViewListener;
import com.valberex.architecture.component.map.fragment.MapViewPresenter;
import com.valberex.architecture.component.map.model.FollowLocationModel;
import com.valberex.architecture.component.navigation.info.fragment.ArriveModel;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.MapViewWidget;
import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.mapbox.services.android.navigation.ui.v5.NavigationView;
import com.mapbox.services.android.navigation.ui.v5.NavigationViewOptions;
import com.mapbox.services.android.navigation.ui.v5.listeners.RouteListener;
import com.mapbox.services.android.navigation.ui.v5.listeners.SpeechAnnouncementListener;
import com.mapbox.services.android.navigation.ui.v5.voice.SpeechAnnouncement;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

@EViewGroup
public class MapView extends BaseView implements MapViewPresenter, MapViewWidget.SurfaceCreatedListener,
        MapViewWidget.UserInteractedListener, MapViewWidget.LocationSelectedListener {
    /**
     * Zoom used for the starting camera of navigation and for following in 2D.
     */
    public static final double ZOOM_STREET_LEVEL = 17d;
    /**
     * Closer zoom used while the 3D style is on.
     */
    public static final double ZOOM_3D_LEVEL = 19d;
    /**
     * Camera tilt in degrees applied by setMapStyle3D; setMapStyle2D sets the tilt back to 0.
     */
    public static final double TILT = 60d;
    /**
     * Density-independent value that setMapStyle3D converts to pixels and applies as top camera
     * padding, so the followed point sits lower on the screen.
     */
    private static final float FOLLOW_MARGIN_TOP = 280f;
    /**
     * Static, so every instance shares it. highlightRoute sets it and startNav reads its start
     * point and directions route, so a route must be highlighted before navigation starts.
     */
    private static RouteDetails currentRoute;
    @SuppressWarnings("FieldCanBeLocal")
    private static final String ICON_SOURCE_ID = "icon-source-id";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String ICON_LAYER_ID = "icon-layer-id";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String RED_PIN_ICON_ID = "red-pin-icon-id";
    private static final String ROUTE_LAYER_ID = "route-layer-id";
    private static final String ROUTE_SOURCE_ID = "route-source-id";
    /**
     * The same tag must be passed to show and hide so that hideLocatingProgress dismisses the
     * dialog opened by showLocatingProgress.
     */
    private static final String PROGRESS_DIALOG_TAG_LOCATING_VEHICLE = "com.valberex.architecture.view.vehiclelocation.VehicleLocationView.PROGRESS_DIALOG_TAG_LOCATING_VEHICLE";
    @Bean
    protected ModelListenerBinderImpl modelListenerBinder;
    @Bean
    NavigationInfoModel navigationInfoModel;
    @Bean
    NextTurnInfoModel nextTurnInfoModel;
    @Bean
    NavigationStateModel navigationStateModel;
    @Bean
    ArriveModel arriveModel;
    @Bean
    FollowLocationModel followLocationModel;
    @SystemService
    SensorManager sensorManager;
    @Bean
    RouteCalculationDestinationModel routeCalculationDestinationModel;
    @ViewById
    MapViewWidget mapViewWidget;
    /**
     * Non-null only between startNav and stopNav; each startNav replaces it with a newly built
     * view.
     */
    CMNavigationView mapNavigationView;
    /**
     * Registered for the orientation sensor in onResume and unregistered in onPause, so the two
     * calls must stay paired.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * BehaviorSubject replays its latest value, so the combineLatest in setUpRouteInstructions
     * always pairs each new item with the most recent one from the other subject.
     */
    BehaviorSubject<BannerInstructions> lastBannerInstruction = BehaviorSubject.create();
    BehaviorSubject<RouteProgress> lastRouteProgress = BehaviorSubject.create();
    /**
     * Called without null checks in several methods, so setListener must run before the map
     * surface is created or the user touches the map.
     */
    MapViewListener listener;
    /**
     * Set only in onSurfaceCreated. Camera, route and marker operations either skip their work or
     * log while it is still null.
     */
    private com.mapbox.mapboxsdk.maps.MapView mapView;
    /**
     * Last fix passed to showUsersLocation, kept so setFollowLocation can recenter without waiting
     * for a new fix.
     */
    private Location lastLocation;
    /**
     * Set inside the initialize callback and cleared by stopNav, so stopNav stops navigation only
     * once its map has finished initializing. Before that, a stop just removes the view.
     */
    private boolean ready = false;
    /**
     * Each change to true builds a new navigation view. The identity check inside startNav's
     * initialize callback then ignores a callback that arrives for a view that has been replaced
     * meanwhile.
     */
    private ObservableListener navigationBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            if (navigationStateModel.getData()) {
                startNav();
            } else {
                stopNav();
            }
        }
    };
    /**
     * Chooses the zoom level, whether camera moves are eased or jumped, and whether the GPS
     * bearing rotates the map.
     */
    private boolean mapstyle3D = false;
    /**
     * Every Line that showRoute creates, kept so clearAllRoutes can delete them through the shared
     * LineManager.
     */
    private List<Line> lines = new ArrayList<>();
    /**
     * When the destination model loses its data, the route lines on the map are removed.
     */
    private ObservableListener routeCalcBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!routeCalculationDestinationModel.isDataAvailable()) {
                clearAllRoutes();
            }
        }
    };
    /**
     * Current vehicle callout marker; showVehicleLocation removes it before adding a new one.
     */
    MarkerView markerView;
    /**
     * Callout size in pixels, kept for the marker position offset. Both are 0 until the callout is
     * laid out.
     */
    int markerWidth = 0;
    int markerHeight = 0;
    @SystemService
    LayoutInflater layoutInflater;
    /**
     * Created on the first map callback that needs it and reused afterwards, so it stays bound to
     * the map and style it was first built with.
     */
    private MarkerViewManager markerViewManager;
    private LineManager lineManager;

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the plain map behind the hider view, then adds a navigation view to the frame. Because
     * that view is added at runtime, its lifecycle is driven here. The hider stays visible until
     * the first banner instruction arrives or navigation stops.
     */
    private void startNav() {
        View hider = mapViewWidget.findViewById(R.id.hider);
        mapViewWidget.findViewById(R.id.mapViewHolder).setVisibility(INVISIBLE);
        hider.setVisibility(VISIBLE);
        mapNavigationView = new CMNavigationView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mapNavigationView.setLayoutParams(params);
        ((FrameLayout) mapViewWidget.findViewById(R.id.map_nav_frame)).addView(mapNavigationView);
        // The create, start and resume calls must come before initialize, and stopNav undoes them
        // in reverse order.
        mapNavigationView.onCreate(null);
        mapNavigationView.onStart();
        mapNavigationView.onResume();
        Utils.logd(" currentRoute : " + currentRoute);
        // Captured so the asynchronous callback can tell whether it still belongs to the current
        // navigation view.
        CMNavigationView navView = mapNavigationView;

        mapNavigationView.initialize(navigationMapboxMap -> {
                    if (navView != mapNavigationView) {
                        return;
                    }
                    // Once this is set, stopNav also calls stopNavigation on this view.
                    ready = true;
                    // Navigation follows the highlighted route on real locations, since simulation
                    // is off.
                    NavigationViewOptions options = NavigationViewOptions.builder()
                            .directionsRoute(currentRoute.getDirectionsRoute())
                            .shouldSimulateRoute(false)
                            .speechAnnouncementListener(new SpeechAnnouncementListener() {
                                // Voice announcements are suppressed
                                @Nullable
                                @Override
                                public SpeechAnnouncement willVoice(@Nullable SpeechAnnouncement announcement) {
                                    return null;
                                }
                            })
                            .bannerInstructionsListener(bannerInstructions -> {
                                turnEvent(bannerInstructions);
                                return null;
                            })
                            .routeListener(new RouteListener() {
                                @Override
                                public void onRerouteAlong(DirectionsRoute directionsRoute) {
                                    Utils.logd(" onRerouteAlong");

                                }

                                @Override
                                public void onFailedReroute(String errorMessage) {

                                }

                                @Override
                                public void onArrival() {
                                    // Marks arrival in the arrive model; stopNav resets it to
                                    // false.
                                    arrived();
                                }

                                @Override
                                public void onOffRoute(Point offRoutePoint) {

                                }

                                // Returning true lets the navigation SDK reroute from any
                                // off-route point.
                                @Override
                                public boolean allowRerouteFrom(Point offRoutePoint) {
                                    return true;
                                }
                            })
                            .progressChangeListener((location, routeProgress) -> onUpdateNavigationState(routeProgress))
                            .build();
                    mapNavigationView.updateWayNameVisibility(false);
                    mapNavigationView.startNavigation(options);
                    // Rotation is turned off on the navigation map as well, to match the plain map
                    // set up in onSurfaceCreated.
                    mapNavigationView.retrieveNavigationMapboxMap().retrieveMap().getUiSettings().setRotateGesturesEnabled(false);
                    applyNavBoxUiHacks(mapNavigationView);
                },
                getInitCameraPosition(currentRoute.start)
        );
        // Returning false leaves the touch unconsumed, so it still reaches the views below after
        // being reported as user interaction.
        findViewById(R.id.click_detector).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInteracted();
                return false;
            }
        });
    }

    /**
     * Only the target and zoom are set; tilt and bearing keep the builder's defaults.
     */
    private CameraPosition getInitCameraPosition(LatLng start) {
        return new CameraPosition.Builder()
                .target(Utils.convertToMapBox(start))
                .zoom(ZOOM_STREET_LEVEL)
                .build();
    }

    /**
     * Always resets the arrive flag. Beyond that it does nothing unless a navigation view exists.
     * Teardown order: stop navigation only if initialization finished, then pause, stop, detach
     * and destroy the view, clear the fields, and show the plain map again.
     */
    private void stopNav() {
        arriveModel.setData(false);
        if (mapNavigationView != null) {
            if (ready) {
                // A NullPointerException from stopNavigation is logged and swallowed so that the
                // rest of the teardown still runs.
                try {
                    mapNavigationView.stopNavigation();
                } catch (NullPointerException e) {
                    Utils.loge("Removing nav through null pointer");
                }
            }
            mapNavigationView.onPause();
            mapNavigationView.onStop();
            ((FrameLayout) mapViewWidget.findViewById(R.id.map_nav_frame)).removeView(mapNavigationView);
            mapNavigationView.onDestroy();
            mapNavigationView = null;
            ready = false;
            View hider = mapViewWidget.findViewById(R.id.hider);
            hider.setVisibility(INVISIBLE);
            mapViewWidget.findViewById(R.id.mapViewHolder).setVisibility(VISIBLE);
        }
    }

    final void arrived() {
        arriveModel.setData(true);
    }

    // Hides the built-in navigation UI; turn info is shown through the models instead
    private void applyNavBoxUiHacks(NavigationView navView) {
        navView.findViewById(R.id.instructionView).setVisibility(INVISIBLE);
        navView.findViewById(R.id.routeInfoBottomSheetView).setVisibility(INVISIBLE);
        navView.findViewById(R.id.recenterBtn).setAlpha(0f);
        navView.findViewById(R.id.wayNameView).setAlpha(0f);
    }

    /**
     * Registers this view for widget callbacks and binds both models, then subscribes once to the
     * instruction and progress stream.
     */
    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();
        mapViewWidget.setSurfaceCreatedListener(this);
        mapViewWidget.setUserInteractedListener(this);
        mapViewWidget.setLocationSelectedListener(this);
        modelListenerBinder.bind(navigationStateModel, navigationBinder);
        modelListenerBinder.bind(routeCalculationDestinationModel, routeCalcBinder);
        // Bindings attach only on createAllBindings.
        modelListenerBinder.createAllBindings();

        setUpRouteInstructions();
    }

    /**
     * Holds the subscription made in setUpRouteInstructions.
     */
    private Disposable disp;

    /**
     * combineLatest emits nothing until both subjects have a value. After that it emits on every
     * new banner or progress item, paired with the latest value of the other. Each emission
     * rebuilds both model entities.
     */
    private void setUpRouteInstructions() {
        disp = Observable.combineLatest(lastBannerInstruction, lastRouteProgress,
                new BiFunction<BannerInstructions, RouteProgress, Pair<BannerInstructions, RouteProgress>>() {
                    @Override
                    public Pair<BannerInstructions, RouteProgress> apply(@NonNull BannerInstructions bannerInstructions, @NonNull RouteProgress routeProgress) throws Exception {
                        return new Pair<>(bannerInstructions, routeProgress);
                    }
                })
                .subscribe(new Consumer<Pair<BannerInstructions, RouteProgress>>() {
                    @Override
                    public void accept(Pair<BannerInstructions, RouteProgress> instProg) throws Exception {
                        BannerInstructions bannerInstruction = instProg.first;
                        RouteProgress routeProgress = instProg.second;
                        routeProgress.currentLegProgress().currentStep().maneuver();
                        String primaryText = bannerInstruction.primary().text();
                        String primaryType = bannerInstruction.primary().type();
                        String primaryModifier = bannerInstruction.primary().modifier();
                        String primaryDrivingSide = bannerInstruction.primary().drivingSide();
                        // Degrees are used only for roundabout or rotary maneuvers that carry a
                        // value. Example: type "roundabout" with degrees 270 gives 270, and type
                        // "turn" gives 0.
                        double degree = (primaryType.contains("roundabout") || primaryType.contains("rotary")) && bannerInstruction.primary().degrees() != null ?
                                bannerInstruction.primary().degrees() : 0;
                        int modifierAngle = 0;

                        // Turn angle shown for the maneuver modifier; unknown modifiers stay straight
                        if (primaryModifier != null) {
                            // Right turns are positive and left turns negative. Example: "slight
                            // left" gives -40 and "uturn" gives 180.
                            switch (primaryModifier) {
                                case "slight right":
                                    modifierAngle = 40;
                                    break;
                                case "right":
                                    modifierAngle = 80;
                                    break;
                                case "sharp right":
                                    modifierAngle = 120;
                                    break;
                                case "slight left":
                                    modifierAngle = -40;
                                    break;
                                case "left":
                                    modifierAngle = -80;
                                    break;
                                case "sharp left":
                                    modifierAngle = -120;
                                    break;
                                case "uturn":
                                    modifierAngle = 180;
                                    break;
                            }
                        }
                        // durationRemaining is in seconds; readers of the model expect
                        // milliseconds. The casts truncate toward zero.
                        int durations = (int) (routeProgress.durationRemaining() * 1000);
                        // distanceRemaining is in metres and is truncated; for example, 1234.9
                        // becomes 1234.
                        int distanceRemaining = (int) routeProgress.distanceRemaining();

                        // Exit number of the current step's maneuver; a null exit becomes 0.
                        Integer exit = routeProgress.currentLegProgress().currentStep().maneuver().exit();
                        int exitInt = exit == null ? 0 : exit;

                        // Metres left in the current step only, not in the whole route.
                        int currentDist = (int) routeProgress.currentLegProgress().currentStepProgress().distanceRemaining();
                        // Share of the current step still to drive. Example: 150 m left of a 600 m
                        // step gives 25.0. A zero-length step gives infinity or NaN under float
                        // division.
                        float percentage = 100f * ((float) currentDist / (float) routeProgress.currentLegProgress().currentStep().distance());
                        // The turn entity comes from the banner, and the progress entity below
                        // comes from route progress.
                        nextTurnInfoModel.setData(new NextTurnInfoModel.Entity(modifierAngle, exitInt, primaryText, primaryType, primaryModifier, degree, primaryDrivingSide));

                        navigationInfoModel.setData(new NavigationInfoModel.Entity(percentage, durations, distanceRemaining, currentDist));

                    }
                });
    }

    /**
     * Hides the logo and attribution views only when they are found in the map view's hierarchy.
     */
    private void applyMapHacks(com.mapbox.mapboxsdk.maps.MapView mapView) {
        View logoView = mapView.findViewById(R.id.logoView);
        if (logoView != null) {
            logoView.setVisibility(View.INVISIBLE);
        }
        View attributionView = mapView.findViewById(R.id.attributionView);
        if (attributionView != null) {
            attributionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always stores the fix. The camera moves only while the follow model is true. Zoom and tilt
     * stay as they are. Bearing is applied only in 3D and only when the fix has one.
     */
    @Override
    public void showUsersLocation(Location location) {
        lastLocation = location;
        if (followLocationModel.getData() != null && followLocationModel.getData()) {
            setMapLocation(null, null, location.getLatitude(), location.getLongitude()
                    , (location.hasBearing()) && mapstyle3D ? (double) location.getBearing() : null,
                    null,
                    getSmooth());
        }
    }

    /**
     * In 3D, camera changes are eased; in 2D they jump.
     */
    private boolean getSmooth() {
        return mapstyle3D;
    }

    @Override
    public void showRangeBlob(Location location, int radiusMeters) {

    }

    @Override
    public void hideRangeBlob() {
        //We don't do this yet on the map.
    }

    @Override
    public void setDontFollowLocation() {
        //We aren't doing this yet
    }

    @Override
    public void followHeading() {
        //We aren't doing this yet
    }

    @Override
    public void dontFollowHeading() {
        //We aren't doing this yet
    }

    /**
     * Resumes the widget's map and starts orientation sensor updates; onPause undoes both.
     */
    public void onResume() {
        mapViewWidget.onResume();
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    public void onPause() {
        mapViewWidget.onPause();
        sensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * Runs asynchronously after the map and style are available. It does nothing while mapView is
     * null.
     */
    private void clearAllRoutes() {
        if (mapView != null) {
            mapView.getMapAsync(map -> {
                map.getStyle(style -> {
                    LineManager lineManager = getLineManager(map, style);
                    lineManager.delete(lines);
                });
            });
        }
    }

    /**
     * The first call fixes the map and style the manager uses; later calls return the same
     * instance whatever they pass.
     */
    private LineManager getLineManager(MapboxMap map, Style style) {
        if (lineManager == null) {
            lineManager = new LineManager(mapView, map, style);
        }
        return lineManager;
    }

    /**
     * During navigation the navigation camera is reset. The plain map is then centred on the last
     * known fix at the current mode's zoom, if there is one.
     */
    @Override
    public void setFollowLocation() {
        if (mapNavigationView != null) {
            mapNavigationView.resetCameraPosition();
        }
        if (lastLocation != null) {

            setMapLocation(getZoomLevel(), null, lastLocation.getLatitude(), lastLocation.getLongitude(), null, null
                    , getSmooth());
        }
    }

    /**
     * 19 while in 3D, 17 otherwise.
     */
    private Double getZoomLevel() {
        if (mapstyle3D) {
            return ZOOM_3D_LEVEL;
        } else {
            return ZOOM_STREET_LEVEL;
        }
    }

    private void turnEvent(BannerInstructions bannerInstructions) {
        updateInstructions(bannerInstructions);
    }

    /**
     * The first banner hides the hider, which reveals the navigation view that startNav covered.
     */
    private void updateInstructions(BannerInstructions bannerInstructions) {
        mapViewWidget.findViewById(R.id.hider).setVisibility(INVISIBLE);
        lastBannerInstruction.onNext(bannerInstructions);
    }

    /**
     * Feeds the combineLatest stream set up in setUpRouteInstructions.
     */
    public void onUpdateNavigationState(RouteProgress routeProgress) {
        lastRouteProgress.onNext(routeProgress);
    }

    /**
     * Always reports interaction to the listener. Only during navigation does it reset the
     * navigation camera and turn following off.
     */
    @Override
    public void zoomToRealReach() {
        listener.onUserInteracted();
        if (mapNavigationView != null) {
            mapNavigationView.resetCameraPosition();
            followLocationModel.setData(false);
        }
    }

    /**
     * The flag is cleared first, so getZoomLevel and getSmooth give 17 and a jump: zoom 17, tilt
     * 0, bearing 0 and padding 0, with the target unchanged.
     */
    @Override
    public void setMapStyle2D() {
        mapstyle3D = false;

        setMapLocation(getZoomLevel(), 0d, null, null, 0d, 0d, getSmooth());
    }

    /**
     * With the flag set first, the camera eases to zoom 19 and tilt 60 with the top padding,
     * keeping bearing and target. Following is then switched on.
     */
    @Override
    public void setMapStyle3D() {
        mapstyle3D = true;
        setMapLocation(getZoomLevel(), TILT, null, null, null, (double) Utils.dpToPx(getContext(), FOLLOW_MARGIN_TOP), getSmooth());
        followLocationModel.setData(true);
    }

    // Null arguments leave the corresponding camera property unchanged
    public void setMapLocation(Double zoom, Double tilt, Double lat, Double lon, Double bearing, Double margin, boolean animSnap) {
        CameraPosition.Builder pos = new CameraPosition.Builder();
        if (zoom != null) {
            pos.zoom(zoom);
        }
        if (tilt != null) {
            pos.tilt(tilt);
        }
        if (bearing != null) {
            pos.bearing(bearing);
        }
        if (lat != null && lon != null) {
            pos.target(new com.mapbox.mapboxsdk.geometry.LatLng(lat, lon));
        }
        if (margin != null) {
            pos.padding(0, margin, 0, 0);
        }
        if (mapView != null) {
            mapView.getMapAsync(map -> {
                if (animSnap) {
                    map.easeCamera(CameraUpdateFactory.newCameraPosition(pos.build()));
                } else {
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(pos.build()));
                }
            });
        } else {
            Utils.loge("setMapLocation map null. tilt = " + tilt);

        }
    }

    /**
     * Changing the default night mode can recreate running activities, so it is set only when it
     * differs.
     */
    @Override
    public void setMapNightStyle() {
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @Override
    public void setMapDefaultStyle() {
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void showDestinationPin(LatLng point) {
        mapViewWidget.showDestinationPin(point);
    }

    @Override
    public void zoomToTwoPoint(LatLng point1, LatLng point2) {
        mapViewWidget.zoomToTwoPoints(point1, point2);
    }

    @Override
    public void hideDestinationPin() {
        mapViewWidget.hideDestinationPin();
    }

    /**
     * Only notifies the listener; the camera is not moved here.
     */
    @Override
    public void zoomToRoute() {
        listener.onUserInteracted();
    }

    /**
     * Clears the old lines and stores the chosen route as the one navigation will use. It then
     * draws the alternatives and the chosen route. Unlike clearAllRoutes, this needs mapView to be
     * non-null.
     */
    @Override
    public void highlightRoute(int highlightedRouteId, List<RouteDetails> routes) {
        clearAllRoutes();
        Pair<RouteDetails, List<RouteDetails>> pair = getRoutes(highlightedRouteId, routes);
        setCurrentRoute(pair.first);

        // Draw the other routes first so the selected one ends up on top
        mapView.getMapAsync(map -> {
            map.getStyle(style -> {
                for (RouteDetails alternativeRoute : pair.second) {
                    showRoute(style, map, alternativeRoute, getContext().getResources().getColor(R.color.map_route_unselected),
                            getContext().getResources().getColor(R.color.map_route_unselected_border));
                }
                showRoute(style, map, pair.first, getContext().getResources().getColor(R.color.map_route_selected), getContext().getResources().getColor(R.color.map_route_selected_border));
            });
        });
    }

    /**
     * Writes the shared static field; a null route is stored as it is.
     */
    private void setCurrentRoute(RouteDetails routeDetails) {
        Utils.logd("route set: " + routeDetails);

        MapView.currentRoute = routeDetails;
    }

    // A wider border line is drawn first, then the route line on top of it
    private void showRoute(Style style, MapboxMap map, RouteDetails routeDetails, int selected, int border) {
        LineOptions options = new LineOptions()
                .withGeometry(LineString.fromPolyline(routeDetails.getGeometry(), 6))
                .withLineColor(ColorUtils.colorToRgbaString(border))
                .withLineWidth(5f);
        lines.add(getLineManager(map, style).create(options));

        LineOptions options2 = new LineOptions()
                .withGeometry(LineString.fromPolyline(routeDetails.getGeometry(), 6))
                .withLineColor(ColorUtils.colorToRgbaString(selected))
                .withLineWidth(4f);
        lines.add(getLineManager(map, style).create(options2));
    }

    /**
     * Splits the routes into the one whose id matches and the rest. Example: ids 1, 2, 3 with
     * highlighted 2 give route 2 and [1, 3]. If no id matches, the first element is null; if
     * several match, the last one wins and none of them is in the list.
     */
    private Pair<RouteDetails, List<RouteDetails>> getRoutes(int highlightedRouteId, List<RouteDetails> routes) {
        List<RouteDetails> remaining = new ArrayList<>();
        RouteDetails detailsCorrespondingToTap = null;
        for (RouteDetails routeDetails : routes) {
            if (routeDetails.getId() == highlightedRouteId) {
                detailsCorrespondingToTap = routeDetails;
            } else {
                remaining.add(routeDetails);
            }
        }

        return new Pair<>(detailsCorrespondingToTap, remaining);
    }

    @SuppressWarnings("UseCompatLoadingForDrawables")
    private void initLayers(@NonNull Style loadedMapStyle) {
        // Add the LineLayer to the map. This layer will display the directions route.
        LineLayer routeLayer = new LineLayer(ROUTE_LAYER_ID, ROUTE_SOURCE_ID);
        routeLayer.setProperties(
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineWidth(5f),
                lineColor(Color.parseColor("#009688"))
        );
        loadedMapStyle.addLayer(routeLayer);

        // Add the red marker icon image to the map
        loadedMapStyle.addImage(RED_PIN_ICON_ID,
                BitmapUtils.getBitmapFromDrawable(
                        getResources().getDrawable(R.drawable.ic_vehicle_id))
        );

        // Add the red marker symbol layer.
        loadedMapStyle.addLayer(new SymbolLayer(ICON_LAYER_ID, ICON_SOURCE_ID)
                .withProperties(
                        iconImage(RED_PIN_ICON_ID),
                        iconIgnorePlacement(true),
                        iconAllowOverlap(true),
                        iconOffset(new Float[]{0f, -9f})
                ));

    }

    private void initSource(@NonNull Style loadedMapStyle) {
        loadedMapStyle.addSource(new GeoJsonSource(ROUTE_SOURCE_ID,
                FeatureCollection.fromFeatures(new Feature[]{})));
    }


    /**
     * During navigation it resets the navigation camera and turns following on; in every case it
     * asks the widget to zoom to street level.
     */
    @Override
    public void zoomToStreetLevel() {
        if (mapNavigationView != null) {
            mapNavigationView.resetCameraPosition();
            followLocationModel.setData(true);
        }
        mapViewWidget.zoomToStreetLevel();
    }

    /**
     * The marker reference is kept, so a later showVehicleLocation calls removeMarker on it again
     * before adding a new marker.
     */
    @Override
    public void hideVehicleLocation() {
        if (markerViewManager != null && markerView != null) {
            markerViewManager.removeMarker(markerView);
        }
    }

    /**
     * Returns early before the map exists. Otherwise it replaces any previous callout with a new
     * one showing the image and the last-seen time, and zooms to street level.
     */
    @Override
    public void showVehicleLocation(LatLng latLng, String url, long when) {
        if (mapView == null) {
            return;
        }

        mapView.getMapAsync(map -> {
                    if (markerViewManager == null) {
                        markerViewManager = new MarkerViewManager(mapView, map);
                    }
                    if (markerView != null) {
                        markerViewManager.removeMarker(markerView);
                    }
                    CalloutVehicleLocationView calloutVehicleLocationView = CalloutVehicleLocationView_.build(getContext(),
                            new CalloutVehicleLocationView.VehicleLocationCalloutViewListener() {
                                @Override
                                public void onRefreshClicked() {
                                    listener.onRefreshVehicleLocationClicked();
                                }

                                @Override
                                public void onCalloutClicked() {
                                    listener.onVehicleLocationCalloutClicked();
                                }
                            });
                    calloutVehicleLocationView.setImageUrl(url);
                    calloutVehicleLocationView.setLastSeenText(Utils.getOurCoolTimeString(getContext(), new Date(when)));
                    mapViewWidget.zoomToStreetLevel();
                    markerView = new MarkerView(Utils.convertToMapBox(latLng), calloutVehicleLocationView);
                    // Once the callout has been measured, store its size and reposition the marker
                    calloutVehicleLocationView.findViewById(R.id.view_root).addOnLayoutChangeListener(new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The stored size changes only when the callout gets wider. Setting
                            // the same position again makes the marker recompute its offset with
                            // the new size.
                            if (v.getWidth() > markerWidth) {
                                markerWidth = v.getWidth();
                                markerHeight = v.getHeight();
                                markerView.setLatLng(Utils.convertToMapBox(latLng));
                            }
                        }
                    });
                    // Anchor the callout's bottom centre on the vehicle position
                    markerView.setOnPositionUpdateListener(point -> {
                        PointF offsets = new PointF();
                        // Example: screen point (500, 800) with a 200 by 120 callout gives (400,
                        // 680). While the size is still 0, the callout's top-left corner sits on
                        // the point.
                        offsets.x = point.x - (markerWidth / 2f);
                        offsets.y = point.y - markerHeight;

                        return offsets;

                    });
                    markerViewManager.addMarker(markerView);
                }

        );
    }

    /**
     * Shows a cancelable dialog whose positive button opens the same URL that the message text
     * links to.
     */
    @Override
    public void notifyLocationModuleNotInstalled() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_open_link, (dialog, which) -> Utils.openUrl(getContext(), getResources().getString(R.string.location_not_available_url)))
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    //Do nothing - just closes
                })
                .setView(getLocationNotAvailableDialogTextView());
        builder.setCancelable(true);
        styleAndShowDialog(getContext(), builder, getResources().getString(com.valberex.architecture.R.string.title_location_unavailable));
    }

    /**
     * Linkify turns the URL in the message into a span, and LinkMovementMethod makes it clickable.
     * Padding is applied on every side except the bottom.
     */
    private TextView getLocationNotAvailableDialogTextView() {
        TextView textView = new TextView(getContext());
        SpannableString s = new SpannableString(
                getResources().getString(com.valberex.architecture.R.string.text_gps_not_available, getResources().getString(R.string.location_not_available_url)));
        Linkify.addLinks(s, Linkify.WEB_URLS);
        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = (int) getResources().getDimension(R.dimen.dialog_padding);
        textView.setPadding(padding, padding, padding, 0);
        return textView;
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String message) {
        showRequestErrorToast(requestError, message);
    }

    @Override
    public void hideLocatingProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_LOCATING_VEHICLE);
    }

    @Override
    public void showLocatingProgress() {
        showProgressDialog(com.valberex.architecture.R.string.text_locating_vehicle, PROGRESS_DIALOG_TAG_LOCATING_VEHICLE);
    }

    /**
     * The map view is stored before anything else so camera and route calls can use it. Rotation
     * and tilt gestures are disabled once the map is ready. The listener is told the map is ready
     * right away, which can happen before that callback runs.
     */
    @Override
    public void onSurfaceCreated(com.mapbox.mapboxsdk.maps.MapView mapView) {
        this.mapView = mapView;
        this.mapView.getMapAsync(mapboxMap -> {
            mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
            mapboxMap.getUiSettings().setTiltGesturesEnabled(false);

            applyMapHacks(mapView);
        });
        listener.onMapReady();
    }

    /**
     * Widget interactions, touches on the click detector and touches on the navigation view all
     * reach the listener through this method.
     */
    @Override
    public void onUserInteracted() {
        listener.onUserInteracted();
    }

    @Override
    public void onLocationSelected(LatLng locationLng) {
        listener.onLocationSelected(locationLng);
    }

    public void setListener(MapViewListener mapViewListener) {
        listener = mapViewListener;
    }

    /**
     * Reports every touch it intercepts as user interaction, then defers to the default handling
     * so children still receive the touch.
     */
    class CMNavigationView extends NavigationView {
        public CMNavigationView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            onUserInteracted();
            return super.onInterceptTouchEvent(motionEvent);
        }
    }
}
