/*
 * Feeds data maps straight to MyFirebaseMessagingService and reads back the notification it posts,
 * to see which screen a tap on it opens. The choice depends on the Login preferences as well as on
 * the data. For a signed-in user, a message push opens ChatList and a like push opens
 * NotificationActivity. An empty map opens SplashScreen whether or not the user is signed in.
 */
package com.bradetec.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bradetec.AppTest;
import com.bradetec.activity.ChatList;
import com.bradetec.activity.NotificationActivity;
import com.bradetec.activity.SplashScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTest extends AppTest {

    /**
     * Builds a fresh service for each message and requires exactly one notification to be posted.
     */
    private Notification receive(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data, "You have a new match"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static void signIn() {
        // Writes the signed-in state that verification leaves behind: a user id with isactive set
        // to "Y".
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit()
                .putString("userid", "4").putString("isactive", "Y").commit();
    }

    private static String opens(Notification notification) {
        // The content intent is a PendingIntent; its shadow gives back the Intent it wraps, and
        // that Intent's component is the screen a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void chatMessageOpensTheChatList() {
        signIn();
        Map<String, String> data = new HashMap<>();
        data.put("from_loc", "message");
        data.put("text", "Hi there");
        data.put("title", "New message");
        data.put("conversation_id", "12");
        data.put("sender_id", "9");
        data.put("sender_name", "Ann");
        data.put("sender_image", "");
        Notification notification = receive(data);
        assertEquals(ChatList.class.getName(), opens(notification));
        // The text field of the data becomes the notification's content text.
        assertEquals("Hi there", shadowOf(notification).getContentText());
    }

    @Test
    public void anyOtherPushOpensTheNotifications() {
        signIn();
        Map<String, String> data = new HashMap<>();
        data.put("from_loc", "like");
        data.put("text", "Ann liked your profile");
        assertEquals(NotificationActivity.class.getName(), opens(receive(data)));
    }

    @Test
    public void signedOutOrWithoutDataOpensTheSplash() {
        // With no data, the splash screen opens both before and after sign-in.
        assertEquals(SplashScreen.class.getName(), opens(receive(new HashMap<>())));
        signIn();
        assertEquals(SplashScreen.class.getName(), opens(receive(new HashMap<>())));
    }
}
