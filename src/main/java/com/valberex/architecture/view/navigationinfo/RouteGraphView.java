/*
 * Draws an elevation profile of a route: a filled, outlined path whose x axis is the distance
 * covered and whose y axis is elevation scaled between the given minimum and maximum, with height
 * labels along the left edge. setTrackInfo stores the points, range and total distance and
 * triggers a redraw. onDraw rebuilds the path on each draw from the current canvas size, so the
 * graph adapts to resizing.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

import java.util.List;
import java.util.Locale;

public class RouteGraphView extends BaseCustomWidget {

    private static final int STROKE_WIDTH = 5;
    private int maxValue;
    private int minValue;
    private List<RouteDetails.RouteDetailPoint> trackPoints;
    private Path path;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private int totalDistance;
    private final Rect bounds = new Rect();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public RouteGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setColor(Utils.getPrimaryTextColor(getContext()));
        textPaint.setTextSize(Utils.dpToPx(context, 10));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, STROKE_WIDTH)));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(context.getResources().getColor(R.color.secondary_theme_color));
        strokePaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, STROKE_WIDTH)));
        strokePaint.setStrokeWidth(getStrokeWidth());
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing, including labels, is drawn until setTrackInfo supplies at least one point.
        if (trackPoints == null || trackPoints.size() == 0) return;

        createPath(canvas);

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
        // The height of the max label's text sets the top margin, so that label's baseline leaves
        // room for its glyphs.
        textPaint.getTextBounds(String.valueOf(maxValue), 0, String.valueOf(maxValue).length(), bounds);
        float padding = Utils.dpToPx(getContext(), 2);
        canvas.drawText(getHeightString(maxValue), padding, bounds.height() + padding, textPaint);
        canvas.drawText(getHeightString(minValue), padding, canvas.getHeight() - padding, textPaint);

        // Canvas height left after the top label's text height, split into quarters for the middle
        // labels.
        int usableCanvasElevation = canvas.getHeight() - bounds.height();
        // A range of 10 m or less gets one middle label, the range's midpoint. Otherwise three labels sit
        // at quarter steps using integer division: max 120 and min 20 give delta 25 and labels 95,
        // 70, 45.
        if (maxValue - minValue <= 10) {
            int averageElevation = minValue + (maxValue - minValue) / 2;
            canvas.drawText(getHeightString(averageElevation), padding, bounds.height() + usableCanvasElevation / 2.0f, textPaint);
        } else {
            int delta = (maxValue - minValue) / 4;
            for (int i = 0; i < 3; i++) {
                int y = bounds.height() + usableCanvasElevation / 4 * (i + 1);
                canvas.drawText(getHeightString(maxValue - delta * (i + 1)), padding, y, textPaint);
            }
        }
    }

    private String getHeightString(int elevation) {
        return String.format(Locale.getDefault(), "%dm", elevation);
    }

    /**
     * Builds a closed shape for the fill and the outline. Elevation maps linearly to y, so with
     * height 200, max 120 and min 20, the ratio is 2 and elevation 70 lands at y 100. A zero range
     * leaves the path empty.
     */
    private void createPath(Canvas canvas) {
        path = new Path();
        fillPaint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(),
                getContext().getResources().getColor(R.color.secondary_theme_color_dark),
                getContext().getResources().getColor(R.color.secondary_theme_color), Shader.TileMode.CLAMP));

        float delta = maxValue - minValue;

        if (delta == 0) return;

        float ratio = canvas.getHeight() / delta;

        float startY = canvas.getHeight() - (trackPoints.get(0).getElevationInMeters() - minValue) * ratio;

        // Starting half a stroke beyond the left and bottom edges keeps the outline of those sides
        // outside the canvas, so only the profile line is visible.
        path.moveTo(-getStrokeWidth() / 2, canvas.getHeight() + getStrokeWidth() / 2);
        path.lineTo(-getStrokeWidth() / 2, startY);
        path.lineTo(0, startY);

        double y = 0;
        double previousX = 0;
        double currentDistance = 0;
        int previousHeight = -1;
        for (int i = 1; i < trackPoints.size(); i++) {
            LatLng cp1 = trackPoints.get(i - 1).getLatLng();
            LatLng cp2 = trackPoints.get(i).getLatLng();
            currentDistance += Utils.calculateDistance(cp1.latitude, cp1.longitude, cp2.latitude, cp2.longitude);

            // X is the share of the total distance walked so far, so a point halfway along the
            // route sits at half the width.
            double x = currentDistance / totalDistance * canvas.getWidth();
            y = canvas.getHeight() - (trackPoints.get(i).getElevationInMeters() - minValue) * ratio;

            // A point inside a flat run, whose neighbours on both sides share its elevation, is
            // skipped because it adds no shape. The last point is never skipped this way.
            if (trackPoints.get(i).getElevationInMeters() == previousHeight && i != trackPoints.size() - 1
                    && trackPoints.get(i + 1).getElevationInMeters() == previousHeight) {
                previousHeight = trackPoints.get(i).getElevationInMeters();
                continue;
            }
            previousHeight = trackPoints.get(i).getElevationInMeters();

            double deltaX = x - previousX;
            // Points closer than 1% of the width to the last drawn point are dropped; on a 500 px
            // canvas that is 5 px. The cumulative distance still advances for them.
            if (deltaX > 0.01 * canvas.getWidth()) {
                path.lineTo((float) x, (float) y);
                previousX = x;
            }
        }
        // Closes along the right and bottom edges half a stroke outside the canvas, ending at the
        // last computed elevation.
        path.lineTo(canvas.getWidth() + getStrokeWidth() / 2, (float) y);
        path.lineTo(canvas.getWidth() + getStrokeWidth() / 2, canvas.getHeight() + getStrokeWidth() / 2);
        path.close();
    }

    private float getStrokeWidth() {
        return density * STROKE_WIDTH;
    }

    /**
     * The new values take effect at the next draw, which invalidate schedules.
     */
    public void setTrackInfo(List<RouteDetails.RouteDetailPoint> trackPoints, int maxValue, int minValue, int totalDistance) {
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.trackPoints = trackPoints;
        this.totalDistance = totalDistance;
        invalidate();
    }
}
