/*
 * Hands out one lazily created EventsModel shared across the process and bound to the application
 * context, built while the view-change notifier is swapped out.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsModel_
    extends EventsModel
{

  private Context context_;
  private Object rootFragment_;

  private EventsModel_(Context context) {
    context_ = context;
  }

  private EventsModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Only the first call builds the instance; later calls return it and ignore their Context
   * argument.
   */
  public static EventsModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // A null notifier is installed during construction and the previous one restored after
      // init_.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new EventsModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static EventsModel_ instance_;

  private void init_() {
  }

}
