/*
 * Hosts the main screen and acts as the listener for its many fragments, turning their requests
 * into fragment transactions, drawer and sliding-panel changes, overlay fragments, service starts
 * and stops, and launches of other activities. Navigation and trip recording run as services:
 * starting navigation also starts recording, and stopping either ends with the trip saving
 * fragment sliding up in the panel. Model binders lock the drawer and set the keep-screen-on flag
 * from the navigation, trip recording and screen timeout models, and send the user to the welcome
 * screen once the user model has no data. Each resume rechecks location permission, and the terms
 * check runs once, five seconds after creation.
 */
package com.valberex.architecture.activity.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.dfu.DfuActivity_;
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_;
import com.valberex.architecture.activity.vehiclepairing.VehiclePairingActivity_;
import com.valberex.architecture.activity.welcome.WelcomeActivity_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.component.events.fragment.EventsFragmentListener;
import com.valberex.architecture.component.insurance.fragment.InsuranceFragment;
import com.valberex.architecture.component.insurance.fragment.InsuranceFragmentListener;
import com.valberex.architecture.component.insurance.fragment.InsuranceFragment_;
import com.valberex.architecture.component.map.fragment.MapFragment;
import com.valberex.architecture.component.map.fragment.MapFragmentListener;
import com.valberex.architecture.component.menu.fragment.TopMenuFragment;
import com.valberex.architecture.component.menu.fragment.TopMenuFragmentListener;
import com.valberex.architecture.component.menu.fragment.UserMenuFragmentListener;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragmentListener;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.settings.fragment.SettingsFragmentListener;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.fragment.FaqDetailFragmentListener;
import com.valberex.architecture.component.support.fragment.SupportFragment;
import com.valberex.architecture.component.support.fragment.SupportFragmentListener;
import com.valberex.architecture.component.support.fragment.SupportFragment_;
import com.valberex.architecture.component.terms.TermsHelper;
import com.valberex.architecture.component.triprecording.fragment.TripSavingFragmentListener;
import com.valberex.architecture.component.triprecording.fragment.TripSavingFragment_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.component.user.ValberexUserComponent;
import com.valberex.architecture.component.user.ReauthenticationFailedHandler;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataFragmentListener;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleInfoFeatureFragmentListener;
import com.valberex.architecture.fragment.BaseViewFragment;
import com.valberex.architecture.fragment.NavigationInfoViewFragment_;
import com.valberex.architecture.fragment.SettingsViewFragment;
import com.valberex.architecture.fragment.SettingsViewFragment_;
import com.valberex.architecture.fragment.SocialViewFragment;
import com.valberex.architecture.fragment.SocialViewFragment_;
import com.valberex.architecture.fragment.vehicle.VehicleFragment;
import com.valberex.architecture.fragment.vehicle.VehicleFragment_;
import com.valberex.architecture.service.NavigationViewService_;
import com.valberex.architecture.service.TripRecordingViewService_;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.builder.FragmentBuilder;

