/*
 * Shows the profile of the user whose id is in AppData.sMatchUserId and lets the viewer like or
 * dislike that user. onCreate binds the views and click handlers, then calls getTimelineDetails,
 * which posts the id through PostDataParser and fills the text views, the three social link fields
 * and either a single photo or an auto-sliding image pager. The link fields start empty and only
 * the response fills them, so tapping a social icon before it arrives shows the "not provided"
 * toast. Like and dislike go through set_Like_Unlike, and the slideshow timer started in setImage
 * is cancelled in onDestroy.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradetec.R;
import com.bradetec.adapter.SlidingImage_Adapter;
import com.bradetec.app.AppController;
import com.bradetec.app.AppData;
import com.bradetec.fragment.FooterFragment;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.bradetec.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineDetails extends AppCompatActivity {
    ImageView im_tdetails ,ivlike;
    ImageView ivunlike;
    TextView txt_tdname, txt_tdAge, txt_tdGender, txt_tdState, txt_tdGreek, txt_tdSocial, txt_tdStudy, txt_tdMajor, txt_tdGrade, txt_tdInformation, txt_tdSports, txt_tdMusic;
    TextView tv_Day;
    TextView txt_hobbies;
    TextView txt_tduniv;
    private ViewPager mVpImage;
    private TextView tv_ethnicity;
    private TextView tvneatness;
    private ImageView ivtwiter;
    /**
     * Handle that the Twitter click handler appends to the profile base URL; the empty string
     * means no profile, and the field is overwritten from the profile response.
     */
    private String twiterlink = "";
    private ImageView ivinstagram;
    private String instagramlink = "";
    /**
     * Stays null unless the response carries a non-empty image_list.
     */
    private ArrayList<String> imageList = null;
    // Auto slide Image
    private int NUM_PAGES = 0;
    /**
     * Index of the page the next timer tick will show; it runs from 0 up to NUM_PAGES and is
     * wrapped back to 0 when it reaches NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Created only in setImage, so it stays null when the profile has no image list.
     */
    private Timer swipeTimer;
    private ImageView ivfacebook;
    /**
     * Unlike the other two links, this may hold either a full URL or a bare handle; the click
     * handler checks for "http" to tell them apart.
     */
    private String facebooklink = "";

    @Override
    public void onBackPressed() {
        // Finishing first takes this screen off the back stack, so the user does not return to it
        // from TimeLine; the animations slide the new screen in from the left.
        finish();
        startActivity(new Intent(this, TimeLine.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The slideshow ends with the screen.
     */
    @Override
    protected void onDestroy() {
        // The null check covers profiles that showed a single photo and so never started a timer.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_details);
        im_tdetails = (ImageView) findViewById(R.id.im_tdetails);
        ivlike = (ImageView) findViewById(R.id.ivlike);
        tv_Day = (TextView) findViewById(R.id.tv_Day);
        ivunlike = (ImageView) findViewById(R.id.ivunlike);

        txt_tdname = (TextView) findViewById(R.id.txt_tdname);
        txt_tduniv = (TextView) findViewById(R.id.txt_tduniv);
        txt_tdAge = (TextView) findViewById(R.id.txt_tdAge);
        txt_tdGender = (TextView) findViewById(R.id.txt_tdGender);
        txt_tdState = (TextView) findViewById(R.id.txt_tdState);
        txt_tdGreek = (TextView) findViewById(R.id.txt_tdGreek);
        txt_tdSocial = (TextView) findViewById(R.id.txt_tdSocial);
        txt_tdStudy = (TextView) findViewById(R.id.txt_tdStudy);
        txt_tdMajor = (TextView) findViewById(R.id.txt_tdMajor);
        txt_tdGrade = (TextView) findViewById(R.id.txt_tdGrade);
        txt_hobbies=(TextView)findViewById(R.id.txt_hobbies);
        tv_ethnicity = (TextView) findViewById(R.id.tv_ethnicity);
        tvneatness = (TextView) findViewById(R.id.tvneatness);
        txt_tdSports = (TextView) findViewById(R.id.txt_tdSports);
        txt_tdMusic = (TextView) findViewById(R.id.txt_tdMusic);
        txt_tdInformation = (TextView) findViewById(R.id.txt_tdInformation);
        ivtwiter = (ImageView) findViewById(R.id.ivtwiter);
        ivinstagram = (ImageView) findViewById(R.id.ivinstagram);
        ivfacebook = (ImageView) findViewById(R.id.ivfacebook);
        mVpImage = (ViewPager) findViewById(R.id.vp_image);

        ivtwiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check relies on the field's initial value, which the response
                // replaces.
                if (twiterlink.equals("")) {
                    Toast.makeText(TimelineDetails.this, "This user has not provided his twitter profile", Toast.LENGTH_SHORT).show();
                } else {
                    String url = "https://twitter.com/" + twiterlink;
                    if (!URLUtil.isValidUrl(url)) {
                        Toast.makeText(TimelineDetails.this, "Invalid twitter link", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent i = Util.getOpenTwitterIntent(getPackageManager(), url);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });


        ivinstagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (instagramlink.equals("")) {
                    Toast.makeText(TimelineDetails.this, "This user has not provided his instagram profile", Toast.LENGTH_SHORT).show();
                } else {
                    String url = "https://www.instagram.com/" + instagramlink + "/";
                    if (!URLUtil.isValidUrl(url)) {
                        Toast.makeText(TimelineDetails.this, "Invalid instagram link", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent i = Util.newInstagramProfileIntent(getPackageManager(), url);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        ivfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = facebooklink;
                if (facebooklink.equals("")) {
                    Toast.makeText(TimelineDetails.this, "This user has not provided his facebook profile", Toast.LENGTH_SHORT).show();
                } else {
                    if (!facebooklink.contains("http")) {
                        url = "https://www.facebook.com/" + facebooklink + "/";
                    }

                    if (!URLUtil.isValidUrl(url)) {
                        Toast.makeText(TimelineDetails.this, "Invalid facebook link", Toast.LENGTH_SHORT).show();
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
        });
        ivlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check runs before any request; without a connection only a
                // toast is shown and nothing is sent.
                if (Util.isConnected(TimelineDetails.this)) {
                    // Parameters go in the query string, unencoded, with reaction L for like;
                    // set_Like_Unlike posts it with no body.
                    String url = ConstData.sUserreaction + "user_id=" + AppData.sUserId + "&user_id_for=" + AppData.sMatchUserId + "&reaction=L&device_type=android";
                    set_Like_Unlike(url);
                } else {
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivunlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(TimelineDetails.this)) {
                    // Same request as the like handler, but with reaction D.
                    String url = ConstData.sUserreaction + "user_id=" + AppData.sUserId + "&user_id_for=" + AppData.sMatchUserId + "&reaction=D&device_type=android";
                    set_Like_Unlike(url);
                } else {
                    Toast.makeText(getBaseContext(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The fetch runs last so that every view and field its response handler writes to is
        // already bound.
        getTimelineDetails();
    }
    /**
     * Marks the timeline tab as the current one in the footer: it sets the selected background,
     * tints the icon white and makes the tab unclickable. It needs a FooterFragment with id fotter
     * in this layout, or the cast result is null and the field access fails.
     */
    protected void onResume() {
        super.onResume();
        FooterFragment mFragment= (FooterFragment) getSupportFragmentManager().findFragmentById(R.id.fotter);
        mFragment.mLnTimeLine.setBackgroundResource(R.drawable.selectp_rofilelayout);
        int myVectorColor= ContextCompat.getColor(this, R.color.white);
        mFragment.mIvTimeline.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        mFragment.mLnTimeLine.setClickable(false);



    }

    /**
     * Posts the matched user's id to the timeline details endpoint; the profile is applied only
     * when the reply's success is "1", and any other value leaves the views as they are.
     */
    private void getTimelineDetails() {
        String url = ConstData.stimelinedetails;
        HashMap<String, String> params = new HashMap<>();
        // parameters to be posted
        params.put("user_id", AppData.sMatchUserId);
        new PostDataParser(this, url, params, true, new PostDataParser.OnGetResponseListner() {
            public String success;
            public String status_msg;

            @Override
            public void onGetResponse(JSONObject json) {
                // A null reply does nothing. A missing key throws JSONException partway through,
                // so the views already set keep their new values while the rest stay unchanged.
                if (json != null)
                    try {
                        success = json.getString("success");
                        status_msg = json.getString("status_msg");
                        if (success.equals("1")) {
                            JSONObject jprofile = json.getJSONObject("profile");
                            txt_tdname.setText(jprofile.getString("name"));
                            txt_tdAge.setText(jprofile.getString("age"));
                            txt_tdGender.setText(jprofile.getString("gender"));
                            txt_tdState.setText(jprofile.getString("state"));
                            txt_tdMajor.setText(jprofile.getString("major"));
                            txt_tdGrade.setText(jprofile.getString("grade"));
                            txt_hobbies.setText(jprofile.getString("hobbies"));
                            tv_ethnicity.setText(jprofile.getString("ethnicity"));
                            txt_tdSports.setText(jprofile.getString("sports"));
                            txt_tdMusic.setText(jprofile.getString("music"));
                            // Scales are shown out of ten: "7" becomes "7/10", and an empty or null
                            // value shows "0/10". The three scales below follow the same rule.
                            String studying = jprofile.getString("studying");
                            if (!studying.equalsIgnoreCase("") && !studying.equalsIgnoreCase("null"))
                                studying = studying + "/10";
                            else
                                studying = "0/10";

                            String social_life_scale = jprofile.getString("social_life_scale");
                            if (!social_life_scale.equalsIgnoreCase("") && !social_life_scale.equalsIgnoreCase("null"))
                                social_life_scale = social_life_scale + "/10";
                            else
                                social_life_scale = "0/10";

                            String greek_life_interest = jprofile.getString("greek_life_interest");
                            if (!greek_life_interest.equalsIgnoreCase("") && !greek_life_interest.equalsIgnoreCase("null"))
                                greek_life_interest = greek_life_interest + "/10";
                            else
                                greek_life_interest = "0/10";

                            String neatness = jprofile.getString("neatness");
                            if (!neatness.equalsIgnoreCase("") && !neatness.equalsIgnoreCase("null"))
                                neatness = neatness + "/10";
                            else
                                neatness = "0/10";


                            txt_tdStudy.setText(studying);
                            txt_tdSocial.setText(social_life_scale);
                            txt_tdGreek.setText(greek_life_interest);
                            tvneatness.setText(neatness);
                            txt_tdInformation.setText(jprofile.getString("extra_information"));
                            txt_tduniv.setText(jprofile.getString("university_name"));
                            // These links are read later by the social icon click handlers.
                            twiterlink = jprofile.getString("twitter_link");
                            instagramlink = jprofile.getString("instagram_link");
                            facebooklink = jprofile.getString("facebook_link");

                            JSONArray imagearray = jprofile.getJSONArray("image_list");
                            // A non-empty list replaces the single photo with the pager; an empty
                            // one does the reverse.
                            if (imagearray.length() > 0) {
                                imageList = new ArrayList<String>();
                                im_tdetails.setVisibility(View.GONE);
                                mVpImage.setVisibility(View.VISIBLE);
                                for (int i = 0; i < imagearray.length(); i++){
                                    // Each array entry is an object whose image_url string becomes
                                    // one pager page.
                                    imageList.add(imagearray.getJSONObject(i).getString("image_url"));
                                }
                                setImage(imageList);
                            } else {
                                im_tdetails.setVisibility(View.VISIBLE);
                                mVpImage.setVisibility(View.GONE);
                                // An empty image string loads the bundled no_photo drawable;
                                // otherwise the URL is loaded with no_photo as both placeholder
                                // and error image.
                                if (!jprofile.getString("image").equalsIgnoreCase(""))
                                    Picasso.with(TimelineDetails.this).load(jprofile.getString("image")).error(R.drawable.no_photo).placeholder(R.drawable.no_photo).into(im_tdetails);
                                else
                                    Picasso.with(TimelineDetails.this).load(R.drawable.no_photo).into(im_tdetails);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }
    /**
     * Sends a reaction URL as a POST with no body and opens TimeLine when success is "1", without
     * finishing this screen. Any other success value does nothing, and a network failure shows a
     * toast with the error message.
     */
    public void set_Like_Unlike(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("success");
                            // The value is discarded, but the call still throws if the key is
                            // missing, which skips navigation.
                            response.getString("status_msg");
                            if (success.equals("1")) {
                                Intent i = new Intent(TimelineDetails.this, TimeLine.class);
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(getBaseContext(), "Network error " + error.getMessage(), Toast.LENGTH_LONG).show();
            }

        });
        // The request goes on the app-wide Volley queue, and Volley delivers the listeners on the
        // main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }

  /**
   * Wires the pager to the image URLs, records the page count for wrapping, keeps currentPage in
   * step with manual swipes and starts the two-second auto-slide.
   */
  private void setImage(ArrayList<String> imageList) {
      mVpImage.setAdapter(new SlidingImage_Adapter(this, imageList));
      mVpImage.setPageTransformer(true, new AccordionTransformer());

      NUM_PAGES = imageList.size();

      mVpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

          @Override
          public void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {

          }

          // For example, with three pages, swiping to page 2 sets currentPage to 3, which the next
          // tick wraps to 0.
          @Override
          public void onPageSelected(int position) {
              // Keeps the auto slide in step with manual swipes, so sliding continues from the
              // page the user chose, to the next one.
              currentPage = position + 1;

          }

          @Override
          public void onPageScrollStateChanged(int state) {

          }
      });

      // The Handler is created on the main thread here, so Update runs there; the Timer's own
      // thread never touches the pager directly.
      final Handler handler = new Handler();

      final Runnable Update = new Runnable() {
          public void run() {
              // With three pages, ticks show pages 0, 1 and 2, and then currentPage is 3, so it is
              // reset to 0 before the next move.
              if (currentPage == NUM_PAGES) {
                  currentPage = 0;
              }
              mVpImage.setCurrentItem(currentPage++, true);
          }
      };

      swipeTimer = new Timer();
      // The first slide runs after 2000 ms and then every 2000 ms until onDestroy cancels the
      // timer.
      swipeTimer.schedule(new TimerTask() {
          @Override
          public void run() {
              handler.post(Update);
          }
      }, 2000, 2000);
  }
}
