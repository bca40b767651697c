/*
 * Completes VehicleMetadataFragmentView. The constructor obtains a MetadataListAdapter instance
 * and registers this view for the view-changed callback. The first onFinishInflate then finds
 * lvVersions and calls afterViews, which attaches the adapter to the list.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleMetadataFragmentView_ extends VehicleMetadataFragmentView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so lvVersions is looked up and afterViews runs at most
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleMetadataFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used for creation in code, where no inflation callback arrives; calling onFinishInflate here
     * binds lvVersions and the adapter before the view is returned.
     */
    public static VehicleMetadataFragmentView build(Context context, AttributeSet attrs) {
        VehicleMetadataFragmentView_ instance = new VehicleMetadataFragmentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced only while this view registers, and the previous one is
        // restored afterwards so other views in setup are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter must be set before afterViews, which passes this field to
        // lvVersions.setAdapter.
        metadataListAdapter = MetadataListAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If lvVersions is absent from the hierarchy this field is null, and afterViews then fails
        // on setAdapter.
        lvVersions = (ListView) hasViews.internalFindViewById(R.id.lvVersions);
        afterViews();
    }

}
