/*
 * Wires VehiclePairingActivity for launch. onCreate injects the model binder and the
 * ValberexUserComponent that the pairing callbacks use, runs afterInject, calls the base onCreate,
 * then sets activity_vehicle_pairing. Each setContentView overload notifies this instance's
 * notifier, whose listener is this activity, so afterViews adds the device list once the container
 * exists. The activity reads no extras, and IntentBuilder_ offers no setters of its own.
 */
package com.valberex.architecture.activity.vehiclepairing;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.user.ValberexUserComponent_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Builds on VehiclePairingActivity: it injects the user component, sets activity_vehicle_pairing
 * as the content and then runs afterViews.
 */
public final class VehiclePairingActivity_
    extends VehiclePairingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ land on it; the
        // previous notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. Its notification reaches onViewChanged directly,
        // which runs afterViews, so the device list is added only once R.id.fragmentContainer is
        // inflated.
        setContentView(R.layout.activity_vehicle_pairing);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        // Must be set before any pairing callback, since onVehiclePairingComplete calls
        // doPairVehicleRequest on it.
        valberexUserComponent = ValberexUserComponent_.getInstance_(this);
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePairingActivity_.IntentBuilder_ intent(Context context) {
        return new VehiclePairingActivity_.IntentBuilder_(context);
    }

    public static VehiclePairingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VehiclePairingActivity_.IntentBuilder_(fragment);
    }

    public static VehiclePairingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new VehiclePairingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every setContentView call reruns afterViews; the tag check there keeps the device list
        // from being added twice.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VehiclePairingActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VehiclePairingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), VehiclePairingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), VehiclePairingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Dispatch order is support fragment, then framework fragment, then activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through a fragment sends the result to that fragment's onActivityResult
                // rather than the activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // There is no Activity to return a result to, so requestCode is unused on
                        // this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
