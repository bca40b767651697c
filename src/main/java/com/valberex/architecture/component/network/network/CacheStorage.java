package com.valberex.architecture.component.network.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

/**
 * Stores raw byte arrays by key in a Volley DiskBasedCache under the app's cache directory. init
 * must run before put, get or clear, which CacheStorage_ does when it creates the singleton.
 */
public class CacheStorage {

    private static final String TAG = "CacheStorage";
    private DiskBasedCache diskBasedCache;

    protected void init(Context context) {
        diskBasedCache = new DiskBasedCache(context.getCacheDir());
        diskBasedCache.initialize();
    }

    public void putCache(String key, byte[] data) {
        // Only data is set; the entry's other fields keep their default values.
        Cache.Entry entry = new Cache.Entry();
        entry.data = data;
        diskBasedCache.put(key, entry);
    }

    public byte[] getCache(String key) {
        Cache.Entry entry = diskBasedCache.get(key);
        // A key with no entry returns null rather than an empty array.
        return entry == null ? null : entry.data;
    }

    public void clearCache() {
        Log.i(TAG, "clearCache()");
        diskBasedCache.clear();
    }
}
