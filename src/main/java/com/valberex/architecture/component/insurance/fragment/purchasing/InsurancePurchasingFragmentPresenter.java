package com.valberex.architecture.component.insurance.fragment.purchasing;

import com.valberex.architecture.component.insurance.domain.VehicleInsurancePackage;

import java.util.List;

/**
 * View side of the insurance purchase, driven by InsurancePurchasingFragment. The flow has three
 * pages: packages, buyer details and card form.
 */
public interface InsurancePurchasingFragmentPresenter {
    void showPackageView();

    void showDetailsForm();

    void showCardDetailsForm();

    void showPackages(List<VehicleInsurancePackage> vehicleInsurancePackageList, VehicleInsurancePackage selectedPackage);

    void showVehicleInfo(String vehicleName, String bluetoothId);

    void showUserInfo(String name, String email);

    void showPayNowButtonAfterDetailsForm(VehicleInsurancePackage selectedPackage);

    void showPaymentDetailsButtonAfterDetailsForm();

    void notifyPaymentError(String errorMessage);

    void showBuyingProgress();

    void hideBuyingProgress();

    void showBuyingSuccessDialog();
}
