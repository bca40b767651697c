/*
 * Drives the registration flow inside a single container. After a delay it adds a Bluetooth device
 * list, and callers then add pairing and user-registration fragments while a FlowIndicator tracks
 * the step. The two show methods and hideDeviceListFragment also set the indicator index.
 * afterViews pads the logo and starts the welcome activity's logo animation.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.activity.welcome.WelcomeActivity;
import com.valberex.architecture.widget.FlowIndicator;

import java.util.Objects;

public class RegisteringFlowViewFragment extends BaseViewFragment {

    private static final String FRAGMENT_TAG_DEVICES = "com.valberex.architecture.activity.welcome.FRAGMENT_TAG_DEVICES";
    private static final String FRAGMENT_TAG_PAIRING = "com.valberex.architecture.activity.welcome.FRAGMENT_TAG_PAIRING";

    String token;

    View ivLogo;

    FlowIndicator registeringFlowIndicator;

    LayoutInflater layoutInflater;

    /**
     * Kept only so onDestroy can cancel the delayed add.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the add when the child manager already holds the device list, as after
        // re-creation, so it is not added twice.
        if (getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DEVICES) == null) {
            handler = new Handler();
            // Delays the add by the platform's long animation time; onDestroy removes the pending
            // runnable so it cannot run after the fragment is destroyed.
            handler.postDelayed(() -> getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragmentContainer, BluetoothDeviceListViewFragment_.builder().build(), FRAGMENT_TAG_DEVICES)
                    .commitAllowingStateLoss(), getResources().getInteger(android.R.integer.config_longAnimTime));
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every callback and message posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected View createView(Context context) {
        // With a null root, layout parameters declared on the layout's top element are not
        // applied.
        return layoutInflater.inflate(R.layout.fragment_registering_flow, null);
    }

    void afterViews() {
        // Sets a fixed 200-pixel top padding, then animates the logo using the
        // register_logo_top_margin resource. It throws if the fragment is detached or the host is
        // not a WelcomeActivity.
        ivLogo.setPadding(0, 200, 0, 0);
        ((WelcomeActivity) Objects.requireNonNull(getActivity())).startLogoAnimation(ivLogo, getContext().getResources().getInteger(R.integer.register_logo_top_margin));
    }

    public void showDevicePairingFragment(String chipId, String address, String bluetoothName) {
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, VehiclePairingViewFragment_.builder().chipId(chipId).bluetoothName(bluetoothName).address(address).build(), FRAGMENT_TAG_PAIRING)
                .commitAllowingStateLoss();
        // Indicator indexes follow the flow: 0 here, 1 in hideDeviceListFragment and 2 in
        // showRegisteringFragment.
        registeringFlowIndicator.setProgressIndex(0);

    }

    public void hideDevicePairingFragment() {
        // requireNonNull throws if no fragment holds the pairing tag, so this must follow
        // showDevicePairingFragment or showRegisteringFragment, which both add under that tag.
        getChildFragmentManager().beginTransaction()
                .remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_PAIRING)))
                .commitAllowingStateLoss();
    }

    public void hideDeviceListFragment() {
        // Throws if the device list is not present, for example when called before the delayed add
        // from onCreate has run.
        getChildFragmentManager().beginTransaction()
                .remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_DEVICES)))
                .commitAllowingStateLoss();
        registeringFlowIndicator.setProgressIndex(1);
    }

    public void showRegisteringFragment(String chipId) {
        // Adds the user-registration fragment under the pairing tag and passes it this fragment's
        // token field along with chipId.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, UserRegisteringViewFragment_.builder().chipId(chipId).token(token).build(), FRAGMENT_TAG_PAIRING)
                .commitAllowingStateLoss();
        registeringFlowIndicator.setProgressIndex(2);
    }
}
