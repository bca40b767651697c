package com.valberex.architecture.component.shared.imagecapture;

import android.graphics.Bitmap;

/**
 * Result of an ImageCapturer: the photo taken, or a failure.
 */
public interface imageCapturerListener {

    void onImageCaptured(Bitmap bitmap);

    void onImageCaptureFailed();
}
