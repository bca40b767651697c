package com.valberex.architecture.service;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Concrete TripRecordingViewService that assigns the binder, topic handler, models and
 * CMBTWrapper_ instance to the inherited fields when the service is created. It calls afterInject
 * once they are all set, and all of this happens before the parent's onCreate. intent(context)
 * supplies a builder for an explicit Intent naming this class; extras such as
 * EXTRA_SHOW_NOTIFICATION can be added to it before the service is started.
 */
public final class TripRecordingViewService_
    extends TripRecordingViewService
{


    public static TripRecordingViewService_.IntentBuilder_ intent(Context context) {
        return new TripRecordingViewService_.IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // Fields must be set before the parent's onCreate runs, because that code may already use
        // them.
        init_();
        super.onCreate();
    }

    private void init_() {
        // Each getInstance_ call is given this service as its Context.
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        topicHandler = TopicHandlerImpl_.getInstance_(this);
        userUnitsModel = UserUnitsModel_.getInstance_(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(this);
        locationModel = LocationModel_.getInstance_(this);
        tripRecordingModel = TripRecordingModel_.getInstance_(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        // Runs after all seven fields are assigned, so afterInject can rely on every one of them.
        afterInject();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TripRecordingViewService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Names TripRecordingViewService_ so that the started service is the one that performs
            // injection.
            super(context, TripRecordingViewService_.class);
        }

    }

}
