/*
 * Concrete NavigationInfoViewFragment that injects a serializable destination argument, gets a
 * NightStateModel instance, and saves and restores the nightModeActive flag across re-creation.
 * init_ runs inside onCreate before super.onCreate, so these values are in place when the parent
 * creates its child fragment. The root view is kept for id lookups, and the builder writes the
 * destination into the argument Bundle.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.displaysettings.model.NightStateModel_;
import com.valberex.architecture.component.shared.LatLng;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoViewFragment_
        extends NavigationInfoViewFragment
        implements BeanHolder, HasViews {

    /**
     * Key shared by the builder setter and injectFragmentArguments_.
     */
    public static final String DESTINATION_LAT_LNG_ARG = "destinationLatLng";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ and super.onCreate run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        // Drops the root so the destroyed hierarchy can be collected.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the parent's onCreate already sees destinationLatLng when
        // it builds the child.
        injectFragmentArguments_();
        // Obtained from NightStateModel_.getInstance_ with the activity the fragment is attached
        // to during onCreate.
        nightStateModel = NightStateModel_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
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

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(DESTINATION_LAT_LNG_ARG)) {
                // Cast back from Serializable; the value is whatever the builder stored, which can
                // be null.
                destinationLatLng = ((LatLng) args_.getSerializable(DESTINATION_LAT_LNG_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key string must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("nightModeActive", nightModeActive);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first creation, which leaves nightModeActive at its current value.
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean yields false if the key is missing.
        nightModeActive = savedInstanceState.getBoolean("nightModeActive");
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NavigationInfoViewFragment> {

        public FragmentBuilder_ destinationLatLng(LatLng destinationLatLng) {
            // LatLng is passed to putSerializable, so it is stored and read back as a
            // Serializable.
            args.putSerializable(DESTINATION_LAT_LNG_ARG, destinationLatLng);
            return this;
        }

        @Override
        public NavigationInfoViewFragment build() {
            NavigationInfoViewFragment_ fragment_ = new NavigationInfoViewFragment_();
            // Arguments are attached before the fragment is added so onCreate can inject them.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
