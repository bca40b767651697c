/*
 * Holds a Boolean follow flag that starts false, which MapLocationButton reads and sets on click.
 */
package com.valberex.architecture.component.map.model;

import com.valberex.architecture.component.shared.model.Model;

public class FollowLocationModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    /**
     * Boolean values are immutable, so returning the same reference is enough of a copy.
     */
    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
