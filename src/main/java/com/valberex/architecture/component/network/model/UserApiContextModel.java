/*
 * Holds the user's API context, fetched from the backend base URL and saved as JSON in the default
 * SharedPreferences. onDataChanged starts a GET only when no data is held, no request is in
 * flight, the network model reports true and an api key exists. A failed request is retried once;
 * if the retry also fails, the last stored context is loaded instead. Going inactive cancels a
 * pending request, so a later change can start a new one.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.valberex.architecture.component.network.domain.UserApiContext;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.google.gson.Gson;

import java.util.HashMap;

public class UserApiContextModel extends SmartModel<UserApiContext> {

    private static final String STORAGE_KEY_API_CONTEXT = "com.valberex.architecture.component.network.model.UserApiContextModel.STORAGE_KEY_API_CONTEXT";

    Context context;

    NetworkStateModel networkStateModel;

    VolleyHandler volleyHandler;

    ApiKeyModel apiKeyModel;

    /**
     * This field doubles as the in-flight flag: it is non-null from requestApiContext until a
     * callback or onInactive clears it.
     */
    private Request request;

    private SharedPreferences sharedPreferences;

    @Override
    public void setData(UserApiContext data) {
        super.setData(data);
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // Both request callbacks read these preferences, so they must be opened here before any
        // request is made.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected UserApiContext getInitialData() {
        return null;
    }

    @Override
    protected UserApiContext clone(UserApiContext data) {
        // The data is round-tripped through JSON with the shared GSON, so the copy is built from
        // fresh objects and shares none with the original.
        return GSON.fromJson(GSON.toJson(data), UserApiContext.class);
    }

    @Override
    protected void createBindings() {
        bind(this, networkStateModel, apiKeyModel);
    }

    @Override
    public void onDataChanged() {
        // This guard limits the model to one outstanding fetch and stops any further fetching once
        // a context is held.
        if (isDataAvailable() || request != null) return;

        if (networkStateModel.getData() && apiKeyModel.isDataAvailable()) {
            requestApiContext(true);
        }
    }

    /**
     * The request carries only the api key header, not the language or session headers that
     * HeaderHelper builds.
     */
    private void requestApiContext(final boolean shouldRetry) {
        request = new GetRequest<>(getBaseUrlFromManifest(), UserApiContext.class,
                new HashMap<String, String>() {{
                    put("X-CM-Api-Key", apiKeyModel.getData());
                }},
                apiContext -> {
                    setData(apiContext);
                    request = null;
                    sharedPreferences.edit()
                            .putString(STORAGE_KEY_API_CONTEXT, new Gson().toJson(apiContext))
                            .apply();
                },
                (error, requestError) -> {
                    request = null;
                    if (shouldRetry) {
                        // Example: the first call fails, request is cleared and the call repeats
                        // with shouldRetry false. If that call fails too, the stored branch runs,
                        // so each fetch makes at most two requests.
                        requestApiContext(false);
                    } else {
                        final String json = sharedPreferences.getString(STORAGE_KEY_API_CONTEXT, null);
                        // With nothing stored, json is null and Gson returns null, so the model is
                        // set to null.
                        final UserApiContext storedApiContext = new Gson().fromJson(json, UserApiContext.class);
                        setData(storedApiContext);
                    }
                });
        volleyHandler.getRequestQueue().add(request);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if (request == null) return;
        // Volley delivers no callbacks for a cancelled request, so clearing the field here is what
        // allows onDataChanged to fetch again.
        request.cancel();
        request = null;
    }

    /**
     * Reads the meta-data key com.valberex.baseurl from the manifest. Returns null if the package
     * is not found.
     */
    private String getBaseUrlFromManifest() {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The result is also null when the manifest has no meta-data bundle, and the request
            // is then built with that null URL.
            return ai.metaData != null ? ai.metaData.getString("com.valberex.baseurl") : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
