/*
 * Inflates widget_map_view into a MapViewWidget, binds mapOverlay, then calls afterViews. The
 * constructors register this instance on its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and notifies, which runs onViewChanged and so afterViews. Views built in code
 * must go through build, which calls onFinishInflate itself.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapViewWidget_
    extends MapViewWidget
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapViewWidget_(Context context) {
        super(context);
        init_();
    }

    public MapViewWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Created in code, the view is never inflated by the framework, so onFinishInflate is called
     * directly.
     */
    public static MapViewWidget build(Context context) {
        MapViewWidget_ instance = new MapViewWidget_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_map_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only long enough to register on it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MapViewWidget build(Context context, AttributeSet attrs) {
        MapViewWidget_ instance = new MapViewWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the overlay before afterViews runs, so it is already set when the map setup
        // starts.
        mapOverlay = ((View) hasViews.internalFindViewById(R.id.mapOverlay));
        afterViews();
    }

}
