/*
 * Binds the three state flippers of the vehicle data centre circle once its XML children are in
 * place. init_ registers the view on its own notifier, and the first onFinishInflate fires it so
 * onViewChanged can look up the paired, radio and connection flippers.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * No layout is inflated here. The three flippers are looked up among the children declared with
 * this view in view_vehicle_data.
 */
public final class VehicleDataCenterCircleView_
    extends VehicleDataCenterCircleView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleDataCenterCircleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VehicleDataCenterCircleView build(Context context, AttributeSet attrs) {
        VehicleDataCenterCircleView_ instance = new VehicleDataCenterCircleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the lookup run once, even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the registration happens between the swap and the restore; no afterInject hook is
        // called here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding ends after these three assignments. No afterViews or other hook follows, so the
        // flippers are simply ready for later calls.
        vfVehiclePairedState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfVehiclePairedState);
        vfBluetoothRadioState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfBluetoothRadioState);
        vfBluetoothConnectionState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfBluetoothConnectionState);
    }

}
