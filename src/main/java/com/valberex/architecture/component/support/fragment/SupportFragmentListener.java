package com.valberex.architecture.component.support.fragment;

/**
 * Implemented by the host activity of the support screen.
 */
public interface SupportFragmentListener {
    void onPairVehicleClicked();
}
