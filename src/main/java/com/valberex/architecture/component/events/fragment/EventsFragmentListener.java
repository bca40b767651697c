package com.valberex.architecture.component.events.fragment;

/**
 * Implemented by the host activity of the events list.
 */
public interface EventsFragmentListener {
    void onMessageDetailsViewRequested(String messageDetailsUrl);

    void onTripDetailsViewRequested(String tripDetailUrl);

    /**
     * containerViewId is the view the friends list goes into.
     */
    void onFriendsViewRequested(int containerViewId);

    void onConnectFacebookViewRequested(int containerViewId);
}
