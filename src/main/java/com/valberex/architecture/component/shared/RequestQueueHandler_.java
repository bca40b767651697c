/*
 * Lazily creates one shared RequestQueueHandler and hands it the application context through init_
 * on the first request.
 */
package com.valberex.architecture.component.shared;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestQueueHandler_ extends RequestQueueHandler {
    
    private Context context_;
    private Object rootFragment_;
    
    private RequestQueueHandler_(Context context) {
        context_ = context;
    }

    private RequestQueueHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RequestQueueHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out during construction and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RequestQueueHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
    
    private static RequestQueueHandler_ instance_;

    private void init_() {
        // Copies the application context into the inherited context field; this runs right after
        // construction, before the instance is returned.
        context = context_;
    }

}
