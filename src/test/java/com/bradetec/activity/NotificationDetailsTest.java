/*
 * Tests the screen opened from a like notification. openLikeFrom creates the signed-in user and a
 * liker with two photos, then has the liker like the user. It stores the newest notification's id
 * in AppData and opens the details through an ActivityController kept in a field, so the last test
 * can drive its lifecycle. The screen must start with like and pass shown and chat hidden.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationDetailsTest extends AppTest {

    private String liker;
    private ActivityController<NotificationDetails> screen;

    private NotificationDetails openLikeFrom(String name) throws Exception {
        AppData.sUserId = verifiedUser("Tia", newEmail(), "pw");
        liker = verifiedUser(name, newEmail(), "pw");
        // The liker gets two photos, so there is more than one image to show.
        addPhoto(liker, 4, 4);
        addPhoto(liker, 5, 5);
        // Reaction "L" is a like from the liker to the signed-in user, and it creates the
        // notification read next.
        api("user_reaction", "user_id", liker, "user_id_for", AppData.sUserId, "reaction", "L");
        AppData.sNotificationId = newestNotification(AppData.sUserId);
        screen = Robolectric.buildActivity(NotificationDetails.class).setup();
        NotificationDetails details = screen.get();
        waitFor("the liker's profile", () -> text(details, R.id.txt_tdname).equals(name));
        assertTrue(shown(details, R.id.ivlike) && shown(details, R.id.ivunlike) && !shown(details, R.id.ivchat));
        return details;
    }

    @Test
    public void likingBackOpensTheChat() throws Exception {
        NotificationDetails details = openLikeFrom("Uma");
        click(details, R.id.ivlike);
        // Liking back makes a match: chat replaces the like button, and the liker's newest
        // notification reads "liked you back".
        waitForToast("It's a match! You can chat now.");
        assertTrue(shown(details, R.id.ivchat) && !shown(details, R.id.ivlike));
        assertEquals("liked you back",
                api("notification_list", "user_id", liker).getJSONArray("notifications").getJSONObject(0).getString("message"));

        click(details, R.id.ivchat);
        // Chat opens with AppData filled for it: origin "Notification", the liker's name and the
        // liker's id.
        follow(waitForNextScreen(details), Chat.class);
        assertEquals("Notification", AppData.sLocation);
        assertEquals("Uma", AppData.sCustomerName);
        assertEquals(liker, AppData.sReceiverId);
    }

    @Test
    public void dislikingHidesEveryAction() throws Exception {
        NotificationDetails details = openLikeFrom("Vic");
        click(details, R.id.ivunlike);
        waitForToast("You passed.");
        // Passing hides all three actions.
        assertFalse(shown(details, R.id.ivchat) || shown(details, R.id.ivlike) || shown(details, R.id.ivunlike));
    }

    @Test
    public void theSlideshowStopsWhenTheDetailsClose() throws Exception {
        openLikeFrom("Xia");
        // The controller, not just the activity, is handed over so the helper can move the screen
        // through its lifecycle.
        assertTheSlideshowStopsWithTheScreen(screen);
    }
}
