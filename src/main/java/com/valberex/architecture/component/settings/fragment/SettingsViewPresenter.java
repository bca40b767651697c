/*
 * Lists what the controller asks the settings view to display: sign-out progress, choice lists
 * with the current selection, the preferred language and units, and the terms dialog.
 */
package com.valberex.architecture.component.settings.fragment;

import com.valberex.architecture.component.settings.model.UnitSet;

public interface SettingsViewPresenter {

    void showSignOutProgress();

    void hideSignOutProgress();

    void displayAvailableLanguages(String selectedLanguage, String[] languages);

    void displayAvailableTempUnits(UnitSet selectedUnits, String[] units);

    void displayAvailableSpeedUnits(UnitSet selectedUnits, String[] units);

    void showPreferredLanguage(String language);

    void showPreferredUnits(UnitSet units);

    void showTermsAndConditionsDialog();
}
