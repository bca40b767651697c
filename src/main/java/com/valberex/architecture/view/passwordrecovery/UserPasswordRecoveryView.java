/*
 * Drives a four-step password recovery form held in one ViewFlipper: email entry, PIN entry, new
 * password and success. Field and button handlers check the input locally and either show an
 * inline error or hand the valid value to the listener. The presenter then moves the flipper
 * forward with showPinEntryForm, showNewPasswordForm and showSuccess, and toggles the progress
 * flipper around requests. The flow indicator tracks steps 0 to 2 and is left unchanged on the
 * success page.
 */
package com.valberex.architecture.view.passwordrecovery;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryFragmentPresenter;
import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryViewListener;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.FlowIndicator;

public class UserPasswordRecoveryView extends BaseView implements UserPasswordRecoveryFragmentPresenter {

	/**
	 * Child positions within vfContent; they must match the order of that flipper's children in
	 * the layout.
	 */
	private static final int CONTENT_VIEW_FLIPPER_INDEX_EMAIL_ENTRY = 0;
	private static final int CONTENT_VIEW_FLIPPER_INDEX_PIN_ENTRY = 1;
	private static final int CONTENT_VIEW_FLIPPER_INDEX_PASSWORD_ENTRY = 2;
	private static final int CONTENT_VIEW_FLIPPER_INDEX_SUCCESS = 3;

	ViewFlipper vfContent;
	ViewFlipper vfProgress;
	EditText etEmail;
	FlowIndicator flowIndicator;
	EditText etPassword;
	EditText etPasswordConfirmation;
	TextView tvEnterPinDescription;
	EditText etPin;

	private final UserPasswordRecoveryViewListener listener;

	public UserPasswordRecoveryView(Context context, UserPasswordRecoveryViewListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Pressing Done in the confirmation field runs the same checks as the reset button.
	 */
	void etPasswordConfirmation(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			bResetPasswordClicked();
		}
	}

	/**
	 * Done on the PIN field submits the PIN text without any local check and then hides the
	 * keyboard.
	 */
	void etPin(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			listener.onSubmitPinClicked(etPin.getText().toString());
			Utils.hideKeyboard(getContext(), etPin);
		}
	}

	/**
	 * Next on the password field moves focus to the confirmation field only when
	 * Utils.isPasswordValid accepts the text. Otherwise focus stays where it is and the password
	 * field shows the error.
	 */
	void etPassword(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (Utils.isPasswordValid(etPassword.getText().toString())) {
				etPasswordConfirmation.requestFocus();
			} else {
				setPasswordError();
			}
		}
	}

	void etEmail(int actionId) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			bSendPinClicked();
		}
	}

	private void setPasswordError() {
		etPassword.setError(getResources().getString(R.string.err_password_incorrect));
	}

	private void setPasswordsNotMatchingError() {
		etPasswordConfirmation.setError(getResources().getString(R.string.err_password_not_matching));
	}

	private void setEmailError() {
		etEmail.setError(getResources().getString(R.string.err_enter_valid_email));
	}

	void bSubmitPinClicked() {
		listener.onSubmitPinClicked(etPin.getText().toString());
	}

	void bContinueClicked() {
		listener.onContinueClicked();
	}

	void bCancelClicked() {
		listener.onCancelClicked();
	}

	/**
	 * The email is checked before any request. If it fails, only the inline error appears and the
	 * listener is not called.
	 */
	void bSendPinClicked() {
		if (Utils.isEmailValid(etEmail.getText().toString())) {
			listener.onSendPinClicked(etEmail.getText().toString());
			Utils.hideKeyboard(getContext(), etEmail);
		} else {
			setEmailError();
		}
	}

	/**
	 * There are three outcomes, checked in this order. A valid password that is identical to its
	 * confirmation goes to the listener. An invalid password is flagged first, even when the two
	 * fields also differ. Otherwise the mismatch is flagged on the confirmation field. compareTo
	 * returning 0 means equal character for character, so "abc1" and "abc1 " count as different.
	 */
	void bResetPasswordClicked() {
		if (Utils.isPasswordValid(etPassword.getText().toString()) && etPassword.getText().toString().
				compareTo(etPasswordConfirmation.getText().toString()) == 0) {
			listener.onResetPasswordClicked(etPassword.getText().toString());
			Utils.hideKeyboard(getContext(), etPasswordConfirmation);
		} else if (!Utils.isPasswordValid(etPassword.getText().toString())) {
			etPassword.requestFocus();
			setPasswordError();
		} else {
			etPasswordConfirmation.requestFocus();
			setPasswordsNotMatchingError();
		}
	}

	@Override public void showNewPasswordForm() {
		vfContent.setDisplayedChild(CONTENT_VIEW_FLIPPER_INDEX_PASSWORD_ENTRY);
		flowIndicator.setProgressIndex(2);
	}

	/**
	 * In vfProgress, child 1 is the loading state and child 0 is the normal content.
	 */
	@Override public void showLoading() {
		vfProgress.setDisplayedChild(1);
	}

	@Override public void hideLoading() {
		vfProgress.setDisplayedChild(0);
	}

	@Override public void showSuccess() {
		vfContent.setDisplayedChild(CONTENT_VIEW_FLIPPER_INDEX_SUCCESS);
	}

	@Override public void showPinEntryForm(String email) {
		tvEnterPinDescription.setText(getResources().getString(R.string.text_check_email_description, email));
		flowIndicator.setProgressIndex(1);
		vfContent.setDisplayedChild(CONTENT_VIEW_FLIPPER_INDEX_PIN_ENTRY);
	}

	@Override public void showEmailEntry() {
		flowIndicator.setProgressIndex(0);
		vfContent.setDisplayedChild(CONTENT_VIEW_FLIPPER_INDEX_EMAIL_ENTRY);
	}

	/**
	 * Passes a fixed label along with the error to the base view's toast helper.
	 */
	@Override public void notifyRequestFailed(RequestError error) {
		showRequestErrorToast(error, "User Password");
	}
}
