package com.mapbox.mapboxsdk.plugins.annotation;

import androidx.annotation.NonNull;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's LineOptions (the Maps SDK needs its native renderer):
 * the geometry, colour and width of a line to create.
 */
public class LineOptions {
    private LineString geometry;
    private String lineColor;
    private Float lineWidth;

    @NonNull
    public LineOptions withGeometry(@NonNull LineString geometry) {
        this.geometry = geometry;
        return this;
    }

    @NonNull
    public LineOptions withLatLngs(@NonNull List<LatLng> latLngs) {
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            points.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
        }
        this.geometry = LineString.fromLngLats(points);
        return this;
    }

    /**
     * A colour as ColorUtils.colorToRgbaString writes it.
     */
    @NonNull
    public LineOptions withLineColor(@NonNull String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    @NonNull
    public LineOptions withLineWidth(@NonNull Float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    Line build(long id) {
        return new Line(id, geometry, lineColor, lineWidth != null ? lineWidth : 1f);
    }
}
