/*
 * Shows firmware-update progress for one device by turning CMBTWrapper DFU callbacks into
 * presenter calls. It registers itself as the wrapper's DFU listener in onResume and passes null
 * in onPause. When the update completes, it notifies its listener first and then the presenter.
 * Device name and address arrive as fields set before the view exists, and afterViews shows them.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment;

import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.BaseControllerFragment;

public class DfuFragment extends BaseControllerFragment<DfuFragmentListener, DfuPresenter>
  implements DfuViewListener, CMBTWrapper.DfuProgressListener {

  private static final String TAG = "DfuFragment";

  /**
   * Assigned by DfuFragment_.init_ during onCreate, so it is non-null by onResume.
   */
  CMBTWrapper cmbtWrapper;

  /**
   * Read from the fragment arguments in DfuFragment_ before afterViews runs, and left null if the
   * argument is absent.
   */
  String deviceAddress;
  String deviceName;

  /**
   * Runs through DfuFragment_.onViewChanged each time the view is created, so device info is
   * pushed again after the view is rebuilt.
   */
  void afterViews() {
    Utils.logd("DfuFragment  afterViews");
    getPresenter().showDeviceInfo(deviceName, deviceAddress);
  }

  @Override public void onResume() {
    super.onResume();
    Utils.logd("DfuFragment onResume");
    cmbtWrapper.setDfuListener(this);
  }

  @Override public void onPause() {
    super.onPause();
    Utils.logd("DfuFragment onPause");
    cmbtWrapper.setDfuListener(null);
  }

  @Override protected void bindModels() {
    // No models to bind as data is sent directly from the wrapper class.
  }

  /**
   * Connecting and starting both map to the same presenter state.
   */
  @Override public void onDeviceConnecting() {
    getPresenter().showDfuStarting();
    Utils.logd("onDeviceConnecting()");
  }

  @Override public void onDfuProcessStarting() {
    Utils.logd("onDfuProcessStarting()");
    getPresenter().showDfuStarting();
  }

  @Override public void onDfuProcessStarted() {
    Utils.logd("onDfuProcessStarted()");
    getPresenter().showDfuStarted();
  }

  /**
   * The listener hears about completion before the presenter updates the view; the address
   * argument is not used.
   */
  @Override public void onDfuCompleted(String deviceAddress) {
    Utils.logd("onDfuCompleted()");
    getListener().onUpdateDone();
    getPresenter().showDfuCompleted();
  }

  @Override
  public void onProgressChanged(String deviceAddress,
    int percent,
    float speed,
    float avgSpeed,
    int currentPart,
    int partsTotal) {
    // Only the percent is forwarded; speed, average speed and part counts are dropped.
    getPresenter().setDfuProgress(percent);
  }

  @Override public void onError(String deviceAddress, int error, int errorType, String message) {
    Utils.logd("onError() " + message);
  }
}
