/*
 * Shows the current user's notifications from the server in a RecyclerView, with a Google Mobile
 * Ads banner on the same screen. onCreate initialises the ads SDK, loads a banner, and sets up the
 * list. It then takes a user id from the "notification" preferences if one is stored, clears those
 * preferences, and requests the list. The response callback builds NotificationSetGet items and
 * hands them to RecyclerAdapter, or shows the alert text when success is not "1". onPause and
 * onResume forward to the AdView, and onResume also highlights the notification tab of the footer
 * fragment.
 */
package com.bradetec.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bradetec.R;
import com.bradetec.adapter.RecyclerAdapter;
import com.bradetec.app.AppData;
import com.bradetec.fragment.NotificationFragment;
import com.bradetec.model.NotificationSetGet;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView rcvnotification;
    /**
     * Rebuilt from scratch on each successful response, and null before the first one.
     */
    ArrayList<NotificationSetGet> arrNotificationlist;
    private AdView mAdView;
    private TextView mTvAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        try {
            // An initialisation failure is printed and ignored, so the banner request and the list
            // still go ahead.
            MobileAds.initialize(this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        rcvnotification = (RecyclerView) findViewById(R.id.rv_List);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcvnotification.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        rcvnotification.setHasFixedSize(true);
        mTvAlert = (TextView) findViewById(R.id.tv_alert);
        try {
            SharedPreferences sp = getApplicationContext().getSharedPreferences(
                    "notification", Context.MODE_PRIVATE);

            // A non-empty stored "userid" replaces AppData.sUserId. An empty or missing value
            // leaves the existing id in place.
            if (!sp.getString("userid", "").equalsIgnoreCase("")) {
                AppData.sUserId = sp.getString("userid", "");
            }

            // commit() writes synchronously, so the stored id is used only once. A later visit
            // without a new value uses whatever AppData.sUserId already holds.
            sp.edit().clear().commit();
            getNotificationList();
        } catch (Exception e) {
            // Any exception in this block, including one thrown while starting the request, shows
            // a "data not found" toast instead.
            Toast.makeText(getBaseContext(), "data not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Same tab highlighting as the profile screen, but it needs a NotificationFragment with id
        // notification in this layout.
        NotificationFragment mFragment = (NotificationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.notification);
        mFragment.mLnNotification.setBackgroundResource(R.drawable.selectp_rofilelayout);
        int myVectorColor = ContextCompat.getColor(this, R.color.white);
        mFragment.mIvnotification.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        mFragment.mLnNotification.setClickable(false);
    }


    /**
     * Posts only user_id, and parses only when "success" is exactly "1".
     */
    private void getNotificationList() {
        String url = ConstData.sNotificationlist;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);

        new PostDataParser(NotificationActivity.this, url, params, true, new PostDataParser.OnGetResponseListner() {

            public String success, status;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Log.i("responsedata", String.valueOf(response));
                        success = response.getString("success");
                        status = response.getString("status_msg");
                        if (success.equals("1")) {
                            JSONArray jarr = response.getJSONArray("notifications");
                            arrNotificationlist = new ArrayList<>();
                            // Each entry must have all seven keys. One missing key throws before
                            // the visibility lines below, so neither the list nor the alert
                            // changes.
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);

                                NotificationSetGet objSetGet = new NotificationSetGet();
                                objSetGet.setNotification_id(jobj.getString("id"));
                                objSetGet.setName(jobj.getString("name"));
                                objSetGet.setMessage(jobj.getString("message"));
                                objSetGet.setSeen(jobj.getString("seen"));
                                objSetGet.setDate(jobj.getString("datetime"));
                                objSetGet.setBlockid(jobj.getString("block_id"));
                                objSetGet.setImage(jobj.getString("image"));

                                arrNotificationlist.add(objSetGet);
                            }

                            // An empty "notifications" array still takes this branch, so the user
                            // sees an empty list instead of the alert text.
                            rcvnotification.setVisibility(View.VISIBLE);
                            mTvAlert.setVisibility(View.GONE);
                            rcvnotification.setAdapter(new RecyclerAdapter(arrNotificationlist, NotificationActivity.this));

                        } else {
                            // Any success value other than "1" hides the list and shows the alert
                            // text.
                            rcvnotification.setVisibility(View.GONE);
                            mTvAlert.setVisibility(View.VISIBLE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }
}
