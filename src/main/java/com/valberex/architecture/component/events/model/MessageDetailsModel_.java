/*
 * Provides one shared MessageDetailsModel, created lazily on first access and kept for the rest of
 * the process with the application context.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailsModel_
  extends MessageDetailsModel
{

  private Context context_;
  private Object rootFragment_;

  private MessageDetailsModel_(Context context) {
    context_ = context;
  }

  private MessageDetailsModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * Calling with an activity still stores only its application context, so the activity itself is
   * not kept by the singleton.
   */
  public static MessageDetailsModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // Construction runs with no view-change notifier installed; the earlier one is restored
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new MessageDetailsModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static MessageDetailsModel_ instance_;

  private void init_() {
  }

}
