package com.valberex.architecture.trip;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.service.TripRecordingViewService_;
import com.valberex.architecture.view.event.EventsView;
import com.valberex.architecture.view.tripsaving.TripSavingView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.module.VehicleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Record a trip in the foreground service (top menu or navigation), with positions from
 * LocationManager and metrics from the module stand-in; stop, save (upload, or keep in Room when
 * the upload fails), cancel; the trip among the events; sign out deletes the kept trips.
 */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

    private BackendServer backend;
    private VehicleModule module;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
        module = VehicleModule.install("a1b2c3d4e5f6", "00:11:22:33:44:55");
        main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
    }

    @After
    public void tearDown() {
        module.remove();
        backend.stop();
    }

    @Test
    public void topMenuStartsRecordingWithItsNotification() {
        ServiceController<TripRecordingViewService_> service = startRecording();

        Notification notification = waitFor(() -> shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(main.getString(R.string.text_recording_trip), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("trip", notification.getChannelId());
        assertEquals(R.drawable.ic_exit, shadowOf(((android.widget.ImageView) main.findViewById(R.id.tripRecordingButton)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void navigationStartsRecordingWithABareNotification() {
        AutoCompleteTextView address;
        moveTo(48.1400, 11.5700);
        main.findViewById(R.id.bNavigationSearch).performClick();
        address = waitFor(() -> (AutoCompleteTextView) main.findViewById(R.id.etAddress));
        address.setText("Englischer");
        waitFor(() -> address.getAdapter() != null);
        address.showDropDown();
        AppHost.idle();
        address.setListSelection(0);
        address.performCompletion();
        ViewPager routes = waitFor(() -> main.<ViewPager>findViewById(R.id.pager) != null
                && main.<ViewPager>findViewById(R.id.pager).getChildCount() > 0 ? main.<ViewPager>findViewById(R.id.pager) : null);
        routes.getChildAt(0).findViewById(R.id.bStart).performClick();

        ServiceController<TripRecordingViewService_> service = startedService();
        // Navigation's own notification shows the progress; the recording still needs one to run
        // in the foreground.
        Notification notification = waitFor(() -> shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(main.getString(R.string.text_recording_trip), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void savedTripGoesToTheBackendAndShowsAmongTheEvents() {
        ServiceController<TripRecordingViewService_> service = startRecording();
        ride(0.001);

        // Three legs of 0.001° of latitude (about 111 m each).
        waitFor(() -> String.valueOf(shadowOf(service.get()).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("0.3 km | "));
        List<String> summary = stopRecording(service);
        // The distance from the positions, the top speed from the module's speed register (it sent
        // 18.0 to 24.0 km/h).
        assertTrue(summary.toString(), summary.containsAll(List.of("0.3", "km", "km/h")));
        assertTrue(summary.toString(), Double.parseDouble(summary.get(summary.indexOf("km/h") - 1)) >= 18.0);

        main.findViewById(R.id.bSaveTrip).performClick();
        JsonObject sent = waitFor(() -> backend.state().tripsOf(TestApp.ANNA).size() == 3
                ? backend.state().tripsOf(TestApp.ANNA).get(2).fields : null);
        waitFor(() -> find(content(main), TripSavingView.class) == null);
        assertEquals(4, sent.getAsJsonArray("speeds").size());
        assertEquals(24.0, sent.get("maxSpeed").getAsDouble(), 0);
        assertEquals(80, sent.getAsJsonArray("socs").get(3).getAsInt());
        assertEquals(70.0, sent.getAsJsonObject("data").getAsJsonArray("cadence").get(3).getAsDouble(), 0);
        assertEquals(333, sent.get("distance").getAsInt(), 3);

        TestApp.fromDrawer(main, R.id.bEvents);
        EventsView events = waitFor(() -> find(content(main), EventsView.class));
        waitFor(() -> AppHost.texts(events).contains("YOU finished a trip of 0.3 km"));
    }

    @Test
    public void aTripKeptWhileOfflineIsSentWithTheNextSave() throws Exception {
        ServiceController<TripRecordingViewService_> service = startRecording();
        ride(0.001);
        stopRecording(service);
        backend.stop();
        main.findViewById(R.id.bSaveTrip).performClick();
        waitFor(() -> main.getString(R.string.text_info_tripsave).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> find(content(main), TripSavingView.class) == null);
        assertEquals(List.of(4), storedTripPointCounts());

        // Back online (a new stand-in knows no session: the save logs in again), a second trip.
        backend = AppHost.startBackend();
        service = startRecording();
        ride(-0.002);
        stopRecording(service);
        main.findViewById(R.id.bSaveTrip).performClick();

        waitFor(() -> storedTripPointCounts().isEmpty() && backend.state().tripsOf(TestApp.ANNA).size() == 4);
        List<Integer> distances = new java.util.ArrayList<>();
        backend.state().tripsOf(TestApp.ANNA).subList(2, 4).forEach(trip -> distances.add(trip.fields.get("distance").getAsInt()));
        distances.sort(null);
        assertEquals(distances.toString(), 333, distances.get(0), 3);
        assertEquals(distances.toString(), 667, distances.get(1), 3);
        TestApp.fromDrawer(main, R.id.bEvents);
        EventsView events = waitFor(() -> find(content(main), EventsView.class));
        waitFor(() -> AppHost.texts(events).containsAll(List.of("YOU finished a trip of 0.3 km", "YOU finished a trip of 0.7 km")));
        assertEquals(4, backend.state().tripsOf(TestApp.ANNA).size());
    }

    @Test
    public void signOutDeletesTheKeptTrips() throws Exception {
        ServiceController<TripRecordingViewService_> service = startRecording();
        ride(0.001);
        stopRecording(service);
        backend.stop();
        main.findViewById(R.id.bSaveTrip).performClick();
        waitFor(() -> storedTripPointCounts().size() == 1);
        // Back online (a new stand-in knows no session: the events request logs in again).
        backend = AppHost.startBackend();
        TestApp.fromDrawer(main, R.id.bEvents);
        EventsView events = waitFor(() -> find(content(main), EventsView.class));
        waitFor(() -> AppHost.texts(events).contains("YOU finished a trip of 2.1 km"));

        TestApp.fromDrawer(main, R.id.bSettings);
        waitFor(() -> main.<View>findViewById(R.id.bSignOut)).performClick();

        waitFor(() -> storedTripPointCounts().isEmpty());
    }

    @Test
    public void cancellingTheSaveScreenOnlyHidesIt() {
        ServiceController<TripRecordingViewService_> service = startRecording();
        ride(0.001);
        stopRecording(service);

        main.findViewById(R.id.bCancelTripSaving).performClick();

        waitFor(() -> find(content(main), TripSavingView.class) == null);
        assertEquals(2, backend.state().tripsOf(TestApp.ANNA).size());
        assertEquals(List.of(), storedTripPointCounts());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void stoppingWithTheDashboardOpenLeavesTheScreenTouchable() {
        SlidingUpPanelLayout panel = main.findViewById(R.id.slidingUpPanelLayout);
        TestApp.fromDrawer(main, R.id.bDashboard);
        waitFor(() -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        stopRecording(startRecording());

        // A finger on Cancel: the activity passes the touch on once the save screen is up.
        View cancel = main.findViewById(R.id.bCancelTripSaving);
        AppHost.idle();
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        float x = at[0] + cancel.getWidth() / 2f, y = at[1] + cancel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> find(content(main), TripSavingView.class) == null);
    }

    /** The top menu's trip button, then the service started as Android starts it. */
    private ServiceController<TripRecordingViewService_> startRecording() {
        main.findViewById(R.id.tripRecordingButton).performClick();
        return startedService();
    }

    /** The recording service, started as Android starts it from the intent the app sent. */
    private static ServiceController<TripRecordingViewService_> startedService() {
        Intent intent = waitFor(() -> {
            Intent next = shadowOf(AppHost.application()).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(TripRecordingViewService_.class.getName()) ? next : null;
        });
        return Robolectric.buildService(TripRecordingViewService_.class, intent).create().startCommand(0, 1);
    }

    /** Four fixes step° of latitude apart, the module sending its metrics at each. */
    private void ride(double step) {
        // The module's notifications reach the app once it has connected and subscribed: the
        // dashboard then shows the state of charge sent.
        waitFor(() -> module.notifyRegister(0x0010, (byte) 80) > 0 && AppHost.texts(content(main)).contains("80"));
        for (int i = 0; i < 4; i++) {
            int speed = 180 + i * 20; // 0.1 km/h: 18.0 .. 24.0
            module.notifyRegister(0x0020, (byte) (speed >> 8), (byte) speed, (byte) 70, (byte) 20, (byte) 0, (byte) 200, (byte) 0, (byte) 100);
            // The module answers over the air a moment later, as a radio does.
            long delivered = System.currentTimeMillis() + 300;
            waitFor(() -> System.currentTimeMillis() >= delivered);
            moveTo(48.1374 + i * step, 11.5755);
            AppHost.idle();
            AppHost.idle();
        }
    }

    /** A GPS fix to Android's LocationManager, where the fused-location stand-in reads it. */
    private static void moveTo(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppHost.application().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The top menu's button again; Android ends the stopped service. Returns the save screen's texts. */
    private List<String> stopRecording(ServiceController<TripRecordingViewService_> service) {
        main.findViewById(R.id.tripRecordingButton).performClick();
        // Android ends the service as soon as the app stops it, before the save screen comes up.
        assertEquals(TripRecordingViewService_.class.getName(),
                shadowOf(AppHost.application()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        return AppHost.texts(waitFor(() -> find(content(main), TripSavingView.class)));
    }

    /** The number of points of each trip kept in the app's Room database. */
    private static List<Integer> storedTripPointCounts() {
        java.io.File file = AppHost.application().getDatabasePath("trip_local_db");
        List<Integer> counts = new java.util.ArrayList<>();
        if (!file.exists()) {
            return counts;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT times FROM RecordedTrip", null)) {
            while (cursor.moveToNext()) {
                counts.add(new com.google.gson.Gson().fromJson(cursor.getString(0), List.class).size());
            }
        }
        return counts;
    }
}
