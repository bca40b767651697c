/*
 * Menu panel view that shows or hides its social-link, locate-vehicle and diagnostics-alert
 * controls on command, and turns taps into calls on a UserMenuViewListener. The view fields are
 * package-private and stay null until the UserMenuView_ subclass binds them from the layout, so
 * every show or hide call and every tap handler depends on that binding having run. The tap
 * handlers for the four social and web links also log a Firebase Analytics event after notifying
 * the listener; the other handlers only forward the tap.
 */
package com.valberex.architecture.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.component.menu.fragment.UserMenuViewListener;
import com.valberex.architecture.component.menu.fragment.UserMenuViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class UserMenuView extends BaseView implements UserMenuViewPresenter {

    View ivFacebook, ivTwitter, ivInstagram, ivWeb;
    View bLocateVehicle;
    View ivDiagnosticsWarningIcon;

    private final FirebaseAnalytics firebase;
    /**
     * Must be set through setListener before any tap arrives, because every click handler calls it
     * without a null check.
     */
    private UserMenuViewListener listener;

    public UserMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void showFacebookButton() {
        ivFacebook.setVisibility(VISIBLE);
    }

    @Override
    public void hideFacebookButton() {
        ivFacebook.setVisibility(GONE);
    }

    @Override
    public void showFindVehicleButton() {
        bLocateVehicle.setVisibility(VISIBLE);
    }

    @Override
    public void hideFindVehicleButton() {
        bLocateVehicle.setVisibility(GONE);
    }

    @Override
    public void showWebButton() {
        ivWeb.setVisibility(VISIBLE);
    }

    @Override
    public void hideWebButton() {
        ivWeb.setVisibility(GONE);
    }

    @Override
    public void showInstagramButton() {
        ivInstagram.setVisibility(VISIBLE);
    }

    @Override
    public void hideTwitterButton() {
        ivTwitter.setVisibility(GONE);
    }

    @Override
    public void showTwitterButton() {
        ivTwitter.setVisibility(VISIBLE);
    }

    @Override
    public void hideInstagramButton() {
        ivInstagram.setVisibility(GONE);
    }

    /**
     * UserMenuView_ overrides the two alert icon calls so they run on the main thread; the other
     * show and hide calls here touch views directly and so must come from the main thread.
     */
    @Override
    public void hideVehicleAlert() {
        ivDiagnosticsWarningIcon.setVisibility(View.GONE);
    }

    @Override
    public void showVehicleAlert() {
        ivDiagnosticsWarningIcon.setVisibility(View.VISIBLE);
    }

    void ivFacebookClicked() {
        listener.onFacebookClicked();
        // The listener runs first, so if it throws, the analytics event is not logged.
        firebase.logEvent("facebook_link_clicked", null);
    }

    void ivWebClicked() {
        listener.onWebClicked();
        firebase.logEvent("web_link_clicked", null);
    }

    void bEventsClicked() {
        listener.onEventsClicked();
    }

    void bLocateVehicleClicked() {
        listener.onFindVehicleClicked();
    }

    void ivTwitterClicked() {
        listener.onTwitterClicked();
        firebase.logEvent("twitter_link_clicked", null);
    }

    void ivInstagramClicked() {
        listener.onInstagramClicked();
        firebase.logEvent("instagram_link_clicked", null);
    }

    void bInsuranceClicked() {
        listener.onInsuranceClicked();
    }

    void bMapClicked() {
        listener.onMapClicked();
    }

    void bDashboardClicked() {
        listener.onDashboardClicked();
    }

    void bVehicleClicked() {
        listener.onVehicleClicked();
    }

    void bSupportClicked() {
        listener.onSupportClicked();
    }

    void bSettingsClicked() {
        listener.onSettingsClicked();
    }

    /**
     * Replaces any earlier listener; only the latest one receives taps.
     */
    public void setListener(UserMenuViewListener listener) {
        this.listener = listener;
    }
}
