/*
 * Builds a vehicle setting group row and binds its title and value texts. Both constructors
 * register the row on its own notifier via init_. onFinishInflate, whether called by build or by
 * the framework when the row comes from XML, inflates view_vehicle_setting_group_list_item into
 * the row and fires the notifier. That binds the fields and calls afterViews.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemVehicleSettingGroup_
    extends ListItemVehicleSettingGroup
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ListItemVehicleSettingGroup_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the row is declared in XML. The attributes go to the superclass, and init_ runs
     * the same way as in the other constructor.
     */
    public ListItemVehicleSettingGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ListItemVehicleSettingGroup build(Context context) {
        ListItemVehicleSettingGroup_ instance = new ListItemVehicleSettingGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The two build overloads differ only in whether attrs reach the constructor. Each calls
     * onFinishInflate once to inflate and bind.
     */
    public static ListItemVehicleSettingGroup build(Context context, AttributeSet attrs) {
        ListItemVehicleSettingGroup_ instance = new ListItemVehicleSettingGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_setting_group_list_item, this);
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
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both texts come from the inflated row layout, so they are found even when the row has no
        // XML children of its own.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        afterViews();
    }

}
