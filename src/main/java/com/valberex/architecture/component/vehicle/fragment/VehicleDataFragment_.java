/*
 * Fragment subclass that fills VehicleDataFragment's injected fields, tracks its content view for
 * lookups, and turns view creation into an afterViews call. onCreate installs its own view
 * notifier and runs init_, so every field is set and afterInject has run before the parent's
 * onCreate. It then restores the previous notifier. onViewCreated fires that notifier, which calls
 * back onViewChanged and so afterViews. A map holds per-fragment beans by class, and the nested
 * builder creates instances carrying arguments.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent_;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel_;
import com.valberex.architecture.component.displaysettings.model.NightStateModel_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataFragment_ extends VehicleDataFragment implements HasViews, OnViewChangedListener, BeanHolder {
  private View contentView_;
  /**
   * A per-fragment notifier; init_ registers this fragment with it, and onViewCreated fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans are keyed by their class; a second put for the same class replaces the first, and
   * getBean returns null for an unknown class.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installing this fragment's notifier first means the register call in init_ attaches to it
    // rather than to another notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    // init_ runs before super.onCreate, so the parent's onCreate sees every injected field and
    // afterInject has already run.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, since lookups go through the stored
    // content view.
    return contentView_ == null? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view reference lets the old view hierarchy be collected and makes later lookups
    // return null.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    // getActivity() must be non-null here; "bluetooth" is the Android system-service name for
    // BluetoothManager.
    this.bluetoothManager = ((BluetoothManager) getActivity().getSystemService("bluetooth"));
    // Only the binder is given this fragment as well as the activity.
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
    topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
    userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
    cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
    nightStateModel = NightStateModel_.getInstance_(getActivity());
    vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
    userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
    bluetoothRadioStateModel = BluetoothRadioStateModel_.getInstance_(getActivity());
    bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(getActivity());
    bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(getActivity());
    userVehicleDataParserComponent = ValberexUserVehicleDataParserComponent_.getInstance_(getActivity());
    writableBluetoothCharacteristicModel = WritableBluetoothCharacteristicModel_.getInstance_(getActivity());
    networkStateModel = NetworkStateModel_.getInstance_(getActivity());
    vehicleCloudDataModel = VehicleCloudDataModel_.getInstance_(getActivity());
    sessionModel = SessionModel_.getInstance_(getActivity());
    tripRecordingModel = TripRecordingModel_.getInstance_(getActivity());
    navigationStateModel = NavigationStateModel_.getInstance_(getActivity());
    tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getActivity());
    navigationInfoModel = NavigationInfoModel_.getInstance_(getActivity());
    volleyHandler = VolleyHandler_.getInstance_(getActivity());
    headerHelper = HeaderHelper_.getInstance_(getActivity());
    // Although fetched with the activity, the helper is a singleton built on the application
    // context, so every fragment shares it.
    reconnectNotificationHelper = ReconnectNotificationHelper_.getInstance_(getActivity());
    // Registers with the notifier installed in onCreate, so onViewChanged runs when onViewCreated
    // fires it.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after the parent's onViewCreated, so afterViews runs once views exist.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> beanClass) {
    // The unchecked cast holds because putBean ties each value to its class key.
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    afterViews();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VehicleDataFragment> {
    @Override
    public VehicleDataFragment build() {
      // The builder always returns this subclass, so injection runs when the fragment's onCreate
      // is called.
      VehicleDataFragment fragment_ = new VehicleDataFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
