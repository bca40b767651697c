/*
 * Builds a DataRow by inflating widget_data_row into itself and binding the pager and its
 * indicator through the AndroidAnnotations notifier. The constructor registers this row on its own
 * notifier while afterInject runs. The first onFinishInflate inflates the layout and fires the
 * notifier, whose onViewChanged call binds the views and then runs afterViews.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates widget_data_row into this row, so every row has its own pager and indicator, binds
 * both and runs afterViews. Declared in view_vehicle_data under this class name.
 */
public final class DataRow_
    extends DataRow
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate, so build(), which calls it right after construction, and
     * any later call inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;

    public DataRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DataRow build(Context context, AttributeSet attrs) {
        DataRow_ instance = new DataRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_data_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is static, so it is swapped to this row's own for the registration
        // and afterInject, and the previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pagerIndicator = ((ViewPagerIndicator) hasViews.internalFindViewById(R.id.pagerIndicator));
        viewPager = ((NestedViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // afterViews puts the tap listener on viewPager, so the layout must hold that id.
        afterViews();
    }

}
