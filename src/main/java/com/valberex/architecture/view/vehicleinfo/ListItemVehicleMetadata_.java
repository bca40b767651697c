/*
 * Builds a ListItemVehicleMetadata from code by inflating its layout into itself and binding the
 * view fields through the AndroidAnnotations OnViewChangedNotifier. Construction registers this
 * view as the notifier's listener. build then calls onFinishInflate, which inflates the layout
 * once and fires the notifier. That fires onViewChanged, which looks up tvVersion, tvVersionName
 * and metadata_info_icon and calls afterViews. Rows are created through build because the
 * constructor alone leaves the fields unbound.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemVehicleMetadata_
    extends ListItemVehicleMetadata
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ListItemVehicleMetadata_(Context context) {
        super(context);
        init_();
    }

    public static ListItemVehicleMetadata build(Context context) {
        ListItemVehicleMetadata_ instance = new ListItemVehicleMetadata_(context);
        // A view made in code gets no onFinishInflate call from the framework, so build calls it
        // here to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation, and a second set of children, if onFinishInflate runs
        // again.
        if (!alreadyInflated_) {
           alreadyInflated_ = true;
            inflate(getContext(), (R.layout.view_vehicle_info_metadata_list_item), this);
            // Fires only after inflation, so the lookups in onViewChanged find the inflated
            // children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the listener registration lands on it, then puts
        // back the previous one so other views building at the same time are not affected.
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
        tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        tvVersionName = ((TextView) hasViews.internalFindViewById(R.id.tvVersionName));
        metadata_info_icon = ((ImageView) hasViews.internalFindViewById(R.id.metadata_info_icon));
        afterViews();
    }

}
