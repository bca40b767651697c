/*
 * Supplies a single FriendsModel for the whole process, created on first request from the
 * application context rather than the caller's context.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsModel_
  extends FriendsModel
{

  private Context context_;
  private Object rootFragment_;

  private FriendsModel_(Context context) {
    context_ = context;
  }

  private FriendsModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  /**
   * The instance is created once; any Context given on later calls is never used.
   */
  public static FriendsModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current notifier is replaced with null while the instance is built and init_ runs,
      // then put back.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new FriendsModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static FriendsModel_ instance_;

  private void init_() {
  }

}
