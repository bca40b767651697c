/*
 * Keeps one TripDetailModel for the whole process, built on first access from the application
 * context with the view-change notifier temporarily removed.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailModel_
  extends TripDetailModel
{

  private Context context_;
  private Object rootFragment_;

  private TripDetailModel_(Context context) {
    context_ = context;
  }

  private TripDetailModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Later calls skip construction and return the existing instance, ignoring their argument.
   */
  public static TripDetailModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // Null is set as the notifier while the instance is built, and the saved notifier is
      // restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new TripDetailModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static TripDetailModel_ instance_;

  private void init_() {
  }

}
