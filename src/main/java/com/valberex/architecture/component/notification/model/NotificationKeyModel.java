/*
 * Keeps the device's Firebase messaging token in a singleton model backed by the default shared
 * preferences, so the last stored token survives restarts. After injection it reloads any saved
 * token, each setData writes the value to preferences before handing it to the base model, and
 * getInitialData asks Firebase for the current token.
 */
package com.valberex.architecture.component.notification.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valberex.architecture.component.shared.model.SmartModel;
import com.google.firebase.iid.FirebaseInstanceId;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class NotificationKeyModel extends SmartModel<String> {

	private static final String STORAGE_KEY = "com.valberex.notification.model.NotificationKeyModel.STORAGE_KEY";

	@RootContext
	Context context;

	private SharedPreferences sharedPreferences;

	@AfterInject
	@Override
	protected void afterInject () {
		super.afterInject();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A null read means nothing was stored yet, so setData is skipped rather than writing null
		// back.
		String newKey = sharedPreferences.getString(STORAGE_KEY, null);
		if (newKey != null) {
			setData(newKey);
		}
	}

	@Override
	public void setData(String newKey) {
		// apply() writes to disk asynchronously, so the in-memory value set next is visible before
		// the write finishes.
		sharedPreferences.edit().putString(STORAGE_KEY, newKey).apply();
		super.setData(newKey);
	}

	@Override
	protected void createBindings() {
	}

	@Override
	protected String getInitialData() {
		return FirebaseInstanceId.getInstance().getToken();
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	protected String clone(String base) {
		// Strings are immutable, so returning the same reference serves as a copy.
		return base;
	}
}
