/*
 * Binds BmzVehicleMetadataView's two text views. The constructor runs init_, which registers this
 * view with its own notifier and calls afterInject. The first onFinishInflate fires that notifier,
 * and onViewChanged then looks up tvVersionName and tvVersion by id and calls afterViews to apply
 * fonts. build creates the view in code and calls onFinishInflate itself.
 */
package com.valberex.architecture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BmzVehicleMetadataView_
    extends BmzVehicleMetadataView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the view binding to once, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BmzVehicleMetadataView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * onFinishInflate is called here because no layout inflation takes place on this path.
     */
    public static BmzVehicleMetadataView build(Context context, AttributeSet attrs) {
        BmzVehicleMetadataView_ instance = new BmzVehicleMetadataView_(context, attrs);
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
        // Installs this view's notifier just long enough for the registration to attach to it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own hierarchy. If the ids are absent, the fields stay null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvVersionName = ((TextView) hasViews.internalFindViewById(R.id.tvVersionName));
        tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        afterViews();
    }

}
