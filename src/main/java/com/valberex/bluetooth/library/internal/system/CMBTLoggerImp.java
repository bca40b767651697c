/*
 * Writes messages to Android's Log under the CMBT tag, each prefixed with a level letter. External
 * methods write only while the logging flag is on. Internal methods also require a debug build and
 * pass through the external ones, so both conditions must hold.
 */
package com.valberex.bluetooth.library.internal.system;

import android.util.Log;

import com.valberex.bluetooth.BuildConfig;

public class CMBTLoggerImp implements CMBTLogger {

    /**
     * Starts true, so messages appear until setLogging(false) is called.
     */
    private boolean logging = true;

    @Override
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    @Override
    public void debugExternal(String s) {
        if (logging) {
            Log.d(CMInternalConstants.TAG, "d: " + s);
        }
    }

    @Override
    public void infoExternal(String s) {
        if (logging) {
            Log.i(CMInternalConstants.TAG, "i: " + s);
        }
    }

    @Override
    public boolean getLoggingEnabled() {
        return logging;
    }

    @Override
    public void errorExternal(String s, Throwable t) {
        if (logging) {
            // The throwable is added through string concatenation, so a null t prints as "null".
            // The stack trace goes to standard error only when t is present.
            Log.e(CMInternalConstants.TAG, "e: " + s + " > " + t);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void errorExternal(String s) {
        if (logging) {
            Log.e(CMInternalConstants.TAG, "e: " + s);
        }
    }


    @Override
    public void errorInternal(String s) {
        if (BuildConfig.DEBUG) {
            // Passes null, so this message ends with " > null".
            errorExternal(s, null);
        }
    }

    @Override
    public void errorInternal(String s, Throwable t) {
        if (BuildConfig.DEBUG) {
            errorExternal(s, t);
        }
    }

    @Override
    public void debugInternal(String s) {
        if (BuildConfig.DEBUG) {
            debugExternal(s);
        }
    }

    @Override
    public void infoInternal(String s) {
        if (BuildConfig.DEBUG) {
            infoExternal(s);
        }
    }
}
