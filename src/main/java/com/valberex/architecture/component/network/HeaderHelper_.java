/*
 * Gives HeaderHelper a single lazily created instance whose api key, language and session models
 * come from their own shared instances. getInstance_ builds it once, clearing the
 * OnViewChangedNotifier while init_ runs and restoring the previous notifier afterwards. Later
 * calls return the same object whatever context they pass.
 */
package com.valberex.architecture.component.network;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ApiKeyModel_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderHelper_ extends HeaderHelper {
  private Context context_;
  private Object rootFragment_;

  private static HeaderHelper_ instance_;

  private HeaderHelper_(Context context) {
    context_ = context;
  }

  private HeaderHelper_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static HeaderHelper_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is stored rather than the caller's context, so the long-lived
      // singleton does not keep an Activity alive.
      instance_ = new HeaderHelper_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    apiKeyModel = ApiKeyModel_.getInstance_(context_);
    userLanguageModel = UserLanguageModel_.getInstance_(context_);
    sessionModel = SessionModel_.getInstance_(context_);
  }
}
