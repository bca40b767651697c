/*
 * Gives out a single TripDetailFavouriteUrlModel per process, creating it on first request from
 * the application context while the view-change notifier is suspended.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailFavouriteUrlModel_
  extends TripDetailFavouriteUrlModel
{

  private Context context_;
  private Object rootFragment_;

  private TripDetailFavouriteUrlModel_(Context context) {
    context_ = context;
  }

  private TripDetailFavouriteUrlModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * After the first call the stored instance comes back unchanged, whatever Context is passed.
   */
  public static TripDetailFavouriteUrlModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // The previous notifier is saved, replaced by null during construction and init_, and then
      // reinstated.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new TripDetailFavouriteUrlModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static TripDetailFavouriteUrlModel_ instance_;

  private void init_() {
  }

}
