/*
 * Downloads a file over HTTP into the app's private storage and reports its size and location
 * through an Observable. Nothing runs until subscription. Then the lambda connects, copies the
 * response body into a fixed filename (overwriting any earlier copy), emits one Pair and
 * completes. The finally block closes the streams and disconnects on every path, including the
 * early return.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFileAccess
{
    private static final String filename = "startDeviceUpdate.zip";

    public UpdateFileAccess(){}

    /**
     * Each subscription repeats the whole download and runs blocking network and file I/O on
     * whatever thread subscribes.
     */
    public Observable<Pair<Long, File>> download(final String urlString, final Context context){
        return Observable.create(emitter -> {
            URL url;
            HttpURLConnection urlConnection = null;

            InputStream inputStream = null;
            OutputStream fileOutputStream = null;

            int b;
            byte[] buffer = new byte[4096];

            try {
                long bytesTransferred = 0;

                // This is thrown rather than emitted, so the catch block below logs it and
                // delivers it through onError.
                if(urlString == null) throw new RuntimeException("URL STRING NULL");

                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();
                // Only an exact 200 is accepted, so any other status, such as 204 or an unfollowed
                // redirect, ends in onError.
                if(urlConnection.getResponseCode() != 200){
                    emitter.onError(new RuntimeException("HTTP Error " + urlConnection.getResponseCode()));
                    return;
                }

                inputStream = urlConnection.getInputStream();
                fileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);

                // The write uses the byte count actually read, so a short final chunk is written
                // correctly: a 10000-byte body is written as 4096, 4096 and 1808.
                while((b = inputStream.read(buffer)) != -1){
                    bytesTransferred += b;
                    fileOutputStream.write(buffer, 0, b);
                }

                fileOutputStream.close();
                inputStream.close();

                urlConnection.disconnect();

                emitter.onNext(new Pair<>(bytesTransferred, new File(context.getFilesDir(), filename)));
                emitter.onComplete();
            }catch (Exception e) {
                Log.e("CMBT", "exception downloading: " + e);
                e.printStackTrace();
                // The check skips delivering the error once the subscriber has disposed.
                if(!emitter.isDisposed()) emitter.onError(e);
            }
            finally {
                try{
                    if(fileOutputStream != null) fileOutputStream.close();
                    if(inputStream != null) inputStream.close();
                }catch (IOException e){}
                if(urlConnection != null) urlConnection.disconnect();
            }
        });
    }

}
