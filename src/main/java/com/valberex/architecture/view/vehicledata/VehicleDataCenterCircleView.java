/*
 * Reflects vehicle pairing, Bluetooth radio state and connection progress by switching three
 * ViewFlippers. Each method selects a fixed child index, so the child order in the layout must
 * match. In the pairing flipper, 0 is the pair button and 1 is paired; in the radio flipper, 0 is
 * off and 1 is on. In the connection flipper, 0 is connecting, 1 is retry and 2 is vehicle data.
 * The methods share no state and can be called in any order.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.valberex.architecture.Utils;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class VehicleDataCenterCircleView extends RelativeLayout {

    @ViewById ViewFlipper vfVehiclePairedState;
    @ViewById ViewFlipper vfBluetoothRadioState;
    @ViewById ViewFlipper vfBluetoothConnectionState;

    public VehicleDataCenterCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showVehiclePairedView() {
        vfVehiclePairedState.setDisplayedChild(1);
    }

    public void showPairVehicleButton() {
        vfVehiclePairedState.setDisplayedChild(0);
    }

    public void showBluetoothRadioOff() {
        vfBluetoothRadioState.setDisplayedChild(0);
    }

    public void showBluetoothRadioOn() {
        vfBluetoothRadioState.setDisplayedChild(1);
    }

    public void showVehicleDataView() {
        Utils.logd("KLTest showing data");
        vfBluetoothConnectionState.setDisplayedChild(2);
    }

    public void showVehicleConnecting() {
        vfBluetoothConnectionState.setDisplayedChild(0);
    }

    public void showRetryButton() {
        vfBluetoothConnectionState.setDisplayedChild(1);
    }

}
