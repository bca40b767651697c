/*
 * Subclass that wires DfuFragment using AndroidAnnotations runtime classes. onCreate swaps in its
 * own OnViewChangedNotifier, runs init_ to copy arguments, fetch dependencies and call
 * afterInject, then restores the previous notifier. init_ registers this fragment with that
 * notifier, and onViewCreated fires it, which reaches afterViews. onCreateView falls back to
 * inflating view_dfu. FragmentBuilder_ creates instances carrying the device address and name in
 * the arguments bundle.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DfuFragment_ extends DfuFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so both sides
     * must use the same strings.
     */
    public static final String DEVICE_ADDRESS_ARG = "deviceAddress";
    public static final String DEVICE_NAME_ARG = "deviceName";
    /**
     * Holds the root view only between onCreateView and onDestroyView; internalFindViewById
     * returns null outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current means the registerOnViewChangedListener call
        // inside init_ attaches this fragment to it. Restoring the previous notifier afterwards
        // keeps any enclosing notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that arguments and injected fields are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null result from the parent means it supplied no layout, so view_dfu is inflated with
        // attachToRoot false and the container attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.view_dfu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups after the view is destroyed return null instead of touching a stale
        // view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are copied first, so deviceAddress and deviceName are set before afterInject
        // runs.
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated calls onViewChanged and then afterViews once the view
        // hierarchy is ready.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no bundle or a missing key, the field keeps its current value, which is null on a
        // new instance.
        if (args_!= null) {
            if (args_ .containsKey(DEVICE_ADDRESS_ARG)) {
                deviceAddress = args_ .getString(DEVICE_ADDRESS_ARG);
            }
            if (args_ .containsKey(DEVICE_NAME_ARG)) {
                deviceName = args_ .getString(DEVICE_NAME_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }



    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DfuFragment>
    {


        @Override
        public DfuFragment build() {
            // Instantiates the subclass so that init_ wiring happens when the fragment is created.
            DfuFragment_ fragment_ = new DfuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Calling this twice overwrites the earlier value in the same bundle.
         */
        public FragmentBuilder_ deviceAddress(String deviceAddress) {
            args.putString(DEVICE_ADDRESS_ARG, deviceAddress);
            return this;
        }

        public FragmentBuilder_ deviceName(String deviceName) {
            args.putString(DEVICE_NAME_ARG, deviceName);
            return this;
        }

    }

}
