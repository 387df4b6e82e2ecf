/*
 * Shows and edits the signed-in user's profile. On every resume it posts the user id to the
 * view-profile URL and fills the text fields, gender buttons, four 0 to 10 seek bars and up to
 * three image slots from the JSON reply. Seek bar listeners keep string copies of their values.
 * The update button checks four required fields and then posts all form values, plus the user and
 * university ids held in AppData, to the update URL. Delete icons post the stored image id and, on
 * success, reload the profile so the slots redraw; add icons open a separate image screen, and
 * onResume reloads again when this screen returns.
 */
package com.bradetec.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.fragment.FooterFragment;
import com.bradetec.other.MyService;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. The single onClick handles the update button, the
 * university and date fields, the three add icons and the three delete icons, telling them apart
 * by view identity.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener {
    EditText et_ClgName,et_Fname,et_State,et_Major,et_Grade,et_Hobbies,et_instagram,et_twitter,et_Sport,et_Music,et_Info,et_Dob;
    SeekBar seekBar,seekBar1,seekBar2;
    ImageView addimg1,addimg2,addimg3,ivdelete,ivdelete1,ivdelete2;
    ImageView iv_profile_1st,iv_profile_main,iv_profile_3rd;
    TextView tv_skbar,tv_skbar1,tv_skbar2;
    TextView tv_dob;
    TextView txt_UnivId;
    TextView tvGender;
    Button btn_Update;
    RadioButton rbMale,rbFemale;
    RadioGroup radioGrp1,radioGrp2;
    String title="",time="";
    String title1="",time1="";
    String mStatus="", mSuccess = "";
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    int REQUEST_CROP = 2;

    /**
     * Formats picked dates as day-month-year in the US locale, so 5 March 2001 becomes
     * "05-03-2001". setDateTimeField parses the same pattern back, so the two patterns must stay
     * in step.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private String selectedFilePath;
    private TextView tv_seekbarneatness;
    private EditText et_ethnicity;
    private SeekBar seekBarNeatness;
    private EditText etFacebookUrl;
    private int neatness;
    /**
     * Server ids of the images in the main, second and third slots. getUserProfileDetails sets
     * them from positions 0, 1 and 2 of the images array, and the matching delete icon sends them.
     */
    private String imageid;
    private String imageid1;
    private String imageid2;
    private RadioButton rbOther;
    private Uri mFileUri;
    private Uri mFileCropUri;
    /**
     * Seek bar values are kept as strings because they go straight into the update request. Each
     * starts at "0" and is replaced by its bar's listener whenever that bar's progress changes,
     * including when the profile load calls setProgress with a new value.
     */
    private String studyingValue = "0",socialLifeScaleValue="0",greekLifeInterestValue="0",neatnessValue="0";
    String state1,name1,gender1,major1,grade1,night_or_day1,hobbies1,sports1,music1,extra_information1,dob1;
    String university_name1,university_id1,instagram_handle1,twitter_handle1;
    int studying1,social_life_scale1,greek_life_interest1;
    String age1;
    private static final int PERMISSION_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Image view ids and field names don't line up by number: image1 is the main slot, image2
        // the one filled from position 1 and image3 the one filled from position 2.
        iv_profile_1st=(ImageView)findViewById(R.id.image2);
        iv_profile_main=(ImageView)findViewById(R.id.image1);
        iv_profile_3rd=(ImageView)findViewById(R.id.image3);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        btn_Update=(Button)findViewById(R.id.btn_Update);
        tv_skbar=(TextView)findViewById(R.id.tv_skbar);
        tv_skbar1=(TextView)findViewById(R.id.tv_skbar1);
        tv_skbar2=(TextView)findViewById(R.id.tv_skbar2);
        tv_seekbarneatness=(TextView)findViewById(R.id.tv_seekbarneatness);
        tv_dob=(TextView)findViewById(R.id.tv_dob);;
        txt_UnivId=(TextView)findViewById(R.id.txt_UnivId);
        tvGender=(TextView) findViewById(R.id.tvGender);

        radioGrp1=(RadioGroup) findViewById(R.id.radioGrp1);
        radioGrp2=(RadioGroup) findViewById(R.id.radioGrp2);

        rbMale=(RadioButton) findViewById(R.id.rbMale);
        rbFemale=(RadioButton) findViewById(R.id.rbFemale);
        rbOther=(RadioButton) findViewById(R.id.rbOther);

        et_ClgName=(EditText)findViewById(R.id.et_ClgName);
        // With no input type the field takes no typed text; a tap goes to onClick, which leaves
        // this screen for the university choice.
        et_ClgName.setInputType(InputType.TYPE_NULL);
        et_ClgName.setOnClickListener(this);
        et_Fname=(EditText)findViewById(R.id.et_Fname);
        et_State=(EditText)findViewById(R.id.et_State);
        et_Major=(EditText)findViewById(R.id.et_Major);
        et_Grade=(EditText)findViewById(R.id.et_Grade);
        et_Hobbies=(EditText)findViewById(R.id.et_Hobbies);
        et_ethnicity=(EditText)findViewById(R.id.et_ethnicity);
        et_Sport=(EditText)findViewById(R.id.et_Sport);
        et_Music=(EditText)findViewById(R.id.et_Music);
        et_Info=(EditText)findViewById(R.id.et_Info);
        et_twitter=(EditText)findViewById(R.id.et_twitter);
        et_instagram=(EditText)findViewById(R.id.et_instagram);
        etFacebookUrl=(EditText)findViewById(R.id.et_facebook);
        et_Dob=(EditText) findViewById(R.id.et_Dob);
        // Typed input is off here too, so the date changes only through the picker opened from
        // onClick.
        et_Dob.setInputType(InputType.TYPE_NULL);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        seekBar1=(SeekBar)findViewById(R.id.seekBar1);
        seekBar2=(SeekBar)findViewById(R.id.seekBar2);
        seekBarNeatness=(SeekBar)findViewById(R.id.seekBarNeatness);

        addimg1 = (ImageView) findViewById(R.id.addimg1);
        addimg1.setOnClickListener(this);

        addimg2 = (ImageView) findViewById(R.id.addimg2);
        addimg2.setOnClickListener(this);

        addimg3 = (ImageView) findViewById(R.id.addimg3);
        addimg3.setOnClickListener(this);

        ivdelete=(ImageView)findViewById(R.id.ivdelete);
        ivdelete.setOnClickListener(this);
        ivdelete1=(ImageView)findViewById(R.id.iv_delete1);
        ivdelete1.setOnClickListener(this);
        ivdelete2=(ImageView)findViewById(R.id.iv_delete2);
        ivdelete2.setOnClickListener(this);
        btn_Update.setOnClickListener(this);
        et_Dob.setOnClickListener(this);

        // All four bars follow the same pattern: the label shows progress out of ten and the
        // matching string field is updated. For example, progress 7 gives the label "7/10" and
        // studyingValue "7".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_skbar.setText(Integer.toString(progress) + "/10");
                studyingValue = "" + progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_skbar1.setText(Integer.toString(progress) + "/10");
                socialLifeScaleValue = "" + progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_skbar2.setText(Integer.toString(progress) + "/10");
                greekLifeInterestValue = "" + progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarNeatness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_seekbarneatness.setText(Integer.toString(progress) + "/10");
                neatnessValue = "" + progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only one branch of this chain can match a given view. The delete checks below form a
        // separate chain, but they too match only their own icons, so one tap runs at most one
        // action.
        if (v == btn_Update) {
            saveProfileAction();
        } else if (v == et_ClgName) {
            // Setting iflag before starting Registration makes later profile loads show
            // AppData.sUniversityName in place of the university name returned by the server.
            finish();
            AppData.iflag = 1;
            startActivity(new Intent(this, Registration.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if(v==et_Dob){
            // The current text seeds the picker, so an existing date of birth opens the dialog at
            // that day.
            setDateTimeField(et_Dob.getText().toString());
        }
        else if (v == addimg1) {
            selectImage();
        } else if (v == addimg2) {
            selectImage();
        } else if (v == addimg3) {
            selectImage();
        }

        if (v == ivdelete) {
            // The id comes from the last profile load, and a successful reply to this request
            // triggers another load that refreshes the slots.
            HashMap<String, String> params = new HashMap<>();
            params.put("image_id", imageid);
            deleteUserProfileImage(params);
        } else if (v == ivdelete1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("image_id", imageid1);
            deleteUserProfileImage(params);
        } else if (v == ivdelete2) {
            HashMap<String, String> params = new HashMap<>();
            params.put("image_id", imageid2);
            deleteUserProfileImage(params);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. MyProfile is then opened with the
        // same left-side slide used after a successful update.
        super.onBackPressed();
        finish();
        startActivity(new Intent(EditProfile.this,MyProfile.class));
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void saveProfileAction() {
        // A gender is always sent: if neither Male nor Female is checked, including when nothing
        // is checked, the value is "Other".
        String mGender = "";
        if (rbMale.isChecked()) {
            mGender = "Male";
        } else if (rbFemale.isChecked()) {
            mGender = "Female";
        } else {
            mGender = "Other";
        }

        String url = ConstData.UpdateUrl;

        // Required fields are checked in the order university, name, date of birth, grade. Only
        // the first empty one gets an error and focus, and nothing is sent until all four are
        // non-empty; text made only of spaces passes.
        if (et_ClgName.getText().toString().equalsIgnoreCase("")) {
            et_ClgName.setError("Please enter University name!");
            et_ClgName.requestFocus();
        } else if (et_Fname.getText().toString().equalsIgnoreCase("")) {
            et_Fname.setError("Please enter name!");
            et_Fname.requestFocus();
        } else if (et_Dob.getText().toString().equalsIgnoreCase("")) {
            et_Dob.setError("Please enter Date of birth!");
            et_Dob.requestFocus();
        } else if (et_Grade.getText().toString().equalsIgnoreCase("")) {
            et_Grade.setError("Please enter grade!");
            et_Grade.requestFocus();
        } else {
            // Values are sent as the raw field text. The date of birth goes in whatever form the
            // field holds, which is dd-MM-yyyy when the picker set it.
            HashMap<String, String> params = new HashMap<>();
            params.put("state", et_State.getText().toString());
            params.put("name", et_Fname.getText().toString());
            params.put("gender", mGender);
            params.put("major", et_Major.getText().toString());
            params.put("grade", et_Grade.getText().toString());
            // night_or_day is always sent empty; the value read by the profile load is kept in
            // night_or_day1 but never put back here.
            params.put("night_or_day", "");
            params.put("hobbies", et_Hobbies.getText().toString());
            params.put("ethnicity",et_ethnicity.getText().toString());
            params.put("sports", et_Sport.getText().toString());
            params.put("music", et_Music.getText().toString());
            params.put("extra_information", et_Info.getText().toString());
            // The user id and university id come from shared AppData state. The profile load sets
            // the university id from the server, or leaves it unchanged when iflag is 1.
            params.put("user_id", AppData.sUserId);
            params.put("dob", et_Dob.getText().toString());
            params.put("university_id", AppData.sUniversityid);
            params.put("studying", studyingValue);
            params.put("social_life_scale", socialLifeScaleValue);
            params.put("greek_life_interest", greekLifeInterestValue);
            params.put("neatness", neatnessValue);
            params.put("instagram_handle", et_instagram.getText().toString());
            params.put("twitter_handle", et_twitter.getText().toString());
            params.put("facebook_handle",etFacebookUrl.getText().toString());

            // The request runs through PostDataParser, and this listener receives the parsed JSON.
            // A null response does nothing, and a reply missing success or status_msg throws
            // JSONException, which is only printed.
            new PostDataParser(EditProfile.this, url, params, true, new PostDataParser.OnGetResponseListner() {
                @Override
                public void onGetResponse(JSONObject response) {

                    if (response != null) {
                        try {
                            mSuccess = response.getString("success");
                            mStatus  = response.getString("status_msg");

                            // Any success value other than the string "1" takes the failure
                            // branch.
                            if (mSuccess.equals("1")) {
                                finish();
                                Intent i = new Intent(getApplicationContext(), MyProfile.class);
                                startActivity(i);
                                overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);

                            } else {
                                // When no view has focus there is no window token to pass, so
                                // hiding the keyboard is skipped and only the toast with
                                // status_msg is shown.
                                View view = EditProfile.this.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) EditProfile.this.getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }

                                Toast.makeText(EditProfile.this, ""+mStatus, Toast.LENGTH_SHORT).show();

                                // Restart this screen without animation
                                Intent i = getIntent();
                                // Finishing and starting the same intent creates a fresh instance
                                // whose onResume reloads the profile from the server, so values
                                // typed before the failed save are replaced by the stored ones.
                                overridePendingTransition(0, 0);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void setDateTimeField(String sdate) {

        // The calendar starts at today, so the picker has a date even when the field is empty,
        // holds the text "null", or fails to parse.
        Calendar newCalendar = Calendar.getInstance();

        if (!sdate.equalsIgnoreCase("") && !sdate.equalsIgnoreCase("null")) {
            // This uses the same dd-MM-yyyy pattern as dateFormatter. "05-03-2001" sets the
            // calendar to 5 March 2001, so the picker below opens at year 2001, month index 2, day
            // 5. Text in another layout throws ParseException, dt1 stays null and today is kept.
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
            Date dt1 = null;
            try {
                dt1 = format1.parse(sdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dt1 != null) {
                newCalendar.setTime(dt1);
            }

        }

        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.set, so no adjustment is needed.
                // Picking 5 March 2001 arrives as (2001, 2, 5) and is written as "05-03-2001" to
                // both the field and its label.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                et_Dob.setText(dateFormatter.format(newDate.getTime()));
                tv_dob.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    @Override
    protected void onPause() {
        // MyService is started each time this screen is paused and stopped again in onResume.
        // Calling startService on a running service just delivers another start request.
        Intent service = new Intent(EditProfile.this,MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Reloading on every resume shows the latest server data after returning from the image
        // screen or Registration. It also overwrites any edits not yet saved.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppData.sUserId);
        getUserProfileDetails(params);

        // The footer fragment must be in the layout under R.id.fotter. Its profile tab gets the
        // selected background and a white icon tint, and stays clickable.
        FooterFragment mFragment = (FooterFragment)getSupportFragmentManager().findFragmentById(R.id.fotter);
        mFragment.mLnProfile.setBackgroundResource(R.drawable.selectp_rofilelayout);

        int myVectorColor = ContextCompat.getColor(EditProfile.this, R.color.white);
        mFragment.mIvProfile.getDrawable().setColorFilter(myVectorColor, PorterDuff.Mode.SRC_IN);
        mFragment.mLnProfile.setClickable(true);

        Intent service = new Intent(EditProfile.this,MyService.class);
        stopService(service);
        super.onResume();
    }

    private void getUserProfileDetails(HashMap<String, String> params) {
        String url = ConstData.ViewProfileUrl;

        new PostDataParser(EditProfile.this, url, params, true, new PostDataParser.OnGetResponseListner() {
            // These fields shadow the activity's mStatus and mSuccess, so a profile load leaves
            // the activity's copies from the update request untouched.
            public String mStatus;
            public String mSuccess;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        JSONArray jarruserdetails;
                        mSuccess = response.getString("success");
                        // Before parsing, all three image views are reset to the default user
                        // drawable, and slots two and three go back to their add state, so an
                        // image deleted on the server doesn't linger. Slot one is switched back
                        // only when the images array is empty.
                        Picasso.with(EditProfile.this)
                                .load(R.drawable.user)
                                .into(iv_profile_main);
                        Picasso.with(EditProfile.this)
                                .load(R.drawable.user)
                                .into(iv_profile_1st);
                        Picasso.with(EditProfile.this)
                                .load(R.drawable.user)
                                .into(iv_profile_3rd);
                        addimg2.setVisibility(View.VISIBLE);
                        ivdelete1.setVisibility(View.GONE);
                        addimg3.setVisibility(View.VISIBLE);
                        ivdelete2.setVisibility(View.GONE);
                        if (mSuccess.equals("1")) {
                            jarruserdetails = response.getJSONArray("profile");
                            // Each object in profile is applied in turn, so if there are several,
                            // the last one's values remain on screen.
                            for(int i = 0; i<jarruserdetails.length(); i++){
                                JSONObject jojuser = jarruserdetails.getJSONObject(i);
                                JSONArray imagearr = jojuser.getJSONArray("images");
                                if (imagearr.length() > 0) {
                                    // Only positions 0, 1 and 2 are used. With two images the main
                                    // and second views are filled and the third keeps its add
                                    // icon, and a fourth image would be ignored. Only the main
                                    // image is resized, to 160 by 160.
                                    for (int j = 0; j < imagearr.length(); j++) {
                                        JSONObject imageobj = imagearr.getJSONObject(j);
                                        if (j == 0) {
                                            imageid = imageobj.getString("image_id");
                                            Picasso.with(EditProfile.this)
                                                    .load(imageobj.getString("image_url"))
                                                    .resize(160, 160)
                                                    .into(iv_profile_main);
                                            addimg1.setVisibility(View.GONE);
                                            ivdelete.setVisibility(View.VISIBLE);
                                        }
                                        if (j == 1) {
                                            imageid1 = imageobj.getString("image_id");
                                            Picasso.with(EditProfile.this)
                                                    .load(imageobj.getString("image_url"))
                                                    .into(iv_profile_1st);
                                            addimg2.setVisibility(View.GONE);
                                            ivdelete1.setVisibility(View.VISIBLE);
                                        }
                                        if (j == 2) {
                                            imageid2 = imageobj.getString("image_id");
                                            Picasso.with(EditProfile.this)
                                                    .load(imageobj.getString("image_url"))
                                                    .into(iv_profile_3rd);
                                            addimg3.setVisibility(View.GONE);
                                            ivdelete2.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    addimg1.setVisibility(View.VISIBLE);
                                    ivdelete.setVisibility(View.GONE);
                                }
                                // After a trip to Registration the university chosen there is
                                // shown. Otherwise both the shown name and the id sent on update
                                // come from this response.
                                if (AppData.iflag == 1) {
                                    et_ClgName.setText(AppData.sUniversityName);
                                    AppData.sUniversityid = AppData.sUniversityid;
                                } else {
                                    et_ClgName.setText(jojuser.getString("university_name"));
                                    AppData.sUniversityid = jojuser.getString("university_id");
                                }
                                et_Fname.setText(jojuser.getString("name"));
                                // gender1 drives both the label and the radio buttons below. Any
                                // value other than Male or Female, compared ignoring case, checks
                                // Other.
                                gender1=jojuser.getString("gender");
                                tvGender.setText(gender1);
                                et_State.setText(jojuser.getString("state"));
                                et_Major.setText(jojuser.getString("major"));
                                et_Grade.setText(jojuser.getString("grade"));
                                night_or_day1=jojuser.getString("night_or_day");
                                et_Hobbies.setText(jojuser.getString("hobbies"));
                                et_Sport.setText(jojuser.getString("sports"));
                                et_Music.setText(jojuser.getString("music"));
                                et_Info.setText(jojuser.getString("extra_information"));
                                et_Dob.setText(jojuser.getString("dob"));
                                et_instagram.setText(jojuser.getString("instagram_link"));
                                et_twitter.setText(jojuser.getString("twitter_link"));
                                etFacebookUrl.setText(jojuser.getString("facebook_link"));
                                et_ethnicity.setText(jojuser.getString("ethnicity"));
                                if (gender1.equalsIgnoreCase("Male")){
                                    rbMale.setChecked(true);
                                } else if (gender1.equalsIgnoreCase("Female")){
                                    rbFemale.setChecked(true);
                                } else {
                                    rbOther.setChecked(true);
                                }
                                // A missing value arrives as "" or the text "null" and becomes 0.
                                // Otherwise getInt reads the number and also accepts a numeric
                                // string such as "7"; a non-numeric string throws JSONException
                                // and stops the fill-in at this point.
                                if (!jojuser.getString("studying").equalsIgnoreCase("") && !jojuser.getString("studying").equalsIgnoreCase("null")) {
                                    studying1 = jojuser.getInt("studying");
                                }
                                else {
                                    studying1 = 0 ;
                                }

                                if (!jojuser.getString("social_life_scale").equalsIgnoreCase("") && !jojuser.getString("social_life_scale").equalsIgnoreCase("null")) {
                                    social_life_scale1 = jojuser.getInt("social_life_scale");
                                }
                                else {
                                    social_life_scale1 = 0 ;
                                }
                                if (!jojuser.getString("greek_life_interest").equalsIgnoreCase("") && !jojuser.getString("greek_life_interest").equalsIgnoreCase("null")) {
                                    greek_life_interest1 = jojuser.getInt("greek_life_interest");
                                }
                                else {
                                    greek_life_interest1 = 0 ;
                                }
                                if (!jojuser.getString("neatness").equalsIgnoreCase("") && !jojuser.getString("neatness").equalsIgnoreCase("null")) {
                                    neatness = jojuser.getInt("neatness");
                                }
                                else {
                                    neatness = 0 ;
                                }
                                // The labels here get the bare number, such as "7". When
                                // setProgress changes a bar's value, its listener rewrites the
                                // label as "7/10" and updates the string sent on save; if the
                                // value equals the bar's current progress, the listener isn't
                                // called and the bare number stays.
                                tv_skbar.setText(String.valueOf(studying1));
                                seekBar.setProgress(studying1);
                                tv_skbar1.setText(String.valueOf(social_life_scale1));
                                seekBar1.setProgress(social_life_scale1);
                                tv_skbar2.setText(String.valueOf(greek_life_interest1));
                                seekBar2.setProgress(greek_life_interest1);
                                tv_seekbarneatness.setText(String.valueOf(neatness));
                                seekBarNeatness.setProgress(neatness);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void deleteUserProfileImage(HashMap<String, String> params) {
        String url = ConstData.sDeleteProfileImage;
        // Only image_id is posted. A null response or a success value other than "1" leaves the
        // slots as they are.
        new PostDataParser(this, url, params, true, new PostDataParser.OnGetResponseListner() {
            public String mStatus;
            public String mSuccess;

            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        mSuccess = response.getString("success");
                        if (mSuccess.equals("1")) {
                            // Reload the profile so the image slots reflect the deletion
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", AppData.sUserId);
                            getUserProfileDetails(params);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void selectImage() {
        // No request code or slot is passed and no result is read back. New images appear through
        // the reload in onResume when this screen returns.
        Intent i = new Intent(EditProfile.this, TestActivity.class);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // Both calls only ask the runtime to collect garbage before the activity is torn down;
        // neither forces a collection.
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
}
