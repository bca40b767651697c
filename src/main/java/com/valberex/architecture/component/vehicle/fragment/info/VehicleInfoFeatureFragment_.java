/*
 * Extends VehicleInfoFeatureFragment with dependency wiring, view inflation and view lookup.
 * onCreate installs this fragment's OnViewChangedNotifier. It runs init_, which fetches each
 * shared model and helper through its getInstance_ factory and then calls afterInject, and then it
 * restores the previous notifier. onCreateView keeps the superclass's view or inflates
 * fragment_vehicle_main. onViewCreated then notifies onViewChanged, which finds the toolbar and
 * calls afterViews. getBitmapFromUri is moved onto a background executor, and FragmentBuilder_
 * creates instances with their arguments attached.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoCheckProgressModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleInfoFeatureFragment_
    extends VehicleInfoFeatureFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the old one.
        // It must come before init_, because registerOnViewChangedListener in init_ attaches to
        // whichever notifier is current. Restoring the old one afterwards keeps other fragments'
        // registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view takes precedence. The layout is inflated only when it returns
        // null, with attachToRoot false because the fragment's container adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both references releases the destroyed hierarchy. The toolbar stays null until
        // onViewChanged runs again after the next onCreateView.
        contentView_ = null;
        toolbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on the notifier installed in onCreate, so the notifyViewChanged
        // call in onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every dependency comes from its factory with the activity as context, and
        // modelListenerBinder also receives this fragment. afterInject runs only after every field
        // below is assigned.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        userModel = UserModel_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
        vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
        vehicleDiagnosticsStateModel = VehicleDiagnosticsStateModel_.getInstance_(getActivity());
        authenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(getActivity());
        vehicleUpdateInfoCheckProgressModel = VehicleUpdateInfoCheckProgressModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated so that onViewChanged looks up views in the
        // finished hierarchy.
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
        // instance of that class, which keeps this cast consistent.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no R.id.toolbar, the toolbar is null. afterViews always runs after the
        // toolbar field is assigned.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        afterViews();
    }

    @Override
    void getBitmapFromUri(final Uri uri) {
        // The task has an empty id, no delay and an empty serial key, so it is queued at once and
        // not ordered against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The superclass's implementation does the actual work; this override only
                    // moves it off the calling thread.
                    VehicleInfoFeatureFragment_.super.getBitmapFromUri(uri);
                } catch (Throwable e) {
                    // A Throwable thrown inside the executor is passed to the default uncaught
                    // handler instead of being dropped with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehicleInfoFeatureFragment>
    {


        @Override
        public VehicleInfoFeatureFragment build() {
            // Creates the subclass so that onCreate's injection runs, and hands it the arguments
            // collected by the builder.
            VehicleInfoFeatureFragment_ fragment_ = new VehicleInfoFeatureFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
