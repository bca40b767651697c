package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Event;

/**
 * Callbacks from the events view to its controller.
 */
public interface EventsViewListener {
    void onEventSelected(Event event);

    void onFriendsViewRequested(int containerViewId);

    void onLastItemVisible();

    void onRefresh();
}
