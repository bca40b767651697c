/*
 * Extends ListItemBluetoothDevice with layout inflation and field binding for one device row.
 * Construction registers the row on its own notifier and runs afterInject. The first
 * onFinishInflate inflates list_item_bluetooth_device into the row and notifies, which calls
 * onViewChanged to set tvName and tvId and then afterViews.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates list_item_bluetooth_device into the row and binds its fields.
 */
public final class ListItemBluetoothDevice_
    extends ListItemBluetoothDevice
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first inflation, so a repeated onFinishInflate neither inflates again nor binds
     * again.
     */
    private boolean alreadyInflated_ = false;

    public ListItemBluetoothDevice_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static ListItemBluetoothDevice build(Context context) {
        ListItemBluetoothDevice_ instance = new ListItemBluetoothDevice_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_bluetooth_device, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration binds to the notifier that is current at that moment, which is
        // why this row's notifier is swapped in around it and around afterInject.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the row's own children, so ids resolve only after the layout is inflated;
        // before that, the lookups return null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvId = ((TextView) hasViews.internalFindViewById(R.id.tvId));
        afterViews();
    }

}
