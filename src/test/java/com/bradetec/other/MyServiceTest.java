/*
 * Checks that Login starts MyService when it is paused and stops it when it is resumed, using the
 * service intents that Robolectric records for the application.
 */
package com.bradetec.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bradetec.AppTest;
import com.bradetec.activity.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyServiceTest extends AppTest {

    @Test
    public void loginRunsTheServiceOnlyWhileInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        login.pause();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        login.resume();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The one start, recorded at the pause, has already been read, so after the resume only
        // the stop is recorded and no second start follows.
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }
}
