/*
 * Every camera write goes through applyCamera, which takes the position the update works out from
 * the current camera. It clamps zoom to 0–22 and tilt to 0–60, wraps bearing into 0–360 (−30
 * becomes 330, 370 becomes 10), and turns a missing padding into zeros. It then notifies the
 * camera-move listeners and invalidates the view. Gesture events arrive from MapView through the
 * dispatch methods: click and long-click dispatch stop at the first listener that returns true,
 * while move and scale events reach every listener.
 */
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox Maps SDK's MapboxMap (the real SDK needs its native renderer): keeps the
 * camera, the style, the gesture listeners and the location component as plain state. Camera
 * changes apply at once (no animation); every change tells the camera-move listeners, which the
 * annotation and marker stand-ins use to redraw.
 */
public final class MapboxMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 22;
    private static final double MAX_TILT = 60;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0)).zoom(0).tilt(0).bearing(0).build();
    private Style style;
    private final List<Style.OnStyleLoaded> styleCallbacks = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> mapLongClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnScaleListener> scaleListeners = new CopyOnWriteArrayList<>();
    private final List<OnRotateListener> rotateListeners = new CopyOnWriteArrayList<>();
    private final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private LocationComponent locationComponent;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    @NonNull
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition cameraPosition) {
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        applyCamera(update.getCameraPosition(this));
    }

    /**
     * Applied at once: there is no renderer to ease with.
     */
    public void easeCamera(@NonNull CameraUpdate update) {
        applyCamera(update.getCameraPosition(this));
    }

    /**
     * Applied at once: there is no renderer to animate with.
     */
    public void animateCamera(@NonNull CameraUpdate update, int durationMs) {
        applyCamera(update.getCameraPosition(this));
    }

    private void applyCamera(CameraPosition position) {
        double bearing = ((position.bearing % 360) + 360) % 360;
        cameraPosition = new CameraPosition.Builder()
                .target(position.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)))
                .tilt(Math.max(0, Math.min(MAX_TILT, position.tilt)))
                .bearing(bearing)
                .padding(position.padding != null ? position.padding[0] : 0,
                        position.padding != null ? position.padding[1] : 0,
                        position.padding != null ? position.padding[2] : 0,
                        position.padding != null ? position.padding[3] : 0)
                .build();
        for (OnCameraMoveListener listener : cameraMoveListeners) {
            listener.onCameraMove();
        }
        mapView.invalidate();
    }

    /**
     * The new style loads on the main looper; then the callback runs, then every getStyle caller
     * that was waiting. A style replaced before it loaded never reports.
     */
    public void setStyle(@NonNull String uri, @Nullable Style.OnStyleLoaded callback) {
        final Style newStyle = new Style(uri);
        style = newStyle;
        mapView.postToMain(() -> {
            if (style != newStyle) {
                return;
            }
            newStyle.setFullyLoaded();
            mapView.onStyleLoaded(newStyle);
            if (callback != null) {
                callback.onStyleLoaded(newStyle);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleCallbacks);
            styleCallbacks.clear();
            for (Style.OnStyleLoaded waiter : waiting) {
                waiter.onStyleLoaded(newStyle);
            }
        });
    }

    /**
     * Runs the callback at once when a style is loaded, otherwise once one is.
     */
    public void getStyle(@NonNull Style.OnStyleLoaded callback) {
        if (style != null && style.isFullyLoaded()) {
            callback.onStyleLoaded(style);
        } else {
            styleCallbacks.add(callback);
        }
    }

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void addOnScaleListener(@NonNull OnScaleListener listener) {
        scaleListeners.add(listener);
    }

    /**
     * Kept only: the stand-in MapView recognises no rotation gesture.
     */
    public void addOnRotateListener(@NonNull OnRotateListener listener) {
        rotateListeners.add(listener);
    }

    public void addOnMoveListener(@NonNull OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    @NonNull
    public LocationComponent getLocationComponent() {
        if (locationComponent == null) {
            locationComponent = new LocationComponent(this, mapView);
        }
        return locationComponent;
    }

    // Gestures recognised by the MapView

    void dispatchClick(LatLng point) {
        for (OnMapClickListener listener : mapClickListeners) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    void dispatchLongClick(LatLng point) {
        for (OnMapLongClickListener listener : mapLongClickListeners) {
            if (listener.onMapLongClick(point)) {
                return;
            }
        }
    }

    void dispatchMoveBegin(MoveGestureDetector detector) {
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveBegin(detector);
        }
    }

    void dispatchMove(MoveGestureDetector detector) {
        for (OnMoveListener listener : moveListeners) {
            listener.onMove(detector);
        }
    }

    void dispatchMoveEnd(MoveGestureDetector detector) {
        for (OnMoveListener listener : moveListeners) {
            listener.onMoveEnd(detector);
        }
    }

    void dispatchScaleBegin(StandardScaleGestureDetector detector) {
        for (OnScaleListener listener : scaleListeners) {
            listener.onScaleBegin(detector);
        }
    }

    void dispatchScale(StandardScaleGestureDetector detector) {
        for (OnScaleListener listener : scaleListeners) {
            listener.onScale(detector);
        }
    }

    void dispatchScaleEnd(StandardScaleGestureDetector detector) {
        for (OnScaleListener listener : scaleListeners) {
            listener.onScaleEnd(detector);
        }
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnScaleListener {
        void onScaleBegin(@NonNull StandardScaleGestureDetector detector);

        void onScale(@NonNull StandardScaleGestureDetector detector);

        void onScaleEnd(@NonNull StandardScaleGestureDetector detector);
    }

    public interface OnRotateListener {
        void onRotateBegin(@NonNull RotateGestureDetector detector);

        void onRotate(@NonNull RotateGestureDetector detector);

        void onRotateEnd(@NonNull RotateGestureDetector detector);
    }

    public interface OnMoveListener {
        void onMoveBegin(@NonNull MoveGestureDetector detector);

        void onMove(@NonNull MoveGestureDetector detector);

        void onMoveEnd(@NonNull MoveGestureDetector detector);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }
}
