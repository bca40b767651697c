/*
 * Drives password recovery through one shared recovery-request model: the user enters an email,
 * then a PIN, then a new password. Each button posts a request through the Volley queue and on
 * success stores the server's reply in the model, whose change listener picks the form to show
 * from the links that reply carries. When the model already holds a request at start, it is
 * re-fetched so the flow resumes at that step. After a successful reset a success state shows and
 * the view is hidden two seconds later.
 */
package com.valberex.architecture.component.passwordrecovery;

import android.os.Handler;
import android.widget.Toast;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.passwordrecovery.domain.UserPasswordRecoveryRequest;
import com.valberex.architecture.component.passwordrecovery.model.UserPasswordRecoveryRequestModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.google.gson.JsonObject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class UserPasswordRecoveryFragment extends BaseControllerFragment<UserPasswordRecoveryFragmentListener, UserPasswordRecoveryFragmentPresenter> implements UserPasswordRecoveryViewListener {

	/**
	 * Created in afterInject on the main thread, so it exists before any button callback needs to
	 * schedule the delayed hide.
	 */
	private Handler handler;

	@Bean
	UserPasswordRecoveryRequestModel userPasswordRecoveryRequestModel;

	@Bean
	VolleyHandler volleyHandler;

	@Bean
	HeaderHelper headerHelper;

	@Bean
	UserApiContextModel userApiContextModel;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
		handler = new Handler();
		// Re-fetching from the self link makes the shown form match the server's current state of
		// the request.
		if (userPasswordRecoveryRequestModel.isDataAvailable()) {
			getRecoveryRequest(userPasswordRecoveryRequestModel.getData().getLink("self"));
		}
	}

	private void getRecoveryRequest(String recoveryUri) {
		getPresenter().showLoading();
		volleyHandler.getRequestQueue().add(
			new GetRequest<>(
				recoveryUri,
				UserPasswordRecoveryRequest.class,
				headerHelper.getHeaders(),
				userPasswordRecoveryRequest -> {
					userPasswordRecoveryRequestModel.setData(userPasswordRecoveryRequest);
					getPresenter().hideLoading();
				},
				(error, requestError) -> {
					// Any refresh failure drops the request, which sends the listener back to the
					// email form.
					userPasswordRecoveryRequestModel.clear();
					getPresenter().hideLoading();
				}
			)
		);
	}

	@Override
	protected void bindModels() {
		bind(userPasswordRecoveryRequestModel, viewStateBinder);
	}

	private final ObservableListener viewStateBinder = new ObservableListener() {

		@Override
		public void onDataChanged() {
			// Checks run from the earliest step to the last: no data shows the email form, a
			// verify_pin link the PIN form, an update_password link before success the
			// new-password form, and the success flag the success path. A request matching none of
			// these leaves the current form unchanged.
			if (!userPasswordRecoveryRequestModel.isDataAvailable()) {
				getPresenter().showEmailEntry();
			} else if (userPasswordRecoveryRequestModel.getData().hasLink("verify_pin")) {
				getPresenter().showPinEntryForm(userPasswordRecoveryRequestModel.getData().getEmail());
			} else if (userPasswordRecoveryRequestModel.getData().hasLink("update_password")
					&& !userPasswordRecoveryRequestModel.getData().isPasswordUpdatedSuccessfully()) {
				getPresenter().showNewPasswordForm();
			} else if (userPasswordRecoveryRequestModel.getData().isPasswordUpdatedSuccessfully()) {
				onPasswordResetSuccess();
			}
		}
	};

	private void onPasswordResetSuccess() {
		getPresenter().showSuccess();
		// The 2000 ms pause lets the user see the success state; onDestroyView removes the pending
		// runnable if the view goes first.
		handler.postDelayed(hideViewRunnable, 2000);
	}

	private final Runnable hideViewRunnable = () -> getListener().hidePasswordRecoveryView();

	@Override
	public void onCancelClicked() {
		// Clearing the model first means the next opening starts at the email form instead of
		// resuming.
		userPasswordRecoveryRequestModel.clear();
		getListener().hidePasswordRecoveryView();
	}

	@Override
	public void onSendPinClicked(final String email) {
		getPresenter().showLoading();
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		volleyHandler.getRequestQueue().add(
			new PostRequest<>(
				userApiContextModel.getData().getLink("passwordrecovery"),
				body,
				UserPasswordRecoveryRequest.class,
				headerHelper.getHeaders(),
				userPasswordRecoveryRequest -> {
					// A successful reply with no body is treated as an unknown email: the model is
					// left unchanged and a toast asks for a valid address.
					if (userPasswordRecoveryRequest == null) {
						getPresenter().hideLoading();
						Toast.makeText(getContext(), R.string.err_enter_valid_email, Toast.LENGTH_LONG).show();
					} else {
						userPasswordRecoveryRequestModel.setData(userPasswordRecoveryRequest);
						getPresenter().hideLoading();
					}
				},
				(error, requestError) -> {
					getPresenter().notifyRequestFailed(requestError);
					getPresenter().hideLoading();
				}
			)
		);
	}

	@Override
	public void onSubmitPinClicked(final String pin) {
		getPresenter().showLoading();
		JsonObject body = new JsonObject();
		body.addProperty("value", pin);
		volleyHandler.getRequestQueue().add(
			new PostRequest<>(
				userPasswordRecoveryRequestModel.getData().getLink("verify_pin"),
				body,
				UserPasswordRecoveryRequest.class,
				headerHelper.getHeaders(),
				userPasswordRecoveryRequest -> {
					userPasswordRecoveryRequestModel.setData(userPasswordRecoveryRequest);
					getPresenter().hideLoading();
				},
				(error, requestError) -> {
					getPresenter().notifyRequestFailed(requestError);
					getPresenter().hideLoading();
				}
			)
		);
	}

	@Override
	public void onResetPasswordClicked(final String newPassword) {
		getPresenter().showLoading();
		JsonObject body = new JsonObject();
		body.addProperty("value", newPassword);
		volleyHandler.getRequestQueue().add(
			new PostRequest<>(
				userPasswordRecoveryRequestModel.getData().getLink("update_password"),
				body,
				null,
				headerHelper.getHeaders(),
				response -> {
					// The held request is flagged and set back into the model to report the
					// change, so the listener takes the success branch.
					UserPasswordRecoveryRequest updatedData = userPasswordRecoveryRequestModel.getData();
					updatedData.setPasswordUpdatedSuccessfully(true);
					userPasswordRecoveryRequestModel.setData(updatedData);
					getPresenter().hideLoading();
				},
				(error, requestError) -> {
					getPresenter().notifyRequestFailed(requestError);
					getPresenter().hideLoading();
				}
			)
		);
	}

	@Override
	public void onContinueClicked() {
		getListener().hidePasswordRecoveryView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the pending runnable keeps hidePasswordRecoveryView from running after the view
		// is gone.
		handler.removeCallbacks(hideViewRunnable);
	}
}
