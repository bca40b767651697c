package com.valberex.architecture.component.menu.fragment;

/**
 * Callbacks from the top menu view to its controller.
 */
public interface TopMenuViewListener {

    void onDrawerToggleClicked();

    void onNavigationSearchClicked();

    void startTripRecordingService();

    void stopTripRecordingService();
}
