/*
 * Extends ListHeaderView so that construction runs afterInject with this view registered on its
 * own notifier. onFinishInflate then inflates list_header_bluetooth_devices and notifies, and
 * onViewChanged binds tvSelectVehicle and vfListViewHeader before calling afterViews. build covers
 * views made in code; a view inflated from XML takes the same path when the framework calls
 * onFinishInflate.
 */
package com.valberex.architecture.view.bluetooth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates list_header_bluetooth_devices into the header and binds its fields.
 */
public final class ListHeaderView_
    extends ListHeaderView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * False until the first onFinishInflate; it keeps the layout's children from being added a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    public ListHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from the framework, so build calls it to
     * inflate the layout and bind the fields.
     */
    public static ListHeaderView build(Context context) {
        ListHeaderView_ instance = new ListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the inflated children to this view, so internalFindViewById can find them
            // with a plain findViewById.
            inflate(getContext(), R.layout.list_header_bluetooth_devices, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is installed
        // first and the previous one is restored after afterInject.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvSelectVehicle = ((TextView) hasViews.internalFindViewById(R.id.tvSelectVehicle));
        vfListViewHeader = ((ViewFlipper) hasViews.internalFindViewById(R.id.vfListViewHeader));
        afterViews();
    }

}
