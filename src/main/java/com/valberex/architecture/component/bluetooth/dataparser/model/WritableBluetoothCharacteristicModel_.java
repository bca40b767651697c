/*
 * Creates and caches the single writable-characteristic model instance against the application
 * context. Later calls to getInstance_ return the cached object, whatever context they pass.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WritableBluetoothCharacteristicModel_ extends WritableBluetoothCharacteristicModel {

	private Context appContext;
	private Object rootFragment;

	private WritableBluetoothCharacteristicModel_(Context context) {
		appContext = context;
	}

	private WritableBluetoothCharacteristicModel_(Context context, Object rootFragment) {
		appContext = context;
		this.rootFragment = rootFragment;
	}

	public static WritableBluetoothCharacteristicModel_ getInstance_(Context context) {
		if (instance == null) {
			// The active notifier is swapped for null so the model is not picked up by a fragment
			// that is currently being created. The original notifier is put back right after init.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new WritableBluetoothCharacteristicModel_(context.getApplicationContext());
			instance.init();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	/**
	 * There are no dependencies to assign, so nothing happens here.
	 */
	private void init() {
	}

	private static WritableBluetoothCharacteristicModel_ instance;

}
