/*
 * Creates one shared CacheStorage on the first getInstance_ call, using the application context,
 * and returns that same instance on every later call.
 */
package com.valberex.architecture.component.network.network;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheStorage_ extends CacheStorage {
  private Context context_;
  private Object rootFragment_;

  private static CacheStorage_ instance_;

  private CacheStorage_(Context context) {
    context_ = context;
  }

  private CacheStorage_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static CacheStorage_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CacheStorage_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    // The disk cache is built and initialized here, before getInstance_ returns, so the first
    // caller receives an initialized cache.
    init(context_);
  }
}
