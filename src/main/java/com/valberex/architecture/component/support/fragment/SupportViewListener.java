package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.support.domain.Faq;

/**
 * Callbacks from the support view to its controller.
 */
public interface SupportViewListener {
    void onContactSupportClicked();

    void onFaqSelected(Faq faq);

    void onGroupSelected(String groupName);

    void onPairVehicleClicked();
}
