/*
 * Shows one conversation with the customer held in AppData and lets the user send messages to it.
 * onCreate fills the header from AppData's customer name and image, sets up a bottom-anchored
 * RecyclerView and fetches the conversation once. While the screen is resumed, a Handler runs a
 * task that fetches it again every second; onPause and account deactivation stop it. Sending posts
 * the URL-encoded text, with the device location when one was read, stores the conversation id the
 * server returns in AppData, then fetches again. Each fetch appends only the server entries past
 * the adapter's current row count.
 */
package com.bradetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.bradetec.R;
import com.bradetec.adapter.ConversationDetailsAdapter;
import com.bradetec.app.AppData;
import com.bradetec.other.GPSTracker;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.bradetec.util.Util;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {
    EditText mEtMessage;
    FrameLayout mFlSendMsg;
    private RecyclerView mRcvChat;
    private LinearLayoutManager layoutManager;
    private TextView mTvname, mTvUserName;
    LinearLayout lnback;
    private CircularImageView mIvProfile;

    /**
     * The adapter's row count is the cursor for incremental loading: getConversationDetails treats
     * it as the number of server messages already shown.
     */
    ConversationDetailsAdapter mAdapter = new ConversationDetailsAdapter(this);

    /**
     * Null means polling is stopped; onResume creates it, and onPause and the deactivation dialog
     * null it again.
     */
    Handler mHandler = null;
    // Polls the conversation for new messages every second
    Runnable mRunnable = new Runnable() {
        // A conversation id that is empty or the literal text "null" has nothing to fetch yet, so
        // the fetch is skipped. The task re-posts itself either way, so polling runs until
        // removeCallbacks takes the pending run off the handler.
        @Override
        public void run() {
            if (!AppData.sConversationID.equalsIgnoreCase("") && !AppData.sConversationID.equalsIgnoreCase("null")) {
                getConversationDetails();
            }
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * 0.0 doubles as "no location"; sendMessage sends empty strings for a coordinate that is still
     * zero.
     */
    private double my_longitude = 0.0;
    private double my_latitude = 0.0;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int LOCATION_CODE = 1;
    private GPSTracker gps = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        mTvname = (TextView) findViewById(R.id.tvname);
        mTvUserName = (TextView) findViewById(R.id.tvUserName);
        mFlSendMsg = (FrameLayout) findViewById(R.id.fl_sendmsg);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mRcvChat = (RecyclerView) findViewById(R.id.rcv_Chatlist);
        lnback = (LinearLayout) findViewById(R.id.lnback);

        mIvProfile = (CircularImageView) findViewById(R.id.iv_profile_main);

        // The location is read once, here or after the permission is granted, and not refreshed
        // while the screen stays open.
        checkLocationPermission();

        // Without an image URL the first letter of the name stands in for the picture, e.g. "Abc"
        // shows "A". The length check keeps substring from throwing on an empty name, which leaves
        // the letter view blank.
        if (AppData.sCustomerImage.equalsIgnoreCase("")) {
            mTvUserName.setVisibility(View.VISIBLE);
            mIvProfile.setVisibility(View.GONE);
            if (AppData.sCustomerName.length() > 0) {
                mTvUserName.setText(AppData.sCustomerName.substring(0, 1));
            }
        } else {
            mTvUserName.setVisibility(View.GONE);
            mIvProfile.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously and shows the same drawable while loading and
            // if the load fails.
            Picasso.with(this).load(AppData.sCustomerImage)
                    .placeholder(R.drawable.businessman)
                    .error(R.drawable.businessman)
                    .into(mIvProfile);
        }

        mTvname.setText(AppData.sCustomerName);

        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, which is where the
        // fetches append rows.
        layoutManager.setStackFromEnd(true);
        mRcvChat.setLayoutManager(layoutManager);
        mRcvChat.setAdapter(mAdapter);

        lnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.closeKeyBoard(Chat.this);
                // The screen is finished and the list or notification screen that opened it is
                // started again, chosen by AppData.sLocation.
                finish();
                Intent intent = null;
                if (AppData.sLocation.equalsIgnoreCase("ChatList")) {
                    intent = new Intent(Chat.this, ChatList.class);
                } else if (AppData.sLocation.equalsIgnoreCase("Notification")) {
                    intent = new Intent(Chat.this, NotificationDetails.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        mFlSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = mEtMessage.getText().toString().trim();
                if (message.equalsIgnoreCase("")) {
                    Toast.makeText(Chat.this, "Please type any message.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The text is URL-encoded before it goes into the request parameters; if
                        // UTF-8 encoding throws, the unencoded text is sent.
                        message = URLEncoder.encode(message, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    sendMessage(message);
                }
            }
        });

        // Fetches immediately so messages appear without waiting for the first poll a second after
        // onResume.
        getConversationDetails();
    }

    /**
     * Each coordinate is sent only when it is non-zero, e.g. 12.5 becomes "12.5" and 0.0 becomes
     * "". The input is cleared before the response arrives, so the typed text is not kept if the
     * send fails.
     */
    private void sendMessage(String message) {
        String lat = "", lng = "";
        if (my_latitude == 0) lat = "";
        else lat = my_latitude + "";

        if (my_longitude == 0) lng = "";
        else lng = my_longitude + "";

        mEtMessage.setText("");
        String url = ConstData.sSendMessage;
        HashMap<String, String> params = new HashMap<>();
        params.put("conversation_id", AppData.sConversationID);
        params.put("sender_id", AppData.sUserId);
        params.put("receiver_id", AppData.sReceiverId);
        params.put("message", message);
        params.put("device_type", "android");
        params.put("lat", lat);
        params.put("lng", lng);

        new PostDataParser(this, url, params, false, new PostDataParser.OnGetResponseListner() {
            public String mStatus, mSuccess;

            @Override
            public void onGetResponse(JSONObject response) {

                if (response != null) {
                    try {
                        mStatus = response.getString("status_msg");
                        mSuccess = response.getString("success");

                        if (mSuccess.equalsIgnoreCase("1")) {
                            // The server returns the conversation id, which a first message in a
                            // new conversation needs before polling can fetch anything.
                            AppData.sConversationID = response.getString("conversation_id");
                            // A fresh stack-from-end layout manager re-anchors the list to the
                            // bottom, so the message just sent comes into view once the fetch
                            // appends it.
                            layoutManager = new LinearLayoutManager(Chat.this);
                            layoutManager.setStackFromEnd(true);
                            mRcvChat.setLayoutManager(layoutManager);
                            if (!AppData.sConversationID.equalsIgnoreCase("") && !AppData.sConversationID.equalsIgnoreCase("null")) {
                                getConversationDetails();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the conversation and user ids; the callback reads the reply, and a missing key throws
     * JSONException, which skips everything after it.
     */
    private void getConversationDetails() {
        String url = ConstData.sChatDetails;
        HashMap<String, String> params = new HashMap<>();
        params.put("conversation_id", AppData.sConversationID);
        params.put("user_id", AppData.sUserId);

        new PostDataParser(this, url, params, false, new PostDataParser.OnGetResponseListner() {
            public String mStatus, mSuccess, mActiveStatus;

            @Override
            public void onGetResponse(JSONObject response) {

                if (response != null) {
                    try {
                        mStatus = response.getString("status_msg");
                        mSuccess = response.getString("success");
                        mActiveStatus = response.getString("active_status");

                        // "N" marks a deactivated account: the dialog can only be closed with OK,
                        // which clears the "Login" preferences and opens Login. Polling is stopped
                        // so the dialog is not stacked again on each second's fetch.
                        if (mActiveStatus.equalsIgnoreCase("N")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Chat.this);
                            builder.setCancelable(false);
                            builder.setTitle("Sorry!");
                            builder.setMessage("Your account is deactivated");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
                                    sp.edit().clear().apply();
                                    finish();
                                    startActivity(new Intent(Chat.this, Login.class));
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            });
                            builder.show();

                            if (mHandler != null) {
                                mHandler.removeCallbacks(mRunnable);
                                mHandler = null;
                            }
                        }

                        if (mSuccess.equalsIgnoreCase("1")) {
                            JSONArray mChatList = response.getJSONArray("chat_list");
                            // Only entries past the shown count are added: with 5 rows shown and 8
                            // returned, entries 5, 6 and 7 are appended. If the server returns the
                            // same number or fewer, nothing changes.
                            int mPrevLength = mAdapter.getItemCount();

                            if (mChatList.length() > mPrevLength) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) mRcvChat.getLayoutManager();
                                // The list is re-anchored to the bottom only when the last shown
                                // message was fully visible. With 5 rows and position 4 visible it
                                // re-anchors; if the user scrolled up it stays put. With no rows
                                // both sides are -1, so the first load re-anchors too.
                                int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                                if (pos == mPrevLength - 1) {
                                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(Chat.this);
                                    layoutManager1.setStackFromEnd(true);
                                    mRcvChat.setLayoutManager(layoutManager1);
                                }

                                for (int i = mPrevLength; i < mChatList.length(); i++) {
                                    JSONObject mChatListObject = mChatList.getJSONObject(i);

                                    // Each message becomes a string map, with the server's "id"
                                    // stored under "message_id".
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("message", mChatListObject.getString("message"));
                                    hashMap.put("message_id", mChatListObject.getString("id"));
                                    hashMap.put("sender_id", mChatListObject.getString("sender_id"));
                                    hashMap.put("receiver_id", mChatListObject.getString("receiver_id"));

                                    mAdapter.addRow(hashMap);
                                }
                            }

                        } else {
                            // A reply whose success is not "1" shows its status message as a
                            // toast, which can repeat on each one-second poll.
                            Toast.makeText(Chat.this, "" + mStatus, Toast.LENGTH_SHORT).show();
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
        // Behaves like the header back button without closing the keyboard; super is not called,
        // so finish() ends the screen.
        finish();
        Intent intent = null;
        if (AppData.sLocation.equalsIgnoreCase("ChatList")) {
            intent = new Intent(Chat.this, ChatList.class);
        } else if (AppData.sLocation.equalsIgnoreCase("Notification")) {
            intent = new Intent(Chat.this, NotificationDetails.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps repeated onResume calls from posting a second copy of the task; the
        // first poll runs one second after resuming.
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Removing the pending run before nulling the handler keeps the task from running and
            // calling postDelayed on a null handler.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * From API 23 the permission must be granted at runtime and is requested when missing; on
     * older versions it is granted at install, so the location is read directly.
     */
    private void checkLocationPermission() {
        int mLocationPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_CODE);
            } else {
                my_location();
            }
        } else {
            my_location();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, which comes back when the request is interrupted, is ignored.
        if (requestCode == LOCATION_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                my_location();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // A denial asks for the permission again while the system still offers to ask;
                // after "don't ask again" the chat goes on without a location.
                checkLocationPermission();
            }
        }
    }

    /**
     * Reads the tracker once; if it cannot get a location the coordinates stay 0.0, which
     * sendMessage sends as empty values.
     */
    public void my_location() {
        gps = new GPSTracker(Chat.this);
        if (gps.canGetLocation) {
            my_longitude = gps.getLongitude();
            my_latitude = gps.getLatitude();
        }
    }
}
