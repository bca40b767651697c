/*
 * Drives sign-in with Facebook and Strava, registering with a module found by a device scan, and
 * password recovery through the app's screens. setUp gives each test a fresh process, its own
 * backend, granted permissions and a vehicle module installed with SERIAL. tearDown closes the
 * host, removes the module and stops the backend, in that order. The helpers chain common steps:
 * openLogin and requestPin reach the PIN entry, pairScannedModule and fillRegisteringForm walk the
 * registering flow, and nextScreen polls the host until an activity other than Welcome is in
 * front.
 */
package com.valberex.architecture.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.view.bluetooth.BluetoothDeviceListView;
import com.valberex.architecture.view.bluetooth.ListItemBluetoothDevice;
import com.valberex.architecture.view.login.LoginView;
import com.valberex.architecture.view.passwordrecovery.UserPasswordRecoveryView;
import com.valberex.architecture.view.registering.UserRegisteringView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.backend.BackendState;
import com.valberex.stubs.facebook.FacebookApp;
import com.valberex.stubs.module.VehicleModule;
import com.valberex.stubs.strava.StravaAuthorizePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valberex.architecture.TestApp.ANNA;
import static com.valberex.architecture.TestApp.BEN;
import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Strava sign-in, registering with a scanned module, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    /**
     * The module's serial. It must appear as text in a scanned row and on the paired confirmation,
     * and the backend looks the vehicle up by it as its chip id.
     */
    private static final String SERIAL = "c0ffee123456";

    private BackendServer backend;
    private VehicleModule module;
    /**
     * JUnit makes a new instance for each test, so each test has its own host. nextScreen follows
     * this host, and tearDown closes it.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
        // The module is installed with the serial and a second identifier, and tearDown removes it
        // again.
        module = VehicleModule.install(SERIAL, "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        // The teardown runs in the reverse of the setup order: the host first, then the module,
        // then the backend.
        host.close();
        module.remove();
        backend.stop();
    }

    @Test
    public void facebookSignInLogsInAKnownUser() throws Exception {
        Activity welcome = host.launch();
        openLogin(welcome).findViewById(R.id.bFacebookSignIn).performClick();

        // FacebookApp answers the sign-in that the click started, with a token. This token belongs
        // to a user the backend knows, so the result is one session for ANNA.
        FacebookApp.signIn(welcome, "fb-token-anna");

        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
        assertEquals(1, backend.state().sessionsOf(ANNA).size());
    }

    @Test
    public void aCancelledFacebookSignInReturnsToTheForm() throws Exception {
        Activity welcome = host.launch();
        LoginView login = openLogin(welcome);
        login.findViewById(R.id.bFacebookSignIn).performClick();

        FacebookApp.cancel(welcome);

        assertEquals(welcome.getString(R.string.err_login_canceled), waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(login.findViewById(R.id.loginForm).isShown());
        // sessionCount counts the sessions of every user, so zero shows the cancelled sign-in
        // created none anywhere.
        assertEquals(0, backend.state().sessionCount());
    }

    @Test
    public void anUnknownFacebookUserRegistersWithTheToken() throws Exception {
        Activity welcome = host.launch();
        openLogin(welcome).findViewById(R.id.bFacebookSignIn).performClick();

        FacebookApp.signIn(welcome, "fb-token-carla");
        // The token is unknown, so the app continues into registering, which begins with pairing
        // the scanned module.
        pairScannedModule(welcome);

        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
        BackendState.User carla = backend.state().users().stream()
                .filter(u -> "fb-token-carla".equals(u.facebookToken)).findFirst().orElseThrow(AssertionError::new);
        // The cast makes both arguments Long, so assertEquals compares them as objects. The new
        // user's vehicle must be the one the backend holds for SERIAL.
        assertEquals(carla.vehicleId, (Long) backend.state().vehicleByChipId(SERIAL).id);
    }

    @Test
    public void stravaSignInLogsInAKnownUser() throws Exception {
        Activity welcome = host.launch();
        openLogin(welcome).findViewById(R.id.bStravaSignIn).performClick();
        // The browser intent is taken from the application's queue of started activities.
        Intent browser = shadowOf(AppHost.application()).getNextStartedActivity();

        // approve takes the browser intent and an authorization code. The host opens its result,
        // and the sign-in completes for BEN.
        host.open(StravaAuthorizePage.approve(browser, "strava-code-ben"));

        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
        assertEquals(1, backend.state().sessionsOf(BEN).size());
    }

    @Test
    public void registerWithAScannedModule() throws Exception {
        Activity welcome = host.launch();
        welcome.findViewById(R.id.bRegister).performClick();
        pairScannedModule(welcome);

        UserRegisteringView form = fillRegisteringForm(welcome, "Carla Jensen", "carla@example.com", "carla-secret-3");
        form.findViewById(R.id.bRegister).performClick();

        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
        BackendState.User carla = backend.state().userByEmail("carla@example.com");
        assertEquals("Carla Jensen", carla.name);
        // The gender comes from fillRegisteringForm, which picks row 1 in the gender dialog.
        assertEquals("female", carla.gender);
        assertEquals(SERIAL, backend.state().vehicleOf("carla@example.com").chipId);
        assertEquals(1, backend.state().sessionsOf("carla@example.com").size());
    }

    @Test
    public void registeringAKnownEmailOffersTheLogin() throws Exception {
        Activity welcome = host.launch();
        welcome.findViewById(R.id.bRegister).performClick();
        pairScannedModule(welcome);

        fillRegisteringForm(welcome, "Anna Berg", ANNA, "anna-secret-1").findViewById(R.id.bRegister).performClick();
        // The predicate separates the dialogs: the gender choice has a ListView and the error
        // dialog has none. A dialog without a list is therefore the user-exists error.
        AlertDialog dialog = waitFor(() -> shownDialog(shown -> shown.getListView() == null));
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(welcome.getString(R.string.err_user_exists)));
        // The positive button leads to the login view with the e-mail already filled in.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        LoginView login = waitFor(() -> find(content(welcome), LoginView.class));
        assertEquals(ANNA, ((EditText) login.findViewById(R.id.etEmail)).getText().toString());
        // Exactly one user has this e-mail, so the refused registration added no duplicate.
        assertEquals(1, backend.state().users().stream().filter(u -> ANNA.equals(u.email)).count());
        login.findViewById(R.id.bLogin).performClick();
        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
    }

    @Test
    public void recoverThePasswordWithTheMailedPin() throws Exception {
        Activity welcome = host.launch();
        LoginView login = openLogin(welcome);
        UserPasswordRecoveryView recovery = requestPin(login, ANNA);

        // lastPin gives the PIN the backend created for this user, so the test types it without
        // reading any mail.
        type(recovery, R.id.etPin, backend.state().lastPin(ANNA));
        recovery.findViewById(R.id.bSubmitPin).performClick();
        waitFor(() -> recovery.findViewById(R.id.etPasswordConfirmation).isShown());
        type(recovery, R.id.etPassword, "anna-new-secret");
        type(recovery, R.id.etPasswordConfirmation, "anna-new-secret");
        recovery.findViewById(R.id.bResetPassword).performClick();
        // find returns null once the recovery view is gone from the tree or no longer visible.
        // That marks the reset as done.
        waitFor(() -> find(content(welcome), UserPasswordRecoveryView.class) == null);

        assertEquals("anna-new-secret", backend.state().userByEmail(ANNA).password);
        type(login, R.id.etEmail, ANNA);
        type(login, R.id.etPassword, "anna-new-secret");
        login.findViewById(R.id.bLogin).performClick();
        assertEquals(MainActivity_.class, nextScreen(welcome).getClass());
    }

    @Test
    public void aWrongPinShowsTheError() throws Exception {
        Activity welcome = host.launch();
        UserPasswordRecoveryView recovery = requestPin(openLogin(welcome), ANNA);
        String pin = backend.state().lastPin(ANNA);

        // Picks a PIN that differs from the real one: "111111" when the real PIN is "000000",
        // otherwise "000000".
        type(recovery, R.id.etPin, pin.equals("000000") ? "111111" : "000000");
        recovery.findViewById(R.id.bSubmitPin).performClick();

        assertEquals("Wrong PIN [400]", waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(recovery.findViewById(R.id.etPin).isShown());
        // The password is still the one from before the recovery started, so the wrong PIN changed
        // nothing.
        assertEquals("anna-secret-1", backend.state().userByEmail(ANNA).password);
    }

    private static LoginView openLogin(Activity welcome) {
        welcome.findViewById(R.id.bLogin).performClick();
        return waitFor(() -> find(content(welcome), LoginView.class));
    }

    /** Forgot password, the e-mail typed, Send PIN; returns the recovery view at PIN entry. */
    private static UserPasswordRecoveryView requestPin(LoginView login, String email) {
        // Requires that no toast has been shown yet, so any toast read later in the test comes
        // from this flow.
        assertNull(ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.bForgotPassword).performClick();
        // The search starts from the window's root, not from login, so the recovery view is found
        // wherever it is attached.
        UserPasswordRecoveryView recovery = waitFor(() -> find(login.getRootView(), UserPasswordRecoveryView.class));
        type(recovery, R.id.etEmail, email);
        recovery.findViewById(R.id.bSendPin).performClick();
        // The PIN field is shown only after the send step has been answered. isShown also needs
        // every ancestor to be visible.
        waitFor(() -> recovery.findViewById(R.id.etPin).isShown());
        return recovery;
    }

    /**
     * The registering flow from its device list: the list pulled to scan, the module's row tapped,
     * and the paired vehicle confirmed.
     */
    private static void pairScannedModule(Activity welcome) {
        // A pull on the list ends in the layout's OnRefreshListener, the list view
        waitFor(() -> find(content(welcome), BluetoothDeviceListView.class)).onRefresh();
        // Scan results arrive later, so each poll looks the list up again and returns it only once
        // a row with SERIAL is on screen.
        ListView list = waitFor(() -> rowOf(welcome.findViewById(R.id.listView), SERIAL) != null
                ? (ListView) welcome.findViewById(R.id.listView) : null);
        View row = rowOf(list, SERIAL);
        // performItemClick needs the adapter position and item id. getPositionForView turns the
        // child row into its position, which can differ from the child index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The holder can be missing or hidden at first. Only a shown holder ends the wait.
        View confirmation = waitFor(() -> {
            View holder = welcome.findViewById(R.id.rlPairedConfirmationHolder);
            return holder != null && holder.isShown() ? holder : null;
        });
        // The confirmation's window must show SERIAL somewhere, so the paired vehicle is the
        // installed module.
        assertTrue(AppHost.texts(confirmation.getRootView()).contains(SERIAL));
        confirmation.performClick();
    }

    private static View rowOf(ListView list, String serial) {
        // Only laid-out children are checked, so the row must be on screen. A null or hidden list
        // gives null right away.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof ListItemBluetoothDevice && AppHost.texts(child).contains(serial)) {
                return child;
            }
        }
        return null;
    }

    /** Name, e-mail and password typed; birthday 20 May 1990 and gender female from their dialogs. */
    private static UserRegisteringView fillRegisteringForm(Activity welcome, String name, String email, String password) {
        UserRegisteringView form = waitFor(() -> find(content(welcome), UserRegisteringView.class));
        type(form, R.id.etName, name);
        type(form, R.id.etEmail, email);
        type(form, R.id.etPassword, password);
        form.findViewById(R.id.bBirthday).performClick();
        AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, which gives 20 May 1990.
        find(birthday.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 20);
        birthday.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Set opens the gender choice while no gender is chosen
        AlertDialog gender = waitFor(() -> shownDialog(dialog -> dialog.getListView() != null));
        ListView choices = gender.getListView();
        // Row 1, the second choice, is clicked. The assertion below checks that it set female.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        waitFor(() -> !gender.isShowing());
        // The gender field shows the chosen text only once the dialog has closed and the form has
        // taken the choice.
        assertEquals(welcome.getString(R.string.text_female), ((TextView) form.findViewById(R.id.tvGender)).getText().toString());
        return form;
    }

    /** The dialog on screen, if it is an AlertDialog that passes the check. */
    private static AlertDialog shownDialog(java.util.function.Predicate<AlertDialog> check) {
        // The latest dialog may be an older one that has been dismissed, so isShowing is checked
        // before the predicate.
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest.isShowing() && check.test((AlertDialog) latest)) {
            return (AlertDialog) latest;
        }
        return null;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The screen that follows the Welcome screen once it has finished. */
    private Activity nextScreen(Activity welcome) {
        // Polls the host until its front activity is no longer welcome, and returns that activity.
        // ClassNotFoundException is wrapped because a Supplier cannot throw it.
        return waitFor(() -> {
            try {
                Activity front = host.followStartedActivities();
                return front != welcome ? front : null;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
