/*
 * Runs the settings screen: it receives user actions through SettingsViewListener, reads and
 * writes the shared language and unit models, and tells the presenter what to show. Two binders
 * keep the shown language and units in step with their models once bindModels registers them.
 * Sign-out deletes the server session and clears local user data. A change of language or units
 * finishes the activity and starts the main activity again, so the app comes back with the new
 * setting.
 */
package com.valberex.architecture.component.settings.fragment;

import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheStorage;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.support.model.FaqModel;
import com.valberex.architecture.component.triprecording.TripSavingHelper;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;
import com.valberex.architecture.component.user.repository.model.UserModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class SettingsFragment extends BaseControllerFragment<SettingsFragmentListener, SettingsViewPresenter> implements SettingsViewListener {

    ValberexUserSettingsComponent settingsComponent;
    UserLanguageModel userLanguageModel;
    UserUnitsModel userUnitsModel;
    SessionModel sessionModel;
    UserModel userModel;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    CacheStorage cacheStorage;
    FaqModel faqModel;
    TripSavingHelper tripSavingHelper;


    private final ObservableListener userLanguageBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            getPresenter().showPreferredLanguage(userLanguageModel.getData());
        }
    };

    private final ObservableListener userUnitsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            getPresenter().showPreferredUnits(userUnitsModel.getData());
        }
    };

    /**
     * Registering both binders means later changes to either model refresh the presenter.
     */
    @Override
    protected void bindModels() {
        bind(userUnitsModel, userUnitsBinder);
        bind(userLanguageModel, userLanguageBinder);
    }

    @Override
    public void onProfileClicked() {
        getListener().onUserProfileSettingsViewRequested();
    }

    @Override
    public void onSignOutClicked() {
        // Without a session there is nothing to delete on the server, so only local user data is
        // cleared.
        if (!sessionModel.isDataAvailable()) {
            userModel.clear();
            return;
        }
        getPresenter().showSignOutProgress();
        // Sends a DELETE to the session's own link with the current headers; the progress
        // indicator is hidden on both success and error.
        volleyHandler.getRequestQueue().add(
                new DeleteRequest(sessionModel.getSelfLink(), headerHelper.getHeaders(),
                        response -> {
                            getPresenter().hideSignOutProgress();
                            // Trip data is deleted on an I/O thread so the response callback does
                            // not block, and the subscription is handed to addDisposable.
                            addDisposable(
                                    Observable.just(1)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(integer -> {
                                                tripSavingHelper.deleteTripData();
                                            }));
                            userModel.clear();
                        },
                        (error, cause) -> {
                            getPresenter().hideSignOutProgress();
                            // A failed request still clears local user data, so the user is signed
                            // out locally either way.
                            userModel.clear();
                        }
                )
        );
    }

    @Override
    public void onLanguageClicked() {
        // The current choice is passed along with the supported list so the presenter can mark the
        // selection.
        getPresenter().displayAvailableLanguages(userLanguageModel.getData(), settingsComponent.getSupportedLanguages());
    }

    @Override
    public void onTempUnitsClicked() {
        getPresenter().displayAvailableTempUnits(userUnitsModel.getData(), settingsComponent.getSupportedTempUnits());
    }

    @Override
    public void onSpeedUnitsClicked() {
        getPresenter().displayAvailableSpeedUnits(userUnitsModel.getData(), settingsComponent.getSupportedSpeedUnits());
    }

    @Override
    public void onTempUnitsSelected(String tempUnit) {
        UnitSet unitSet = userUnitsModel.getData();
        // The chosen label decides the unit: "°F" gives TEMP_FAHRENHEIT and any other label gives
        // TEMP_CELSIUS. The stored UnitSet is changed in place before setData.
        unitSet.tempUnit = tempUnit.equals("°F") ? UnitSet.TEMP_FAHRENHEIT : UnitSet.TEMP_CELSIUS;
        Utils.logEvent("temperature_units", unitSet.tempUnit == UnitSet.TEMP_FAHRENHEIT ? "fahrenheit" : "celsius");
        userUnitsModel.setData(unitSet);
        // Finishing and restarting the main activity rebuilds the screens with the new unit;
        // requireNonNull throws if the fragment has no activity.
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onSpeedUnitsSelected(String speedUnit) {
        UnitSet unitSet = userUnitsModel.getData();
        // "mph" selects SPEED_MPH; any other label selects SPEED_KMH.
        unitSet.speedUnit = speedUnit.equals("mph") ? UnitSet.SPEED_MPH : UnitSet.SPEED_KMH;
        Utils.logEvent("distance_units", unitSet.speedUnit == UnitSet.SPEED_MPH ? "miles" : "km");
        userUnitsModel.setData(unitSet);
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onLanguageSelected(String selectedLanguage) {
        // Cached responses and FAQ entries are cleared before the new language is stored, so they
        // are fetched again after the restart.
        cacheStorage.clearCache();
        faqModel.clear();
        Utils.logEvent("language_changed", selectedLanguage);
        userLanguageModel.setData(selectedLanguage);
        Objects.requireNonNull(getActivity()).finish();
        MainActivity_.intent(getContext()).start();
    }

    @Override
    public void onTermsAndConditionsClicked() {
        getPresenter().showTermsAndConditionsDialog();
    }

    @Override
    public void onNavigationSettingsClicked() {
        getListener().onNavigationSettingsViewRequested();
    }
}
