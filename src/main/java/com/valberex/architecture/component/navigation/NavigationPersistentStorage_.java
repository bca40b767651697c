/*
 * Typed access to the address search history kept in the app's default shared preferences.
 * addressSearchHistory reads the stored string, and edit returns an editor whose field of the same
 * name writes it. Both go through the one key constant.
 */
package com.valberex.architecture.component.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class NavigationPersistentStorage_
extends SharedPreferencesHelper
{

    /**
     * JSON list of searched addresses with their search counts. Empty until the first search.
     */
    private static final String ADDRESS_SEARCH_HISTORY_ = "addressSearchHistory";

    public NavigationPersistentStorage_(Context context) {
        // Uses the default preferences file, so this key shares its namespace with every other
        // default preference of the app.
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public NavigationPersistentStorageEditor_ edit() {
        return new NavigationPersistentStorageEditor_(getSharedPreferences());
    }

    public StringPrefField addressSearchHistory() {
        // The empty default means a read before any write returns an empty string, not null, so
        // readers must treat it as no history.
        return stringField(ADDRESS_SEARCH_HISTORY_, "");
    }

    public static final class NavigationPersistentStorageEditor_
    extends EditorHelper<NavigationPersistentStorageEditor_>
    {


        /**
         * Package-private, so code outside this package gets an editor only through edit().
         */
        NavigationPersistentStorageEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<NavigationPersistentStorageEditor_> addressSearchHistory() {
            // Uses the same key constant as the getter, so reads and writes always address one
            // entry.
            return stringField(ADDRESS_SEARCH_HISTORY_);
        }

    }

}
