/*
 * Hosts the welcome screen and the login and registration flows that slide over it. It builds
 * WelcomeActivityView with itself as the listener. A login or register request first checks fine
 * location permission, asking for it if it is missing. It then adds a login or registration
 * fragment to fragmentContainer on the back stack. Callbacks from nested fragments reach the
 * current login or registration fragment by looking it up by tag. When the back stack empties, the
 * logo and buttons animate back, and a finished login or registration ends this activity and opens
 * the main screen.
 */
package com.valberex.architecture.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment.BluetoothDeviceListFragmentListener;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.passwordrecovery.UserPasswordRecoveryFragmentListener;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.component.user.fragment.RegisterParams;
import com.valberex.architecture.component.user.fragment.UserRegisteringFragmentListener;
import com.valberex.architecture.component.user.login.InitialLoginHandler;
import com.valberex.architecture.component.user.login.fragment.LoginFragmentListener;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragmentListener;
import com.valberex.architecture.fragment.BaseViewFragment;
import com.valberex.architecture.fragment.LoginViewFragment;
import com.valberex.architecture.fragment.LoginViewFragment_;
import com.valberex.architecture.fragment.RegisteringFlowViewFragment;
import com.valberex.architecture.fragment.RegisteringFlowViewFragment_;
import com.valberex.bluetooth.library.CMBTModule;

import java.util.Objects;

public class WelcomeActivity extends BaseActivity implements WelcomeActivityViewListener, FragmentManager.OnBackStackChangedListener, BluetoothDeviceListFragmentListener, VehiclePairingFragmentListener, LoginFragmentListener, UserRegisteringFragmentListener, UserPasswordRecoveryFragmentListener, AlreadyRegisteredNotificationListener {

    /**
     * These tags are the only way the callbacks below find the live login and registration
     * fragments, so they must match the tags used when adding them.
     */
    private static final String FRAGMENT_TAG_LOGIN = "com.valberex.architecture.activity.FRAGMENT_TAG_LOGIN";
    private static final String FRAGMENT_TAG_REGISTER = "com.valberex.architecture.activity.FRAGMENT_TAG_REGISTER";

    /**
     * Set by WelcomeActivity_ before super.onCreate runs.
     */
    InitialLoginHandler initialLoginHandler;

    NetworkStateModel networkStateModel;

    /**
     * One-shot listener: onNewIntent hands it the first redirect that carries data and then clears
     * it.
     */
    public StravaHelper.StravaRedirectIntentListener redirectListener;

    /**
     * Any request code other than the login one is treated as a registration request in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_FOR_LOGIN = 1;
    private static final int PERMISSION_REQUEST_FOR_REGISTERING = 2;

    /**
     * Holds the registration token across the permission round trip, so the result callback can
     * open registration with it.
     */
    private String token;

