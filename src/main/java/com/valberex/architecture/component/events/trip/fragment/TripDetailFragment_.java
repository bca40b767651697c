/*
 * Wires TripDetailFragment's dependencies and its argument. onCreate runs init_ before the
 * superclass: init_ reads tripDetailUrl from the "tripDetailUrl" argument, assigns the binder,
 * topic handler, unit model, the four trip models, the Volley handler and the header helper from
 * their getInstance_ factories, then calls afterInject. The builder creates the fragment with that
 * argument set. The inflated root view is kept so internalFindViewById can find views until
 * onDestroyView clears it.
 */
package com.valberex.architecture.component.events.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.model.TripDetailFavouriteUrlModel_;
import com.valberex.architecture.component.events.model.TripDetailModel_;
import com.valberex.architecture.component.events.model.TripDetailUnFavouriteUrlModel_;
import com.valberex.architecture.component.events.model.TripSharableImageUrlModel_;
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

public final class TripDetailFragment_
        extends TripDetailFragment
        implements HasViews, BeanHolder {

    public static final String TRIP_DETAIL_URL_ARG = "tripDetailUrl";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the time of injection and restores the previous
        // one afterwards, so listeners registered during init_ attach to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the fields are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        tripDetailModel = TripDetailModel_.getInstance_(getActivity());
        tripDetailFavouriteUrlModel = TripDetailFavouriteUrlModel_.getInstance_(getActivity());
        tripDetailUnFavouriteUrlModel = TripDetailUnFavouriteUrlModel_.getInstance_(getActivity());
        tripSharableImageUrlModel = TripSharableImageUrlModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the listeners registered during injection that the views now exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TripDetailFragment_.FragmentBuilder_ builder() {
        return new TripDetailFragment_.FragmentBuilder_();
    }

    /**
     * Beans are kept in a per-fragment map keyed by class; a class that was never put returns
     * null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A missing bundle or key leaves tripDetailUrl unchanged, which is null on a new fragment.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TRIP_DETAIL_URL_ARG)) {
                tripDetailUrl = args_.getString(TRIP_DETAIL_URL_ARG);
            }
        }
    }

    /**
     * Collects arguments in the builder's bundle. build() creates this subclass and attaches the
     * bundle, so init_ can read it in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TripDetailFragment> {
        @Override
        public TripDetailFragment build() {
            TripDetailFragment_ fragment_ = new TripDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TripDetailFragment_.FragmentBuilder_ tripDetailUrl(String tripDetailUrl) {
            args.putString(TRIP_DETAIL_URL_ARG, tripDetailUrl);
            return this;
        }
    }

}
