package com.valberex.architecture.component.navigation.info.fragment;

/**
 * Implemented by the host activity of the navigation info screen.
 */
public interface NavigationInfoFragmentListener {

    void hideNavigationInfoFragment();

    /**
     * Called when routes are ready and when the calculation failed.
     */
    void onRouteCalculationComplete();

    void onNavigationStarted();

    void onStopNavigationRequested();
}
