/*
 * Subclass of VehiclePairingFragment that fills in its dependencies and three string arguments
 * before the parent's onCreate runs, and keeps the content view so views can be looked up by id. A
 * caller builds it through builder(), whose setters put chipId, address and bluetoothName into the
 * argument bundle. onCreate then copies those arguments into the inherited fields, fetches the
 * Bluetooth system service and shared singletons from the host activity, and calls afterInject.
 * Once the view is created, listeners registered on this fragment's notifier are told the views
 * now exist.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePairingFragment_
  extends VehiclePairingFragment
  implements BeanHolder, HasViews
{

  /**
   * Bundle keys shared by the builder setters and injectFragmentArguments_, so both sides write
   * and read the same entries.
   */
  public final static String CHIP_ID_ARG = "chipId";
  public final static String ADDRESS_ARG = "address";
  public final static String BLUETOOTH_NAME_ARG = "bluetoothName";
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current while dependencies are created, so anything that
    // registers for view changes during init_ attaches here; the earlier notifier is restored once
    // the parent's onCreate has run.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the reference makes later lookups return null instead of searching a destroyed
    // view.
    contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Arguments are copied first and afterInject runs last, so afterInject sees both arguments and
    // services; getActivity() must be attached, which holds during onCreate.
    injectFragmentArguments_();
    bluetoothManager = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE));
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
    topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
    userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
    volleyHandler = VolleyHandler_.getInstance_(getActivity());
    headerHelper = HeaderHelper_.getInstance_(getActivity());
    userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
    afterInject();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, so notified listeners find the views already in
    // place.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T>T getBean(Class<T> clz) {
    // Returns null for a class that has no stored bean.
    return ((T) beans_.get(clz));
  }

  @Override
  public <T>void putBean(Class<T> clz, T bean) {
    beans_.put(clz, bean);
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // A missing bundle or key leaves the matching field as it was; a key stored with a null value
    // sets the field to null.
    if (args_!= null) {
      if (args_.containsKey(CHIP_ID_ARG)) {
        chipId = args_.getString(CHIP_ID_ARG);
      }
      if (args_.containsKey(ADDRESS_ARG)) {
        address = args_.getString(ADDRESS_ARG);
      }
      if (args_.containsKey(BLUETOOTH_NAME_ARG)) {
        bluetoothName = args_.getString(BLUETOOTH_NAME_ARG);
      }
    }
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, VehiclePairingFragment>
  {


    @Override
    public VehiclePairingFragment build() {
      // Each call creates a new fragment and gives it the builder's argument bundle as set so far.
      VehiclePairingFragment_ fragment_ = new VehiclePairingFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ chipId(String chipId) {
      // Calling a setter twice keeps only the last value for that key.
      args.putString(CHIP_ID_ARG, chipId);
      return this;
    }

    public FragmentBuilder_ address(String address) {
      args.putString(ADDRESS_ARG, address);
      return this;
    }

    public FragmentBuilder_ bluetoothName(String bluetoothName) {
      args.putString(BLUETOOTH_NAME_ARG, bluetoothName);
      return this;
    }
  }

}
