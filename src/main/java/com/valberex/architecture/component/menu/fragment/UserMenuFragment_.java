/*
 * Extends UserMenuFragment with AndroidAnnotations wiring. Before the base onCreate runs, init_
 * fills the injected fields with app-wide singletons and calls afterInject. The content view is
 * then inflated, and once onViewCreated fires, afterViews runs through the view-changed notifier.
 * Because onCreate swaps in this fragment's own notifier, the listener registered in init_ is tied
 * to this fragment, so the lifecycle order onCreate, onCreateView, onViewCreated drives both
 * hooks. A nested builder creates instances with their arguments attached.
 */
package com.valberex.architecture.component.menu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.menu.ValberexUserMenuComponent_;
import com.valberex.architecture.component.menu.model.GpsStateModel_;
import com.valberex.architecture.component.menu.model.UserMenuModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleDiagnosticsStateModel_;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserMenuFragment_
    extends UserMenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Private to this fragment; it reaches only listeners that were registered while it was
     * installed during onCreate, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById returns null in both cases.
     */
    private View contentView_;
    /**
     * Backs getBean and putBean, keyed by class, so a second putBean for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that registerOnViewChangedListener in init_ lands
        // on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base class already sees its injected models and
        // afterInject has already run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the view_user_menu layout when the base class returns no view;
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.view_user_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view hierarchy be freed while the fragment instance
        // stays alive.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate runs only on an attached fragment.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        // The menu component fills the menu model and the GPS flag that this menu shows.
        ValberexUserMenuComponent_.getInstance_(getActivity());
        userMenuModel = UserMenuModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        gpsStateModel = GpsStateModel_.getInstance_(getActivity());
        vehicleDiagnosticsStateModel = VehicleDiagnosticsStateModel_.getInstance_(getActivity());
        vehicleUpdateInfoModel = VehicleUpdateInfoModel_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls afterViews through onViewChanged, after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UserMenuFragment>
    {


        @Override
        public UserMenuFragment build() {
            UserMenuFragment_ fragment_ = new UserMenuFragment_();
            // args is the Bundle collected by FragmentBuilder; fragment arguments are kept by the
            // platform when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
