/*
 * Shows a BluetoothDeviceListView backed by a BluetoothDeviceListFragment by filling in
 * SimpleViewFragment's hooks. createMainFragment makes the fragment through its builder, and
 * getMainFragmentTag supplies the constant tag below. createView builds the view around the
 * inherited fragment field, using getContext() rather than the passed context.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListFragment;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListFragment_;
import com.valberex.architecture.view.bluetooth.BluetoothDeviceListView_;

public class BluetoothDeviceListViewFragment extends SimpleViewFragment<BluetoothDeviceListFragment> {
    @Override
    protected String getMainFragmentTag() {
        return BLUETOOTH_DEVICE_LIST_VIEW_FRAGMENT_TAG;
    }

    @Override
    protected BluetoothDeviceListFragment createMainFragment() {
        return BluetoothDeviceListFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        return BluetoothDeviceListView_.build(getContext(), fragment);
    }

    private final static String BLUETOOTH_DEVICE_LIST_VIEW_FRAGMENT_TAG = "com.valberex.architecture.fragment.BluetoothDeviceListViewFragment.BLUETOOTH_DEVICE_LIST_VIEW_FRAGMENT_TAG";
}
