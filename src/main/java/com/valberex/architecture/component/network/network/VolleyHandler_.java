/*
 * Supplies one shared VolleyHandler, created with the application context on the first
 * getInstance_ call. UserApiContextModel_ and every other caller receive that same instance.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolleyHandler_ extends VolleyHandler {
  private Context context_;
  private Object rootFragment_;

  private static VolleyHandler_ instance_;

  private VolleyHandler_(Context context) {
    context_ = context;
  }

  private VolleyHandler_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static VolleyHandler_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new VolleyHandler_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    // Only cacheStorage and context are set here; unlike the model subclasses, no afterInject step
    // follows.
    cacheStorage = CacheStorage_.getInstance_(context_);
    context = context_;
  }
}
