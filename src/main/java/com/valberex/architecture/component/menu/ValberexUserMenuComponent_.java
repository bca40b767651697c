/*
 * Provides the single ValberexUserMenuComponent and sets its topic handler, listener binder and
 * both menu models from their own shared instances before running afterInject. The instance is
 * created on the first request with the application context and reused after that, so afterInject
 * and its resource loading run only once per process.
 */
package com.valberex.architecture.component.menu;

import android.content.Context;

import com.valberex.architecture.component.menu.model.GpsStateModel_;
import com.valberex.architecture.component.menu.model.UserMenuModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserMenuComponent_
    extends ValberexUserMenuComponent
{

    private Context context_;
    private Object rootFragment_;
    private static ValberexUserMenuComponent_ instance_;

    private ValberexUserMenuComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserMenuComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call uses its context argument; every later call returns the already wired
     * instance.
     */
    public static ValberexUserMenuComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the component is built and restored afterwards, so
            // init_ attaches nothing to the caller's views.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserMenuComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is still null on this path, so the binder is obtained without a fragment.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userMenuModel = UserMenuModel_.getInstance_(context_);
        gpsStateModel = GpsStateModel_.getInstance_(context_);
        // context and both models must be assigned before afterInject, which reads string and
        // boolean resources through context and writes to userMenuModel and gpsStateModel.
        context = context_;
        afterInject();
    }

}
