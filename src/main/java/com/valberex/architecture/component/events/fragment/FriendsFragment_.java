/*
 * Subclass of FriendsFragment that supplies its dependencies and its view, and triggers
 * afterViews. During onCreate it looks up each model and helper through getInstance_ against the
 * host activity, registers itself for view-change callbacks and calls afterInject, which starts
 * the friends request. When the parent returns no view, onCreateView inflates the friends layout.
 * onViewCreated then notifies the registered listener, which leads to afterViews showing loading
 * if the request is still pending.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.model.FriendsModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsFragment_ extends FriendsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the registration in init_
        // attaches to it. The previous notifier is restored after the parent's onCreate.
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
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        friendsModel = FriendsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        // Registers on the notifier installed in onCreate, so onViewChanged fires when this
        // fragment's onViewCreated notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Called last because the friends request it starts reads userModel, volleyHandler and
        // headerHelper, all assigned above.
        afterInject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _superResult = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the parent takes precedence. Otherwise the layout is inflated without
        // attaching, leaving the fragment system to add it to the container.
        if (_superResult!= null) {
            contentView_ = _superResult;
        } else {
            contentView_ = inflater.inflate(R.layout.view_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so internalFindViewById stops returning views from a destroyed layout.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached from onViewCreated through the notifier, after the view exists.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FriendsFragment> {


        @Override
        public FriendsFragment build() {
            // Creates the subclass so injection and view wiring happen, and attaches the builder's
            // argument bundle.
            FriendsFragment_ fragment_ = new FriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
