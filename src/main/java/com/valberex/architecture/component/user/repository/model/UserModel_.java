/*
 * Builds the single UserModel on first use with the application context and restores the saved
 * user into it.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserModel_
		extends UserModel {
	
	private Context context_;
	private Object rootFragment_;
	
	private UserModel_(Context context) {
		super();
		context_ = context;
	}
	
	private UserModel_(Context context, Object rootFragment) {
		super();
		context_ = context;
		rootFragment_ = rootFragment;
	}
	
	public static UserModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// Detach the current view notifier while the singleton is built
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new UserModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}
	
	private static UserModel_ instance_;
	
	private void init_() {
		// Because this runs inside the null check in getInstance_, storage is read only when the
		// instance is first built.
		getDataFromStorage(context_);
	}
	
}
