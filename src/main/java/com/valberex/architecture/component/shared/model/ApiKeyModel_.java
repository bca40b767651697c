/*
 * Provides one shared ApiKeyModel, created lazily on the first request with the application
 * context. Later calls return that same instance and ignore the context they pass.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ApiKeyModel_ is designated as the generated code for the {@link ApiKeyModel}
 */
@SuppressWarnings({"WeakerAccess"})
public final class ApiKeyModel_ extends ApiKeyModel {

    private Context appContext;
    private Object rootFragment;

    private static ApiKeyModel_ instance;

    private ApiKeyModel_(Context context) {
        appContext = context;
    }

    private ApiKeyModel_(Context context, Object rootFragment) {
        appContext = context;
        this.rootFragment = rootFragment;
    }

    public static ApiKeyModel_ getInstance_(Context context) {
        if (instance == null) {
            // The view-change notifier is replaced with null while the model is built and restored
            // afterwards, so construction runs with no notifier installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ApiKeyModel_(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        // The context must be in place before afterInject, which reads the manifest through it.
        context = appContext;
        afterInject();
    }

}
