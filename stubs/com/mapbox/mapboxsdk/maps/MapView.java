package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox Maps SDK's MapView (the real one needs its native renderer): a plain
 * FrameLayout holding a MapboxMap whose camera, style, layers and annotations are kept as state.
 * It paints only a plain background in the style's tone; the annotation, marker and location
 * stand-ins draw themselves as child views. Taps, long presses, drags and pinches reach the map's
 * listeners as positions worked out by its Projection. The map is ready one main-looper turn after
 * onCreate or the first getMapAsync.
 */
public class MapView extends FrameLayout {
    private static final int LIGHT_STYLE_COLOR = Color.rgb(0xEF, 0xE9, 0xE1);
    private static final int DARK_STYLE_COLOR = Color.rgb(0x34, 0x33, 0x32);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapboxMap mapboxMap;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private boolean mapReady;
    private boolean readyPosted;
    private final MoveGestureDetector moveGestureDetector;
    private final StandardScaleGestureDetector scaleGestureDetector;
    private final GestureDetector tapAndDragDetector;
    private final ScaleGestureDetector pinchDetector;
    private boolean moving;

    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mapboxMap = new MapboxMap(this);
        setBackgroundColor(LIGHT_STYLE_COLOR);
        addOrnament("logoView", "mapbox", Gravity.BOTTOM | Gravity.START);
        addOrnament("attributionView", "\u24D8", Gravity.BOTTOM | Gravity.END);
        moveGestureDetector = new MoveGestureDetector(context);
        scaleGestureDetector = new StandardScaleGestureDetector(context);
        tapAndDragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                mapboxMap.dispatchClick(mapboxMap.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                mapboxMap.dispatchLongClick(mapboxMap.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (!moving) {
                    moving = true;
                    mapboxMap.dispatchMoveBegin(moveGestureDetector);
                }
                // The target moves the way the finger did not: dragging left shows what lies east
                PointF centre = mapboxMap.getProjection().centre(mapboxMap.getCameraPosition());
                mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(mapboxMap.getProjection().fromScreenLocation(new PointF(centre.x + distanceX, centre.y + distanceY)))
                        .build()));
                mapboxMap.dispatchMove(moveGestureDetector);
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                mapboxMap.dispatchScaleBegin(scaleGestureDetector);
                return true;
            }

            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                double zoom = mapboxMap.getCameraPosition().zoom + Math.log(detector.getScaleFactor()) / Math.log(2);
                mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(zoom).build()));
                mapboxMap.dispatchScale(scaleGestureDetector);
                return true;
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                mapboxMap.dispatchScaleEnd(scaleGestureDetector);
            }
        });
    }

    /**
     * Starts getting the map ready.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        scheduleMapReady();
    }

    /**
     * Nothing to resume: there is no renderer.
     */
    public void onResume() {
    }

    /**
     * Nothing to pause: there is no renderer.
     */
    public void onPause() {
    }

    /**
     * Nothing to start, stop or release: there is no renderer.
     */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Once the map is ready the callback runs at once; before that it waits for it.
     */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (mapReady) {
            callback.onMapReady(mapboxMap);
        } else {
            pendingCallbacks.add(callback);
            scheduleMapReady();
        }
    }

    private void scheduleMapReady() {
        if (mapReady || readyPosted) {
            return;
        }
        readyPosted = true;
        postToMain(() -> {
            mapReady = true;
            List<OnMapReadyCallback> waiting = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : waiting) {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Dark and night styles get a dark background, every other one a light one.
     */
    void onStyleLoaded(Style style) {
        String uri = style.getUri();
        setBackgroundColor(uri.contains("dark") || uri.contains("night") ? DARK_STYLE_COLOR : LIGHT_STYLE_COLOR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinchDetector.onTouchEvent(event);
        if (!pinchDetector.isInProgress()) {
            tapAndDragDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            mapboxMap.dispatchMoveEnd(moveGestureDetector);
        }
        return true;
    }

    /**
     * The logo and attribution the real map shows, as small texts, under the ids the app looks up
     * (when its resources define them).
     */
    private void addOrnament(String idName, String text, int gravity) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        if (id == 0) {
            return;
        }
        TextView ornament = new TextView(getContext());
        ornament.setId(id);
        ornament.setText(text);
        ornament.setTextSize(10);
        ornament.setTextColor(Color.GRAY);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(ornament, params);
    }
}
