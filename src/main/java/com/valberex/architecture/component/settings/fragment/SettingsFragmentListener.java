package com.valberex.architecture.component.settings.fragment;

/**
 * Implemented by the host of the settings screen, which opens the sub-screens.
 */
public interface SettingsFragmentListener {

    void onUserProfileSettingsViewRequested();

    void onNavigationSettingsViewRequested();
}
