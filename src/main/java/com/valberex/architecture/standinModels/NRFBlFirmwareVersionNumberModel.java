/*
 * Holds an Integer that is null until a value is set; clone hands back the same object since
 * Integer is immutable, and both hooks are empty.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class NRFBlFirmwareVersionNumberModel extends SmartModel<Integer> {


    @Override
    protected Integer clone(Integer data) {
        return data;
    }

    @Override
    protected void createBindings() {
    }

    @Override
    protected Integer getInitialData() {
        return null;
    }

    @Override
    public void onDataChanged() {
    }
}
