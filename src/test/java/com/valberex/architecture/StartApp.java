package com.valberex.architecture;

import android.app.Activity;

import com.valberex.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the backend stand-in on this machine, then the app as Android starts
 * it, a PNG of the screen in target/start/screen.png and the texts on it. Not a test: surefire runs
 * it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = AppHost.startBackend();
        try {
            AppHost.grantPermissions();
            AppHost host = new AppHost();
            Activity screen = host.launch();
            File png = new File(System.getProperty("valberex.root", "."), "target/start/screen.png");
            AppHost.screenshot(screen, png);
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " -> " + png.getPath());
            for (String text : AppHost.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            backend.stop();
        }
    }
}
