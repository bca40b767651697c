package com.valberex.architecture.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.bluetooth.BluetoothDeviceListView;
import com.valberex.architecture.view.vehicleinfo.ListItemVehicleSettingGroup;
import com.valberex.architecture.widget.PercentageChanger;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.module.VehicleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.valberex.architecture.TestApp.ANNA;
import static com.valberex.architecture.TestApp.ANNA_PASSWORD;
import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's vehicle module (the stand-in, with Anna's chipId) found by scan, connected and
 * authenticated by itself after login, its live values on the dashboard, lights and assist level
 * and a setting written to it, its ride data uploaded to the backend, the disconnect, and the help
 * after repeated lost connections.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    /** Anna's module in stubs/backend-seed.json. */
    private static final String CHIP_ID = "a1b2c3d4e5f6";

    // Registers of the seed's module config: 0010 battery, 0040 lights/assist/lock/speed mode, 0060
    // the assistance and limit settings.
    private static final int BATTERY = 0x0010;
    private static final int CONTROLS = 0x0040;
    private static final int SETTINGS = 0x0060;

    private BackendServer backend;
    private VehicleModule module;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
        module = VehicleModule.install(CHIP_ID, "00:11:22:33:44:55");
        // state of charge 55 %, 40000 mV, 0 A, 21 °C, 10000 mAh
        module.setRegister(BATTERY, bytes(55, 0x9C, 0x40, 0, 0, 21, 0x27, 0x10));
        // eco support 50 %, sport support 200 %, maximum speed 25 km/h, walk assist 6 km/h
        module.setRegister(SETTINGS, bytes(50, 200, 25, 6));
    }

    @After
    public void tearDown() {
        module.remove();
        backend.stop();
    }

    @Test
    public void scanListsTheAdvertisingModuleOnce() throws Exception {
        Activity welcome = new AppHost().launch();
        welcome.findViewById(R.id.bRegister).performClick();
        // a pull on the list ends in its OnRefreshListener, the list view
        waitFor(() -> find(content(welcome), BluetoothDeviceListView.class)).onRefresh();
        waitFor(() -> AppHost.texts(content(welcome)).contains(CHIP_ID));

        module.advertiseNow();
        module.advertiseNow();
        AppHost.idle();

        assertEquals(1, Collections.frequency(AppHost.texts(content(welcome)), CHIP_ID));
    }

    @Test
    public void theUsersModuleConnectsAndAuthenticatesAfterLogin() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);

        // the state of charge read from the module after authentication and the config download
        waitFor(() -> AppHost.texts(content(main)).contains("55"));
        assertTrue(module.isConnected());
        assertTrue(module.writeLog().get(0).startsWith("2557:"));
        assertTrue(module.writeLog().contains("1564:FCFC"));
    }

    @Test
    public void aWrongAuthenticationAnswerShowsTheFailedConnection() throws Exception {
        module.setAnswerAuthenticationWrongly(true);
        Activity main = TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);

        // the library's CMBTAuthError reaches the app, which offers Retry instead of "Connecting…"
        waitFor(() -> shown(main, R.id.bRetryConnection));
        // the app sent its hash, and went no further than the authentication
        assertTrue(module.writeLog().get(0).startsWith("2557:"));
        assertFalse(module.writeLog().contains("1564:FCFC"));
    }

    @Test
    public void signingOutEndsTheConnectionToTheModule() throws Exception {
        Activity main = connectedDashboard();

        TestApp.fromDrawer(main, R.id.bSettings);
        waitFor(() -> main.<View>findViewById(R.id.bSignOut)).performClick();

        waitFor(() -> !module.isConnected());
    }

    @Test
    public void liveValuesFollowTheModulesNotifications() throws Exception {
        Activity main = connectedDashboard();

        module.notifyRegister(BATTERY, bytes(48, 0x9C, 0x40, 0, 0, 23, 0x27, 0x10));

        // state of charge 55 -> 48 %, temperature 21 -> 23 °C
        waitFor(() -> AppHost.texts(content(main)).containsAll(java.util.Arrays.asList("48", "23")));
    }

    @Test
    public void lightsAndAssistButtonsWriteTheModulesRegister() throws Exception {
        Activity main = connectedDashboard();

        main.findViewById(R.id.bLights).performClick();
        waitFor(() -> module.register(CONTROLS)[0] == 1);
        main.findViewById(R.id.bAssistLevel).performClick();

        waitFor(() -> module.register(CONTROLS)[1] == 1);
    }

    @Test
    public void aSettingChangedOnTheSettingsScreenReachesTheModule() throws Exception {
        Activity main = connectedDashboard();
        openVehicleScreen(main);
        // the group's row once both of its settings have been read from the module ("--" before)
        View assistance = waitFor(() -> settingRow(content(main), "Assistance"));
        // (the values are read on io threads and listed as they arrive)
        waitFor(() -> AppHost.texts(assistance).contains("50 %, 200 %") || AppHost.texts(assistance).contains("200 %, 50 %"));

        assistance.performClick();
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ViewGroup changers = (ViewGroup) find(dialog.getWindow().getDecorView(), PercentageChanger.class).getParent();
        PercentageChanger eco = (PercentageChanger) changers.getChildAt(0);
        if (!"Eco support".equals(eco.tvName.getText().toString())) {
            eco = (PercentageChanger) changers.getChildAt(1);
        }
        assertEquals("Eco support", eco.tvName.getText().toString());
        SeekBar bar = find(eco, SeekBar.class);
        bar.setProgress(bar.getMax());
        dialog.findViewById(R.id.bSave).performClick();

        waitFor(() -> module.register(SETTINGS)[0] == 100);
        assertArrayEquals(bytes(100, 200, 25, 6), java.util.Arrays.copyOf(module.register(SETTINGS), 4));
    }

    @Test
    public void rideDataFramesEndUpAtTheBackend() throws Exception {
        byte[] first = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        byte[] second = bytes(0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28);
        module.queueRideData(first, second);

        TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);

        waitFor(() -> backend.state().moduleUploads(CHIP_ID).size() >= 2);
        assertArrayEquals(first, backend.state().moduleUploads(CHIP_ID).get(0).data);
        assertArrayEquals(second, backend.state().moduleUploads(CHIP_ID).get(1).data);
        assertEquals(0, module.pendingRideData());
    }

    @Test
    public void theFourthLostConnectionAfterThreeRetriesShowsTheHelpOnce() throws Exception {
        Activity main = connectedDashboard();

        // a drop: Retry and cleared values, then the wrapper reconnects by itself after 8 s
        module.disconnectAll();
        waitFor(() -> shown(main, R.id.bRetryConnection) != null && !AppHost.texts(content(main)).contains("55"));
        waitFor(() -> AppHost.texts(content(main)).contains("55"));
        for (int retry = 0; retry < 3; retry++) {
            module.disconnectAll();
            waitFor(() -> shown(main, R.id.bRetryConnection)).performClick();
            waitFor(() -> AppHost.texts(content(main)).contains("55"));
        }
        assertEquals(0, helpDialogs(main).size());

        module.disconnectAll();
        AlertDialog help = (AlertDialog) waitFor(() -> helpDialogs(main).isEmpty() ? null : helpDialogs(main).get(0));
        assertEquals("Open link", help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(main.getString(R.string.connect_help_url), link.getDataString());

        // shown once per process: a fifth drop, and the reconnect after it, bring no other dialog
        waitFor(() -> AppHost.texts(content(main)).contains("55"));
        module.disconnectAll();
        waitFor(() -> shown(main, R.id.bRetryConnection));
        waitFor(() -> AppHost.texts(content(main)).contains("55"));
        assertEquals(1, helpDialogs(main).size());
    }

    private static List<Dialog> helpDialogs(Activity main) {
        List<Dialog> help = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.retry_help_dialog))) {
                help.add(dialog);
            }
        }
        return help;
    }

    /** Logs Anna in and waits until the dashboard shows what the module's registers hold. */
    private Activity connectedDashboard() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);
        waitFor(() -> AppHost.texts(content(main)).contains("55"));
        // the dashboard has read lights and assist level too (their state shows only as icons)
        CMBTWrapper wrapper = CMBTWrapper_.getInstance_(main);
        waitFor(() -> wrapper.get(Metric.lights).blockingFirst().isDataAvailable()
                && wrapper.get(Metric.assist_level).blockingFirst().isDataAvailable());
        return main;
    }

    /** Agrees to the terms dialog that comes up after login, then Menu, then Vehicle in the drawer. */
    private static void openVehicleScreen(Activity main) {
        AlertDialog terms = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.terms_title))
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.fromDrawer(main, R.id.bVehicle);
    }


    private static View shown(Activity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    private static View settingRow(View root, String title) {
        List<ListItemVehicleSettingGroup> rows = new ArrayList<>();
        collect(root, rows);
        for (ListItemVehicleSettingGroup row : rows) {
            if (row.isShown() && AppHost.texts(row).contains(title)) {
                return row;
            }
        }
        return null;
    }

    private static void collect(View view, List<ListItemVehicleSettingGroup> rows) {
        if (view instanceof ListItemVehicleSettingGroup) {
            rows.add((ListItemVehicleSettingGroup) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
