/*
 * Builds VehicleSettingGroupDialog from code. On the first onFinishInflate it inflates
 * dialog_vehicle_settings_group into itself and then finds contentHolder, tvTitle and the save
 * button. It wires the save click to bSaveClicked and calls afterViews to show the title. build
 * performs all of this, whereas a bare constructor leaves every view field null until
 * onFinishInflate is called.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleSettingGroupDialog_ extends VehicleSettingGroupDialog
    implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated into this view only once, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleSettingGroupDialog_(Context context, String title) {
        super(context, title);
        init_();
    }

    /**
     * No XML parent inflates this dialog, so build calls onFinishInflate directly to inflate the
     * layout and bind its views before returning.
     */
    public static VehicleSettingGroupDialog build(Context context, String title) {
        VehicleSettingGroupDialog_ instance = new VehicleSettingGroupDialog_(context, title);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, because onViewChanged looks up ids that
            // exist only in this layout.
            inflate(getContext(), R.layout.dialog_vehicle_settings_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view is registered on its own notifier while that notifier is the static current
        // one, and the previous notifier is restored right after.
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
        contentHolder = (LinearLayout) hasViews.internalFindViewById(R.id.contentHolder);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        View view_bSave = hasViews.internalFindViewById(R.id.bSave);
        // If the layout has no bSave view, no save handler is attached and the dialog listener is
        // never called.
        if (view_bSave != null) {
            view_bSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleSettingGroupDialog_.this.bSaveClicked();
                }
            });
        }
        // Called after both fields are set, because afterViews writes the title into tvTitle.
        afterViews();
    }

}
