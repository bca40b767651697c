/*
 * Robolectric tests of the settings reached from the drawer: the profile, the Strava link, units
 * and language, and the display settings. Each test starts a fresh process and backend, logs the
 * first seeded user in, and opens the screen through helpers that poll until the fragment and its
 * views exist. Results are checked against the backend's user record and request log, or against
 * the activity that replaces the old one after a restarting change. Dialogs are found by title
 * among all shown dialogs, because a terms dialog may open on top at any time.
 */
package com.valberex.architecture.settings;

import android.app.Activity;
import android.view.View;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.activity.welcome.WelcomeActivity_;
import com.valberex.architecture.component.user.fragment.UserProfileSettingsFragment;
import com.valberex.architecture.fragment.SettingsViewFragment;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings reached from the drawer: profile, Strava link, language and units, display settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Has to match the tag the main activity's overlay manager uses. Both openSettings and the
     * name check look the overlay up by it.
     */
    private static final String OVERLAY_TAG = "com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG";

    private BackendServer backend;
    /**
     * A single host per test, shared by logIn, follow and the Strava redirect, so started
     * activities are tracked in one place.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void changedNameBirthdayAndGenderReachTheBackend() throws Exception {
        FragmentActivity main = logIn();
        openProfile(main);
        // Clicking the avatar opens the image-source dialog, whose camera button takePhoto then
        // uses.
        main.findViewById(R.id.vfUserImage).performClick();
        TestApp.takePhoto(main, ShadowDialog.getLatestDialog().findViewById(R.id.bOpenCamera));
        // The stand-in holds the picture and the profile shows it from there (the flipper's avatar).
        ViewFlipper avatar = main.findViewById(R.id.vfUserImage);
        // Passes once the backend holds an image for the user and the flipper shows its first
        // child, which the profile uses for the avatar.
        TestApp.waitFor(() -> backend.state().userByEmail(TestApp.ANNA).image != null && avatar.getDisplayedChild() == 0);

        ((EditText) main.findViewById(R.id.etUserName)).setText("Anna Maria Berg");
        // The birthday picker is found by its title. Its date is set directly on the DatePicker
        // and then confirmed.
        main.findViewById(R.id.bBirthday).performClick();
        AlertDialog picker = TestApp.waitFor(() -> showing(main.getString(R.string.title_set_birthday)));
        TestApp.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, Calendar.MARCH, 14);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the year is checked on screen, because the displayed date format depends on the
        // locale. The full date is checked in the backend below.
        assertTrue(((TextView) main.findViewById(R.id.tvBirthday)).getText().toString().contains("1990"));
        main.findViewById(R.id.bGender).performClick();
        AlertDialog genders = TestApp.waitFor(() -> showing(main.getString(R.string.title_select_gender)));
        // Clicks the first gender in the list, which the next line expects to be the male label.
        genders.getListView().performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.text_male), ((TextView) main.findViewById(R.id.tvGender)).getText().toString());
        // Leaving the profile with back is what sends the changes. The wait below polls until the
        // backend has the new name.
        main.onBackPressed();

        BackendState.User anna = TestApp.waitFor(() -> {
            BackendState.User u = backend.state().userByEmail(TestApp.ANNA);
            return "Anna Maria Berg".equals(u.name) ? u : null;
        });
        // The stored birthday is in milliseconds and is read back in the default time zone. Each
        // field is checked separately so a time-of-day offset doesn't matter.
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(anna.birthday);
        assertEquals(1990, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, birthday.get(Calendar.MONTH));
        assertEquals(14, birthday.get(Calendar.DAY_OF_MONTH));
        assertEquals("male", anna.gender);
    }

    @Test
    public void aNameShorterThanAllowedIsRefused() throws Exception {
        FragmentActivity main = logIn();
        openProfile(main);
        // The name is read before editing, so the check at the end can prove it is unchanged.
        String before = backend.state().userByEmail(TestApp.ANNA).name;

        EditText name = main.findViewById(R.id.etUserName);
        // Focus is requested before setting text, so the validation shows its error on the field.
        name.requestFocus();
        name.setText("A");
        // getError may be null, so String.valueOf turns it into "null" and the assertion fails
        // readably instead of throwing.
        assertEquals(main.getString(R.string.err_name_too_short), String.valueOf(name.getError()));
        main.onBackPressed();
        // The profile screen is a child back-stack entry of the settings overlay. An empty child
        // back stack means the back press closed it.
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(OVERLAY_TAG)
                .getChildFragmentManager().getBackStackEntryCount() == 0);

        assertEquals(before, backend.state().userByEmail(TestApp.ANNA).name);
        // No PUT to the user endpoint was logged, so the short name was never sent.
        assertTrue(backend.state().requestLog().stream().noneMatch(l -> l.startsWith("PUT /userapi/v1/user/")));
    }

    @Test
    public void deletingTheAccountClearsTheUser() throws Exception {
        FragmentActivity main = logIn();
        openProfile(main);

        main.findViewById(R.id.bDelete).performClick();
        AlertDialog confirm = TestApp.waitFor(() -> showing(main.getString(R.string.btn_delete_account)));
        // Confirming the delete is expected to end on the welcome screen, which the poll below
        // follows host activities to find.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Activity welcome = TestApp.waitFor(() -> {
            Activity front = follow();
            return front instanceof WelcomeActivity_ ? front : null;
        });
        // The backend no longer knows the user, and the welcome screen offers login again.
        assertNull(backend.state().userByEmail(TestApp.ANNA));
        assertTrue(AppHost.texts(welcome.getWindow().getDecorView()).contains(welcome.getString(R.string.btn_log_in)));
    }

    @Test
    public void stravaIsLinkedAndUnlinked() throws Exception {
        FragmentActivity main = logIn();
        openProfile(main);

        main.findViewById(R.id.strava_link_switch).performClick();
        // Strava's page (a browser) answers with the redirect that the manifest hands to MainActivity.
        Uri authorize = shadowOf(AppHost.application()).getNextStartedActivity().getData();
        // The switch starts a browser intent to Strava's authorize page. Its state parameter must
        // come back unchanged in the redirect.
        assertEquals("www.strava.com", authorize.getHost());
        // The redirect carries a code and the same state, as the authorize page would return them.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("app://link.strava.valberex/?code=strava-anna&state="
                + authorize.getQueryParameter("state")));
        // Opening the redirect through the host hands it to the running activity, which passes the
        // code to the backend.
        host.open(redirect);
        TestApp.waitFor(() -> "strava-anna".equals(backend.state().userByEmail(TestApp.ANNA).stravaCode));
        // The switch is re-enabled after linking finishes, and only then can it be clicked to
        // unlink.
        TestApp.waitFor(() -> main.findViewById(R.id.strava_link_switch).isEnabled());

        main.findViewById(R.id.strava_link_switch).performClick();
        // Unlinking must clear the stored code and show up in the log as a PUT to the user
        // endpoint.
        TestApp.waitFor(() -> backend.state().userByEmail(TestApp.ANNA).stravaCode == null
                && backend.state().requestLog().stream().anyMatch(l -> l.startsWith("PUT /userapi/v1/user/")));
    }

    @Test
    public void languageAndUnitsChangeTheScreen() throws Exception {
        FragmentActivity main = logIn();
        openSettings(main);

        main.findViewById(R.id.bSpeedUnits).performClick();
        // Choosing a unit restarts the main activity, so front waits for the replacement and
        // settings are reopened on it.
        choose(main.getString(R.string.title_choose_unit), 1); // mph
        FragmentActivity restarted = front(main);
        openSettings(restarted);
        assertEquals("mph", ((TextView) restarted.findViewById(R.id.tvSpeedUnits)).getText().toString());

        restarted.findViewById(R.id.bTempUnits).performClick();
        choose(main.getString(R.string.title_choose_unit), 1); // °F
        FragmentActivity third = front(restarted);
        openSettings(third);
        assertEquals("°F", ((TextView) third.findViewById(R.id.tvTempUnits)).getText().toString());

        third.findViewById(R.id.bLanguage).performClick();
        choose(main.getString(R.string.title_language), 1); // Deutsch
        FragmentActivity german = front(third);
        // After the restart the new activity's configuration carries the German locale, so the
        // language change is in effect.
        assertEquals("de", german.getResources().getConfiguration().locale.getLanguage());
        openSettings(german);
        assertEquals("Deutsch", ((TextView) german.findViewById(R.id.tvLanguage)).getText().toString());
    }

    @Test
    public void nightModeAndKeepScreenOnChangeTheScreen() throws Exception {
        FragmentActivity main = logIn();
        openDisplaySettings(main);

        main.findViewById(R.id.bScreenTimeout).performClick();
        // Item 2 is the "always" option. The window flag is polled because the change is applied
        // asynchronously.
        choose(main.getString(R.string.label_keep_screen_on), 2); // Always
        TestApp.waitFor(() -> (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(main.getString(R.string.text_always), ((TextView) main.findViewById(R.id.tvKeepScreenOn)).getText().toString());

        main.findViewById(R.id.bNightMode).performClick();
        // Item 0 is the dark scheme, which restarts the activity like the unit changes.
        choose(main.getString(R.string.label_color_scheme), 0); // Dark
        FragmentActivity dark = front(main);
        TypedValue primary = new TypedValue();
        // colorPrimary is resolved from a view's context theme and compared with the dark primary
        // colour, so the restarted activity uses the dark theme.
        dark.findViewById(R.id.bDrawerToggle).getContext().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(dark.getColor(R.color.primary_theme_color_dark), primary.data);
    }

    private FragmentActivity logIn() throws Exception {
        return (FragmentActivity) TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
    }

    private Activity follow() {
        try {
            // followStartedActivities throws a checked ClassNotFoundException, which this wraps so
            // it can be called inside waitFor lambdas.
            return host.followStartedActivities();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MainActivity that replaced the given one. */
    private FragmentActivity front(Activity before) {
        // Polls until the foreground activity is neither null nor the given one, so it returns the
        // activity created by a restart.
        return (FragmentActivity) TestApp.waitFor(() -> {
            Activity front = follow();
            return front != before && front != null ? front : null;
        });
    }

    /** Drawer, Settings; returns the settings overlay once it shows. */
    private static SettingsViewFragment openSettings(FragmentActivity main) {
        // The settings overlay is ready only when it is a SettingsViewFragment and its profile
        // button is in the view tree.
        TestApp.fromDrawer(main, R.id.bSettings);
        return TestApp.waitFor(() -> {
            Fragment overlay = main.getSupportFragmentManager().findFragmentByTag(OVERLAY_TAG);
            return overlay instanceof SettingsViewFragment && main.findViewById(R.id.bProfile) != null
                    ? (SettingsViewFragment) overlay : null;
        });
    }

    private static UserProfileSettingsFragment openProfile(FragmentActivity main) {
        SettingsViewFragment settings = openSettings(main);
        main.findViewById(R.id.bProfile).performClick();
        // The profile fragment is a child of the settings overlay. It counts as open only once it
        // is resumed and its name field exists.
        return TestApp.waitFor(() -> settings.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserProfileSettingsFragment && f.isResumed()
                        && main.findViewById(R.id.etUserName) != null)
                .map(f -> (UserProfileSettingsFragment) f).findFirst().orElse(null));
    }

    private static void openDisplaySettings(FragmentActivity main) {
        openSettings(main);
        main.findViewById(R.id.bNavigationSettings).performClick();
        // The night-mode button appearing shows that the display settings have loaded.
        TestApp.waitFor(() -> main.findViewById(R.id.bNightMode) != null);
    }

    /** Picks the item of the single-choice dialog with the title. */
    private static void choose(String title, int item) {
        AlertDialog dialog = TestApp.waitFor(() -> showing(title));
        // Clicks the list item at the given position, passing the position as id too. Idling then
        // runs the resulting change.
        dialog.getListView().performItemClick(null, item, item);
        AppHost.idle();
    }

    /** The shown dialog with the title (the terms dialog may come up over it at any time). */
    private static AlertDialog showing(String title) {
        // Scans every dialog shown so far rather than only the latest, so a terms dialog opened on
        // top doesn't hide the wanted one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && AppHost.texts(dialog.getWindow().getDecorView()).contains(title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

}
