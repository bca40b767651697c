/*
 * Drives the route-planning and navigation info panel. When it opens, it seeds the route start
 * from the current location, then either calculates a route to a destination passed in as an
 * argument or lets the user search for one. Search suggestions mix saved history matches with
 * geocoder results. Shared models are bound to listeners that push their changes to the presenter,
 * and the route calculator reports back through the completion and failure callbacks. Search
 * history is kept as a JSON list in persistent storage with a count of how often each address was
 * chosen, and host actions such as hiding the panel or starting and stopping navigation go through
 * getListener().
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent;
import com.valberex.architecture.component.navigation.NavigationPersistentStorage_;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.domain.SearchMyAddress;
import com.valberex.architecture.component.navigation.geocoder.ComoGeocoder;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel;
import com.valberex.architecture.component.navigation.reversegeocoder.GoogleReverseGeocoder;
import com.valberex.architecture.component.navigation.routecalculator.MapboxRouteCalculator;
import com.valberex.architecture.component.navigation.routecalculator.RouteCalculatorListener;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationInfoFragment extends BaseControllerFragment<NavigationInfoFragmentListener, NavigationInfoViewPresenter> implements NavigationInfoViewListener, RouteCalculatorListener {

    /**
     * Compared against Utils.calculateDistance in onDestinationSet. 300 * 1000 gives 300000, and
     * the test is strictly greater, so a destination at exactly 300000 passes while 300001 is
     * refused.
     */
    private static final int MAX_DISTANCE_FOR_ROUTE_CALCULATION = 300 * 1000; // in meters

    /**
     * Filled from the fragment arguments before onActivityCreated runs. When it is null the panel
     * opens in address-search mode instead of calculating at once.
     */
    LatLng destinationLatLng; //Optional

    GoogleReverseGeocoder reverseGeocoder;

    ValberexNavigationComponent valberexNavigationComponent;

    MapboxRouteCalculator routeCalculator;

    RouteCalculationDestinationModel routeCalculationDestinationModel;

    RouteCalculationAddressModel routeCalculationAddressModel;

    RouteCalculationStartModel routeCalculationStartModel;

    NavigationStateModel navigationStateModel;

    NavigationInfoModel navigationInfoModel;

    NextTurnInfoModel nextTurnInfoModel;

    LocationModel locationModel;

    ArriveModel arriveModel;

    NavigationPersistentStorage_ persistentStorage;

    ComoGeocoder geocoder;

    /**
     * Holds the subscription for the latest geocoder lookup. A new search and onDetach both
     * dispose it, so results for an older term never reach the presenter.
     */
    private Disposable sub;


    /**
     * Set on the first completion callback and never cleared in this class. Later completions are
     * therefore ignored, including after a first completion that found no routes.
     */
    private boolean routeCalculationComplete;
    /**
     * Forwards progress toward the next advice to the presenter, and skips updates while the info
     * model has no data.
     */
    private final ObservableListener nextTurnDistanceBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (navigationInfoModel.isDataAvailable()) {
                getPresenter().setPercentageToNextAdvice(navigationInfoModel.getData().getPercentageToNextAdvice());
            }
        }
    };

    /**
     * Remembers the last arrival flag seen so the binder reacts only to changes. Because it starts
     * at false, an initial false does nothing, and only a switch to true ends navigation.
     */
    Boolean lastArriveValue = false;
    private final ObservableListener arriveBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (lastArriveValue != arriveModel.getData()) {
                lastArriveValue = arriveModel.getData();
                // Arrival ends navigation by the same path as a confirmed exit dialog, asking the
                // host to stop.
                if (arriveModel.getData()) {
                    onExitNavigationConfirmed();
                }
            }
        }
    };


    /**
     * True in the state model means navigation is running and the panel shows turn info; false
     * brings back the route-calculation view.
     */
    private final ObservableListener navigationStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (navigationStateModel.getData()) {
                getPresenter().showNavigationInfo();
            } else {
                getPresenter().showRouteCalculationInfo();
            }
        }
    };

    /**
     * Fires when either the destination point or its address text changes. Once a destination
     * exists the current address text is shown; without one the search field returns.
     */
    private final ObservableListener destinationAddressBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (routeCalculationDestinationModel.isDataAvailable()) {
                getPresenter().showDestinationAddress(routeCalculationAddressModel.getData());
            } else {
                getPresenter().showAddressSearch();
            }
        }
    };

    /**
     * Pushes the maneuver icon data and the next street name from the current next-turn info.
     * Updates that carry no data are ignored.
     */
    private final ObservableListener nextTurnInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!nextTurnInfoModel.isDataAvailable()) return;
            getPresenter().setRouteAngle(nextTurnInfoModel.getData().roundaboutAngle, nextTurnInfoModel.getData().maneuverViewType, nextTurnInfoModel.getData().maneuverViewModifier, nextTurnInfoModel.getData().roundaboutAngle, nextTurnInfoModel.getData().drivingSide);
            getPresenter().setNextStreetName(nextTurnInfoModel.getData().getNextStreetName());
        }
    };

    /**
     * Resets the info, start and destination models so nothing from an earlier route carries over.
     * It then registers as the calculator's listener before onDestinationSet can start a
     * calculation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigationInfoModel.clear();
        routeCalculationStartModel.clear();
        routeCalculationDestinationModel.clear();
        routeCalculator.setListener(this);

        // No route can start without a known position, so the panel is hidden and the user is
        // told. Returning early leaves the start model empty.
        if (!locationModel.isDataAvailable()) {
            getListener().hideNavigationInfoFragment();
            getPresenter().notifyLocationNotAvailable();
            return;
        }

        // The start point is the position at the moment the panel opens; later location updates do
        // not move it here.
        routeCalculationStartModel.setData(new LatLng(locationModel.getData().getLatitude(),
                locationModel.getData().getLongitude()));

        // A destination passed as an argument goes straight to calculation, and reverse geocoding
        // fills in its address text later. Otherwise the user is sent to type an address.
        if (destinationLatLng == null) {
            getPresenter().showAddressSearch();
            getPresenter().openKeyboard();
        } else {
            onDestinationSet(destinationLatLng);
            reverseGeocoder.requestAddress(destinationLatLng, (address, latLng) -> {
                routeCalculationAddressModel.setData(address);
            });
        }

    }

    @Override
	protected void bindModels() {

        bind(nextTurnInfoModel, nextTurnInfoBinder);
        // The destination binder watches two models, so it updates both when the point is set and
        // when its address text arrives later.
        bind(new Observable[]{routeCalculationDestinationModel, routeCalculationAddressModel}, destinationAddressBinder);
        bind(navigationStateModel, navigationStateBinder);
        bind(navigationInfoModel, nextTurnDistanceBinder);
        bind(arriveModel, arriveBinder);

    }

    @Override
    public void onCancelSearchClicked() {
        getListener().hideNavigationInfoFragment();
    }

    /**
     * Broadcasts the highlighted route's id on the ROUTE_HIGHLIGHTED topic for any subscribers.
     */
    @Override
    public void onRouteHighlighted(RouteDetails routeDetails) {
        topicHandler.publish(Topic.ROUTE_HIGHLIGHTED, routeDetails.getId());
    }


    @Override
    public void onCancelRouteCalculationClicked() {
        getListener().hideNavigationInfoFragment();
    }

    /**
     * Disposes a pending geocoder lookup so its callback cannot touch the presenter after detach.
     * Clearing the destination means a later panel starts without one.
     */
    @Override
    public void onDetach() {
        if (sub != null) {
            sub.dispose();
        }
        super.onDetach();
        routeCalculationDestinationModel.clear();
    }

    /**
     * Builds up to five suggestions. First come at most three history entries whose address
     * contains the term, ignoring case, in most-searched-first order; geocoder results then fill
     * the list until it holds five.
     */
    @Override
    public void onAddressSearchTextChanged(String term) {
        ArrayList<MyAddress> results = new ArrayList<>();

        for (MyAddress myAddress : getAddressSearchHistory()) {
            if (myAddress.getAddress().toLowerCase().contains(term.toLowerCase())) {
                results.add(myAddress);
            }
            // The size is checked after each add, so history adds at most three entries.
            if (results.size() == 3) {
                break;
            }
        }

        // For example, two history matches give remaining = 3, and the geocoder loop then stops as
        // soon as the list reaches five.
        int remaining = 5 - results.size();
        if (remaining == 0) {
            getPresenter().displayAddressSuggestions(results);
        } else {
            // A newer keystroke cancels the previous lookup, so a slow answer for an older term
            // cannot overwrite the newer list.
            if (sub != null) {
                sub.dispose();
            }
            sub = geocoder.geocode(term, routeCalculationStartModel.getData()).subscribe(myAddresses -> {
                for (MyAddress myAddress : myAddresses) {
                    results.add(myAddress);
                    if (results.size() == 5) {
                        break;
                    }
                }
                getPresenter().displayAddressSuggestions(results);
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Utils.loge(throwable.getMessage());
                    throwable.fillInStackTrace();
                    getPresenter().displayAddressSuggestions(results);
                }
            });
        }
    }

    /**
     * Records the choice in history and sets the address text before the destination. When the
     * destination binder then fires, it shows the new address rather than an old one.
     */
    @Override
    public void onAddressSelectedBySearch(MyAddress myAddress) {
        addAddressToSearchHistory(myAddress);
        routeCalculationAddressModel.setData(myAddress.getAddress());
        onDestinationSet(myAddress.getPosition());
    }


    /**
     * Refuses the destination when no start is known or the straight-line distance exceeds the
     * limit; both cases hide the panel and notify the user. Otherwise it stores the destination,
     * starts the calculator with the component's routing mode and shows progress. The result
     * arrives through onRouteCalculationComplete or onRouteCalculationFailed.
     */
    private void onDestinationSet(LatLng destinationLatLng) {
        if (routeCalculationStartModel.isDataAvailable()) {
            // Only allow routes up to 300 kilometers
            if (Utils.calculateDistance(destinationLatLng.latitude, destinationLatLng.longitude,
                    routeCalculationStartModel.getData().latitude,
                    routeCalculationStartModel.getData().longitude) > MAX_DISTANCE_FOR_ROUTE_CALCULATION) {
                getListener().hideNavigationInfoFragment();
                getPresenter().notifyDestinationTooFar();
                return;
            }

            // The destination is stored before the calculation starts, so the destination binder
            // shows the address view while the route is computed.
            routeCalculationDestinationModel.setData(destinationLatLng);
            routeCalculator.startRouteCalculation(getContext(), routeCalculationStartModel.getData(), destinationLatLng, valberexNavigationComponent.getRoutingMode());
            getPresenter().showCalculatingRouteProgress();
        } else {
            getListener().hideNavigationInfoFragment();
            getPresenter().notifyLocationNotAvailable();
        }
    }

    @Override
    public void onStartClicked() {
        getPresenter().hideRouteDetails();
        Utils.logd("startNavigation");
        getListener().onNavigationStarted();
    }

    @Override
    public void onExitNavigationClicked() {
        getPresenter().showExitNavigationConfirmationDialog();
    }

    /**
     * During navigation, back opens the exit confirmation and consumes the event. Otherwise it
     * returns false so the host handles back as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (navigationStateModel.getData()) {
            onExitNavigationClicked();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onExitNavigationConfirmed() {
        Utils.logd("stopNavigation");
        getListener().onStopNavigationRequested();
    }

    /**
     * History is a JSON array of SearchMyAddress entries matched by exact address text. Choosing
     * an address again raises its search count by one and rewrites the list; a new address is
     * appended. When storage yields no list, a new one-entry list is saved.
     */
    private void addAddressToSearchHistory(MyAddress myAddress) {
        List<SearchMyAddress> addressSearchHistory = new Gson().fromJson(persistentStorage.addressSearchHistory().get(),
                new TypeToken<List<SearchMyAddress>>() {
                }.getType());
        if (addressSearchHistory == null) {
            addressSearchHistory = new ArrayList<>();
            addressSearchHistory.add(new SearchMyAddress(myAddress));
            persistentStorage.edit().addressSearchHistory()
                    .put(new Gson().toJson(addressSearchHistory))
                    .apply();
            return;
        }

        for (SearchMyAddress searchMyAddress : addressSearchHistory) {
            if (TextUtils.equals(searchMyAddress.getAddress(), myAddress.getAddress())) {
                searchMyAddress.setSearchCount(searchMyAddress.getSearchCount() + 1);
                persistentStorage.edit().addressSearchHistory().
                        put(new Gson().toJson(addressSearchHistory))
                        .apply();
                return;
            }
        }
        addressSearchHistory.add(new SearchMyAddress(myAddress));
        persistentStorage.edit().addressSearchHistory().
                put(new Gson().toJson(addressSearchHistory))
                .apply();
    }

    /**
     * Reads the stored list fresh on every call and sorts it by search count. When nothing is
     * stored it returns an empty list, so callers can iterate without a null check.
     */
    private List<SearchMyAddress> getAddressSearchHistory() {

        List<SearchMyAddress> result = new Gson().fromJson(persistentStorage.addressSearchHistory().get(),
                new TypeToken<List<SearchMyAddress>>() {
                }.getType());



        if (result == null) {
            return new ArrayList<>();
        }
        Collections.sort(result, (first, second) -> {
            // Comparing second with first gives descending order: counts 1, 4, 2 become 4, 2, 1.
            return Integer.compare(second.getSearchCount(), first.getSearchCount());
        });

        return result;
    }

    /**
     * Only the first completion is handled. An empty result tells the user and hides the panel.
     * Otherwise it announces completion on the topic and to the host, formats display strings for
     * each route, hands the routes to the activity and shows them.
     */
    @Override
    public void onRouteCalculationComplete(List<RouteDetails> routes) {
        if (routeCalculationComplete) {
            return;
        }

        getPresenter().hideCalculatingRouteProgress();
        routeCalculationComplete = true;

        if (routes.size() == 0) {
            getPresenter().notifyNoRoutesFound();
            getListener().hideNavigationInfoFragment();
            return;
        }
        topicHandler.publish(Topic.ROUTE_CALCULATION_COMPLETE);
        if (getListener() != null) {
            getListener().onRouteCalculationComplete();
        }
        if (getPresenter() != null) {
            getPresenter().hideCalculatingRouteProgress();
            for (RouteDetails route : routes) {
                populateRouteDetailStrings(route);
            }
            // The cast requires the host activity to be MainActivity. Routes are handed over and
            // shown only while getActivity still returns an activity.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.setRoutes(routes);
                getPresenter().showRouteDetails(routes);
            }

        }
    }

    /**
     * Fills each route's display strings as a number plus a unit from unitPrinter. Total distance
     * uses the long unit; ascent, descent, highest point and lowest point use the short unit.
     */
    private void populateRouteDetailStrings(RouteDetails route) {
        route.setDistanceString(String.format("%s %s", unitPrinter.printLongDistance(route.getDistanceInMeters()), unitPrinter.printLongDistanceUnit()));
        route.setTotalAscentString(String.format("%s %s", unitPrinter.printShortDistance(route.getTotalAscentInMeters()), unitPrinter.printShortDistanceUnit()));
        route.setTotalDescentString(String.format("%s %s", unitPrinter.printShortDistance(route.getTotalDescentInMeters()), unitPrinter.printShortDistanceUnit()));
        route.setHighestPointString(String.format("%s %s", unitPrinter.printShortDistance(route.getHighestPointInMeters()), unitPrinter.printShortDistanceUnit()));
        route.setLowestPointString(String.format("%s %s", unitPrinter.printShortDistance(route.getLowestPointInMeters()), unitPrinter.printShortDistanceUnit()));

    }


    /**
     * Clearing the destination makes the destination binder show address search again, so the user
     * can pick another place. The host is told calculation ended, just as on success.
     * routeCalculationComplete stays unset, so a later success is still handled.
     */
    @Override
    public void onRouteCalculationFailed() {
        getPresenter().hideCalculatingRouteProgress();
        getPresenter().notifyRouteCalculationFailed();
        routeCalculationDestinationModel.setData(null);
        if (getListener() != null) {
            getListener().onRouteCalculationComplete();
        }
    }

}
