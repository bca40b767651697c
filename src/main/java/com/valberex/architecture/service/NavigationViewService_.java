/*
 * Concrete NavigationViewService that fills the inherited model and helper fields with their
 * shared instances when the service is created, then calls afterInject, all before the parent's
 * onCreate. intent(context) returns a builder for an explicit Intent aimed at this class, used to
 * start or bind the service.
 */
package com.valberex.architecture.service;

import android.content.Context;

import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.DebugStateModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class NavigationViewService_
    extends NavigationViewService
{


    public static NavigationViewService_.IntentBuilder_ intent(Context context) {
        return new NavigationViewService_.IntentBuilder_(context);
    }

    @Override
    public void onCreate() {
        // Injection comes first so that every field is already set when the parent's onCreate
        // runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        // Each getInstance_ call receives this service as its Context.
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        topicHandler = TopicHandlerImpl_.getInstance_(this);
        userUnitsModel = UserUnitsModel_.getInstance_(this);
        routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(this);
        routeCalculationAddressModel = RouteCalculationAddressModel_.getInstance_(this);
        routeCalculationStartModel = RouteCalculationStartModel_.getInstance_(this);
        navigationStateModel = NavigationStateModel_.getInstance_(this);
        navigationInfoModel = NavigationInfoModel_.getInstance_(this);
        nextTurnInfoModel = NextTurnInfoModel_.getInstance_(this);
        debugStateModel = DebugStateModel_.getInstance_(this);
        // Called only after all ten fields are assigned, so afterInject can use any of them.
        afterInject();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<NavigationViewService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets NavigationViewService_ itself, so the variant that performs injection runs
            // and not the bare NavigationViewService.
            super(context, NavigationViewService_.class);
        }

    }

}
