/*
 * startNavigation resets the leg, step, off-route and arrival state and decodes every step's
 * points once; each passive fix then goes through onLocation until stopNavigation clears running.
 * The route line is drawn only in startNavigation, so starting before initialize has made the line
 * manager leaves the route undrawn.
 */
package com.mapbox.services.android.navigation.ui.v5;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.api.directions.v5.models.BannerInstructions;
import com.mapbox.api.directions.v5.models.BannerText;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.mapbox.services.android.navigation.ui.v5.map.NavigationMapboxMap;
import com.mapbox.services.android.navigation.ui.v5.voice.SpeechAnnouncement;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteLegProgress;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;
import com.mapbox.services.android.navigation.v5.routeprogress.RouteStepProgress;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;
import com.mapbox.turf.TurfMisc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Mapbox Navigation UI's NavigationView (its served build needs old support
 * libraries): a FrameLayout with the stand-in map, the route drawn on it, the location followed,
 * and the instruction, route-info, recenter and way-name views (found by the ids the app's
 * resources give them). Once started it listens to Android's passive location provider (which
 * every provider's fixes reach, Robolectric's shadow included) and, for each location, matches it
 * to the nearest point of the current leg's steps and reports the RouteProgress (meters and
 * seconds left of the step, the leg and the route, pro rata of the route's own step distances and
 * durations), a banner instruction when the step changes, leaving the route (more than 50 m off)
 * and arrival (20 m or less left of the last leg). It fetches no new route and simulates none.
 */
public class NavigationView extends FrameLayout {
    private static final String TAG = "NavigationView";
    private static final double ARRIVAL_METERS = 20;
    private static final double OFF_ROUTE_METERS = 50;
    private static final double TIE_METERS = 0.5;
    private static final double NAVIGATION_ZOOM = 17;
    private static final int ROUTE_COLOR = Color.rgb(0x56, 0xA8, 0xFB);

    private final MapView mapView;
    private final TextView instructionView;
    private final TextView routeInfoBottomSheetView;
    private final TextView recenterBtn;
    private final TextView wayNameView;
    @Nullable
    private NavigationMapboxMap navigationMapboxMap;
    @Nullable
    private LineManager routeLineManager;
    private final List<Line> routeLines = new ArrayList<>();
    @Nullable
    private NavigationViewOptions options;
    @Nullable
    private DirectionsRoute route;
    /**
     * Each step's decoded geometry, by leg and step.
     */
    private final List<List<List<Point>>> stepPoints = new ArrayList<>();
    private boolean running;
    private int legIndex;
    private int stepIndex = -1;
    private boolean offRoute;
    private boolean arrived;
    private final LocationListener passiveListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    public NavigationView(Context context) {
        super(context);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        instructionView = addPart("instructionView", Gravity.TOP, LayoutParams.MATCH_PARENT);
        routeInfoBottomSheetView = addPart("routeInfoBottomSheetView", Gravity.BOTTOM, LayoutParams.MATCH_PARENT);
        wayNameView = addPart("wayNameView", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, LayoutParams.WRAP_CONTENT);
        recenterBtn = addPart("recenterBtn", Gravity.BOTTOM | Gravity.START, LayoutParams.WRAP_CONTENT);
        recenterBtn.setText("Re-center");
        recenterBtn.setOnClickListener(v -> resetCameraPosition());
        // Above the route info
        int lift = Math.round(56 * getResources().getDisplayMetrics().density);
        ((LayoutParams) wayNameView.getLayoutParams()).bottomMargin = lift;
        ((LayoutParams) recenterBtn.getLayoutParams()).bottomMargin = lift;
    }