    private WelcomeActivityView view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = WelcomeActivityView_.build(this, this);
        setContentView(view);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array (an interrupted request) counts as a denial. Only index 0 is
        // checked because exactly one permission is ever requested. The dialog's only button
        // finishes the activity.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            view.showPermissionNotGrantedDialog((dialogInterface, i) -> finish());
        } else {
            switch (requestCode){
                case PERMISSION_REQUEST_FOR_LOGIN:
                    showLoginFragment(null);
                    break;
                default:
                    showRegisteringFragment(token);
                    break;
            }
        }
    }

    @Override
    protected void bindModels() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A later redirect is ignored until a new listener is set, because the listener is cleared
        // after use.
        if (redirectListener != null && intent.getData() != null) {
            redirectListener.redirectReceived(intent.getData());
            redirectListener = null;
        }
    }

    @Override
    public void onLoginFragmentRequested() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLoginFragment(null);
        } else {
            // Fine location is requested on its own, and checked here and in the result callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FOR_LOGIN);
        }
    }

    @Override
    public void onRegisteringFragmentRequested(String token) {
        // The token is stored before the permission check so it is still there if the grant
        // arrives later through onRequestPermissionsResult.
        this.token = token;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showRegisteringFragment(token);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FOR_REGISTERING);
        }
    }

    @Override
    public void onBackPressed() {
        // The event is logged on every back press, including ones a fragment consumes and ones on
        // the login screen.
        Utils.logEvent("registration_cancelled", null);

        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().getFragments();
            // The first BaseViewFragment whose onBackPressed returns true consumes the press.
            // Otherwise the default handling pops the back stack or, when it is empty, closes the
            // activity.
            for (Fragment fr : getSupportFragmentManager().getFragments()) {
                if (fr instanceof BaseViewFragment && ((BaseViewFragment) fr).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void showAlreadyRegisteredNotification(RegisterParams params) {
        // The positive button runs handleAlreadyRegistered, and Cancel just dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.err_user_exists)
                .setPositiveButton(R.string.btn_log_in, (dialogInterface, i) -> handleAlreadyRegistered(params))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void handleAlreadyRegistered(RegisterParams params) {
        // FACEBOOK logs straight in with the same parameters. STRAVA and EMAIL switch to a
        // prefilled login form. Any other type does nothing.
        switch (params.type()){
            case FACEBOOK:
                // On success the activity ends through onLoginComplete, and on failure a dialog
                // shows the error.
                initialLoginHandler.login(params, new InitialLoginHandler.InitialLoginListener(){
                    @Override
                    public void onLoginComplete() {
                        WelcomeActivity.this.onLoginComplete();
                    }

                    @Override
                    public void onLoginFailed(RequestError requestError) {
                        Utils.loge("onLoginFailed " + requestError);
                        // The error is null when the answer held no readable error body.
                        new AlertDialog.Builder(WelcomeActivity.this).setMessage(requestError == null ? getString(R.string.err_unknown)
                                : requestError.getStatusCode() == 411 ? getString(R.string.err_no_internet_connection) : requestError.getMessage())
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                });
                break;
            case STRAVA:
            case EMAIL:
                // Back runs first so the registration screen is popped before login is added. If a
                // fragment consumes that back press, the registration screen stays under the login
                // screen.
                onBackPressed();
                showLoginFragment(params);
                break;
        }
    }

    private void showLoginFragment(RegisterParams params) {
        // The welcome buttons are disabled and faded out before the fragment slides in over them.
        view.hideButtons();
        // Null params give an empty form; otherwise the username and password are copied into the
        // login fields.
        LoginViewFragment fragment = params == null ?
                LoginViewFragment_.builder().build() :
                LoginViewFragment_.builder().prefillEmail(params.getUsername()).prefillPass(params.getPassword()).build();
        // The fragment is added rather than replaced, so the welcome view stays underneath. The
        // back-stack entry lets Back remove it and fires onBackStackChanged.
        // commitAllowingStateLoss avoids an exception if state was already saved, at the cost of
        // the transaction not being restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_down, R.anim.slide_out_to_down,
                        R.anim.slide_in_from_down, R.anim.slide_out_to_down)
                .add(R.id.fragmentContainer, fragment, FRAGMENT_TAG_LOGIN)
                .addToBackStack("").commitAllowingStateLoss();
    }

    /**
     * The token may be null, which is what the register button passes.
     */
    private void showRegisteringFragment(String token) {
        view.hideButtons();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_down, R.anim.slide_out_to_down,
                        R.anim.slide_in_from_down, R.anim.slide_out_to_down)
                .add(R.id.fragmentContainer, RegisteringFlowViewFragment_.builder().token(token).build(), FRAGMENT_TAG_REGISTER)
                .addToBackStack("").commitAllowingStateLoss();
    }

    @Override
    public void onBackStackChanged() {
        // The check only passes once the last fragment is popped. The buttons' start delay equals
        // the logo's duration, so they fade in after the logo has returned.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            view.animateLogoToOriginalPosition(getResources().getInteger(android.R.integer.config_longAnimTime));
            view.showButtons(getResources().getInteger(android.R.integer.config_longAnimTime));
        }
    }

    public void startLogoAnimation(View view) {
        startLogoAnimation(view, 0);
    }

    /**
     * Objects.requireNonNull throws if no fragment is in fragmentContainer or its view is not yet
     * created. The listener waits for the next layout pass so the target view has its final screen
     * position, and it removes itself so the animation runs only once.
     */
    public void startLogoAnimation(View view, int loginTopPadding) {
        View fragmentView = Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getView();
        Objects.requireNonNull(fragmentView).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        WelcomeActivity.this.view.animateLogoToPosition(view, WelcomeActivity.this.getResources().getInteger(android.R.integer.config_longAnimTime), loginTopPadding);
                    }
                });
    }

    @Override
    public void onNearbyBluetoothDeviceSelected(CMBTModule cmDevice) {
        // This and the next three callbacks are silently dropped when the registration fragment is
        // gone or detached.
        RegisteringFlowViewFragment fragment = (RegisteringFlowViewFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_REGISTER);
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        fragment.showDevicePairingFragment(cmDevice.getSerial(), cmDevice.getAddress(), cmDevice.getName());
    }

    @Override
    public void onVehiclePairingFailed() {
        RegisteringFlowViewFragment fragment = (RegisteringFlowViewFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_REGISTER);
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        fragment.hideDevicePairingFragment();
    }

    @Override
    public void onVehiclePairingComplete(String serial) {
        RegisteringFlowViewFragment fragment = (RegisteringFlowViewFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_REGISTER);
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        fragment.hideDeviceListFragment();
    }

    @Override
    public void onContinueVehiclePairingClicked(String token) {
        RegisteringFlowViewFragment fragment = (RegisteringFlowViewFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG_REGISTER);
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        // The pairing screen is hidden before the registration step is shown.
        fragment.hideDevicePairingFragment();
        fragment.showRegisteringFragment(token);
    }

    @Override
    public void onCreateAccountClicked(String token) {
        // After popping login, the registration request waits one long animation time so the pop
        // animation finishes first. It still goes through the permission check and stores the
        // token.
        getSupportFragmentManager().popBackStack();
        new Handler().postDelayed(() -> onRegisteringFragmentRequested(token), getResources().getInteger(android.R.integer.config_longAnimTime));
    }

    @Override
    public void onForgotPasswordClicked() {
        // Ignored when there is no login fragment, but unlike the registration callbacks this does
        // not check isDetached.
        LoginViewFragment fragment = (LoginViewFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LOGIN);
        if (fragment == null) {
            return;
        }
        fragment.showUserPasswordRecoveryFragment();
    }

    @Override
    public void onLoginComplete() {
        // Login and registration completion both close the welcome screen and open the main
        // screen.
        WelcomeActivity.this.finish();
        MainActivity_.intent(this).start();
    }

    @Override
    public void onRegistrationComplete() {
        WelcomeActivity.this.finish();
        MainActivity_.intent(this).start();
    }

    @Override
    public void hidePasswordRecoveryView() {
        // Ignored when no login fragment is found by tag.
        LoginViewFragment fragment = (LoginViewFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LOGIN);
        if (fragment == null) {
            return;
        }
        fragment.hideUserPasswordRecoveryFragment();
    }


}
