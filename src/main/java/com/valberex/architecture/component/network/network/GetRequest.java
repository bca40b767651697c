/*
 * GET wrapper over BaseRequest: each constructor passes Method.GET and forwards the rest, choosing
 * the class path or the type-token path for parsing.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * GET whose response is parsed into clazz, or into typeToken for generic types.
 */
public class GetRequest<T> extends BaseRequest<T> {

    /**
     * For a plain response class. Generic types such as lists lose their element type at runtime,
     * so they need the TypeToken constructor.
     */
    public GetRequest(String url, Class<T> clazz, Map<String, String> headers,
                      Response.Listener<T> listener, ValberexErrorListener errorListener) {
        super(Method.GET, url, clazz, headers, listener, errorListener);
    }

    public GetRequest(String url, TypeToken<T> typeToken, Map<String, String> headers,
                      Response.Listener<T> listener, ValberexErrorListener errorListener) {
        // BaseRequest's type-token constructor takes the token last, after the listeners.
        super(Method.GET, url, headers, listener, errorListener, typeToken);
    }
}
