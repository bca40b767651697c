/*
 * Subclass that wires BluetoothDeviceListFragment using AndroidAnnotations runtime classes.
 * onCreate swaps in its own OnViewChangedNotifier, runs init_ to fetch the Bluetooth system
 * service and the model instances, then calls afterInject and restores the previous notifier.
 * Unlike the DFU variant, it reads no arguments, has no fallback layout and does not register
 * itself as a view-change listener. FragmentBuilder_ only creates instances with the builder's
 * bundle.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.location.model.LocationServicesStateModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel_;
import com.valberex.architecture.standinModels.BluetoothScanStateModel_;
import com.valberex.architecture.standinModels.DeviceScanResultModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothDeviceListFragment_ extends BluetoothDeviceListFragment
    implements HasViews, BeanHolder
{

    /**
     * Set from the parent's onCreateView and cleared in onDestroyView; internalFindViewById
     * returns null while it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, listeners registered during init_ and super.onCreate
        // attach to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected models exist when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflation here, so the view comes entirely from the parent's
        // onCreateView.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity, so this relies on the fragment being attached when onCreate runs.
        bluetoothManager = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE));
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        // The four models are assigned before afterInject, which the parent overrides to create
        // its analytics instance.
        deviceScanResultModel = DeviceScanResultModel_.getInstance_(getActivity());
        bluetoothScanStateModel = BluetoothScanStateModel_.getInstance_(getActivity());
        bluetoothRadioStateModel = BluetoothRadioStateModel_.getInstance_(getActivity());
        locationServicesStateModel = LocationServicesStateModel_.getInstance_(getActivity());
        // Must come after every assignment above so the parent sees fully wired fields.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This class registers no listener itself, so the notification reaches only listeners
        // attached while the notifier was current.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BluetoothDeviceListFragment>
    {


        @Override
        public BluetoothDeviceListFragment build() {
            // Instantiates the subclass so that init_ wiring happens on creation; no argument keys
            // are defined for this fragment.
            BluetoothDeviceListFragment_ fragment_ = new BluetoothDeviceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
