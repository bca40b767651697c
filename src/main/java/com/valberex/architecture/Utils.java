package com.valberex.architecture;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mapbox.core.constants.Constants;
import com.mapbox.geojson.utils.PolylineUtils;
import com.valberex.architecture.component.shared.LatLng;

import de.cketti.mailto.EmailIntentBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static helpers shared by the whole app: logging, units, colours, keyboard, permissions and
 * small conversions.
 */
public final class Utils {

    private static final String TAG = "Valberex";

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    private static final double EARTH_RADIUS_METERS = 6371000;

    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final String KEY_LOCATION_PERMISSION_ASKED = "com.valberex.architecture.Utils.KEY_LOCATION_PERMISSION_ASKED";

    /**
     * Names of the events logged through logEventOnce in this process.
     */
    private static final Set<String> loggedOnceEvents = Collections.synchronizedSet(new HashSet<>());

    /**
     * Birthdays in the default locale's medium form, e.g. "Mar 5, 1990".
     */
    public static final DateFormat BIRTHDAY_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public enum LocationPermissionStatus {
        PERMISSION_GRANTED,
        PERMISSION_DENIED_CAN_ASK,
        PERMISSION_DENIED_CANNOT_ASK
    }

    private Utils() {
    }

    // ---------------------------------------------------------------------------------------------
    // Logging
    // ---------------------------------------------------------------------------------------------

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logw(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Usage event with an optional value, written to the log.
     */
    public static void logEvent(String name, String value) {
        Log.i(TAG, "event " + name + (value == null ? "" : " = " + value));
    }

    /**
     * Like logEvent, but each name is logged only the first time in a process.
     */
    public static void logEventOnce(String name, String value) {
        if (loggedOnceEvents.add(name)) logEvent(name, value);
    }

    /**
     * Opens an e-mail draft holding the latest 1000 lines of the app's log. The application
     * context is accepted, so the activity starts in a new task.
     */
    public static void emailLog(Context context) {
        Intent intent = EmailIntentBuilder.from(context)
                .subject(context.getApplicationInfo().loadLabel(context.getPackageManager()) + " log")
                .body(readLog())
                .build();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            loge("emailLog: no e-mail app " + e);
        }
    }

