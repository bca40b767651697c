/*
 * Controls the nearby-device screen by binding six listeners to scan-state, radio, location and
 * scan-result models. When notified, each listener re-reads the current model values and shows or
 * hides one part of the presenter's view. It also handles user actions: refresh restarts the scan,
 * and the enable actions turn on the Bluetooth adapter or open the location settings. Selecting a
 * device logs an analytics event, then forwards the device only when a mobile or Wi-Fi network is
 * connected; otherwise it tells the presenter there is no connection.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valberex.architecture.component.location.model.LocationServicesStateModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.standinModels.BluetoothScanStateModel;
import com.valberex.architecture.standinModels.DeviceScanResultModel;
import com.valberex.bluetooth.library.CMBTModule;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Objects;

public class BluetoothDeviceListFragment
  extends BaseControllerFragment<BluetoothDeviceListFragmentListener, BluetoothDeviceListViewPresenter>
  implements BluetoothDeviceListViewListener {

  /**
   * Assigned from the system Bluetooth service in BluetoothDeviceListFragment_.init_.
   */
  BluetoothManager bluetoothManager;

  BluetoothScanStateModel bluetoothScanStateModel;
  BluetoothRadioStateModel bluetoothRadioStateModel;
  DeviceScanResultModel deviceScanResultModel;
  LocationServicesStateModel locationServicesStateModel;

  private FirebaseAnalytics firebase;

  /**
   * The message shows only when no scan is running and the result list is absent or empty. For
   * example, a finished scan with 0 results shows it, while an active scan with 0 results hides
   * it. isDataAvailable is checked before getData, so the list is never read when no data exists.
   */
  private final ObservableListener noVehiclesViewBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (!bluetoothScanStateModel.getData() && (!deviceScanResultModel.isDataAvailable()
        || deviceScanResultModel.getData().size() == 0)) {
        getPresenter().showNoVehiclesFound();
      } else {
        getPresenter().hideNoVehiclesFound();
      }
    }
  };

  /**
   * The button is shown only while location services report false.
   */
  private final ObservableListener enableLocationServicesButtonStateBinder =
    new ObservableListener() {
      @Override public void onDataChanged() {
        if (locationServicesStateModel.getData()) {
          getPresenter().hideEnableLocationServiceButton();
        } else {
          getPresenter().showEnableLocationServiceButton();
        }
      }
    };

  /**
   * The list needs both location and radio on; for example, radio on with location off hides it.
   */
  private final ObservableListener bluetoothDeviceListStateBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (locationServicesStateModel.getData() && bluetoothRadioStateModel.getData()) {
        getPresenter().showBluetoothDevicesList();
      } else {
        getPresenter().hideBluetoothDevicesList();
      }
    }
  };

  private final ObservableListener enableBluetoothButtonStateBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (bluetoothRadioStateModel.getData()) {
        getPresenter().hideEnableBluetoothButton();
      } else {
        getPresenter().showEnableBluetoothButton();
      }
    }
  };

  private final ObservableListener bluetoothScanViewStateBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      if (bluetoothScanStateModel.getData()) {
        getPresenter().showLoading();
      } else {
        getPresenter().hideLoading();
      }
    }
  };

  /**
   * Hands over the whole current list on each change rather than a diff.
   */
  private final ObservableListener nearbyBluetoothDeviceBinder = new ObservableListener() {
    @Override public void onDataChanged() {
      getPresenter().setData(deviceScanResultModel.getData());
    }
  };

  /**
   * Called from init_ during onCreate; requireNonNull throws if no context is attached yet.
   */
  @Override protected void afterInject() {
    super.afterInject();
    firebase = FirebaseAnalytics.getInstance(Objects.requireNonNull(getContext()));
  }

  /**
   * Each listener is bound to every model its onDataChanged reads; the array form covers listeners
   * that depend on two models, so a change in either one recomputes the result.
   */
  @Override protected void bindModels() {
    bind(deviceScanResultModel, nearbyBluetoothDeviceBinder);
    bind(bluetoothScanStateModel, bluetoothScanViewStateBinder);
    bind(bluetoothRadioStateModel, enableBluetoothButtonStateBinder);
    bind(new Observable[] { locationServicesStateModel, bluetoothRadioStateModel },
      bluetoothDeviceListStateBinder);
    bind(locationServicesStateModel, enableLocationServicesButtonStateBinder);
    bind(new Observable[] { bluetoothScanStateModel, deviceScanResultModel },
      noVehiclesViewBinder);
  }

  @Override public void onDeviceSelected(CMBTModule deviceScanResult) {
    // The event is logged before the network check, so it is recorded even when the selection is
    // refused for being offline.
    firebase.logEvent("vehicle_pairing_started", null);
    if (isNetworkOnline()) {
      getListener().onNearbyBluetoothDeviceSelected(deviceScanResult);
    } else {
      getPresenter().notifyNoInternetConnection();
    }
  }

  /**
   * Checks the mobile network first and then Wi-Fi, and any other network type counts as offline.
   * For example, with mobile disconnected and Wi-Fi connected, the first check fails, the second
   * passes, and the result is true. Any exception, including a missing activity or service, yields
   * false.
   */
  private boolean isNetworkOnline() {
    boolean status = false;
    try {
      ConnectivityManager cm =
        (ConnectivityManager) Objects.requireNonNull(getActivity())
          .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo netInfo = Objects.requireNonNull(cm).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
        status = true;
      } else {
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
          status = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return status;
  }

  @Override public void onRefreshRequested() {
    // New results come back through nearbyBluetoothDeviceBinder once the model updates.
    deviceScanResultModel.restartScan();
  }

  @Override public void enableBluetooth() {
    // A null adapter means the device has no Bluetooth, so the presenter reports it instead; the
    // boolean from enable() is not checked.
    if (bluetoothManager.getAdapter() != null) {
      bluetoothManager.getAdapter().enable();
    } else {
      getPresenter().notifyBluetoothNotAvailable();
    }
  }

  @Override public void enableLocation() {
    Intent gpsOptionsIntent = new Intent(
      android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    // Opens the system location settings screen; requireNonNull throws if the fragment is
    // detached.
    Objects.requireNonNull(getContext()).startActivity(gpsOptionsIntent);
  }
}
