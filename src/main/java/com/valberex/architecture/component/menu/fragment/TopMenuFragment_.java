/*
 * Concrete TopMenuFragment that fills its injected fields, keeps the inflated content view, and
 * calls afterViews once the view exists. onCreate injects the dependencies while this fragment's
 * own view notifier is current, which makes the fragment register itself as that notifier's
 * listener. onViewCreated then fires the notifier, which reaches onViewChanged and so afterViews.
 * A class-keyed bean map and a builder that carries arguments complete the class.
 */
package com.valberex.architecture.component.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.displaysettings.model.NightStateModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMenuFragment_
    extends TopMenuFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so the registration in init_ lands on it; init_
        // runs before super.onCreate so the fields are set by then, and the previous notifier is
        // restored last.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups outside
        // that window return null instead of touching a stale view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the themed view built by TopMenuFragment so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be garbage collected while the
        // fragment itself stays alive.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The binder also receives this fragment, while each other getInstance_ call takes only
        // the activity.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getActivity());
        nightStateModel = NightStateModel_.getInstance_(getActivity());
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so afterViews runs when getView already returns the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopMenuFragment_.FragmentBuilder_ builder() {
        return new TopMenuFragment_.FragmentBuilder_();
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored; the cast is unchecked, so a bean of the
        // wrong type only fails where the caller uses it.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Storing a second bean for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TopMenuFragment_.FragmentBuilder_, TopMenuFragment>
    {

        @Override
        public TopMenuFragment build() {
            // Arguments collected on the builder become the new fragment's arguments before it is
            // returned.
            TopMenuFragment_ fragment_ = new TopMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
