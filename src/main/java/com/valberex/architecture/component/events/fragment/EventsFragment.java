/*
 * Shows a paged list of events from the user's "events" link. The list is kept in the events
 * model, and every change to that model is pushed to the presenter through eventsBinder. Once the
 * activity is created, the model is cleared and the first page is requested with a caching GET:
 * cached data fills the list early, and the network response records the page size and the
 * next-page link. Reaching the last item appends further pages one request at a time.
 * Deleted-event notices either reload the first page or drop the item locally, and the friends
 * view is requested at most once.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;

import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.model.EventsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.shared.topic.TopicListener;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class EventsFragment extends BaseControllerFragment<EventsFragmentListener, EventsViewPresenter> implements EventsViewListener {
    /**
     * Link to the next page from the latest response. Null means there are no more pages:
     * onLastItemVisible then does nothing and the presenter is told nothing more can load.
     */
    private String nextPageUrl;

    /**
     * True while a next-page request is in flight, so repeated last-item callbacks don't queue
     * duplicate requests. The success and error paths both reset it.
     */
    private boolean requestingMore;

    EventsModel eventsModel;

    NetworkStateModel networkStateModel;

    UserModel userModel;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    /**
     * Container id from the latest friends-view request. It stays null until one arrives, which
     * keeps friendsFragmentBinder from acting too early.
     */
    private Integer preferredFriendsViewContainerId;

    /**
     * Set after the friends view has been requested, so later triggers from either
     * onFriendsViewRequested or friendsFragmentBinder don't request it again.
     */
    private boolean friendsFragmentAdded;
    /**
     * Number of events in the last first-page network response. isInitialEvent uses it to decide
     * whether a deleted event lies in that first page.
     */
    private int initialEventCount;

    /**
     * Removes the first event whose id matches and writes the list back with setData, even when
     * nothing matched.
     */
    private void removeEvent(long eventId) {
        List<Event> data = eventsModel.getData();
        Event event = null;
        for (Event checkEvent : data) {
            if (checkEvent.getId() == eventId) {
                event = checkEvent;
                break;
            }
        }
        if (event != null) {
            data.remove(event);
        }
        eventsModel.setData(data);
    }

    /**
     * Checks only the first initialEventCount positions and stops early if the list is shorter.
     * For example, with a count of 20 and 25 events loaded, an id at position 22 returns false, so
     * that event is removed locally instead of reloading.
     */
    private boolean isInitialEvent(long eventId) {
        for (int i = 0; i < initialEventCount; i++) {
            if (eventsModel.getData().size() <= i) {
                break;
            }
            if (eventsModel.getData().get(i).getId() == eventId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared before loading so events left in the model aren't shown while the first page is
        // fetched.
        eventsModel.clear();

        requestInitialEvents();

        // Reload the first page when a deleted event belongs to it, otherwise drop it locally
        topicHandler.subscribe(Topic.EVENT_DELETED, (TopicListener<Long>) eventId -> {
            if (isInitialEvent(eventId)) {
                requestInitialEvents();
            } else {
                removeEvent(eventId);
            }
        });
    }

    /**
     * Used for the first load, pull-to-refresh and deletions inside the first page. The cache
     * callback only fills the list, while the network callback also ends refreshing.
     */
    private void requestInitialEvents() {
        getPresenter().setRefreshing();
        volleyHandler.getRequestQueue().add(new CachingGetRequest<>(
                userModel.getData().getLink("events"),
                new TypeToken<Collection<Event>>() {
                }, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Collection<Event>>() {

            @Override
            public void onCacheAvailable(Collection<Event> response) {
                eventsModel.setData(response.getData());
            }

            @Override
            public void onResponse(Collection<Event> response) {
                // Taken from the network result only, not the cache, so isInitialEvent matches the
                // server's first page.
                initialEventCount = response.getData().size();
                // Stored before setData so eventsBinder computes the has-more flag from the new
                // link.
                nextPageUrl = response.getLink("next");
                eventsModel.setData(response.getData());
                getPresenter().setNotRefreshing();
            }
        }, (volleyError, requestError) -> {
            // Refreshing is ended on failure too, so the indicator doesn't stay on after an error.
            getPresenter().setNotRefreshing();
            getPresenter().notifyRequestFailed(requestError, volleyError == null ? "null" : volleyError.toString());
        }));
    }

    @Override
    public void onLastItemVisible() {
        if (!requestingMore && nextPageUrl != null) {
            requestMoreEvents();
        }
    }

    /**
     * Fetches the page at nextPageUrl with a plain GET and appends it with addData. The new next
     * link is stored before appending, so eventsBinder's has-more flag is already current when the
     * model notifies.
     */
    private void requestMoreEvents() {
        requestingMore = true;
        volleyHandler.getRequestQueue().add(new GetRequest<>(
                nextPageUrl,
                new TypeToken<Collection<Event>>() {
                }, headerHelper.getHeaders(), response -> {
            nextPageUrl = response.getLink("next");
            eventsModel.addData(response.getData());

            requestingMore = false;
        }, (volleyError, requestError) -> {
            getPresenter().notifyRequestFailed(requestError, volleyError == null ? "null" : volleyError.toString());
            requestingMore = false;
        }));
    }

    @Override
    public void onRefresh() {
        requestInitialEvents();
    }

    @Override
    public void onEventSelected(Event event) {
        // Routes by kind using the event's "details" link. Any other kind is ignored.
        if (event.getKind() == Event.Kind.oem_message) {
            getListener().onMessageDetailsViewRequested(event.getLink("details"));
        } else if (event.getKind() == Event.Kind.trip) {
            getListener().onTripDetailsViewRequested(event.getLink("details"));
        }
    }

    @Override
    public void onFriendsViewRequested(int containerViewId) {
        // Remembered so the friends view can still be added later, once user data gains a friends
        // link.
        preferredFriendsViewContainerId = containerViewId;
        if (userModel.getData().hasLink("friends")) {
            requestFriendsViewIfNotRequested();
        } else {
            // Without a friends link, a connect view is requested in the same container instead.
            getListener().onConnectFacebookViewRequested(containerViewId);
        }
    }

    private void requestFriendsViewIfNotRequested() {
        if (!friendsFragmentAdded) {
            getListener().onFriendsViewRequested(preferredFriendsViewContainerId);
            friendsFragmentAdded = true;
        }
    }

    @Override
    protected void bindModels() {
        bind(eventsModel, eventsBinder);
        bind(userModel, friendsFragmentBinder);
    }

    /**
     * Runs on each user-model change. It adds the friends view only once user data has a friends
     * link and a container id is known.
     */
    private final ObservableListener friendsFragmentBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userModel.isDataAvailable() && userModel.getData().hasLink("friends") && preferredFriendsViewContainerId != null) {
                requestFriendsViewIfNotRequested();
            }
        }
    };

    private final ObservableListener eventsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Sends the whole list plus a has-more flag on every change, so the presenter always
            // replaces rather than merges.
            getPresenter().setData(eventsModel.getData(), nextPageUrl != null);
        }
    };
}
