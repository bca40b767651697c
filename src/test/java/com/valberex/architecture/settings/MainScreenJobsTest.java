/*
 * Robolectric tests of the screen after login: each test starts a fresh process and a backend
 * server, grants permissions, and logs a seeded user in through TestApp. Each test then clicks
 * views or dialogs and polls with TestApp.waitFor until the result shows in the UI, in shared
 * preferences, or in the backend's recorded state and request log. Helpers read the overlay
 * fragment by its tag and scan Robolectric's dialog records by title text, because dialogs can
 * appear late from timers.
 */
package com.valberex.architecture.settings;

import android.app.Activity;
import android.view.View;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.activity.main.MainActivityDrawer;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.component.insurance.fragment.InsuranceFragment;
import com.valberex.architecture.component.support.fragment.SupportFragment;
import com.valberex.architecture.fragment.NavigationInfoViewFragment;
import com.valberex.architecture.fragment.SettingsViewFragment;
import com.valberex.architecture.fragment.SocialViewFragment;
import com.valberex.architecture.fragment.vehicle.VehicleFragment;
import com.valberex.stubs.backend.BackendServer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: drawer and top menu entries, the terms dialog, the data-usage notice. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Drawer screens are found by this tag in the support fragment manager. It must equal the tag
     * the main activity gives its overlay fragment; otherwise overlay returns null and every
     * drawer check fails.
     */
    private static final String OVERLAY_TAG = "com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG";
    /**
     * The stored long is in seconds since the epoch, as the data-usage test writes
     * currentTimeMillis()/1000, and it marks when the notice is next due.
     */
    private static final String DATA_NOTICE_KEY = "DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        // The server is kept in a field so tearDown can stop it, which lets the next setUp start
        // its own.
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        // logIn returns a plain Activity, and the cast gives access to getSupportFragmentManager,
        // which overlay needs.
        FragmentActivity main = (FragmentActivity) TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        SlidingUpPanelLayout panel = main.findViewById(R.id.slidingUpPanelLayout);

        // Each fromDrawer call returns whatever is under the overlay tag after the click, so each
        // instanceof check proves that the entry put its own fragment there.
        assertTrue(fromDrawer(main, R.id.bEvents) instanceof SocialViewFragment);
        assertTrue(fromDrawer(main, R.id.bVehicle) instanceof VehicleFragment);
        assertTrue(fromDrawer(main, R.id.bInsurance) instanceof InsuranceFragment);
        assertTrue(fromDrawer(main, R.id.bSupport) instanceof SupportFragment);
        assertTrue(fromDrawer(main, R.id.bSettings) instanceof SettingsViewFragment);
        // The dashboard has no overlay, so the return value is ignored. The wait below instead
        // needs the overlay gone and the sliding panel expanded.
        fromDrawer(main, R.id.bDashboard);
        TestApp.waitFor(() -> overlay(main) == null && panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        fromDrawer(main, R.id.bMap);
        // The map entry leaves the panel collapsed, which separates it from the dashboard's
        // expanded state above.
        TestApp.waitFor(() -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Find my vehicle shows for a vehicle with a location link and asks the stand-in where it is.
        fromDrawer(main, R.id.bLocateVehicle);
        // Passes once any GET whose path contains /location is in the backend's request log.
        // Polling gives the asynchronous request time to arrive.
        TestApp.waitFor(() -> backend.state().requestLog().stream().anyMatch(l -> l.startsWith("GET ") && l.contains("/location")));
    }

    @Test
    public void aDeniedLocationIsAskedForAgainOnEachResume() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // The permission is denied only after login, so the login flow itself runs with
        // permissions granted.
        shadowOf(AppHost.application()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Twice back to the screen before the user has been asked: each time OK asks the system.
        for (int resume = 0; resume < 2; resume++) {
            // A pause followed by a resume acts like returning to the screen. The resume is what
            // brings up the rationale dialog.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            // getLatestDialog is the most recently created dialog, so each pass of the loop reads
            // the dialog its own resume opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.text_location_permission_rationale),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the click's permission request reach the shadow activity before the last
            // requested permission is read.
            AppHost.idle();
            // The permission stays denied, so the second pass gets the same dialog and request
            // again. That repeat is what the loop checks.
            assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void topMenuOpensTheDrawerAndTheAddressSearch() throws Exception {
        FragmentActivity main = (FragmentActivity) TestApp.logIn(new AppHost(), TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // Both waits below read the drawer's state for the start edge.
        MainActivityDrawer drawer = main.findViewById(R.id.drawerLayout);

        main.findViewById(R.id.bDrawerToggle).performClick();
        TestApp.waitFor(() -> drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.bDrawerToggle).performClick();
        // Closing waits on isDrawerVisible rather than !isDrawerOpen, so it also waits out the
        // closing slide.
        TestApp.waitFor(() -> !drawer.isDrawerVisible(Gravity.START));

        // Search needs the current position (without one it closes and says so): the device has a fix.
        TestApp.waitFor(() -> {
            // A new fix is built on every poll with the current wall and elapsed times, so it is
            // never older than the moment search reads it. Its accuracy is 5 metres.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(48.1374);
            here.setLongitude(11.5755);
            here.setAccuracy(5);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            // Search is clicked only while the address field is missing, so later polls don't
            // reopen or toggle it.
            if (main.findViewById(R.id.etAddress) == null) {
                main.findViewById(R.id.bNavigationSearch).performClick();
            }
            // Idling runs the click's work before the check below.
            AppHost.idle();
            // The wait passes only when the address field and a NavigationInfoViewFragment are
            // both present.
            return main.findViewById(R.id.etAddress) != null && main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof NavigationInfoViewFragment);
        });
    }

    @Test
    public void termsDialogAppearsOnceAndAgreeingIsRecorded() throws Exception {
        // The host is kept because the second start below is picked up through
        // followStartedActivities.
        AppHost host = new AppHost();
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);

        // Five seconds after MainActivity starts (real time: an Rx timer).
        AlertDialog terms = TestApp.waitFor(() -> dialogWithTitle(main.getString(R.string.terms_title)));
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button must make the backend record an agreement for this user
        // under key "2".
        TestApp.waitFor(() -> Boolean.TRUE.equals(backend.state().agreedTerms(TestApp.ANNA).get("2")));

        // The next start finds nothing to agree to and goes on to the data-usage check instead.
        long shown = termsDialogsShown(main);
        // A second start of the main activity in a new task, to see what happens when the terms
        // have already been agreed to.
        MainActivity_.intent(main).flags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).start();
        Activity again = host.followStartedActivities();
        // The preference key appearing shows that the new activity has reached the data-usage
        // check. Only then is the terms count compared.
        TestApp.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(again).contains(DATA_NOTICE_KEY));
        // The count covers every dialog shown so far, so an unchanged count means the second start
        // showed no terms dialog.
        assertEquals(shown, termsDialogsShown(main));
    }

    @Test
    public void dataUsageNoticeShowsWhenDueAndIsScheduledAYearAhead() throws Exception {
        // The notice was last scheduled for a moment that has passed.
        PreferenceManager.getDefaultSharedPreferences(AppHost.application()).edit()
                .putLong(DATA_NOTICE_KEY, System.currentTimeMillis() / 1000 - 60).commit();
        // The second seeded user logs in with the notice already a minute overdue, as the
        // preference write just above sets up.
        Activity main = TestApp.logIn(new AppHost(), TestApp.BEN, TestApp.BEN_PASSWORD);

        // Each poll needs the latest dialog to exist, be showing, and have the notice text
        // somewhere in its view tree.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.data_usage_notification)));
        long next = PreferenceManager.getDefaultSharedPreferences(main).getLong(DATA_NOTICE_KEY, 0);
        // One year is 365 × 24 × 60 × 60 = 31,536,000 seconds. The L suffix keeps the arithmetic
        // in long.
        long inAYear = System.currentTimeMillis() / 1000 + 365L * 24 * 60 * 60;
        // Allows 120 seconds between the app writing the value and this check.
        assertTrue(Math.abs(next - inAYear) < 120);
    }

    /** Opens the drawer from the top menu, clicks the entry; returns the overlay once the drawer has closed. */
    private static Fragment fromDrawer(FragmentActivity main, int entry) {
        // TestApp opens the drawer and clicks the entry.
        TestApp.fromDrawer(main, entry);
        // Idling lets the fragment transaction commit, so the overlay read below sees the new
        // screen.
        AppHost.idle();
        return overlay(main);
    }

    /**
     * Returns null when no overlay is attached, for example on the dashboard.
     */
    private static Fragment overlay(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(OVERLAY_TAG);
    }

    private static long termsDialogsShown(Activity main) {
        // Counts every dialog shown during the test, including dismissed ones, whose view tree
        // contains the terms title.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> AppHost.texts(d.getWindow().getDecorView()).contains(main.getString(R.string.terms_title))).count();
    }

    private static AlertDialog dialogWithTitle(String title) {
        // Only the newest dialog is checked. Returning null makes waitFor keep polling until a
        // matching dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && AppHost.texts(dialog.getWindow().getDecorView()).contains(title)) {
            return (AlertDialog) dialog;
        }
        return null;
    }

}
