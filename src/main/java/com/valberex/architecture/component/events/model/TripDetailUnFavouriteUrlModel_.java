/*
 * Creates a TripDetailUnFavouriteUrlModel once, on first request, and returns that same instance,
 * bound to the application context, on every later call.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailUnFavouriteUrlModel_
  extends TripDetailUnFavouriteUrlModel
{

  private Context context_;
  private Object rootFragment_;

  private TripDetailUnFavouriteUrlModel_(Context context) {
    context_ = context;
  }

  private TripDetailUnFavouriteUrlModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Passing an activity context is fine, since only its application context is stored in the
   * singleton.
   */
  public static TripDetailUnFavouriteUrlModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // Construction and init_ run with a null notifier in place; the earlier notifier is swapped
      // back in once they finish.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new TripDetailUnFavouriteUrlModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static TripDetailUnFavouriteUrlModel_ instance_;

  private void init_() {
  }

}
