/*
 * Wraps a Mapbox MapView in a RelativeLayout: it relays the host's lifecycle calls to the map,
 * turns map gestures into listener callbacks, moves the camera and shows one destination pin.
 * afterViews must run after the layout is inflated, because it looks up mapView, and most other
 * methods use mapView without a null check. With location permission, afterViews loads a day or
 * night style, then polls until that style is fully loaded before it turns on location tracking.
 * It also registers gesture listeners that call back into onActionPan, onActionZoom, onRotateMap,
 * onSingleTap and onLongPress. The pin's MarkerViewManager is built on first use, because it needs
 * the MapboxMap instance.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.PolyUtil;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapViewWidget extends RelativeLayout {

    /**
     * Set only by afterViews, so it stays null in edit mode and before inflation.
     */
    private MapView mapView;

    /**
     * Assigned by the subclass from the inflated layout, which is why it is protected.
     */
    protected View mapOverlay;

    /**
     * The pin from the latest showDestinationPin call; null until the first call.
     */
    @Nullable
    private MarkerView markerView;

    /**
     * Called once the style has loaded, without a null check, so it must be set before that
     * happens.
     */
    private SurfaceCreatedListener surfaceCreatedListener;

    private UserInteractedListener userInteractedListener;
    private LocationSelectedListener locationSelectedListener;
    private VehicleMapAnnotationClickListener mapAnnotationClickListener;
    /**
     * Built on the first showDestinationPin call, inside the getMapAsync callback where the
     * MapboxMap is available.
     */
    private MarkerViewManager markerViewManager;
    /**
     * Starts out disposed, so it holds a harmless value until afterViews replaces it with the
     * polling subscription.
     */
    private Disposable waitingForStyleSub = Disposables.disposed();

    public MapViewWidget(Context context) {
        super(context);
    }

    public MapViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The host must call this from its own resume. It starts the map before resuming it, and
     * onPause undoes the two steps in reverse order.
     */
    public void onResume() {
        mapView.onStart();
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
        mapView.onStop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mapView is null if afterViews returned early in edit mode, or if the view is detached
        // before inflation.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Called once when a pan gesture begins. Pan, zoom and rotate all raise the same
     * onUserInteracted signal.
     */
    public void onActionPan() {
        if(userInteractedListener != null) {
            userInteractedListener.onUserInteracted();
        }
    }

    public void onActionZoom() {
        if(userInteractedListener != null) {
            userInteractedListener.onUserInteracted();
        }
    }

    /**
     * Receives taps that setUpMap forwards, still as a Mapbox LatLng.
     */
    public void onSingleTap(LatLng point) {
        if(mapAnnotationClickListener != null) {
            mapAnnotationClickListener.onMapTapped(point);
        }
    }

    public void onRotateMap() {
        if(userInteractedListener != null) {
            userInteractedListener.onUserInteracted();
        }
    }

    /**
     * Converts the Mapbox coordinate into the app's shared LatLng before it passes the point on.
     */
    public void onLongPress(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        if (mapView != null && locationSelectedListener != null) {
            locationSelectedListener.onLocationSelected(new com.valberex.architecture.component.shared.LatLng(latLng.getLatitude(), latLng.getLongitude()));
        }
    }

    /**
     * The first call builds the MarkerViewManager; each call removes the previous pin and builds
     * a new MarkerView, so hideDestinationPin removes the pin from the latest call.
     */
    public void showDestinationPin(com.valberex.architecture.component.shared.LatLng latLng) {
        mapView.getMapAsync(mapboxMap -> {
            if (markerViewManager == null) {
                markerViewManager = new MarkerViewManager(mapView, mapboxMap);
            } else {
                hideDestinationPin();
            }
            markerView = new MarkerView(Utils.convertToMapBox(latLng), getPinView());
            // Each time the marker is repositioned, adjustPointToCenter raises the view by 60 dp,
            // the height of the view from getPinView, and leaves x unchanged.
            markerView.setOnPositionUpdateListener(newPosition -> adjustPointToCenter(newPosition));
            markerViewManager.addMarker(markerView);
        });
    }

    /**
     * Does nothing until showDestinationPin has created both the manager and a marker.
     */
    public void hideDestinationPin() {
        if (markerViewManager != null && markerView != null) {
            markerViewManager.removeMarker(markerView);
        }
    }

    /**
     * Frames a route by comparing every pair of decoded points, which is quadratic in the point
     * count, and keeping the pair that is farthest apart. For example, with points A, B and C
     * where A–C is the longest distance, the result is zoomToTwoPoints(A, C). An empty route, a
     * single point, or points that are all identical leave maxDist at 0 and the ends null, so the
     * camera does not move.
     */
    public void zoomToPolyline(String polyline) {
        com.valberex.architecture.component.shared.LatLng farLeft = null;
        com.valberex.architecture.component.shared.LatLng farRight = null;
        double maxDist = 0;

        List<com.valberex.architecture.component.shared.LatLng> latLngList = PolyUtil.decode(polyline);
        for (com.valberex.architecture.component.shared.LatLng pl1 : latLngList) {
            for (com.valberex.architecture.component.shared.LatLng pl2 : latLngList) {
                double distance = Utils.calculateDistance(pl1.latitude, pl1.longitude, pl2.latitude, pl2.longitude);
                if (distance > maxDist) {
                    maxDist = distance;
                    farLeft = pl1;
                    farRight = pl2;
                }
            }
        }
        if (farLeft != null && farRight != null) {
            zoomToTwoPoints(farLeft, farRight);
        }
    }

    /**
     * Reports a user interaction before moving, so listeners treat this programmatic framing like
     * a gesture.
     */
    public void zoomToTwoPoints(
            com.valberex.architecture.component.shared.LatLng farLeft,
            com.valberex.architecture.component.shared.LatLng farRight
    ) {
        if (userInteractedListener != null) {
            userInteractedListener.onUserInteracted();
        }

        final double paddingOffsetPercentage = 30d;
        // 30 % padding gives a multiplier of 1.3, so a distance of 1000 becomes 1300 before the
        // zoom is derived.
        final double multiplier = 1.0 + paddingOffsetPercentage / 100.0;
        double centerLat, centerLong, distance, zoom;
        com.valberex.architecture.component.shared.LatLng center = Utils.getMidPoint(farLeft.latitude, farLeft.longitude, farRight.latitude, farRight.longitude);
        centerLat = center.latitude;
        centerLong = center.longitude;
        distance = Utils.calculateDistance(farLeft.latitude, farLeft.longitude, farRight.latitude, farRight.longitude);
        distance = distance * multiplier;
        // The constant is computed in int arithmetic as 52,428,800, which fits in an int. Half the
        // padded distance is divided by it before the logarithm.
        zoom = distance / 2 / (1024 * 1024 * 100 / 2);
        zoom = Utils.logOfBase(0.5, zoom) - 2;

        // Both camera moves are queued through getMapAsync. setMapLocation animates the zoom and
        // the midpoint target together over 2000 ms.
        setZoomSmooth(zoom, getResources().getInteger(android.R.integer.config_longAnimTime));
        setMapLocation(zoom, null, centerLat, centerLong, null, null);
    }

    /**
     * Each null argument is simply left off the builder. The target is set only when latitude and
     * longitude are both present, and padding applies only to the top edge. zoomToTwoPoints, for
     * example, passes only zoom, latitude and longitude. The animation always lasts 2000 ms.
     */
    public void setMapLocation(
            Double zoom,
            Double tilt,
            Double latitude,
            Double longitude,
            Double bearing,
            Double paddingTop
    ) {
        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        if (zoom != null) {
            cameraBuilder.zoom(zoom);
        }
        if (tilt != null) {
            cameraBuilder.tilt(tilt);
        }

        if (bearing != null) {
            cameraBuilder.bearing(bearing);
        }

        if (latitude != null && longitude != null) {
            cameraBuilder.target(new LatLng(latitude, longitude));
        }

        if (paddingTop != null) {
            cameraBuilder.padding(0, paddingTop, 0, 0);
        }

        if (mapView != null) {
            mapView.getMapAsync(mapboxMap ->
                mapboxMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraBuilder.build()),
                    2000
                )
            );
        } else {
            // Without a map, the request is dropped and only logged.
            Utils.loge("setMapLocation map null. tilt = " + tilt);
        }
    }

    /**
     * Fixed zoom of 17 with the platform's medium animation time. afterViews uses it as the
     * initial view once the style loads.
     */
    public void zoomToStreetLevel() {
        setZoomSmooth(
                17.0,
                getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    public void setSurfaceCreatedListener(SurfaceCreatedListener surfaceCreatedListener) {
        this.surfaceCreatedListener = surfaceCreatedListener;
    }

    public void setUserInteractedListener(
            UserInteractedListener userInteractedListener
    ) {
        this.userInteractedListener = userInteractedListener;
    }

    public void setLocationSelectedListener(LocationSelectedListener locationSelectedListener) {
        this.locationSelectedListener = locationSelectedListener;
    }

    /**
     * Package-private so that the subclass can call it after binding views.
     */
    void afterViews() {
        // Returns early in layout previews so that the editor never touches Mapbox.
        if (isInEditMode()) {
            return;
        }

        mapView = findViewById(R.id.mapViewHolder);
        // Passes no saved state, so the map starts fresh each time it is created.
        mapView.onCreate(null);

        // Without location permission, no style, gesture listener or location component is set up.
        if(Utils.hasLocationPermission(getContext())) {
            mapView.getMapAsync(map -> {
                // The surface listener and the initial zoom run only once this style has finished
                // loading.
                map.setStyle(getStyle(), style -> {
                    surfaceCreatedListener.onSurfaceCreated(mapView);
                    zoomToStreetLevel();
                });

                // Polls until the style is fully loaded before enabling the location component
                map.getStyle(mapboxStyle -> {
                    // Ticks on the main thread, where the map calls must run. The first tick comes
                    // 100 ms after subscribe returns, so waitingForStyleSub already holds this
                    // subscription when it is disposed, and enableLocationComponent runs once.
                    waitingForStyleSub = Observable.interval(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l -> {
                                        // Ticks that arrive before the style is fully loaded do
                                        // nothing, and polling continues every 100 ms.
                                        if (mapboxStyle.isFullyLoaded()) {
                                            enableLocationComponent(map, mapboxStyle);
                                            waitingForStyleSub.dispose();
                                        }
                                    }
                            );
                });

                // Runs at once inside the getMapAsync callback, without waiting for the style.
                setUpMap(map);
            });
        }
    }

    /**
     * Picks the dark style only when the app's default night mode is forced to MODE_NIGHT_YES.
     * Follow-system and every other mode get the streets style.
     */
    private String getStyle() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            return "mapbox://styles/mapbox/dark-v10";
        } else {
            return "mapbox://styles/mapbox/streets-v11";
        }
    }

    private PointF adjustPointToCenter(PointF newPosition) {
        return new PointF(
                newPosition.x - Utils.dpToPx(getContext(),0),
                newPosition.y - Utils.dpToPx(getContext(),60)
        );
    }

    /**
     * Builds a new 60 × 60 dp ImageView on each call, rounded to whole pixels. That height is the
     * offset that adjustPointToCenter relies on.
     */
    private View getPinView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nav_finish_flag));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                Math.round(Utils.dpToPx(getContext(), 60)),
                Math.round(Utils.dpToPx(getContext(),  60))
        );

        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @SuppressWarnings( {"MissingPermission"})
    private void setUpMap(final MapboxMap map) {

        // These listeners return false, so the click is not consumed and other map listeners still
        // receive it.
        map.addOnMapLongClickListener(point -> {
            onLongPress(point);
            return false;
        });

        map.addOnMapClickListener(point -> {
            onSingleTap(point);
            return false;
        });

        // Both the start of a pinch and each scale step report an interaction, so one pinch
        // produces many onUserInteracted calls.
        map.addOnScaleListener(new MapboxMap.OnScaleListener()
        {
            @Override
            public void onScaleBegin( StandardScaleGestureDetector detector )
            {
                onActionZoom();
            }

            @Override
            public void onScale( StandardScaleGestureDetector detector )
            {
                onActionZoom();
            }
            @Override
            public void onScaleEnd( StandardScaleGestureDetector detector )
            {
                //not needed
            }
        });

        // Like scaling, rotation reports an interaction at the start and on each step.
        map.addOnRotateListener(new MapboxMap.OnRotateListener()
        {
            @Override
            public void onRotateBegin(@NonNull RotateGestureDetector detector)
            {
                onRotateMap();
            }

            @Override
            public void onRotate(@NonNull RotateGestureDetector detector)
            {
                onRotateMap();
            }

            @Override
            public void onRotateEnd( @NonNull RotateGestureDetector detector )
            {
                //not needed
            }
        });

        // Panning reports only once, when the move begins.
        map.addOnMoveListener(new MapboxMap.OnMoveListener()
        {
            @Override
            public void onMoveBegin( @NonNull MoveGestureDetector detector )
            {
                onActionPan();
            }

            @Override
            public void onMove( @NonNull MoveGestureDetector detector )
            {

            }

            @Override
            public void onMoveEnd( @NonNull MoveGestureDetector detector )
            {

            }
        });

    }

    /**
     * Needs a fully loaded style, which is why afterViews polls before calling it. The component
     * is activated before it is enabled and put into tracking and compass modes, and the numbered
     * logs mark how far setup got.
     */
    private void enableLocationComponent(MapboxMap map, Style style) {
        LocationComponent locationComponent = map.getLocationComponent();
        Utils.logd("Map location setup 100");

        locationComponent.activateLocationComponent(
                LocationComponentActivationOptions.builder(mapView.getContext(), style)
                        .build());
        Utils.logd("Map location setup 200");

        locationComponent.setLocationComponentEnabled(true);
        Utils.logd("Map location setup 300");

        locationComponent.setCameraMode(CameraMode.TRACKING);
        Utils.logd("Map location setup 400");

        locationComponent.setRenderMode(RenderMode.COMPASS);
        Utils.logd("Map location setup 500");
    }

    /**
     * Changes only the zoom and keeps the current target. It uses mapView without a null check.
     */
    private void setZoomSmooth(Double level, int duration) {
        mapView.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.zoomTo(level), duration));
    }

    /**
     * Receives the long-pressed point as the app's shared LatLng.
     */
    public interface LocationSelectedListener {
        void onLocationSelected(com.valberex.architecture.component.shared.LatLng latLng);
    }

    /**
     * Receives the MapView once the style has loaded.
     */
    public interface SurfaceCreatedListener {
        void onSurfaceCreated(MapView surface);
    }

    /**
     * Package-private. Receives single-tap points as Mapbox LatLng values.
     */
    interface VehicleMapAnnotationClickListener {
        void onMapTapped(LatLng latLng);
    }

    public interface AnnotationClickListener {
        void onAnnotationClicked(int position);
    }

    /**
     * Fired for pan, zoom and rotate gestures, and also by zoomToTwoPoints.
     */
    public interface UserInteractedListener {
        void onUserInteracted();
    }
}