public class MainActivity extends BaseActivity implements MapFragmentListener, NavigationInfoFragmentListener,
        TripSavingFragmentListener, UserMenuFragmentListener, SettingsFragmentListener, VehicleDataFragmentListener, EventsFragmentListener,
        SupportFragmentListener, FaqDetailFragmentListener, TopMenuFragmentListener, ReauthenticationFailedHandler,
        VehicleInfoFeatureFragmentListener, InsuranceFragmentListener
{
    String messageDetailUrl;

    ValberexUserComponent valberexUserComponent;

    // Calculated routes.
    private List<RouteDetails> routes;

    public List<RouteDetails> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteDetails> routes) {
        this.routes = routes;
    }

    MainActivityDrawer drawerLayout;

    DashFragmentAnimator dashFragmentAnimator;

    HeaderHelper headerHelper;

    VolleyHandler volleyHandler;

    NavigationStateModel navigationStateModel;

    TripRecordingStateModel tripRecordingStateModel;

    ApiKeyModel apiKeyModel;

    UserModel userModel;

    UserVehicleModel userVehicleModel;

    CMBTWrapper cmbtWrapper;

    ScreenTimeoutSettingStateModel screenTimeoutSettingStateModel;

    SlidingUpPanelLayout slidingUpPanelLayout;

    OverlayFragmentManager overlayFragmentManager;

    TopMenuFragment topMenuViewFragment;

    UserLanguageModel userLanguageModel;

    /**
     * Holds its own instances, created with the activity, so both helpers are ready before the
     * delayed terms check uses them.
     */
    private TermsHelper termsHelper = new TermsHelper();
    DataNotificationHelper dataNotificationHelper = new DataNotificationHelper();

    /**
     * One-shot listener for a redirect intent; onNewIntent calls it for the first intent carrying
     * data and then clears it, so later intents with data are ignored until another listener is
     * set.
     */
    public StravaHelper.StravaRedirectIntentListener stravaLinkListener;

    /**
     * While true, dispatchTouchEvent swallows every touch; set in showTripSavingFragment and
     * cleared when the panel reports EXPANDED.
     */
    private boolean touchesDisabled;
    /**
     * Tags are used to find the two dynamically added fragments again for removal, so the same tag
     * must be used when adding and when removing.
     */
    private static final String TRIP_SAVING_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.main.MainActivity.TRIP_SAVING_VIEW_FRAGMENT_TAG";
    private static final String NAVIGATION_INFO_VIEW_FRAGMENT_TAG = "com.valberex.architecture.activity.main.MainActivity.NAVIGATION_INFO_FRAGMENT";

    /**
     * Starts as an already disposed instance so that onDestroy can call dispose without a null
     * check.
     */
    private Disposable timerDisposable = Disposables.disposed();

    private FirebaseAnalytics firebase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtain the FirebaseAnalytics instance.
        firebase = FirebaseAnalytics.getInstance(this);

        // Set the Locale on initialisation.
        setLocaleFromUserLanguageModel();

        // The locale is applied before super.onCreate and setContentView, so the layout inflated
        // here already uses the chosen language; userLanguageModel must be set by then because it
        // is read first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The terms check fires once, five seconds after creation, on the main thread so that it
        // can show dialogs; onDestroy disposes the timer so it never fires after the activity is
        // gone.
        timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // Reads the user id and API key at the moment the timer fires, so userModel
                    // must hold data by then or getUserId() fails.
                    termsHelper.showTermsIfRequired(this,volleyHandler, headerHelper, userModel.getUserId().toString(), apiKeyModel.getData(), new TermsHelper.ShowedTermsListener() {
                        @Override
                        public void showedTerms() {
                            Utils.logd("showedTerms");
                        }

                        @Override
                        public void didNotShowTerms() {
                            // The data notification is only shown while the activity is at least
                            // STARTED; if the user has moved away within the five seconds, it is
                            // skipped and not retried here.
                            if (MainActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                dataNotificationHelper.showDataNotificationIfRequired(MainActivity.this);
                            }
                        }
                    });
                });
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // Registers this activity so that a failed re-authentication reaches
        // handleReAuthenticationFailed; it runs after injection because valberexUserComponent is
        // only set then.
        valberexUserComponent.setReauthenticationFailedHandler(this);
    }

    /// When the user's language model is initialised, use the chosen language setting to update the app's Locale.
    private void setLocaleFromUserLanguageModel() {
        // Without stored language data the current configuration is left unchanged and the device
        // locale stays in effect.
        if (!userLanguageModel.isDataAvailable()) {
            return;
        }

        final Resources resources = getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The stored value is used as the language argument of Locale, so it must be a language
        // code; updateConfiguration then pushes the change into this activity's Resources.
        config.locale = new Locale(userLanguageModel.getData());
        resources.updateConfiguration(config, displayMetrics);
    }

    @Override
    protected void bindModels() {
        // The drawer binder watches navigation and trip recording; the keep-screen-on binder also
        // watches the screen timeout setting, so a change to any of the three re-evaluates the
        // flag.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{navigationStateModel, tripRecordingStateModel}, drawerStateBinder);
        bind(userModel, userViewBinder);
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{navigationStateModel, tripRecordingStateModel, screenTimeoutSettingStateModel}, keepScreenOnBinder);
    }

    @Override
    protected void afterViews() {
        // Set when the activity is launched with a message detail URL; the social overlay opens
        // directly on that message instead of the map.
        if (messageDetailUrl != null) {
            overlayFragmentManager.show(SocialViewFragment.class, SocialViewFragment_.builder().messageDetailsUrl(messageDetailUrl));
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Bindings are created before listeners are notified, so each binder applies the current
        // model state on every resume, not only when a model later changes.
        simpleModelListenerBinder.createAllBindings();
        simpleModelListenerBinder.notifyAllListeners();
        showNeedLocIfReq();
    }

    private Utils.LocationPermissionStatus lastPermissionStatus;

    private void showNeedLocIfReq() {
        // The status is compared with the one from the previous resume to detect a grant made
        // while the activity was in the background or behind the permission prompt.
        Utils.LocationPermissionStatus permissionStatus = Utils.getLocationPermissionStatus(this);

        // Recreates only on a change from not granted to granted. On the first resume
        // lastPermissionStatus is null, so an already granted permission never triggers a
        // recreate. Example: resume 1 reports PERMISSION_DENIED_CAN_ASK and shows the dialog; the
        // user grants, resume 2 reports PERMISSION_GRANTED and the activity is recreated.
        if (lastPermissionStatus != null && lastPermissionStatus != Utils.LocationPermissionStatus.PERMISSION_GRANTED && permissionStatus == Utils.LocationPermissionStatus.PERMISSION_GRANTED) {
            // Recreate the activity once permission has been granted.
            recreate();
        }

        lastPermissionStatus = permissionStatus;

        // The dialog is shown again on every resume until permission is granted, and it cannot be
        // cancelled, so OK is the only way out.
        if (permissionStatus != Utils.LocationPermissionStatus.PERMISSION_GRANTED) {
                // When the system can still ask, the rationale alone is shown and OK opens the
                // permission prompt; otherwise the instructions are appended and OK opens the
                // app's settings page instead, since a new prompt would not appear.
                String message = permissionStatus == Utils.LocationPermissionStatus.PERMISSION_DENIED_CAN_ASK
                        ? getBaseContext().getString(R.string.text_location_permission_rationale)
                        : getBaseContext().getString(R.string.text_location_permission_rationale) + "\n\n" + getBaseContext().getString(R.string.text_location_permission_instructions);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setTitle("Location Permission")
                        .setPositiveButton("OK", permissionStatus == Utils.LocationPermissionStatus.PERMISSION_DENIED_CAN_ASK
                                ? requestPermission()
                                : openAppSettings())
                        .setCancelable(false);

                AlertDialog dialog = builder.create();

                dialog.show();
            }
    }

    /**
     * Request code passed with the permission request; the result is picked up by the status check
     * in showNeedLocIfReq when the activity resumes.
     */
    private static final int LOCATION_PERMISSION_CODE = 9876;

    private DialogInterface.OnClickListener requestPermission() {
        return (dialog, which) -> {
            // Fine location is requested on its own under this request code.
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_CODE);
        };
    }

    private DialogInterface.OnClickListener openAppSettings() {
        return (dialog, which) -> {
            // Open app info page.
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI for this app makes the details settings screen open on this app's own
            // entry.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        };
    }

    private void startWelcomeActivity() {
        WelcomeActivity_.intent(this).start();
        // finish removes this activity so that back from the welcome screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending terms timer so its callback cannot touch this destroyed activity.
        timerDisposable.dispose();
    }

    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager() != null){
            getSupportFragmentManager().getFragments();

            // Each fragment gets a chance to consume the back press in the order the fragment
            // manager lists them; the first one returning true ends handling here.
            for(Fragment fragment: getSupportFragmentManager().getFragments()){
                if(fragment instanceof BaseViewFragment){
                    if(((BaseViewFragment)fragment).onBackPressed()){
                        return;
                    }
                }
                if(fragment instanceof BaseControllerFragment){
                    if(((BaseControllerFragment)fragment).onBackPressed()){
                        return;
                    }
                }
            }
        }

        // With an overlay shown, the default handling is used so the overlay is dismissed through
        // the back stack.
        if (overlayFragmentManager.fragmentIsShown()) {
            // Let overlay fragments handle the back press.
            super.onBackPressed();
        }
        else {
            // Handle sliding up panel layout when visible.
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED && slidingUpPanelLayout.isTouchEnabled()) {
                // Collapses only when the panel is expanded and touch is enabled; while the trip
                // saving fragment has touch disabled, back falls through to the default handling
                // instead.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Check if this was a Strava redirect.
        if (stravaLinkListener != null && intent.getData() != null) {
            // Cleared right after use so the same listener never receives a second redirect.
            stravaLinkListener.redirectReceived(intent.getData());
            stravaLinkListener = null;
        }

        // A notification intent delivered to an already running activity carries the URL as an
        // extra rather than through afterViews.
        if (intent.hasExtra("messageDetailUrl")) {
            showMessageDetailsFromNotification(intent.getStringExtra("messageDetailUrl"));
        }
    }

    private void showMessageDetailsFromNotification(String messageDetailsUrl) {
        // Looks up the current overlay by the tag string the overlay manager uses, so the tag must
        // stay in step with it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG");

        // Reuses an open social overlay and only pushes the message view; otherwise a new social
        // overlay is shown with the URL as its argument.
        if (fragment instanceof SocialViewFragment) {
            ((SocialViewFragment) fragment).showMessageDetailsViewFragment(messageDetailsUrl);
        }
        else {
            overlayFragmentManager.show(SocialViewFragment.class, SocialViewFragment_.builder().messageDetailsUrl(messageDetailsUrl));
        }
    }

    @Override
    public void hideTripSavingFragment() {
        // The panel is collapsed and touch is re-enabled before removal, reversing what
        // showTripSavingFragment did.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        slidingUpPanelLayout.setTouchEnabled(true);

        // Remove the fragment once the panel has collapsed.
        new Handler().postDelayed(() -> getSupportFragmentManager()
            .beginTransaction()
            .remove(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(TRIP_SAVING_VIEW_FRAGMENT_TAG)))
            .commitAllowingStateLoss(), 400);
    }

    /**
     * The destination may be null, as from onNavigationViewRequested. The top menu is hidden while
     * the info fragment occupies its place, and hideNavigationInfoFragment shows it again.
     */
    private void showNavigationInfoFragment(LatLng destinationLatLng) {
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.navigationInfoFragmentContainer, NavigationInfoViewFragment_.builder().destinationLatLng(destinationLatLng).build(), NAVIGATION_INFO_VIEW_FRAGMENT_TAG)
            .hide(topMenuViewFragment)
            .commitAllowingStateLoss();

        // Disable the drawer when the navigation info fragment is shown.
        drawerLayout.disableDrawer();
    }
    @Override
    public void onLocationSelectedOnMap(LatLng destinationLatLng) {
        firebase.logEvent("set_destination_on_map", null);

        // Only one navigation info fragment exists at a time: the old one is removed first, and
        // since both commits are queued in order the remove runs before the add, so the tag stays
        // unique. The drawer is re-enabled by the hide and disabled again by the show.
        if (getSupportFragmentManager().findFragmentByTag(NAVIGATION_INFO_VIEW_FRAGMENT_TAG) != null)
        {
            // Remove an already shown navigation info fragment before showing a new one.
            hideNavigationInfoFragment();
        }

        showNavigationInfoFragment(destinationLatLng);
    }

    @Override
    public void hideNavigationInfoFragment() {
        // Requires a fragment with the navigation info tag to be present, otherwise requireNonNull
        // throws.
        getSupportFragmentManager()
            .beginTransaction()
            .remove(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag(NAVIGATION_INFO_VIEW_FRAGMENT_TAG)))
            .show(topMenuViewFragment)
            .commitAllowingStateLoss();

        drawerLayout.enableDrawer();
        // The dashboard hidden when a route was calculated is shown again once navigation info
        // closes.
        dashFragmentAnimator.show();
    }

    @Override
    public void onRouteCalculationComplete() {
        dashFragmentAnimator.hide();
    }

    @Override
    public void onNavigationStarted() {
        firebase.logEvent("start_navigation", null);
        // Navigation also starts trip recording, with the notification flag false, whereas a
        // manual start in onStartTripRecordingRequested passes true.
        NavigationViewService_.intent(this).start();
        dashFragmentAnimator.show();
        startTripRecordingService(false);
    }

    @Override
    public void onStopNavigationRequested() {
        NavigationViewService_.intent(this).stop();
        hideNavigationInfoFragment();
        // Stopping navigation also stops recording, which ends with the trip saving fragment
        // sliding up.
        onStopTripRecordingRequested();
    }

    @Override
    public void onDashboardViewRequested() {
        overlayFragmentManager.hide();
        // The panel state changes only after the drawer has finished closing, so the two
        // animations do not overlap; the open overlay is hidden first.
        drawerLayout.closeDrawerWithListener(() -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });
    }

    @Override
    public void onMapViewRequested() {
        overlayFragmentManager.hide();
        drawerLayout.closeDrawerWithListener(() -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });
    }

    @Override
    public void onEventsViewRequested() {
        closeDrawerAndShowFragment(SocialViewFragment.class, SocialViewFragment_.builder());
    }

    @Override
    public void onSupportViewRequested() {
        closeDrawerAndShowFragment(SupportFragment.class, SupportFragment_.builder());
    }

    @Override
    public void onSettingsViewRequested() {
        closeDrawerAndShowFragment(SettingsViewFragment.class, SettingsViewFragment_.builder());
    }

    @Override
    public void onVehicleViewRequested() {
        closeDrawerAndShowFragment(VehicleFragment.class, VehicleFragment_.builder());
    }

    /**
     * Defers showing the overlay until the drawer has closed; the class identifies the overlay and
     * the builder creates it.
     */
    public void closeDrawerAndShowFragment(Class<?> fragment, FragmentBuilder fragmentBuilder) {
        drawerLayout.closeDrawerWithListener(() -> overlayFragmentManager.show(fragment, fragmentBuilder));
    }

    @Override
    public void onFindVehicleViewRequested() {
        // Does nothing without user data or without a vehicle on the user.
        if (userModel.isDataAvailable() && userModel.getData().getVehicle() != null) {
            drawerLayout.closeDrawerWithListener(null);

            // Look for the map fragment, also among the child fragments.
            MapFragment mapFragment = (MapFragment)getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.MainActivity.MAP_FRAGMENT");

            if (mapFragment == null) {
                for (Fragment fragment: getSupportFragmentManager().getFragments()) {
                    mapFragment = (MapFragment)fragment.getChildFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.MainActivity.MAP_FRAGMENT");

                    if (mapFragment != null) {
                        break;
                    }
                }
            }

            if (mapFragment != null) {
                mapFragment.showVehicleLocation();
            }
        }
    }

    @Override
    public void onInsuranceViewRequested() {
        closeDrawerAndShowFragment(InsuranceFragment.class, InsuranceFragment_.builder());
    }

    @Override
    public void onUserProfileSettingsViewRequested() {
        // Assumes the open overlay is the settings fragment; if it is another type the
        // ClassCastException is caught and printed and nothing is shown. The other
        // overlay-forwarding methods below follow the same pattern.
        try {
            ((SettingsViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG"))).showUserProfileSettingsViewFragment();
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationSettingsViewRequested() {
        try {
            ((SettingsViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG"))).showNavigationSettingsViewFragment();
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPairVehicleClicked() {
        VehiclePairingActivity_.intent(this).start();
    }

    @Override
    public void onMessageDetailsViewRequested(String messageDetailsUrl) {
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG"))).showMessageDetailsViewFragment(messageDetailsUrl);
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTripDetailsViewRequested(String tripDetailUrl) {
        TripDetailActivity_.intent(this).tripDetailUrl(tripDetailUrl).start();
        // Zero animation resources switch off the transition, so the trip detail screen appears
        // without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onFriendsViewRequested(int containerViewId) {
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG"))).showFriendsFragment(containerViewId);
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectFacebookViewRequested(int containerViewId) {
        try {
            ((SocialViewFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG"))).showConnectFacebookFragment(containerViewId);
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the trip saving fragment, locks the panel against dragging, then expands it after 400
     * ms.
     */
    private void showTripSavingFragment() {
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.tripSavingFragmentContainer, TripSavingFragment_.builder().build(), TRIP_SAVING_VIEW_FRAGMENT_TAG)
            .commitAllowingStateLoss();

        slidingUpPanelLayout.setTouchEnabled(false);

        // All touches are blocked only if the container is visible and the panel is not already
        // expanded. The block lasts until the panel reports EXPANDED.
        if (findViewById(R.id.tripSavingFragmentContainer).getVisibility() == View.VISIBLE
                && slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            touchesDisabled = true;
        }

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Any state other than EXPANDED is ignored; on EXPANDED the block ends and the
                // listener removes itself so it runs only once.
                if (!newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    return;
                }

                touchesDisabled = false;
                slidingUpPanelLayout.removePanelSlideListener(this);
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
        });

        // Expand the panel after a short delay.
        new Handler().postDelayed(() -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED), 400);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true while touches are disabled reports the event as consumed without passing
        // it to any view; otherwise normal dispatch decides.
        return touchesDisabled || super.dispatchTouchEvent(event);
    }

    @Override
    public void onDrawerViewRequested() {
        drawerLayout.toggleDrawerState();
    }

    @Override
    public void onNavigationViewRequested() {
        showNavigationInfoFragment(null);
    }

    @Override
    public void onStartTripRecordingRequested() {
        firebase.logEvent("start_trip_recording", null);
        startTripRecordingService(true);
    }

    private void startTripRecordingService(boolean showNotification) {
        // The extra tells the recording service whether to show its notification; the extra key
        // must match the one the service reads.
        TripRecordingViewService_.intent(this).extra("com.valberex.architecture.service.TripRecordingViewService.EXTRA_SHOW_NOTIFICATION", showNotification).start();
    }

    @Override
    public void onStopTripRecordingRequested() {
        TripRecordingViewService_.intent(this).stop();
        // Stopping the service and showing the trip saving fragment happen together, so every
        // stop, including the one from onStopNavigationRequested, leads to the saving panel.
        showTripSavingFragment();
    }

    @Override
    public void handleReAuthenticationFailed() {
        // Only shows the dialog while the activity is at least STARTED; a failure reported while
        // it is in the background is dropped.
        if (!this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.text_re_authentication_failed);
        // OK clears the user model; when that leaves its data null and notifies listeners,
        // userViewBinder sends the user to the welcome screen. Cancel keeps the current session on
        // screen.
        builder.setPositiveButton(R.string.btn_ok, (dialog, id) -> userModel.clear());
        builder.setNegativeButton(R.string.btn_cancel, (dialog, id) -> {
            // Nothing to do here.
        });

        BaseView.styleAndShowDialog(this, builder, getString(R.string.title_authentication_failed));
    }

    // Form Bindings

    private final ObservableListener keepScreenOnBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // ALWAYS sets the keep-screen-on flag, WHEN_NAVIGATING makes it depend on navigation
            // or recording, and any other value clears it.
            if (screenTimeoutSettingStateModel.getData() == ScreenTimeoutSettingStateModel.State.ALWAYS){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if(screenTimeoutSettingStateModel.getData() == ScreenTimeoutSettingStateModel.State.WHEN_NAVIGATING){
                setScreenTimeoutBasedOnNavigationState();
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        }
    };
    private void setScreenTimeoutBasedOnNavigationState(){
        // The flag is kept while either navigation or trip recording is active and is cleared only
        // when both are inactive.
        if (navigationStateModel.getData() || tripRecordingStateModel.getData())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private final ObservableListener userViewBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A user model without data means no signed-in user, so the welcome activity starts
            // and this one finishes.
            if (userModel.getData() == null) {
                startWelcomeActivity();
            }
        }
    };

    private final ObservableListener drawerStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The drawer stays locked while navigation or trip recording is active, so the menu
            // cannot open another screen during a trip.
            if (navigationStateModel.getData() || tripRecordingStateModel.getData()) {
                drawerLayout.disableDrawer();
            }
            else {
                drawerLayout.enableDrawer();
            }
        }
    };

    @Override
    public void onVehicleUnpaired() {
        // Pops the top back stack entry, returning from the screen that was showing the vehicle.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFirmwareUpdateRequested() {
        DfuActivity_.intent(this).start();
    }
}
