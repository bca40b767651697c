package com.valberex.architecture.component.network.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app, created on first use, and the cache storage that
 * CachingGetRequest keeps its copies in.
 */
public class VolleyHandler {

    CacheStorage cacheStorage;

    Context context;

    private RequestQueue requestQueue;

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    public CacheStorage getCacheStorage() {
        return cacheStorage;
    }
}
