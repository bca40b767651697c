package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Square's Picasso 2.71828 (its served build needs unserved support libraries): loads
 * images from files, content and resource URIs and http(s) URLs with BitmapFactory, on a small
 * thread pool for into() and on the calling thread for get(). Nothing is cached.
 */
public class Picasso {
    private static Picasso singleton;

    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Picasso() {
    }

    @NonNull
    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    @NonNull
    public RequestCreator load(@Nullable Uri uri) {
        return new RequestCreator(this, uri);
    }

    /**
     * A path without a scheme is a file; an empty path is refused, as by the real Picasso.
     */
    @NonNull
    public RequestCreator load(@Nullable String path) {
        if (path == null) {
            return new RequestCreator(this, null);
        }
        if (path.trim().isEmpty()) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return new RequestCreator(this, Uri.parse(path));
    }

    /**
     * The application context, for content and resource URIs; Picasso.get() is given none.
     */
    @Nullable
    static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
