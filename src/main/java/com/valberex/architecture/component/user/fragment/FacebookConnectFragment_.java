/*
 * Wires FacebookConnectFragment into the fragment lifecycle. onCreate swaps in this fragment's
 * view-change notifier, fills every collaborator field with the activity's instance and calls
 * afterInject, runs the superclass onCreate, then restores the previous notifier. The view
 * returned by the superclass is kept between onCreateView and onDestroyView so that view lookups
 * have something to search, and onViewCreated fires the notifier. The bean map serves the
 * BeanHolder lookups.
 */
package com.valberex.architecture.component.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the collaborators of FacebookConnectFragment. It has no view of its own;
 * ConnectFacebookViewFragment builds the prompt. Create it through builder().
 */
public final class FacebookConnectFragment_ extends FacebookConnectFragment
    implements BeanHolder, HasViews
{

    /**
     * Any listener registered while this notifier is current is called from onViewCreated. init_
     * registers none here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only for the length of onCreate, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before the superclass onCreate, so the fields are already set when it
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so later registrations elsewhere do not
        // land on this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        // There is no view before onCreateView or after onDestroyView, so any lookup then yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Fields declared above this class. Each is taken from its getInstance_ with the activity,
        // which exists during onCreate.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        // Called only after all six fields are assigned.
        afterInject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores exactly what the superclass returned, so a null view leaves lookups returning
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone do not search the old hierarchy.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // The lookup is by exact class with an unchecked cast. A key never stored gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        // Putting the same key again replaces the earlier bean.
        beans_.put(key, value);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FacebookConnectFragment>
    {

        @Override
        public FacebookConnectFragment build() {
            FacebookConnectFragment_ fragment_ = new FacebookConnectFragment_();
            // Arguments collected by the builder become the fragment's arguments. This builder
            // adds none of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
