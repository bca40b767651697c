package com.valberex.architecture.component.bluetooth.bluetooth.dfu.fragment;

/**
 * Implemented by the activity hosting DfuFragment; told when an update has finished.
 */
public interface DfuFragmentListener {

    void onUpdateDone();
}
