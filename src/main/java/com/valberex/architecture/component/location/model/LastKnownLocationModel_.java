/*
 * Supplies the single shared LastKnownLocationModel instance, wiring SilentLocationModel and the
 * application context.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastKnownLocationModel_
        extends LastKnownLocationModel {
  private static LastKnownLocationModel_ instance_;
  private Context context_;
  private Object rootFragment_;

  private LastKnownLocationModel_(Context context) {
    context_ = context;
  }

  private LastKnownLocationModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Built on the first call with the application context. Later calls return the same object and
   * ignore their argument. The view-change notifier is set to null during construction and
   * restored afterwards.
   */
  public static LastKnownLocationModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new LastKnownLocationModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * Both fields are set before afterInject, which reads the preferences through context.
   */
  private void init_() {
    silentLocationModel = SilentLocationModel_.getInstance_(context_);
    context = context_;
    afterInject();
  }
}
