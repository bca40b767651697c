/*
 * Persists the user's chosen language as a plain string under a fixed storage key, and holds no
 * value until one is set.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;

public class UserLanguageModel extends PersistentModel<String> {

    private static final String STORAGE_KEY
            = "com.valberex.usersettings.model.UserLanguageModel.STORAGE_KEY";

    @Override
    protected String parseFromString(String json) {
        // The stored text is the value itself, so reading and writing need no conversion.
        return json;
    }

    @Override
    protected String parseToString(String data) {
        return data;
    }

    @Override
    protected String clone(String data) {
        return data;
    }

    @Override
    protected String getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
