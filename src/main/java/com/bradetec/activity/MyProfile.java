/*
 * Shows the signed-in user's own profile, loaded from the server, and handles logout, switching to
 * the edit screen, and opening the user's Twitter, Instagram and Facebook pages. onCreate binds
 * the views and click listeners, then starts two PostDataParser requests for AppData.sUserId: one
 * registers this device's Android ID and Firebase token, and one loads the profile. The profile
 * callback fills the text views and stores the three social link fields, which onClick reads
 * later. Until that response arrives the links hold "", so tapping an icon shows the "not
 * provided" toast. Logout starts only after the dialog's OK, and local login data is cleared only
 * when the server answers success "1".
 */
package com.bradetec.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.fragment.FooterFragment;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.bradetec.util.Util;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by position from the profile's "images" array: index 0 goes to iv_profile_main, 1 to
     * iv_profile_1st and 2 to iv_profile_3rd. Later images are ignored, and a slot with no image
     * keeps whatever the layout gives it.
     */
    CircularImageView iv_profile_1st, iv_profile_main, iv_profile_3rd;
    Button btn_edit, btn_logout;
    TextView txtName, txt_Uname, tv_Age, tv_Gender, txt_State, tv_SocialScale,
            tv_StdyScale, tv_Day, tv_Greek, tv_Grades, txt_hobbies, tv_ethnicity, tvneatness, txt_Sports, txt_Music,
            txt_Information, tv_Major, tv_Uvid;
    private ImageView iv_twtr, iv_instgrm, iv_facebook;
    /**
     * These start empty so onClick treats each link as missing until getProfileInfo overwrites it
     * with the server's value.
     */
    private String instagramlink = "", twiterlink = "",
            facebooklink = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        iv_profile_1st = (CircularImageView) findViewById(R.id.iv_profile_1st);
        iv_profile_main = (CircularImageView) findViewById(R.id.iv_profile_main);
        iv_profile_3rd = (CircularImageView) findViewById(R.id.iv_profile_3rd);
        txtName = (TextView) findViewById(R.id.txtName);
        txt_Uname = (TextView) findViewById(R.id.txt_Uname);
        tv_Age = (TextView) findViewById(R.id.tv_Age);
        tv_Gender = (TextView) findViewById(R.id.tv_Gender);
        txt_State = (TextView) findViewById(R.id.txt_State);
        tv_SocialScale = (TextView) findViewById(R.id.tv_SocialScale);
        tv_StdyScale = (TextView) findViewById(R.id.tv_StdyScale);
        tv_Day = (TextView) findViewById(R.id.tv_Day);
        tv_Greek = (TextView) findViewById(R.id.tv_Greek);
        tv_Grades = (TextView) findViewById(R.id.tv_Grades);
        txt_hobbies = (TextView) findViewById(R.id.txt_hobbies);
        tv_ethnicity = (TextView) findViewById(R.id.tv_ethnicity);
        tvneatness = (TextView) findViewById(R.id.tvneatness);
        txt_Sports = (TextView) findViewById(R.id.txt_Sports);
        txt_Music = (TextView) findViewById(R.id.txt_Music);
        txt_Information = (TextView) findViewById(R.id.txt_Information);
        tv_Major = (TextView) findViewById(R.id.tv_Major);
        iv_twtr = (ImageView) findViewById(R.id.iv_twtr);
        iv_instgrm = (ImageView) findViewById(R.id.iv_instgrm);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        tv_Uvid = (TextView) findViewById(R.id.tv_Uvid);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        btn_logout.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        iv_twtr.setOnClickListener(this);
        iv_instgrm.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);

        // The device is registered again each time this screen is created, and that response is
        // only logged. The profile request is started right after it.
        saveDeviceToken();

        getProfileInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FooterFragment mFragment = (FooterFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fotter);
        // Marks the footer's profile tab as current: its layout gets the selected background, its
        // icon is tinted white, and it is made unclickable. This needs a FooterFragment with id
        // fotter in this layout; without it the cast or the field access fails.
        mFragment.mLnProfile.setBackgroundResource(R.drawable.selectp_rofilelayout);
        int myVectorColor = ContextCompat.getColor(this, R.color.white);
        mFragment.mIvProfile.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        mFragment.mLnProfile.setClickable(false);
    }

    /**
     * Sends user_id, the fixed device_type "android", the Android ID as device_token and the
     * current Firebase token. If getToken() returns null, nothing is sent on this call and nothing
     * retries it.
     */
    private void saveDeviceToken() {
        String mDeviceId;
        mDeviceId = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppData.sUserId);
            params.put("device_type", "android");
            params.put("device_token", mDeviceId);
            params.put("firebase_token", refreshedToken);
            new PostDataParser(this, ConstData.sSaveDeviceToken, params, false, new PostDataParser.OnGetResponseListner() {
                @Override
                public void onGetResponse(JSONObject response) {
                    // A response missing "success" or "status_msg" throws JSONException, which is
                    // printed and otherwise ignored.
                    if (response != null) {
                        try {
                            String mSuccess = response.getString("success");
                            String mStatusMessage = response.getString("status_msg");
                            Log.v("SaveToken", mStatusMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped control by comparing the view reference with each field in turn.
        if (v == btn_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.logout));

            // OK only starts removeDeviceToken. The actual local logout happens in that request's
            // success callback, so a failed or skipped request leaves the user signed in.
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeDeviceToken();
                        }
                    });

            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        } else if (v == btn_edit) {
            // This activity finishes before EditProfile starts, so pressing back in EditProfile
            // does not return to this instance.
            finish();
            Intent intent = new Intent(MyProfile.this, EditProfile.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (v == iv_twtr) {
            String url = twiterlink;
            if (twiterlink.equals("")) {
                Toast.makeText(MyProfile.this, "This user has not provided his twitter profile", Toast.LENGTH_SHORT).show();
            } else {
                if (!twiterlink.contains("http"))
                    url = "https://twitter.com/" + twiterlink;
                if (!URLUtil.isValidUrl(url)) {
                    Toast.makeText(MyProfile.this, "Invalid twitter link", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Any exception while building or starting the intent, for example when no
                        // activity can handle it, is printed and the tap has no visible result.
                        Intent i = Util.getOpenTwitterIntent(getPackageManager(), url);
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (v == iv_instgrm) {
            String url = instagramlink;

            if (instagramlink.equals("")) {
                Toast.makeText(MyProfile.this, "This user has not provided his instagram profile", Toast.LENGTH_SHORT).show();
            } else {
                if (!instagramlink.contains("http"))
                    url = "https://www.instagram.com/" + instagramlink + "/";

                if (!URLUtil.isValidUrl(url)) {
                    Toast.makeText(MyProfile.this, "Invalid instagram link", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent i = Util.newInstagramProfileIntent(getPackageManager(), url);
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (v == iv_facebook) {
            String url = facebooklink;
            if (facebooklink.equals("")) {
                Toast.makeText(MyProfile.this, "This user has not provided his facebook profile", Toast.LENGTH_SHORT).show();
            } else {
                if (!facebooklink.contains("http")) {
                    url = "https://www.facebook.com/" + facebooklink + "/";
                }
                if (!URLUtil.isValidUrl(url)) {
                    Toast.makeText(MyProfile.this, "Invalid facebook link", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Intent i = Util.getOpenFacebookIntent(getPackageManager(), url);
                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    //    device token remove
    private void removeDeviceToken() {
        // Sends the same four parameters as saveDeviceToken, but to the remove URL and with the
        // flag set to true. If getToken() returns null, nothing is sent and the OK tap has no
        // further effect.
        String mDeviceId;
        mDeviceId = Settings.Secure.getString(
                getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppData.sUserId);
            params.put("device_type", "android");
            params.put("device_token", mDeviceId);
            params.put("firebase_token", refreshedToken);
            new PostDataParser(this, ConstData.sRemoveDeviceTokenUrl, params, true, new PostDataParser.OnGetResponseListner() {
                @Override
                public void onGetResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String mSuccess = response.getString("success");
                            String mStautsMessage = response.getString("status_msg");
                            // On "1", compared without case, the "Login" preferences are cleared,
                            // this screen finishes and Login opens with a reverse slide. Any other
                            // value shows the server's status_msg as a toast and keeps the user
                            // here.
                            if (mSuccess.equalsIgnoreCase("1")) {
                                SharedPreferences sp = MyProfile.this.getSharedPreferences("Login", Context.MODE_PRIVATE);
                                sp.edit().clear().apply();
                                MyProfile.this.finish();
                                Intent i = new Intent(MyProfile.this, Login.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            } else {
                                Toast.makeText(MyProfile.this, "" + mStautsMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }

    private void getProfileInfo() {

        // Posts only user_id. The callback acts only when "success" is exactly "1"; unlike the
        // logout check, this comparison is case-sensitive.
        String url = ConstData.ViewProfileUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);

        new PostDataParser(MyProfile.this, url, params, true, new PostDataParser.OnGetResponseListner() {
            public String success;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        success = response.getString("success");

                        if (success.equals("1")) {
                            JSONArray jarrprofile = response.getJSONArray("profile");
                            if (jarrprofile.length() > 0) {
                                // Each entry in "profile" writes to the same views and link
                                // fields. If the server sends several entries, the last one that
                                // parses completely decides what is shown.
                                for (int i = 0; i < jarrprofile.length(); i++) {
                                    JSONObject jobjdata = jarrprofile.getJSONObject(i);


                                    // "images" must be present. If getJSONArray throws here, the
                                    // catch below ends parsing, so this entry's text and every
                                    // later entry are left unset.
                                    JSONArray imagearr = jobjdata.getJSONArray("images");

                                    if (imagearr.length() > 0) {
                                        for (int j = 0; j < imagearr.length(); j++) {

                                            JSONObject imageobj = imagearr.getJSONObject(j);

                                            if (j == 0) {
                                                // Only the main picture is resized, to 130x130,
                                                // before it goes into its view.
                                                Picasso.with(MyProfile.this).load(imageobj.getString("image_url")).resize(130, 130).into(iv_profile_main);
                                            }
                                            if (j == 1) {
                                                Picasso.with(MyProfile.this).load(imageobj.getString("image_url")).into(iv_profile_1st);
                                            }
                                            if (j == 2) {
                                                Picasso.with(MyProfile.this).load(imageobj.getString("image_url")).into(iv_profile_3rd);
                                            }


                                        }
                                    }

                                    txtName.setText(jobjdata.getString("name"));

                                    // The server's age gets " years" appended, so "21" is shown as
                                    // "21 years".
                                    tv_Age.setText(jobjdata.getString("age") + " years");

                                    tv_Gender.setText(jobjdata.getString("gender"));

                                    txt_State.setText(jobjdata.getString("state"));

                                    tv_Major.setText(jobjdata.getString("major"));

                                    tv_Grades.setText(jobjdata.getString("grade"));

                                    tv_Day.setText(jobjdata.getString("night_or_day"));

                                    txt_hobbies.setText(jobjdata.getString("hobbies"));

                                    tv_ethnicity.setText(jobjdata.getString("ethnicity"));

                                    txt_Sports.setText(jobjdata.getString("sports"));

                                    txt_Music.setText(jobjdata.getString("music"));

                                    String studying = jobjdata.getString("studying");
                                    // An empty or null scale value is shown as "0/10". Any other
                                    // value gets "/10" appended, so "7" becomes "7/10". The same
                                    // rule applies to the three scales below.
                                    if (!studying.equalsIgnoreCase("") && !studying.equalsIgnoreCase("null")) {
                                        studying = jobjdata.getString("studying") + "/10";
                                    } else {
                                        studying = "0/10";
                                    }

                                    String social_life_scale = jobjdata.getString("social_life_scale");
                                    if (!social_life_scale.equalsIgnoreCase("") && !social_life_scale.equalsIgnoreCase("null")) {
                                        social_life_scale = jobjdata.getString("social_life_scale") + "/10";
                                    } else {
                                        social_life_scale = "0/10";
                                    }

                                    String greek_life_interest = jobjdata.getString("greek_life_interest");
                                    if (!greek_life_interest.equalsIgnoreCase("") && !greek_life_interest.equalsIgnoreCase("null")) {
                                        greek_life_interest = jobjdata.getString("greek_life_interest") + "/10";
                                    } else {
                                        greek_life_interest = "0/10";
                                    }
                                    String neatness = jobjdata.getString("neatness");
                                    if (!neatness.equalsIgnoreCase("") && !neatness.equalsIgnoreCase("null")) {
                                        neatness = jobjdata.getString("neatness") + "/10";
                                    } else {
                                        neatness = "0/10";
                                    }

                                    tv_StdyScale.setText(studying);

                                    tv_SocialScale.setText(social_life_scale);

                                    tv_Greek.setText(greek_life_interest);

                                    tvneatness.setText(neatness);

                                    txt_Information.setText(jobjdata.getString("extra_information"));

                                    txt_Uname.setText(jobjdata.getString("university_name"));
                                    // These three links are what onClick later turns into profile
                                    // URLs. A JSON null here arrives as a string, not as "".
                                    instagramlink = jobjdata.getString("instagram_link");

                                    facebooklink = jobjdata.getString("facebook_link");
                                    twiterlink = jobjdata.getString("twitter_link");

                                    tv_Uvid.setText(jobjdata.getString("university_id"));

                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key stops parsing at that field. Views set before it keep
                        // their new values, and the rest keep their old ones.
                        e.printStackTrace();
                    }
                }

            }
        });


    }
}
