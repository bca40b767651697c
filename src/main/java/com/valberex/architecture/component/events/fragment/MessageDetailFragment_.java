/*
 * Subclass of MessageDetailFragment that fills in its argument and dependencies and keeps track of
 * its view. In onCreate it first copies the message URL from the argument bundle, then looks up
 * each model and helper through getInstance_ against the host activity and calls afterInject, all
 * before the parent's onCreate. The builder stores the URL under MESSAGE_DETAIL_URL_ARG, the same
 * key injectFragmentArguments_ reads. A fragment made with builder().messageDetailUrl(url).build()
 * therefore starts with that URL.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.model.MessageDetailsModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailFragment_ extends MessageDetailFragment
    implements BeanHolder, HasViews
{

    /**
     * Bundle key shared by the builder and argument injection. Changing it on only one side leaves
     * messageDetailUrl unset.
     */
    public static final String MESSAGE_DETAIL_URL_ARG = "messageDetailUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current during init_ and the parent's onCreate, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read first, so messageDetailUrl is set before afterInject and before
        // onActivityCreated queues the request.
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        messageDetailsModel = MessageDetailsModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        // Called only after every dependency above is assigned.
        afterInject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes only from the parent; nothing is inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so lookups don't reach a destroyed view.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells listeners on this notifier that the views can now be looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast to the key's type. An unknown key returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle, or no entry under the key, messageDetailUrl keeps its current value,
        // which is null on a new fragment.
        if (args_!= null) {
            if (args_.containsKey(MESSAGE_DETAIL_URL_ARG)) {
                messageDetailUrl = args_.getString(MESSAGE_DETAIL_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MessageDetailFragment>
    {


        @Override
        public MessageDetailFragment build() {
            // Creates the subclass so argument injection and dependency lookups run, and attaches
            // the builder's bundle.
            MessageDetailFragment_ fragment_ = new MessageDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ messageDetailUrl(String messageDetailUrl) {
            // Stores the URL in the builder's bundle and returns this builder so build can be
            // chained.
            args.putString(MESSAGE_DETAIL_URL_ARG, messageDetailUrl);
            return this;
        }

    }

}
