/*
 * Pairs a click callback with a selection callback for each of the two settings, night mode and
 * screen timeout; each selection carries a State value from that setting's model.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.component.displaysettings.model.NightModeSettingStateModel;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;

/**
 * Callbacks from the display settings view to its controller.
 */
public interface DisplaySettingsViewListener {

    void onNightModeClicked();

    void onNightModeSettingSelected(NightModeSettingStateModel.State nightModeSetting);

    void onScreenTimeoutClicked();

    void onScreenTimeoutSettingSelected(ScreenTimeoutSettingStateModel.State screenTimeoutSetting);
}
