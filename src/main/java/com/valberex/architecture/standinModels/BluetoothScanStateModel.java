/*
 * Holds a Boolean flag that starts as false; it adds no bindings or change handling, and clone
 * returns the same immutable Boolean.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class BluetoothScanStateModel extends SmartModel<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data; // immutable
    }

}
