/*
 * Shows one trip's details and handles its actions. On activity creation it clears four shared
 * models and issues a caching GET for tripDetailUrl. Both the cached and the network Trip fill the
 * trip model plus the favourite, unfavourite and shareable-image link models. Binders registered
 * in bindModels watch those models and drive the presenter: route, stats, height graph, delete
 * button and favourite button. User actions arrive through TripDetailViewListener and send delete,
 * favourite, unfavourite or share requests; their responses refresh the link models, open a share
 * chooser or finish the activity.
 */
package com.valberex.architecture.component.events.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.events.model.SharableImage;
import com.valberex.architecture.component.events.model.TripDetailFavouriteUrlModel;
import com.valberex.architecture.component.events.model.TripDetailModel;
import com.valberex.architecture.component.events.model.TripDetailUnFavouriteUrlModel;
import com.valberex.architecture.component.events.model.TripSharableImageUrlModel;
import com.valberex.architecture.component.events.trip.RouteGraphPoint;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.ValberexErrorListener;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class TripDetailFragment extends BaseControllerFragment<TripDetailActivity_, TripDetailViewPresenter> implements TripDetailViewListener {

    /**
     * Holds the fetched Trip; four binders and the delete action read from it.
     */
    TripDetailModel tripDetailModel;

    /**
     * URL from the Trip's "favourite" link; its presence decides which button
     * favouriteButtonBinder shows and whether onFavouriteClicked posts.
     */
    TripDetailFavouriteUrlModel tripDetailFavouriteUrlModel;

    /**
     * URL from the Trip's "unfavourite" link, used the same way by favouriteButtonBinder and
     * onUnfavouriteClicked.
     */
    TripDetailUnFavouriteUrlModel tripDetailUnFavouriteUrlModel;

    /**
     * URL from the Trip's "shareable_image" link; onShareClicked uses it as the base of its GET.
     */
    TripSharableImageUrlModel tripSharableImageUrlModel;

    /**
     * Supplies the request queue for every request here and the cache storage for the trip
     * request.
     */
    VolleyHandler volleyHandler;

    /**
     * Provides the headers sent with every request this fragment queues.
     */
    HeaderHelper headerHelper;

    /**
     * Trip resource URL, set from the fragment arguments in TripDetailFragment_ before
     * onActivityCreated fetches it.
     */
    String tripDetailUrl;

    /**
     * Set when a favourite or unfavourite POST is queued and cleared by its success or error
     * listener; while set, further favourite and unfavourite clicks are ignored.
     */
    private boolean favouriteUnfavouriteRequestInProgress;

    /**
     * Draws the route only when trip data exists and has a polyline; otherwise it hides the route.
     */
    private final ObservableListener tripRouteBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable() && tripDetailModel.getData().getPolyline() != null) {
                getPresenter().showTripRoute(tripDetailModel.getData().getPolyline());
            } else {
                getPresenter().hideTripRoute();
            }
        }
    };

    /**
     * Shows the loading state until trip data is present, then formats the stats through
     * showTripDetails.
     */
    private final ObservableListener tripDetailsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!tripDetailModel.isDataAvailable()) {
                getPresenter().showLoading();
            } else {
                showTripDetails(tripDetailModel.getData());
            }
        }
    };

    /**
     * The graph needs a polyline and a non-empty heights array; a trip whose heights has length 0
     * hides the graph even though tripRouteBinder still draws its route.
     */
    private final ObservableListener tripGraphViewBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable() && tripDetailModel.getData().getPolyline() != null
                    && tripDetailModel.getData().heights != null
                    && tripDetailModel.getData().heights.length > 0) {
                showTripGraphView(tripDetailModel);
            } else {
                getPresenter().hideTripGraphView();
            }
        }
    };

    /**
     * The delete button appears only if the trip's "self" link allows the DELETE method.
     */
    private final ObservableListener deleteButtonBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable() && tripDetailModel.getData().linkHasMethod("self", "DELETE")) {
                getPresenter().showDeleteButton();
            } else {
                getPresenter().hideDeleteButton();
            }
        }
    };

    /**
     * Bound to both link models. The favourite link wins when both are present, and when neither
     * is, the button state is left as it was.
     */
    private final ObservableListener favouriteButtonBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailFavouriteUrlModel.isDataAvailable()) {
                getPresenter().showFavouriteButton();
            } else if (tripDetailUnFavouriteUrlModel.isDataAvailable()) {
                getPresenter().showUnfavouriteButton();
            }
        }
    };

    /**
     * Shared by the favourite, unfavourite and share requests. It logs the error, clears the
     * in-progress flag, hides the share overlay, reports the failure and then refreshes the view
     * through updateView.
     */
    private final ValberexErrorListener errorListener = new ValberexErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, RequestError requestError) {
            Utils.loge(requestError + " > " + error);
            favouriteUnfavouriteRequestInProgress = false;
            hideProgressOverlay();
            getPresenter().notifyRequestFailed(requestError, error.toString());
            updateView();
        }
    };

    /**
     * On a successful favourite or unfavourite POST, the returned Trip's links replace all three
     * link models, and favouriteButtonBinder picks the button from the new links.
     */
    private final Response.Listener<Trip> favouriteUnFavouriteRequestListener = new Response.Listener<Trip>() {
        @Override
        public void onResponse(Trip response) {
            favouriteUnfavouriteRequestInProgress = false;
            tripDetailFavouriteUrlModel.setData(response.getLink("favourite"));
            tripDetailUnFavouriteUrlModel.setData(response.getLink("unfavourite"));
            tripSharableImageUrlModel.setData(response.getLink("shareable_image"));
        }
    };

    /**
     * Hides the overlay shown by onShareClicked and hands the image value to the share chooser.
     */
    private final Response.Listener<SharableImage> shareTripRequestListener = image -> {
        Utils.logd("Share response = " + image);
        hideProgressOverlay();
        shareImage(image);
    };

    /**
     * The four trip binders go on tripDetailModel, and the favourite binder goes on both link
     * models, so it reruns when either link changes.
     */
    @Override
    protected void bindModels() {
        bind(tripDetailModel, deleteButtonBinder, tripDetailsBinder, tripGraphViewBinder, tripRouteBinder);
        bind(new Observable[]{tripDetailUnFavouriteUrlModel, tripDetailFavouriteUrlModel}, favouriteButtonBinder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first makes the binders start from empty models rather than from values set
        // earlier.
        tripDetailFavouriteUrlModel.clear();
        tripDetailUnFavouriteUrlModel.clear();
        tripSharableImageUrlModel.clear();
        tripDetailModel.clear();
        // The listener has a cache callback and a network callback, and both fill the same four
        // models the same way. Errors are only reported, and a null error is printed as "null".
        volleyHandler.getRequestQueue().add(new CachingGetRequest<>(this.tripDetailUrl , Trip.class,
                headerHelper.getHeaders(),
                volleyHandler.getCacheStorage(),
                new CacheResponseListener<Trip>() {
                    @Override
                    public void onCacheAvailable(Trip trip) {
                        tripDetailModel.setData(trip);
                        tripDetailFavouriteUrlModel.setData(trip.getLink("favourite"));
                        tripDetailUnFavouriteUrlModel.setData(trip.getLink("unfavourite"));
                        tripSharableImageUrlModel.setData(trip.getLink("shareable_image"));
                    }

                    @Override
                    public void onResponse(Trip trip) {
                        tripDetailModel.setData(trip);
                        tripDetailFavouriteUrlModel.setData(trip.getLink("favourite"));
                        tripDetailUnFavouriteUrlModel.setData(trip.getLink("unfavourite"));
                        tripSharableImageUrlModel.setData(trip.getLink("shareable_image"));
                    }
                },
                (error, requestError) ->
                        getPresenter().notifyRequestFailed(requestError, error == null ? "null" : error.toString())));

    }

    /**
     * Forwards resume and pause to the presenter's matching callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    /**
     * Reads the self link and id from the loaded trip, so it relies on trip data being present;
     * deleteButtonBinder shows the button only in that case. Success publishes the deletion,
     * finishes the host activity and hides the deleting indicator. Failure reports the error and
     * hides the indicator.
     */
    @Override
    public void onDeleteTripClicked() {
        getPresenter().showDeletingTrip();
        volleyHandler.getRequestQueue().add(
                new DeleteRequest(tripDetailModel.getData().getLink("self"), headerHelper.getHeaders(), response -> {
                            // Subscribers to EVENT_DELETED receive the trip id as a Long before
                            // the activity finishes.
                            topicHandler.publish(Topic.EVENT_DELETED, Long.valueOf(tripDetailModel.getData().getId()));
                            Objects.requireNonNull(getActivity()).finish();
                            getPresenter().hideDeletingTrip();
                        },
                        (error, requestError) -> {
                            getPresenter().notifyRequestFailed(requestError, error.toString());
                            getPresenter().hideDeletingTrip();
                        }));
    }

    /**
     * Swaps to the unfavourite button before the request is sent; the response's links then settle
     * the final state through favouriteButtonBinder.
     */
    @Override
    public void onFavouriteClicked() {
        // Same as !inProgress && linkAvailable. For example, a second tap while the first POST is
        // pending finds the flag true and is skipped.
        if (!(favouriteUnfavouriteRequestInProgress || !tripDetailFavouriteUrlModel.isDataAvailable())) {
            getPresenter().showUnfavouriteButton();
            favouriteUnfavouriteRequestInProgress = true;
            volleyHandler.getRequestQueue().add(
                    new PostRequest<Trip>(tripDetailFavouriteUrlModel.getData(), null, Trip.class,
                            headerHelper.getHeaders(),
                            favouriteUnFavouriteRequestListener, errorListener));
        }
    }

    /**
     * Mirrors onFavouriteClicked with the unfavourite link, swapping to the favourite button up
     * front.
     */
    @Override
    public void onUnfavouriteClicked() {
        if (!(favouriteUnfavouriteRequestInProgress || !tripDetailUnFavouriteUrlModel.isDataAvailable())) {
            getPresenter().showFavouriteButton();
            favouriteUnfavouriteRequestInProgress = true;
            volleyHandler.getRequestQueue().add(
                    new PostRequest<Trip>(tripDetailUnFavouriteUrlModel.getData(), null, Trip.class,
                            headerHelper.getHeaders(),
                            favouriteUnFavouriteRequestListener, errorListener));
        }
    }

    @Override
    public void onShareClicked() {
        // The overlay stays up until shareTripRequestListener or errorListener hides it.
        showProgressOverlay();

        Map<String, String> headerParams = headerHelper.getHeaders();
        // SimpleDateFormat with pattern "Z" prints the offset of its own default time zone as a
        // sign and four digits, e.g. -0800.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("UST"), Locale.getDefault()).getTime();
        headerParams.put("X-Timezone-Offset", new SimpleDateFormat("Z").format(date));

        // headerParams is the map from getHeaders with the offset added. The query requests
        // average speed, distance, duration and max speed in metric units.
        volleyHandler.getRequestQueue().add(
                new GetRequest<>(tripSharableImageUrlModel.getData() + "?key=avgSpeed&key=distance&key=duration&key=maxSpeed&dataUnitSystem=metric",
                        SharableImage.class, headerParams, shareTripRequestListener, errorListener));
    }

    /**
     * Refreshes the view when the map becomes ready.
     */
    @Override
    public void onMapReady() {
        updateView();
    }

    /**
     * A null speed, torque or cadence prints as "0.0", and a null state of charge is sent as 0.
     * The short-distance unit is passed twice, once as the distance unit and once as the height
     * unit.
     */
    @Override
    public void onTripPointHighlighted(RouteGraphPoint point) {
        getPresenter().highLightTripPoint(
                point.getLatLng(),
                point.getSoc() != null ? point.getSoc() : 0,
                unitPrinter.printSocUnits(),
                unitPrinter.printShortDistanceUnit(),
                point.getSpeed() != null ? unitPrinter.printSpeed(point.getSpeed()) : "0.0",
                unitPrinter.printSpeedUnit(),
                point.getTorque() != null ? unitPrinter.printTorque(point.getTorque()) : "0.0",
                unitPrinter.printTorqueUnit(),
                point.getCadence() != null ? unitPrinter.printAvgCadence(point.getCadence()) : "0.0",
                unitPrinter.printCadenceUnit(),
                unitPrinter.printShortDistance(point.getHeightInMeters()),
                unitPrinter.printShortDistanceUnit());
    }

    /**
     * Builds a key-to-text map of fourteen stats and passes it to the presenter. Every value
     * except duration is a printed number, a space and its unit.
     */
    private void showTripDetails(Trip data) {
        HashMap<String, String> tripDetails = new HashMap<>();

        tripDetails.put("DURATION", unitPrinter.printDuration(data.getDurationInMillis()));

        // Distance, speeds, ascent, descent and altitudes are cut to int by intValue before
        // printing, so 1234.9 m is printed from 1234.
        String tripDistance = String.format("%s %s", unitPrinter.printLongDistance(data.getDistanceInMeters().intValue()), unitPrinter.printLongDistanceUnit());
        tripDetails.put("DISTANCE", tripDistance);

        String avgSpeed = String.format("%s %s", unitPrinter.printSpeed(data.getAvgSpeed().intValue()), unitPrinter.printSpeedUnit());
        tripDetails.put("AVG_SPEED", avgSpeed);

        String maxSpeed = String.format("%s %s", unitPrinter.printSpeed(data.getMaxSpeed().intValue()), unitPrinter.printSpeedUnit());
        tripDetails.put("MAX_SPEED", maxSpeed);

        String totAscent = String.format("%s %s", unitPrinter.printShortDistance(data.getTotalAscent().intValue()), unitPrinter.printShortDistanceUnit());
        tripDetails.put("TOT_ASCENT", totAscent);

        String totDescent = String.format("%s %s", unitPrinter.printShortDistance(data.getTotalDescent().intValue()), unitPrinter.printShortDistanceUnit());
        tripDetails.put("TOT_DESCENT", totDescent);

        String maxAltitude = String.format("%s %s", unitPrinter.printShortDistance(data.getMaxAltitude().intValue()), unitPrinter.printShortDistanceUnit());
        tripDetails.put("MAX_ALTITUDE", maxAltitude);

        String minAltitude = String.format("%s %s", unitPrinter.printShortDistance(data.getMinAltitude().intValue()), unitPrinter.printShortDistanceUnit());
        tripDetails.put("MIN_ALTITUDE", minAltitude);

        String avgTorque = String.format("%s %s", unitPrinter.printTorque(data.avgTorque()), unitPrinter.printTorqueUnit());
        tripDetails.put("AVG_TORQUE", avgTorque);

        String batConsumption = String.format("%s %s", unitPrinter.printBatteryConsumption(data.batConsumption()), unitPrinter.printPercentageUnit());
        tripDetails.put("BAT_CONSUMPTION", batConsumption);

        String calsBurned = String.format("%s %s", unitPrinter.printCalsBurned(data.calBurned()), unitPrinter.printKCalUnit());
        tripDetails.put("CAL_BURNED", calsBurned);

        String avgCadence = String.format("%s %s", unitPrinter.printAvgCadence(data.avgCadence()), unitPrinter.printCadenceUnit());
        tripDetails.put("AVG_CADENCE", avgCadence);

        String tripEconomy = String.format("%s %s", unitPrinter.printTripEconomy(data.tripEconomy()), unitPrinter.printEconomyUnit());
        tripDetails.put("TRIP_ECONOMY", tripEconomy);

        String co2Saved = String.format("%s %s", unitPrinter.printCo2Saved(data.co2Saved()), unitPrinter.printCo2Unit());
        tripDetails.put("CO2_SAVED", co2Saved);

        getPresenter().showTripDetails(tripDetails);
    }

    /**
     * Converts each height to the user's short-distance unit and rounds it, so a converted 12.5
     * becomes 13. The points decoded from the polyline are sent along with speeds, states of
     * charge, torques and cadences.
     */
    private void showTripGraphView(TripDetailModel data) {
        if (data.getHeights() != null) {
            int heightLength = data.getHeights().length;
            int[] heightData = new int[heightLength];
            for (int i = 0; i < heightLength; i++) {
                heightData[i] = (int) Math.round(unitPrinter.convertShortDistance(data.getHeights()[i]).doubleValue());
            }
            getPresenter().showTripGraphView(heightData,
                    unitPrinter.printShortDistanceUnit(),
                    data.getSpeeds(),
                    data.getSocs(),
                    data.getTorques(getContext()),
                    data.getCadences(getContext()),
                    PolyUtil.decode(data.getData().getPolyline()));
        }
    }

    /**
     * Looks up the overlay in the host activity's layout. If no such view exists, show and hide do
     * nothing. bringToFront lifts it above its sibling views.
     */
    private void showProgressOverlay() {
        View progressContainer = getActivity().findViewById(R.id.trip_progress_bar_layout);
        if (progressContainer != null) {
            progressContainer.bringToFront();
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressOverlay() {
        View progressContainer = getActivity().findViewById(R.id.trip_progress_bar_layout);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the image value as plain text through a chooser, so the user picks the target app.
     */
    private void shareImage(SharableImage image) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        shareIntent.putExtra(Intent.EXTRA_TEXT, image.value);
        startActivity(Intent.createChooser(shareIntent, "Share trip"));
    }

}
