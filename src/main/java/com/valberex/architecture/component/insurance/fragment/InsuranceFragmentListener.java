package com.valberex.architecture.component.insurance.fragment;

/**
 * Implemented by the host activity of the insurance screen.
 */
public interface InsuranceFragmentListener {
    void onPairVehicleClicked();
}
