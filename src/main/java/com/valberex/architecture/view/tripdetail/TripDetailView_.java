/*
 * Builds a trip detail view by inflating its layout into itself, binding child views to the
 * parent's fields and wiring button clicks. build constructs the instance, and the constructor
 * runs init_ to register for view-change notification. build then calls onFinishInflate, which
 * inflates view_trip_details once and fires the notifier, so onViewChanged runs. onViewChanged
 * looks up each child by id, attaches click handlers for the favourite, unfavourite and share
 * buttons, and calls afterViews last, so the parent's afterViews sees every field already
 * assigned.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewListener;
import com.valberex.architecture.widget.MapViewWidget;
import com.valberex.architecture.widget.TripGraphView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailView_ extends TripDetailView
    implements HasViews, OnViewChangedListener {

  /**
   * Stops the layout from being inflated twice when onFinishInflate is called both by build and by
   * the framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public TripDetailView_(Context context, TripDetailViewListener listener) {
    super(context, listener);
    init_();
  }

  /**
   * Use this rather than the bare constructor: without the onFinishInflate call the layout is not
   * inflated and every child field stays null.
   */
  public static TripDetailView build(Context context, TripDetailViewListener listener) {
    TripDetailView_ instance = new TripDetailView_(context, listener);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_trip_details, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The superclass hook runs on every call, even when inflation is skipped.
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier the current one so the registration targets it, then puts the
    // previous notifier back after afterInject.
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
    // A field is left null if its id is missing from the layout; a cast fails only when the view
    // has the wrong type.
    tripGraphView = (TripGraphView) hasViews.internalFindViewById(R.id.tripGraphView);
    mapViewWidget = (MapViewWidget) hasViews.internalFindViewById(R.id.mapViewWidget);
    llHolderRight = (LinearLayout) hasViews.internalFindViewById(R.id.llHolderRight);
    llHolderLeft = (LinearLayout) hasViews.internalFindViewById(R.id.llHolderLeft);
    vfContent = (ViewFlipper) hasViews.internalFindViewById(R.id.vfContent);
    toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
    bFavorite = hasViews.internalFindViewById(R.id.bFavorite);
    bUnfavorite = hasViews.internalFindViewById(R.id.bUnfavorite);
    share_trip = hasViews.internalFindViewById(R.id.share_trip);
    slidingUpPanelLayout = (SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.slidingUpPanelLayout);
    {
      // Looked up again rather than reusing bFavorite; if the view is missing, no listener is
      // attached.
      View view = hasViews.internalFindViewById(R.id.bFavorite);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TripDetailView_.this.bFavoriteClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.bUnfavorite);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TripDetailView_.this.bUnfavoriteClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.share_trip);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TripDetailView_.this.share_tripClicked();
          }
        });
      }
    }
    // Runs after every assignment above, so afterViews can use all the bound fields.
    afterViews();
  }
}
