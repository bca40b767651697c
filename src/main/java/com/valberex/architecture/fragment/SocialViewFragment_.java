/*
 * Extends SocialViewFragment with argument injection and view tracking. onCreate makes this
 * fragment's OnViewChangedNotifier current, copies messageDetailsUrl out of the arguments, then
 * runs the base onCreate. onCreateView stores the root so internalFindViewById can search it, and
 * onViewCreated fires the notifier. FragmentBuilder_ writes the url into a Bundle, and build
 * returns this subclass with that Bundle as its arguments, which is where injectFragmentArguments_
 * later reads it.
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

public final class SocialViewFragment_
        extends SocialViewFragment
        implements BeanHolder, HasViews {

    /**
     * Bundle key shared by FragmentBuilder_.messageDetailsUrl, which writes it, and
     * injectFragmentArguments_, which reads it, so both sides depend on this one constant.
     */
    public static final String MESSAGE_DETAILS_URL_ARG = "messageDetailsUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-instance store for BeanHolder, keyed by exact class; a second putBean with the same
     * class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active while init_ and super.onCreate run. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so messageDetailsUrl is already set when the base
        // class starts creating.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later listener registrations from landing on
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, which is before onCreateView or after onDestroyView.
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
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners run once the base onViewCreated has returned, and they can find views through
        // internalFindViewById because contentView_ is already set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        // getArguments is null when the fragment was never given arguments, for example when made
        // with new instead of the builder, and messageDetailsUrl is then left untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves messageDetailsUrl null.
            if (args_.containsKey(MESSAGE_DETAILS_URL_ARG)) {
                messageDetailsUrl = args_.getString(MESSAGE_DETAILS_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SocialViewFragment> {

        public FragmentBuilder_ messageDetailsUrl(String messageDetailsUrl) {
            // A null url is still stored under the key, so containsKey is true on the reading side
            // and messageDetailsUrl becomes null.
            args.putString(MESSAGE_DETAILS_URL_ARG, messageDetailsUrl);
            return this;
        }

        @Override
        public SocialViewFragment build() {
            // The object is always this subclass, though the declared type is the base, so the
            // lifecycle hooks above run for it.
            SocialViewFragment_ fragment_ = new SocialViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
