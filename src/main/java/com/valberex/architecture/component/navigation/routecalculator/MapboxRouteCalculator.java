/*
 * Calculates routes between two points through the Mapbox directions service and adds elevations
 * to each route from a heights service. startRouteCalculation resets state, requests routes with
 * alternatives and arms a timeout. onRouteCalculationCompleted then sends one heights request per
 * route through getHeightsAndPositions, turns each answer into a RouteDetails via createPoints,
 * and hands the collected list to the base class before notifying the listener. The shared
 * calculationId and the stored disposable keep answers from older calculations away from the
 * listener.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.google.gson.reflect.TypeToken;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapboxRouteCalculator
        extends RouteCalculator {

    /**
     * Kept as a float so the step in getSamplePositionsForElevationsCalc keeps its fraction. It also caps how many
     * points go into one heights request.
     */
    private static final float MAX_LAT_LONG_SAMPLES = 100;
    /**
     * This limit covers only the directions request: either callback clears the handler, and the
     * heights stage then runs under its own 15-second timeout.
     */
    private static final long CALCULATION_TIMEOUT = TimeUnit.SECONDS.toMillis(20);
    /**
     * Counts calculations; a timeout moves it on too, so a late answer of an earlier call is dropped.
     */
    private int calculationId;

    /**
     * Package-private so MapboxRouteCalculator_ can set these helpers before afterInject runs;
     * getHeightsAndPositions uses all three to build and send the heights request.
     */
    HeaderHelper headerHelper;
    ApiKeyModel apiKeyModel;
    VolleyHandler volleyHandler;

    /**
     * Runs only if neither directions callback has cleared the handler first; bumping
     * calculationId makes a late callback return early, so that callback adds no second
     * notification.
     */
    private final Runnable timeoutCalculationRunnable = () -> {
        Utils.loge("onFailure getting route timeout");
        calculationId++;
        notifyCalculationFailed();
    };

    /**
     * Holds the subscription of the heights stage, so a new calculation can dispose it before its
     * results arrive.
     */
    private Disposable disposable;
    private Handler handler;
    /**
     * The com.valberex.baseurl manifest setting; the heights service sits under it.
     */
    private String baseUrl;

    /**
     * Must run before startRouteCalculation, which posts and clears the timeout through this
     * handler; a Handler built with no arguments binds to the calling thread's Looper.
     */
    void afterInject() {
        handler = new Handler();
    }

    @Override
    public void startRouteCalculation(Context context, LatLng start, LatLng end, String routingMode) {
        // The base call starts a fresh route list, so the duplicate check in getHeightsAndPositions only
        // sees routes from this calculation.
        if (disposable != null) disposable.dispose();
        // Each callback captures its own id; a later start or a timeout changes calculationId, so
        // stale callbacks are ignored.
        final int id = ++calculationId;
        super.startRouteCalculation(context, start, end, routingMode);
        baseUrl = Utils.getBaseUrl(context);

        NavigationRoute.builder(context)
                .accessToken(Mapbox.getAccessToken())
                .profile(getProfile(context))
                .exclude(getExclusions(context))
                .origin(LatLngToPoint(start))
                .destination(LatLngToPoint(end))
                .alternatives(true)
                .build()
                .getRoute(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(Call<DirectionsResponse> call, final Response<DirectionsResponse> response) {
                        Utils.logd(" routeCalc Complete" + response.body());
                        // The stale check comes before the handler is cleared, so an outdated
                        // response leaves the current calculation's timeout armed.
                        if (id != calculationId) return;
                        onRouteCalculationCompleted(response, start);
                        handler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                        Utils.logd(" routeCalc Failure");
                        if (id != calculationId) return;
                        notifyCalculationFailed();
                        handler.removeCallbacksAndMessages(null);
                    }
                });
        // Posted after the request is queued; removeCallbacksAndMessages(null) in the callbacks
        // removes it along with anything else posted on this handler.
        handler.postDelayed(timeoutCalculationRunnable, CALCULATION_TIMEOUT);
    }

    private String getExclusions(Context context) {
        String exclusionsString = context.getResources().getString(R.string.config_route_exclude);
        // An empty config value is turned into null instead of being passed on as an exclusion
        // string.
        if (exclusionsString.isEmpty())
            exclusionsString = null;
        return exclusionsString;
    }

    private String getProfile(Context context) {
        return context.getResources().getString(R.string.config_route_profile);
    }

    private Point LatLngToPoint(LatLng input) {
        // Point takes longitude first, the reverse of how the coordinates are read from LatLng.
        return Point.fromLngLat(input.longitude, input.latitude);
    }

    private void onRouteCalculationCompleted(Response<DirectionsResponse> response, LatLng startNode) {
        if (response.body() != null) {
            // The route list is flattened and every route gets its own heights request without
            // waiting for the others; toList then waits for all of them, and an error from any
            // request, or 15 seconds with no item, fails the whole calculation.
            disposable = Observable.fromArray(response.body().routes())
                    .flatMapIterable(list -> list)
                    .flatMap(new Function<DirectionsRoute, ObservableSource<RouteDetailsResponse>>() {
                        @Override
                        public ObservableSource<RouteDetailsResponse> apply(final DirectionsRoute route) throws Exception {
                            return getHeightsAndPositions(route);
                        }
                    })
                    .timeout(15, TimeUnit.SECONDS)
                    .map(routeResponse -> new RouteDetails(startNode, routeResponse.route.hashCode(),
                            routeResponse.route, createPoints(routeResponse.positions, routeResponse.heights),
                            distToSpeed(routeResponse.route.distance())))
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        Utils.logd("route composition completed");
                        // addRoutes computes distance and elevation totals for each route before
                        // the listener receives the list.
                        addRoutes(list);
                        notifyCalculationComplete();
                    }, throwable -> {
                        Utils.loge("route composition error " + throwable);
                        throwable.printStackTrace();
                        notifyCalculationFailed();
                    });
        } else {
            notifyCalculationFailed();
        }
    }

    public Observable<RouteDetailsResponse> getHeightsAndPositions(final DirectionsRoute routeIn) {
        return Observable.create(new ObservableOnSubscribe<RouteDetailsResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RouteDetailsResponse> e) throws Exception {

                // A route whose hashCode is already in the base route list completes without
                // emitting, so it adds nothing to the collected list.
                if (isRouteWithIdAdded(routeIn.hashCode())) {
                    e.onComplete();
                    return;
                }

                // The geometry is turned into a polyline, decoded and thinned to at most 100
                // points, then re-encoded and URL-escaped for the polyline query parameter.
                String polyline =
                        Utils.geoToPoly(routeIn.geometry());
                final List<LatLng> positions =
                        getSamplePositionsForElevationsCalc(polyline);
                final String flattenedLocations =
                        Uri.encode(PolyUtil.encode(positions));
                // baseUrl is set in startRouteCalculation, so this request needs a calculation to
                // have started; the API key and headers come from the injected helpers.
                String url = baseUrl + "heights?polyline=" + flattenedLocations + "&apiKey=" + apiKeyModel.getData();
                volleyHandler.getRequestQueue().add(new GetRequest<ArrayList<Double>>(
                        url,
                        new TypeToken<ArrayList<Double>>() {
                        },
                        headerHelper.getHeaders(),
                        response -> {
                            // The sampled positions are sent on together with the heights, so
                            // createPoints can pair them by index.
                            e.onNext(new RouteDetailsResponse(routeIn, positions, response));
                            e.onComplete();
                        }, (error, throwable) -> {
                    // Errors after disposal are not passed on; otherwise RxJava would route them
                    // to RxJavaPlugins' global error handler.
                    if (!e.isDisposed()) {
                        e.onError(error);
                    }
                }));
            }

        });
    }

    /**
     * Pairs positions and heights by index, up to the shorter list, so extra entries on either
     * side are dropped; heights are rounded half up, e.g. 12.5 becomes 13 and 12.4 becomes 12.
     */
    private List<RouteDetails.RouteDetailPoint> createPoints(final List<LatLng> latLngs, final ArrayList<Double> heights) {
        final int size = Math.min(latLngs.size(), heights.size());
        final List<RouteDetails.RouteDetailPoint> points = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final int elevation = (int) Math.round(heights.get(i));
            points.add(new RouteDetails.RouteDetailPoint(latLngs.get(i), elevation));
        }
        return points;
    }

    /**
     * Carries one route, its sampled positions and the heights answered for them from the heights
     * request to the step that builds RouteDetails.
     */
    private class RouteDetailsResponse {
        final DirectionsRoute route;
        final List<LatLng> positions;
        final ArrayList<Double> heights;

        public RouteDetailsResponse(final DirectionsRoute route,
                                    final List<LatLng> positions,
                                    final ArrayList<Double> heights) {
            this.route = route;
            this.positions = positions;
            this.heights = heights;
        }
    }

    private List<LatLng> getSamplePositionsForElevationsCalc(String polyline) {
        List<LatLng> allPoints = PolyUtil.decode(polyline);
        List<LatLng> sampledPoints = new ArrayList<>();
        // An empty polyline yields an empty sample list, so no positions are sent.
        if (allPoints.size() < 1) return sampledPoints;
        float sampleEveryN;
        if (allPoints.size() < MAX_LAT_LONG_SAMPLES) {
            // Fewer than 100 points are all kept, one by one.
            sampleEveryN = 1;
        } else {
            // E.g. 250 points give a step of 2.5, so indices 0, 2, 5, 7, 10 and on up to 247 are
            // taken, 100 in all.
            sampleEveryN = allPoints.size() / MAX_LAT_LONG_SAMPLES;
        }
        // E.g. 20000 points give a step of 200, which is cut to 100, so indices 0, 100, up to 9900
        // are taken before the 100-sample limit ends the loop.
        if (sampleEveryN > MAX_LAT_LONG_SAMPLES) {
            Utils.loge("Error, sampleEveryN too large");
            sampleEveryN = MAX_LAT_LONG_SAMPLES;
        }

        float i = 0;
        while (i < allPoints.size() && sampledPoints.size() < MAX_LAT_LONG_SAMPLES) {
            // The float index is truncated to pick a point.
            sampledPoints.add(allPoints.get((int) i));
            i += sampleEveryN;
        }
        return sampledPoints;
    }

}
