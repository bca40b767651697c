/*
 * Persists the user's chosen UnitSet as JSON under a fixed storage key, supplying the parent
 * PersistentModel with a default value, conversion to and from JSON, and a copy made by a JSON
 * round trip.
 */
package com.valberex.architecture.component.settings.model;

import com.valberex.architecture.component.shared.model.PersistentModel;

@SuppressWarnings("squid:S1610")
public class UserUnitsModel extends PersistentModel<UnitSet> {

    // global settings key for shared prefs
    private static final String STORAGE_KEY = "com.valberex.usersettings.model.UserUnitsModel.STPRAGE_KEY";

    @Override
    protected UnitSet getInitialData() {
        return new UnitSet();
    }

    @Override
    protected UnitSet parseFromString(String modelString) {

        // Any failure while parsing yields a fresh default UnitSet, so unreadable stored text
        // falls back to defaults instead of throwing.
        try {
            return GSON.fromJson(modelString, UnitSet.class);
        } catch (Exception exception) {
            return new UnitSet();
        }
    }

    @Override
    protected String parseToString(UnitSet data) {

        return GSON.toJson(data);
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }

    @Override
    protected UnitSet clone(UnitSet object) {
        return GSON.fromJson(GSON.toJson(object), UnitSet.class);
    }
}
