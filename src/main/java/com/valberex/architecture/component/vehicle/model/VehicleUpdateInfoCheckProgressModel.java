/*
 * Boolean model that starts at false, sets up no bindings and does nothing when its data changes;
 * clone wraps the value in a new Boolean object.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.SmartModel;

public class VehicleUpdateInfoCheckProgressModel extends SmartModel<Boolean>{
    @Override
    protected void createBindings() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean model) {
        return new Boolean(model);
    }
}
