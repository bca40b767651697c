/*
 * Screen fragment for vehicle pairing that creates a VehiclePairingFragment from the chip id,
 * address and Bluetooth name and pairs it with a VehiclePairingView_, through three hooks it
 * overrides from SimpleViewFragment. The subclass VehiclePairingViewFragment_ sets all three
 * fields from the fragment arguments before the parent's onCreate.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragment;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragment_;
import com.valberex.architecture.view.vehiclepairing.VehiclePairingView_;

public class VehiclePairingViewFragment extends SimpleViewFragment<VehiclePairingFragment> {

    private static final String VEHICLE_PAIRING_VIEW_FRAGMENT_TAG = "com.valberex.architecture.fragment.VehiclePairingViewFragment.VEHICLE_PAIRING_VIEW_FRAGMENT_TAG";

    /**
     * Package-private so VehiclePairingViewFragment_ can assign it from the argument of the same
     * name; null if that argument is absent.
     */
    String chipId;

    String address;

    String bluetoothName;

    @Override
    protected VehiclePairingFragment createMainFragment() {
        // Passes the three fields on unchanged, each one null if its argument was never supplied.
        return VehiclePairingFragment_.builder().bluetoothName(bluetoothName).address(address).chipId(chipId).build();
    }

    @Override
    protected View createView(Context context) {
        // The view receives the inherited fragment field.
        return VehiclePairingView_.build(this.getContext(), fragment);
    }

    @Override
    protected String getMainFragmentTag() {
        return VEHICLE_PAIRING_VIEW_FRAGMENT_TAG;
    }
}
