package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.network.network.RequestError;

import java.util.List;

/**
 * View side of the friends list, driven by FriendsFragment.
 */
public interface FriendsViewPresenter {
    void hideLoading();

    void notifyRequestFailed(RequestError error);

    void showFriends(List<Friend> friends);

    void showLoading();
}
