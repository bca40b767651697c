package com.sothree.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout (its served build needs unserved
 * support libraries): a plain ViewGroup with two children, the main content and the panel. The
 * main content fills the height less the panel height; the panel is laid out at its own height
 * and shows only its top panel height when COLLAPSED, all of itself when EXPANDED. The panel
 * height comes from the layout attribute umanoPanelHeight (declared in the app's resources),
 * 68dp without it. A state change is applied at once (no slide animation): the listeners hear
 * onPanelSlide with the new offset (0 collapsed, 1 expanded), then onPanelStateChanged. While
 * touch is enabled, dragging the panel up expands it and dragging it down collapses it.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;
    private float slideOffset;
    private boolean touchEnabled = true;
    private final int panelHeight;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SlidingUpPanelLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int height = Math.round(DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int attr = getResources().getIdentifier("umanoPanelHeight", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
            height = values.getDimensionPixelSize(0, height);
            values.recycle();
        }
        panelHeight = height;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @NonNull
    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Setting the state it already has does nothing.
     */
    public void setPanelState(@NonNull PanelState state) {
        if (state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        slideOffset = state == PanelState.EXPANDED ? 1f : 0f;
        requestLayout();
        View panel = getPanel();
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(panel, slideOffset);
        }
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void addPanelSlideListener(@NonNull PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void removePanelSlideListener(@NonNull PanelSlideListener listener) {
        panelSlideListeners.remove(listener);
    }

    @Nullable
    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // This measures any number of children with no check, while the library's layout throws
        // IllegalStateException unless it has exactly two children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int available = (i == 0 ? height - panelHeight : height) - params.topMargin - params.bottomMargin;
            int childWidth = getChildMeasureSpec(widthMeasureSpec, params.leftMargin + params.rightMargin, params.width);
            int childHeight;
            if (params.height == LayoutParams.WRAP_CONTENT) {
                childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
            } else if (params.height == LayoutParams.MATCH_PARENT) {
                childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
            } else {
                childHeight = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int top;
            if (i == 0) {
                top = params.topMargin;
            } else {
                int hidden = Math.max(0, child.getMeasuredHeight() - panelHeight);
                top = height - panelHeight - Math.round(slideOffset * hidden);
            }
            child.layout(params.leftMargin, top, params.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View panel = getPanel();
        if (!touchEnabled || panel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downY >= panel.getTop() && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = getPanel();
        if (!touchEnabled || panel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = event.getY();
                return downY >= panel.getTop();
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Release picks the state from the drag direction alone, and the panel does
                    // not move while the finger does; the library moves the panel with the finger
                    // and settles it by fling speed and position.
                    setPanelState(event.getY() < downY ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                dragging = false;
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    /**
     * This enum has only two states; the library's PanelState also has ANCHORED, HIDDEN and
     * DRAGGING, and its getPanelState reports DRAGGING during a drag.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
