package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.LineString;

/**
 * Stand-in for the Mapbox annotation plugin's Line (the Maps SDK needs its native renderer): one
 * line a LineManager created.
 */
public class Line {
    private final long id;
    private final LineString geometry;
    private final String lineColor;
    private final float lineWidth;

    Line(long id, LineString geometry, String lineColor, float lineWidth) {
        this.id = id;
        this.geometry = geometry;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }

    public long getId() {
        return id;
    }

    LineString getGeometry() {
        return geometry;
    }

    String getLineColor() {
        return lineColor;
    }

    float getLineWidth() {
        return lineWidth;
    }
}
