/*
 * Subclass of InitialLoginHandler that fills its collaborator fields from a Context. init_ creates
 * a new UserPersistentStorage_ and takes the session, notification key, Volley, header and
 * API-context instances from each class's getInstance_. Both factories build a fresh handler, and
 * each constructor runs init_, so the handler is ready before any login call.
 */
package com.valberex.architecture.component.user.login;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.notification.model.NotificationKeyModel_;
import com.valberex.architecture.component.user.UserPersistentStorage_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;

public final class InitialLoginHandler_ extends InitialLoginHandler {

    private Context context;
    private Object rootFragment;

    private InitialLoginHandler_(Context context) {
        this.context = context;
        init_();
    }

    private InitialLoginHandler_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static InitialLoginHandler_ getInstance_(Context context) {
        return new InitialLoginHandler_(context);
    }

    public static InitialLoginHandler_ getInstance_(Context context, Object rootFragment) {
        return new InitialLoginHandler_(context, rootFragment);
    }

    private void init_() {
        persistentStorage = new UserPersistentStorage_(context);
        sessionModel = SessionModel_.getInstance_(context);
        notificationKeyModel = NotificationKeyModel_.getInstance_(context);
        volleyHandler = VolleyHandler_.getInstance_(context);
        headerHelper = HeaderHelper_.getInstance_(context);
        userApiContextModel = UserApiContextModel_.getInstance_(context);
    }

    /**
     * Replaces the context and runs init_ again, so all six collaborators, including a new
     * persistent storage object, are fetched for the new context.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
