/*
 * Loads the insurance of the user's current vehicle and carries out the purchase of an insurance
 * package. When the bound UserVehicleModel changes, onDataChanged either fetches the vehicle's
 * insurance link with a GET or clears the data. buy finds the chosen package's buy link, raises
 * the flag in VehicleInsuranceBuyingInProgressModel and posts the purchase. On success it stores
 * the response before calling the listener.
 */
package com.valberex.architecture.component.insurance.model;

import com.valberex.architecture.component.insurance.domain.VehicleInsurance;
import com.valberex.architecture.component.insurance.domain.VehicleInsurancePackage;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.google.gson.JsonObject;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleInsuranceModel extends SmartModel<VehicleInsurance> {

    @Bean
    UserVehicleModel userVehicleModel;

    @Bean
    VehicleInsuranceBuyingInProgressModel vehicleInsuranceBuyingInProgressModel;

    @Bean
    VolleyHandler volleyHandler;

    @Bean
    HeaderHelper headerHelper;

    @Override
    public void onDataChanged() {
        // Fetches only when a vehicle is loaded and advertises an insurance link. Without a
        // vehicle, or without that link, the stored insurance is cleared.
        if (userVehicleModel.isDataAvailable() && userVehicleModel.getData().hasLink("insurance")) {
            doInsuranceRequest();
        } else {
            setData(null);
        }
    }

    @Override
    protected void createBindings() {
        bind(this, userVehicleModel);
    }

    private void doInsuranceRequest() {
        // On a failed request the insurance is cleared to null.
        volleyHandler.getRequestQueue().add(new GetRequest<>(userVehicleModel.getData().getLink("insurance"), VehicleInsurance.class, headerHelper.getHeaders(), this::setData, (error, status) -> {
            // The previous vehicle's insurance must not remain stored
            setData(null);
        }));
    }

    @Override
    protected VehicleInsurance clone(VehicleInsurance data) {
        // Deep copy through a JSON round trip, so callers never share mutable package lists with
        // the stored value.
        return GSON.fromJson(GSON.toJson(data), VehicleInsurance.class);
    }

    /**
     * Initiates the buy request for the given package id
     *
     * @param packageId id of the package to buy
     * @param ccToken   credit card token, sent only when not null
     */
    public void buy(long packageId, String ccToken, BuyListener buyListener) {
        // Requires loaded insurance data, since getData() is iterated directly. buyLink stays null
        // when no available package has the given id.
        String buyLink = null;
        for (VehicleInsurancePackage vehicleInsurancePackage : getData().getAvailablePackages()) {
            if (vehicleInsurancePackage.getId() == packageId) {
                buyLink = vehicleInsurancePackage.getLink("buy");
                break;
            }
        }

        JsonObject payload = new JsonObject();
        // With a null token the payload is sent as the empty JSON object {}.
        if (ccToken != null) payload.addProperty("ccToken", ccToken);
        // The flag is raised before the request is queued and lowered in both callbacks, so it
        // spans the whole time the purchase is in flight.
        vehicleInsuranceBuyingInProgressModel.setData(true);
        volleyHandler.getRequestQueue().add(new PostRequest<>(buyLink, payload, VehicleInsurance.class, headerHelper.getHeaders(), response -> {
            setData(response);
            vehicleInsuranceBuyingInProgressModel.setData(false);
            buyListener.onSuccess();
        }, (error, status) -> vehicleInsuranceBuyingInProgressModel.setData(false)));
    }

    @Override
    protected VehicleInsurance getInitialData() {
        return null;
    }

    public interface BuyListener {
        void onSuccess();
    }
}
