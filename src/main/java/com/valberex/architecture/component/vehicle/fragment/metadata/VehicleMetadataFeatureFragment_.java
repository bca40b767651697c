/*
 * Extends VehicleMetadataFeatureFragment with dependency wiring and view inflation. onCreate
 * installs this fragment's OnViewChangedNotifier. Meanwhile init_ fetches the unit, metadata
 * value, configuration and wrapper singletons through their getInstance_ factories and calls
 * afterInject, after which onCreate restores the previous notifier. onCreateView keeps the
 * superclass's view or inflates fragment_vehicle_metadata, and FragmentBuilder_ creates instances
 * with their arguments attached.
 */
package com.valberex.architecture.component.vehicle.fragment.metadata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleMetadataValueModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleMetadataFeatureFragment_
    extends VehicleMetadataFeatureFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets both init_ and super.onCreate, so anything registered on the
        // current notifier during them attaches to this fragment's notifier. init_ here registers
        // no listener itself.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, which is before onCreateView or after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view. attachToRoot is false
        // because the fragment's container adds the view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_metadata, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference releases the destroyed hierarchy and makes later lookups return
        // null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Each dependency comes from its factory with the activity as context, and
        // modelListenerBinder also receives this fragment. afterInject runs only after every field
        // is assigned.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        vehicleMetadataValueModel = VehicleMetadataValueModel_.getInstance_(getActivity());
        vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated so that notified listeners can look up views
        // in the finished hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored. putBean's signature ties each key to an
        // instance of that class, which keeps the cast consistent.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehicleMetadataFeatureFragment>
    {


        @Override
        public VehicleMetadataFeatureFragment build() {
            // Builds the subclass so that onCreate's injection runs, and attaches the arguments
            // collected by the builder.
            VehicleMetadataFeatureFragment_ fragment_ = new VehicleMetadataFeatureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
