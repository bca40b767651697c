/*
 * Lazily creates the one UserLoginCredentialsModel for the app and fills it from stored data
 * before handing it out.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLoginCredentialsModel_
		extends UserLoginCredentialsModel {
	
	private Context context_;
	private Object rootFragment_;
	
	private UserLoginCredentialsModel_(Context context) {
		super();
		context_ = context;
	}
	
	private UserLoginCredentialsModel_(Context context, Object rootFragment) {
		super();
		context_ = context;
		rootFragment_ = rootFragment;
	}
	
	public static UserLoginCredentialsModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// Detach the current view notifier while the singleton is built
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Stores the application context so this long-lived model holds no activity.
			instance_ = new UserLoginCredentialsModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}
	
	private static UserLoginCredentialsModel_ instance_;
	
	private void init_() {
		// Reads saved credentials with the same context the object was built with, so the first
		// caller already sees any stored login.
		getDataFromStorage(context_);
	}
	
}
