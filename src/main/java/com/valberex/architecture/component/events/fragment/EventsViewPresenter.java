package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.network.network.RequestError;

import java.util.List;

/**
 * View side of the events list, driven by EventsFragment.
 */
public interface EventsViewPresenter {
    void notifyNoInternetConnection();

    void notifyRequestFailed(RequestError error, String message);

    /**
     * hasMore adds a loading row after the events.
     */
    void setData(List<Event> events, boolean hasMore);

    void setNotRefreshing();

    void setRefreshing();
}
