/*
 * Checks that a launch with no stored session lands on the Welcome screen and shows the log-in and
 * register buttons. Each test gets its own backend from AppHost.startBackend before permissions
 * are granted, and tearDown stops it.
 */
package com.valberex.architecture;

import android.app.Activity;

import com.valberex.architecture.activity.welcome.WelcomeActivity_;
import com.valberex.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherSendsAUserWithoutSessionToTheWelcomeScreen() throws Exception {
        Activity screen = new AppHost().launch();

        assertEquals(WelcomeActivity_.class, screen.getClass());
        // The texts come from the whole decor view, so the labels match wherever they sit.
        // containsAll ignores order and any extra texts on the screen.
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList(screen.getString(R.string.btn_log_in), screen.getString(R.string.btn_register))));
    }
}
