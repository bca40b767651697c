/*
 * Holds a flag telling whether an insurance purchase request is in flight. It starts false and is
 * set from outside, by VehicleInsuranceModel.buy.
 */
package com.valberex.architecture.component.insurance.model;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleInsuranceBuyingInProgressModel extends SmartModel<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    public void onDataChanged() {
        // Do nothing
    }

    @Override
    protected Boolean clone(Boolean data) {
        // Boolean values are immutable, so the same object serves as the copy.
        return data;
    }

    @Override
    protected void createBindings() {
        // Do nothing
    }
}
