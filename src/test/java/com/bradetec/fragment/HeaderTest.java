package com.bradetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.activity.Login;
import com.bradetec.activity.MyProfile;
import com.bradetec.activity.NotificationActivity;
import com.bradetec.activity.NotificationDetails;
import com.bradetec.activity.TimeLine;
import com.bradetec.activity.TimelineDetails;
import com.bradetec.app.AppData;
import com.bradetec.url.ConstData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/**
 * Tests the header shared by the app's screens: the notification badge, the privacy and
 * notifications links, the options menu with report, block and unblock, and sign-out when the
 * account turns out to be deactivated. Users and reactions are made on the test API server before
 * the screen opens, and the effects of menu actions are read back from that server. The helpers
 * open the options popup, pick an item through its click listener, and confirm the latest alert
 * dialog.
 */
public class HeaderTest extends AppTest {

    /** Lets the header's first poll of the notification count go out and come back. */
    private static void poll() {
        // The reply comes back on Volley's threads, so each caller still waits for its effect
        // after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static PopupMenu options(Activity screen) {
        click(screen, R.id.iv_options);
        // Robolectric keeps the latest popup menu shown, so this is the one the click just opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int item) {
        // Hands the item found by id to the popup's listener, as a tap on the item would, without
        // drawing the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * Presses the positive button of the latest dialog, the confirmation that block, unblock and
     * the deactivation notice show.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void badgeCountsUnseenNotificationsAndTheHeaderOpensNotificationsAndPrivacy() throws Exception {
        AppData.sUserId = verifiedUser("Wes", newEmail(), "pw");
        // Two other users react with L to Wes, so two unseen notifications should make the badge
        // read 2.
        api("user_reaction", "user_id", verifiedUser("Xia", newEmail(), "pw"), "user_id_for", AppData.sUserId, "reaction", "L");
        api("user_reaction", "user_id", verifiedUser("Yul", newEmail(), "pw"), "user_id_for", AppData.sUserId, "reaction", "L");
        MyProfile profile = open(MyProfile.class);
        // The options icon stays hidden on the user's own profile, but the report test finds it
        // shown on TimelineDetails.
        assertFalse(shown(profile, R.id.iv_options));
        poll();
        waitFor("the badge", () -> text(profile, R.id.tv_notification_count).equals("2"));

        click(profile, R.id.tvPrivacyPolicy);
        Intent privacy = shadowOf(profile).getNextStartedActivity();
        // The privacy link hands the ConstData PDF URL, typed as a PDF, to whatever app on the
        // device opens it.
        assertEquals(ConstData.sPdfUrl, privacy.getDataString());
        assertEquals("application/pdf", privacy.getType());
        click(profile, R.id.ln_notification);
        follow(shadowOf(profile).getNextStartedActivity(), NotificationActivity.class);
    }

    @Test
    public void aDeactivatedAccountIsSignedOut() throws Exception {
        AppData.sUserId = verifiedUser("Zed", newEmail(), "pw");
        // The account is deactivated on the server before the screen opens, so the first poll
        // already sees it.
        server.deactivate(AppData.sUserId);
        TimeLine timeline = open(TimeLine.class);
        // Stores a login before the poll, so that there is something for the sign-out to clear, as
        // the final check expects.
        timeline.getSharedPreferences("Login", 0).edit().putString("userid", AppData.sUserId).commit();
        poll();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your account is deactivated",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answerYes();
        assertEquals(Login.class.getName(), waitForNextScreen(timeline).getComponent().getClassName());
        assertTrue(timeline.getSharedPreferences("Login", 0).getAll().isEmpty());
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        AppData.sUserId = verifiedUser("Abe", newEmail(), "pw");
        String other = verifiedUser("Bea", newEmail(), "pw");
        // as TimeLine's tap leaves them
        AppData.sMatchUserId = AppData.sReportToUserid = AppData.sBlockToUserId = other;
        TimelineDetails details = open(TimelineDetails.class);
        assertTrue(shown(details, R.id.iv_options));
        // Report opens a dialog with a text field and a send view.
        choose(options(details), R.id.report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.tv_report);
        // An empty reason only shows a toast and leaves the dialog open.
        send.performClick();
        waitForToast("Please type any reason.");
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_report)).setText("Rude messages");
        // With a reason given, the dialog closes at once; the thank-you toast comes only with the
        // server's reply.
        send.performClick();
        assertFalse(dialog.isShowing());
        waitForToast("Thank you, your report was sent.");
    }

    @Test
    public void blockThenUnblockFromTheNotification() throws Exception {
        AppData.sUserId = verifiedUser("Cal", newEmail(), "pw");
        String other = verifiedUser("Dot", newEmail(), "pw");
        api("user_reaction", "user_id", other, "user_id_for", AppData.sUserId, "reaction", "L");
        AppData.sNotificationId = newestNotification(AppData.sUserId);
        NotificationDetails details = open(NotificationDetails.class);
        // The screen sets sBlockToUserId from the notification it loads, so waiting on that value
        // means the profile has arrived.
        waitFor("the profile", () -> other.equals(AppData.sBlockToUserId));
        PopupMenu menu = options(details);
        // With no block in place, the menu offers block but not unblock.
        assertNull(menu.getMenu().findItem(R.id.unblock));
        choose(menu, R.id.block);
        answerYes();
        follow(waitForNextScreen(details), NotificationActivity.class);
        // The block is recorded in the notification's block_id, read back from the server.
        String blockId = api("notification_list", "user_id", AppData.sUserId).getJSONArray("notifications")
                .getJSONObject(0).getString("block_id");
        assertFalse(blockId.isEmpty());

        // A non-empty sBlockId makes the next NotificationDetails offer unblock in place of block.
        AppData.sBlockId = blockId;
        NotificationDetails again = open(NotificationDetails.class);
        menu = options(again);
        assertNull(menu.getMenu().findItem(R.id.block));
        assertNotNull(menu.getMenu().findItem(R.id.unblock));
        choose(menu, R.id.unblock);
        answerYes();
        follow(waitForNextScreen(again), NotificationActivity.class);
        // Unblocking resets block_id to an empty string.
        assertEquals("", api("notification_list", "user_id", AppData.sUserId).getJSONArray("notifications")
                .getJSONObject(0).getString("block_id"));
    }
}
