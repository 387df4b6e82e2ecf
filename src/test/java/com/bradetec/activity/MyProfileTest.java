/*
 * Seeds a profile through the API and checks how the profile screen renders it, then logs out
 * through the confirmation dialog. Age is matched only as a number of years because it depends on
 * the current date. The empty neatness value must show as 0/10.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileTest extends AppTest {

    @Test
    public void showsTheProfileAndLogsOut() throws Exception {
        AppData.sUserId = verifiedUser("Gail", newEmail(), "pw");
        api("update_profile", "user_id", AppData.sUserId, "name", "Gail", "dob", "05-03-2001", "grade", "Junior",
                "university_id", "7", "major", "Biology", "studying", "6", "neatness", "");
        addPhoto(AppData.sUserId, 5, 4);
        MyProfile profile = open(MyProfile.class);
        // The Login preferences are filled here so the logout can be seen clearing them at the
        // end.
        profile.getSharedPreferences("Login", 0).edit().putString("userid", AppData.sUserId).putString("isactive", "Y").commit();
        waitFor("the profile", () -> text(profile, R.id.txtName).equals("Gail"));
        assertEquals("Ohio State University", text(profile, R.id.txt_Uname));
        assertEquals("Biology", text(profile, R.id.tv_Major));
        assertTrue(text(profile, R.id.tv_Age).matches("\\d+ years"));
        assertEquals("6/10", text(profile, R.id.tv_StdyScale));
        assertEquals("0/10", text(profile, R.id.tvneatness));
        // Waits for the uploaded 5 by 4 photo to reach the main image view, passing 130 by 130 as
        // the expected size.
        waitForPicture((ImageView) profile.findViewById(R.id.iv_profile_main), 130, 130);

        // Logout asks for confirmation. Its positive button leads to login, and afterwards no
        // Login preference is left.
        click(profile, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), waitForNextScreen(profile).getComponent().getClassName());
        assertTrue(profile.getSharedPreferences("Login", 0).getAll().isEmpty());
    }
}
