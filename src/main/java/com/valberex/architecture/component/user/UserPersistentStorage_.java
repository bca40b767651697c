/*
 * Gives typed access to three string entries in the application's default SharedPreferences, using
 * AndroidAnnotations helper classes. The reader methods return fields with a default passed in.
 * edit() returns an editor whose methods of the same names write to the same keys. The reader and
 * the editor stay in step only because both use the private key constants.
 */
package com.valberex.architecture.component.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPersistentStorage_
extends SharedPreferencesHelper
{

    /**
     * These keys are shared by the reader fields and the editor fields. Renaming one leaves values
     * already stored under the old key unread.
     */
    private static final String USERNAME_ = "username";
    private static final String PASSWORD_ = "password";
    private static final String STRAVA_CODE_ = "stravaCode";

    public UserPersistentStorage_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call wraps the same SharedPreferences in a new editor. Changes are written only when
     * that editor's apply is called.
     */
    public UserPersistentStorageEditor_ edit() {
        return new UserPersistentStorageEditor_(getSharedPreferences());
    }

    public StringPrefField username() {
        return stringField(USERNAME_, "");
    }

    public StringPrefField password() {
        return stringField(PASSWORD_, "");
    }

    public StringPrefField stravaCode() {
        return stringField(STRAVA_CODE_, "");
    }

    /**
     * The generic self-type lets each field setter return this editor, so several writes can be
     * chained before one apply.
     */
    public static final class UserPersistentStorageEditor_
    extends EditorHelper<UserPersistentStorageEditor_>
    {


        UserPersistentStorageEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<UserPersistentStorageEditor_> username() {
            return stringField(USERNAME_);
        }

        public StringPrefEditorField<UserPersistentStorageEditor_> password() {
            return stringField(PASSWORD_);
        }

        public StringPrefEditorField<UserPersistentStorageEditor_> stravaCode() {
            return stringField(STRAVA_CODE_);
        }

    }

}
