/*
 * Wires InsurancePurchasingFragment's dependencies and view lifecycle in the same order as
 * InsuranceFragment_. init_ assigns the insurance, user and network instances during onCreate, and
 * onCreateView falls back to the purchasing layout. onViewCreated notifies the listener that calls
 * afterViews. InsuranceFragment creates it through builder() and adds it under its own tag.
 */
package com.valberex.architecture.component.insurance.fragment.purchasing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.insurance.model.SelectedInsurancePackageModel_;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceBuyingInProgressModel_;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InsurancePurchasingFragment_ extends InsurancePurchasingFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier makes registerOnViewChangedListener in init_ attach to
    // it, and restoring the previous one leaves outer code unchanged. Fields are assigned before
    // super.onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null when no content view is held, that is, before onCreateView or after onDestroyView.
    return (contentView_ == null? null: contentView_.<T>findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base view takes precedence. The purchasing layout is inflated only when the base returns
    // null, and it is not attached to the container here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.view_insurance_purchasing, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the reference keeps lookups from reaching a destroyed view until the next
    // onCreateView.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
    topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
    userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
    vehicleInsuranceModel = VehicleInsuranceModel_.getInstance_(getActivity());
    userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
    selectedInsurancePackageModel = SelectedInsurancePackageModel_.getInstance_(getActivity());
    insuranceBuyingInProgressModel = VehicleInsuranceBuyingInProgressModel_.getInstance_(getActivity());
    userModel = UserModel_.getInstance_(getActivity());
    userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
    volleyHandler = VolleyHandler_.getInstance_(getActivity());
    headerHelper = HeaderHelper_.getInstance_(getActivity());
    // Registers with the notifier swapped in by onCreate, so onViewChanged follows each
    // notifyViewChanged call from onViewCreated.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs after every field above is assigned.
    afterInject();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Leads to onViewChanged and then afterViews once the base onViewCreated has run.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    // Unchecked cast of the stored value; an absent key returns null.
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InsurancePurchasingFragment> {

    @Override
    public InsurancePurchasingFragment build() {
      InsurancePurchasingFragment_ fragment_ = new InsurancePurchasingFragment_();
      // Each call makes a new fragment carrying the builder's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
