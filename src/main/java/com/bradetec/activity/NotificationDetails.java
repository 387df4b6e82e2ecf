/*
 * Shows the profile of the user behind one notification. onCreate binds the views and click
 * handlers, then getNotificationDetails posts AppData.sNotificationId and fills the text fields,
 * the social links and either a single photo or an auto-advancing image pager from the reply. The
 * same reply sets match_id and the like status, which decide whether the like, dislike or chat
 * buttons show. set_Like_Unlike sends the chosen reaction with that match_id and updates the
 * buttons again. Several AppData statics are written here as shared state, and the slideshow Timer
 * that setImage starts is cancelled in onDestroy.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.bradetec.R;
import com.bradetec.adapter.SlidingImage_Adapter;
import com.bradetec.app.AppData;
import com.bradetec.fragment.NotificationFragment;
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

public class NotificationDetails extends AppCompatActivity {

    TextView 	txt_tdname,txt_tdAge,txt_tdGender,txt_tdState,txt_tdStudy ,txt_tdSocial;
    TextView 	txt_tdGreek,txt_tdMajor,txt_tdGrade,txt_hobbies,txt_tdSports ,txt_tdMusic;
    TextView 	txt_tdInformation,txt_tduniv,tv_Day;
    ImageView 	im_tdetails;
    private TextView tv_ethnicity,tvneatness;
    ImageView 	ivlike,ivchat,ivunlike;
    /**
     * Social handles or links from the profile reply. An empty string means none was given, and
     * the matching click then shows a toast instead of opening anything.
     */
    private String twiterlink="",instagramlink="";
    private ImageView ivinstagram,ivtwiter;
    /**
     * Set from match_details_id in the notification reply and sent back with each like or dislike.
     * It is null until that reply arrives.
     */
    private String match_id;
    /**
     * Page count of the image pager, set by setImage. currentPage is the next page the slideshow
     * will show, so it runs from 0 up to NUM_PAGES before wrapping.
     */
    private int 		NUM_PAGES	= 0;
    private int 				currentPage = 0;
    ArrayList<String> imageList=null;
    private String facebooklink="";
    private ImageView ivfacebook;
    private ViewPager mVpImage;
    /**
     * Created only when the profile has images and stays null otherwise, which onDestroy checks
     * before cancelling it.
     */
    private Timer swipeTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_details);
        im_tdetails=(ImageView)findViewById(R.id.im_tdetails);
        ivlike=(ImageView)findViewById(R.id.ivlike);
        ivchat=(ImageView)findViewById(R.id.ivchat);
        tv_Day=(TextView) findViewById(R.id.tv_Day);

        ivunlike=(ImageView)findViewById(R.id.ivunlike);
        txt_tdname=(TextView)findViewById(R.id.txt_tdname);
        txt_tduniv=(TextView)findViewById(R.id.txt_tduniv);
        txt_tdAge=(TextView)findViewById(R.id.txt_tdAge);
        txt_tdGender=(TextView)findViewById(R.id.txt_tdGender);
        txt_tdState=(TextView)findViewById(R.id.txt_tdState);
        txt_tdGreek=(TextView)findViewById(R.id.txt_tdGreek);
        txt_tdSocial=(TextView)findViewById(R.id.txt_tdSocial);
        txt_tdStudy=(TextView)findViewById(R.id.txt_tdStudy);
        txt_tdMajor=(TextView)findViewById(R.id.txt_tdMajor);
        txt_tdGrade=(TextView)findViewById(R.id.txt_tdGrade);
        txt_hobbies=(TextView)findViewById(R.id.txt_hobbies);
        tv_ethnicity=(TextView)findViewById(R.id.tv_ethnicity);
        tvneatness=(TextView)findViewById(R.id.tvneatness);
        txt_tdSports=(TextView)findViewById(R.id.txt_tdSports);
        txt_tdMusic=(TextView)findViewById(R.id.txt_tdMusic);
        txt_tdInformation=(TextView)findViewById(R.id.txt_tdInformation);
        ivtwiter=(ImageView)findViewById(R.id.ivtwiter);
        ivinstagram=(ImageView)findViewById(R.id.ivinstagram);
        ivfacebook=(ImageView)findViewById(R.id.ivfacebook);
        mVpImage = (ViewPager) findViewById(R.id.vp_image);
        ivtwiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url=twiterlink;
                if(twiterlink.equals("")){
                    Toast.makeText(NotificationDetails.this, "This user has not provided his twitter profile",Toast.LENGTH_SHORT).show();
                }else {
                    if(!twiterlink.contains("http")){

                        url="https://twitter.com/"+twiterlink;

                    }


                    if (!URLUtil.isValidUrl(url)) {
                        Toast.makeText(NotificationDetails.this, "Invalid twitter link",Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // Any failure to start the activity, such as no app being able to handle the
                    // intent, is only logged.
                    try {

                        Intent	i	= Util.getOpenTwitterIntent(getPackageManager(), url);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        ivinstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url=instagramlink;
                if(instagramlink.equals("")){
                    Toast.makeText(NotificationDetails.this, "This user has not provided his instagram profile",Toast.LENGTH_SHORT).show();
                }else {

                    if(!instagramlink.contains("http")){

                url="https://www.instagram.com/"+instagramlink+"/";


                }


                if (!URLUtil.isValidUrl(url)) {
                    Toast.makeText(NotificationDetails.this, "Invalid instagram link",Toast.LENGTH_SHORT).show();

                    return;}
                try {

                    Intent	i	= Util.newInstagramProfileIntent(getPackageManager(), url);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            }
            });

        ivfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url=facebooklink;
                if(facebooklink.equals("")){
                    Toast.makeText(NotificationDetails.this, "This user has not provided his facebook profile",Toast.LENGTH_SHORT).show();
                }else {

                    if(!facebooklink.contains("http")){

                        url="https://www.facebook.com/"+facebooklink+"/";

                    }


                    if (!URLUtil.isValidUrl(url)) {
                        Toast.makeText(NotificationDetails.this, "Invalid facebook link",Toast.LENGTH_SHORT).show();

                        return;}
                    try {

                        Intent	i	= Util.getOpenFacebookIntent(getPackageManager(), url);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Like sends reaction "L" and dislike, below, sends "D" to the same reaction endpoint.
        // set_Like_Unlike uses that letter to choose which buttons to show once the server accepts
        // it.
        ivlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ConstData.sReactionBack;

                set_Like_Unlike(url,"L");
            }
        });
        ivunlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ConstData.sReactionBack;
                set_Like_Unlike(url,"D");
            }
        });

        // This screen finishes before Chat opens, so leaving the chat does not come back here.
        // Chat gets no extras: sLocation and the name, read from the already filled name field,
        // are passed through AppData instead.
        ivchat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                NotificationDetails.this.finish();

                Intent	intent	= new Intent(NotificationDetails.this,Chat.class);
                AppData.sLocation = "Notification";
                AppData.sCustomerName = txt_tdname.getText().toString().trim();
                startActivity(	intent	);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Runs after every listener is set. The reply then fills the views and the link fields
        // those listeners read.
        getNotificationDetails();
    }

    /**
     * Highlights the notification tab in the NotificationFragment embedded in this layout. It sets
     * the selected background, tints the icon white and makes the tab clickable each time the
     * screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationFragment mFragment=(	NotificationFragment	)getSupportFragmentManager().findFragmentById(R.id.notification);
        mFragment.mLnNotification.setBackgroundResource(R.drawable.selectp_rofilelayout);
        int myVectorColor = ContextCompat.getColor(this, R.color.white);
        mFragment.mIvnotification.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        mFragment.mLnNotification.setClickable(true);
    }

    /**
     * Posts the notification id and handles the reply in the listener. success, like_status,
     * match_details_id and conversation_id are read before the success check, so a reply missing
     * any of them throws JSONException. That exception is only logged, and the screen stays
     * unfilled.
     */
    private void getNotificationDetails() {
        String      url         = ConstData.sViewNotification;
        HashMap<String, String> params      = new HashMap<>();
        params.put("notification_id",AppData.sNotificationId);
        new PostDataParser(this, url, params, true,new PostDataParser.OnGetResponseListner() {
            public String likestatus_msg;
            public String success;

            @Override
            public void onGetResponse(JSONObject response) {
                try {
                    if (response != null) {
                        success = response.getString("success");
                        likestatus_msg = response.getString("like_status");
                        match_id = response.getString("match_details_id");
                        AppData.sConversationID = response.getString("conversation_id");


                        // Only success "1" fills the screen. The profile is taken from the first
                        // element of the profile array.
                        if (success.equals("1")) {
                            JSONArray profilearray = response.getJSONArray("profile");
                            JSONObject jprofile = profilearray.getJSONObject(0);

                            txt_tdname.setText(jprofile.getString("name"));
                            // The profile's user_id becomes the receiver, the report target and
                            // the block target in AppData.
                            AppData.sReceiverId=jprofile.getString("user_id");
                            AppData.sReportToUserid=AppData.sBlockToUserId=jprofile.getString("user_id");
                            // Age is shown with a suffix, so "21" becomes "21 years".
                            txt_tdAge.setText((jprofile.getString("age")+" "+"years"));
                            txt_tdGender.setText(jprofile.getString("gender"));
                            txt_tdState.setText(jprofile.getString("state"));
                            txt_tdMajor.setText(jprofile.getString("major"));
                            txt_tdGrade.setText(jprofile.getString("grade"));
                            txt_hobbies.setText(jprofile.getString("hobbies"));
                            tv_ethnicity.setText(jprofile.getString("ethnicity"));
                            txt_tdSports.setText(jprofile.getString("sports"));
                            txt_tdMusic.setText(jprofile.getString("music"));
                            // Scale values are shown out of 10, defaulting to 0 when missing
                            String mStudy=jprofile.getString("studying");
                            // For example, "7" shows "7/10", while "" or the literal text "null"
                            // shows "0/10". The same rule repeats for the social, greek and
                            // neatness scales below.
                            if(!mStudy.equalsIgnoreCase("")&&!mStudy.equalsIgnoreCase("null")){


                                mStudy=mStudy+"/10" ;
                            }else {

                                mStudy="0/10";
                            }
                            String mSocial=jprofile.getString("social_life_scale");
                            if(!mSocial.equalsIgnoreCase("")&&!mSocial.equalsIgnoreCase("null")){


                                mSocial=mSocial+"/10" ;
                            }else {

                                mSocial="0/10";
                            }
                            String mGreek=jprofile.getString("greek_life_interest");
                            if(!mGreek.equalsIgnoreCase("")&&!mGreek.equalsIgnoreCase("null")){


                                mGreek=mGreek+"/10" ;
                            }else {

                                mGreek="0/10";
                            }
                            String mNeatness=jprofile.getString("neatness");
                            if(!mNeatness.equalsIgnoreCase("")&&!mNeatness.equalsIgnoreCase("null")){


                                mNeatness=mNeatness+"/10" ;
                            }else {

                                mNeatness="0/10";
                            }

                            txt_tdStudy.setText(mStudy);
                            txt_tdSocial.setText(mSocial);
                            txt_tdGreek.setText(mGreek);
                            tvneatness.setText(mNeatness);
                            txt_tdInformation.setText(jprofile.getString("extra_information"));
                            txt_tduniv.setText(jprofile.getString("university_name"));
                            instagramlink=jprofile.getString("instagram_link");
                            facebooklink=jprofile.getString("facebook_link");
                            twiterlink=jprofile.getString("twitter_link");
                            // With at least one image URL, the pager replaces the single photo
                            // view. Otherwise image_name goes into the photo view. The no_photo
                            // drawable is used when the name is empty or "null", and it also
                            // serves as the placeholder and the error image.
                            JSONArray imagearray = jprofile.getJSONArray("image_list");
                            if(imagearray.length()>0){
                                imageList = new ArrayList<String>();
                                im_tdetails.setVisibility(View.GONE);
                                mVpImage.setVisibility(View.VISIBLE);
                                for (int j = 0; j < imagearray.length(); j++) {

                                    imageList.add(imagearray.getJSONObject(j).getString("image_url"));
                                }

                                setImage(imageList);
                            }else {
                                im_tdetails.setVisibility(View.VISIBLE);
                                mVpImage.setVisibility(View.GONE);
                                // AppData.sCustomerImage is set only on this branch. When the
                                // profile has an image list, it keeps whatever value it had
                                // before.
                                AppData.sCustomerImage=(jprofile.getString("image_name"));
                                if(!(jprofile.getString("image_name").equalsIgnoreCase(""))&&!(jprofile.getString("image_name").equalsIgnoreCase("null")))
                                    Picasso.with(NotificationDetails.this)
                                            .load(jprofile.getString("image_name"))
                                            .placeholder(R.drawable.no_photo)
                                            .error(R.drawable.no_photo)
                                            .into(im_tdetails);
                                else
                                {Picasso.with(NotificationDetails.this)
                                        .load(R.drawable.no_photo)
                                        .placeholder(R.drawable.no_photo)
                                        .error(R.drawable.no_photo)
                                        .into(im_tdetails);}

                            }


                            // like_status picks the buttons. "liked" shows only chat, "pending"
                            // shows like and dislike, and any other value hides all three.
                            if(likestatus_msg.equalsIgnoreCase("liked")){
                                ivchat.setVisibility(View.VISIBLE);
                                ivlike.setVisibility(View.GONE);
                                ivunlike.setVisibility(View.GONE);

                            }else if(likestatus_msg.equalsIgnoreCase("pending")){
                                ivchat.setVisibility(View.GONE);
                                ivlike.setVisibility(View.VISIBLE);
                                ivunlike.setVisibility(View.VISIBLE);
                            } else {ivchat.setVisibility(View.GONE);
                                ivlike.setVisibility(View.GONE);
                                ivunlike.setVisibility(View.GONE);}

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts match_id with the reaction letter and device_type "android" to url. On success "1" the
     * buttons follow the letter sent: "D" hides all three, "L" shows only chat, and any other
     * letter shows like and dislike again. The server's status_msg is then toasted. Any other
     * success value changes nothing and shows no message.
     */
    public void set_Like_Unlike(String url, final String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("match_details_id",match_id);
        params.put("reaction",status);
        params.put("device_type","android");
        new PostDataParser(this, url, params, true, new PostDataParser.OnGetResponseListner() {
            public String mStatus;
            public String mSuccess;

            @Override
            public void onGetResponse(JSONObject response) {
                try {
                    if (response != null) {

                        mStatus = response.getString("status_msg");
                        mSuccess = response.getString("success");
                        if (mSuccess.equalsIgnoreCase("1")) {
                            if(status.equalsIgnoreCase("D")){

                                ivchat.setVisibility(View.GONE);
                                ivlike.setVisibility(View.GONE);
                                ivunlike.setVisibility(View.GONE);
                            }else if(status.equalsIgnoreCase("L")){

                                ivchat.setVisibility(View.VISIBLE);
                                ivlike.setVisibility(View.GONE);
                                ivunlike.setVisibility(View.GONE);
                            }
                            else {

                                ivchat.setVisibility(View.GONE);
                                ivlike.setVisibility(View.VISIBLE);
                                ivunlike.setVisibility(View.VISIBLE);

                            }
                            Toast.makeText(NotificationDetails.this, mStatus, Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Back starts NotificationActivity again instead of relying on the back stack, with a
     * slide-right transition.
     */
    @Override
    public void onBackPressed() {
        NotificationDetails.this.finish();
        startActivity(new Intent(NotificationDetails.this,NotificationActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onDestroy() {
        // The slideshow ends with the screen.
        if (swipeTimer != null) {
            // cancel stops the Timer's background thread. Without it, the task would keep posting
            // page changes to the pager of a destroyed activity.
            swipeTimer.cancel();
        }
        super.onDestroy();
    }
/**
 * Binds the URL list to the pager with an accordion transition, records the page count and starts
 * the slideshow. It is called only when the reply's image list is non-empty, so NUM_PAGES is at
 * least 1 and the wrap check in Update can be reached.
 */
private void setImage(final ArrayList<String> images) {
        mVpImage.setAdapter(new SlidingImage_Adapter(NotificationDetails.this, images));
        mVpImage.setPageTransformer(true, new AccordionTransformer());
        NUM_PAGES = images.size();
        mVpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // The counter points to the page after the one shown, as after the auto-advance.
                currentPage = pos + 1;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Auto-advance the image slideshow every two seconds, wrapping around at the end
        final Handler    handler   = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With 3 pages the auto-advance targets pages 0, 1 and 2, then the counter reaches
                // 3 and wraps to 0. User swipes move the counter through onPageSelected.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mVpImage.setCurrentItem(currentPage++, true);
            }
        };
        // The TimerTask runs on the Timer's own thread, so it only posts Update to the Handler.
        // That Handler was created on the main thread here, and it performs the page change there.
        // The first tick comes after 2000 ms, then one follows every 2000 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 2000);
    }
}
