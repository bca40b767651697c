/*
 * Persists the user's login credentials as JSON under a fixed storage key and starts with none.
 * GSON is used both for storage and for copying.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.UserLoginCredentials;

public class UserLoginCredentialsModel extends PersistentModel<UserLoginCredentials> {

    private static final String STORAGE_KEY
            = "com.valberex.userrepository.model.UserLoginCredentialsModel.STORAGE_KEY";

    @Override
    protected UserLoginCredentials clone(UserLoginCredentials data) {
        // Serializing and then parsing back gives a separate object graph. A null input becomes
        // the JSON text null and comes back as null.
        return GSON.fromJson(GSON.toJson(data), UserLoginCredentials.class);
    }

    @Override
    protected UserLoginCredentials parseFromString(String s) {
        return GSON.fromJson(s, UserLoginCredentials.class);
    }

    @Override
    protected String parseToString(UserLoginCredentials data) {
        return GSON.toJson(data);
    }

    @Override
    protected UserLoginCredentials getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
