/*
 * Factory for ModelListenerBinderImpl that remembers the context and, optionally, a root fragment.
 * rebind swaps the stored context and reruns init, whose body is empty.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;

public final class ModelListenerBinderImpl_ extends ModelListenerBinderImpl {
    private Context appContext;
    private Object rootFragment;

    private ModelListenerBinderImpl_(Context context) {
        appContext = context;
        init();
    }

    private ModelListenerBinderImpl_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
        init();
    }

    /**
     * Each call builds a new binder, so callers never share an instance.
     */
    public static ModelListenerBinderImpl_ getInstance_(Context context) {
        return new ModelListenerBinderImpl_(context);
    }

    public static ModelListenerBinderImpl_ getInstance_(Context context, Object rootFragment) {
        return new ModelListenerBinderImpl_(context, rootFragment);
    }

    public void rebind(Context context) {
        appContext = context;
        init();
    }

    private void init() {
    }
}
