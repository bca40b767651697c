/*
 * Supplies the single shared LocationModel instance, wired to the shared LocationClient.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import com.valberex.architecture.component.location.LocationClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationModel_
        extends LocationModel {
  private static LocationModel_ instance_;
  private Context context_;
  private Object rootFragment_;

  private LocationModel_(Context context) {
    context_ = context;
  }

  private LocationModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Created once, on the first call, from the application context. Later calls return it and
   * ignore their context. The view-change notifier is cleared during setup and restored
   * afterwards.
   */
  public static LocationModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new LocationModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * The client is assigned before afterInject runs.
   */
  private void init_() {
    locationClient = LocationClient_.getInstance_(context_);
    afterInject();
  }
}