    private static String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "1000"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) log.append(line).append('\n');
            }
        } catch (IOException e) {
            log.append("Log not available: ").append(e);
        }
        return log.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // App info
    // ---------------------------------------------------------------------------------------------

    /**
     * The versionName of the installed package, or "" if it cannot be read.
     */
    public static String getAppVersionNameString(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The versionCode of the installed package as text, or "" if it cannot be read.
     */
    public static String getAppBuildNumberString(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            loge("getPackageInfo " + e);
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------------------------------

    public static boolean notNullNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * First letter in upper case, e.g. "français" gives "Français". Null and "" are returned as
     * they are.
     */
    public static String getCapitalizedString(String value) {
        if (!notNullNotEmpty(value)) return value;
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least six characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Time relative to now, e.g. "5 minutes ago", "Yesterday" or "2 days ago".
     */
    public static String getOurCoolTimeString(Context context, Date date) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Reads the long as text, one character per non-zero byte, most significant byte first:
     * 0x4142L gives "AB". Null gives "--".
     */
    public static String longToString(Long value) {
        if (value == null) return "--";
        StringBuilder text = new StringBuilder();
        for (int shift = 56; shift >= 0; shift -= 8) {
            char c = (char) ((value >> shift) & 0xFF);
            if (c != 0) text.append(c);
        }
        return text.toString();
    }

    /**
     * Uppercase hex, e.g. {0x0A, (byte) 0xFF} gives "0AFF". Null gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Reads the stream to its end and closes it. On a read error the bytes read so far are
     * returned.
     */
    public static byte[] convertStreamToByteArray(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = inputStream) {
            int read;
            while ((read = in.read(buffer)) != -1) output.write(buffer, 0, read);
        } catch (IOException e) {
            loge("convertStreamToByteArray " + e);
        }
        return output.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // Numbers and geometry
    // ---------------------------------------------------------------------------------------------

    /**
     * Great-circle (haversine) distance in meters between two points given in degrees.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Geographic midpoint of the great circle between two points given in degrees.
     */
    public static LatLng getMidPoint(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double lambda1 = Math.toRadians(lon1);
        double dLon = Math.toRadians(lon2 - lon1);
        double bx = Math.cos(phi2) * Math.cos(dLon);
        double by = Math.cos(phi2) * Math.sin(dLon);
        double phi = Math.atan2(Math.sin(phi1) + Math.sin(phi2),
                Math.sqrt((Math.cos(phi1) + bx) * (Math.cos(phi1) + bx) + by * by));
        double lambda = lambda1 + Math.atan2(by, Math.cos(phi1) + bx);
        return new LatLng(Math.toDegrees(phi), Math.toDegrees(lambda));
    }

    /**
     * Logarithm of value to the given base, e.g. logOfBase(0.5, 0.25) gives 2.
     */
    public static double logOfBase(double base, double value) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * The value at position, or null when the array is null or shorter.
     */
    public static <T> T getNthValue(int position, T[] values) {
        if (values == null || position < 0 || position >= values.length) return null;
        return values[position];
    }

    /**
     * True: a range characteristic in kilometers has to be scaled by 1000, because
     * printLongDistance takes meters.
     */
    public static boolean needsDoubleMultipleBug() {
        return true;
    }

    /**
     * Mapbox route geometries are polylines of precision 6. PolyUtil reads precision 5, so the
     * geometry is re-encoded.
     */
    public static String geoToPoly(String geometry) {
        return PolylineUtils.encode(PolylineUtils.decode(geometry, Constants.PRECISION_6), Constants.PRECISION_5);
    }

    public static com.mapbox.mapboxsdk.geometry.LatLng convertToMapBox(LatLng latLng) {
        return latLng == null ? null : new com.mapbox.mapboxsdk.geometry.LatLng(latLng.latitude, latLng.longitude);
    }

    public static List<com.mapbox.mapboxsdk.geometry.LatLng> convertToMapBox(List<LatLng> latLngs) {
        List<com.mapbox.mapboxsdk.geometry.LatLng> result = new ArrayList<>();
        for (LatLng latLng : latLngs) result.add(convertToMapBox(latLng));
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Display
    // ---------------------------------------------------------------------------------------------

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the system display metrics, as no context is passed in.
     */
    public static float convertPixelsToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getPrimaryTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorPrimary, Color.BLACK);
    }

    public static int getSecondaryTextColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorSecondary, Color.DKGRAY);
    }

    public static int getWindowBackgroundColor(Context context) {
        return getThemeColor(context, android.R.attr.windowBackground, Color.WHITE);
    }

    /**
     * Colour of a theme attribute. A colour state list gives its default colour; an attribute
     * that is missing or not a colour (e.g. a drawable) gives fallback.
     */
    private static int getThemeColor(Context context, int attr, int fallback) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            array.recycle();
        }
    }

    /**
     * A tinted copy; the original drawable is left as it is. Null gives null.
     */
    public static Drawable getColouredDrawable(Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Circle background that shows a light shade of the primary text colour while pressed.
     */
    public static StateListDrawable getCustomCircleButtonBackground(Context context) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                circle((getPrimaryTextColor(context) & 0x00FFFFFF) | 0x33000000));
        background.addState(new int[]{}, circle(Color.TRANSPARENT));
        return background;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return circle;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens url in the browser. A context that is not an activity starts it in a new task.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            loge("openUrl: nothing opens " + url);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Location permission
    // ---------------------------------------------------------------------------------------------

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system shows no rationale both before the first request and after "don't ask again",
     * so a stored flag, set once the system would show a rationale, tells the two apart.
     */
    public static LocationPermissionStatus getLocationPermissionStatus(Activity activity) {
        if (hasLocationPermission(activity)) return LocationPermissionStatus.PERMISSION_GRANTED;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean askedBefore = preferences.getBoolean(KEY_LOCATION_PERMISSION_ASKED, false);
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (showRationale) preferences.edit().putBoolean(KEY_LOCATION_PERMISSION_ASKED, true).apply();

        return !askedBefore || showRationale
                ? LocationPermissionStatus.PERMISSION_DENIED_CAN_ASK
                : LocationPermissionStatus.PERMISSION_DENIED_CANNOT_ASK;
    }

    /**
     * The backend's base URL, the com.valberex.baseurl meta-data of the manifest (it ends with
     * "/userapi/v1/"): the one setting that points the app at its backend. Null if the package is
     * not found.
     */
    public static String getBaseUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("com.valberex.baseurl") : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
