/*
 * Draws an elevation profile of a route as a filled, stroked path, with height labels down the
 * left edge and a tap-to-highlight marker. setRouteData stores parallel per-point arrays, sums the
 * route length, rounds the height range out to tens and clears the cached path. The next onDraw
 * rebuilds the path once, mapping cumulative distance to x and height to y, and records a
 * RouteGraphPoint with screen coordinates for each input point. onTouch searches those recorded
 * points for the one nearest the touch's x, redraws with it marked and passes it to the listener;
 * setListener is also what turns touch handling on.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.trip.RouteGraphPoint;
import com.valberex.architecture.component.shared.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A class for displaying an elevation chart of a trip
 */
public class TripGraphView extends View implements View.OnTouchListener {
    private static final String TAG = "RouteGraphView";
    private static final int LINE_HEIGHT = 5;
    private static final int HIGHLIGHT_MARKER_RADIUS = 6;
    private final Rect bounds = new Rect();
    /**
     * One entry per input point in input order, filled while the path is built in onDraw and
     * searched by onTouch; it is emptied whenever new route data is set.
     */
    private final ArrayList<RouteGraphPoint> routeGraphPoints = new ArrayList<RouteGraphPoint>();
    private String heightUnit;
    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint highlightedPointPaint;
    private Path path;
    /**
     * heights, speeds, torques, cadences and socs are indexed in parallel with points; the loops
     * read heights at every index of points, so heights must be at least as long.
     */
    private int[] heights;
    private Double[] speeds;
    private Double[] torques;
    private Double[] cadences;
    private List<LatLng> points;
    private boolean smooth;
    private double totalDistance;

    private Context context;
    private float strokeWidth;
    private float highlightMarkerRadius;

    private RouteGraphPoint highlightedPoint;
    private Integer[] socs;
    private RouteGraphViewListener listener;
    /**
     * Lowest and highest heights rounded out to multiples of ten by setRouteData; they fix the
     * vertical scale and the label values.
     */
    private int minValue = 0;
    private int maxValue = 0;

    public TripGraphView(Context context) {
        super(context);
        init(context);
    }

