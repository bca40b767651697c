/*
 * Holds the app's supported languages, speed units and temperature units, read from resources once
 * after injection. It also seeds the shared language and unit models with defaults, but only when
 * they hold no stored value. The settings screen reads the arrays from here to offer its choices.
 */
package com.valberex.architecture.component.settings;

import com.valberex.architecture.R;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel;

public class ValberexUserSettingsComponent extends BaseComponent {

    /**
     * Null until afterInject fills the arrays from resources.
     */
    private String[] supportedLanguages;
    private String[] supportedSpeedUnits;
    private String[] supportedTempUnits;

    UserLanguageModel userLanguageModel;
    UserUnitsModel userUnitsModel;

    public void setSupportedLanguages(String[] supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public void setSupportedSpeedUnits(String[] supportedSpeedUnits) {
        this.supportedSpeedUnits = supportedSpeedUnits;
    }

    public void setSupportedTempUnits(String[] supportedTempUnits) {
        this.supportedTempUnits = supportedTempUnits;
    }

    /**
     * A stored choice always wins, because the default is written only when the model holds
     * nothing, so running this again keeps the user's language.
     */
    public void setDefaultLanguage(String defaultLanguage) {
        if (userLanguageModel.getData() == null) {
            userLanguageModel.setData(defaultLanguage);
        }
    }

    /**
     * The same rule applies to units: existing unit settings are left untouched.
     */
    public void setDefaultUnits(UnitSet defaultUnits) {
        if (userUnitsModel.getData() == null) {
            userUnitsModel.setData(defaultUnits);
        }
    }

    public String[] getSupportedLanguages() {
        return supportedLanguages;
    }

    public String[] getSupportedSpeedUnits() {
        return supportedSpeedUnits;
    }

    public String[] getSupportedTempUnits() {
        return supportedTempUnits;
    }

    /**
     * Observes no models; this component only supplies values.
     */
    @Override
    protected void bindModels() {

    }

    /**
     * The app's choices come from its resources: the supported languages and units, and the
     * language used until the user picks one.
     */
    @Override
    protected void afterInject() {
        super.afterInject();
        setSupportedLanguages(context.getResources().getStringArray(R.array.supported_languages));
        setSupportedSpeedUnits(context.getResources().getStringArray(R.array.supported_speed_units));
        setSupportedTempUnits(context.getResources().getStringArray(R.array.supported_temp_units));
        // Needs userLanguageModel and context to be injected before afterInject runs.
        setDefaultLanguage(context.getString(R.string.default_language));
    }
}
