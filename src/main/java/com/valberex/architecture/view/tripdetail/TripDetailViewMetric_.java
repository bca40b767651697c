/*
 * Builds the metric tiles used by TripDetailView. build calls the constructor, which runs
 * afterInject while this instance's notifier is installed. It then calls onFinishInflate, which
 * inflates the layout once and notifies onViewChanged. onViewChanged binds ivIcon, tvTitle and
 * tvValue and calls afterViews to fill them.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailViewMetric_ extends TripDetailView.TripDetailViewMetric
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripDetailViewMetric_(Context context, int rIcon, int rText, String value) {
        super(context, rIcon, rText, value);
        init_();
    }

    public static TripDetailView.TripDetailViewMetric build(Context context, int rIcon, int rText, String value) {
        TripDetailViewMetric_ instance = new TripDetailViewMetric_(context, rIcon, rText, value);
        // Called here because the tile is made in code, not inflated from XML, so the framework
        // would not call it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_trip_details_metric, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier only while registering and running afterInject, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        afterViews();
    }

}
