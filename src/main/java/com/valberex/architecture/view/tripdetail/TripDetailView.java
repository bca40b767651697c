/*
 * Shows one recorded trip: a sliding panel of metric tiles, a trip graph, and a map with the route
 * and a callout for the point picked on the graph. A presenter-side TripDetailViewListener drives
 * the view through the TripDetailViewPresenter methods. User actions (favourite, delete, share,
 * picking a graph point) go back to the presenter through that same listener. The map can be used
 * only after MapViewWidget reports its surface. That MapView is pushed into a BehaviorSubject, and
 * each map operation subscribes with take(1), so calls made before the surface exists wait and
 * later calls run at once with the latest view. All such subscriptions are collected in one
 * CompositeDisposable, which is disposed when the view leaves the window.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewListener;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.MapViewWidget;
import com.valberex.architecture.widget.TripGraphView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/****
 * Combines both trip details and the trip graph in one view.
 */

@EViewGroup(R.layout.view_trip_details)
public class TripDetailView extends BaseView implements TripDetailViewPresenter, Toolbar.OnMenuItemClickListener, MapViewWidget.SurfaceCreatedListener {

    /**
     * Left and right columns of metric tiles; showTripDetails empties and refills both on every
     * call.
     */
    @ViewById(R.id.llHolderLeft)
    LinearLayout llHolderLeft;

    @ViewById(R.id.llHolderRight)
    LinearLayout llHolderRight;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    /**
     * At most one of the favourite pair is made visible by
     * showFavouriteButton/showUnfavouriteButton; setupMenuItems hides both until the presenter
     * picks one.
     */
    @ViewById(R.id.bUnfavorite)
    View bUnfavorite;

    @ViewById(R.id.bFavorite)
    View bFavorite;

    @ViewById(R.id.slidingUpPanelLayout)
    SlidingUpPanelLayout slidingUpPanelLayout;

    @ViewById(R.id.mapViewWidget)
    MapViewWidget mapViewWidget;

    @ViewById(R.id.tripGraphView)
    TripGraphView tripGraphView;

    /**
     * Child 0 holds the trip details and child 1 the loading state: showLoading switches to 1 and
     * showTripDetails back to 0.
     */
    @ViewById(R.id.vfContent)
    ViewFlipper vfContent;

    @ViewById(R.id.share_trip)
    View share_trip;

    /**
     * Used only for the like_trip and unlike_trip events in the click handlers.
     */
    private final FirebaseAnalytics firebase;
    /**
     * Holds every map subscription made by showTripRoute, highLightTripPoint, showRoute and
     * addAnnotation. Once disposed in onDetachedFromWindow, RxJava disposes anything added later
     * straight away, so map calls after detach do nothing.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created in setupMenuItems during afterViews; hideDeleteButton and showDeleteButton
     * dereference it, so they must not be called before that.
     */
    private MenuItem deleteMenuItem;
    private final TripDetailViewListener listener;

    /**
     * Field initialisers run after super(context), so getContext() is already set here. Both sizes
     * are used in showCallout to lift the callout so that its bottom centre sits on the
     * highlighted point.
     */
    int calloutWidth = getContext().getResources().getDimensionPixelSize(R.dimen.trip_detail_callout_width);

    int calloutHeight = getContext().getResources().getDimensionPixelSize(R.dimen.trip_detail_callout_height);

    /**
     * The same tag is passed to show and hide so hideDeletingTrip closes the dialog opened by
     * showDeletingTrip.
     */
    private static final String PROGRESS_DIALOG_TAG_DELETING_TRIP = "com.valberex.architecture.view.tripdetail.TripDetailView.PROGRESS_DIALOG_TAG_DELETING_TRIP";

    // Mapbox
    BehaviorSubject<MapView> mapView = BehaviorSubject.create();