    public TripGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Utils.getPrimaryTextColor(getContext()));
        textPaint.setTextSize(Utils.dpToPx(context, 10));

        highlightMarkerRadius = Utils.dpToPx(context, HIGHLIGHT_MARKER_RADIUS);
        strokeWidth = Utils.dpToPx(context, LINE_HEIGHT);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAlpha(200);
        fillPaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(context.getResources().getColor(R.color.secondary_theme_color));
        strokePaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        highlightedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightedPointPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is built lazily and then reused by every later draw until setRouteData resets
        // it to null.
        if (points != null) {
            if (path == null) {
                if (heights.length > 0) {
                    path = new Path();

                    int width = canvas.getWidth();
                    int height = canvas.getHeight();

                    fillPaint.setShader(new LinearGradient(0, 0, 0, height, getContext().getResources().getColor(R.color.secondary_theme_color), getContext().getResources().getColor(R.color.secondary_theme_color_dark), Shader.TileMode.CLAMP));

                    // The range is zero only when every height is the same multiple of ten; the
                    // early return leaves path assigned but empty, so later draws skip rebuilding
                    // and show only the labels.
                    float heightRange = maxValue - minValue;

                    if (heightRange == 0.0f) {
                        return;
                    }

                    // Heights map linearly onto the full view height with the minimum at the
                    // bottom: with a 200 px view, minValue 100 and maxValue 200, yScale is 2 and a
                    // height of 150 lands at y = 200 - 50 * 2 = 100.
                    float yScale = height / heightRange;

                    float y = height - (heights[0] - minValue) * yScale;
                    // The outline starts half a stroke beyond the bottom-left corner so the
                    // stroked edges along the left and bottom fall outside the view and only the
                    // profile line shows.
                    path.moveTo(-strokeWidth / 2, height + strokeWidth / 2);
                    path.lineTo(-strokeWidth / 2, y);
                    path.lineTo(0, y);

                    routeGraphPoints.add(new RouteGraphPoint(points.get(0), heights[0], 0, (int) y, getNthSpeedValue(0), getNthSocValue(0), getNthTorqueValue(0), getNthCadenceValue(0)));

                    // x is cumulative ground distance times this scale; totalDistance comes from
                    // the same pairwise sums in setRouteData, so the last point lands at x equal
                    // to width.
                    double xScale = width / totalDistance;

                    LatLng point1;
                    LatLng point2;

                    // pendingHeight holds the previous point's height and is compared against
                    // heights[i] and heights[i + 1] to find flat runs.
                    int pendingHeight = -1;
                    double lastY = 0;
                    double lastDrawnX = 0;
                    double distanceAccumulator = 0;

                    for (int i = 1; i < points.size(); i++) {
                        point1 = points.get(i - 1);
                        point2 = points.get(i);

                        distanceAccumulator += Utils.calculateDistance(point1.latitude, point1.longitude, point2.latitude, point2.longitude);
                        double x = distanceAccumulator * xScale;
                        // lastY is updated for every point even when its vertex is skipped, so the
                        // right-hand closing edge uses the final point's height.
                        lastY = height - (heights[i] - minValue) * yScale;

                        // skip points whose height equals both the previous and the next point,
                        // so only the ends of a flat run are drawn
                        if (!(heights[i] == pendingHeight && i != points.size() - 1 && heights[i + 1] == pendingHeight)) {
                            // if not smooth or this point is different enough than the last one
                            if (!smooth || x - lastDrawnX > 0.01 * width) {
                                // In smooth mode a vertex is added only once x has moved more than
                                // 1% of the width since the last drawn vertex, e.g. 5 px on a 500
                                // px view; the last-index check above keeps heights[i + 1] in
                                // range.
                                path.lineTo((float) x, (float) lastY);
                                lastDrawnX = x;
                            }
                        }
                        pendingHeight = heights[i];

                        // Every point is recorded here, including those left out of the path, so a
                        // touch can select any input point.
                        routeGraphPoints.add(new RouteGraphPoint(points.get(i), heights[i], (int) x, (int) lastY, getNthSpeedValue(i), getNthSocValue(i), getNthTorqueValue(i), getNthCadenceValue(i)));

                    }
                    // Closes the shape half a stroke past the right and bottom edges, mirroring
                    // the start, so the fill reaches the corners and the closing stroke stays
                    // hidden.
                    path.lineTo(width + strokeWidth / 2, (float) lastY);
                    path.lineTo(width + strokeWidth / 2, height + strokeWidth / 2);
                    path.close();
                }
            }
        }

        if (path == null) {
            return;
        }
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        // paint highlighted point
        if (highlightedPoint != null) {
            // The circle's centre is shifted up and left by half the marker radius from the
            // recorded point.
            canvas.drawCircle(highlightedPoint.getX() - highlightMarkerRadius / 2, highlightedPoint.getY() - highlightMarkerRadius / 2, highlightMarkerRadius, highlightedPointPaint);
        }
        // draw text
        textPaint.getTextBounds(String.valueOf(maxValue), 0, String.valueOf(maxValue).length(), bounds);
        // Label text is measured from maxValue without the unit; its height sets the top label's
        // baseline and offsets the middle labels.
        float pad = Utils.dpToPx(context, 2);
        canvas.drawText(getHeightString(maxValue), pad, bounds.height() + pad, textPaint);
        canvas.drawText(getHeightString(minValue), pad, canvas.getHeight() - pad, textPaint);

        int totalHeight = canvas.getHeight() - bounds.height();

        // With both ends rounded to tens, this range is 0 or 10, so a single middle label at the
        // range's midpoint is drawn.
        if (maxValue - minValue <= 10) {
            canvas.drawText(getHeightString(minValue + (maxValue - minValue) / 2), pad, (totalHeight / 2f) + bounds.height(), textPaint);
        } else {
            // Otherwise three labels split the range into quarters from the top: for minValue 100
            // and maxValue 200, value is 25 and the labels read 175, 150 and 125 at one, two and
            // three quarters of totalHeight below the top label's height.
            int value = (maxValue - minValue) / 4;
            for (int i = 0; i < 3; i++) {
                canvas.drawText(getHeightString(maxValue - (value * (i + 1))), pad, (totalHeight / 4) * (i + 1) + bounds.height(), textPaint);
            }
        }


    }

    /**
     * These four readers pass each optional per-point series through Utils.getNthValue so the
     * value can be stored on the point's RouteGraphPoint.
     */
    private Integer getNthSocValue(int position) {
        return Utils.getNthValue(position, socs);
    }

    private Double getNthSpeedValue(int position) {
        return Utils.getNthValue(position, speeds);
    }

    private Double getNthTorqueValue(int position) {
        return Utils.getNthValue(position, torques);
    }

    private Double getNthCadenceValue(int position) {
        return Utils.getNthValue(position, cadences);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.logEventOnce("touch_elevation_graph", null);

        // Every path through this method returns true, so the view keeps receiving the gesture and
        // dragging across the chart keeps moving the highlight.
        int position = (int) event.getX();

        // if position is the same keep your point
        if (highlightedPoint != null && highlightedPoint.getX() == position) {
            return true;
        }
        RouteGraphPoint value = null;

        // Only recorded points closer than 1023 px to the touch can be chosen; if none is, value
        // stays null and the event is consumed with no change.
        double minDistance = 1023;

        // if you are in the first half of the graph
        if (position < v.getWidth() / 2) {
            // Left-half touches scan from the start and right-half touches from the end; with a
            // strict comparison, a tie between equally near points goes to the one met first, the
            // earlier point on the left and the later one on the right.
            for (int key = 0; key < routeGraphPoints.size(); key++) {
                RouteGraphPoint candidate = routeGraphPoints.get(key);
                double newDistance = Math.abs(candidate.getX() - position);
                if (newDistance < minDistance) {
                    value = candidate;
                    minDistance = newDistance;
                }
            }
        } else {
            // if you are in the second half of the graph
            for (int key = routeGraphPoints.size() - 1; key > 0; key--) {
                RouteGraphPoint candidate = routeGraphPoints.get(key);
                double newDistance = Math.abs(candidate.getX() - position);

                if (newDistance < minDistance) {
                    value = candidate;
                    minDistance = newDistance;
                }
            }
        }

        if (value == null) {
            return true;
        }

        // if the new point is the already highlighted point, return
        if (highlightedPoint != null && value.getX() == highlightedPoint.getX() && value.getY() == highlightedPoint.getY()) {
            return true;
        }
        // Only a change of highlighted point leads to a redraw and a listener call.
        highlightedPoint = value;

        this.invalidate();

        // notify the listener about the highlighted point
        listener.onPointHighlighted(value);

        return true;
    }

    private String getHeightString(int height) {
        // Formats the height as a whole number in the device's default locale followed directly by
        // heightUnit, e.g. 120 and "m" give "120m".
        return String.format(Locale.getDefault(), "%d%s", height, heightUnit);
    }

    /**
     * @param heights    {@code int[]} heights of the points
     * @param speeds     {@code Double[]} speeds of the points
     * @param socs       {@code Integer[]} states of charge of the points
     * @param torques    {@code Double[]} torques of the points
     * @param cadences   {@code Double[]} cadences of the points
     * @param points     {@code List<LatLng>} point coordinates
     * @param heightUnit {@code String} unit appended to the height labels
     * @param smooth     {@code boolean} whether to smooth over close similar points in the graph
     */
    public void setRouteData(int[] heights, Double[] speeds, Integer[] socs, Double[] torques,
                             Double[] cadences, List<LatLng> points, String heightUnit,
                             boolean smooth) {
        this.heightUnit = heightUnit;
        this.points = points;
        this.heights = heights;
        this.speeds = speeds;
        this.torques = torques;
        this.cadences = cadences;
        this.smooth = smooth;
        this.socs = socs;
        // Clearing path and routeGraphPoints forces the next onDraw to rebuild the chart and its
        // touch targets from this data.
        path = null;
        routeGraphPoints.clear();

        totalDistance = 0;
        int minHeight = Integer.MAX_VALUE;
        int maxHeight = Integer.MIN_VALUE;

        LatLng point1;
        LatLng point2;
        // Index 0 only starts the first segment, but its height is included in the min and
        // max.
        for (int i = 0; i < points.size(); i++) {
            if (heights[i] < minHeight) {
                minHeight = heights[i];
            }
            if (heights[i] > maxHeight) {
                maxHeight = heights[i];
            }
            if (i == 0) {
                continue;
            }
            point1 = points.get(i - 1);
            point2 = points.get(i);

            totalDistance += Utils.calculateDistance(point1.latitude,
                    point1.longitude,
                    point2.latitude,
                    point2.longitude);
        }
        // round min and max values down and up to the nearest multiple of 10
        minValue = (int) Math.floor(minHeight / 10d) * 10;
        // Rounds outward: 123 becomes 120 and 187 becomes 190; a negative minimum such as -5
        // becomes -10 because floor moves away from zero.
        maxValue = (int) Math.ceil(maxHeight / 10d) * 10;

        this.invalidate();

    }

    /**
     * Listener interface for onPointHighlighted event
     */
    public interface RouteGraphViewListener {
        void onPointHighlighted(RouteGraphPoint point);
    }

    /**
     * Touch handling is attached only here, so taps do nothing until a listener has been set.
     */
    public void setListener(RouteGraphViewListener listener) {
        this.listener = listener;
        this.setOnTouchListener(this);
    }
}
