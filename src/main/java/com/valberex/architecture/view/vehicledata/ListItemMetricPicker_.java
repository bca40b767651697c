/*
 * Builds a metric picker row in code. init_ registers the row on its own notifier during
 * construction. build then calls onFinishInflate, which inflates view_metric_picker_list_item into
 * the row, binds its icon, title and switch, and runs afterViews. Those fields are usable only
 * after build returns.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemMetricPicker_
    extends ListItemMetricPicker
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * False until the first onFinishInflate. It guards both the inflate and the binding, so the
     * row's children are added only once.
     */
    private boolean alreadyInflated_ = false;

    public ListItemMetricPicker_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates the row layout and binds its views, so setData can be called on the result.
     */
    public static ListItemMetricPicker build(Context context) {
        ListItemMetricPicker_ instance = new ListItemMetricPicker_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_metric_picker_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked because T is erased. A wrong view class surfaces as
        // ClassCastException at the caller's explicit cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        swChosen = ((SwitchCompat) hasViews.internalFindViewById(R.id.swChosen));
        afterViews();
    }

}
