/*
 * Lazily creates a single ValberexUserSupportComponent_ for the process and wires its shared topic
 * and model-listener helpers on first use. Later calls return the same object, so a url or email
 * set on it is seen by every fragment that looks it up.
 */
package com.valberex.architecture.component.support;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserSupportComponent_
    extends ValberexUserSupportComponent
{


    private ValberexUserSupportComponent_(Context context) {
        super();
        context_ = context;
    }

    private ValberexUserSupportComponent_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The current view notifier is set to null while the instance is built, so init_ cannot attach
     * it to a fragment that is partway through onCreate. The notifier is restored afterwards, and
     * the application context keeps the singleton from holding an activity.
     */
    public static ValberexUserSupportComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserSupportComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is still null here, because getInstance_ uses the context-only
        // constructor.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        context = context_;
        afterInject();
    }

    private Context context_;
    private Object rootFragment_;
    private static ValberexUserSupportComponent_ instance_;

}
