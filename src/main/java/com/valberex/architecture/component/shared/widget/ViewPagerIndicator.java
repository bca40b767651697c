/*
 * Draws a row of page dots for a ViewPager: one background and outline circle per page, plus a
 * filled dot that slides between them as the pager scrolls. setViewPager reads the page count once
 * and registers a listener that stores the scroll position and offset and then redraws. Measuring
 * and drawing derive all geometry from a radius, a stroke width and a gap, all in pixels and read
 * from XML attributes. Padding is added to the measured size and applied as a canvas translation.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

import java.util.Objects;

public class ViewPagerIndicator extends BaseCustomWidget {

    /**
     * Shared by the outlines and the moving dot; getStrokePaint and getCirclePaint reset its style
     * before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint;
    /**
     * Used as a radius: each dot takes 2 * circleWidth horizontally.
     */
    private final int circleWidth;
    private final int strokeWidth;
    private final int circleCap;
    private int pageCount;
    private int position;
    private float positionOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getColorFromAttributes(attrs, R.styleable.ViewPagerIndicator_pagerIndicatorColor, Utils.getPrimaryTextColor(getContext())));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getColorFromAttributes(attrs, R.styleable.ViewPagerIndicator_pagerIndicatorBackgroundColor, getResources().getColor(android.R.color.transparent)));
        // The defaults are density-scaled: radius 5, stroke 1 and gap 6.
        circleWidth = getDimensionFromAttributes(attrs, R.styleable.ViewPagerIndicator_pagerIndicatorCircleWidth, (int) (5 * density));
        strokeWidth = getDimensionFromAttributes(attrs, R.styleable.ViewPagerIndicator_pagerIndicatorStrokeWidth, (int) (1 * density));
        circleCap = getDimensionFromAttributes(attrs, R.styleable.ViewPagerIndicator_pagerIndicatorCircleCap, (int) (6 * density));
    }

    private int getDimensionFromAttributes(AttributeSet attrs, int key, int defaultValue) {
        // Each call obtains and recycles its own TypedArray, so each attribute read is
        // self-contained.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        int dimension = attributes.getDimensionPixelSize(key, defaultValue);
        attributes.recycle();
        return dimension;
    }

    private int getColorFromAttributes(AttributeSet attrs, int key, int defaultValue) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        int color = attributes.getColor(key, defaultValue);
        attributes.recycle();
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the dot row plus padding. EXACTLY uses the parent's size; AT_MOST
        // clamps the desired size to it.
        int width = (int) getFullWidth() + getPaddingLeft() + getPaddingRight();
        int height = (int) getFullHeight() + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    public void setViewPager(final ViewPager viewPager) {

        // The adapter must already be set, or requireNonNull throws.
        pageCount = Objects.requireNonNull(viewPager.getAdapter()).getCount();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerIndicator.this.position = position;
                ViewPagerIndicator.this.positionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The measured width depends on pageCount, so a new layout pass is requested.
        requestLayout();
    }

    private int getPageCount() {
        return pageCount;
    }

    private int getPosition() {
        return position;
    }

    private float getPositionOffset() {
        return positionOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Moves the origin inside the padding, so the geometry helpers work in content
        // coordinates.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        for (int i = 0; i < getPageCount(); i ++) {

            addPageIndicatorToCanvas(canvas, i);
        }
        // Drawn after the outlines so that the filled dot sits on top of them.
        drawCurrentPageIndicatorToCanvas(canvas);
    }

    private void drawCurrentPageIndicatorToCanvas(Canvas canvas) {

        // An offset from 0 to 1 moves the dot by that fraction of one pitch (circleCap + 2 *
        // circleWidth). With radius 10, gap 12 and offset 0.5, that is 6 + 10 = 16.
        float circleControl = getPositionOffset()  * circleCap + getPositionOffset() * circleWidth * 2;

        // A radius of circleWidth + strokeWidth / 2 also covers the outer half of the outline
        // stroke.
        canvas.drawCircle(getCenterXForPosition(getPosition()) + circleControl, getCenterY(), strokeWidth / 2f + circleWidth, getCirclePaint());

    }

    private float getCenterY() {
        return  getSingleCircleWidth() / 2f + strokeWidth / 2f;
    }

    private void addPageIndicatorToCanvas(Canvas canvas, int position) {
        canvas.drawCircle(getCenterXForPosition(position), getCenterY(), circleWidth, backgroundPaint);
        // With a zero stroke width only the background fill is drawn.
        if (strokeWidth > 0) {
            canvas.drawCircle(getCenterXForPosition(position), getCenterY(), circleWidth, getStrokePaint());
        }
    }

    private float getCenterXForPosition(int position) {
        // The center of dot i is radius + i * (diameter + gap) + half the stroke. With radius 10,
        // gap 12 and stroke 2, dot 1 is at 10 + 32 + 1 = 43.
        return getSingleCircleWidth() / 2f + position * ((getSingleCircleWidth()) + circleCap) + strokeWidth / 2f;
    }

    private float getFullWidth() {
        // With 3 pages, radius 10, gap 12 and stroke 2, the width is 60 + 24 + 2 = 86.
        return getFullCircleWidth() + getFullCapWidth() + strokeWidth;
    }

    private float getFullHeight() {
        return circleWidth * 2 + strokeWidth;
    }

    private float getFullCapWidth() {
        // With zero pages this is negative; with one page there is no gap.
        return (getPageCount() - 1) * circleCap;
    }

    private float getFullCircleWidth() {
        return getPageCount() * getSingleCircleWidth();
    }

    private float getSingleCircleWidth() {
        return circleWidth * 2;
    }

    private Paint getStrokePaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    private Paint getCirclePaint() {
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
