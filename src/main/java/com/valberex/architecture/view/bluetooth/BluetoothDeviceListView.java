/*
 * Shows the scan screen for nearby Bluetooth vehicle modules. A ViewFlipper switches between three
 * children: an enable-Bluetooth prompt (child 0), an enable-location prompt (child 1) and the
 * pull-to-refresh device list (child 2). A header above the list toggles a no-vehicles message. A
 * presenter drives the screen through the BluetoothDeviceListViewPresenter methods, and
 * pull-to-refresh, item taps and the two prompt buttons are passed on to the listener. Two flags
 * remember which prompts are wanted, so hiding one prompt can fall back to the other, and the
 * views and adapter must be bound before afterViews runs.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListViewListener;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.valberex.bluetooth.library.CMBTModule;

import java.util.List;

public class BluetoothDeviceListView extends BaseView implements SwipeRefreshLayout.OnRefreshListener,
        BluetoothDeviceListViewPresenter {

    ViewFlipper vfContent;

    ListView listView;

    BluetoothVehiclesAdapter vehiclesAdapter;

    SwipeRefreshLayout swipeRefreshLayout;

    private final BluetoothDeviceListViewListener listener;

    /**
     * Kept as a single instance so hideLoading can cancel the exact Runnable that showLoading
     * posted.
     */
    private final Runnable startRefreshing = () -> swipeRefreshLayout.setRefreshing(true);

    /**
     * These flags record whether each prompt has been requested; the hide methods read them to
     * choose which flipper child to fall back to.
     */
    private boolean enableLocationVisible;
    private boolean enableBluetoothVisible;
    private final ListHeaderView listHeaderView;

    public BluetoothDeviceListView(Context context, BluetoothDeviceListViewListener listener) {
        super(context);
        this.listener = listener;
        listHeaderView = ListHeaderView_.build(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // The header is added before the adapter is set, an order older Android versions require.
        // Passing false makes the header non-selectable, so taps on it never reach the item click
        // handler.
        listView.addHeaderView(listHeaderView, null, false);
        listView.setAdapter(vehiclesAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.secondary_theme_color);
    }

    @Override
    public void setData(List<CMBTModule> vehicleList) {
        vehiclesAdapter.setData(vehicleList);
    }

    @Override
    public void showLoading() {
        // The spinner is posted rather than turned on directly, so it starts from the UI message
        // queue after any pending layout. Meanwhile the list page is shown behind it and the
        // header is hidden.
        swipeRefreshLayout.post(startRefreshing);
        vfContent.setDisplayedChild(2);
        listHeaderView.setVisibility(INVISIBLE);
    }

    @Override
    public void hideLoading() {
        // Drops a startRefreshing that is still pending, so it can't run after this and turn the
        // spinner back on.
        swipeRefreshLayout.removeCallbacks(startRefreshing);
        swipeRefreshLayout.setRefreshing(false);
        listHeaderView.setVisibility(VISIBLE);
    }

    @Override
    public void showEnableBluetoothButton() {
        enableBluetoothVisible = true;
        vfContent.setDisplayedChild(0);
    }

    @Override
    public void hideEnableBluetoothButton() {
        enableBluetoothVisible = false;
        // Falls back to the location prompt if it is still wanted, otherwise to the list. For
        // example, with both prompts wanted and Bluetooth then enabled, the flipper goes to child
        // 1.
        if (enableLocationVisible) {
            vfContent.setDisplayedChild(1);
        } else {
            vfContent.setDisplayedChild(2);
        }
    }

    @Override
    public void showNoVehiclesFound() {
        listHeaderView.vfListViewHeader.setDisplayedChild(0);
    }

    @Override
    public void hideNoVehiclesFound() {
        listHeaderView.vfListViewHeader.setDisplayedChild(1);
    }

    @Override
    public void showEnableLocationServiceButton() {
        enableLocationVisible = true;
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void hideEnableLocationServiceButton() {
        enableLocationVisible = false;
        // Mirrors hideEnableBluetoothButton, falling back to the Bluetooth prompt if it is still
        // wanted.
        if (enableBluetoothVisible) {
            vfContent.setDisplayedChild(0);
        } else {
            vfContent.setDisplayedChild(2);
        }
    }

    @Override
    public void hideBluetoothDevicesList() {
        // The Bluetooth prompt wins when both are wanted. With neither flag set, nothing changes
        // and the list stays on screen.
        if (enableBluetoothVisible) {
            vfContent.setDisplayedChild(0);
        } else if (enableLocationVisible) {
            vfContent.setDisplayedChild(1);
        }
    }

    @Override
    public void showBluetoothDevicesList() {
        vfContent.setDisplayedChild(2);
    }

    @Override
    public void notifyBluetoothNotAvailable() {
        notifyLong(R.string.err_bluetooth_not_available);
    }

    @Override
    public void notifyNoInternetConnection() {
        notifyShort(R.string.err_no_internet_connection);
    }

    @Override
    public void onRefresh() {
        // Every swipe is forwarded, and the spinner the swipe started stays on until the presenter
        // calls hideLoading.
        listener.onRefreshRequested();
    }

    void listViewItemClicked(final CMBTModule vehicle) {
        listener.onDeviceSelected(vehicle);
    }

    void bEnableLocationClicked() {
        listener.enableLocation();
    }

    void bEnableBluetoothClicked() {
        listener.enableBluetooth();
    }
}
