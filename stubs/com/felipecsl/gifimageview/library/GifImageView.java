package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Stand-in for felipecsl's GifImageView (not served): an ImageView that shows the GIF bytes it is
 * given. From Android 9 the platform decoder makes an animated drawable, which startAnimation and
 * stopAnimation start and stop; before that, or when that decoder fails, the first frame is shown
 * as a still bitmap.
 */
public class GifImageView extends ImageView {
    private static final String TAG = "GifImageView";

    @Nullable
    private Drawable animation;

    public GifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        stopAnimation();
        animation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    animation = drawable;
                }
                return;
            } catch (Exception e) {
                Log.w(TAG, "Showing the first frame only: " + e);
            }
        }
        Bitmap firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(firstFrame);
    }

    public void startAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && animation instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) animation).start();
        }
    }

    public void stopAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && animation instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) animation).stop();
        }
    }
}
