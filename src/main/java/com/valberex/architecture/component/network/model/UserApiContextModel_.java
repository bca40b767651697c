/*
 * Singleton subclass that wires UserApiContextModel to the shared network state, api key and
 * Volley handler instances. It is created with the application context on the first getInstance_
 * call and reused on every later call.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;

import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserApiContextModel_ extends UserApiContextModel {
  private Context context_;
  private Object rootFragment_;

  private static UserApiContextModel_ instance_;

  private UserApiContextModel_(Context context) {
    context_ = context;
  }

  private UserApiContextModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static UserApiContextModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new UserApiContextModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    networkStateModel = NetworkStateModel_.getInstance_(context_);
    apiKeyModel = ApiKeyModel_.getInstance_(context_);
    volleyHandler = VolleyHandler_.getInstance_(context_);
    context = context_;
    // afterInject comes last because it reads context to open the default SharedPreferences;
    // called any earlier, context would still be null.
    afterInject();
  }
}
