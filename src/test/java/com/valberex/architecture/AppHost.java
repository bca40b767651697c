package com.valberex.architecture;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valberex.stubs.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part that Android does for the app under Robolectric: starts the launcher
 * activity that the manifest names, starts each activity the app asks for, and reads the screen
 * (texts and a PNG). No job logic lives here.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private static Bitmap frame;

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the backend stand-in on the port of the com.valberex.baseurl setting, the one place
     * that points the app at this machine.
     */
    public static BackendServer startBackend() throws Exception {
        Bundle metaData = application().getPackageManager()
                .getApplicationInfo(application().getPackageName(), PackageManager.GET_META_DATA).metaData;
        return BackendServer.start(Uri.parse(metaData.getString("com.valberex.baseurl")).getPort());
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's singletons (the `_` classes'
     * instances, the Bluetooth library's factory) would outlive the test; Android starts each run
     * of the app in a new process, with none of them. Call first in a test's set-up.
     */
    public static void freshProcess() throws Exception {
        // The last test's process ends with its threads: the Bluetooth library's timers (the
        // wrapper's reconnect after 8 s, the 10 s scan timeout) and its io work would otherwise
        // go on scanning, and connect to this test's module before the app does.
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        ClassLoader loader = AppHost.class.getClassLoader();
        java.lang.reflect.Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        findLoaded.setAccessible(true);
        for (String root : new String[]{"src/main/java", "stubs"}) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(System.getProperty("valberex.root", "."), root))) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String name = java.nio.file.Paths.get(System.getProperty("valberex.root", "."), root).relativize(file).toString().replace('/', '.').replaceAll("\\.java$", "");
                    Class<?> type = (Class<?>) findLoaded.invoke(loader, name);
                    if (type == null) {
                        continue;
                    }
                    for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                                && !field.getType().isPrimitive()) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
        // The 401 interceptors that ValberexUserComponent adds are kept in a static final list.
        java.lang.reflect.Field interceptors = com.valberex.architecture.component.network.network.BaseRequest.class.getDeclaredField("interceptors");
        interceptors.setAccessible(true);
        ((List<?>) interceptors.get(null)).clear();
        // So is AppCompat's app-wide night mode, which the map sets from the night state.
        java.lang.reflect.Field nightMode = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        nightMode.setAccessible(true);
        nightMode.setInt(null, androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // So are FileProvider's roots, which name the last test's files directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Robolectric made the Application before this ran: what its onCreate set (the font family,
        // Mapbox) is set again, as the new process's Application does.
        application().onCreate();
    }

    /** Grants what a user grants in the permission dialogs. */
    public static void grantPermissions() {
        shadowOf(application()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Starts the manifest's launcher activity, then every activity it starts in turn. */
    public Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application().getPackageName());
        List<ResolveInfo> launchers = application().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(application(), launchers.get(0).activityInfo.name);
        start(main);
        return followStartedActivities();
    }

    /** Starts the activities the app asked for since the last call; returns the one in front. */
    public Activity followStartedActivities() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(application().getPackageName())) {
                continue; // outside apps (browser, mail, settings) are not part of this host
            }
            start(next);
        }
        idle();
        destroyFinished();
        return foreground();
    }

    /** Android destroys an activity once it has finished. */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Hands an intent from outside the app (a link, a sign-in redirect) to the activity whose
     * manifest intent filter takes it: a running instance (the app's are singleTask) gets it through
     * onNewIntent, otherwise the activity starts. Returns the activity in front.
     */
    public Activity open(Intent intent) throws ClassNotFoundException {
        String target = application().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity activity = controller.get();
            if (activity.getClass().getName().equals(target) && !activity.isFinishing() && !activity.isDestroyed()) {
                controller.newIntent(intent);
                return followStartedActivities();
            }
        }
        start(new Intent(intent).setClassName(application(), target));
        return followStartedActivities();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        destroyFinished();
        idle();
    }

    /**
     * Ends the run as Android ends the app's process: every activity still there is destroyed, so
     * answers that reach it later (the backend's, the timers') change no screen of the next test.
     */
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The newest activity that has not finished. */
    public Activity foreground() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Lets the main looper run what is due within the next second, as time passes on a device, then
     * draws a frame of each window as the display does (a drawer slides only while it is drawn).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
        }
    }

    /** The texts of the visible TextViews (buttons included), in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the window of the activity into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
