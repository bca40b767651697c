/*
 * Concrete VehicleFragment that inflates R.layout.fragment_vehicle when the parent supplies no
 * view and keeps that view for internalFindViewById until onDestroyView. It also adds bean storage
 * and view-change notification. The fragment has no argument fields, so init_ has nothing to
 * inject, and the builder only passes on whatever arguments were put into it.
 */
package com.valberex.architecture.fragment.vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleFragment_
    extends VehicleFragment
    implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while creation runs, then restores the previous
        // one, so registrations during onCreate reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // VehicleFragment does not override onCreateView and sets no content layout, so the
        // Fragment default returns null here and the layout below is inflated; a view from the
        // parent would take precedence.
        if (contentView_ == null) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself, and attaching it here as well would add it twice.
            contentView_ = inflater.inflate(R.layout.fragment_vehicle, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that later lookups return null and the destroyed view is not kept.
        contentView_ = null;
    }

    /**
     * Empty because this fragment has no arguments or beans to inject.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so listeners can already find the inflated
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleFragment_.FragmentBuilder_ builder() {
        return new VehicleFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public<T> void putBean(Class<T> clazz, T bean) {
        // Replaces any bean already stored for the same class.
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehicleFragment_.FragmentBuilder_, VehicleFragment>
    {


        @Override
        public VehicleFragment build() {
            VehicleFragment_ fragment_ = new VehicleFragment_();
            // args holds only what the base FragmentBuilder received, since this builder adds no
            // setters of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
