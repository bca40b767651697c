/*
 * Binds the vehicle settings view after its XML children are in place. init_ registers the view on
 * its private notifier and calls afterInject. The first onFinishInflate fires the notifier, and
 * onViewChanged assigns the settings holder and the restore button, sends that button's clicks to
 * bRestoreDefaultsClicked, and then calls afterViews.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * No layout is inflated here. The settings holder and the restore button are looked up among the
 * children declared with this view in fragment_vehicle_settings.
 */
public final class VehicleSettingsFragmentView_
    extends VehicleSettingsFragmentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleSettingsFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs the one-time binding on a new instance, whose lookups find only views already added to
     * it.
     */
    public static VehicleSettingsFragmentView build(Context context, AttributeSet attrs) {
        VehicleSettingsFragmentView_ instance = new VehicleSettingsFragmentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures lookup and afterViews run only once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        settingsHolder = (LinearLayout) hasViews.internalFindViewById(R.id.settingsHolder);
        // Unlike the buttons in the other views, this one is kept in a superclass field, so later
        // code can still reach it. It stays null if the id is absent.
        bRestoreDefaults = hasViews.internalFindViewById(R.id.bRestoreDefaults);
        // The null check keeps a missing button from throwing when the listener is set.
        if (bRestoreDefaults != null) {
            bRestoreDefaults.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleSettingsFragmentView_.this.bRestoreDefaultsClicked();
                }
            });
        }
        // Runs after settingsHolder is assigned and the restore listener is set.
        afterViews();
    }

}
