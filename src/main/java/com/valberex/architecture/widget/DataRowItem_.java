/*
 * Wires the DataRowItem layout into this view through the AndroidAnnotations view-changed
 * notifier. Each constructor registers the view as a listener on its own notifier. The first
 * onFinishInflate inflates widget_data_row_item into the view and fires that notifier, which calls
 * onViewChanged to bind the five child views and then run afterViews.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.ColoredImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates widget_data_row_item into this view and binds its value, unit, icon and description
 * views. Create it through build(), which also runs afterViews.
 */
public final class DataRowItem_
    extends DataRowItem
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate, so any later call skips inflating and binding and only
     * reaches super.
     */
    private boolean alreadyInflated_ = false;

    public DataRowItem_(Context context) {
        super(context);
        init_();
    }

    public DataRowItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DataRowItem build(Context context) {
        DataRowItem_ instance = new DataRowItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DataRowItem build(Context context, AttributeSet attrs) {
        DataRowItem_ instance = new DataRowItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_data_row_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is process-wide and replaceNotifier returns the old one.
        // Registering and afterInject run while this view's notifier is current, and the old one
        // is restored afterward so the swap does not carry over to other objects being set up.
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
        // A missing id gives null from findViewById and leaves that field null. A view of another
        // class throws ClassCastException at this cast.
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        tvUnit = ((TextView) hasViews.internalFindViewById(R.id.tvUnit));
        civIcon = ((ColoredImageView) hasViews.internalFindViewById(R.id.civIcon));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        vfDescription = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfDescription));
        afterViews();
    }

}
