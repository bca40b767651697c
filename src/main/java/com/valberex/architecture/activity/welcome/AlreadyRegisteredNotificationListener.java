/*
 * Declares the callback a screen uses to ask its host to warn the user that the given registration
 * parameters match an existing account.
 */
package com.valberex.architecture.activity.welcome;

import com.valberex.architecture.component.user.fragment.RegisterParams;

public interface AlreadyRegisteredNotificationListener {
  void showAlreadyRegisteredNotification(RegisterParams registerParams);
}