    private TextView addPart(String idName, int gravity, int width) {
        TextView part = new TextView(getContext());
        // getIdentifier gives 0 when the app's resources declare no id of that name, and the part
        // then keeps no id, so lookups by id cannot find it.
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id != 0) {
            part.setId(id);
        }
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        part.setPadding(padding, padding, padding, padding);
        part.setBackgroundColor(Color.argb(0xE6, 0xFF, 0xFF, 0xFF));
        part.setTextColor(Color.BLACK);
        addView(part, new LayoutParams(width, LayoutParams.WRAP_CONTENT, gravity));
        return part;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Nothing to start: there is no renderer.
     */
    public void onStart() {
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    /**
     * Nothing to stop or release: there is no renderer.
     */
    public void onStop() {
    }

    /**
     * Empty: unlike the real view, which shuts navigation down here, a session that is still
     * running keeps its passive location listener until stopNavigation.
     */
    public void onDestroy() {
    }

    /**
     * Moves the map to the initial camera, loads the navigation style, shows the location and
     * then tells the callback.
     */
    public void initialize(@NonNull OnNavigationReadyCallback onNavigationReadyCallback,
                           @NonNull CameraPosition initialMapCameraPosition) {
        mapView.getMapAsync(map -> {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(initialMapCameraPosition));
            map.setStyle(navigationStyle(), style -> {
                navigationMapboxMap = new NavigationMapboxMap(map);
                routeLineManager = new LineManager(mapView, map, style);
                LocationComponent locationComponent = map.getLocationComponent();
                locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(getContext(), style).build());
                locationComponent.setLocationComponentEnabled(true);
                locationComponent.setCameraMode(CameraMode.TRACKING);
                locationComponent.setRenderMode(RenderMode.COMPASS);
                onNavigationReadyCallback.onNavigationReady(running);
            });
        });
    }

    private String navigationStyle() {
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return night ? "mapbox://styles/mapbox/navigation-guidance-night-v4" : "mapbox://styles/mapbox/navigation-guidance-day-v4";
    }

    /**
     * Null until initialize has finished.
     */
    @Nullable
    public NavigationMapboxMap retrieveNavigationMapboxMap() {
        return navigationMapboxMap;
    }

    public void updateWayNameVisibility(boolean isVisible) {
        wayNameView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void startNavigation(@NonNull NavigationViewOptions options) {
        this.options = options;
        this.route = options.directionsRoute();
        running = true;
        legIndex = 0;
        stepIndex = -1;
        offRoute = false;
        arrived = false;
        decodeSteps();
        drawRoute();
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Without location permission the request throws SecurityException and navigation
            // stays running with no progress reported.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, passiveListener, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (last != null) {
                onLocation(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "No location updates: " + e);
        }
    }

    public void stopNavigation() {
        running = false;
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(passiveListener);
        if (routeLineManager != null) {
            routeLineManager.delete(routeLines);
        }
        routeLines.clear();
    }

    /**
     * Back to the navigation zoom, centred on and following the location.
     */
    public void resetCameraPosition() {
        if (navigationMapboxMap == null) {
            return;
        }
        navigationMapboxMap.retrieveMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().zoom(NAVIGATION_ZOOM).build()));
        navigationMapboxMap.retrieveMap().getLocationComponent().setCameraMode(CameraMode.TRACKING);
    }

    private void decodeSteps() {
        stepPoints.clear();
        if (route == null || route.legs() == null) {
            return;
        }
        int precision = route.routeOptions() != null && "polyline".equals(route.routeOptions().geometries()) ? 5 : 6;
        for (RouteLeg leg : route.legs()) {
            List<List<Point>> legPoints = new ArrayList<>();
            if (leg.steps() != null) {
                for (LegStep step : leg.steps()) {
                    legPoints.add(step.geometry() != null
                            ? LineString.fromPolyline(step.geometry(), precision).coordinates()
                            : Collections.<Point>emptyList());
                }
            }
            stepPoints.add(legPoints);
        }
    }

    private void drawRoute() {
        if (routeLineManager == null || route == null || route.geometry() == null) {
            return;
        }
        int precision = route.routeOptions() != null && "polyline".equals(route.routeOptions().geometries()) ? 5 : 6;
        routeLines.add(routeLineManager.create(new LineOptions()
                .withGeometry(LineString.fromPolyline(route.geometry(), precision))
                .withLineColor(ColorUtils.colorToRgbaString(ROUTE_COLOR))
                .withLineWidth(6f)));
    }

    private void onLocation(Location location) {
        if (!running || route == null || route.legs() == null || legIndex >= route.legs().size()) {
            return;
        }
        RouteLeg leg = route.legs().get(legIndex);
        List<LegStep> steps = leg.steps();
        if (steps == null || steps.isEmpty()) {
            Log.w(TAG, "The route has no steps to follow");
            return;
        }
        List<List<Point>> legPoints = stepPoints.get(legIndex);
        Point point = Point.fromLngLat(location.getLongitude(), location.getLatitude());

        // The nearest step that is not behind the current one; on a tie the later one
        int best = -1;
        double bestOff = Double.MAX_VALUE;
        double bestLength = 0;
        double bestAlong = 0;
        for (int i = Math.max(0, stepIndex); i < steps.size(); i++) {
            List<Point> points = legPoints.get(i);
            if (points.size() < 2) {
                continue;
            }
            double length = TurfMeasurement.length(points, TurfConstants.UNIT_METERS);
            if (length < 0.01) {
                continue;
            }
            Feature nearest = TurfMisc.nearestPointOnLine(point, points, TurfConstants.UNIT_METERS);
            double off = nearest.getNumberProperty("dist").doubleValue();
            // For example, steps 10 m and 10.4 m off both count, the later step wins, and bestOff
            // keeps 10 m for the off-route check.
            if (best == -1 || off <= bestOff + TIE_METERS) {
                int index = nearest.getNumberProperty("index").intValue();
                best = i;
                bestOff = Math.min(off, bestOff);
                bestLength = length;
                bestAlong = TurfMeasurement.length(points.subList(0, index + 1), TurfConstants.UNIT_METERS)
                        + TurfMeasurement.distance(points.get(index), (Point) nearest.geometry(), TurfConstants.UNIT_METERS);
            }
        }
        if (best == -1) {
            return;
        }

        LegStep step = steps.get(best);
        // Progress scales the route's step distance and duration by the share of step geometry
        // left: 30 m along a 120 m geometry leaves 0.75, so a 100 m step reports 75 m.
        double stepShare = Math.max(0, bestLength - bestAlong) / bestLength;
        double stepDistance = step.distance() * stepShare;
        double legDistance = stepDistance;
        double legDuration = step.duration() * stepShare;
        for (int i = best + 1; i < steps.size(); i++) {
            legDistance += steps.get(i).distance();
            legDuration += steps.get(i).duration();
        }
        double routeDistance = legDistance;
        double routeDuration = legDuration;
        for (int i = legIndex + 1; i < route.legs().size(); i++) {
            RouteLeg later = route.legs().get(i);
            routeDistance += later.distance() != null ? later.distance() : 0;
            routeDuration += later.duration() != null ? later.duration() : 0;
        }

        // Each step gives one banner and one speech announcement, when matching first reaches it,
        // and only the first of its banners is used; the real SDK fires each banner and voice
        // instruction as the step's remaining distance passes its distanceAlongGeometry.
        if (best != stepIndex) {
            stepIndex = best;
            announceStep(steps, best);
        }
        wayNameView.setText(step.name() != null ? step.name() : "");
        routeInfoBottomSheetView.setText(String.format(Locale.getDefault(), "%.1f km, %d min",
                routeDistance / 1000, Math.round(routeDuration / 60)));

        RouteProgress progress = new RouteProgress(
                new RouteLegProgress(step, new RouteStepProgress(stepDistance)), routeDistance, routeDuration);
        if (options.progressChangeListener() != null) {
            options.progressChangeListener().onProgressChange(location, progress);
        }

        if (bestOff > OFF_ROUTE_METERS) {
            if (!offRoute) {
                offRoute = true;
                if (options.routeListener() != null && options.routeListener().allowRerouteFrom(point)) {
                    options.routeListener().onOffRoute(point);
                }
            }
        } else {
            offRoute = false;
        }

        // Within 20 m of a leg's end, a leg that is not the last only moves the match on to the
        // next leg, with no callback; onArrival fires at most once, for the last leg.
        if (legDistance <= ARRIVAL_METERS) {
            if (legIndex < route.legs().size() - 1) {
                legIndex++;
                stepIndex = -1;
            } else if (!arrived) {
                arrived = true;
                if (options.routeListener() != null) {
                    options.routeListener().onArrival();
                }
            }
        }
    }

    /**
     * The step's own banner when the route has one, otherwise one made from the maneuver that ends
     * the step (the next step's, or the last step's own).
     */
    private void announceStep(List<LegStep> steps, int index) {
        LegStep step = steps.get(index);
        BannerInstructions banner;
        if (step.bannerInstructions() != null && !step.bannerInstructions().isEmpty()) {
            banner = step.bannerInstructions().get(0);
        } else {
            LegStep next = index + 1 < steps.size() ? steps.get(index + 1) : step;
            StepManeuver maneuver = next.maneuver();
            String text = maneuver.instruction() != null ? maneuver.instruction()
                    : next.name() != null ? next.name() : "";
            banner = BannerInstructions.builder()
                    .primary(BannerText.builder()
                            .text(text)
                            .type(maneuver.type() != null ? maneuver.type() : StepManeuver.TURN)
                            .modifier(maneuver.modifier())
                            .drivingSide(next.drivingSide())
                            .build())
                    .distanceAlongGeometry(step.distance())
                    .build();
        }
        instructionView.setText(banner.primary().text());
        if (options.bannerInstructionsListener() != null) {
            options.bannerInstructionsListener().willDisplay(banner);
        }
        if (options.speechAnnouncementListener() != null) {
            options.speechAnnouncementListener().willVoice(new SpeechAnnouncement(banner.primary().text()));
        }
    }
}
