/*
 * Holds an Integer that starts as null until a value is set; clone returns the same object because
 * Integer is immutable, and both hooks are empty.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class ModuleTypeNumberModel extends SmartModel<Integer> {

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
