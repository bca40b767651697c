/*
 * Supplies the single shared reconnect helper. getInstance_ creates it once on the application
 * context, and init_ fills its binder and the two Bluetooth state models. bind must still be
 * called with an activity before the helper reacts.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReconnectNotificationHelper_ extends ReconnectNotificationHelper {
  private Context context_;
  /**
   * Stays null here, because the singleton is built with the one-argument constructor, so the
   * binder is fetched without a fragment.
   */
  private Object rootFragment_;
  private static ReconnectNotificationHelper_ instance_;

  private ReconnectNotificationHelper_(Context context) {
    context_ = context;
  }

  private ReconnectNotificationHelper_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static ReconnectNotificationHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      // The caller's view notifier is set aside while building and restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ReconnectNotificationHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
    bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(context_);
    bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(context_);
  }
}
