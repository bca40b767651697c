/*
 * Inflates widget_vehicle_location_callout_view into CalloutVehicleLocationView and binds it.
 * Construction registers this view on its own OnViewChangedNotifier and runs afterInject; the
 * first onFinishInflate inflates the layout and fires the notifier, reaching onViewChanged, which
 * sets the image and text fields, attaches the three click listeners and calls afterViews. build
 * runs that inflation step at once for views made in code.
 */
package com.valberex.architecture.view.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalloutVehicleLocationView_ extends CalloutVehicleLocationView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating so only the first onFinishInflate, from build or from the framework,
     * adds the layout's children; later calls go straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CalloutVehicleLocationView_(Context context, CalloutVehicleLocationView.VehicleLocationCalloutViewListener listener)
    {
        super(context, listener);
        init_();
    }

    public static CalloutVehicleLocationView build(Context context, CalloutVehicleLocationView.VehicleLocationCalloutViewListener listener)
    {
        CalloutVehicleLocationView_ instance_ = new CalloutVehicleLocationView_(context, listener);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_vehicle_location_callout_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // The static current notifier is swapped only around the registration and then restored,
        // so this view listens solely on its own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        ivVehicleImage = (CircleNetworkImageView) hasViews.internalFindViewById(R.id.ivVehicleImage);
        tvLastMoved = (TextView) hasViews.internalFindViewById(R.id.tvLastMoved);
        // Clickable views with no field of their own; a null result for a missing id just leaves
        // that tap unhandled.
        View view_bRefresh = hasViews.internalFindViewById(R.id.bRefresh);
        View view_llLastMovedHolder = hasViews.internalFindViewById(R.id.llLastMovedHolder);
        View view_mapPin = hasViews.internalFindViewById(R.id.mapPin);
        if (view_bRefresh != null)
        {
            view_bRefresh.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    CalloutVehicleLocationView_.this.bRefreshClicked();
                }
            });
        }
        if (view_llLastMovedHolder != null)
        {
            view_llLastMovedHolder.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    CalloutVehicleLocationView_.this.llLastMovedHolderClicked();
                }
            });
        }
        if (view_mapPin != null)
        {
            view_mapPin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    CalloutVehicleLocationView_.this.mapPinClicked();
                }
            });
        }
        // Runs last, once the fields and all three listeners are set.
        afterViews();
    }

}
