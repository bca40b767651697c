/*
 * Supplies the single shared LocationServicesStateModel instance and gives it the application
 * context.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationServicesStateModel_
        extends LocationServicesStateModel {
  private static LocationServicesStateModel_ instance_;
  private Context context_;
  private Object rootFragment_;

  private LocationServicesStateModel_(Context context) {
    context_ = context;
  }

  private LocationServicesStateModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Built on the first call with the application context, which the receiver registration then
   * uses. Later calls return the same object. The view-change notifier is swapped for null during
   * setup and restored afterwards.
   */
  public static LocationServicesStateModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new LocationServicesStateModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * context is set first, because afterInject registers the receiver and reads settings through
   * it.
   */
  private void init_() {
    context = context_;
    afterInject();
  }
}
