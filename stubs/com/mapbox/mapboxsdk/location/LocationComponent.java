/*
 * Location fixes enter through forceLocationUpdate, either directly or from the passive listener.
 * Each fix is stored in lastLocation, recentres the camera while tracking, and moves the dot view.
 * Camera moves and layout changes of the map view also reposition the dot. A drag resets the
 * camera mode, so tracking stays off until setCameraMode is called again.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox Maps SDK's LocationComponent (the real SDK needs its native renderer):
 * keeps the last location it was given and the camera and render modes. Once enabled it listens to
 * Android's passive location provider (which every provider's fixes reach, Robolectric's shadow
 * included) and draws the location as a dot over the map. In TRACKING mode each location centres
 * the camera on it; a drag on the map ends tracking, as on the real map.
 */
public final class LocationComponent {
    private static final String TAG = "LocationComponent";
    private static final int PUCK_SIZE_DP = 18;

    private final MapboxMap map;
    private final ViewGroup mapView;
    private LocationComponentActivationOptions options;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;
    @Nullable
    private Location lastLocation;
    private final View puck;
    private final LocationListener passiveListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            forceLocationUpdate(location);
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

    /**
     * Made by MapboxMap.getLocationComponent for the map view it belongs to.
     */
    public LocationComponent(@NonNull MapboxMap map, @NonNull ViewGroup mapView) {
        this.map = map;
        this.mapView = mapView;
        // The location is drawn as a child View laid over the map in this stub, whereas the real
        // component draws it as layers of the map style.
        this.puck = new PuckView(mapView.getContext());
        int size = Math.round(PUCK_SIZE_DP * mapView.getResources().getDisplayMetrics().density);
        puck.setVisibility(View.GONE);
        mapView.addView(puck, new ViewGroup.LayoutParams(size, size));
        map.addOnCameraMoveListener(this::placePuck);
        mapView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placePuck());
        map.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector detector) {
                cameraMode = CameraMode.NONE;
            }

            @Override
            public void onMove(@NonNull MoveGestureDetector detector) {
            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector detector) {
            }
        });
    }

    public void activateLocationComponent(@NonNull LocationComponentActivationOptions options) {
        // Only the options are stored here; the style they carry is never used.
        this.options = options;
    }

    /**
     * Like the real component, it has to be activated first.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        if (options == null) {
            throw new IllegalStateException("activateLocationComponent must be called before setLocationComponentEnabled");
        }
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        LocationManager locationManager = (LocationManager) options.context().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (enabled) {
                // In this stub, fixes come from Android's passive provider through
                // LocationManager, not from a location engine as in the real component. A missing
                // permission or provider only logs a warning, and the component still counts as
                // enabled.
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, passiveListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (last != null) {
                    forceLocationUpdate(last);
                }
            } else {
                locationManager.removeUpdates(passiveListener);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "No location updates: " + e);
        }
        placePuck();
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        follow();
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        puck.invalidate();
    }

    public void forceLocationUpdate(@Nullable Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        follow();
        placePuck();
    }

    @Nullable
    public Location getLastKnownLocation() {
        return lastLocation;
    }

    private void follow() {
        if (enabled && cameraMode == CameraMode.TRACKING && lastLocation != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .build()));
        }
    }

    private void placePuck() {
        if (!enabled || lastLocation == null) {
            puck.setVisibility(View.GONE);
            return;
        }
        PointF point = map.getProjection().toScreenLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        int size = puck.getLayoutParams().width;
        puck.setX(point.x - size / 2f);
        puck.setY(point.y - size / 2f);
        puck.setVisibility(View.VISIBLE);
        puck.invalidate();
    }

    /**
     * A blue dot with a white rim; in COMPASS mode a fix with a bearing adds a tick towards it.
     */
    private final class PuckView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PuckView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            float c = getWidth() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(c, c, c, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(c, c, c * 0.7f, paint);
            if (renderMode == RenderMode.COMPASS && lastLocation != null && lastLocation.hasBearing()) {
                double rad = Math.toRadians(lastLocation.getBearing() - map.getCameraPosition().bearing);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(c * 0.25f);
                canvas.drawLine(c, c, (float) (c + Math.sin(rad) * c * 0.7f), (float) (c - Math.cos(rad) * c * 0.7f), paint);
            }
        }
    }
}
