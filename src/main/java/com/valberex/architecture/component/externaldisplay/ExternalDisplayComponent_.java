/*
 * Builds one process-wide ExternalDisplayComponent on first request and fills its model, wrapper
 * and base-class fields from their own shared instances. getInstance_ constructs the object, runs
 * init_ and caches it in a static field. init_ assigns every dependency and the context before
 * calling afterInject, so that hook sees a fully wired object.
 */
package com.valberex.architecture.component.externaldisplay;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalDisplayComponent_ extends ExternalDisplayComponent {
    private Context context_;
    /**
     * Only the two-argument constructor sets this. The getInstance_ path leaves it null, so the
     * listener binder is handed null as its root fragment.
     */
    private Object rootFragment_;

    private static ExternalDisplayComponent_ instance_;

    private ExternalDisplayComponent_(Context context) {
        context_ = context;
    }

    private ExternalDisplayComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ExternalDisplayComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The static notifier is set to null while the object is built and restored
            // afterwards, so nothing created during init_ registers with whatever notifier the
            // caller had active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExternalDisplayComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        nextTurnInfoModel = NextTurnInfoModel_.getInstance_(context_);
        navigationInfoModel = NavigationInfoModel_.getInstance_(context_);
        navigationStateModel = NavigationStateModel_.getInstance_(context_);
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
