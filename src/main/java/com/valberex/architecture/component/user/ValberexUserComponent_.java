/*
 * A subclass that fills the component's dependencies by hand and exposes one shared instance.
 * getInstance_ builds that instance on the first call, using the application context. It replaces
 * the current OnViewChangedNotifier with null while init_ runs, then restores it. init_ takes each
 * dependency from other singletons and sets context. It calls afterInject last, so the models, the
 * queue handler and context are ready before the 401 interceptor is installed.
 */
package com.valberex.architecture.component.user;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.notification.model.NotificationKeyModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserComponent_
    extends ValberexUserComponent
{


    /**
     * Once created, this instance is returned on every later call, whatever context is passed
     * then.
     */
    private static ValberexUserComponent_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ValberexUserComponent_(Context context) {
        context_ = context;
    }

    /**
     * getInstance_ only uses the one-argument constructor. As a result rootFragment_ stays null
     * when it is handed to ModelListenerBinderImpl_ below.
     */
    private ValberexUserComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexUserComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used, so the long-lived singleton never holds on to an
            // activity.
            instance_ = new ValberexUserComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        persistentStorage = new UserPersistentStorage_(context_);
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userModel = UserModel_.getInstance_(context_);
        sessionModel = SessionModel_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        userApiContextModel = UserApiContextModel_.getInstance_(context_);
        notificationKeyModel = NotificationKeyModel_.getInstance_(context_);
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        // context must be set before afterInject, because the interceptor uses it to create its
        // separate login queue.
        context = context_;
        afterInject();
    }

}
