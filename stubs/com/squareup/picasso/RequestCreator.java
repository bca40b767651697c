package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Picasso's RequestCreator (Picasso's served build needs unserved support
 * libraries): one image request, optionally resized and centre-cropped.
 */
public class RequestCreator {
    private static final String TAG = "Picasso";
    /**
     * The latest request for each view, so an older one finishing late does not overwrite it.
     */
    private static final Map<ImageView, RequestCreator> LATEST = new WeakHashMap<>();

    private final Picasso picasso;
    @Nullable
    private final Uri uri;
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;

    RequestCreator(Picasso picasso, @Nullable Uri uri) {
        this.picasso = picasso;
        this.uri = uri;
    }

    @NonNull
    public RequestCreator resize(int targetWidth, int targetHeight) {
        if (targetWidth < 0 || targetHeight < 0 || (targetWidth == 0 && targetHeight == 0)) {
            throw new IllegalArgumentException("Width and height must be positive.");
        }
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    /**
     * Takes effect together with resize.
     */
    @NonNull
    public RequestCreator centerCrop() {
        // Without resize this flag is ignored here, while Picasso throws IllegalStateException
        // when it builds the request.
        this.centerCrop = true;
        return this;
    }

    /**
     * Loads on the calling thread; null for a null URI.
     */
    @Nullable
    public Bitmap get() throws IOException {
        // This runs on any thread, while Picasso's get() throws IllegalStateException when called
        // on the main thread.
        if (uri == null) {
            return null;
        }
        return transform(decode());
    }

    /**
     * Loads in the background and sets the bitmap on the main looper; a failure leaves the view as
     * it is and is logged.
     */
    public void into(@NonNull ImageView target) {
        // This runs on any thread, while Picasso's into() throws IllegalStateException when called
        // off the main thread.
        synchronized (LATEST) {
            LATEST.put(target, this);
        }
        if (uri == null) {
            return;
        }
        picasso.executor.execute(() -> {
            try {
                Bitmap bitmap = transform(decode());
                picasso.mainHandler.post(() -> {
                    synchronized (LATEST) {
                        if (LATEST.get(target) != this) {
                            return;
                        }
                        LATEST.remove(target);
                    }
                    target.setImageBitmap(bitmap);
                });
            } catch (IOException e) {
                Log.w(TAG, "Failed to load " + uri + ": " + e);
            }
        });
    }

    private Bitmap decode() throws IOException {
        try (InputStream stream = open()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    private InputStream open() throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(new File(uri.getPath()));
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            return connection.getInputStream();
        }
        Context context = Picasso.applicationContext();
        if (context == null) {
            throw new IOException("No context to open " + uri);
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Nothing at " + uri);
        }
        return stream;
    }

    private Bitmap transform(Bitmap source) {
        if (targetWidth == 0 && targetHeight == 0) {
            return source;
        }
        int width = targetWidth != 0 ? targetWidth : Math.round(source.getWidth() * (targetHeight / (float) source.getHeight()));
        int height = targetHeight != 0 ? targetHeight : Math.round(source.getHeight() * (targetWidth / (float) source.getWidth()));
        if (!centerCrop) {
            return Bitmap.createScaledBitmap(source, width, height, true);
        }
        // The largest middle part of the source with the target's proportions
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
