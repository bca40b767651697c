/*
 * Supplies MapView's dependencies and posts several map-style calls to the main thread. The
 * constructor, taking an AttributeSet as for a view declared in XML, fetches the system
 * LayoutInflater and SensorManager and the shared model instances through their getInstance_
 * factories, then calls afterInject. Unlike the other bound views here it inflates no layout: the
 * first onFinishInflate only fires the notifier, and onViewChanged finds mapViewWidget among
 * children already attached, then calls afterViews.
 */
package com.valberex.architecture.view.map;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.valberex.architecture.component.map.model.FollowLocationModel_;
import com.valberex.architecture.component.navigation.info.fragment.ArriveModel_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.widget.MapViewWidget;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapView_ extends MapView
        implements HasViews, OnViewChangedListener
{

    /**
     * Limits the notify step to the first onFinishInflate, so build followed by the framework's
     * own call binds mapViewWidget and runs afterViews once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    /**
     * Runs the binding step right after construction; mapViewWidget is looked up among whatever
     * children exist at that point.
     */
    public static MapView build(Context context, AttributeSet attrs)
    {
        MapView_ instance_ = new MapView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These assignments happen in the constructor, before any view lookup, so afterInject can
        // use the managers and models but not mapViewWidget.
        layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        sensorManager = ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE));
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getContext(), null);
        navigationStateModel = NavigationStateModel_.getInstance_(getContext());
        nextTurnInfoModel = NextTurnInfoModel_.getInstance_(getContext());
        navigationInfoModel = NavigationInfoModel_.getInstance_(getContext());
        followLocationModel = FollowLocationModel_.getInstance_(getContext());
        routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(getContext());
        arriveModel = ArriveModel_.getInstance_(getContext());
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
        mapViewWidget = (MapViewWidget) hasViews.internalFindViewById(com.valberex.architecture.R.id.mapViewWidget);
        afterViews();
    }

    @Override
    public void showRangeBlob(final Location centralPosition, final int rangeMetres)
    {
        // The superclass call is posted through UiThreadExecutor with an empty id and zero delay
        // instead of running inline, so this method returns before the blob is drawn; the
        // parameters are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                MapView_.super.showRangeBlob(centralPosition, rangeMetres);
            }
        }, 0L);
    }

    @Override
    public void setMapStyle2D()
    {
        // Posted the same way as showRangeBlob, so the style change is applied after this method
        // returns, not during the call.
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                MapView_.super.setMapStyle2D();
            }
        }, 0L);
    }

    @Override
    public void setMapStyle3D()
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                MapView_.super.setMapStyle3D();
            }
        }, 0L);
    }

    @Override
    public void setMapNightStyle()
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                MapView_.super.setMapNightStyle();
            }
        }, 0L);
    }

    @Override
    public void setMapDefaultStyle()
    {
        UiThreadExecutor.runTask("", new Runnable()
        {
            @Override
            public void run()
            {
                MapView_.super.setMapDefaultStyle();
            }
        }, 0L);
    }

}
