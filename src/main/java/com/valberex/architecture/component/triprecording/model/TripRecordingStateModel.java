/*
 * Boolean model whose initial value is false; clone returns the same object, since Boolean is
 * immutable.
 */
package com.valberex.architecture.component.triprecording.model;

import com.valberex.architecture.component.shared.model.Model;

public class TripRecordingStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
