package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for views that draw themselves. density is the screen's dp-to-px factor, set before the
 * subclass constructor body runs.
 */
public abstract class BaseCustomWidget extends View {

    protected final float density;

    public BaseCustomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }
}
