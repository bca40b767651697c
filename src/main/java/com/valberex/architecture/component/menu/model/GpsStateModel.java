/*
 * Holds a single Boolean GPS flag as a Model, starting at false; clone returns the same object
 * because Boolean is immutable.
 */
package com.valberex.architecture.component.menu.model;

import com.valberex.architecture.component.shared.model.Model;

public class GpsStateModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean original) {
        return original;
    }
}