    /**
     * Ids of the image, source and layers that initSource and initLayers add to each newly loaded
     * map style.
     */
    private static final String RED_PIN_ICON_ID = "red-pin-icon-id";
    private static final String ROUTE_SOURCE_ID = "route-source-id";
    private static final String ROUTE_LAYER_ID = "route-layer-id";
    private static final String ICON_SOURCE_ID = "icon-source-id";
    private static final String ICON_LAYER_ID = "icon-layer-id";

    /**
     * Map annotation state kept across calls: the marker manager is created once, while the
     * callout marker and the line manager are replaced on each new highlight or route.
     */
    private MarkerViewManager markerViewManager;
    private MarkerView markerView;
    private LineManager lineManager;


    /**
     * The listener is fixed for the life of the view and receives every user action and map-ready
     * event.
     */
    public TripDetailView(Context context, TripDetailViewListener listener) {
        super(context);
        this.listener = listener;
        firebase = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Runs once the injected views are bound, so toolbar, buttons and mapViewWidget are non-null
     * from here on.
     */
    @Override
    protected void afterViews() {
        super.afterViews();

        //setup the toolbar and menu items
        setupSimpleToolbar(toolbar, getResources().getDrawable(R.drawable.ic_back), () -> false);
        // Must run before any presenter call to hideDeleteButton or showDeleteButton, because it
        // creates deleteMenuItem.
        setupMenuItems();

        // Without this registration onSurfaceCreated never fires, the mapView subject stays empty
        // and every take(1) map subscription keeps waiting.
        mapViewWidget.setSurfaceCreatedListener(this);

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the move to the expanded state is logged; sliding and collapsing are
                // ignored.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // track if user opens panel, logged only once
                    Utils.logEventOnce("trip_summary_opened",null);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Forwards the host lifecycle to the map widget; onResume does the same for resuming.
        mapViewWidget.onPause();
    }

    @Override
    public void onResume() {
        mapViewWidget.onResume();
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String msg) {
        showRequestErrorToast(requestError, msg);
    }

    /**
     * Trip details related interface methods
     */
    @Override
    public void showFavouriteButton() {
        bUnfavorite.setVisibility(View.INVISIBLE);
        bFavorite.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnfavouriteButton() {
        bUnfavorite.setVisibility(View.VISIBLE);
        bFavorite.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideDeleteButton() {
        deleteMenuItem.setVisible(false);
    }

    @Override
    public void showDeleteButton() {
        deleteMenuItem.setVisible(true);
    }

    @Override
    public void showLoading() {
        // Index 1 is the loading child; the details stay hidden until showTripDetails selects
        // index 0.
        vfContent.setDisplayedChild(1);
    }

    /**
     * Keys shared by the presenter's details map and the config_trip_view_left/right string
     * arrays; getTripDetailParams maps each key to an icon and a label.
     */
    public static final String DURATION = "DURATION";
    public static final String DISTANCE = "DISTANCE";
    public static final String AVG_SPEED = "AVG_SPEED";
    public static final String MAX_SPEED = "MAX_SPEED";
    public static final String MAX_ALTITUDE = "MAX_ALTITUDE";
    public static final String MIN_ALTITUDE = "MIN_ALTITUDE";
    public static final String TOT_ASCENT = "TOT_ASCENT";
    public static final String TOT_DESCENT = "TOT_DESCENT";
    public static final String AVG_CADENCE = "AVG_CADENCE";
    public static final String AVG_TORQUE = "AVG_TORQUE";
    public static final String BAT_CONSUMPTION = "BAT_CONSUMPTION";
    public static final String TRIP_ECONOMY = "TRIP_ECONOMY";
    public static final String CO2_SAVED = "CO2_SAVED";
    public static final String CAL_BURNED = "CAL_BURNED";

    @Override
    public void showTripDetails(HashMap<String, String> tripDetails) {
        // Clearing first means a second call replaces the tiles instead of appending duplicates.
        llHolderLeft.removeAllViews();
        llHolderRight.removeAllViews();

        // The tile order and the side for each metric come from these resource arrays, not from
        // the map. A key in an array that getTripDetailParams does not know throws a
        // RuntimeException.
        String[] leftList = getActivity().getResources().getStringArray(R.array.config_trip_view_left);
        String[] rightList = getActivity().getResources().getStringArray(R.array.config_trip_view_right);

        for (String configKey : leftList) {
            addDetail(llHolderLeft, configKey, tripDetails);
        }
        for (String configKey : rightList) {
            addDetail(llHolderRight, configKey, tripDetails);
        }

        vfContent.setDisplayedChild(0);
    }

    private void addDetail(LinearLayout parent, String configKey, HashMap<String, String> tripDetails) {
        TripDetailView.TripDetailParams detailParams = getTripDetailParams(configKey, tripDetails);
        // build constructs the tile and inflates its layout at once, so icon, title and value are
        // already set when it is added to the column.
        TripDetailViewMetric viewMetric = TripDetailViewMetric_.build(getContext(), detailParams.rIcon,
                detailParams.rText, detailParams.value);
        parent.addView(viewMetric);
    }

    private TripDetailParams getTripDetailParams(String configKey, HashMap<String, String> tripDetails) {

        // A key absent from the map gives a null value, which is still passed to the tile. For
        // example, "DISTANCE" yields ic_distance, text_distance and tripDetails.get("DISTANCE").
        String value = tripDetails.get(configKey);
        switch (configKey) {
            case DURATION:
                return new TripDetailParams(R.drawable.ic_time, R.string.text_duration, value);
            case DISTANCE:
                return new TripDetailParams(R.drawable.ic_distance, R.string.text_distance, value);
            case AVG_SPEED:
                return new TripDetailParams(R.drawable.ic_avg_speed, R.string.text_avg_speed, value);
            case MAX_SPEED:
                return new TripDetailParams(R.drawable.ic_max_speed, R.string.text_max_speed, value);
            case TOT_ASCENT:
                return new TripDetailParams(R.drawable.ic_ascent, R.string.text_total_ascent, value);
            case TOT_DESCENT:
                return new TripDetailParams(R.drawable.ic_descent, R.string.text_total_descent, value);
            case MAX_ALTITUDE:
                return new TripDetailParams(R.drawable.ic_max_altitude, R.string.text_max_altitude, value);
            case MIN_ALTITUDE:
                return new TripDetailParams(R.drawable.ic_min_altitude, R.string.text_min_altitude, value);

            // non basic trip details

            case AVG_TORQUE:
                return new TripDetailParams(R.drawable.ic_icons_torque_avg, R.string.avg_torque, value);
            case BAT_CONSUMPTION:
                return new TripDetailParams(R.drawable.ic_icons_batt_conspm, R.string.bat_consumption, value);
            case CAL_BURNED:
                return new TripDetailParams(R.drawable.ic_icons_calories_burnt, R.string.cal_burned, value);
            case AVG_CADENCE:
                return new TripDetailParams(R.drawable.ic_icons_cadence_avg, R.string.avg_cadence, value);
            case TRIP_ECONOMY:
                return new TripDetailParams(R.drawable.ic_icons_trip_economy, R.string.trip_economy, value);
            case CO2_SAVED:
                return new TripDetailParams(R.drawable.ic_icons_co2_saved, R.string.co2_saved, value);
        }

        // Reached only for a key matched by no case, so each configured key needs a branch above.
        throw new RuntimeException("Trip detail not recognised : " + configKey);
    }

    @Override
    public void showDeletingTrip() {
        showProgressDialog(R.string.text_deleting_trip, PROGRESS_DIALOG_TAG_DELETING_TRIP);
    }

    @Override
    public void hideDeletingTrip() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_DELETING_TRIP);
    }

    // Trip Graph

    @Override
    public void showTripGraphView(int[] xValue, String xValue_interval, Double[] elevationList, Integer[] batteryVoltageList, Double[] calorieBurnRateList, Double[] speedList, List<LatLng> routeList) {

        // The share button is shown and hidden together with the graph, so sharing is offered only
        // while graph data is displayed.
        tripGraphView.setVisibility(View.VISIBLE);

        tripGraphView.setRouteData(xValue, elevationList, batteryVoltageList, calorieBurnRateList, speedList, routeList, xValue_interval, false);

        // Highlighting a point on the graph goes to the presenter, which is expected to answer
        // through highLightTripPoint.
        tripGraphView.setListener(listener::onTripPointHighlighted);

        share_trip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTripGraphView() {

        tripGraphView.setVisibility(View.GONE);
        share_trip.setVisibility(View.GONE);
    }

    @Override
    public void showTripRoute(String route) {
        // Takes the latest MapView once and moves to the main thread before touching the map.
        // setStyle replaces the style, so the source and layers are added inside onStyleLoaded, on
        // the new style.
        disposables.add(
                mapView.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(mMapView ->
                        mMapView.getMapAsync(mapboxMap -> mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                                new Style.OnStyleLoaded() {
                                    @Override
                                    public void onStyleLoaded(@NonNull Style style) {
                                        // The source must exist before initLayers adds the line
                                        // layer that reads it. The route itself is drawn by the
                                        // LineManager in showRoute.
                                        initSource(style);
                                        initLayers(style);
                                        showRoute(mapboxMap, style, route);
                                        // Fits the camera to the encoded route once the line and
                                        // pin are added.
                                        mapViewWidget.zoomToPolyline(route);

                                    }
                                })))

        );

    }

    @Override
    public void highLightTripPoint(LatLng latLng, Integer currentBatteryVoltage, String currentBatteryVoltageUnits, String displayAltitude, String displaySpeed, String displaySpeedUnits, String currentAvgTorque, String currentAvgTorqueUnits, String currentAvgCadence, String currentAvgCadenceUnits, String displayElevation, String displayElevationUnits) {

        // No observeOn here. getStyle with a callback delivers the style only once one is loaded,
        // so the callout waits until a style exists.
        disposables.add(
                mapView.take(1).subscribe(new Consumer<MapView>() {
                    @Override
                    public void accept(MapView mMapView) throws Exception {
                        mMapView.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(@NonNull MapboxMap mapboxMap) {
                                mapboxMap.getStyle(new Style.OnStyleLoaded() {
                                    @Override
                                    public void onStyleLoaded(@NonNull Style style) {
                                        addAnnotation(mapboxMap, latLng, currentBatteryVoltage, currentBatteryVoltageUnits, displaySpeed, displaySpeedUnits, currentAvgTorque, currentAvgTorqueUnits, currentAvgCadence, currentAvgCadenceUnits, displayElevation, displayElevationUnits);
                                    }
                                });
                            }
                        });
                    }
                }));
    }

    @Override
    public void hideTripRoute() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Compared by identity with the item created in setupMenuItems; any other item is reported
        // as unhandled by returning false.
        if (item == deleteMenuItem) {
            listener.onDeleteTripClicked();
            return true;
        }
        return false;
    }

    /**
     * Disposing here ends any map subscriptions still waiting for a surface or style, so they do
     * not touch the map after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unsubscribe from all reactive observables
        disposables.dispose();
    }


    @Override
    public void onSurfaceCreated(final MapView mapView) {
        // Emitting releases every take(1) subscriber that was waiting for a surface; later
        // subscribers get this view straight from the subject.
        this.mapView.onNext(mapView);
        // Reads the view back from the subject that was just set; map rotation by gesture is
        // turned off.
        this.mapView.getValue().getMapAsync(map -> map.getUiSettings().setRotateGesturesEnabled(false));
        TypedValue mapStyle = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.mapStyle, mapStyle, true);

        // Lets the presenter know the map exists; it can now request the route and graph.
        listener.onMapReady();
    }

    /**
     * Sub views
     */
    @EViewGroup(R.layout.view_trip_details_metric)
    static class TripDetailViewMetric extends LinearLayout {

        /**
         * Bound by id from view_trip_details_metric and filled in afterViews.
         */
        @ViewById
        ImageView ivIcon;

        @ViewById
        TextView tvTitle;

        @ViewById
        TextView tvValue;

        /**
         * Kept from the constructor until afterViews, which runs only after the layout has been
         * inflated and the views bound.
         */
        private int rIcon;
        private int rText;
        private String value;

        public TripDetailViewMetric(Context context, int rIcon, int rText, String value) {
            super(context);
            this.rIcon = rIcon;
            this.rText = rText;
            this.value = value;
        }

        @AfterInject
        protected void afterInject() {
        }

        @AfterViews
        protected void afterViews() {

            // Icon and title are resource ids; the value is shown as given, so a null value shows
            // as empty text.
            ivIcon.setImageResource(rIcon);
            tvTitle.setText(rText);
            tvValue.setText(value);

        }
    }

    /**
     * Plain holder passing icon, label and value from getTripDetailParams to addDetail.
     */
    static class TripDetailParams {
        int rIcon;
        int rText;
        String value;

        public TripDetailParams(int rIcon, int rText, String value) {
            this.rIcon = rIcon;
            this.rText = rText;
            this.value = value;
        }
    }

    /**
     * On click methods
     */
    @Click
    void bFavoriteClicked() {
        // @Click without an id binds this method to the view whose id matches the method name
        // without "Clicked", here bFavorite.
        listener.onFavouriteClicked();
        firebase.logEvent("like_trip", null);
    }

    @Click
    void bUnfavoriteClicked() {
        listener.onUnfavouriteClicked();
        firebase.logEvent("unlike_trip", null);
    }

    // share the trip
    @Click
    void share_tripClicked() {
        Utils.logd("Share trip clicked");
        listener.onShareClicked();
    }

    /**
     * Mapbox specific code
     */

    private void initSource(@NonNull Style loadedMapStyle) {
        // Starts as an empty collection; nothing in this view adds features to it.
        loadedMapStyle.addSource(new GeoJsonSource(ROUTE_SOURCE_ID, FeatureCollection.fromFeatures(new Feature[]{})));

    }

    /**
     * Set up the LineLayer for showing the route on the Map
     */
    private void initLayers(@NonNull Style loadedMapStyle) {
        // Styles the layer that reads ROUTE_SOURCE_ID with round caps and joins, a width of 5 and
        // a fixed teal colour.
        LineLayer routeLayer = new LineLayer(ROUTE_LAYER_ID, ROUTE_SOURCE_ID);

// Add the LineLayer to the map. This layer will display the directions route.
        routeLayer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineWidth(5f),
                PropertyFactory.lineColor(Color.parseColor("#009688"))
        );
        loadedMapStyle.addLayer(routeLayer);

        // Registers the vehicle drawable under RED_PIN_ICON_ID so the symbol layer below can refer
        // to it by that id.
        loadedMapStyle.addImage(RED_PIN_ICON_ID, BitmapUtils.getBitmapFromDrawable(getResources().getDrawable(R.drawable.ic_vehicle_id)));

        // Ignoring placement and allowing overlap keeps the icon drawn even when it collides with
        // labels; the offset of -9 moves it up.
        loadedMapStyle.addLayer(new SymbolLayer(ICON_LAYER_ID, ICON_SOURCE_ID)
                .withProperties(PropertyFactory.iconImage(RED_PIN_ICON_ID),
                        PropertyFactory.iconIgnorePlacement(true),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconOffset(new Float[]{0f, -9f})));
    }

    private void showRoute(MapboxMap mapboxMap, @NonNull Style loadedMapStyle, String route) {

        // Each call takes the latest MapView once. Because the subject replays its latest MapView,
        // the body runs at once if a surface exists. The previous line manager is destroyed first.
        disposables.add(
                mapView.take(1).subscribe(new Consumer<MapView>() {
                    @Override
                    public void accept(MapView mapView) throws Exception {

                        // Destroys the previous manager before making a new one, so repeated
                        // routes do not stack managers on the map.
                        if (lineManager != null) {
                            lineManager.onDestroy();
                        }
                        lineManager = new LineManager(mapView, mapboxMap, loadedMapStyle);

                        // Decode the encoded polyline into a list of LatLng
                        List<com.valberex.architecture.component.shared.LatLng> latLngs = PolyUtil.decode(route);


                        // The decoded points are converted to the map library's LatLng type and
                        // drawn as one blue line of width 5.
                        LineOptions option = new LineOptions()
                                .withLatLngs(com.valberex.architecture.Utils.convertToMapBox(latLngs))
                                .withLineColor(ColorUtils.colorToRgbaString(Color.BLUE))
                                .withLineWidth(5f);
                        lineManager.create(option);

                        // The last decoded point becomes the destination pin; an empty route would
                        // make this index -1 and throw.
                        mapViewWidget.showDestinationPin(latLngs.get(latLngs.size() - 1));
                    }
                }));

    }


    /**
     * Synchronised on the view; the callout itself is built inside the take(1) subscriber with the
     * current MapView.
     */
    private synchronized void addAnnotation(MapboxMap mapboxMap,
                                            com.valberex.architecture.component.shared.LatLng latLng,
                                            Integer currentBatteryVoltage,
                                            String currentBatteryVoltageUnits,
                                            String displaySpeed,
                                            String displaySpeedUnits,
                                            String currentAvgTorque,
                                            String currentAvgTorqueUnits,
                                            String currentAvgCadence,
                                            String currentAvgCadenceUnits,
                                            String displayElevation,
                                            String displayElevationUnits) {

        disposables.add(mapView.take(1).subscribe(

                (MapView mapView) -> {
                    showCallout(mapboxMap, currentAvgTorque, currentAvgTorqueUnits, currentAvgCadence, currentAvgCadenceUnits, currentBatteryVoltage, currentBatteryVoltageUnits, displaySpeed, displaySpeedUnits, displayElevation, displayElevationUnits, latLng, mapView);
                }));

    }


    public void showCallout(MapboxMap mapboxMap, String currentAvgTorque,
                            String currentAvgTorqueUnits, String currentAvgCadence,
                            String currentAvgCadenceUnits,
                            Integer currentBatteryVoltage, String currentBatteryVoltageUnits,
                            String displaySpeed, String displaySpeedUnits,
                            String displayElevation, String displayElevationUnits,
                            com.valberex.architecture.component.shared.LatLng latLng,
                            MapView mapView) throws Exception {
        // Created on the first highlight and reused afterwards, so it stays bound to the first
        // MapView and map it was given.
        if (markerViewManager == null) {
            markerViewManager = new MarkerViewManager(mapView, mapboxMap);
        }

        // Removes the previous callout so that only one is on the map at any time.
        if (markerView != null) {
            markerViewManager.removeMarker(markerView);
        }

        // The callout_metrics array decides which rows appear and in what order; each entry must
        // be a name that getMetricView handles.
        String[] calloutMetricArray = getContext().getResources().getStringArray(R.array.callout_metrics);

        View markerViewParent = getCalloutView(calloutMetricArray, displaySpeed, displaySpeedUnits, currentAvgTorque, currentAvgTorqueUnits, currentAvgCadence, currentAvgCadenceUnits, currentBatteryVoltage, currentBatteryVoltageUnits, displayElevation, displayElevationUnits);

        //convert point to coordinates to show on the map
        markerView = new MarkerView(Utils.convertToMapBox(latLng), markerViewParent);

        markerView.setOnPositionUpdateListener(new MarkerView.OnPositionUpdateListener() {
            @NonNull
            @Override
            public PointF onUpdate(@NonNull PointF point) {
                PointF newPoint = new PointF();
                // Shifts the anchor left by half the callout width and up by its full height. For
                // example, with width 200, height 100 and point (500, 300), the callout is placed
                // at (400, 200).
                newPoint.x = point.x - (calloutWidth / 2f);
                newPoint.y = point.y - (calloutHeight);
                return newPoint;
            }
        });

        // Adding after the listener is set means the first placement already uses the offset.
        markerViewManager.addMarker(markerView);
    }

    private View getCalloutView(String[] calloutMetricArray, String displaySpeed,
                                String displaySpeedUnits, String currentAvgTorque,
                                String currentAvgTorqueUnits, String currentAvgCadence,
                                String currentAvgCadenceUnits,
                                Integer currentBatteryVoltage, String currentBatteryVoltageUnits,
                                String displayElevation, String displayElevationUnits) {

        // Inflated with a null parent because the MarkerView, not a view group here, takes
        // ownership of the callout.
        View parent = getActivity().getLayoutInflater().inflate(R.layout.custom_map_detail_callout, null);

// populate callout metrics
        LinearLayout linearLayout = parent.findViewById(R.id.callout_data_list);

        for (String calloutMetric : calloutMetricArray) {
            // The battery voltage is turned into a string here for the SOC row; a null voltage
            // would throw before any row is built.
            View viewToAdd = getMetricView(calloutMetric, displaySpeed, displaySpeedUnits, currentAvgTorque, currentAvgTorqueUnits, currentAvgCadence, currentAvgCadenceUnits, currentBatteryVoltage.toString(),
                    currentBatteryVoltageUnits, displayElevation, displayElevationUnits);
            linearLayout.addView(viewToAdd);
        }
        return parent;
    }


    private View getMetricView(String calloutMetric, String displaySpeed,
                               String displaySpeedUnits, String currentAvgTorque,
                               String currentAvgTorqueUnits, String currentAvgCadence,
                               String currentAvgCadenceUnits,
                               String soc, String socUnits,
                               String displayHeight, String heightUnits) {

        // The bold typeface path is made from the font_family string: a family named X loads
        // fonts/X-Bold.ttf from assets, once for every row.
        String primaryMetricPath = String.format("fonts/%s-Bold.ttf", getContext().getString(R.string.font_family));

        Typeface rubikBold = Typeface.createFromAsset(getContext().getAssets(), primaryMetricPath);

        TextView metricView = new TextView(getContext());

        String value = "";

        String units = "";

        int rText = -1;

        // Picks the value, units and label for one row; a name not listed here throws.
        switch (calloutMetric) {
            case "HEIGHT":
                value = displayHeight;
                units = heightUnits;
                rText = R.string.height_callout;
                break;
            case "CADENCE":
                value = currentAvgCadence;
                units = currentAvgCadenceUnits;
                rText = R.string.cadence_callout;
                break;
            case "TORQUE":
                value = currentAvgTorque;
                units = currentAvgTorqueUnits;
                rText = R.string.torque_callout;
                break;
            case "SPEED":
                value = displaySpeed;
                units = displaySpeedUnits;
                rText = R.string.speed_callout;
                break;
            case "SOC":
                value = soc;
                units = socUnits;
                rText = R.string.soc_callout;
                break;
            default:
                throw new RuntimeException("Callout Metric not Supported");

        }// end of switch case

        metricView.setTypeface(rubikBold);

        // Label, value and units are joined with no separator, so any spacing must come from the
        // label string or the units themselves.
        metricView.setText(String.format(Locale.getDefault(), "%s%s%s", getContext().getResources().getString(rText), value, units));

        return metricView;
    }


    /**
     * Other stuff
     */
    private void setupMenuItems() {
        // Added to group 0 with id 0 and order 0, and hidden until the presenter calls
        // showDeleteButton.
        this.deleteMenuItem = toolbar.getMenu().add(0, 0, 0, R.string.btn_delete);
        deleteMenuItem.setVisible(false);
        bFavorite.setVisibility(View.INVISIBLE);
        bUnfavorite.setVisibility(View.INVISIBLE);
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Dims the icon to half opacity and greys both texts only when enableView is false; the same
     * tile is returned in either case.
     */
    private View disable(TripDetailViewMetric detailViewMetric, boolean enableView) {
        if (!enableView) {
            detailViewMetric.ivIcon.setAlpha(0.5f);
            detailViewMetric.tvTitle.setTextColor(Color.GRAY);
            detailViewMetric.tvValue.setTextColor(Color.GRAY);
        }
        return detailViewMetric;
    }

}
