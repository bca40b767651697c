/*
 * Gives out one shared instance of the metadata value model, tied to the application context and
 * created on first request.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleMetadataValueModel_ extends VehicleMetadataValueModel {

	private Context appContext;
	private Object rootFragment;

	private VehicleMetadataValueModel_(Context context) {
		appContext = context;
	}

	private VehicleMetadataValueModel_(Context context, Object rootFragment) {
		appContext = context;
		this.rootFragment = rootFragment;
	}

	public static VehicleMetadataValueModel_ getInstance_(Context context) {
		if (instance == null) {
			// The current notifier is cleared while the instance is built, so nothing registered
			// during construction attaches to a fragment that happens to be initializing. The
			// previous notifier is put back afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new VehicleMetadataValueModel_(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	/**
	 * Left empty: this model has no fields to wire.
	 */
	private void init() {
	}

	private static VehicleMetadataValueModel_ instance;

}
