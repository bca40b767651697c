/*
 * Drives the app's session jobs through its screens against a backend started for each test: log
 * in, refused log-ins, restart, expired sessions and sign-out. setUp calls AppHost.freshProcess,
 * then starts a new backend and grants permissions, and tearDown stops the backend. Assertions
 * read screens through AppHost.texts and the backend through its state: sessions per user, users,
 * and a request log of "METHOD path status" lines that several tests search by exact string or by
 * suffix.
 */
package com.valberex.architecture.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.activity.main.MainActivity_;
import com.valberex.architecture.activity.welcome.WelcomeActivity_;
import com.valberex.architecture.view.event.EventsView;
import com.valberex.architecture.view.login.LoginView;
import com.valberex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static com.valberex.architecture.TestApp.ANNA;
import static com.valberex.architecture.TestApp.ANNA_PASSWORD;
import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start, log in, stay logged in (restart, expired session) and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // freshProcess comes first, so each test starts its app before any backend or permission
        // step of its own.
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logInWithEmailAndPasswordOpensMainWithTheUsersVehicle() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);

        assertEquals(MainActivity_.class, main.getClass());
        List<String> texts = AppHost.texts(content(main));
        assertTrue(texts.toString(), texts.containsAll(List.of(main.getString(R.string.btn_menu), main.getString(R.string.btn_search))));
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DASHBOARD_FRAGMENT_TAG").getView());
        assertEquals(main.getString(R.string.menu_settings), ((TextView) main.findViewById(R.id.bSettings)).getText().toString());
        // Exactly one session for ANNA on the backend: the log-in made one, and nothing made a
        // second.
        assertEquals(1, backend.state().sessionsOf(ANNA).size());
        // The API context first, then the login, then the data of Anna's own vehicle (user 1, vehicle 11).
        List<String> log = backend.state().requestLog();
        // indexOf finds the first matching entry, so this compares the first API-context request
        // with the first successful session request.
        assertTrue(log.toString(), log.indexOf("GET /userapi/v1/ 200") < log.indexOf("POST /userapi/v1/session 200"));
        // The test polls with waitFor because the vehicle data request can still be running when
        // main is already in front.
        waitFor(() -> backend.state().requestLog().contains("GET /userapi/v1/user/1/vehicle/11/data 200"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsErrorAndStaysOnWelcome() throws Exception {
        AppHost host = new AppHost();
        Activity welcome = host.launch();

        typeLogin(welcome, ANNA, "anna-secret-2");

        // waitFor returns the first non-null text, so this reads the toast as soon as one exists.
        // The text carries the backend's message followed by its status code in brackets.
        assertEquals("Wrong e-mail address or password [400]", waitFor(ShadowToast::getTextOfLatestToast));
        // followStartedActivities still returns welcome, so the refused log-in started no new
        // screen.
        assertEquals(welcome, host.followStartedActivities());
        assertTrue(welcome.findViewById(R.id.etPassword).isShown());
        assertTrue(backend.state().sessionsOf(ANNA).isEmpty());
    }

    @Test
    public void anAddressWithoutAtIsRefusedBeforeAnyRequest() throws Exception {
        Activity welcome = new AppHost().launch();

        typeLogin(welcome, "anna.example.com", ANNA_PASSWORD);

        // No polling here, because typeLogin already ran AppHost.idle once. The address is
        // expected to be refused by that point.
        assertEquals(welcome.getString(R.string.err_enter_valid_email), ShadowToast.getTextOfLatestToast());
        // startsWith matches a session POST with any status, so any attempt at all would fail the
        // test.
        assertFalse(backend.state().requestLog().toString(), backend.state().requestLog().stream().anyMatch(r -> r.startsWith("POST /userapi/v1/session")));
    }

    @Test
    public void restartKeepsTheUserAndLogsInAgainSilently() throws Exception {
        AppHost host = new AppHost();
        Activity main = TestApp.logIn(host, ANNA, ANNA_PASSWORD);
        main.finish();
        host.followStartedActivities();

        // After freshProcess a new AppHost launches the app; the old host is not reused.
        AppHost.freshProcess();
        Activity restarted = new AppHost().launch();

        assertEquals(MainActivity_.class, restarted.getClass());
        // The stored e-mail and password bring a second session without the login screen.
        waitFor(() -> backend.state().sessionsOf(ANNA).size() == 2);
        // Exact matches are counted: the first log-in plus the silent one make two.
        waitFor(() -> backend.state().requestLog().stream().filter("POST /userapi/v1/session 200"::equals).count() == 2);
    }

    @Test
    public void expiredSessionIsRenewedSilentlyAndTheRequestRetried() throws Exception {
        Activity main = TestApp.logIn(new AppHost(), ANNA, ANNA_PASSWORD);
        // The sessions are expired only after a request containing latest-not-agreed has been
        // answered with 200 after the log-in.
        waitFor(() -> backend.state().requestLog().stream().anyMatch(l -> l.contains("latest-not-agreed") && l.endsWith(" 200")));
        // expired keeps the session ids from before the expiry, and before keeps the log length,
        // so later checks see only requests made after the expiry.
        List<String> expired = sessionIds();
        int before = backend.state().requestLog().size();
        backend.state().expireSessionsOf(ANNA);

        TestApp.fromDrawer(main, R.id.bEvents);

        ListView events = waitFor(() -> find(content(main), EventsView.class)).findViewById(R.id.listView);
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
        // The first request refused after the expiry is sent again, with the new session, after a login.
        List<String> log = backend.state().requestLog().subList(before, backend.state().requestLog().size());
        // Example: the new entries are "GET …/events 401", "POST /userapi/v1/session 200", "GET
        // …/events 200". refused is the first entry. after starts at that entry, so relogin is 1.
        // The sublist from 1 holds the 200 form of the refused request, so the assertion passes.
        // relogin must be above 0 because after[0] is the refused line itself, and a missing login
        // gives -1.
        String refused = log.stream().filter(l -> l.endsWith(" 401")).findFirst().orElseThrow();
        List<String> after = log.subList(log.indexOf(refused), log.size());
        int relogin = after.indexOf("POST /userapi/v1/session 200");
        assertTrue(log.toString(), relogin > 0 && after.subList(relogin, after.size()).contains(refused.replace(" 401", " 200")));
        assertTrue(log.toString(), log.contains("GET /userapi/v1/user/1/events 200"));
        // removeAll drops the ids that existed before the expiry. A non-empty rest proves the
        // re-login created a new session.
        List<String> renewed = sessionIds();
        renewed.removeAll(expired);
        assertFalse(renewed.isEmpty());
    }

    @Test
    public void failedReLoginAsksAndOkReturnsToWelcome() throws Exception {
        AppHost host = new AppHost();
        Activity main = TestApp.logIn(host, ANNA, ANNA_PASSWORD);
        // The backend password changes, so the stored credentials no longer match and the silent
        // re-login after the expiry is refused.
        backend.state().userByEmail(ANNA).password = "changed-elsewhere";
        backend.state().expireSessionsOf(ANNA);

        TestApp.fromDrawer(main, R.id.bEvents);

        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.text_re_authentication_failed)));
        // android.R.id.button1 is the positive button of a platform alert dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(WelcomeActivity_.class, waitFor(() -> front(host, WelcomeActivity_.class)).getClass());
    }

    @Test
    public void signOutInSettingsEndsTheSessionAndReturnsToWelcome() throws Exception {
        AppHost host = new AppHost();
        Activity main = TestApp.logIn(host, ANNA, ANNA_PASSWORD);

        TestApp.fromDrawer(main, R.id.bSettings);
        // bSignOut exists only once settings is on screen. findViewById gives null until then, so
        // waitFor keeps polling.
        waitFor(() -> main.<View>findViewById(R.id.bSignOut)).performClick();

        Activity welcome = waitFor(() -> front(host, WelcomeActivity_.class));
        assertTrue(AppHost.texts(content(welcome)).contains(welcome.getString(R.string.btn_log_in)));
        assertTrue(backend.state().sessionsOf(ANNA).isEmpty());
        // Nothing of the user is left for the next start.
        AppHost.freshProcess();
        assertEquals(WelcomeActivity_.class, new AppHost().launch().getClass());
    }

    /**
     * The ids of ANNA's current backend sessions, collected into a new list on each call, so
     * callers can change it.
     */
    private List<String> sessionIds() {
        return backend.state().sessionsOf(ANNA).stream().map(x -> x.id).collect(Collectors.toList());
    }

    /**
     * Does the same typing as TestApp.logIn, but without launching first or waiting for a next
     * screen. It ends with one AppHost.idle so the click's work has had a chance to run.
     */
    private static void typeLogin(Activity welcome, String email, String password) {
        welcome.findViewById(R.id.bLogin).performClick();
        LoginView login = waitFor(() -> find(content(welcome), LoginView.class));
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        AppHost.idle();
    }

    /**
     * Returns the front activity only when it has the given type, otherwise null, so waitFor keeps
     * polling. The checked exception is wrapped because a Supplier cannot throw it.
     */
    private static Activity front(AppHost host, Class<? extends Activity> type) {
        try {
            Activity front = host.followStartedActivities();
            return type.isInstance(front) ? front : null;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
