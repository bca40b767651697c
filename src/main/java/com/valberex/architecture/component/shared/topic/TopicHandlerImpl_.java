/*
 * Lazily creates one shared TopicHandlerImpl and returns it on every later call, so all callers of
 * getInstance_ publish to and subscribe on the same topic map. The context passed on later calls
 * is ignored.
 */
package com.valberex.architecture.component.shared.topic;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicHandlerImpl_ extends TopicHandlerImpl {

    private Context context_;
    private Object rootFragment_;

    private static TopicHandlerImpl_ instance_;

    private TopicHandlerImpl_(Context context) {
        context_ = context;
    }

    private TopicHandlerImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TopicHandlerImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and init_
            // runs, then put back, so construction happens with no notifier installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's context, so the long-lived
            // instance does not hold on to an activity.
            instance_ = new TopicHandlerImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
