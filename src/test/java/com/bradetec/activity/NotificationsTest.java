/*
 * Checks the notification list. The first test makes two like notifications through the API and
 * marks the older one seen by fetching it with get_notification. It then expects the newest row
 * first with the unseen tint, and a tap that opens the details. The other tests cover the empty
 * list and the adapter's fallback for an unparsable date. Fixed screen qualifiers keep resource
 * selection the same on every run.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.adapter.RecyclerAdapter;
import com.bradetec.app.AppData;
import com.bradetec.model.NotificationSetGet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NotificationsTest extends AppTest {

    /**
     * Reads the color of the row's read/unread background, which must be a ColorDrawable for the
     * cast to hold.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.ln_readunread).getBackground()).getColor();
    }

    @Test
    public void listedNewestFirstUnseenTintedAndATapOpensTheDetails() throws Exception {
        AppData.sUserId = verifiedUser("Pia", newEmail(), "pw");
        String seenOne = verifiedUser("Quin", newEmail(), "pw");
        api("user_reaction", "user_id", seenOne, "user_id_for", AppData.sUserId, "reaction", "L");
        // Fetching the first like's notification by id marks it seen, so it becomes the white,
        // older row.
        api("get_notification", "notification_id", newestNotification(AppData.sUserId));
        api("user_reaction", "user_id", verifiedUser("Rex", newEmail(), "pw"), "user_id_for", AppData.sUserId, "reaction", "L");

        NotificationActivity notifications = open(NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.rv_List);
        waitFor("the notifications", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertTrue(String.valueOf(((android.widget.TextView) newest.findViewById(R.id.tvname)).getText()).equals("Rex liked your profile"));
        // The unseen row uses the unseen color and the seen row plain white.
        assertEquals(ContextCompat.getColor(notifications, R.color.unseen), background(newest));
        assertEquals(ContextCompat.getColor(notifications, R.color.white), background(row(list, 1)));

        newest.performClick();
        follow(waitForNextScreen(notifications), NotificationDetails.class);
        // Tapping the row must leave the tapped notification's id in AppData for the details
        // screen.
        assertEquals(newestNotification(AppData.sUserId), AppData.sNotificationId);
    }

    @Test
    public void noNotificationsShowsTheAlert() throws Exception {
        AppData.sUserId = verifiedUser("Sam", newEmail(), "pw");
        NotificationActivity notifications = open(NotificationActivity.class);
        // With no notifications the alert text is shown and the list is hidden.
        waitFor("the alert", () -> shown(notifications, R.id.tv_alert));
        assertFalse(shown(notifications, R.id.rv_List));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aDateThatDoesNotParseShowsAsSent() {
        NotificationSetGet notification = new NotificationSetGet();
        notification.setName("Rex");
        notification.setMessage("liked your profile");
        notification.setSeen("1");
        notification.setImage("");
        notification.setDate("0000-00-00 00:00:00");
        // The list is passed as a mutable ArrayList. The raw adapter type lets the holder be
        // created and bound without naming the adapter's holder class.
        RecyclerView.Adapter adapter = new RecyclerAdapter(new ArrayList<>(List.of(notification)), RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // The all-zero date cannot be parsed, so the time view shows the raw string.
        assertEquals("0000-00-00 00:00:00", ((TextView) holder.itemView.findViewById(R.id.tvmsgtime)).getText().toString());
    }
}
