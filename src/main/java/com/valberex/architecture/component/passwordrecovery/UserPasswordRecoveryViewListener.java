package com.valberex.architecture.component.passwordrecovery;

/**
 * Callbacks from the password recovery view to its controller.
 */
public interface UserPasswordRecoveryViewListener {

    void onSendPinClicked(String email);

    void onSubmitPinClicked(String pin);

    void onResetPasswordClicked(String newPassword);

    void onContinueClicked();

    void onCancelClicked();
}
