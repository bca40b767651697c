/*
 * Wires InsuranceFragment's dependencies and view lifecycle. init_ fills the shared model
 * instances during onCreate. onCreateView inflates the insurance layout when the base returns no
 * view, and onViewCreated fires the notifier that calls afterViews. builder() creates instances
 * and passes its collected arguments through setArguments.
 */
package com.valberex.architecture.component.insurance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.insurance.model.VehicleInsuranceModel_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InsuranceFragment_ extends InsuranceFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is made current while init_ runs, so the registration inside
    // init_ goes to it; the previous notifier is restored afterwards. init_ runs before
    // super.onCreate, so the injected fields are already set there.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when no content view is held.
    return (contentView_ == null? null: contentView_.<T>findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.view_insurance, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view reference makes lookups return null instead of touching a destroyed view.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
    topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
    userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
    userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
    vehicleInsuranceModel = VehicleInsuranceModel_.getInstance_(getActivity());
    userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, and thus afterViews, on each view creation, after the base has
    // handled onViewCreated.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static InsuranceFragment_.FragmentBuilder_ builder() {
    return new InsuranceFragment_.FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    // Unchecked cast; a key never stored yields null.
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  public static class FragmentBuilder_ extends FragmentBuilder<InsuranceFragment_.FragmentBuilder_, InsuranceFragment> {

    @Override
    public InsuranceFragment build() {
      // Arguments collected by the builder are set before the fragment is returned.
      InsuranceFragment_ fragment_ = new InsuranceFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
