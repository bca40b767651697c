/*
 * Exercises the vehicle dashboard, vehicle info, pairing and firmware update screens against an
 * installed VehicleModule and a backend server. Tests write module registers at addresses 0x0010,
 * 0x0020, 0x0070 and 0x0080, then wait for the texts the app renders from them or for changes the
 * backend records. Helpers collect visible texts, open the vehicle info screen from the drawer,
 * tap a view with raw touch events and build byte arrays from int literals. Teardown closes the
 * host first, then removes the module and stops the backend.
 */
package com.valberex.architecture.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.activity.dfu.DfuActivity_;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.activity.vehiclepairing.VehiclePairingActivity_;
import com.valberex.architecture.view.bluetooth.BluetoothDeviceListView;
import com.valberex.architecture.view.vehicledata.VehicleDataCenterCircleMetricView;
import com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.module.VehicleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Vehicle screens and firmware update, from the start with the module stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    /**
     * Each of these three is created in setUp for every test.
     */
    private BackendServer backend;
    private VehicleModule module;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
        // Installed before any test logs in, with the name the pairing list later searches for.
        module = VehicleModule.install("a1b2c3d4e5f6", "00:11:22:33:44:55");
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The host closes its screens before the module and backend they talk to go away.
        host.close();
        module.remove();
        backend.stop();
    }

    @Test
    public void dashboardShowsLiveMetricsAndKeepsThePickedMetric() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // Registers are written only once the app is connected, so the new values reach it.
        waitFor(module::isConnected);
        // Bytes 0x00 and 0xEA read big-endian give 234, shown as 23.4 km/h.
        module.setRegister(0x0020, bytes(0x00, 0xEA, 60));          // 23.4 km/h, 60 rpm
        module.setRegister(0x0010, bytes(66, 0x9C, 0x40));          // 66 %, 40 V
        // The dashboard shows the state of charge 66 and the voltage "40.0".
        waitFor(() -> texts(main).containsAll(java.util.Arrays.asList("66", "40.0")));

        // Raw touch events are used rather than performClick, so the view's own touch handling
        // runs.
        tap(find(content(main), VehicleDataCenterCircleMetricView.class));
        Dialog picker = waitFor(ShadowDialog::getLatestDialog);
        ListView choices = picker.findViewById(R.id.listView);
        // The speed entry is found by its label, so the test does not depend on the order of the
        // choices.
        choices.performItemClick(null, indexOf(choices, main.getString(R.string.text_speed)), 0);
        picker.findViewById(R.id.bDone).performClick();
        // centre splits the shown value into whole part, decimals and unit: 23.4 becomes "23",
        // ".4", "km/h".
        waitFor(() -> centre(main).equals(java.util.Arrays.asList("23", ".4", "km/h")));

        // The next start shows the picked metric again.
        MainActivity_.intent(main).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        // A second MainActivity_ instance; assertNotSame proves the metric was restored rather
        // than kept on the old screen.
        Activity again = host.followStartedActivities();
        assertNotSame(main, again);
        waitFor(() -> centre(again).contains("km/h"));
    }

    @Test
    public void vehicleInfoRenamesTheVehicleAtTheStandIn() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        VehicleMainFragmentView info = openVehicleInfo(main);
        assertTrue(texts(info).contains("Anna's City"));

        info.findViewById(R.id.bAdditionalInfo).performClick();
        EditText name = info.findViewById(R.id.tvAdditionalInfoName);
        name.setText("Red Arrow");
        // The editor's done action submits the rename; there is no separate save button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The backend is checked first, then the screen showing the new name.
        waitFor(() -> "Red Arrow".equals(backend.state().vehicleOf(TestApp.ANNA).name));
        waitFor(() -> texts(info).contains("Red Arrow"));
    }

    @Test
    public void vehicleInfoSetsAndResetsThePhoto() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        VehicleMainFragmentView info = openVehicleInfo(main);
        info.findViewById(R.id.bAdditionalInfo).performClick();

        // From the camera.
        info.findViewById(R.id.ivUpdateVehicleImage).performClick();
        // The camera button is taken from the dialog the image view just opened.
        TestApp.takePhoto(main, ShadowDialog.getLatestDialog().findViewById(R.id.bOpenCamera));
        waitFor(() -> backend.state().vehicleOf(TestApp.ANNA).image != null);

        // Back to the default picture.
        info.findViewById(R.id.ivUpdateVehicleImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bDefault).performClick();
        // Choosing the default picture clears the image at the backend.
        waitFor(() -> backend.state().vehicleOf(TestApp.ANNA).image == null);
    }

    @Test
    public void vehicleInfoUnpairsAndPairsAgain() throws Exception {
        // Set before login so the dashboard has a value to show after pairing again.
        module.setRegister(0x0010, bytes(66, 0x9C, 0x40));          // 66 %
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        waitFor(module::isConnected);
        VehicleMainFragmentView info = openVehicleInfo(main);
        info.findViewById(R.id.bAdditionalInfo).performClick();
        info.findViewById(R.id.bUnpairVehicle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unpairing ends the connection and the backend's pairing.
        waitFor(() -> !module.isConnected() && backend.state().userByEmail(TestApp.ANNA).vehicleId == null);

        // Opened again from the drawer, and the pair button is looked up on the newly found view.
        info = openVehicleInfo(main);
        info.findViewById(R.id.bPairVehicle).performClick();
        Activity pairing = host.followStartedActivities();
        assertEquals(VehiclePairingActivity_.class, pairing.getClass());
        // a pull on the list scans; the module's row, then the paired vehicle confirmed
        waitFor(() -> find(content(pairing), BluetoothDeviceListView.class)).onRefresh();
        // moduleRow returns null until the module's row appears, so waitFor keeps polling.
        View row = waitFor(() -> moduleRow(pairing));
        ListView list = pairing.findViewById(R.id.listView);
        list.performItemClick(row, list.getPositionForView(row), 0);
        waitFor(() -> pairing.findViewById(R.id.rlPairedConfirmationHolder) != null
                && pairing.findViewById(R.id.rlPairedConfirmationHolder).isShown());
        // Tapping the confirmation completes the pairing.
        pairing.findViewById(R.id.rlPairedConfirmationHolder).performClick();
        waitFor(() -> backend.state().userByEmail(TestApp.ANNA).vehicleId != null);
        // After pairing, the next started activity is the same main activity.
        assertEquals(main, host.followStartedActivities());
        waitFor(() -> module.isConnected() && texts(main).contains("66"));
    }

    /** The pairing list's row of the module stand-in, once the scan has found it. */
    private static View moduleRow(Activity pairing) {
        // Before the scan the list may be missing or hidden; the loop condition then yields null.
        // Only rows currently laid out as children are checked, matched by the module's name.
        ListView list = pairing.findViewById(R.id.listView);
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("a1b2c3d4e5f6")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void metadataShowsTheModulesFirmwareVersions() throws Exception {
        // Bytes 3, 1 and 4 are expected as main, sub and hotfix version.
        module.setRegister(0x0070, bytes(3, 1, 4, 2));
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        waitFor(module::isConnected);
        VehicleMainFragmentView info = openVehicleInfo(main);
        info.findViewById(R.id.bAdditionalInfo).performClick();
        waitFor(() -> texts(info).containsAll(java.util.Arrays.asList("Firmware main version", "3",
                "Firmware sub version", "1", "Firmware hotfix version", "4")));
    }

    @Test
    public void vehicleInfoListsTheModulesDiagnostics() throws Exception {
        // 0x05 sets two bits, so the screen reports 2 detected problems.
        module.setRegister(0x0080, bytes(0x05));                    // motor overheated, no speed sensor
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        VehicleMainFragmentView info = openVehicleInfo(main);
        waitFor(() -> texts(info).contains(main.getString(R.string.text_detected, "2")));

        info.findViewById(R.id.llDiagnosticsInfoHolder).performClick();
        View warnings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(warnings).containsAll(java.util.Arrays.asList("Motor overheated", "Speed sensor not detected")));
        // A flag whose bit is not set must not be listed.
        assertTrue(!texts(warnings).contains("Battery cell imbalance"));
    }

    @Test
    public void firmwareUpdateRunsToCompletionWithProgress() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        waitFor(module::isConnected);
        VehicleMainFragmentView info = openVehicleInfo(main);
        // Returns null until the update button shows, so waitFor keeps polling.
        View update = waitFor(() -> info.findViewById(R.id.bFirmwareUpdate).isShown() ? info.findViewById(R.id.bFirmwareUpdate) : null);
        update.performClick();
        Activity dfu = host.followStartedActivities();
        assertEquals(DfuActivity_.class, dfu.getClass());
        dfu.findViewById(R.id.bUpdate).performClick();
        // The Nordic DFU service runs in real time: buttonless jump, bootloader, transfer.
        waitFor(module::isInBootloader);
        // Progress shows as a percentage other than "0 %" during the transfer.
        waitFor(() -> texts(dfu).stream().anyMatch(t -> t.endsWith("%") && !t.equals("0 %")));
        waitFor(() -> module.completedUpdates() >= 1);
        waitFor(module::isInBootloader);                   // the second part: the BLE firmware
        waitLonger(() -> module.completedUpdates() >= 2);
        // Exactly two updates run, the main part and then the second part.
        assertEquals(2, module.completedUpdates());
        // the module restarts with the new firmware, the app connects to it again and says so
        waitLonger(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.text_vehicle_update_successful)));
    }

    @Test
    public void firmwareCheckSaysUpToDateWithoutNewerFirmware() throws Exception {
        // With these versions on the module, the vehicle info screen reports that no newer
        // firmware exists.
        module.setVersion(200, 1, 3, true);
        module.setNrfVersion(43);
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        waitFor(module::isConnected);
        VehicleMainFragmentView info = openVehicleInfo(main);
        waitFor(() -> texts(info).contains(main.getString(R.string.text_firmware_up_to_date)));
    }

    // ---- helpers ----

    /** Drawer, Vehicle; the vehicle info screen once it shows. */
    private static VehicleMainFragmentView openVehicleInfo(Activity main) {
        TestApp.fromDrawer(main, R.id.bVehicle);
        return waitFor(() -> find(content(main), VehicleMainFragmentView.class));
    }

    /** waitFor for steps of the DFU service that take longer than its ten seconds. */
    private static void waitLonger(java.util.function.Supplier<Boolean> condition) {
        // Calls waitFor at most three times (i = 0, 1, 2), rethrowing the third AssertionError;
        // this needs waitFor to signal a timeout with AssertionError.
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** The dashboard's centre circle: the texts after the top menu's (value, decimals, unit). */
    private static List<String> centre(Activity main) {
        List<String> texts = texts(main);
        // If the search label is absent, indexOf gives -1, so from is 0 and the first texts are
        // taken.
        int from = texts.indexOf(main.getString(R.string.btn_search)) + 1;
        // Math.min keeps subList within bounds: with the label last, from equals size and the list
        // is empty.
        return texts.subList(from, Math.min(texts.size(), from + 3));
    }

    private static List<String> texts(Activity activity) {
        return AppHost.texts(content(activity));
    }

    private static List<String> texts(View view) {
        return AppHost.texts(view);
    }

    private static void tap(View view) {
        // Down and up share a start time; the up event comes 50 ms later at the same point (5, 5)
        // in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, including rows not on
            // screen.
            View item = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(item).contains(text)) {
                return i;
            }
        }
        // Fails the test naming the label that was not found.
        throw new AssertionError(text + " is not offered");
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xEA becomes the signed byte -22 with the same
            // bits.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
