/*
 * Holds a Boolean flag that starts true and that MapLocationButton sets to true when it is tapped
 * before a location is available.
 */
package com.valberex.architecture.component.map.model;

import com.valberex.architecture.component.shared.model.Model;

public class UserWaitingLocationModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return true;
    }

    /**
     * Boolean values are immutable, so handing back the same reference serves as the copy.
     */
    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
