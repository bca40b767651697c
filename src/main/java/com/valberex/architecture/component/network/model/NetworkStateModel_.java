/*
 * Singleton subclass of NetworkStateModel that moves work between threads. updateState runs the
 * connectivity and DNS check as a BackgroundExecutor task, and publishResult posts the outcome to
 * the UI thread through UiThreadExecutor before it reaches setData. init_ injects the
 * ConnectivityManager and context and only then calls afterInject, because afterInject's first
 * check reads both.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;
import android.net.ConnectivityManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkStateModel_ extends NetworkStateModel {
  private Context context_;
  private Object rootFragment_;

  private static NetworkStateModel_ instance_;

  private NetworkStateModel_(Context context) {
    context_ = context;
  }

  private NetworkStateModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static NetworkStateModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new NetworkStateModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
    context = context_;
    afterInject();
  }

  @Override
  void publishResult(final boolean result) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // The delay of 0 queues the call on the main thread, so the value reaches setData there
        // instead of on the background thread that computed it.
        NetworkStateModel_.super.publishResult(result);
      }
    }, 0L);
  }

  @Override
  void updateState() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          NetworkStateModel_.super.updateState();
        } catch (Throwable e) {
          // Any Throwable from the check is handed to the default uncaught exception handler
          // instead of being dropped on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
