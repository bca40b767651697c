package com.valberex.architecture.component.insurance.fragment.purchasing;

import com.everypay.sdk.model.Card;

/**
 * Callbacks from the insurance purchase view to its controller.
 */
public interface InsurancePurchasingViewListener {
    /**
     * position is the package's index in the list given to showPackages.
     */
    void onPaymentPackageSelected(int position);

    void onPackageChosen();

    void onDetailsFilled();

    /**
     * The card has passed validation and deviceInfo comes from the payment SDK's device collector.
     */
    void onInfoCompleted(Card card, String deviceInfo);

    void onPurchaseConfirmationClicked();
}
