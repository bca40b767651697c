/*
 * Lets the controller show each setting's current State and open a choice dialog, passing the
 * current State and the States to offer.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.component.displaysettings.model.NightModeSettingStateModel;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;

/**
 * View-side operations the display settings controller drives.
 */
public interface DisplaySettingsViewPresenter {

    void setNightModeSettingState(NightModeSettingStateModel.State state);

    void setScreenTimeoutSettingState(ScreenTimeoutSettingStateModel.State state);

    /**
     * The view receives the choices as an array, so the controller decides which States are
     * offered and in what order.
     */
    void showNightModeDialog(NightModeSettingStateModel.State currentState, NightModeSettingStateModel.State[] availableStates);

    void showKeepScreenOnDialog(ScreenTimeoutSettingStateModel.State currentState, ScreenTimeoutSettingStateModel.State[] availableStates);
}
