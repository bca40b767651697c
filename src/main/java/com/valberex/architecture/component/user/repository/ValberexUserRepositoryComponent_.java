/*
 * Builds and hands out one shared ValberexUserRepositoryComponent, filling its collaborators with
 * the shared instances of the topic handler, model listener binder and the session, user and
 * vehicle models. getInstance_ creates the object on the first call with the application context,
 * runs init_ to assign those fields, and returns the cached object on every later call. All fields
 * are assigned before afterInject runs, so afterInject can rely on them.
 */
package com.valberex.architecture.component.user.repository;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton wiring for ValberexUserRepositoryComponent. Every call returns the same instance once
 * it has been built.
 */
public final class ValberexUserRepositoryComponent_
        extends ValberexUserRepositoryComponent {

    private Context context_;
    /**
     * Stays null when the instance is built through getInstance_, so init_ passes null to the
     * listener binder.
     */
    private Object rootFragment_;

    private ValberexUserRepositoryComponent_(Context context) {
        super();
        context_ = context;
    }

    private ValberexUserRepositoryComponent_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexUserRepositoryComponent_ getInstance_(Context context) {

        if (instance_ == null) {
            // Detach the current view notifier while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, because the singleton
            // outlives any activity that asks for it.
            instance_ = new ValberexUserRepositoryComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ValberexUserRepositoryComponent_ instance_;

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        this.modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        sessionModel = SessionModel_.getInstance_(context_);
        userModel = UserModel_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
