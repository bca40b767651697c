/*
 * Implements the pairing presenter callbacks as a screen. The presenter's calls either fill in the
 * chip id, Bluetooth name and vehicle image and flip the progress and main flippers, or log a
 * failure event and show an error toast. The view fields are package-private and stay null until a
 * subclass assigns them, so afterViews and every callback assume that binding has already run.
 * Taps on the paired confirmation holder reach the listener through
 * rlPairedConfirmationHolderClicked.
 */
package com.valberex.architecture.view.vehiclepairing;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewListener;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VehiclePairingView extends BaseView implements VehiclePairingViewPresenter {

    TextView tvChipId;
    TextView tvBluetoothName;
    ImageView ivVehicle;
    TextView tvProgress;
    ViewFlipper viewFlipper;
    ViewFlipper progressViewFlipper;

    private final VehiclePairingViewListener listener;
    private final FirebaseAnalytics firebase;

    public VehiclePairingView(Context context, VehiclePairingViewListener listener) {
        super(context);
        this.listener = listener;
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The slide animations are set once here, so the later switch to child 1 in
        // showPairedVehicleView slides in from the right instead of jumping.
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_left);
    }

    @Override
    public void notifyPairingFailed(RequestError error, String errorString) {
        // The event is logged with a null parameter bundle, so only its name is recorded.
        firebase.logEvent("vehicle_pairing_failed", null);
        // The toast helper belongs to BaseView and gets both the typed error and its text.
        showRequestErrorToast(error, errorString);
    }

    @Override
    public void showPairingComplete(String chipId, String bluetoothName, Bitmap bitmap) {
        tvBluetoothName.setText(bluetoothName);
        tvChipId.setText(chipId);
        ivVehicle.setImageBitmap(bitmap);
        tvProgress.setText(R.string.text_paired);
        progressViewFlipper.setDisplayedChild(1);
    }

    @Override
    public void showPairedVehicleView() {
        viewFlipper.setDisplayedChild(1);
    }

    void rlPairedConfirmationHolderClicked() {
        listener.onPairCompleteSeen();
    }
}
