package com.valberex.architecture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valberex.architecture.activity.main.MainActivityDrawer;
import com.valberex.architecture.view.login.LoginView;

import java.io.OutputStream;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user does it: wait for the app, find views, log in from the start. */
public final class TestApp {

    public static final String ANNA = "anna@example.com";
    public static final String ANNA_PASSWORD = "anna-secret-1";
    public static final String BEN = "ben@example.com";
    public static final String BEN_PASSWORD = "ben-secret-2";

    private TestApp() {
    }

    /** Lets the app's threads and the main looper run until the condition holds (30 s at most). */
    public static <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 600; i++) {
            AppHost.idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("the app did not get there in time");
        return null;
    }

    /** The first visible view of the type in the tree, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the drawer with the top menu's button and picks the entry; returns once it has closed. */
    public static void fromDrawer(Activity main, int entry) {
        MainActivityDrawer drawer = main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.bDrawerToggle).performClick();
        waitFor(() -> drawer.isDrawerOpen(Gravity.START));
        main.findViewById(entry).performClick();
        waitFor(() -> !drawer.isDrawerVisible(Gravity.START));
    }

    /**
     * A camera app on the device: the tap on the take-photo button starts it, it writes a picture
     * into the URI the app hands it and answers OK.
     */
    public static void takePhoto(Activity activity, View takePhoto) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        takePhoto.performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** From the start: Welcome, Log in, the e-mail and password typed, Log in; returns the next screen. */
    public static Activity logIn(AppHost host, String email, String password) throws Exception {
        Activity welcome = host.launch();
        welcome.findViewById(R.id.bLogin).performClick();
        LoginView login = waitFor(() -> find(content(welcome), LoginView.class));
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        return waitFor(() -> {
            try {
                Activity front = host.followStartedActivities();
                return front != welcome ? front : null;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
