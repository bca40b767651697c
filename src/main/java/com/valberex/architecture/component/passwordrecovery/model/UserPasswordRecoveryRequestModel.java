/*
 * Keeps one password recovery request in persistent storage under a fixed key, turning it to and
 * from JSON with Gson. The base PersistentModel drives loading and saving through these hooks.
 */
package com.valberex.architecture.component.passwordrecovery.model;

import com.valberex.architecture.component.passwordrecovery.domain.UserPasswordRecoveryRequest;
import com.valberex.architecture.component.shared.model.PersistentModel;

public class UserPasswordRecoveryRequestModel extends PersistentModel<UserPasswordRecoveryRequest> {
    private static final String STORAGE_KEY = "com.valberex.userpasswordrecovery.model.UserPasswordRecoveryRequestModel.STORAGE_KEY";

    @Override
    protected UserPasswordRecoveryRequest clone(UserPasswordRecoveryRequest value) {
        // A JSON round trip yields a separate object, so later edits to the returned copy do not
        // reach the stored value.
        return GSON.fromJson(GSON.toJson(value), UserPasswordRecoveryRequest.class);
    }

    @Override
    protected UserPasswordRecoveryRequest parseFromString(String string) {
        return GSON.fromJson(string, UserPasswordRecoveryRequest.class);
    }

    @Override
    protected String parseToString(UserPasswordRecoveryRequest value) {
        return GSON.toJson(value);
    }

    @Override
    protected UserPasswordRecoveryRequest getInitialData() {
        // Null means no recovery request exists until one is set.
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
