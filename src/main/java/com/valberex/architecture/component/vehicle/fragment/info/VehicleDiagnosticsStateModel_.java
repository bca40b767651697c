/*
 * Holds one shared VehicleDiagnosticsStateModel for the whole app, built on first request with the
 * application context so it outlives any activity. init_ sets the Bluetooth wrapper and access
 * singletons before afterInject runs. Construction runs with no current view notifier, so nothing
 * attaches to a screen's views.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTAccess_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDiagnosticsStateModel_
  extends VehicleDiagnosticsStateModel
{

  private Context context_;
  private Object rootFragment_;
  private static VehicleDiagnosticsStateModel_ instance_;

  private VehicleDiagnosticsStateModel_(Context context) {
    context_ = context;
  }

  private VehicleDiagnosticsStateModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static VehicleDiagnosticsStateModel_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new VehicleDiagnosticsStateModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    cmbtWrapper = CMBTWrapper_.getInstance_(context_);
    cmbtAccess = CMBTAccess_.getInstance_(context_);
    afterInject();
  }

}
