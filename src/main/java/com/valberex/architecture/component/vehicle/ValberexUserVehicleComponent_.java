/*
 * Supplies the single shared instance of the vehicle component. getInstance_ creates it once on
 * the application context, init_ fills every injected field from the other singletons, and
 * afterInject runs last.
 */
package com.valberex.architecture.component.vehicle;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel_;
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserVehicleComponent_ extends ValberexUserVehicleComponent {
  private Context context_;
  private Object rootFragment_;
  private static ValberexUserVehicleComponent_ instance_;

  private ValberexUserVehicleComponent_(Context context) {
    context_ = context;
  }

  private ValberexUserVehicleComponent_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static ValberexUserVehicleComponent_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view notifier is set aside while building, so this singleton's setup registers
      // nothing with a caller's views; it is restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is kept rather than the caller's, so the singleton does not hold
      // on to an activity.
      instance_ = new ValberexUserVehicleComponent_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    topicHandler = TopicHandlerImpl_.getInstance_(context_);
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
    userVehicleModel = UserVehicleModel_.getInstance_(context_);
    vehicleCloudDataModel = VehicleCloudDataModel_.getInstance_(context_);
    cmbtWrapper = CMBTWrapper_.getInstance_(context_);
    vehicleDataModelHasObserversModel = VehicleDataModelHasObserversModel_.getInstance_(context_);
    context = context_;
    context = context_;
    // afterInject must come after every assignment, because it reads context and subscribes
    // through cmbtWrapper.
    afterInject();
  }
}
