/*
 * Starts with the builder, which stores the token under TOKEN_ARG and hands its arguments to the
 * new fragment. onCreate makes this fragment's notifier current, and init_ registers this fragment
 * on it. On the next onViewCreated that notifier calls onViewChanged, which looks up both views
 * and then calls afterViews. onDestroyView drops the content view and both bound views, so a later
 * view creation binds them again.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.widget.FlowIndicator;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the token argument and the layout inflater before onCreate, then binds the logo target
 * and the flow indicator of fragment_registering_flow and runs afterViews.
 */
public final class RegisteringFlowViewFragment_
        extends RegisteringFlowViewFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The same key is written by the builder and read by injectFragmentArguments_.
     */
    public static final String TOKEN_ARG = "token";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because of this swap, the registration in init_ goes to onViewChangedNotifier_ and not
        // to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The token and inflater are set before the superclass onCreate, and so before createView
        // can need them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier once setup is done.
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
        // Drops references into the destroyed view. onViewChanged assigns both again when a new
        // view is created.
        ivLogo = null;
        registeringFlowIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that is current now, which is this fragment's own because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inflater is needed by createView, which runs after onCreate.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass, and through onViewChanged it leads to afterViews, so
        // afterViews always sees a built view.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null if the view has no element with that id, because the lookup returns
        // null then.
        ivLogo = hasViews.internalFindViewById(R.id.ivLogo);
        registeringFlowIndicator = (FlowIndicator) hasViews.internalFindViewById(R.id.registeringFlowIndicator);
        // Runs each time a view is created, and only after both fields are assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, token keeps whatever value it had.
        if (args_ != null) {
            // A missing key leaves token null, which means a plain registration.
            if (args_.containsKey(TOKEN_ARG)) {
                token = args_.getString(TOKEN_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RegisteringFlowViewFragment> {

        public FragmentBuilder_ token(String token) {
            // Calling token(null) still stores the key, so containsKey is true and the injected
            // token is null.
            args.putString(TOKEN_ARG, token);
            return this;
        }

        @Override
        public RegisteringFlowViewFragment build() {
            RegisteringFlowViewFragment_ fragment_ = new RegisteringFlowViewFragment_();
            // Nothing is read here; injection happens later, in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
