/*
 * Lazily creates one shared ValberexEventsComponent on the application context. It fills the
 * component's topic handler and model-listener binder from their own factory methods, then sets
 * the context and calls afterInject. afterInject runs only after every field has been assigned.
 */
package com.valberex.architecture.component.events;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexEventsComponent_
    extends ValberexEventsComponent
{

    private Context context_;
    private Object rootFragment_;
    private static ValberexEventsComponent_ instance_;

    private ValberexEventsComponent_(Context context) {
        context_ = context;
    }

    private ValberexEventsComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexEventsComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set to null during construction and then restored
            // from the returned previous value.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored so the shared instance does not keep the caller's
            // Activity.
            instance_ = new ValberexEventsComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // getInstance_ only uses the one-argument constructor, so rootFragment_ is still null when
        // it is passed here.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        context = context_;
        // This is called last so afterInject sees both collaborators and the context already set.
        afterInject();
    }

}
