/*
 * Shows one message loaded from messageDetailUrl and reports it as read. Once the activity is
 * created, it logs an opened event, clears the details model and queues a caching GET. Cache and
 * network results both go into the model, and detailsBinder shows progress while no data is
 * available and the details after that. When the view reports the message displayed, a POST goes
 * to the message's "read" link if it has one. A hyperlink click opens the message's link URL.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.events.model.MessageDetailsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.Objects;

public class MessageDetailFragment extends BaseControllerFragment<Object, MessageDetailViewPresenter> implements MessageDetailViewListener {

    /**
     * Filled from the fragment arguments before onCreate. It is the address the message is loaded
     * from.
     */
    String messageDetailUrl;

    MessageDetailsModel messageDetailsModel;

    VolleyHandler volleyHandler;

    HeaderHelper headerHelper;

    @Override
    protected void bindModels() {
        bind(messageDetailsModel, detailsBinder);
    }

    private final ObservableListener detailsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // With no data available, for example right after the model is cleared, progress is
            // shown instead of details.
            if (!messageDetailsModel.isDataAvailable()) {
                getPresenter().showProgress();
            } else {
                getPresenter().showMessageDetails(messageDetailsModel.getData());
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.logEventOnce("manufacturer_news_opened", null);

        // Cleared first so a previously shown message isn't displayed while this one loads.
        messageDetailsModel.clear();

        volleyHandler.getRequestQueue().add(new CachingGetRequest<>(
                messageDetailUrl,
                Message.class,
                headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Message>() {

            @Override
            public void onCacheAvailable(Message response) {
                // A cached copy is shown at once; the network result replaces it through the same
                // setData call.
                messageDetailsModel.setData(response);
            }

            @Override
            public void onResponse(Message response) {
                messageDetailsModel.setData(response);
            }
        }, (volleyError, requestError) -> getPresenter().notifyRequestFailed()));
    }

    @Override
    public void onMessageDisplayed() {
        // Expects message data to be loaded already. A message with no read link sends nothing.
        Message data = messageDetailsModel.getData();
        if (data.getLink("read") != null) {
            volleyHandler.getRequestQueue().add(new PostRequest<>(
                    messageDetailsModel.getData().getLink("read"),
                    null,
                    null,
                    headerHelper.getHeaders(), null, null));
        }
    }

    @Override
    public void onHyperlinkClicked() {
        // requireNonNull throws if the fragment has no context, and the message must have a
        // hyperlink.
        Utils.openUrl(Objects.requireNonNull(getContext()), messageDetailsModel.getData().getHyperlink().getUrl());
    }
}
