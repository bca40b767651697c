/*
 * Base for the app's Volley requests. It sends a fixed header map, turns the UTF-8 response body
 * into T with a shared Gson using either a Class or a TypeToken, and disables caching with a
 * one-minute timeout and no retries. Errors first pass through a static list of interceptors
 * shared by all requests. If none of them consumes an error, the ValberexErrorListener receives
 * the VolleyError together with a RequestError parsed from the response. Requests and responses
 * are logged in parseNetworkResponse and parseNetworkError.
 */
package com.valberex.architecture.component.network.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valberex.architecture.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * The list is static and shared by every BaseRequest; this class only ever adds to it.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final ValberexErrorListener errorListener;
    /**
     * Each of the two package constructors sets exactly one of typeToken and clazz. If neither is
     * set, parsing succeeds with a null result.
     */
    private TypeToken<T> typeToken;
    private Class<T> clazz;
    static final Gson GSON = new Gson();

    public static void addInterceptor(Interceptor interceptor) {
        // Duplicates are detected with equals, so the same interceptor added twice runs once per
        // error.
        if (!interceptors.contains(interceptor)) interceptors.add(interceptor);
    }

    BaseRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                Response.Listener<T> listener, ValberexErrorListener errorListener) {
        this(method, url, headers, listener, errorListener);
        this.clazz = clazz;
    }

    BaseRequest(int method, String url, Map<String, String> headers,
                Response.Listener<T> listener, ValberexErrorListener errorListener,
                TypeToken<T> typeToken) {
        this(method, url, headers, listener, errorListener);
        this.typeToken = typeToken;
    }

    @SuppressWarnings("SameParameterValue")
    private BaseRequest(int method, String url, Map<String, String> headers,
                        Response.Listener<T> listener,
                        ValberexErrorListener errorListener) {
        // Volley's own error listener is null because deliverError is overridden and routes errors
        // itself.
        super(method, url, null);
        this.headers = headers;
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(false);
        // TimeUnit.MINUTES.toMillis(1) is 60000 ms; with 0 retries and a backoff multiplier of 1,
        // each request gets a single 60 s attempt.
        setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.MINUTES.toMillis(1), 0, 1f));
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        logResponse(response);
        try {
            // The body is always decoded as UTF-8 here, while logResponse uses the charset named
            // in the response headers.
            final String json = new String(response.data, StandardCharsets.UTF_8);

            // clazz is checked before typeToken, so clazz takes precedence if both were ever set.
            if (clazz != null) return Response.success(GSON.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            if(typeToken != null) return Response.success(GSON.fromJson(json, typeToken.getType()), HttpHeaderParser.parseCacheHeaders(response));
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes a ParseError, which Volley then passes to deliverError.
            return Response.error(new ParseError(e));
        }


    }

    @Override
    public void deliverError(VolleyError error) {

        Log.i("Request", "deliverError() called with: error = [" + new Gson().toJson(error) + "]");

        for (Interceptor i : interceptors) {
            // The first interceptor that returns true consumes the error, and the later
            // interceptors and the error listener are skipped.
            if(i.intercept(error, this, errorListener)) return;
        }



        if (errorListener != null)
            errorListener.onErrorResponse(error, parseValberexRequestErrorFromVolleyError(error));
        else Utils.loge("deliverError has not listener for error : " + error);

    }

    private RequestError parseValberexRequestErrorFromVolleyError(VolleyError error) {
        // Worked cases: an error with no networkResponse, such as a timeout, yields
        // RequestError(411, null). A response whose Content-Type is missing or not exactly
        // "application/json", for example "application/json; charset=utf-8", yields null.
        // Otherwise the body is parsed, and invalid JSON also yields null.
        if (error != null && error.networkResponse == null) {
            return new RequestError(411, null);
        } else if (error == null || error.networkResponse.data == null || error.networkResponse.headers == null ||
                !"application/json".equals(error.networkResponse.headers.get("Content-Type"))) {
            return null;
        } else {
            // This decoding uses the platform default charset, unlike the UTF-8 used for
            // successful responses.
            final String json = new String(error.networkResponse.data);
            try {
                return GSON.fromJson(json, RequestError.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        logRequest();
        logError(volleyError);
        // This method only adds logging; the returned error is whatever Volley's default produces.
        return super.parseNetworkError(volleyError);
    }

    private void logError(VolleyError volleyError) {
        if (volleyError.networkResponse != null)
            Utils.logw("Status: " + volleyError.networkResponse.statusCode);
    }

    private void logResponse(NetworkResponse response) {
        logRequest();
        try {
            Utils.logw("Status: " + response.statusCode + " took " + response.networkTimeMs + "ms");
            Utils.logw("Response: " + new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void logRequest() {
        Utils.logw(printMethod() + " " + getUrl());
        try {
            // Header values carry the api key and session id, so only names are logged
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                Utils.logw("Header [" + header.getKey() + "]");
            }
            // Unlike header values, the request body is logged in full.
            if (getBody() != null) Utils.logw("Body: " + new String(getBody()));
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        Utils.logw("----");
    }

    private String printMethod() {
        switch (getMethod()) {
            case Method.DELETE:
                return "DELETE";
            case Method.PUT:
                return "PUT";
            case Method.POST:
                return "POST";
            case Method.GET:
                return "GET";
            default:
                // Any method other than these four, such as PATCH or HEAD, is logged as UNKNOWN.
                return "UNKNOWN";
        }
    }

    public interface Interceptor {
        /**
         * Returning true stops delivery of the error; the listener argument is the request's own
         * error listener.
         */
        boolean intercept(VolleyError error, Request request, ValberexErrorListener listener);
    }
}
