/*
 * Lines never reach the style: they are kept in a list and painted from the current projection by
 * a view redrawn on each camera move and on each create or delete.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's LineManager (the Maps SDK needs its native renderer):
 * keeps the lines it creates and draws them, in creation order, on a view laid over the map,
 * redrawn whenever the camera moves.
 */
public class LineManager {
    private final MapboxMap mapboxMap;
    private final List<Line> lines = new ArrayList<>();
    private final View overlay;
    private long nextId;

    /**
     * The style argument is ignored; the real plugin adds a GeoJSON source and line layer to it,
     * so style.getLayer finds no route line here.
     */
    public LineManager(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap, @NonNull Style style) {
        this.mapboxMap = mapboxMap;
        this.overlay = new LinesView(mapView.getContext());
        // Under the markers and the location dot, which are added later
        mapView.addView(overlay, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapboxMap.addOnCameraMoveListener(overlay::invalidate);
    }

    @NonNull
    public Line create(@NonNull LineOptions options) {
        Line line = options.build(nextId++);
        lines.add(line);
        overlay.invalidate();
        return line;
    }

    public void delete(@NonNull List<Line> annotations) {
        lines.removeAll(annotations);
        overlay.invalidate();
    }

    /**
     * Takes the lines off the map.
     */
    public void onDestroy() {
        lines.clear();
        ((ViewGroup) overlay.getParent()).removeView(overlay);
    }

    private final class LinesView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LinesView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            for (Line line : lines) {
                if (line.getGeometry() == null) {
                    continue;
                }
                Path path = new Path();
                boolean first = true;
                for (Point point : line.getGeometry().coordinates()) {
                    PointF screen = mapboxMap.getProjection().toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                    if (first) {
                        path.moveTo(screen.x, screen.y);
                        first = false;
                    } else {
                        path.lineTo(screen.x, screen.y);
                    }
                }
                paint.setColor(line.getLineColor() != null ? ColorUtils.rgbaToColor(line.getLineColor()) : Color.BLACK);
                paint.setStrokeWidth(line.getLineWidth() * density);
                canvas.drawPath(path, paint);
            }
        }
    }
}
