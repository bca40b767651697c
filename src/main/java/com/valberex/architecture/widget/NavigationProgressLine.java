package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;

/**
 * Horizontal bar whose filled length is the given percentage of the view width. Navigation feeds
 * it the share of the current step still ahead.
 */
public class NavigationProgressLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percentage;

    public NavigationProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.secondary_theme_color));
    }

    /**
     * Values outside 0 to 100, including the non-finite value of a zero-length step, are clamped.
     */
    public void setPercentage(float percentage) {
        this.percentage = Float.isNaN(percentage) ? 0 : Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * percentage / 100f, getHeight(), paint);
    }
}
