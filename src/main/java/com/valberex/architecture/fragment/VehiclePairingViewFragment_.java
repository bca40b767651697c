/*
 * Concrete VehiclePairingViewFragment that moves chipId, address and bluetoothName through the
 * fragment's arguments Bundle and connects view lookup and bean storage to the AndroidAnnotations
 * runtime. FragmentBuilder_ puts the three strings into the arguments. onCreate reads them back
 * into the fields before the parent's onCreate, so the parent already has them. The view from
 * onCreateView is held for internalFindViewById until onDestroyView, and onViewCreated signals the
 * local notifier once the view exists.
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

public final class VehiclePairingViewFragment_
    extends VehiclePairingViewFragment
    implements HasViews, BeanHolder
{

    public static final String CHIP_ID_ARG = "chipId";
    public static final String ADDRESS_ARG = "address";
    /**
     * The three key constants match the literal keys used by the builder and by
     * injectFragmentArguments_.
     */
    public static final String BLUETOOTH_NAME_ARG = "bluetoothName";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: a second putBean for the same class overwrites, and getBean yields null
     * for an unknown class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current only while init_ and the parent's onCreate run.
        // The previous notifier is then put back, so registrations made during creation go to this
        // fragment and not to another.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // null whenever there is no content view, before onCreateView or after onDestroyView.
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
        // Cleared so that later lookups return null rather than children of a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so listeners see a view that is already set up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePairingViewFragment_.FragmentBuilder_ builder() {
        return new VehiclePairingViewFragment_.FragmentBuilder_();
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
        // Without arguments nothing changes; each key is read only when present, so an absent key
        // keeps the field's current value, null by default.
        if (args_!= null) {
            if (args_.containsKey("chipId")) {
                chipId = args_.getString("chipId");
            }
            if (args_.containsKey("address")) {
                address = args_.getString("address");
            }
            // getString returns the stored value, which is null if the builder was given null.
            if (args_.containsKey("bluetoothName")) {
                bluetoothName = args_.getString("bluetoothName");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehiclePairingViewFragment_.FragmentBuilder_, VehiclePairingViewFragment>
    {


        @Override
        public VehiclePairingViewFragment build() {
            VehiclePairingViewFragment_ fragment_ = new VehiclePairingViewFragment_();
            // The arguments survive fragment recreation, so the three values are restored through
            // injectFragmentArguments_ on the next onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VehiclePairingViewFragment_.FragmentBuilder_ chipId(String chipId) {
            args.putString("chipId", chipId);
            return this;
        }

        public VehiclePairingViewFragment_.FragmentBuilder_ address(String address) {
            args.putString("address", address);
            return this;
        }

        public VehiclePairingViewFragment_.FragmentBuilder_ bluetoothName(String bluetoothName) {
            // Each setter writes its own key and returns the builder, so calls chain in any order;
            // calling one twice keeps the last value.
            args.putString("bluetoothName", bluetoothName);
            return this;
        }

    }

}
