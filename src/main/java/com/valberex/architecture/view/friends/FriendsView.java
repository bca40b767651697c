/*
 * Displays a friends list inside a swipe-refresh container and shows its spinner while the
 * presenter loads. The presenter pushes data through showFriends, which hands the list to the
 * adapter, and toggles the spinner with showLoading and hideLoading. Request errors are shown as a
 * toast.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.events.fragment.FriendsViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class FriendsView extends BaseView implements FriendsViewPresenter {

    ListView listView;
    SwipeRefreshLayout listContainer;

    FriendsAdapter friendsAdapter;

    public FriendsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override protected void afterViews() {
        super.afterViews();
        // Needs both listView and friendsAdapter to be set; afterViews runs after the view lookups
        // and after the adapter was created.
        listView.setAdapter(friendsAdapter);
        // Turns off the pull gesture, so the spinner appears only through showLoading.
        listContainer.setEnabled(false);
    }

    @Override public void showFriends(List<Friend> friends) {
        friendsAdapter.setData(friends);
    }

    @Override public void notifyRequestFailed(RequestError error) {
        // Passes this class's name as the tag string for the error toast.
        showRequestErrorToast(error, "FriendsView");
    }

    @Override public void hideLoading() {
        listContainer.setRefreshing(false);
    }

    @Override public void showLoading() {
        listContainer.setRefreshing(true);
    }
}
