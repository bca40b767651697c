/*
 * Builds the settings component as a lazily created singleton on the application context. It
 * injects the component's collaborators before running afterInject.
 */
package com.valberex.architecture.component.settings;

import android.content.Context;

import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserSettingsComponent_ extends ValberexUserSettingsComponent {
    private Context context_;
    private Object rootFragment_;

    private static ValberexUserSettingsComponent_ instance_;

    private ValberexUserSettingsComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserSettingsComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs and initialises the instance; later calls return the same
     * instance whatever context they pass.
     */
    public static ValberexUserSettingsComponent_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserSettingsComponent_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Order matters here: the models and context must be assigned before afterInject, which reads
     * resources through context and may write a default into userLanguageModel.
     */
    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is null here because the one-argument constructor is used.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userUnitsModel = UserUnitsModel_.getInstance_(context_);
        userLanguageModel = UserLanguageModel_.getInstance_(context_);
        this.context = context_;
        afterInject();
    }
}
