package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.view.BaseView;

/**
 * One page of the route pager: the route's distance, duration and elevation figures, its
 * elevation graph and the start button (bStart, wired by the pager adapter).
 */
public class RouteInfoViewPagerItem extends BaseView {

    TextView tvDistance;
    TextView tvDuration;
    TextView tvTotalAscent;
    TextView tvTotalDescent;
    TextView tvHighestPoint;
    TextView tvLowestPoint;
    RouteGraphView routeGraphView;

    private RouteDetails routeDetails;

    public RouteInfoViewPagerItem(Context context) {
        super(context);
    }

    /**
     * Call only after the views are bound. The strings are the ones filled in by the navigation
     * fragment before the routes are shown.
     */
    public void setData(RouteDetails routeDetails) {
        this.routeDetails = routeDetails;
        tvDistance.setText(routeDetails.getDistanceString());
        // The directions' own estimate, in seconds.
        tvDuration.setText(UnitPrinterBuilder.build(null).printDuration(
                (long) (routeDetails.getDirectionsRoute().duration() * 1000)));
        tvTotalAscent.setText(routeDetails.getTotalAscentString());
        tvTotalDescent.setText(routeDetails.getTotalDescentString());
        tvHighestPoint.setText(routeDetails.getHighestPointString());
        tvLowestPoint.setText(routeDetails.getLowestPointString());
        routeGraphView.setTrackInfo(routeDetails.getPoints(), routeDetails.getHighestPointInMeters(),
                routeDetails.getLowestPointInMeters(), routeDetails.getDistanceInMeters());
    }

    public RouteDetails getRouteDetails() {
        return routeDetails;
    }
}
