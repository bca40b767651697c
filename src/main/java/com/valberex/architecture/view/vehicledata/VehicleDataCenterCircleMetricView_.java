/*
 * Binds the metric readout of the vehicle data centre circle after its XML children exist. init_
 * registers the view on its private notifier and runs afterInject. The first onFinishInflate fires
 * the notifier, and onViewChanged assigns the integer, decimal and unit texts, the lock-state
 * flipper and the lock icon before calling afterViews.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * No layout is inflated here. The metric texts and the lock flipper are looked up among the
 * children declared with this view in view_vehicle_data.
 */
public final class VehicleDataCenterCircleMetricView_
    extends VehicleDataCenterCircleMetricView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleDataCenterCircleMetricView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view and runs onFinishInflate once. An instance built here has no XML children,
     * so any id not found leaves its field null.
     */
    public static VehicleDataCenterCircleMetricView build(Context context, AttributeSet attrs) {
        VehicleDataCenterCircleMetricView_ instance = new VehicleDataCenterCircleMetricView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // afterInject runs while this notifier is current and before any view is bound, so it must
        // not use the fields assigned in onViewChanged.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvInteger = (TextView) hasViews.internalFindViewById(R.id.tvInteger);
        tvDecimal = (TextView) hasViews.internalFindViewById(R.id.tvDecimal);
        tvUnit = (TextView) hasViews.internalFindViewById(R.id.tvUnit);
        vfLockState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfLockState);
        // civLockIcon takes no cast; its type comes from the field's declaration and is checked
        // when the value is assigned.
        civLockIcon = hasViews.internalFindViewById(R.id.civLockIcon);
        // afterViews sets the fade animations on vfLockState, so the view must hold that id.
        afterViews();
    }

}
