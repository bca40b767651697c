package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.fragment.EventsFragment;
import com.valberex.architecture.component.events.fragment.EventsFragment_;
import com.valberex.architecture.component.events.fragment.FriendsFragment_;
import com.valberex.architecture.view.event.EventsView_;

/**
 * Events overlay: hosts an EventsFragment as its main fragment, shown through EventsView_, with the
 * friends list or the Facebook connect prompt in the view's end drawer and message details on top
 * of the list.
 */
public class SocialViewFragment extends SimpleViewFragment<EventsFragment> {

    private static final String EVENTS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.EVENTS_FRAGMENT_TAG";
    private static final String FRIENDS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.FRIENDS_FRAGMENT_TAG";
    private static final String CONNECT_FACEBOOK_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.CONNECT_FACEBOOK_FRAGMENT_TAG";
    private static final String MESSAGE_DETAILS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.MESSAGE_DETAILS_FRAGMENT_TAG";

    /**
     * Set from the fragment arguments when the overlay is opened from a notification.
     */
    String messageDetailsUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the child manager restores the message itself.
        if (savedInstanceState == null && messageDetailsUrl != null) {
            showMessageDetailsViewFragment(messageDetailsUrl);
        }
    }

    @Override
    protected String getMainFragmentTag() {
        return EVENTS_FRAGMENT_TAG;
    }

    @Override
    protected EventsFragment createMainFragment() {
        return EventsFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        return EventsView_.build(getContext(), fragment);
    }

    /**
     * Opens the message on top of the list, on the back stack so that back removes it. A message
     * already open is replaced.
     */
    public void showMessageDetailsViewFragment(String messageDetailsUrl) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.eventsViewSecondaryFragmentHolder, MessageDetailsViewFragment_.builder().messageDetailUrl(messageDetailsUrl).build(), MESSAGE_DETAILS_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }

    /**
     * Puts the friends list into the given container, replacing the Facebook connect prompt if it
     * is there.
     */
    public void showFriendsFragment(int containerViewId) {
        if (isFragmentWithTagAdded(FRIENDS_FRAGMENT_TAG)) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(containerViewId, FriendsFragment_.builder().build(), FRIENDS_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    public void showConnectFacebookFragment(int containerViewId) {
        if (isFragmentWithTagAdded(CONNECT_FACEBOOK_FRAGMENT_TAG)) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(containerViewId, ConnectFacebookViewFragment_.builder().build(), CONNECT_FACEBOOK_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
}
