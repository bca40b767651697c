/*
 * Draws a three-step progress indicator: a horizontal line with three nodes at 15%, 50% and 85% of
 * the width. Each node gets a window-background disc that masks the line around it and a small
 * filled dot. A ring is drawn around the node chosen by setProgressIndex, which also triggers the
 * redraw.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

public class FlowIndicator extends BaseCustomWidget {

    private int progressIndex = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint;

    public FlowIndicator(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        paint.setColor(getResources().getColor(R.color.secondary_theme_color));
        // The stroke width scales with the base widget's density value and applies to both the
        // line and the ring.
        paint.setStrokeWidth(density * 0.8f);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Utils.getWindowBackgroundColor(ctx));
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        float startX = 0 + (width * 0.15f);
        float middleX = width / 2.f;
        float endX = width - (width * 0.15f);
        // Example: a 200×40 view puts nodes at x 30, 100 and 170 on y 20, with background discs of
        // radius 20, dots of radius about 2.7 and a ring of radius about 13.3. height / 2 is
        // integer division, so an odd height rounds down.
        float centerY = height / 2;

        canvas.drawLine(startX, centerY, endX, centerY, paint);
        // The discs are drawn after the line so they cover it around each node.
        canvas.drawCircle(startX, centerY, height / 2.f, backgroundPaint);
        canvas.drawCircle(middleX, centerY, height / 2.f, backgroundPaint);
        canvas.drawCircle(endX, centerY, height / 2.f, backgroundPaint);
        // The shared paint switches to fill for the dots and back to stroke for the ring, and that
        // style carries over into the next onDraw.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(startX, centerY, height / 15f, paint);
        canvas.drawCircle(middleX, centerY, height / 15f, paint);
        canvas.drawCircle(endX, centerY, height / 15f, paint);
        paint.setStyle(Paint.Style.STROKE);
        // An index outside 0–2 draws no ring.
        switch (progressIndex) {
            case 0:
                canvas.drawCircle(startX, centerY, height / 3f, paint);
                break;
            case 1:
                canvas.drawCircle(middleX, centerY, height / 3f, paint);
                break;
            case 2:
                canvas.drawCircle(endX, centerY, height / 3f, paint);
                break;
        }
    }

    public void setProgressIndex(int index) {
        this.progressIndex = index;
        invalidate();
    }
}
