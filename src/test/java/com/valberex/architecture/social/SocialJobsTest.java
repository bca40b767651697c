/*
 * Robolectric tests of events, messages, friends, trip detail and push notifications, each
 * starting from login against a fresh backend. Each test opens the events screen from the drawer,
 * drives list items, buttons and menus, and polls until views appear or the backend's seeded
 * records change. tearDown finishes every activity still in the foreground before stopping the
 * backend, so timers from one test don't run into the next. Small helpers read one user's messages
 * and trips from the backend state by id.
 */
package com.valberex.architecture.social;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_;
import com.valberex.architecture.component.events.model.TripDetailUnFavouriteUrlModel_;
import com.valberex.architecture.component.notification.service.MyFirebaseMessagingService;
import com.valberex.architecture.view.event.EventsView;
import com.valberex.architecture.view.fbconnect.FacebookConnectView;
import com.valberex.architecture.view.friends.FriendsView;
import com.valberex.architecture.view.messagedetail.MessageDetailView;
import com.valberex.architecture.view.tripdetail.TripDetailView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.backend.BackendState;
import com.valberex.stubs.facebook.FacebookApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events and messages, friends, trip detail and push messages, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    private BackendServer backend;
    /**
     * A single host per test instance, used for login, for following started activities and for
     * opening intents.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() throws Exception {
        // The app is closed, so no screen of this test (e.g. its timers) reaches into the next one.
        for (Activity open = host.foreground(); open != null; open = host.foreground()) {
            // Each pass finishes the foreground activity and then follows what starts next, until
            // none is left.
            open.finish();
            host.followStartedActivities();
        }
        // The backend is stopped only after all screens are closed, so none of them sends requests
        // to a stopped server.
        backend.stop();
    }

    @Test
    public void eventsListPagesAndAMessageOpensMarkedRead() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        EventsView events = openEvents(main);

        // Four events, three a page: scrolling to the end brings the next page with the last one.
        ListView list = events.findViewById(R.id.listView);
        // The first page holds three of the four seeded events, and all three must be listed
        // first.
        waitFor(() -> AppHost.texts(list).containsAll(Arrays.asList(
                "YOU finished a trip of 1.8 km", "YOU finished a trip of 2.1 km", "VALBEREX: Spring service check")));
        // Selecting the last row scrolls to the end, which loads page 1 with the fourth event.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> AppHost.texts(list).contains("VALBEREX: Welcome to Valberex"));
        assertEquals(4, list.getCount());
        // The request log proves that the fourth event came from a second page request, page=1.
        assertTrue(backend.state().requestLog().stream().anyMatch(l -> l.contains("/events?page=1")));

        // Message 101 starts unread, so the later wait proves that opening it marked it read.
        assertFalse(message(101).read);
        // Row 2 is the message; its adapter id is passed as the item id.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        MessageDetailView detail = waitFor(() -> find(events, MessageDetailView.class));
        waitFor(() -> AppHost.texts(detail).contains("Spring service check"));
        assertTrue(AppHost.texts(detail).contains("Your bike has ridden more than 500 km since its last check. Book a free service check at a dealer near you."));
        // Being marked read happens through the backend, so it is polled rather than asserted at
        // once.
        waitFor(() -> message(101).read);

        detail.findViewById(R.id.link_button).performClick();
        // The link button starts an activity whose data is the message's link URL.
        Intent link = shadowOf(AppHost.application()).getNextStartedActivity();
        assertEquals(Uri.parse("https://dealers.example/valberex"), link.getData());
    }

    @Test
    public void friendsShowForAUserWithFacebook() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        EventsView events = openEvents(main);
        events.findViewById(R.id.bFriends).performClick();
        FriendsView friends = waitFor(() -> find(events, FriendsView.class));
        // The friends list must match exactly, in this order, the two friends seeded for this
        // user.
        waitFor(() -> AppHost.texts(friends).equals(Arrays.asList("Carla Jensen", "David Okafor")));
    }

    @Test
    public void aUserWithoutFacebookConnectsItFromThePrompt() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.BEN, TestApp.BEN_PASSWORD);
        EventsView events = openEvents(main);
        events.findViewById(R.id.bFriends).performClick();
        FacebookConnectView prompt = waitFor(() -> find(events, FacebookConnectView.class));
        assertTrue(AppHost.texts(prompt).contains(main.getString(R.string.text_connect_facebook_to_see_friends)));

        // Signing in with Facebook links the account: the friends list takes the prompt's place.
        prompt.findViewById(R.id.bFacebookSignIn).performClick();
        // Completes the Facebook sign-in with the given token. The backend must then store that
        // token for the user.
        FacebookApp.signIn(main, "fb-token-ben");
        waitFor(() -> find(events, FriendsView.class));
        assertEquals("fb-token-ben", backend.state().userByEmail(TestApp.BEN).facebookToken);
    }

    @Test
    public void tripDetailShowsStatsAndRouteTogglesFavouriteAndDeletes() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        EventsView events = openEvents(main);
        ListView list = events.findViewById(R.id.listView);
        // The newest event is the second seeded trip, not a favourite.
        long tripId = trips().get(1).id;
        // Waits for at least one row before clicking, so row 0 exists.
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        // The trip detail opens as a separate activity, which is picked up through the host.
        Activity trip = host.followStartedActivities();
        assertEquals(TripDetailActivity_.class, trip.getClass());
        TripDetailView view = waitFor(() -> find(content(trip), TripDetailView.class));
        waitFor(() -> trip.findViewById(R.id.bFavorite).getVisibility() == View.VISIBLE);
        List<String> texts = AppHost.texts(view);
        // Each label and value must appear in the view's texts. The stat is passed as the message,
        // so a failure names the missing text.
        for (String stat : Arrays.asList("Duration", "00:16:00", "Distance", "1.8 km", "Top speed", "21.0 km/h", "Battery used", "3 %")) {
            assertTrue(stat, texts.contains(stat));
        }
        // The route is drawn on the map, which is moved to show it.
        MapboxMap[] map = new MapboxMap[1];
        // getMapAsync is expected to call back at once under the test runner, so map[0] is set
        // before the next line.
        find(view, MapView.class).getMapAsync(m -> map[0] = m);
        map[0].getStyle(style -> assertTrue(style.getLayer("route-layer-id") != null));
        // The camera target is checked within 0.01 degrees of the route's centre.
        assertEquals(48.133, map[0].getCameraPosition().target.getLatitude(), 0.01);
        assertEquals(11.585, map[0].getCameraPosition().target.getLongitude(), 0.01);

        trip.findViewById(R.id.bFavorite).performClick();
        // The favourite flag is polled on the backend's trip record.
        waitFor(() -> trip(tripId).favourite);
        // The button swaps at once; the unfavourite link comes with the stand-in's answer.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.bUnfavorite).getVisibility());
        // The unfavourite model must have its data before the unfavourite click can act.
        waitFor(() -> TripDetailUnFavouriteUrlModel_.getInstance_(trip).isDataAvailable());
        trip.findViewById(R.id.bUnfavorite).performClick();
        waitFor(() -> !trip(tripId).favourite);

        Toolbar toolbar = trip.findViewById(R.id.toolbar);
        // Menu item id 0 is expected to delete the trip. The waits below check that it is gone
        // from the backend and that the activity finishes.
        toolbar.getMenu().performIdentifierAction(0, 0);
        waitFor(() -> trips().stream().noneMatch(t -> t.id == tripId));
        waitFor(trip::isFinishing);
        // Two trips were seeded, so one is left after the delete.
        assertEquals(1, trips().size());
    }

    @Test
    public void aFavouriteWhoseLoginAgainFailsAsksToLogInAgain() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        ListView list = openEvents(main).findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Activity trip = host.followStartedActivities();
        waitFor(() -> trip.findViewById(R.id.bFavorite).getVisibility() == View.VISIBLE);
        // A changed password plus expired sessions make the app's silent re-login fail when the
        // favourite is sent.
        backend.state().userByEmail(TestApp.ANNA).password = "changed-elsewhere";
        backend.state().expireSessionsOf(TestApp.ANNA);

        trip.findViewById(R.id.bFavorite).performClick();

        String asked = trip.getString(R.string.text_re_authentication_failed);
        // Passes when any shown dialog holds the re-authentication-failed text.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> AppHost.texts(d.getWindow().getDecorView()).contains(asked)));
    }

    @Test
    public void pushMessageOpensItsDetail() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        // The detail URL is built from the backend base URL, the user's id and message 101. This
        // is the data key the messaging service reads.
        String url = backend.getBaseUrl() + "user/" + backend.state().userByEmail(TestApp.ANNA).id + "/message/101";
        RemoteMessage push = new RemoteMessage(Collections.singletonMap("messageDetailUrl", url),
                new RemoteMessage.Notification("Spring service check", "Book a free service check", null, null, null, null, null, "default"));
        // Creates the service with the message as an intent and delivers it once, which posts a
        // notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, push.toIntent()).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is assumed to be this message's.
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping it hands its intent to the running MainActivity_ (singleTask).
        Activity opened = host.open(shadowOf(shown.contentIntent).getSavedIntent());
        // Opening the saved content intent must reach the already running main activity instead of
        // a new one.
        assertEquals(main, opened);
        MessageDetailView detail = waitFor(() -> find(content(opened), MessageDetailView.class));
        waitFor(() -> AppHost.texts(detail).contains("Spring service check"));
        waitFor(() -> message(101).read);
    }

    private EventsView openEvents(Activity main) {
        TestApp.fromDrawer(main, R.id.bEvents);
        // Polls until an EventsView is in the main activity's content.
        return waitFor(() -> find(content(main), EventsView.class));
    }


    private BackendState.Message message(long id) {
        // Throws if the message isn't found, so a wrong id fails the test at once.
        return backend.state().messagesOf(TestApp.ANNA).stream().filter(m -> m.id == id).findFirst().get();
    }

    /**
     * Reads the trip list fresh from the backend state on each call.
     */
    private List<BackendState.Trip> trips() {
        return backend.state().tripsOf(TestApp.ANNA);
    }

    private BackendState.Trip trip(long id) {
        // Throws when the trip no longer exists, so call it only before the delete.
        return trips().stream().filter(t -> t.id == id).findFirst().get();
    }
}
