/*
 * Declares the view side the info fragment drives: switching between address search, route
 * calculation and navigation displays, notices for failures, suggestion and route lists, and live
 * turn data. The fragment calls these methods and also implements NavigationInfoViewListener for
 * user actions.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;

import java.util.ArrayList;
import java.util.List;

public interface NavigationInfoViewPresenter {

    void showAddressSearch();

    void openKeyboard();

    void notifyNoRoutesFound();

    void notifyDestinationTooFar();

    void showRouteCalculationInfo();

    void showNavigationInfo();

    void showDestinationAddress(String address);

    void notifyLocationNotAvailable();

    void hideCalculatingRouteProgress();

    void showCalculatingRouteProgress();

    void notifyRouteCalculationFailed();

    void displayAddressSuggestions(ArrayList<MyAddress> results);

    void showRouteDetails(List<RouteDetails> routes);

    void hideRouteDetails();

    void showExitNavigationConfirmationDialog();

    void setRouteAngle(Double angle, String maneuverViewType, String maneuverViewModifier, Double roundaboutAngle, String drivingSide);

    /**
     * Fed from the navigation info model whenever that model has data.
     */
    void setPercentageToNextAdvice(float percentageToNextAdvice);

    void setNextStreetName(String nextStreetName);
}
