/*
 * Turns typed text into address suggestions near a position through the Mapbox geocoding API.
 * geocode wraps the request in an RxJava Observable. The request is limited to a box about 500 km
 * each way around the position and biased toward that position. The results become MyAddress
 * values, are sorted nearest first, and are delivered on the Android main thread. No network call
 * is made until the returned Observable is subscribed, and every subscription sends a fresh
 * request.
 */
package com.valberex.architecture.component.navigation.geocoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.shared.LatLng;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.core.constants.Constants;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.RootContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComoGeocoder implements GeoCoder {
    /**
     * Half-width of the search box around the position, used by getBoundingBox.
     */
    private static final long SEARCH_RADIUS_IN_KM = 500;
    /**
     * The same 500 km radius expressed as 500 000 metres.
     */
    private static final double MAX_ADDRESS_SEARCH_DISTANCE_METERS = SEARCH_RADIUS_IN_KM * 1000;
    private static final double EARTH_RADIUS_IN_KM = 6371;

    @RootContext
    Context context;

    public ComoGeocoder() {
    }

    @Override
    public Observable<List<MyAddress>> geocode(CharSequence constraint, LatLng latLng) {
        GeoCodeTask task = new GeoCodeTask(constraint, latLng);
        // Builds the Observable on the caller's thread; the name doInBackground notwithstanding,
        // nothing runs until subscription.
        return task.doInBackground();
    }

    private Observable<List<MyAddress>> searchAddresses(String constraint, LatLng lastPos) {
        // Asks for at most 10 suggestions. An empty answer arrives as an error, not as an empty
        // list, so map and sort only ever see results.
        return autocomplete(constraint, lastPos, 10)
                .map(this::toMyAddressList)
                .map(myAddresses -> sortAddressesByDistance(myAddresses, lastPos))
                // Off Android, Retrofit answers on its own thread; the suggestions go to views.
                .observeOn(AndroidSchedulers.mainThread());
    }

    private List<MyAddress> toMyAddressList(List<CarmenFeature> geoCodeResponseList) {
        List<MyAddress> list = new ArrayList<>();
        // A null or empty feature list gives an empty, mutable list.
        if (geoCodeResponseList == null || geoCodeResponseList.size() == 0) {
            return list;
        }
        for (CarmenFeature geoResult : geoCodeResponseList) {
            list.add(new MyAddress(geoResult.placeName(), new LatLng(geoResult.center().latitude(), geoResult.center()
                    .longitude
                            ())));
        }
        return list;
    }

    private List<MyAddress> sortAddressesByDistance(List<MyAddress> list, LatLng lastPos) {
        // Sorts the list in place, ascending by Utils.calculateDistance from lastPos, so the
        // nearest address comes first; distances are recomputed on each comparison.
        Collections.sort(list, (myAddress, myAddress2) -> Double.compare(
                Utils.calculateDistance(myAddress.getPosition().latitude, myAddress.getPosition().longitude, lastPos
                        .latitude, lastPos.longitude), Utils.calculateDistance(myAddress2.getPosition()
                        .latitude, myAddress2
                        .getPosition().longitude, lastPos.latitude, lastPos.longitude)));

        return list;
    }

    private boolean addressIsCloserThanThreshold(LatLng reference, double latitude, double longitude) {
        return reference == null || Utils.calculateDistance(reference.latitude, reference.longitude, latitude,
                longitude) <
                MAX_ADDRESS_SEARCH_DISTANCE_METERS;
    }

    private Observable<List<CarmenFeature>> autocomplete(String constraint, LatLng latLng, int limit) {
        // The subscribe body runs on each subscription. An exception thrown inside it, such as
        // NameNotFoundException from getServicesBaseUrl, is delivered by Observable.create as
        // onError.
        return Observable.create(new ObservableOnSubscribe<List<CarmenFeature>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CarmenFeature>> observer) throws Exception {
                // Restricts matches to the box around latLng, and proximity additionally ranks
                // results near that point higher.
                Pair<Point, Point> bb = getBoundingBox(latLng);
                MapboxGeocoding
                        .builder()
                        .accessToken(context.getString(R.string.mapboxToken))
                        .baseUrl(getServicesBaseUrl())
                        .bbox(bb.first, bb.second)
                        .proximity(Point.fromLngLat(latLng.longitude, latLng.latitude))
                        .limit(limit)
                        .autocomplete(true)
                        .query(constraint)
                        .build()
                        .enqueueCall(new Callback<GeocodingResponse>() {
                            @Override
                            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse>
                                    response) {
                                List<CarmenFeature> results;
                                // A response with no body, such as an HTTP error, is treated the
                                // same as zero features.
                                if (response.body() == null) {
                                    results = new ArrayList<>();
                                } else {
                                    results = response.body().features();
                                }
                                if (results.size() > 0) {
                                    observer.onNext(results);
                                    observer.onComplete();
                                } else {
                                    Utils.logd("onResponse: No result found");
                                    // tryOnError is used here and in onFailure so that an error
                                    // after the subscriber has disposed is dropped instead of
                                    // going to the global RxJava error handler.
                                    observer.tryOnError(new Throwable("No address found"));
                                }
                            }

                            @Override
                            public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                                throwable.printStackTrace();
                                observer.tryOnError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * The Mapbox services host from the manifest meta-data "com.mapbox.baseurl" (the same setting
     * the route requests use), or Mapbox's own host when the app sets none.
     */
    private String getServicesBaseUrl() throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String baseUrl = metaData != null ? metaData.getString("com.mapbox.baseurl") : null;
        return baseUrl != null ? baseUrl : Constants.BASE_API_URL;
    }

    private Point toPoint(LatLng latLng) {
        return Point.fromLngLat(latLng.longitude, latLng.latitude);
    }

    /**
     * Represents a geographical bounding box, with 2 latitude and 2 longitude values
     * to specify the southwest and northeast corner of the box.
     * Can only be used to short range distances or distances far from the north or south pole, since distance is
     * calculated using simple rectangular distance
     */
    private Pair<Point, Point> getBoundingBox(LatLng latLng) {
        double latRadian = Math.toRadians(latLng.latitude);
        // These are angles in radians. 500 / 6371 ≈ 0.0785 rad ≈ 4.50°.
        double latSpanRadians = SEARCH_RADIUS_IN_KM / EARTH_RADIUS_IN_KM;
        // Longitude degrees shrink with cos(latitude). At 60° latitude, cos is 0.5, so the span is
        // 500 / (6371 × 0.5) ≈ 0.157 rad ≈ 9.0°; a position at (60, 10) gives latitudes 55.5 to
        // 64.5 and longitudes 1.0 to 19.0.
        double lngSpanRadians = SEARCH_RADIUS_IN_KM / (EARTH_RADIUS_IN_KM * Math.cos(latRadian));
        double minLat = latLng.latitude - Math.toDegrees(latSpanRadians);
        double minLng = latLng.longitude - Math.toDegrees(lngSpanRadians);
        double maxLat = latLng.latitude + Math.toDegrees(latSpanRadians);
        double maxLng = latLng.longitude + Math.toDegrees(lngSpanRadians);
        // Mapbox expects the corners as southwest then northeast, each as a Point built from
        // longitude first.
        return new Pair<Point, Point>(Point.fromLngLat(minLng, minLat), Point.fromLngLat(maxLng, maxLat));
    }

    private class GeoCodeTask {
        private final CharSequence constraint;
        private final LatLng latLng;

        GeoCodeTask(CharSequence constraint, LatLng latLng) {
            this.constraint = constraint;
            this.latLng = latLng;
        }

        protected Observable<List<MyAddress>> doInBackground() {
            // constraint must be non-null, because toString is called on it.
            return searchAddresses(constraint.toString(), latLng);
        }
    }
}
