package com.valberex.architecture.component.shared;

import com.valberex.architecture.component.shared.model.Model;

/**
 * Holds a single debug flag that starts as false.
 */
public class DebugStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    /**
     * Boolean is immutable, so returning the same instance is as good as a copy.
     */
    @Override
    protected Boolean clone(Boolean object) {
        return object;
    }
}
