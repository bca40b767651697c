/*
 * Takes a photo with the device camera into a temporary JPEG under the app's external Pictures
 * folder and hands it back through the listener as a bitmap of about 600,000 pixels at most.
 * Creating an instance launches the camera at once. The hosting fragment must forward
 * onActivityResult to that same instance, because the path saved when the file was created is the
 * one that gets decoded. Decoding runs in an AsyncTask, and the listener is called on the main
 * thread with either the bitmap or a failure.
 */
package com.valberex.architecture.component.shared.imagecapture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import static android.app.Activity.RESULT_OK;

public class ImageCapturer {

    /**
     * Set by createImageFile and read in onActivityResult. It stays null if no file was created.
     */
    private String mCurrentPhotoPath;
    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final imageCapturerListener listener;
    private final Fragment fragment;

    public ImageCapturer(imageCapturerListener listener, Fragment fragment) {
        this.listener = listener;
        this.fragment = fragment;

        // Construction has a side effect: the camera intent is started immediately from the given
        // fragment.
        dispatchTakePictureIntent();
    }

    private void dispatchTakePictureIntent() {
        // When no app can handle the capture intent, nothing is launched and the listener is never
        // called.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(Objects.requireNonNull(fragment.getContext()).getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("HelloWorld", ex.getMessage(), ex);
                // A file failure is reported at once and leaves photoFile null, so the camera is
                // not started.
                listener.onImageCaptureFailed();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared as a content URI whose authority is the package name plus
                // .fileprovider. That authority must match a FileProvider the app declares, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(fragment.getContext(),
                        String.format("%s.fileprovider", fragment.getContext().getPackageName()),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Starting the activity from the fragment delivers the result to the fragment's
                // onActivityResult, which must then call this class's onActivityResult.
                fragment.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored, and the listener is not called.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // Decoding runs off the main thread. onPostExecute passes the bitmap back on the main
            // thread, or reports the failure if reading failed.
            new AsyncTask<String, String, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... filePaths) {
                    return getBitmap(filePaths[0]);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (bitmap == null) {
                        listener.onImageCaptureFailed();
                    } else {
                        listener.onImageCaptured(bitmap);
                    }
                }
            }.execute(mCurrentPhotoPath);
        }
    }

    /**
     * The name is JPEG_ plus a timestamp to the second. createTempFile then appends a unique part
     * and .jpg, so two captures in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when external storage is unavailable; createTempFile
        // then falls back to the default temporary directory.
        File storageDir = Objects.requireNonNull(fragment.getContext()).getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Decodes in two passes, first only the dimensions and then the pixels. The stream is reopened
     * because the first pass consumes it. Returns null when the stream cannot be opened or the
     * image cannot be decoded.
     */
    private Bitmap getBitmap(String imagePath) {
        Uri uri = Uri.fromFile(new File(imagePath));
        InputStream in;
        try {
            final int IMAGE_MAX_SIZE = 600000;
            in = Objects.requireNonNull(fragment.getContext()).getContentResolver().openInputStream(uri);

            // Decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, boundsOptions);
            Objects.requireNonNull(in).close();

            int scale = 1;

            // Finds the smallest integer scale whose square brings the pixel count to
            // IMAGE_MAX_SIZE or below. For a 4000 by 3000 image (12,000,000 pixels), scale 4 still
            // leaves 750,000 pixels, so the loop stops at 5, which leaves 480,000.
            while ((boundsOptions.outWidth * boundsOptions.outHeight) * (1 / Math.pow(scale, 2)) > IMAGE_MAX_SIZE) {
                scale++;
            }

            Log.d("HelloWorld", "scale = " + scale + ", orig-width: " + boundsOptions.outWidth + ", orig-height: " + boundsOptions.outHeight);

            Bitmap bitmap;
            in = fragment.getContext().getContentResolver().openInputStream(uri);
            if (scale > 1) {
                // scale minus one is the last value the loop rejected, so sampling by it still
                // leaves more than IMAGE_MAX_SIZE pixels and the resize below only shrinks the
                // image. In the example, inSampleSize 4 decodes about 1000 by 750.
                scale--;
                // Scale down bitmap
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = scale;
                bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
                // A decode failure closes the stream and returns null, which the caller reports as
                // a failed capture.
                if (bitmap == null) {
                    Objects.requireNonNull(in).close();
                    return null;
                }

                // Resize
                int height = Objects.requireNonNull(bitmap).getHeight();
                int width = bitmap.getWidth();

                Log.d("HelloWorld", "1th scale operation dimenions - width: " + width + ", height: " + height);

                // Solves x times y equal to IMAGE_MAX_SIZE while keeping x over y at the sampled
                // aspect ratio. For 1000 by 750, y is sqrt(600000 / 1.333), about 670, and x is
                // about 894, giving roughly 599,000 pixels.
                double y = Math.sqrt(IMAGE_MAX_SIZE
                        / (((double) width) / height));
                double x = (y / height) * width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) x,
                        (int) y, true);
                bitmap.recycle();
                bitmap = scaledBitmap;

                System.gc();
            } else {
                // At or under the limit, the image is decoded at full size with no resizing.
                bitmap = BitmapFactory.decodeStream(in);
            }
            Objects.requireNonNull(in).close();
            if (bitmap == null) {
                return null;
            }

            Log.d("HelloWorld", "bitmap size - width: " + bitmap.getWidth() + ", height: " +
                    bitmap.getHeight());
            return bitmap;
        } catch (IOException e) {
            Log.e("HelloWorld", e.getMessage(), e);
            return null;
        }
    }
}
