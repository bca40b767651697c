/*
 * Concrete UserRegisteringViewFragment that carries chipId and token through the fragment's
 * arguments Bundle and links view lookup and bean storage to the AndroidAnnotations runtime.
 * FragmentBuilder_ writes both strings into the arguments, and onCreate copies them back into the
 * fields before the parent's onCreate runs, so the parent never sees them unset when they were
 * supplied. onCreateView keeps the returned view for internalFindViewById until onDestroyView.
 * onViewCreated then tells the local notifier that views are ready.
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

public final class UserRegisteringViewFragment_
    extends UserRegisteringViewFragment
    implements HasViews, BeanHolder
{

    /**
     * Same key strings that the builder and injectFragmentArguments_ use literally.
     */
    public static final String CHIP_ID_ARG = "chipId";
    public static final String TOKEN_ARG = "token";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean with a class already present replaces the earlier bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local notifier is made the current one only for init_ and the parent's onCreate,
        // then the earlier one is restored, so anything registering during creation attaches to
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, that is, before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after teardown return null and the old view hierarchy is no
        // longer referenced.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so listeners find a fully set-up view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserRegisteringViewFragment_.FragmentBuilder_ builder() {
        return new UserRegisteringViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A fragment without arguments leaves both fields untouched, and a missing key keeps that
        // field's current value.
        if (args_!= null) {
            if (args_.containsKey("chipId")) {
                chipId = args_.getString("chipId");
            }
            if (args_.containsKey("token")) {
                token = args_.getString("token");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserRegisteringViewFragment_.FragmentBuilder_, UserRegisteringViewFragment>
    {


        @Override
        public UserRegisteringViewFragment build() {
            UserRegisteringViewFragment_ fragment_ = new UserRegisteringViewFragment_();
            // The builder's args Bundle becomes the fragment's arguments, which the framework
            // keeps when it recreates the fragment, so injectFragmentArguments_ reads the same
            // values after a restore.
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserRegisteringViewFragment_.FragmentBuilder_ chipId(String chipId) {
            // Stored under "chipId", the key injectFragmentArguments_ reads back.
            args.putString("chipId", chipId);
            return this;
        }

        public UserRegisteringViewFragment_.FragmentBuilder_ token(String token) {
            args.putString("token", token);
            return this;
        }

    }

}
