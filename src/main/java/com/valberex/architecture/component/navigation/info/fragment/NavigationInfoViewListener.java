package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;

/**
 * User actions of the navigation info view.
 */
public interface NavigationInfoViewListener {

    /**
     * Called with the text once it stayed unchanged for a second.
     */
    void onAddressSearchTextChanged(String term);

    void onAddressSelectedBySearch(MyAddress myAddress);

    void onCancelSearchClicked();

    void onCancelRouteCalculationClicked();

    void onRouteHighlighted(RouteDetails routeDetails);

    void onStartClicked();

    void onExitNavigationClicked();

    void onExitNavigationConfirmed();
}
