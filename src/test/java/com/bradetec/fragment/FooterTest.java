/*
 * Checks the footer tabs on the three main screens: a tap on a tab finishes the current screen and
 * starts the screen that tab names. tap asserts that the screen is finishing and returns the class
 * name of the activity it started.
 */
package com.bradetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.activity.ChatList;
import com.bradetec.activity.MyProfile;
import com.bradetec.activity.TimeLine;
import com.bradetec.app.AppData;

import org.junit.Test;

public class FooterTest extends AppTest {

    private static String tap(AppCompatActivity screen, int tab) {
        screen.findViewById(tab).performClick();
        assertEquals(true, screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        // A verified user is signed in first, so each screen opens for a real account.
        AppData.sUserId = verifiedUser("Eli", newEmail(), "pw");
        assertEquals(TimeLine.class.getName(), tap(open(MyProfile.class), R.id.ln_timeline));
        assertEquals(ChatList.class.getName(), tap(open(TimeLine.class), R.id.ln_chat));
        assertEquals(MyProfile.class.getName(), tap(open(ChatList.class), R.id.ln_profile));
    }
}
