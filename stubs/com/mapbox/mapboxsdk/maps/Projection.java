/*
 * Each conversion reads the camera from the map at call time, so results follow camera moves with
 * no cached state; unlike the real SDK, which projects through its renderer, a tilted camera gives
 * the same pixels as a flat one, so points away from the centre land elsewhere than on a real
 * pitched map.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Maps SDK's Projection (the real SDK needs its native renderer): converts
 * between positions and view pixels with Web Mercator for the map's current camera (512 dp world
 * at zoom 0, camera padding shifting the centre, bearing rotating the view, tilt ignored).
 */
public class Projection {
    private static final double TILE_SIZE_DP = 512;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double[] c = world(camera.target, size);
        double[] p = world(latLng, size);
        double dx = p[0] - c[0];
        // The shorter way round the antimeridian
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        double dy = p[1] - c[1];
        float density = view.getResources().getDisplayMetrics().density;
        dx *= density;
        dy *= density;
        double rad = Math.toRadians(-camera.bearing);
        double rx = dx * Math.cos(rad) - dy * Math.sin(rad);
        double ry = dx * Math.sin(rad) + dy * Math.cos(rad);
        PointF centre = centre(camera);
        return new PointF((float) (centre.x + rx), (float) (centre.y + ry));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = map.getCameraPosition();
        PointF centre = centre(camera);
        double sx = point.x - centre.x;
        double sy = point.y - centre.y;
        double rad = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(rad) - sy * Math.sin(rad);
        double dy = sx * Math.sin(rad) + sy * Math.cos(rad);
        float density = view.getResources().getDisplayMetrics().density;
        double size = worldSize(camera.zoom);
        double[] c = world(camera.target, size);
        double x = c[0] + dx / density;
        double y = c[1] + dy / density;
        double longitude = x / size * 360 - 180;
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)), longitude);
    }

    /**
     * The view pixel the camera target sits on: the middle of the view less the padding.
     */
    PointF centre(CameraPosition camera) {
        double[] padding = camera.padding != null ? camera.padding : new double[4];
        float left = (float) padding[0];
        float top = (float) padding[1];
        float right = (float) padding[2];
        float bottom = (float) padding[3];
        return new PointF(left + (view.getWidth() - left - right) / 2f, top + (view.getHeight() - top - bottom) / 2f);
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE_DP * Math.pow(2, zoom);
    }

    private static double[] world(LatLng latLng, double size) {
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng.getLatitude()));
        double sin = Math.sin(Math.toRadians(latitude));
        double x = (latLng.getLongitude() + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
