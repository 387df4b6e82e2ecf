/*
 * Drives the profile editor against the test server. The profile is seeded through the API, loaded
 * into the form, edited and saved. It is then checked both on the profile screen that follows and
 * in the server's get_profile reply. openLoaded waits until the first-name field shows the
 * expected name, which marks the load as done. profile() reads the first entry of the reply's
 * profile array.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.json.JSONObject;
import org.junit.Test;

public class EditProfileTest extends AppTest {

    private EditProfile openLoaded(String name) {
        EditProfile edit = open(EditProfile.class);
        waitFor("the profile", () -> text(edit, R.id.et_Fname).equals(name));
        return edit;
    }

    private static JSONObject profile() throws Exception {
        return api("get_profile", "user_id", AppData.sUserId).getJSONArray("profile").getJSONObject(0);
    }

    @Test
    public void savedChangesShowOnTheProfileAndKeepTheLinks() throws Exception {
        AppData.sUserId = verifiedUser("Hal", newEmail(), "pw");
        // Links go in as facebook_handle and instagram_handle and are read back as facebook_link
        // and instagram_link. The form save later does not touch them, so the final asserts show
        // that they survive that save.
        api("update_profile", "user_id", AppData.sUserId, "name", "Hal", "dob", "05-03-2001", "grade", "Junior",
                "university_id", "7", "ethnicity", "Korean-American", "facebook_handle", "hal.fb", "instagram_handle", "hal.ig");
        EditProfile edit = openLoaded("Hal");
        assertEquals("hal.fb", text(edit, R.id.et_facebook));
        assertEquals("Korean-American", text(edit, R.id.et_ethnicity));
        type(edit, R.id.et_Major, "History");
        type(edit, R.id.et_Hobbies, "Chess");
        ((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(7);
        click(edit, R.id.btn_Update);
        // Saving moves on to the profile screen, and the wait there covers its reload from the
        // server.
        MyProfile profile = follow(waitForNextScreen(edit), MyProfile.class);
        waitFor("the saved profile", () -> text(profile, R.id.tv_Major).equals("History"));
        assertEquals("Chess", text(profile, R.id.txt_hobbies));
        assertEquals("7/10", text(profile, R.id.tv_StdyScale));
        assertEquals("hal.fb", profile().getString("facebook_link"));
        assertEquals("hal.ig", profile().getString("instagram_link"));
        assertEquals("Korean-American", profile().getString("ethnicity"));
    }

    @Test
    public void tappingTheUniversityPicksAnotherOne() throws Exception {
        AppData.sUserId = verifiedUser("Ida", newEmail(), "pw");
        EditProfile edit = openLoaded("Ida");
        // The university from sign-up is shown by name, not by id.
        assertEquals("Ohio State University", text(edit, R.id.et_ClgName));
        click(edit, R.id.et_ClgName);
        // Tapping the university field opens the registration screen's university list instead of
        // editing the field in place.
        Registration registration = follow(waitForNextScreen(edit), Registration.class);
        ListView list = registration.findViewById(R.id.listClg_name);
        waitFor("the universities", () -> list.getAdapter() != null);
        // Typing "duke" in the search box must narrow the list to one match, which is then picked
        // at position 0.
        type(registration, R.id.et_searching, "duke");
        waitFor("the filtered list", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The pick returns to a new EditProfile instance showing the new name. The change reaches
        // the server only after Update is tapped.
        EditProfile back = follow(waitForNextScreen(registration), EditProfile.class);
        waitFor("the new university", () -> text(back, R.id.et_ClgName).equals("Duke University"));
        click(back, R.id.btn_Update);
        waitForNextScreen(back);
        assertEquals("Duke University", profile().getString("university_name"));
    }

    @Test
    public void deletingAPhotoFreesItsSlot() throws Exception {
        AppData.sUserId = verifiedUser("Jo", newEmail(), "pw");
        // One 3 by 3 photo fills the first slot, so its delete button is shown.
        addPhoto(AppData.sUserId, 3, 3);
        EditProfile edit = openLoaded("Jo");
        assertTrue(shown(edit, R.id.ivdelete));
        click(edit, R.id.ivdelete);
        // Deleting must reveal the add button for slot 1, and the server's image list must end up
        // empty.
        waitFor("the empty slot", () -> shown(edit, R.id.addimg1));
        assertEquals(0, profile().getJSONArray("images").length());
    }
}
