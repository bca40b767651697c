/*
 * Display operations the registration controller drives: loading state, completion, failure,
 * cancellation and request-error messages, plus the minor-consent dialog.
 */
package com.valberex.architecture.component.user.fragment;

import com.valberex.architecture.component.network.network.RequestError;

public interface UserRegisteringViewPresenter {

    void showRegistrationComplete();

    void notifyRegisteringFailed(RequestError requestError, String errorMessage);

    void notifyRequestError(RequestError requestError, String errorMessage);

    void notifyRegisteringCanceled();

    void showLoading();

    void hideLoading();

    void showMinorDialog();
}
