/*
 * Builds and wires BluetoothDeviceListView through the AndroidAnnotations view API. The
 * constructor creates the adapter, and build inflates view_bluetooth_devices into the view.
 * Inflation then triggers onViewChanged, which looks up the child views, attaches click handlers
 * and calls afterViews last. The order matters because afterViews sets the adapter and uses the
 * flipper, list and refresh layout. So the adapter must exist before inflation, and the views must
 * be found before afterViews. setData is also redirected to the UI thread.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListViewListener;
import com.valberex.bluetooth.library.CMBTModule;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothDeviceListView_ extends BluetoothDeviceListView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BluetoothDeviceListView_(Context context, BluetoothDeviceListViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Calls onFinishInflate itself because the view is created in code, not from XML, so the
     * framework never makes that call.
     */
    public static BluetoothDeviceListView build(Context context, BluetoothDeviceListViewListener listener) {
        BluetoothDeviceListView_ instance = new BluetoothDeviceListView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents inflating the layout twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bluetooth_devices, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one while registering, so the registration lands
        // on onViewChangedNotifier_. The notifier that was current before is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created here, before inflation, because afterViews hands it to the list view.
        vehiclesAdapter = BluetoothVehiclesAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        View view_bEnableLocation = hasViews.internalFindViewById(R.id.bEnableLocation);
        View view_bEnableBluetooth = hasViews.internalFindViewById(R.id.bEnableBluetooth);
        // A lookup returns null if the layout lacks that id, so handlers are attached only to
        // views that exist.
        if (view_bEnableLocation != null) {
            view_bEnableLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bEnableLocationClicked();
                }
            });
        }
        if (view_bEnableBluetooth != null) {
            view_bEnableBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bEnableBluetoothClicked();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getAdapter() is the header-wrapping adapter the ListView puts around
                    // vehiclesAdapter, so position counts the header. With one header, tapping
                    // position 1 yields the adapter's item 0.
                    listViewItemClicked((CMBTModule) parent.getAdapter().getItem(position));
                }
            });
        }
        afterViews();
    }

    @Override
    public void setData(final List<CMBTModule> vehicleList) {
        // Runs the real setData on the UI thread, where the adapter's notifyDataSetChanged must
        // happen, so the presenter may call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BluetoothDeviceListView_.super.setData(vehicleList);
            }
        }, 0L);
    }
}
