/*
 * Shows an intro background. If a raw resource named intro exists, it is read into memory and
 * played as an animated GIF; otherwise a drawable named intro is shown as a static image. If
 * neither exists, construction throws IllegalStateException. The animation is stopped when the
 * view leaves the window.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.Utils;
import com.felipecsl.gifimageview.library.GifImageView;

import java.io.InputStream;

public class BrandBackground extends GifImageView {

    public BrandBackground(Context context) {
        this(context, null);
        setupBackground();
    }

    public BrandBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBackground();
    }

    private void setupBackground() {
        // In the layout editor no resource is looked up or loaded.
        if (isInEditMode()) {
            return;
        }
        int introResourceId = this.getContext().getResources().getIdentifier("intro", "raw", this.getContext().getPackageName());
        if (introResourceId != 0) {
            setupIntroGif();
        } else {
            setupIntroBackground();
        }
    }

    private void setupIntroBackground() {
        int introResourceId = this.getContext().getResources().getIdentifier("intro", "drawable", this.getContext().getPackageName());
        if (introResourceId != 0) {
            setImageResource(introResourceId);
        } else {
            throw new IllegalStateException("No intro gif nor drawable");
        }
    }

    private void setupIntroGif() {
        // The resource id is looked up again here and the whole raw resource is read into a byte
        // array before it goes to the GIF view.
        InputStream introInputStream = this.getContext().getResources().openRawResource(this.getContext().getResources().getIdentifier("intro", "raw", this.getContext().getPackageName()));
        setBytes(Utils.convertStreamToByteArray(introInputStream));
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
