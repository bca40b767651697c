/*
 * Concrete LoginViewFragment with argument injection, view binding and a builder. In onCreate,
 * init_ registers this instance on its own notifier and reads prefillEmail and prefillPass from
 * the arguments. onViewCreated then fires the notifier, which calls onViewChanged to look up the
 * logo and both text fields and finally runs afterViews. onDestroyView clears those references so
 * nothing keeps pointing at a discarded view.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valberex.architecture.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginViewFragment_
        extends LoginViewFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; changing one side
     * alone would silently stop the prefill.
     */
    public static final String PREFILL_EMAIL_ARG = "prefillEmail";
    public static final String PREFILL_PASS_ARG = "prefillPass";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView.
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
        // The view fields are nulled along with the root so they do not keep the destroyed
        // hierarchy alive.
        ivLogo = null;
        etPassword = null;
        etEmail = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier made current in onCreate, which is how onViewChanged gets
        // called from onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs on every onCreate, including after re-creation, so the prefills are read again from
        // the fragment's arguments.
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
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, so an id missing from the inflated layout
        // leaves its field null.
        ivLogo = hasViews.internalFindViewById(R.id.ivLogo);
        etPassword = (EditText) hasViews.internalFindViewById(R.id.etPassword);
        etEmail = (EditText) hasViews.internalFindViewById(R.id.etEmail);
        // Called last so afterViews sees all three view fields assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Because of containsKey, an absent key keeps the field's earlier value, while a key
            // stored with a null value assigns null.
            if (args_.containsKey(PREFILL_EMAIL_ARG)) {
                prefillEmail = args_.getString(PREFILL_EMAIL_ARG);
            }
            if (args_.containsKey(PREFILL_PASS_ARG)) {
                prefillPass = args_.getString(PREFILL_PASS_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoginViewFragment> {

        public FragmentBuilder_ prefillEmail(String prefillEmail) {
            // Writes into the builder's args Bundle; calling the same setter twice keeps the last
            // value.
            args.putString(PREFILL_EMAIL_ARG, prefillEmail);
            return this;
        }

        public FragmentBuilder_ prefillPass(String prefillPass) {
            args.putString(PREFILL_PASS_ARG, prefillPass);
            return this;
        }

        @Override
        public LoginViewFragment build() {
            LoginViewFragment_ fragment_ = new LoginViewFragment_();
            // Arguments are set before the fragment is added; onCreate later reads them through
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
