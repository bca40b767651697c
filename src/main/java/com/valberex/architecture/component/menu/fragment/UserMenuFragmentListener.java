package com.valberex.architecture.component.menu.fragment;

/**
 * Implemented by the host of the user menu (drawer); each entry asks it for a screen.
 */
public interface UserMenuFragmentListener {

    void onDashboardViewRequested();

    void onMapViewRequested();

    void onEventsViewRequested();

    void onFindVehicleViewRequested();

    void onSupportViewRequested();

    void onSettingsViewRequested();

    void onVehicleViewRequested();

    void onInsuranceViewRequested();
}
