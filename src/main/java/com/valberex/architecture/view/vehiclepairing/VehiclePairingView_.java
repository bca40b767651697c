/*
 * Binds VehiclePairingView to its layout through the AndroidAnnotations view-change notifier.
 * Construction registers this instance as a listener. onFinishInflate inflates
 * view_vehicle_pairing once and fires the notifier, and onViewChanged then assigns the view
 * fields, wires the confirmation click and finally calls afterViews. Code that creates the view
 * outside XML inflation must use build, which runs onFinishInflate itself; without that call no
 * layout is inflated and the fields stay null.
 */
package com.valberex.architecture.view.vehiclepairing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePairingView_
    extends VehiclePairingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once per instance, even
     * if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehiclePairingView_(Context context, VehiclePairingViewListener listener) {
        super(context, listener);
        init_();
    }

    public static VehiclePairingView build(Context context, VehiclePairingViewListener listener) {
        VehiclePairingView_ instance = new VehiclePairingView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_pairing, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The global notifier is swapped only for registration and afterInject and is then
        // restored. This makes the registration land on this instance's notifier and keeps nested
        // view setup balanced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when the id is not in the inflated layout, so the matching field is left null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        tvChipId = hasViews.internalFindViewById(R.id.tvChipId);
        tvBluetoothName = hasViews.internalFindViewById(R.id.tvBluetoothName);
        ivVehicle = hasViews.internalFindViewById(R.id.ivVehicle);
        tvProgress = hasViews.internalFindViewById(R.id.tvProgress);
        viewFlipper = hasViews.internalFindViewById(R.id.viewFlipper);
        progressViewFlipper = hasViews.internalFindViewById(R.id.progressViewFlipper);
        {
            View view = hasViews.internalFindViewById(R.id.rlPairedConfirmationHolder);
            // A layout without rlPairedConfirmationHolder gets no click handler instead of
            // failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rlPairedConfirmationHolderClicked();
                    }

                }
                );
            }
        }
        // This runs last because the parent's afterViews configures viewFlipper, which must
        // already be assigned above.
        afterViews();
    }

}
