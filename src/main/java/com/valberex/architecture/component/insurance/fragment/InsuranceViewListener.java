package com.valberex.architecture.component.insurance.fragment;

/**
 * Callbacks from the insurance view to its controller.
 */
public interface InsuranceViewListener {
    void onCheckItOutClicked();

    void onContactSupportClicked();

    void onMakeClaimClicked();

    void onPairVehicleClicked();

    void onProlongInsuranceClicked();

    /**
     * @return True if the up press is handled, false otherwise.
     */
    boolean onUpClicked();
}
