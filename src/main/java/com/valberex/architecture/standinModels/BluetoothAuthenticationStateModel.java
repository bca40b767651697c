/*
 * Holds one Boolean flag that starts as false; clone returns the same object because Boolean
 * values are immutable.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.Model;

public class BluetoothAuthenticationStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data; //immutable
    }
}
