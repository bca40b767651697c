/*
 * Display calls DfuFragment makes as the update advances, with progress passed as a percent.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment;

public interface DfuPresenter {

  void showDeviceInfo(String deviceName, String deviceAddress);

  void showDfuStarting();

  void showDfuStarted();

  void showDfuCompleted();

  void setDfuProgress(int progress);
  
}
