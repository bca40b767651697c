package com.everypay.sdk.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the EveryPay SDK's DeviceCollector (not served): gathers a few plain device facts
 * (model, make, Android version, locale, time zone, screen size) as JSON and hands them to its
 * listener on the main looper. Nothing is sent anywhere.
 */
public class DeviceCollector {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceInfoListener listener;
    private String deviceInfo;

    public DeviceCollector(Context context) {
        this.context = context;
    }

    public void setListener(DeviceInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Collects at once.
     */
    public void start() {
        deviceInfo = collect();
    }

    /**
     * Hands the collected facts to the listener (collecting them first if start was not called).
     */
    public void collectWithDefaultTimeout() {
        if (deviceInfo == null) {
            deviceInfo = collect();
        }
        final String info = deviceInfo;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.deviceInfoCollected(info);
            }
        });
    }

    private String collect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("locale", Locale.getDefault().toString());
            json.put("timezone", TimeZone.getDefault().getID());
            json.put("screen_width", metrics.widthPixels);
            json.put("screen_height", metrics.heightPixels);
        } catch (JSONException e) {
            // Plain names and values never fail
        }
        return json.toString();
    }

    public interface DeviceInfoListener {
        void deviceInfoCollected(String deviceInfo);
    }
}
