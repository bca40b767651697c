package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

/**
 * Listener of CachingGetRequest: onCacheAvailable gets the stored copy first, if there is one,
 * and onResponse the fresh copy from the network.
 */
public interface CacheResponseListener<T> extends Response.Listener<T> {

    void onCacheAvailable(T response);
}
