/*
 * Checks the photo upload screen from start to finish. A signed-in user's pick from the system
 * content chooser is uploaded and the screen finishes. The picture must then appear in the stored
 * profile and in the first slot of the edit screen, with that slot's delete button shown.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class AddPhotoTest extends AppTest {

    @Test
    public void thePickedImageJoinsTheProfile() throws Exception {
        // The user id goes into the shared AppData field before the screen opens, so the upload is
        // made for this user.
        AppData.sUserId = verifiedUser("Kim", newEmail(), "pw");
        File picked = File.createTempFile("photo", ".png");
        // A small 6 by 4 PNG is written to a temp file, and its file Uri is handed back as the
        // chooser's result.
        Files.write(picked.toPath(), png(6, 4));

        TestActivity add = open(TestActivity.class);
        // Opening the screen starts the chooser right away. The shadow records that request so the
        // test can answer it with RESULT_OK and the file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The activity finishing is taken as the sign that the upload has ended.
        waitFor("the upload", add::isFinishing);

        String url = api("get_profile", "user_id", AppData.sUserId).getJSONArray("profile").getJSONObject(0)
                .getJSONArray("images").getJSONObject(0).getString("image_url");
        assertTrue(url.startsWith(System.getProperty("api.host").replace("/api", "/images/")));
        EditProfile edit = open(EditProfile.class);
        // Waits for the first slot's picture, passing 160 by 160 as the expected size, and then
        // expects that slot's delete button to be shown.
        waitForPicture(edit.findViewById(R.id.image1), 160, 160);
        assertTrue(shown(edit, R.id.ivdelete));
    }
}
