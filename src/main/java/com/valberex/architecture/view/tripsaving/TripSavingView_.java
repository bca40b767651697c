/*
 * Binds the trip-saving screen onto TripSavingView after its XML children are in place. The
 * constructor's init_ registers the view on a notifier owned by this instance, and the first
 * onFinishInflate fires it once. onViewChanged then assigns four data rows and two pager and
 * indicator pairs, wires the cancel and save buttons to the superclass handlers, and calls
 * afterViews, so that hook sees every field already set.
 */
package com.valberex.architecture.view.tripsaving;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.widget.DataRowItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * No layout is inflated here. The summary items, pagers and buttons are looked up among the
 * children declared with this view in view_trip_saving.
 */
public final class TripSavingView_
    extends TripSavingView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripSavingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Gives code-built instances the one call to onFinishInflate that binding needs. A later call
     * would find the flag set and skip binding.
     */
    public static TripSavingView build(Context context, AttributeSet attrs) {
        TripSavingView_ instance = new TripSavingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Trace: the first call sets the flag and runs onViewChanged, which ends in
            // afterViews. A second call skips both and only reaches super.onFinishInflate.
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
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's subtree. A missing id yields null, which the cast lets
        // through, so the field stays null rather than failing here.
        dataRowItemAvgSpeed = (DataRowItem) hasViews.internalFindViewById(R.id.dataRowItemAvgSpeed);
        dataRowItemMaxSpeed = (DataRowItem) hasViews.internalFindViewById(R.id.dataRowItemMaxSpeed);
        dataRowItemDistance = (DataRowItem) hasViews.internalFindViewById(R.id.dataRowItemDistance);
        dataRowItemDuration = (DataRowItem) hasViews.internalFindViewById(R.id.dataRowItemDuration);
        row1ViewPager = (NestedViewPager) hasViews.internalFindViewById(R.id.row1ViewPager);
        row1ViewPagerIndicator = (ViewPagerIndicator) hasViews.internalFindViewById(R.id.row1ViewPagerIndicator);
        row2ViewPager = (NestedViewPager) hasViews.internalFindViewById(R.id.row2ViewPager);
        row2ViewPagerIndicator = (ViewPagerIndicator) hasViews.internalFindViewById(R.id.row2ViewPagerIndicator);
        View view_bCancelTripSaving = hasViews.internalFindViewById(R.id.bCancelTripSaving);
        View view_bSaveTrip = hasViews.internalFindViewById(R.id.bSaveTrip);
        // Buttons are null-checked because setOnClickListener on a missing view would throw. The
        // data fields above get no such check.
        if (view_bCancelTripSaving != null) {
            view_bCancelTripSaving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripSavingView_.this.bCancelTripSavingClicked();
                }
            });
        }
        if (view_bSaveTrip != null) {
            view_bSaveTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripSavingView_.this.bSaveTripClicked();
                }
            });
        }
        afterViews();
    }

}
