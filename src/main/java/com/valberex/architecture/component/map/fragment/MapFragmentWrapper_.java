/*
 * Extends MapFragmentWrapper with injection, view inflation and creation. onCreate sets
 * nightStateModel from the activity before the base onCreate. onCreateView falls back to inflating
 * fragment_map_wrapper when the base returns no view, and the root is kept for id lookups until
 * onDestroyView. FragmentBuilder_ creates an instance of this subclass with the builder's
 * arguments.
 */
package com.valberex.architecture.component.map.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightStateModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragmentWrapper_
        extends MapFragmentWrapper
        implements BeanHolder,
        HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-keyed store: putBean for a class already present replaces the earlier object, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the duration of init_, so any view-changed
        // listeners registered there attach to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (this.contentView_ == null) ? null : ((T) (this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map_wrapper, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root here makes later id lookups return null instead of reaching into a
        // destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        nightStateModel = NightStateModel_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapFragmentWrapper_.FragmentBuilder_ builder() {
        return new MapFragmentWrapper_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MapFragmentWrapper_.FragmentBuilder_, MapFragmentWrapper> {


        @Override
        public MapFragmentWrapper build() {
            // Builds this subclass rather than the base, so the injection in onCreate applies to
            // whatever MapFragmentWrapper instance callers receive.
            MapFragmentWrapper_ fragment_ = new MapFragmentWrapper_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
