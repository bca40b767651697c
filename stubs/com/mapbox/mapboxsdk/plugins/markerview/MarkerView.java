package com.mapbox.mapboxsdk.plugins.markerview;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * Stand-in for the Mapbox MarkerView plugin's MarkerView (the Maps SDK needs its native renderer):
 * a view pinned to a position. Its top-left corner goes on the position's pixel, or on the point
 * the position-update listener makes of it.
 */
public class MarkerView {
    private LatLng latLng;
    private final View view;
    @Nullable
    private OnPositionUpdateListener onPositionUpdateListener;
    /**
     * Set while a MarkerViewManager shows this marker.
     */
    @Nullable
    Projection projection;

    public MarkerView(@NonNull LatLng latLng, @NonNull View view) {
        this.latLng = latLng;
        this.view = view;
    }

    public void setLatLng(@NonNull LatLng latLng) {
        this.latLng = latLng;
        update();
    }

    public void setOnPositionUpdateListener(@Nullable OnPositionUpdateListener onPositionUpdateListener) {
        this.onPositionUpdateListener = onPositionUpdateListener;
        update();
    }

    View getView() {
        return view;
    }

    void update() {
        if (projection == null) {
            return;
        }
        PointF point = projection.toScreenLocation(latLng);
        if (onPositionUpdateListener != null) {
            point = onPositionUpdateListener.onUpdate(point);
        }
        view.setX(point.x);
        view.setY(point.y);
    }

    public interface OnPositionUpdateListener {
        @NonNull
        PointF onUpdate(@NonNull PointF point);
    }
}
