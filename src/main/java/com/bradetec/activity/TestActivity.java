/*
 * Lets the user pick an image and uploads it as the signed-in user's profile photo, then closes.
 * onCreate opens a content picker only when the activity is first created. onActivityResult reads
 * the chosen content into memory, Base64-encodes it and posts it with AppData.sUserId through
 * PostDataParser. The screen finishes after a cancelled pick, after an I/O error, or when the
 * server's reply arrives, even if that reply is null.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Toast;

import com.bradetec.app.AppData;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adds a photo to the profile: the user picks an image, which is posted Base64-encoded as the
 * signed-in user's new photo, and the screen closes.
 */
public class TestActivity extends AppCompatActivity {

    private static final int SELECT_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still receives the pending result, so opening the picker again here
        // would stack a second picker over the first.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SELECT_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled pick or a result without a content URI ends the
        // screen without uploading anything.
        if (requestCode != SELECT_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            // Copies the stream in 8 KB chunks until read signals the end of the stream.
            while ((length = in.read(buffer)) > 0) {
                image.write(buffer, 0, length);
            }
            in.close();
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppData.sUserId);
            // NO_WRAP keeps the encoded image on one line; DEFAULT would insert a newline every 76
            // characters.
            params.put("image", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
            new PostDataParser(this, ConstData.sAddProfileImage, params, true, new PostDataParser.OnGetResponseListner() {
                @Override
                public void onGetResponse(JSONObject response) {
                    // PostDataParser passes null when the request or the JSON parsing failed; in
                    // that case no toast is shown, but the screen still closes.
                    if (response != null) {
                        Toast.makeText(TestActivity.this, response.optString("status_msg"), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        } catch (IOException e) {
            Toast.makeText(this, "The image could not be read.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
