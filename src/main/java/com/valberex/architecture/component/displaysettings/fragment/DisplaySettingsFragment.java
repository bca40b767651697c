/*
 * Controls the display settings screen: it reacts to clicks from the view, asks the presenter to
 * show choice dialogs, and writes the chosen values into the night-mode and screen-timeout models.
 * Both models are bound to listeners that push their current state back to the presenter whenever
 * it changes, so each selection refreshes the view through the model. Before storing a selection,
 * the fragment logs it as an analytics event. If a night-mode choice flips the effective night
 * state, the main activity is finished and started again.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.ValberexApplication;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.displaysettings.model.NightModeSettingStateModel;
import com.valberex.architecture.component.displaysettings.model.NightStateModel;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.view.navigationsettings.DisplaySettingsView;

import java.util.Objects;

public class DisplaySettingsFragment extends BaseControllerFragment<Object, DisplaySettingsViewPresenter>
        implements DisplaySettingsViewListener {

    ValberexApplication valberexApplication;

    NightModeSettingStateModel nightModeSettingStateModel;

    NightStateModel nightStateModel;

    ScreenTimeoutSettingStateModel screenTimeoutSettingStateModel;

    /**
     * Must run only once the view exists, because requireNonNull throws if getView() returns null.
     */
    void afterViews() {
        ((DisplaySettingsView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        // After these bindings, the setData calls in the selection handlers reach the presenter
        // through the binders below.
        bind(nightModeSettingStateModel, nightModeSettingBinder);
        bind(screenTimeoutSettingStateModel, screenTimeoutSettingBinder);
    }

    @Override
    public void onNightModeClicked() {
        // The current setting and every enum state are passed in so the dialog can mark which
        // option is selected.
        getPresenter().showNightModeDialog(nightModeSettingStateModel.getData(),
                NightModeSettingStateModel.State.values());
    }

    @Override
    public void onNightModeSettingSelected(NightModeSettingStateModel.State nightModeSetting) {
        // The night state is read before setData, so the comparison below can tell whether storing
        // the setting changed it.
        boolean wasNight = nightStateModel.getData();
        // DARK maps to "dark" and BRIGHT maps to "bright"; any other state is logged as
        // "automatic".
        String label = nightModeSetting == NightModeSettingStateModel.State.DARK ? "dark" :
                nightModeSetting == NightModeSettingStateModel.State.BRIGHT ? "bright" : "automatic";
        Utils.logEvent("color_scheme_changed", label);
        nightModeSettingStateModel.setData(nightModeSetting);

        // Restart the activity when the effective night state changed
        if (wasNight != nightStateModel.getData()) {
            // The activity is finished and a new MainActivity_ is started, so the screen is
            // rebuilt under the new night state. requireNonNull throws if the fragment is no
            // longer attached to an activity.
            Objects.requireNonNull(getActivity()).finish();
            MainActivity_.intent(getContext()).start();
        }
    }

    @Override
    public void onScreenTimeoutClicked() {
        getPresenter().showKeepScreenOnDialog(screenTimeoutSettingStateModel.getData(),
                ScreenTimeoutSettingStateModel.State.values());
    }

    @Override
    public void onScreenTimeoutSettingSelected(ScreenTimeoutSettingStateModel.State screenTimeoutSetting) {
        // ALWAYS maps to "always" and NEVER maps to "never". Any other state gets the concatenated
        // label "while_navigaion_or_recording_a_trip".
        String label = screenTimeoutSetting == ScreenTimeoutSettingStateModel.State.ALWAYS ? "always" :
                screenTimeoutSetting == ScreenTimeoutSettingStateModel.State.NEVER ? "never" : "while_navigaion_" +
                "or_recording_a_trip";
        Utils.logEvent("keep_screen_on", label);
        screenTimeoutSettingStateModel.setData(screenTimeoutSetting);
    }

    /**
     * This is a final field, so the same listener object is handed to bind on every call to
     * bindModels.
     */
    private final ObservableListener screenTimeoutSettingBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            // Reads the model again on each change instead of carrying a value, so the presenter
            // always gets the latest state.
            getPresenter().setScreenTimeoutSettingState(screenTimeoutSettingStateModel.getData());
        }
    };

    private final ObservableListener nightModeSettingBinder = new ObservableListener() {

        @Override
        public void onDataChanged() {
            getPresenter().setNightModeSettingState(nightModeSettingStateModel.getData());
        }
    };
}
