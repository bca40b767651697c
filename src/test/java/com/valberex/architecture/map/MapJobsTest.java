/*
 * Robolectric tests that drive the map screen as a rider would: each test logs in through TestApp,
 * feeds GPS fixes into the shadow LocationManager with moveTo, and then reads the result from the
 * Mapbox camera, the route pager's texts, dialogs or the navigation service's notification.
 * Robolectric only records the services the app starts and stops, so followServices replays those
 * intents into the shared services map. eta and the navigation tests read that map to see whether
 * navigation is still running. Routes appear only after an address is picked or the map is
 * long-pressed, and routeTexts waits for the pager before any route text is read.
 */
package com.valberex.architecture.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.service.NavigationViewService_;
import com.valberex.architecture.view.map.CalloutVehicleLocationView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map with the position the run feeds to Android's LocationManager (through
 * the fused-location stand-in), find vehicle, address search and long-press with routes, and
 * turn-by-turn navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The routes start here, and the garden is the destination that the seed's geocoding entry
     * resolves to.
     */
    private static final double START_LAT = 48.1400, START_LNG = 11.5700;
    // The seed's "Englischer Garten"
    private static final double GARDEN_LAT = 48.1642, GARDEN_LNG = 11.6056;

    /**
     * A new backend is started in each setUp and stopped in each tearDown, so no test sees
     * requests or state from another.
     */
    private BackendServer backend;
    /**
     * Services are keyed by class name. followServices adds one when the app starts it and removes
     * it when the app stops it, so a missing NavigationViewService_ key means navigation has
     * ended.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void mapCentresOnThePositionAndFollowsIt() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);

        // Two fixes in a row, and the camera must re-centre on each one. centredOn allows only
        // 1e-6 degrees, so the camera has to follow the fix itself and not merely stay near it.
        moveTo(48.1500, 11.5800);
        waitFor(() -> centredOn(main, 48.1500, 11.5800));
        moveTo(48.1510, 11.5810);
        waitFor(() -> centredOn(main, 48.1510, 11.5810));

        // A drag ends following; the follow button brings the map back to the position. The
        // location dot's own tracking starts once the style has loaded (polled every 100 ms).
        waitFor(() -> mapboxMap(main).getLocationComponent().getLastKnownLocation() != null);
        // The drag comes before the next fix, so that fix is one the map should no longer follow.
        drag(map(main));
        moveTo(48.1520, 11.5820);
        // Idling delivers the fix before the check, so a camera that stayed put really did ignore
        // it.
        AppHost.idle();
        assertFalse(centredOn(main, 48.1520, 11.5820));
        main.findViewById(R.id.mapLocationButton).performClick();
        waitFor(() -> centredOn(main, 48.1520, 11.5820));
    }

    @Test
    public void findVehicleShowsTheVehicleLocation() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // A street away from the vehicle: the map stays on the rider, so the vehicle must be near
        BackendState.Vehicle vehicle = backend.state().vehicleOf(TestApp.ANNA);
        // 0.0004 degrees on both axes is a few tens of metres. The map stays on the rider, so the
        // vehicle's callout must still fit inside the map for the bounds check further down.
        moveTo(vehicle.lat + 0.0004, vehicle.lng + 0.0004);
        waitFor(() -> centredOn(main, vehicle.lat + 0.0004, vehicle.lng + 0.0004));

        main.findViewById(R.id.bDrawerToggle).performClick();
        // Opening the drawer and idling lets the locate button be laid out before it is clicked.
        AppHost.idle();
        main.findViewById(R.id.bLocateVehicle).performClick();

        CalloutVehicleLocationView callout = waitFor(() -> find(content(main), CalloutVehicleLocationView.class));
        // A width above zero means the callout has been laid out. Before that, its X, Y and size
        // would put the projected point in the wrong place.
        waitFor(() -> callout.getWidth() > 0);
        assertTrue(((TextView) callout.findViewById(R.id.tvLastMoved)).getText().length() > 0);
        // The callout's bottom centre stands on the vehicle's position as the backend knows it
        LatLng at = mapboxMap(main).getProjection().fromScreenLocation(
                new PointF(callout.getX() + callout.getWidth() / 2f, callout.getY() + callout.getHeight()));
        // The bottom centre is (X + W/2, Y + H) in map pixels, and it must match the backend's
        // position within 0.0001 degrees.
        assertEquals(vehicle.lat, at.getLatitude(), 0.0001);
        assertEquals(vehicle.lng, at.getLongitude(), 0.0001);
        View map = map(main);
        // The whole callout must lie within the map view, with no edge cut off.
        assertTrue(callout.getX() >= 0 && callout.getX() + callout.getWidth() <= map.getWidth()
                && callout.getY() >= 0 && callout.getY() + callout.getHeight() <= map.getHeight());
    }

    @Test
    public void findVehicleWithoutLocationModuleSaysSo() throws Exception {
        // The test name and the dialog check below imply that Ben's vehicle has no location
        // module.
        Activity main = TestApp.logIn(new AppHost(), TestApp.BEN, TestApp.BEN_PASSWORD);

        main.findViewById(R.id.bDrawerToggle).performClick();
        AppHost.idle();
        main.findViewById(R.id.bLocateVehicle).performClick();

        // dialogTitled returns null until the dialog is up, so waitFor keeps polling.
        waitFor(() -> dialogTitled(main.getString(R.string.title_location_unavailable)));
        assertNull(find(content(main), CalloutVehicleLocationView.class));
    }

    @Test
    public void typedAddressListsMatchesAndPickingOneShowsRoutes() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        moveTo(START_LAT, START_LNG);
        AppHost.idle();

        AutoCompleteTextView address = search(main, "Englischer");
        waitFor(() -> address.getAdapter() != null);
        // "Englischer" must match exactly one suggestion, the seed's garden entry.
        assertEquals(1, address.getAdapter().getCount());
        assertEquals("Englischer Garten, 80538 Munich, Germany", address.getAdapter().getItem(0).toString());

        // The dropdown is shown and the looper idled so the list exists. Selecting row 0 and
        // calling performCompletion then acts like tapping that row.
        address.showDropDown();
        AppHost.idle();
        address.setListSelection(0);
        address.performCompletion();

        List<String> route = routeTexts(main);
        assertTrue(AppHost.texts(content(main)).contains("Englischer Garten, 80538 Munich, Germany"));
        // The value sits in the text just after its label. If the straight line is 3.77 km, a
        // shown "3.7 km" or "3.8 km" passes within the 0.1 km tolerance.
        assertEquals(straightKm(START_LAT, START_LNG, GARDEN_LAT, GARDEN_LNG), km(route.get(route.indexOf("Distance") + 1)), 0.1);
        // Hours must be 00, minutes 01 to 59 and seconds 00 to 59, so "00:12:30" passes while
        // "00:00:45" and "01:02:00" fail.
        assertTrue(route.get(route.indexOf("Duration") + 1).matches("00:(0[1-9]|[1-5]\\d):[0-5]\\d"));
        assertHeights(route);
    }

    @Test
    public void longPressOnTheMapShowsRoutesToThatPoint() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        moveTo(START_LAT, START_LNG);
        waitFor(() -> centredOn(main, START_LAT, START_LNG));

        MapView map = map(main);
        // The point is 150 px right of and 150 px above the map's centre. It is projected before
        // the press, so target is the coordinate under the finger.
        PointF point = new PointF(map.getWidth() / 2f + 150, map.getHeight() / 2f - 150);
        LatLng target = mapboxMap(main).getProjection().fromScreenLocation(point);
        long down = SystemClock.uptimeMillis();
        // Down and up land at the same point, so the gesture is not a drag. The idle between them
        // lets pending main-thread work run before the release.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        AppHost.idle();
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));

        List<String> route = routeTexts(main);
        // Robolectric has no geocoder, so the address shown is the point itself
        assertTrue(AppHost.texts(content(main)).contains(
                String.format(java.util.Locale.US, "%.5f, %.5f", target.getLatitude(), target.getLongitude())));
        // The address text is the target formatted to five decimals in the US locale, for example
        // "48.14123, 11.57456".
        assertEquals(straightKm(START_LAT, START_LNG, target.getLatitude(), target.getLongitude()),
                km(route.get(route.indexOf("Distance") + 1)), 0.1);
        assertHeights(route);
    }

    @Test
    public void addressWithoutMatchLeavesTheSuggestionsEmpty() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        moveTo(START_LAT, START_LNG);
        AppHost.idle();

        AutoCompleteTextView address = search(main, "Atlantis");
        // The hidden progress indicator marks the end of the search, so the empty adapter below is
        // final rather than still waiting.
        waitFor(() -> main.findViewById(R.id.addressAutocompleteProgress).getVisibility() == View.GONE);

        // The backend got a geocoding request for the text, so the empty list comes from no match
        // and not from a request that never went out.
        assertTrue(backend.state().requestLog().stream().anyMatch(line -> line.contains("geocoding") && line.contains("Atlantis")));
        assertNull(address.getAdapter());
    }

    @Test
    public void navigationShowsTheNextTurnAndAMovingEtaUntilArrival() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // Navigation starts from START, and the next fix lies on the way to the garden.
        startNavigationToTheGarden(main);

        moveTo(48.1500, 11.5850);
        TextView nextTurn = waitFor(() -> (TextView) main.findViewById(R.id.tvNavigationInfo));
        // The first ETA is compared with the current clock's HH:mm. If they were equal, the
        // remaining time would wrongly have been counted as zero.
        String firstEta = waitFor(this::eta);
        assertEquals("Destination", nextTurn.getText().toString());
        // About 2 km at cycling speed still to go: the ETA lies minutes ahead, not at the clock time
        assertNotEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()), firstEta);
        assertTrue(nextTurn.isShown());

        moveTo(48.1550, 11.5950);
        // The lambda returns null while the ETA is unchanged, so waitFor continues until a fix
        // further along moves it.
        String laterEta = waitFor(() -> !firstEta.equals(eta()) ? eta() : null);
        assertNotEquals(firstEta, laterEta);

        moveTo(GARDEN_LAT, GARDEN_LNG);
        // Each poll calls followServices again, because the stop intent is recorded only when the
        // app stops the service.
        waitFor(() -> {
            followServices();
            return !services.containsKey(NavigationViewService_.class.getName());
        });
        // The search button's text is back, so the screen has returned from navigation to search.
        assertTrue(AppHost.texts(content(main)).contains(main.getString(R.string.btn_search)));
        assertFalse(nextTurn.isShown());
    }

    @Test
    public void exitingNavigationStopsIt() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        startNavigationToTheGarden(main);
        moveTo(48.1500, 11.5850);
        waitFor(this::eta);

        main.findViewById(R.id.bExitNavigation).performClick();
        // There is no waitFor here, so the exit dialog must already be showing once the click
        // returns.
        AlertDialog dialog = (AlertDialog) dialogTitled(main.getString(R.string.title_exit_navigation));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> {
            followServices();
            return !services.containsKey(NavigationViewService_.class.getName());
        });
        assertTrue(AppHost.texts(content(main)).contains(main.getString(R.string.btn_search)));
        // After an exit the info view is gone from the hierarchy, whereas after arrival it is only
        // hidden.
        assertNull(main.findViewById(R.id.tvNavigationInfo));
    }

    // ---- what the user does ----

    private static AutoCompleteTextView search(Activity main, String text) {
        // The address field appears only after the search button is clicked, so waitFor is needed.
        main.findViewById(R.id.bNavigationSearch).performClick();
        AutoCompleteTextView address = waitFor(() -> (AutoCompleteTextView) main.findViewById(R.id.etAddress));
        address.setText(text);
        return address;
    }

    private void startNavigationToTheGarden(Activity main) throws Exception {
        moveTo(START_LAT, START_LNG);
        AppHost.idle();
        AutoCompleteTextView address = search(main, "Englischer");
        waitFor(() -> address.getAdapter() != null);
        address.showDropDown();
        AppHost.idle();
        address.setListSelection(0);
        address.performCompletion();
        // The result is ignored. The call only waits until the route pages exist, so the first
        // page's start button can be found.
        routeTexts(main);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.bStart).performClick();
        // This turns the app's start request into a running NavigationViewService_, which eta
        // reads.
        followServices();
    }

    /** Feeds a GPS fix to Android's LocationManager, where the fused-location stand-in reads it. */
    private static void moveTo(double lat, double lng) {
        // The fix is a GPS fix with 5 m accuracy, stamped with the current wall clock and elapsed
        // realtime.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppHost.application().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void drag(View view) {
        // The drag starts at the centre and makes five moves 20 px apart, 10 ms each, then lifts
        // 100 px to the right at 60 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + i * 20, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + 100, y, 0));
    }

    // ---- what the user sees ----

    private static MapView map(Activity main) {
        return find(content(main), MapView.class);
    }

    private static MapboxMap mapboxMap(Activity main) {
        // The array holds the map given to the callback. The method returns it only if getMapAsync
        // calls back before returning, and otherwise returns null.
        MapboxMap[] map = new MapboxMap[1];
        map(main).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static boolean centredOn(Activity main, double lat, double lng) {
        LatLng target = mapboxMap(main).getCameraPosition().target;
        // 1e-6 degrees of latitude is about 0.11 m.
        return Math.abs(target.getLatitude() - lat) < 1e-6 && Math.abs(target.getLongitude() - lng) < 1e-6;
    }

    /** The texts of the first route page, once the routes are shown. */
    private static List<String> routeTexts(Activity main) {
        // The lambda returns null until the pager exists and has at least one page.
        ViewPager pager = waitFor(() -> {
            ViewPager shown = main.findViewById(R.id.pager);
            return shown != null && shown.getChildCount() > 0 ? shown : null;
        });
        return AppHost.texts(pager.getChildAt(0));
    }

    private static void assertHeights(List<String> route) {
        for (String label : new String[]{"Total ascent", "Total descent", "Highest point", "Lowest point"}) {
            // Each height label must be followed by a whole number of metres, such as "512 m".
            assertTrue(route.get(route.indexOf(label) + 1).matches("\\d+ m"));
        }
        // The highest point must be strictly above the lowest, so a flat route with equal values
        // fails.
        assertTrue(metres(route.get(route.indexOf("Highest point") + 1)) > metres(route.get(route.indexOf("Lowest point") + 1)));
    }

    /** The shown dialog with this title, or null (the terms dialog may be up as well). */
    private static Dialog dialogTitled(String title) {
        // getShownDialogs also lists dialogs that were dismissed, which is why isShowing is
        // checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.texts(dialog.getWindow().getDecorView()).contains(title)) {
                return dialog;
            }
        }
        return null;
    }

    /** The ETA of the navigation notification, or null before there is one. */
    private String eta() {
        followServices();
        ServiceController<? extends Service> navigation = services.get(NavigationViewService_.class.getName());
        // No controller or no foreground notification yet both give null, which waitFor treats as
        // "keep waiting".
        Notification notification = navigation == null ? null : shadowOf(navigation.get()).getLastForegroundNotification();
        if (notification == null) {
            return null;
        }
        // Notification text such as "... ETA: 14:05" yields "14:05".
        Matcher eta = Pattern.compile("ETA: (\\d\\d:\\d\\d)").matcher(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        return eta.find() ? eta.group(1) : null;
    }

    private static double km(String text) {
        // The text must have one decimal, so "3.8 km" gives 3.8 while "12 km" fails and shows the
        // text in the message.
        assertTrue(text, text.matches("\\d+\\.\\d km"));
        return Double.parseDouble(text.substring(0, text.indexOf(' ')));
    }

    private static int metres(String text) {
        // "512 m" becomes 512 by parsing everything before the first space.
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    private static double straightKm(double lat1, double lng1, double lat2, double lng2) {
        float[] metres = new float[1];
        // distanceBetween writes the distance in metres into metres[0], and dividing by 1000 gives
        // kilometres.
        Location.distanceBetween(lat1, lng1, lat2, lng2, metres);
        return metres[0] / 1000;
    }

    /** Starts and stops the app's services as Android does when the app asks. */
    private void followServices() {
        // Idling first runs pending app work, so its start and stop requests have been recorded.
        AppHost.idle();
        Intent intent;
        // Each recorded start builds the named service, creates it and delivers one start command
        // with flags 0 and start id 1. A second start of the same class replaces the earlier
        // controller in the map.
        while ((intent = shadowOf(AppHost.application()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                // A recorded service whose class cannot be loaded stops the test at once.
                throw new IllegalStateException(e);
            }
        }
        while ((intent = shadowOf(AppHost.application()).getNextStoppedService()) != null) {
            // A stop for a service that is not in the map is ignored. Otherwise the service is
            // removed and destroyed.
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        // A second idle runs the work that the services' onCreate and onStartCommand posted.
        AppHost.idle();
    }
}
