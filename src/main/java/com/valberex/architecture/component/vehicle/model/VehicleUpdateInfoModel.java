/*
 * Boolean model that starts at false, sets up no bindings and does nothing on change; clone
 * returns the same instance, which suffices for an immutable Boolean.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.SmartModel;

public class VehicleUpdateInfoModel extends SmartModel<Boolean>{
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean model) {
        return model;
    }

    @Override
    protected void createBindings() {

    }

    @Override
    public void onDataChanged() {

    }

}
