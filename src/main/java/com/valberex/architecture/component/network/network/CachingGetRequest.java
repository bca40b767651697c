package com.valberex.architecture.component.network.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valberex.architecture.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET that keeps each successful response body in the cache storage under its URL. A stored copy
 * is posted to onCacheAvailable on the main thread when the request is built, so it arrives
 * before the network response, which goes to onResponse.
 */
public class CachingGetRequest<T> extends BaseRequest<T> {

    private final CacheStorage cacheStorage;
    private Class<T> clazz;
    private TypeToken<T> typeToken;

    public CachingGetRequest(String url, Class<T> clazz, Map<String, String> headers,
                             CacheStorage cacheStorage, CacheResponseListener<T> listener,
                             ValberexErrorListener errorListener) {
        super(Method.GET, url, clazz, headers, listener, errorListener);
        this.cacheStorage = cacheStorage;
        this.clazz = clazz;
        deliverCache(listener);
    }

    public CachingGetRequest(String url, TypeToken<T> typeToken, Map<String, String> headers,
                             CacheStorage cacheStorage, CacheResponseListener<T> listener,
                             ValberexErrorListener errorListener) {
        super(Method.GET, url, headers, listener, errorListener, typeToken);
        this.cacheStorage = cacheStorage;
        this.typeToken = typeToken;
        deliverCache(listener);
    }

    private void deliverCache(final CacheResponseListener<T> listener) {
        final byte[] data = cacheStorage.getCache(getUrl());
        if (data == null || listener == null) return;

        final T cached;
        try {
            final String json = new String(data, StandardCharsets.UTF_8);
            cached = clazz != null ? GSON.fromJson(json, clazz) : GSON.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            Utils.loge("CachingGetRequest: unreadable cache for " + getUrl() + " " + e);
            return;
        }
        if (cached == null) return;

        // Posted, so the copy comes after the caller has added the request, and ahead of the
        // network response, which Volley also posts to the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isCanceled()) listener.onCacheAvailable(cached);
        });
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        final Response<T> parsed = super.parseNetworkResponse(response);
        if (parsed.isSuccess() && response.data != null) {
            cacheStorage.putCache(getUrl(), response.data);
        }
        return parsed;
    }
}
