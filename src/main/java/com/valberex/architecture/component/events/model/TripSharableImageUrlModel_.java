/*
 * Supplies a single TripSharableImageUrlModel per process, made lazily from the application
 * context while view-change notifications are switched off.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripSharableImageUrlModel_
  extends TripSharableImageUrlModel
{

  private Context context_;
  private Object rootFragment_;

  private TripSharableImageUrlModel_(Context context) {
    context_ = context;
  }

  private TripSharableImageUrlModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * The first call creates the model; every later call returns it without looking at the given
   * Context.
   */
  public static TripSharableImageUrlModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current notifier is stored and replaced by null, then restored once the new instance
      // is initialised.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new TripSharableImageUrlModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static TripSharableImageUrlModel_ instance_;

  private void init_() {
  }

}
