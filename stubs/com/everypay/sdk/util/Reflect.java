package com.everypay.sdk.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the EveryPay SDK's Reflect (not served): calls a String setter by name.
 */
public final class Reflect {
    private static final String TAG = "Reflect";

    private Reflect() {
    }

    /**
     * A target without a public one-String method of that name is left alone (and logged).
     */
    public static void setString(Object target, String methodName, String value) {
        try {
            Method method = target.getClass().getMethod(methodName, String.class);
            method.invoke(target, value);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "Cannot call " + methodName + " on " + target.getClass().getSimpleName() + ": " + e);
        }
    }
}
