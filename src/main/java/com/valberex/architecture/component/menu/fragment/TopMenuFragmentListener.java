package com.valberex.architecture.component.menu.fragment;

/**
 * Implemented by the host of the top menu.
 */
public interface TopMenuFragmentListener {

    void onDrawerViewRequested();

    void onNavigationViewRequested();

    void onStartTripRecordingRequested();

    void onStopTripRecordingRequested();
}
