package com.valberex.architecture.component.vehicle.fragment.settings;

import java.util.List;

public interface VehicleSettingsFeatureFragmentPresenter {

    /**
     * Rows are matched by holder id, so a repeated call updates the rows already shown.
     */
    void setVehicleSettings(List<VehicleSettingRowDataHolder> holders);

    void hideVehicleSettings();

    void setVehicleSettingsDisabled();

    void setVehicleSettingsEnabled();

    /**
     * title is a string resource name. Each holder becomes one slider of the group dialog.
     */
    void showVehicleSettingGroup(int settingCategoryResId, String title, VehicleSettingGroupDialogDataHolder[] holders);
}
