package com.valberex.architecture.component.insurance.fragment;

import java.util.Date;

/**
 * View side of the insurance screen, driven by InsuranceFragment.
 */
public interface InsuranceFragmentPresenter {
    void showInsuranceStatus(Date startDate, Date endDate);

    void showInsuranceView();

    void showLoading();

    void showNoInsurance();

    void showPairVehicleView();

    void showVehicleInfo(String info);
}
