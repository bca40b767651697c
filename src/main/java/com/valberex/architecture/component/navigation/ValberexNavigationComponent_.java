/*
 * Supplies one process-wide ValberexNavigationComponent. On first use it builds the component with
 * the application context and injects its storage, topic handler, model-listener binder, user
 * model and context. It then calls afterInject, so that hook sees every field set.
 */
package com.valberex.architecture.component.navigation;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexNavigationComponent_
    extends ValberexNavigationComponent
{

    private static ValberexNavigationComponent_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ValberexNavigationComponent_(Context context) {
        context_ = context;
    }

    private ValberexNavigationComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexNavigationComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The one-argument constructor is used, so rootFragment_ stays null and the binder
            // below receives null as its root fragment.
            instance_ = new ValberexNavigationComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Storage is created with the component instead of being shared, and because the component
        // is a singleton, it is made only once per process.
        persistentStorage = new NavigationPersistentStorage_(context_);
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userModel = UserModel_.getInstance_(context_);
        context = context_;
        // Runs last, after every injected field has been assigned.
        afterInject();
    }

}
