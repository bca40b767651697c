/*
 * Provides one shared UserLanguageModel and loads its saved value from storage the first time it
 * is created.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLanguageModel_
		extends UserLanguageModel {
	
	private Context context_;
	private Object rootFragment_;
	
	private UserLanguageModel_(Context context) {
		super();
		context_ = context;
	}
	
	private UserLanguageModel_(Context context, Object rootFragment) {
		super();
		context_ = context;
		rootFragment_ = rootFragment;
	}
	
	public static UserLanguageModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// Detach the current view notifier while the singleton is built
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Uses the application context, which the storage read in init_ also receives.
			instance_ = new UserLanguageModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}
	
	private static UserLanguageModel_ instance_;
	
	private void init_() {
		// Runs once, during first construction, so the stored language is read before any caller
		// receives the instance; later calls skip it.
		getDataFromStorage(context_);
	}
	
}
