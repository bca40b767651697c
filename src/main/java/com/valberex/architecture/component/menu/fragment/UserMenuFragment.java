/*
 * Controls the user side menu: it shows or hides the menu's buttons from shared models and turns
 * clicks into listener requests or opened URLs. Three binders each work out visibility from their
 * models: socialMediaButtonsBinder from UserMenuModel, gpsButtonBinder from the user vehicle and
 * the GPS flag, and vehicleAlertBinder from diagnostics and update info. Navigation clicks go
 * straight to the listener, while the social clicks read their URL from UserMenuModel at click
 * time.
 */
package com.valberex.architecture.component.menu.fragment;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.menu.model.GpsStateModel;
import com.valberex.architecture.component.menu.model.UserMenuModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleDiagnosticsStateModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.view.menu.UserMenuView;

import java.util.Objects;

public class UserMenuFragment
    extends BaseControllerFragment<UserMenuFragmentListener, UserMenuViewPresenter>
    implements UserMenuViewListener {

    UserMenuModel userMenuModel;
    UserVehicleModel userVehicleModel;
    VehicleDiagnosticsStateModel vehicleDiagnosticsStateModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    GpsStateModel gpsStateModel;

    private final ObservableListener vehicleAlertBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Either source on its own raises the alert, and isDataAvailable is tested first so
            // getData is never used on an empty model. For example, diagnostics holding two
            // entries show the alert even when update info is false, while an empty diagnostics
            // list with no update info data hides it.
            if((vehicleDiagnosticsStateModel.isDataAvailable() && vehicleDiagnosticsStateModel.getData()
                .size() > 0) ||
                (vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData())) {
                getPresenter().showVehicleAlert();
            } else {
                getPresenter().hideVehicleAlert();
            }
        }
    };

    /**
     * The find-vehicle button needs three things: a loaded user vehicle, a "location" link on it,
     * and GPS reported as present. This runs on userVehicleModel and gpsStateModel changes.
     */
    private final ObservableListener gpsButtonBinder = new ObservableListener() {
        // The && chain stops at the first false test, so hasLink is never called while the vehicle
        // model is empty, and the GPS flag is read last.
        @Override
        public void onDataChanged() {
            //@formatter:off
            if (userVehicleModel.isDataAvailable() &&
                userVehicleModel.getData().hasLink("location") &&
                gpsStateModel.getData()) {
            //@formatter:on
                getPresenter().showFindVehicleButton();
            } else {
                getPresenter().hideFindVehicleButton();
            }
        }
    };

    private final ObservableListener socialMediaButtonsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Each link is decided separately, so a holder with only a web URL shows just the web
            // button; ValberexUserMenuComponent stores only non-empty URLs in this holder.
            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getFacebookUrl() != null) {
                getPresenter().showFacebookButton();
            } else {
                getPresenter().hideFacebookButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getWebUrl() != null) {
                getPresenter().showWebButton();
            } else {
                getPresenter().hideWebButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getInstagramUrl() != null) {
                getPresenter().showInstagramButton();
            } else {
                getPresenter().hideInstagramButton();
            }

            if (userMenuModel.isDataAvailable() && userMenuModel.getData().getTwitterUrl() != null) {
                getPresenter().showTwitterButton();
            } else {
                getPresenter().hideTwitterButton();
            }
        }
    };

    /**
     * Throws if called before the view exists or if the layout's root is not a UserMenuView;
     * otherwise it routes the view's clicks to this fragment.
     */
    public void afterViews() {
        ((UserMenuView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        // The array forms attach one binder to several models, so a change in any of them
        // re-evaluates the combined condition.
        bind(userMenuModel, socialMediaButtonsBinder);
        bind(new Observable[]{userVehicleModel, gpsStateModel}, gpsButtonBinder);
        bind(new Observable[]{vehicleDiagnosticsStateModel, vehicleUpdateInfoModel}, vehicleAlertBinder);
    }

    @Override
    public void onDashboardClicked() {
        getListener().onDashboardViewRequested();
    }

    @Override
    public void onMapClicked() {
        getListener().onMapViewRequested();
    }

    @Override
    public void onEventsClicked() {
        getListener().onEventsViewRequested();
        // Logs the event after the listener has handled the request, with no extra parameters.
        Utils.logEvent("activity_feed_clicked", null);
    }

    @Override
    public void onFindVehicleClicked() {
        getListener().onFindVehicleViewRequested();
    }

    @Override
    public void onSupportClicked() {
        getListener().onSupportViewRequested();
    }

    @Override
    public void onSettingsClicked() {
        getListener().onSettingsViewRequested();
    }

    @Override
    public void onFacebookClicked() {
        // Reads the URL at click time and expects userMenuModel to hold data; requireNonNull
        // throws if the fragment no longer has a context.
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getFacebookUrl());
    }

    @Override
    public void onTwitterClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getTwitterUrl());
    }

    @Override
    public void onInstagramClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getInstagramUrl());
    }

    @Override
    public void onWebClicked() {
        Utils.openUrl(Objects.requireNonNull(getContext()), userMenuModel.getData().getWebUrl());
    }

    @Override
    public void onVehicleClicked() {
        getListener().onVehicleViewRequested();
    }

    @Override
    public void onInsuranceClicked() {
        getListener().onInsuranceViewRequested();
    }
}
