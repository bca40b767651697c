/*
 * Persists the user's vehicle as JSON under its own storage key, separate from the user record,
 * with no vehicle at the start.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;

public class UserVehicleModel extends PersistentModel<UserVehicle> {

    private static final String STORAGE_KEY
            = "com.valberex.userrepository.model.UserVehicleModel.STORAGE_KEY";

    @Override
    protected UserVehicle parseFromString(String json) {
        return GSON.fromJson(json, UserVehicle.class);
    }

    @Override
    protected String parseToString(UserVehicle data) {
        return GSON.toJson(data);
    }

    @Override
    protected UserVehicle clone(UserVehicle data) {
        // Copies by a GSON round trip, so the copy shares no objects with the held vehicle.
        return GSON.fromJson(GSON.toJson(data), UserVehicle.class);
    }

    @Override
    protected UserVehicle getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
