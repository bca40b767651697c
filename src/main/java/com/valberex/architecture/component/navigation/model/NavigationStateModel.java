/*
 * Holds whether navigation is active; it starts false. Boxed Booleans are immutable, so clone
 * returns its argument.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class NavigationStateModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean original) {
        return original;
    }
}
