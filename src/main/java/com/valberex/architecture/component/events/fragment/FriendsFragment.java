/*
 * Loads the user's friends list as soon as dependencies are injected, and shows it through the
 * presenter whenever the friends model changes. The request is a caching GET on the user's
 * "friends" link. A cached copy fills the model early, and either the network response or an error
 * marks the request finished and hides the loading indicator. afterViews shows loading only while
 * that request is unfinished, so a view created after the result arrives doesn't show a spinner
 * that nothing would hide.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.events.model.FriendsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.reflect.TypeToken;

public class FriendsFragment extends BaseControllerFragment<Object, FriendsViewPresenter> {
    FriendsModel friendsModel;

    VolleyHandler volleyHandler;

    UserModel userModel;

    HeaderHelper headerHelper;

    /**
     * Set by both the response and the error callback; read by afterViews.
     */
    private boolean friendsRequestFinished;

    void afterViews() {
        if (!friendsRequestFinished) {
            getPresenter().showLoading();
        }
    }

    @Override
    protected void afterInject() {
        // User data must already be loaded here, since its friends link is read as soon as
        // injection ends.
        super.afterInject();

        volleyHandler.getRequestQueue().add(new CachingGetRequest<>(
                userModel.getData().getLink("friends"),
                new TypeToken<Collection<Friend>>() {
                }, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Collection<Friend>>() {
            @Override
            public void onCacheAvailable(Collection<Friend> response) {
                // The cached list is shown but loading stays visible until the network answers.
                friendsModel.setData(response.getData());
            }

            @Override
            public void onResponse(Collection<Friend> response) {
                friendsRequestFinished = true;
                friendsModel.setData(response.getData());
                getPresenter().hideLoading();
            }
        }, (volleyError, requestError) -> {
            friendsRequestFinished = true;
            getPresenter().notifyRequestFailed(requestError);
            getPresenter().hideLoading();
        }));
    }

    @Override
    protected void bindModels() {
        bind(friendsModel, friendsBinder);
    }

    private final ObservableListener friendsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Passes the full current list on every model change, whether it came from cache or
            // network.
            getPresenter().showFriends(friendsModel.getData());
        }
    };
}
