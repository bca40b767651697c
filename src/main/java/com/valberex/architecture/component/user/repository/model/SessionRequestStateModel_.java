/*
 * Supplies the single SessionRequestStateModel, created lazily on the first call with the
 * application context.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionRequestStateModel_
		extends SessionRequestStateModel {
	
	private Context context_;
	private Object rootFragment_;
	
	private SessionRequestStateModel_(Context context) {
		super();
		context_ = context;
	}
	
	private SessionRequestStateModel_(Context context, Object rootFragment) {
		super();
		context_ = context;
		rootFragment_ = rootFragment;
	}
	
	public static SessionRequestStateModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// Detach the current view notifier while the singleton is built
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The caller's context is reduced to the application context before it is stored.
			instance_ = new SessionRequestStateModel_(context.getApplicationContext());
			instance_.init_();
			// Puts back whichever notifier was active, so any view injection in progress carries
			// on with its own notifier.
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}
	
	private static SessionRequestStateModel_ instance_;
	
	/**
	 * Has nothing to assign, since this model uses no context.
	 */
	private void init_() {
	}
	
}
