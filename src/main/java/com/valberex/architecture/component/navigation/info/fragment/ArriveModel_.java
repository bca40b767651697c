/*
 * Supplies one process-wide ArriveModel, created lazily on the first request and then initialised
 * through afterInject. Every later call returns that same object.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArriveModel_
extends ArriveModel
{

	private static ArriveModel_ instance_;

	private Context context_;
	private Object rootFragment_;

	private ArriveModel_(Context context) {
		context_ = context;
	}

	private ArriveModel_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static ArriveModel_ getInstance_(Context context) {
		if (instance_ == null) {
			// Clears the global view-change notifier while the instance is built and restores the
			// previous one afterwards, so setting up this shared model does not tie it to whatever
			// component is being created at the time.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Using the application context means this long-lived object keeps no reference to the
			// calling activity.
			instance_ = new ArriveModel_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		afterInject();
	}
}
