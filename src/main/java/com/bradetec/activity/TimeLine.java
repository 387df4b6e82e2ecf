/*
 * Lists the users that the timeline endpoint returns for the signed-in user, and opens
 * TimelineDetails for the one tapped. getMatches posts AppData.sUserId, and its callback rebuilds
 * mMatches. The click handler indexes the same mMatches list by position, so the rows on screen
 * and the lookup always agree. The chosen user is handed on through AppData's static fields, not
 * through the intent. onResume marks the footer's Timeline tab as current and disables it.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.fragment.FooterFragment;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users the signed-in user may still like or dislike. A tap opens their details.
 */
public class TimeLine extends AppCompatActivity {

    private ListView mLvTimeline;
    private TextView mTvAlert;
    /**
     * Each row has the keys user_id, name (as "name, age"), university_name and image; the adapter
     * shows the last three, and the click handler reads user_id.
     */
    private final ArrayList<HashMap<String, String>> mMatches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);
        mLvTimeline = (ListView) findViewById(R.id.lv_timeline);
        mTvAlert = (TextView) findViewById(R.id.tv_alert);
        mLvTimeline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header's report and block act on this user; blocked users are never listed
                AppData.sMatchUserId = AppData.sReportToUserid = AppData.sBlockToUserId = mMatches.get(position).get("user_id");
                // Clears any block id set earlier, so that value does not carry over into
                // TimelineDetails.
                AppData.sBlockId = "";
                // Finishing before starting the details screen means Back from there does not
                // return to this list; the footer tabs switch screens the same way.
                finish();
                startActivity(new Intent(TimeLine.this, TimelineDetails.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        getMatches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes the footer fragment is declared in this layout under R.id.fotter and has already
        // created its views; otherwise the field reads below would throw.
        FooterFragment mFragment = (FooterFragment) getSupportFragmentManager().findFragmentById(R.id.fotter);
        mFragment.mLnTimeLine.setBackgroundResource(R.drawable.selectp_rofilelayout);
        int myVectorColor = ContextCompat.getColor(this, R.color.white);
        // SRC_IN paints the icon's opaque shape white and keeps its transparency, so only the
        // glyph changes colour.
        mFragment.mIvTimeline.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        // Tapping the current tab then does nothing, instead of finishing and restarting this
        // screen.
        mFragment.mLnTimeLine.setClickable(false);
    }

    private void getMatches() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);
        new PostDataParser(this, ConstData.sTimeline, params, true, new PostDataParser.OnGetResponseListner() {
            @Override
            public void onGetResponse(JSONObject response) {
                // When the request or its parsing failed, the list and the alert stay exactly as
                // they were.
                if (response == null) {
                    return;
                }
                try {
                    mMatches.clear();
                    // Any success value other than "1" counts as an empty result; for example, "0"
                    // gives an empty array, and the alert is shown.
                    JSONArray matches = response.optString("success").equals("1") ? response.getJSONArray("match_list") : new JSONArray();
                    for (int i = 0; i < matches.length(); i++) {
                        JSONObject match = matches.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("user_id", match.getString("user_id"));
                        // For example, the name "Ana" with the age "20" becomes "Ana, 20".
                        row.put("name", match.getString("name") + ", " + match.getString("age"));
                        row.put("university_name", match.getString("university_name"));
                        row.put("image", match.getString("image"));
                        mMatches.add(row);
                    }
                } catch (JSONException e) {
                    // A missing key ends the loop early; the rows parsed before it are kept and
                    // shown.
                    e.printStackTrace();
                }
                // The alert appears only when no row was added, whether because of an empty result
                // or an early parse failure.
                mTvAlert.setVisibility(mMatches.isEmpty() ? View.VISIBLE : View.GONE);
                // Each reply builds a new adapter over mMatches, rather than notifying the old
                // one.
                mLvTimeline.setAdapter(new SimpleAdapter(TimeLine.this, mMatches, R.layout.timeline_row,
                        new String[]{"name", "university_name", "image"},
                        new int[]{R.id.tv_timeline_name, R.id.tv_timeline_univ, R.id.iv_timeline_image}) {
                    @Override
                    public void setViewImage(ImageView v, String url) {
                        // An empty URL goes straight to the default picture, so Picasso is never
                        // asked to load an empty path.
                        if (url.equals("")) {
                            v.setImageResource(R.drawable.businessman);
                        } else {
                            // The same drawable serves as the placeholder while loading and as the
                            // fallback when the load fails.
                            Picasso.with(TimeLine.this).load(url).placeholder(R.drawable.businessman).error(R.drawable.businessman).into(v);
                        }
                    }
                });
            }
        });
    }
}
