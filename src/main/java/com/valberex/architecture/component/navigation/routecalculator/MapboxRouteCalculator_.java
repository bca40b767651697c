/*
 * Builds MapboxRouteCalculator instances through static getInstance_ factories and sets up its
 * dependencies. Each constructor and rebind store the Context, then init_ fetches the volley,
 * header and API-key helpers for that Context. init_ then calls afterInject, so the Handler exists
 * before any calculation starts.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;

public final class MapboxRouteCalculator_
    extends MapboxRouteCalculator
{

    private Context injectedContext;
    private Object rootFragment;

    private MapboxRouteCalculator_(Context context) {
        injectedContext = context;
        init_();
    }

    private MapboxRouteCalculator_(Context context, Object rootFragment) {
        injectedContext = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static MapboxRouteCalculator_ getInstance_(Context context) {
        return new MapboxRouteCalculator_(context);
    }

    public static MapboxRouteCalculator_ getInstance_(Context context, Object rootFragment) {
        return new MapboxRouteCalculator_(context, rootFragment);
    }

    private void init_() {
        volleyHandler = VolleyHandler_.getInstance_(injectedContext);
        headerHelper = HeaderHelper_.getInstance_(injectedContext);
        apiKeyModel = ApiKeyModel_.getInstance_(injectedContext);
        // afterInject comes last so the helpers are already set; each rebind runs it again and
        // replaces the Handler with one bound to the calling thread.
        afterInject();
    }

    public void rebind(Context context) {
        injectedContext = context;
        init_();
    }

}
