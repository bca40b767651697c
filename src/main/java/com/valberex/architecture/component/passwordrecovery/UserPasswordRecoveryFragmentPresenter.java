package com.valberex.architecture.component.passwordrecovery;

import com.valberex.architecture.component.network.network.RequestError;

/**
 * View-side operations the password recovery controller drives, one per step.
 */
public interface UserPasswordRecoveryFragmentPresenter {

    void showEmailEntry();

    void showPinEntryForm(String email);

    void showNewPasswordForm();

    void showSuccess();

    void showLoading();

    void hideLoading();

    void notifyRequestFailed(RequestError requestError);
}
