/*
 * Checks the match list and one match's details screen against the test API server, with every
 * user made through that server. The first test builds one user who has already been answered and
 * expects neither that user nor the signed-in user to appear in the list. A tap on a row must copy
 * that row's user id into the AppData fields that the details, report and block actions read.
 * openDetails prepares a profile with two photos, so the details tests can check the photo pager
 * and its slideshow.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class TimelineTest extends AppTest {

    @Test
    public void theOtherUserIsListedAndATapOpensTheirDetails() throws Exception {
        AppData.sUserId = verifiedUser("Lea", newEmail(), "pw");
        // Set to a non-empty value so the test can see the tap reset it to an empty string.
        AppData.sBlockId = "9";
        String other = verifiedUser("Max", newEmail(), "pw");
        String answered = verifiedUser("Kit", newEmail(), "pw");
        // Kit reacts with L to Lea. Lea's newest notification then holds the match details id, and
        // the D sent back on it leaves Kit as an answered match that the list must not show.
        api("user_reaction", "user_id", answered, "user_id_for", AppData.sUserId, "reaction", "L");
        String answeredMatch = api("get_notification", "notification_id", newestNotification(AppData.sUserId)).getString("match_details_id");
        api("reaction_back", "match_details_id", answeredMatch, "reaction", "D");
        TimeLine timeline = open(TimeLine.class);
        ListView list = timeline.findViewById(R.id.lv_timeline);
        waitFor("the matches", () -> list.getAdapter() != null);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map of one match's fields, keyed by the names the API uses.
            Map<?, ?> match = (Map<?, ?>) list.getAdapter().getItem(i);
            assertTrue(!AppData.sUserId.equals(match.get("user_id")) && !answered.equals(match.get("user_id")));
            if (other.equals(match.get("user_id"))) {
                position = i;
                assertEquals("Ohio State University", match.get("university_name"));
            }
        }
        list.performItemClick(null, position, position);
        follow(waitForNextScreen(timeline), TimelineDetails.class);
        assertEquals(other, AppData.sMatchUserId);
        assertEquals(other, AppData.sReportToUserid);
        assertEquals(other, AppData.sBlockToUserId);
        assertEquals("", AppData.sBlockId);
    }

    /** Ned looks at the details of Oda, who has two photos. */
    private static ActivityController<TimelineDetails> openDetails() throws Exception {
        AppData.sUserId = verifiedUser("Ned", newEmail(), "pw");
        // The match's id is set before the screen is built, because the screen loads that profile
        // when it is created.
        AppData.sMatchUserId = verifiedUser("Oda", newEmail(), "pw");
        // The photos get two different sizes, 4x4 and 5x5.
        addPhoto(AppData.sMatchUserId, 4, 4);
        addPhoto(AppData.sMatchUserId, 5, 5);
        ActivityController<TimelineDetails> screen = Robolectric.buildActivity(TimelineDetails.class).setup();
        // The profile reply arrives on Volley's threads, so the main looper has to run until the
        // name shows.
        waitFor("the profile", () -> text(screen.get(), R.id.txt_tdname).equals("Oda"));
        return screen;
    }

    @Test
    public void detailsShowTheProfileAndALikeNotifiesThem() throws Exception {
        TimelineDetails details = openDetails().get();
        assertEquals("Ohio State University", text(details, R.id.txt_tduniv));
        assertTrue(shown(details, R.id.vp_image));
        // The pager holds one page for each of the two photos added in openDetails.
        assertEquals(2, ((android.support.v4.view.ViewPager) details.findViewById(R.id.vp_image)).getAdapter().getCount());

        // A like sends the user back to TimeLine, and it leaves the match a notification that
        // carries Ned's name, read back from the server.
        click(details, R.id.ivlike);
        assertEquals(TimeLine.class.getName(), waitForNextScreen(details).getComponent().getClassName());
        JSONObject notification = api("notification_list", "user_id", AppData.sMatchUserId).getJSONArray("notifications").getJSONObject(0);
        assertEquals("Ned", notification.getString("name"));
        assertEquals("liked your profile", notification.getString("message"));
    }

    @Test
    public void theSlideshowStopsWhenTheDetailsClose() throws Exception {
        assertTheSlideshowStopsWithTheScreen(openDetails());
    }
}
