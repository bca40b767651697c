/*
 * One callback per user menu entry. The four social callbacks pair by name with UserMenuHolder's
 * four URLs, and the rest name screens to open.
 */
package com.valberex.architecture.component.menu.fragment;

/**
 * Clicks from the user menu view to its controller.
 */
public interface UserMenuViewListener {

    void onDashboardClicked();

    void onMapClicked();

    void onEventsClicked();

    void onFindVehicleClicked();

    void onSupportClicked();

    void onSettingsClicked();

    void onFacebookClicked();

    void onTwitterClicked();

    void onInstagramClicked();

    void onWebClicked();

    void onVehicleClicked();

    void onInsuranceClicked();
}
