/*
 * Adds dependency wiring and view-lifecycle plumbing on top of VehicleSettingsFeatureFragment.
 * During onCreate it fills the parent's model and helper fields from their shared getInstance_
 * factories, registers itself on a notifier owned by this fragment, and runs afterInject.
 * onCreateView keeps the root view, inflating fragment_vehicle_settings when the parent supplies
 * none. onViewCreated then fires the notifier, so afterViews runs once for each view created.
 * Instances come from builder(), which attaches the arguments collected by the builder.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent_;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleSettingsFeatureFragment_ extends VehicleSettingsFeatureFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment: init_ registers the fragment on it, and firing it in
     * onViewCreated reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this fragment's own
        // notifier. Restoring the previous notifier afterwards limits the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null without searching when there is no view, either before onCreateView or
        // after onDestroyView.
        return (contentView_ == null) ?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the parent takes precedence. Only a null result leads to inflating the
        // fixed layout, unattached, so that the container can add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops lookups against a destroyed view while the fragment itself
        // lives on.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only the binder receives this fragment as well as the activity; every other dependency
        // is looked up by activity alone.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(getActivity());
        vehicleSettingsValueModel = VehicleSettingsValueModel_.getInstance_(getActivity());
        vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        valberexUserVehicleDataParserComponent = ValberexUserVehicleDataParserComponent_.getInstance_(getActivity());
        // Registration comes before afterInject, so the fragment is already listening when a view
        // is later created, and afterInject runs with every field above assigned.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's own onViewCreated, so afterViews sees a view the parent has
        // finished setting up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehicleSettingsFeatureFragment_.FragmentBuilder_ builder() {
        return new VehicleSettingsFeatureFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> interfaceClass) {
        // Returns null for a class that was never stored through putBean.
        return ((T) beans_.get(interfaceClass));
    }

    public <T> void putBean(Class<T> interfaceClass, T bean) {
        beans_.put(interfaceClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehicleSettingsFeatureFragment_.FragmentBuilder_, VehicleSettingsFeatureFragment>
    {


        @Override
        public VehicleSettingsFeatureFragment build() {
            // Creates the subclass so the injection and view hooks above run, even though the
            // declared return type is the parent.
            VehicleSettingsFeatureFragment_ fragment_ = new VehicleSettingsFeatureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
