/*
 * Holds the insurance package currently selected for the vehicle, fed from VehicleInsuranceModel,
 * which createBindings binds to this model. It starts empty. It fills in a default package the
 * first time insurance data with at least one package is available, and keeps that choice on later
 * changes.
 */
package com.valberex.architecture.component.insurance.model;

import com.valberex.architecture.component.insurance.domain.VehicleInsurancePackage;
import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SelectedInsurancePackageModel extends SmartModel<VehicleInsurancePackage> {

    @Bean
    VehicleInsuranceModel vehicleInsuranceModel;

    @Override
    public void onDataChanged() {
        // Preselect the second package when there is more than one, otherwise the first
        if (!isDataAvailable() && vehicleInsuranceModel.isDataAvailable()
                && vehicleInsuranceModel.getData().getAvailablePackages().size() > 0) {
            // Example: with three packages the index is 1, and with one package it is 0. An
            // existing selection is not overwritten here, because of the isDataAvailable check
            // above.
            setData(vehicleInsuranceModel.getData().getAvailablePackages().get(vehicleInsuranceModel.getData().getAvailablePackages().size() <= 1 ? 0 : 1));
        }
    }

    @Override
    protected void createBindings() {
        bind(this, vehicleInsuranceModel);
    }

    @Override
    protected VehicleInsurancePackage clone(VehicleInsurancePackage data) {
        // Copies through a JSON round trip, so the result shares no objects with the argument.
        return GSON.fromJson(GSON.toJson(data), VehicleInsurancePackage.class);
    }

    @Override
    protected VehicleInsurancePackage getInitialData() {
        return null;
    }
}
