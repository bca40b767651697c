/*
 * Controller fragment for the login screen: it receives the view's button actions through
 * LoginViewListener, checks networkStateModel before each login, and hands the credentials to
 * InitialLoginHandler. Results come back through InitialLoginListener callbacks that update the
 * presenter and notify the fragment's listener. Email and Strava logins share
 * initialLoginListener, while Facebook uses its own listener so that a 400 reply can turn into
 * account creation.
 */
package com.valberex.architecture.component.user.login.fragment;

import android.content.Intent;

import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.activity.welcome.WelcomeActivity;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.user.FacebookSignIn;
import com.valberex.architecture.component.user.SocialMediaSignInListener;
import com.valberex.architecture.component.user.login.InitialLoginHandler;

public class LoginFragment extends BaseControllerFragment<LoginFragmentListener, LoginViewPresenter> implements LoginViewListener {

	InitialLoginHandler initialLoginHandler;

	NetworkStateModel networkStateModel;

	StravaHelper stravaHelper = new StravaHelper();

	// Facebook
	private FacebookSignIn facebookSignIn;

	/**
	 * Shared by the email and Strava paths; on failure it shows the error and hides progress,
	 * leaving the user on this screen.
	 */
	private final InitialLoginHandler.InitialLoginListener initialLoginListener = new InitialLoginHandler.InitialLoginListener() {
		@Override
		public void onLoginComplete() {
			getPresenter().showLoginComplete();
			getListener().onLoginComplete();
		}

		@Override
		public void onLoginFailed(final RequestError requestError) {
			getPresenter().notifyRequestError(requestError, "onLoginFailed");
			getPresenter().hideLoginProgress();
		}
	};

	@Override
	protected void bindModels() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// facebookSignIn exists only after the Facebook button has been pressed; until then
		// activity results are not forwarded to it.
		if(facebookSignIn != null) {
			facebookSignIn.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoginClicked(String username, String password) {
		if (networkStateModel.getData()) {
			getPresenter().showLoginProgress();
			initialLoginHandler.loginUserPass(username, password, initialLoginListener);
		} else {
			getPresenter().notifyInternetNotAvailable();
		}
	}

	@Override
	public void createAccountClicked() {
		getListener().onCreateAccountClicked(null);
	}

	@Override
	public void forgotPasswordClicked() {
		getListener().onForgotPasswordClicked();
	}

	@Override
	public void stravaSignInClicked() {
		// The host activity is cast to WelcomeActivity to hand it stravaHelper's redirect
		// listener, so this path requires that host; unlike the other logins, no progress is shown
		// before the Strava code arrives.
		if (networkStateModel.getData()) {
			((WelcomeActivity) getActivity()).redirectListener = stravaHelper.getRedirectListener();
			stravaHelper.stravaAuth(getContext(), getString(R.string.strava_signup_redirect_url), getString(R.string.strava_client_id), code -> initialLoginHandler.loginStrava(code, initialLoginListener));
		} else {
			getPresenter().notifyInternetNotAvailable();
		}
	}


	@Override
	public void facebookSignInClicked() {
		if (networkStateModel.getData()) {
			getPresenter().showLoginProgress();

			// A new FacebookSignIn is made on each click and kept in the field so onActivityResult
			// can forward the result to it.
			facebookSignIn = new FacebookSignIn(this, new SocialMediaSignInListener() {
				@Override
				public void onSuccess(String token) {
					initialLoginHandler.loginFacebook(token, new InitialLoginHandler.InitialLoginListener() {
						@Override
						public void onLoginComplete() {
							getPresenter().showLoginComplete();
							getListener().onLoginComplete();
						}

						@Override
						public void onLoginFailed(final RequestError requestError) {
							// Unknown Facebook user: continue with account creation
							if(requestError.getStatusCode() == 400){
								getListener().onCreateAccountClicked(token);
							} else {
								getPresenter().notifyRequestError(requestError, requestError.getMessage());
							}
							// Runs for both outcomes, so progress is hidden whether the user goes
							// on to account creation or sees the error.
							getPresenter().hideLoginProgress();
						}
					});
				}

				@Override
				public void onError() {
					getPresenter().notifyLoginFailed();
					getPresenter().hideLoginProgress();
				}

				@Override
				public void onCancel() {
					getPresenter().notifyLoginCanceled();
					getPresenter().hideLoginProgress();
				}
			});

			facebookSignIn.start();

		} else {
			getPresenter().notifyInternetNotAvailable();
		}
	}
}
