/*
 * Model that mirrors its value into the default SharedPreferences under a key the subclass
 * provides, using the subclass's string conversions. getDataFromStorage must run first, because it
 * obtains the preferences that setData and clear write to.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PersistentModel<T> extends Model<T> {

    private SharedPreferences sharedPreferences;

    protected PersistentModel() {
        super();
    }

    protected abstract String getStorageKey();

    protected abstract String parseToString(T data);

    protected abstract T parseFromString(String s);

    protected void getDataFromStorage(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String dataString = sharedPreferences.getString(getStorageKey(), null);

        if (dataString == null)
            return;

        T storedData = parseFromString(dataString);
        // Loading goes through setData, so the stored string is written back and listeners are
        // notified if it differs from the current value.
        setData(storedData);
    }

    @Override
    public void setData(T data) {
        // The unfiltered input is saved before the model's equality check, so storage is written
        // even when the value is unchanged. apply performs the write in the background.
        sharedPreferences.edit().putString(getStorageKey(), parseToString(data)).apply();
        super.setData(data);
    }

    @Override
    public void clear() {
        sharedPreferences.edit().remove(getStorageKey()).apply();
        super.clear();
    }
}
