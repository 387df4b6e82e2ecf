/*
 * Lists the user's conversations and refreshes them from the server. onCreate may take the user id
 * from the "message" preferences, clears them, and loads the list. While the screen is resumed a
 * Handler reloads it, and onResume also marks the chat tab in the footer fragment as the current
 * one. Each successful reply clears the adapter and rebuilds it from the server's list.
 */
package com.bradetec.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.adapter.ChatListAdapter;
import com.bradetec.app.AppData;
import com.bradetec.fragment.FooterFragment;
import com.bradetec.model.ChatListSetGet;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatList extends AppCompatActivity {
    RecyclerView rv_ChatUserlist;
    TextView mTvNoDataFound;
    private ArrayList<ChatListSetGet> arrChatlist = null;

    ChatListAdapter mAdapter = new ChatListAdapter(this);

    /**
     * Null means refreshing is stopped; onResume creates it and onPause removes the pending task
     * and nulls it.
     */
    Handler mHandler = null;
    // Refreshes the chat list every 30 seconds
    Runnable mRunnable = new Runnable() {
        // The first refresh runs one second after onResume. No request is made while the user id
        // is empty, but the task still re-posts itself.
        @Override
        public void run() {
            if (!AppData.sUserId.equalsIgnoreCase("")) {
                getChatUserList(false);
            }
            mHandler.postDelayed(mRunnable, 30000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatlist);
        rv_ChatUserlist = (RecyclerView) findViewById(R.id.rv_ChatUserlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_ChatUserlist.setLayoutManager(layoutManager);
        rv_ChatUserlist.setAdapter(mAdapter);
        mTvNoDataFound = (TextView) findViewById(R.id.tvnodatafound);
        // A non-empty user id in the "message" preferences replaces AppData.sUserId. The file is
        // then cleared with a synchronous commit, so the id is applied only once.
        SharedPreferences sp = getApplicationContext()
                .getSharedPreferences("message", MODE_PRIVATE);
        if (!sp.getString("userid", "").equalsIgnoreCase("")) {
            AppData.sUserId = sp.getString("userid", "");
        }
        sp.edit().clear().commit();

        // The catch only covers exceptions thrown while the request is started; JSON errors in the
        // reply are caught inside the callback.
        try {
            // The first load passes true for this flag, while the timed refreshes pass false.
            getChatUserList(true);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "data not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
        }

        // The footer is looked up by id; its chat tab gets the selected background and a white
        // icon tint and is made non-clickable, so tapping the tab of the current screen is not
        // handled.
        FooterFragment mFragment = (FooterFragment)
                getSupportFragmentManager()
                        .findFragmentById(R.id.fotter);
        mFragment.mLnChat.setBackgroundResource(R.drawable.selectp_rofilelayout);

        int myVectorColor = ContextCompat.getColor(this, R.color.white);
        mFragment.mIvChat.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);

        mFragment.mLnChat.setClickable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Taking the pending run off before nulling keeps the task from running against a null
            // handler after the screen pauses.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    /**
     * Posts only the user id and replaces the whole list on each successful reply, so rows reflect
     * the latest server state rather than accumulating.
     */
    private void getChatUserList(boolean flag) {
        String url = ConstData.sChatUserList;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);

        new PostDataParser(this, url, params, flag, new PostDataParser.OnGetResponseListner() {
            public String success, status_msg;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        success = response.getString("success");
                        status_msg = response.getString("status_msg");
                        if (success.equals("1")) {
                            JSONArray jarrchatlist = response.getJSONArray("chat_list");
                            arrChatlist = new ArrayList<>();
                            // Clearing first keeps refreshes from duplicating rows. If a
                            // JSONException stops the loop partway, the adapter keeps only the
                            // rows added before it.
                            mAdapter.clearAllData();

                            for (int i = 0; i < jarrchatlist.length(); i++) {
                                JSONObject jobj = jarrchatlist.getJSONObject(i);

                                ChatListSetGet chatlistobjSetGet = new ChatListSetGet();
                                chatlistobjSetGet.setChat_id(jobj.getString("id"));
                                chatlistobjSetGet.setConversation_id(jobj.getString("conversation_id"));
                                chatlistobjSetGet.setSender_id(jobj.getString("sender_id"));
                                chatlistobjSetGet.setReceiver_id(jobj.getString("receiver_id"));
                                chatlistobjSetGet.setUser_to(jobj.getString("user_to"));
                                chatlistobjSetGet.setMessage(jobj.getString("message"));
                                chatlistobjSetGet.setMessage_time(jobj.getString("message_time"));
                                chatlistobjSetGet.setSender_seen(jobj.getString("sender_seen"));
                                chatlistobjSetGet.setReceiver_seen(jobj.getString("receiver_seen"));
                                chatlistobjSetGet.setSender_delete(jobj.getString("sender_delete"));
                                chatlistobjSetGet.setReceiver_delete(jobj.getString("receiver_delete"));
                                chatlistobjSetGet.setCustomer_name(jobj.getString("customer_name"));
                                chatlistobjSetGet.setProfile_image(jobj.getString("profile_image"));
                                chatlistobjSetGet.setLast_message(jobj.getString("last_message"));
                                chatlistobjSetGet.setLast_message_time(jobj.getString("last_message_time"));
                                mAdapter.addRow(chatlistobjSetGet);
                            }

                            // Success "1" shows the list even when the array is empty, leaving it
                            // blank; the no-data text appears only when success is not "1".
                            mTvNoDataFound.setVisibility(View.GONE);
                            rv_ChatUserlist.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoDataFound.setVisibility(View.VISIBLE);
                            rv_ChatUserlist.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
