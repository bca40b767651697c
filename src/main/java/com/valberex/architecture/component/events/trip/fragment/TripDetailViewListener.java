/*
 * Callbacks the trip detail view sends to its controller: delete, favourite, unfavourite, share,
 * map ready and graph point highlight. TripDetailFragment implements them.
 */
package com.valberex.architecture.component.events.trip.fragment;

import com.valberex.architecture.component.events.trip.RouteGraphPoint;

public interface TripDetailViewListener {
    void onDeleteTripClicked();

    void onFavouriteClicked();

    void onUnfavouriteClicked();

    void onShareClicked();

    void onMapReady();

    void onTripPointHighlighted(RouteGraphPoint point);
}
