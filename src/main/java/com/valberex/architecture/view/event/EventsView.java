/*
 * Screen showing the event feed in a pull-to-refresh list, with a friends panel in a drawer on the
 * end side. User actions (refresh, scrolling to the end, row taps, the friends button, dragging
 * the drawer) are forwarded to EventsViewListener. The presenter methods let the caller push data,
 * refresh state and errors back in. The view fields must be bound before afterViews runs, because
 * afterViews wires every listener and attaches the adapter.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.fragment.EventsViewListener;
import com.valberex.architecture.component.events.fragment.EventsViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class EventsView extends BaseView implements SwipeRefreshLayout.OnRefreshListener, EventsViewPresenter {

    SwipeRefreshLayout listContainer;
    ListView listView;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    FrameLayout eventsViewSecondaryFragmentHolder;
    View bFriends;

    EventsAdapter eventsAdapter;

    /**
     * Receives every user action; set once in the constructor.
     */
    private final EventsViewListener listener;

    public EventsView(Context context, EventsViewListener listener) {
        super(context);
        this.listener = listener;
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list reports 0 items, and 0 + 0 would otherwise count as reaching the end.
            if (totalItemCount == 0) return;
            // Example: first visible 15, 5 visible, 20 total sums to 20, so the last row is on
            // screen. This fires on each scroll callback while it stays there, and the total
            // includes the loading row when more data exists.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                listener.onLastItemVisible();
            }
        }

    };

    @Override
    protected void afterViews() {
        super.afterViews();
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(eventsAdapter);

        listContainer.setOnRefreshListener(this);
        // The refresh spinner uses the same theme color that ListItemEvent uses to highlight title
        // arguments.
        listContainer.setColorSchemeResources(R.color.secondary_theme_color);

        // The back callback returns true only after closing an open end drawer, and false
        // otherwise.
        setupSimpleToolbar(toolbar, getResources().getDrawable(R.drawable.ic_back), () -> {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawers();
                return true;
            }
            return false;
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Requesting the friends content as soon as a drag starts puts it into the
                // container while the drawer slides open; every new drag repeats the request.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    listener.onFriendsViewRequested(R.id.friendsFragmentContainer);
                }
            }
        });

        // Each child added to or removed from the secondary holder triggers
        // updateFriendsMenuItemState.
        eventsViewSecondaryFragmentHolder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                updateFriendsMenuItemState();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                updateFriendsMenuItemState();
            }
        });
    }

    private void updateFriendsMenuItemState() {
    }

    /**
     * Toggles the end drawer; before opening it, the listener is first asked to place friends
     * content in friendsFragmentContainer.
     */
    void bFriendsClicked() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            listener.onFriendsViewRequested(R.id.friendsFragmentContainer);
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Reached only for enabled rows, that is events with a details link.
     */
    void listViewItemClicked(Event event) {
        listener.onEventSelected(event);
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }

    @Override
    public void setRefreshing() {
        // Posting defers the change to the container's message queue instead of applying it at
        // once.
        listContainer.post(() -> listContainer.setRefreshing(true));
    }

    @Override
    public void setNotRefreshing() {
        // Posted as well, so it runs after any pending posted setRefreshing(true) call.
        listContainer.post(() -> listContainer.setRefreshing(false));
    }

    @Override
    public void setData(List<Event> events, boolean hasMore) {
        // Hands the list straight to the adapter, whose setData redraws the ListView.
        eventsAdapter.setData(events, hasMore);
    }

    @Override
    public void notifyRequestFailed(RequestError error, String message) {
        showRequestErrorToast(error, message);
    }

    @Override
    public void notifyNoInternetConnection() {
        notifyShort(R.string.err_no_internet_connection);
    }

}
