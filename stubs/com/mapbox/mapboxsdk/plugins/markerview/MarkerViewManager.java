package com.mapbox.mapboxsdk.plugins.markerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox MarkerView plugin's MarkerViewManager (the Maps SDK needs its native
 * renderer): adds the markers' views to the map view and moves them along with the camera.
 */
public class MarkerViewManager {
    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        mapboxMap.addOnCameraMoveListener(this::updateAll);
        mapView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateAll());
    }

    /**
     * The marker's view keeps the size its own layout params ask for.
     */
    public void addMarker(@NonNull MarkerView markerView) {
        if (markers.contains(markerView)) {
            return;
        }
        markers.add(markerView);
        View view = markerView.getView();
        ViewGroup.LayoutParams own = view.getLayoutParams();
        FrameLayout.LayoutParams params = own != null
                ? new FrameLayout.LayoutParams(own.width, own.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapView.addView(view, params);
        markerView.projection = mapboxMap.getProjection();
        markerView.update();
    }

    public void removeMarker(@NonNull MarkerView markerView) {
        if (!markers.remove(markerView)) {
            return;
        }
        mapView.removeView(markerView.getView());
        markerView.projection = null;
    }

    private void updateAll() {
        for (MarkerView marker : new ArrayList<>(markers)) {
            marker.update();
        }
    }
}
