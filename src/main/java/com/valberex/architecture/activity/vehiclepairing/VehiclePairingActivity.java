package com.valberex.architecture.activity.vehiclepairing;

import com.valberex.architecture.R;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListFragmentListener;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.component.user.ValberexUserComponent;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragmentListener;
import com.valberex.architecture.fragment.BluetoothDeviceListViewFragment_;
import com.valberex.architecture.fragment.VehiclePairingViewFragment_;
import com.valberex.bluetooth.library.CMBTModule;

/**
 * Pairs a vehicle with the signed-in user: the nearby modules are listed, the chosen one is looked
 * up in the vehicle pairing screen, and once it is known the user's vehicle is set to it.
 */
public class VehiclePairingActivity extends BaseActivity implements BluetoothDeviceListFragmentListener, VehiclePairingFragmentListener {

    private static final String FRAGMENT_TAG_DEVICE_LIST = "com.valberex.architecture.activity.vehiclepairing.VehiclePairingActivity.FRAGMENT_TAG_DEVICE_LIST";
    private static final String FRAGMENT_TAG_PAIRING = "com.valberex.architecture.activity.vehiclepairing.VehiclePairingActivity.FRAGMENT_TAG_PAIRING";

    ValberexUserComponent valberexUserComponent;

    @Override
    protected void bindModels() {
    }

    /**
     * The device list is added only on the first start; after recreation the fragment manager has
     * restored it.
     */
    @Override
    protected void afterViews() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DEVICE_LIST) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, BluetoothDeviceListViewFragment_.builder().build(), FRAGMENT_TAG_DEVICE_LIST)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onNearbyBluetoothDeviceSelected(CMBTModule cmDevice) {
        // The pairing screen covers the list; back or a failed lookup returns to it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, VehiclePairingViewFragment_.builder()
                        .chipId(cmDevice.getSerial())
                        .address(cmDevice.getAddress())
                        .bluetoothName(cmDevice.getName())
                        .build(), FRAGMENT_TAG_PAIRING)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onVehiclePairingComplete(String chipId) {
        valberexUserComponent.doPairVehicleRequest(chipId);
    }

    @Override
    public void onVehiclePairingFailed() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onContinueVehiclePairingClicked(String chipId) {
        finish();
    }
}
