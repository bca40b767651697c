package com.valberex.architecture.component.shared.component;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.TopicHandler;

/**
 * Base for the app-wide singleton components. They live as long as the process, so their bindings
 * are attached as soon as they are injected and never removed.
 */
public abstract class BaseComponent {

    protected TopicHandler topicHandler;
    protected ModelListenerBinderImpl modelListenerBinder;
    protected Context context;

    /**
     * Called by the generated subclass once every field is assigned.
     */
    protected void afterInject() {
        bindModels();
        modelListenerBinder.createAllBindings();
    }

    protected abstract void bindModels();

    protected void bind(Observable observable, ObservableListener... listeners) {
        modelListenerBinder.bind(observable, listeners);
    }

    protected void bind(Observable[] observables, ObservableListener listener) {
        modelListenerBinder.bind(observables, listener);
    }
}
