/*
 * Hooks SettingsViewFragment into the AndroidAnnotations view lifecycle. onCreate puts this
 * fragment's own notifier in place while init_ and the base class's onCreate run. onCreateView
 * keeps the returned view so that internalFindViewById can search it. onViewCreated then tells the
 * registered listeners that the views exist. The builder creates instances that carry the argument
 * bundle, and a map keyed by class holds beans for BeanHolder.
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

public final class SettingsViewFragment_ extends SettingsViewFragment implements BeanHolder, HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ and the base class's onCreate run, so
        // listeners registered then attach to it. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so a lookup outside the view's
        // lifetime returns null instead of throwing.
        return (contentView_ == null) ?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only after the base class's onDestroyView has run, so that code can still look
        // up views.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has handled the view, so listeners bind to a complete view. A
        // view created again after onDestroyView triggers this once more.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsViewFragment_.FragmentBuilder_ builder() {
        return new SettingsViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> interfaceClass) {
        // Null when no bean was put for the class.
        return ((T) beans_.get(interfaceClass));
    }

    public <T> void putBean(Class<T> interfaceClass, T bean) {
        // Holds one bean per class key; a second put replaces the first.
        beans_.put(interfaceClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsViewFragment_.FragmentBuilder_, SettingsViewFragment>
    {


        @Override
        public SettingsViewFragment build() {
            SettingsViewFragment_ fragment_ = new SettingsViewFragment_();
            // Attaches the builder's args, so the arguments are restored when the fragment is
            // recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
