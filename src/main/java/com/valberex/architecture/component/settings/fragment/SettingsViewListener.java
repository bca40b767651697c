/*
 * Lists the user actions the settings view reports to its controller: clicks that open pickers or
 * other screens, and the value chosen in each picker.
 */
package com.valberex.architecture.component.settings.fragment;

public interface SettingsViewListener {

    void onProfileClicked();

    void onSignOutClicked();

    void onLanguageClicked();

    void onTermsAndConditionsClicked();

    void onTempUnitsClicked();

    void onSpeedUnitsClicked();

    void onNavigationSettingsClicked();

    void onTempUnitsSelected(String unit);

    void onSpeedUnitsSelected(String unit);

    void onLanguageSelected(String language);
}
