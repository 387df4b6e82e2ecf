/*
 * Checks where the splash screen leads. launch() opens it, advances the main looper three seconds
 * and reads the next started activity. With empty Login preferences that activity is login, and
 * with a stored user id marked active it is the profile.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bradetec.AppTest;
import com.bradetec.app.AppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTest {

    private Intent launch() {
        SplashScreen splash = open(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutOpensLogin() {
        Intent next = launch();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void verifiedUserOpensTheirProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("userid", "7").putString("isactive", "Y").commit();
        Intent next = launch();
        assertEquals(MyProfile.class.getName(), next.getComponent().getClassName());
        assertEquals("7", AppData.sUserId);
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        SplashScreen splash = open(SplashScreen.class);
        // Back first starts a home-category intent and then one for the splash's own component.
        // The shadow's queue returns them in that order.
        splash.onBackPressed();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(splash).getNextStartedActivity().getCategories().iterator().next());
        assertEquals(SplashScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Once the three seconds have passed no further screen starts, so back stops the delayed
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
