package com.valberex.architecture.component.map.fragment;

import android.location.Location;

import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;

import java.util.List;

public interface MapViewPresenter {

    void showUsersLocation(Location location);

    void showRangeBlob(Location location, int radiusMeters);

    void hideRangeBlob();

    void setFollowLocation();

    void setDontFollowLocation();

    void followHeading();

    void dontFollowHeading();

    void zoomToStreetLevel();

    void zoomToRealReach();

    void zoomToRoute();

    void zoomToTwoPoint(LatLng point1, LatLng point2);

    void setMapStyle2D();

    void setMapStyle3D();

    void setMapNightStyle();

    void setMapDefaultStyle();

    void showDestinationPin(LatLng point);

    void hideDestinationPin();

    /**
     * highlightedRouteId is the id of the route to draw on top; the others are drawn as alternatives.
     */
    void highlightRoute(int highlightedRouteId, List<RouteDetails> routes);

    /**
     * url is the vehicle's image link and when the time of the fix in milliseconds.
     */
    void showVehicleLocation(LatLng latLng, String url, long when);

    void hideVehicleLocation();

    void notifyLocationModuleNotInstalled();

    void notifyRequestFailed(RequestError requestError, String message);

    void showLocatingProgress();

    void hideLocatingProgress();
}
