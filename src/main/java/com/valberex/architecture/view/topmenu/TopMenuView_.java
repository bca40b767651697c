/*
 * Subclass that binds TopMenuView's widgets through the AndroidAnnotations view API. The
 * constructor registers this object with its own OnViewChangedNotifier. onFinishInflate fires that
 * notifier once, which calls onViewChanged to look up each widget by id, attach click listeners to
 * the drawer toggle and search button, and then run afterViews. build creates an instance outside
 * XML inflation and triggers the same binding path directly.
 */
package com.valberex.architecture.view.topmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.triprecording.widget.TripRecordingButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMenuView_
    extends TopMenuView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures binding and afterViews run at most once per instance, even if onFinishInflate is
     * called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TopMenuView build(Context context, AttributeSet attrs) {
        TopMenuView_ instance = new TopMenuView_(context, attrs);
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
        // Installs this instance's notifier so the registration below attaches to it, then
        // restores the previous notifier so any enclosing setup keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view and its descendants.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not among this view's children.
        tripRecordingButton = (TripRecordingButton) hasViews.internalFindViewById(R.id.tripRecordingButton);
        mapLocationButton = (MapLocationButton) hasViews.internalFindViewById(R.id.mapLocationButton);
        bNavigationSearch = hasViews.internalFindViewById(R.id.bNavigationSearch);
        bDrawerToggle = hasViews.internalFindViewById(R.id.bDrawerToggle);
        updateInProgressView = hasViews.internalFindViewById(R.id.updateInProgressView);
        // Only the two plain click targets are null-checked before wiring.
        if (bDrawerToggle != null) {
            bDrawerToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TopMenuView_.this.bDrawerToggleClicked();
                }

            }
            );
        }
        if (bNavigationSearch != null) {
            bNavigationSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TopMenuView_.this.bNavigationSearchClicked();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field assigned.
        afterViews();
    }

}
