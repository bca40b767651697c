/*
 * Draws one stroked arc whose sweep animates toward a percentage of a configured maximum angle.
 * The constructor reads color, stroke width, start angle and maximum sweep from the view's styled
 * attributes, and the arc starts fully swept. setPercentage queues a precomputed series of sweep
 * angles in the inner Dynamics list and posts a runnable. That runnable pops one value per frame
 * and invalidates, so onDraw always paints the head of the list.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

import java.util.ArrayList;

public class SweepingArcView extends BaseCustomWidget {

    private static final long ANIMATION_DURATION = 500;
    /**
     * Integer division gives 16 ms per frame, so a 500 ms animation becomes 500 / 16 = 31
     * interpolated steps.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60; // 60 fps

    private final int strokeWidth;
    private final Paint paint;
    private final float startAngle;
    private final float maxSweepAngle;
    private final Dynamics position;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public SweepingArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // styleable indices: 0 = color, 1 = stroke width, 2 = start angle, 3 = max sweep angle
        int color = getColorFromAttributes(attrs, 0, Utils.getPrimaryTextColor(getContext()));
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        // Falls back to two times density, so a stroke width left unset is about 2 dp in pixels.
        strokeWidth = getDimensionFromAttributes(attrs, 1, (int) (2 * density));
        paint.setStrokeWidth(strokeWidth);

        startAngle = getIntFromAttributes(attrs, 2, 0);
        maxSweepAngle = getIntFromAttributes(attrs, 3, 360);

        // Starting at the maximum sweep means the arc is drawn complete until the first
        // setPercentage call.
        position = new Dynamics(maxSweepAngle);
    }


    public void setColor(final int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Expects target as a percentage: with a maximum sweep of 270, a target of 50 animates to 135
     * degrees.
     */
    void setPercentage(final float target) {
        position.setTarget(maxSweepAngle * target / 100);
        post(animator);
    }

    /**
     * Drops one step and reschedules itself about every 16 ms until only the final value remains;
     * the last run still invalidates so the final angle is drawn.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if(!position.isAtRest()) {
                position.goToNextStep();
                postDelayed(animator, ANIMATION_FRAME_DURATION);
            }
            invalidate();
        }
    };

    /**
     * Each attribute reader obtains and recycles its own TypedArray; attributeId is a position
     * within R.styleable.SweepingArcView, not a resource id.
     */
    private int getDimensionFromAttributes(AttributeSet attributeSet, int attributeId, int defaultValue) {
        TypedArray themedAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SweepingArcView);
        int attributeValue = themedAttributes.getDimensionPixelSize(attributeId, defaultValue);
        themedAttributes.recycle();

        return attributeValue;
    }

    private int getIntFromAttributes(AttributeSet attributeSet, int attributeId, int defaultValue) {
        TypedArray themedAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SweepingArcView);
        int attributeValue = themedAttributes.getInt(attributeId, defaultValue);
        themedAttributes.recycle();

        return attributeValue;
    }

    private int getColorFromAttributes(AttributeSet attributeSet, int attributeId, int defaultValue) {
        TypedArray themedAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.SweepingArcView);
        int attributeValue = themedAttributes.getColor(attributeId, defaultValue);
        themedAttributes.recycle();

        return attributeValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArc(canvas);
    }

    /**
     * Insets the oval by half the stroke width on every side so the stroke, centred on the oval's
     * edge, stays inside the canvas; with a 4 px stroke on a 100 x 100 canvas the oval runs from 2
     * to 98.
     */
    private void drawArc(Canvas canvas) {
        float left = strokeWidth;
        float top = strokeWidth;
        float right = canvas.getWidth() - (strokeWidth / 2f);
        float bottom = canvas.getHeight() - (strokeWidth / 2f);
        final RectF oval = new RectF(left / 2f, top / 2f, right, bottom);

        canvas.drawArc(oval, startAngle, position.getCurrent(), false, paint);
    }

    /**
     * Holds the pending sweep angles in order: index 0 is the value drawn now and the last element
     * is the final target. The list never empties, because goToNextStep refuses to drop the last
     * entry.
     */
    private class Dynamics {

        final ArrayList<Float> trajectory;

        Dynamics(float value) {
            trajectory = new ArrayList<Float>();
            trajectory.add(value);
        }

        boolean isAtRest() {
            return trajectory.size() == 1;
        }

        float getCurrent() {
            return trajectory.get(0);
        }

        void setTarget(float value) {

            // Builds from the end of any queued animation rather than the value drawn now, so a
            // call made mid-animation appends its steps after those already queued.
            final float start = trajectory.get(trajectory.size() - 1);

            int animationSteps = (int) (ANIMATION_DURATION / ANIMATION_FRAME_DURATION);

            ArrayList<Float> newSteps = new ArrayList<Float>();
            for (int i = 0; i < animationSteps; i++) {
                // Step i sits at fraction i / 31 of the ease-in-ease-out curve; step 0 repeats
                // start, and the exact target is added after the loop, giving 32 new entries per
                // call.
                newSteps.add(start + interpolator.getInterpolation(((float) i) / animationSteps) * (value - start));
            }
            newSteps.add(value);

            trajectory.addAll(newSteps);
        }

        void goToNextStep() {
            if (isAtRest()) {
                throw new IllegalStateException("Can't go to next step. Already at rest");
            }
            trajectory.remove(0);
        }
    }

}
