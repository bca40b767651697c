/*
 * Holds the arguments of one annotation request on a trip detail view, so they can be handed back
 * when an RxJava stream emits a map view. The constructor stores thirteen values unchanged. accept
 * casts the emitted object to MapView and passes it, after all the stored values, to a method on
 * the stored view.
 */
package com.valberex.architecture.view.tripdetail;

import com.valberex.architecture.component.shared.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import io.reactivex.functions.Consumer;

public final class TripDetailViewAddAnnotationConsumer implements Consumer {

    private final TripDetailView view;
    private final MapboxMap map;
    private final String label;
    private final String subtitle;
    private final String detail;
    private final String info;
    private final Integer iconRes;
    private final String start;
    private final String end;
    private final String startTime;
    private final String endTime;
    private final String durationText;
    private final LatLng location;

    public TripDetailViewAddAnnotationConsumer(TripDetailView view, MapboxMap map, String label, String subtitle, String detail, String info,
            Integer iconRes, String start, String end, String startTime, String endTime, String durationText, LatLng location) {
        this.view = view;
        this.map = map;
        this.label = label;
        this.subtitle = subtitle;
        this.detail = detail;
        this.info = info;
        this.iconRes = iconRes;
        this.start = start;
        this.end = end;
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationText = durationText;
        this.location = location;
    }

    @Override
    public final void accept(Object mapView) throws Exception {
        // The cast throws ClassCastException if anything other than a MapView is emitted. Because
        // accept declares throws Exception, any exception from the view method reaches the Rx
        // caller.
        view._lambda$addAnnotation$6$TripDetailView(map, label, subtitle, detail, info, iconRes, start, end, startTime, endTime, durationText, location,
                (MapView) mapView);
    }

}
