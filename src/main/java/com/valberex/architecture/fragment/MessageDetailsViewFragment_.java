/*
 * Concrete MessageDetailsViewFragment that injects the messageDetailUrl argument, keeps the root
 * view for id lookups, and offers a builder that stores the URL in the argument Bundle. init_ runs
 * inside onCreate before super.onCreate, so the parent sees the URL from its own onCreate onward.
 * No view-change listener is registered here, but the notifier is still fired from onViewCreated.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailsViewFragment_
        extends MessageDetailsViewFragment
        implements BeanHolder, HasViews {

    /**
     * Key shared by the builder setter and injectFragmentArguments_.
     */
    public static final String MESSAGE_DETAIL_URL_ARG = "messageDetailUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only around init_ and super.onCreate, then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate so messageDetailUrl is already set when parent code from
        // onCreate onward reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the root lets the destroyed hierarchy be collected.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // An absent key leaves the field unchanged; a key stored with a null value assigns
            // null.
            if (args_.containsKey(MESSAGE_DETAIL_URL_ARG)) {
                messageDetailUrl = args_.getString(MESSAGE_DETAIL_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MessageDetailsViewFragment> {

        public FragmentBuilder_ messageDetailUrl(String messageDetailUrl) {
            // A null URL is still stored, as a present key holding null.
            args.putString(MESSAGE_DETAIL_URL_ARG, messageDetailUrl);
            return this;
        }

        @Override
        public MessageDetailsViewFragment build() {
            MessageDetailsViewFragment_ fragment_ = new MessageDetailsViewFragment_();
            // Attached before the fragment is added so onCreate can read it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
