/*
 * Lazily creates one parser component bound to the application context and caches it in a static
 * field, so every later getInstance_ call returns that same object. The new instance is wired in
 * init, which sets its topic handler, model listener binder and context and then calls
 * afterInject. While this happens, the current view-change notifier is cleared, so construction
 * never attaches the instance to a view.
 */
package com.valberex.architecture.component.bluetooth.dataparser;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserVehicleDataParserComponent_ extends ValberexUserVehicleDataParserComponent {

	private Context appContext;
	private Object rootFragment;

	private ValberexUserVehicleDataParserComponent_(Context context) {
		appContext = context;
	}

	private ValberexUserVehicleDataParserComponent_(Context context, Object rootFragment) {
		appContext = context;
		this.rootFragment = rootFragment;
	}

	public static ValberexUserVehicleDataParserComponent_ getInstance_(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The application context is used instead of the caller's context, so the cached
			// instance never holds on to an activity.
			instance = new ValberexUserVehicleDataParserComponent_(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init() {
		topicHandler = TopicHandlerImpl_.getInstance_(appContext);
		// rootFragment is still null at this point, because the one-argument constructor is the
		// only one used on this path.
		modelListenerBinder = ModelListenerBinderImpl_.getInstance_(appContext, rootFragment);
		context = appContext;
		afterInject();
	}

	private static ValberexUserVehicleDataParserComponent_ instance;

}
