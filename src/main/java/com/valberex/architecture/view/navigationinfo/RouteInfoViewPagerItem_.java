/*
 * Builds one route pager page in code. The constructor registers the page on its own notifier, and
 * build then calls onFinishInflate. That call inflates view_route_info_pager_item into the page
 * and binds the six texts and the elevation graph before afterViews. setData in the superclass
 * writes to all seven fields, so it works only on an instance that has been through
 * onFinishInflate.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteInfoViewPagerItem_
    extends RouteInfoViewPagerItem
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public RouteInfoViewPagerItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates the page layout and binds its views, so setData can be called on the result.
     */
    public static RouteInfoViewPagerItem build(Context context) {
        RouteInfoViewPagerItem_ instance = new RouteInfoViewPagerItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The third argument attaches the inflated views as children of this page, which is
            // what lets findViewById in onViewChanged find them.
            inflate(getContext(), R.layout.view_route_info_pager_item, this);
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
        // If the layout lacks one of these ids, the field stays null and the first setData call
        // throws NullPointerException when it sets that text.
        tvDistance = ((TextView) hasViews.internalFindViewById(R.id.tvDistance));
        tvDuration = ((TextView) hasViews.internalFindViewById(R.id.tvDuration));
        tvTotalAscent = ((TextView) hasViews.internalFindViewById(R.id.tvTotalAscent));
        tvTotalDescent = ((TextView) hasViews.internalFindViewById(R.id.tvTotalDescent));
        tvHighestPoint = ((TextView) hasViews.internalFindViewById(R.id.tvHighestPoint));
        tvLowestPoint = ((TextView) hasViews.internalFindViewById(R.id.tvLowestPoint));
        routeGraphView = ((RouteGraphView) hasViews.internalFindViewById(R.id.routeGraphView));
        afterViews();
    }

}
