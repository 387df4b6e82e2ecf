package com.bradetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetec.app.AppData;

import apiserver.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric. The helpers do what a user and the main thread would: type, click,
 * let the main looper deliver the replies that Volley's threads bring in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The API stand-in, at the address that surefire's api.host points the app to. */
    protected static ApiServer server;
    private static final AtomicInteger accounts = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(URI.create(System.getProperty("api.host")).getPort(), "stubs/apiserver/universities.txt");
        }
    }

    /** Calls the stand-in directly, as another user's device would. */
    protected static JSONObject api(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.host") + "/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            return new JSONObject(reply.toString("UTF-8"));
        }
    }

    /** A fresh email address, so that tests sharing the stand-in never meet. */
    protected static String newEmail() {
        return "student" + accounts.incrementAndGet() + "." + System.nanoTime() + "@uni.example";
    }

    /** Signs a user up through the stand-in and verifies them; returns the user id. */
    protected static String verifiedUser(String name, String email, String password) throws Exception {
        String id = api("signup", "name", name, "dob", "05-03-2001", "email", email, "gender", "Female", "state", "Ohio",
                "ethnicity", "Asian", "grade", "Junior", "university_id", "7", "password", password).getString("user_id");
        api("match_otp", "email", email, "verification_code", server.otpFor(email));
        return id;
    }

    @Before
    public void clearAppData() throws Exception {
        for (java.lang.reflect.Field field : AppData.class.getFields()) {
            if (field.getType() == String.class) {
                field.set(null, "");
            }
        }
        AppData.sToken = null;
        AppData.iflag = 0;
        // a device always has an id; Robolectric's starts without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    /** Lets the main looper run until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns that screen's intent. */
    protected static Intent waitForNextScreen(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor("a new screen from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for Picasso to put a picture of that size into the view: its batches move with the clock. */
    protected static void waitForPicture(ImageView view, int width, int height) {
        waitFor("a " + width + "x" + height + " picture", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height;
        });
    }

    /** A small PNG of the given size, as a camera roll would hold it. */
    protected static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Adds a photo to the user's profile through the stand-in. */
    protected static void addPhoto(String userId, int width, int height) throws Exception {
        api("change_profile_picture", "user_id", userId, "image", Base64.getEncoder().encodeToString(png(width, height)));
    }

    /** Closes the screen and checks that its slideshow, which moves a photo every two seconds, moves no more. */
    protected static void assertTheSlideshowStopsWithTheScreen(ActivityController<?> screen) {
        ViewPager pager = screen.get().findViewById(R.id.vp_image);
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 4500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(0, pager.getCurrentItem());
    }

    /** The row at that position, once the screen itself has laid the list out with a height. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position + " on the screen",
                () -> list.getHeight() > 0 && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The id of the user's newest notification. */
    protected static String newestNotification(String userId) throws Exception {
        return api("notification_list", "user_id", userId).getJSONArray("notifications").getJSONObject(0).getString("id");
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent, Class<T> expected) throws Exception {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
