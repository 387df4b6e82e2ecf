/*
 * Collects the sign-up details for the university chosen on the Registration screen, validates
 * them one field at a time and posts them to the sign-up URL. The university's name is shown from
 * AppData.sUniversityName, and its id is sent from AppData.sUniversityid. A successful reply
 * stores the new user id and email in AppData and opens OneTimePassword. The terms checkbox
 * switches the sign-up button's enabled state and background. The terms and privacy links either
 * open the PDF URL directly or download it first, depending on the Android version. Back and the
 * login link leave this screen through explicit intents.
 */
package com.bradetec.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.other.Downloader;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Registrationdetails extends AppCompatActivity {

    EditText et_Fullname, et_Email, et_Grade, et_RPassword, et_CnfPassword, et_Dob, et_State;
    private EditText et_ethnicity;
    String gender;
    RadioButton Male, Female;
    private RadioButton Other;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    RadioGroup Radiogrp;
    TextView txtClg,tvLogin;
    private TextView mTvTerms, mTvPrivacy;
    private CheckBox mCbTerms;

    Button btn_Singup;
    ProgressBar pbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrationdetails);


        btn_Singup = (Button) findViewById(R.id.btn_Singup);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        txtClg = (TextView) findViewById(R.id.txtClg);
        tvLogin = (TextView) findViewById(R.id.tvLogin);

        et_Fullname = (EditText) findViewById(R.id.et_Fullname);
        et_Email = (EditText) findViewById(R.id.et_Email);
        et_Grade = (EditText) findViewById(R.id.et_Grade);
        et_Dob = (EditText) findViewById(R.id.et_Dob);
        // TYPE_NULL keeps the soft keyboard from opening for this field, so a date is entered
        // through the picker opened by the click listener below.
        et_Dob.setInputType(InputType.TYPE_NULL);
        et_State = (EditText) findViewById(R.id.et_State);
        et_ethnicity = (EditText) findViewById(R.id.et_ethnicity);
        et_RPassword = (EditText) findViewById(R.id.et_RPassword);
        et_CnfPassword = (EditText) findViewById(R.id.et_CnfPassword);

        Female = (RadioButton) findViewById(R.id.Female);
        Male = (RadioButton) findViewById(R.id.Male);
        Other = (RadioButton) findViewById(R.id.other);
        Radiogrp = (RadioGroup) findViewById(R.id.Radiogrp);

        // The name was put there by Registration's click handler before this screen was started.
        txtClg.setText(AppData.sUniversityName);
        mCbTerms = (CheckBox) findViewById(R.id.cb_terms);
        mTvTerms = (TextView) findViewById(R.id.tv_terms);
        mTvPrivacy = (TextView) findViewById(R.id.tv_privacy);


        mCbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    btn_Singup.setBackgroundResource(R.drawable.custombutton);
                }else {
                    btn_Singup.setBackgroundResource(R.drawable.custombuttondisable);
                }
                // The button is enabled only while the box is checked. The background drawable is
                // switched in step, so the button's look matches its state.
                btn_Singup.setEnabled(isChecked);
            }
        });

        mTvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 (API 23) and later, the remote URL is handed straight to a viewer
                // with the PDF MIME type. Older versions download the file and open the local copy
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(ConstData.sTermsPdf);
                    intent.setDataAndType(data, "application/pdf");
                    startActivity(intent);
                } else {
                    Toast.makeText(Registrationdetails.this, "Downloading..", Toast.LENGTH_SHORT).show();
                    // File names are fixed, so a repeated tap writes into the same file in the pdf
                    // folder.
                    downloadPdf("termspdf.pdf", ConstData.sTermsPdf);
                }
            }
        });
        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(ConstData.sPdfUrl);
                    intent.setDataAndType(data, "application/pdf");
                    startActivity(intent);
                } else {
                    Toast.makeText(Registrationdetails.this, "Downloading..", Toast.LENGTH_SHORT).show();
                    downloadPdf("privacypdf.pdf", ConstData.sPdfUrl);
                }
            }
        });

        // Locale.US keeps the digits ASCII. For example, 5 March 2001 is shown as "05-03-2001".
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Must run before the DOB click listener can fire, because it creates
        // fromDatePickerDialog, which that listener shows.
        setDateTimeField();
        et_Dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Login and finishes this screen, so Back from Login does not come back to
                // this form.
                Intent intent = new Intent(Registrationdetails.this, Login.class);
                startActivity(intent);
                finish();
            }
        });

        btn_Singup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String dob = et_Dob.getText().toString().trim();
                // Gender is never empty: Female gives "FeMale", Male gives "Male", and anything
                // else, including Other or no selection, gives "Gender Inclusive".
                if (Female.isChecked()) {
                    gender = "FeMale";
                } else if (Male.isChecked()) {
                    gender = "Male";
                } else {
                    gender = "Gender Inclusive";

                }

                String fullname = et_Fullname.getText().toString().trim();
                String email = et_Email.getText().toString().trim();
                String grade = et_Grade.getText().toString().trim();
                String state = et_State.getText().toString().trim();
                String ethnicity = et_ethnicity.getText().toString().trim();
                String password = et_RPassword.getText().toString().trim();
                String cnfpassword = et_CnfPassword.getText().toString().trim();


                // Fields are checked in a fixed order: name, email, DOB, gender, grade, state,
                // ethnicity, password, confirmation, then whether the two passwords match. Only
                // the first failing field gets an error and focus, and later fields are not
                // checked. Values are trimmed first, so input made only of spaces, such as "   ",
                // counts as empty.
                if ((!fullname.equals("")) && !fullname.startsWith(" ")) {

                    if ((!email.equals("")) && !email.startsWith(" ") && isValidEmail(email)) {
                        if ((!dob.equals("")) && !dob.startsWith(" ")) {

                            if ((!gender.equals("")) && !gender.startsWith(" ")) {

                                if ((!grade.equals("")) && !grade.startsWith(" ")) {

                                    if ((!state.equals("")) && !state.startsWith(" ")) {

                                        if ((!ethnicity.equals("")) && !ethnicity.startsWith(" ")) {

                                            if ((!password.equals("")) && !password.startsWith(" ")) {

                                                if ((!cnfpassword.equals("")) && !cnfpassword.startsWith(" ")) {

                                                    // Both passwords were trimmed, so "abc " and "abc"
                                                    // count as a match, and the trimmed value is the one
                                                    // sent.
                                                    if (password.equals(cnfpassword)) {
                                                        // The progress bar is shown before the request and
                                                        // is hidden in the response callback.
                                                        pbar.setVisibility(View.VISIBLE);
                                                        ssighnupurl(fullname, et_Dob.getText().toString().trim(), email, gender, state, ethnicity, grade, password);
                                                    } else {
                                                        et_CnfPassword.setError("Password not Matcched");
                                                        et_CnfPassword.requestFocus();
                                                    }


                                                } else {
                                                    et_CnfPassword.setError("Please enter confirm password");
                                                    et_CnfPassword.requestFocus();
                                                }

                                            } else {
                                                et_RPassword.setError("Enter the Password");
                                                et_RPassword.requestFocus();
                                            }

                                        } else {
                                            et_ethnicity.setError("Please Enter Ethnicity");
                                            et_ethnicity.requestFocus();
                                        }

                                    } else {
                                        et_State.setError("Please Enter State");
                                        et_State.requestFocus();
                                    }
                                } else {
                                    et_Grade.setError("Please Enter Grade");
                                    et_Grade.requestFocus();
                                }
                            } else {
                                Toast.makeText(Registrationdetails.this, "Please Select Gender", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            et_Dob.setError("Please Enter DOB");
                            et_Dob.requestFocus();
                        }
                    } else {
                        et_Email.setError("Please Enter  Valid Emai");
                        et_Email.requestFocus();
                    }

                } else {
                    et_Fullname.setError("Please Enter Full Name");
                    et_Fullname.requestFocus();
                }


            }
        });

    }

    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        // Creates the dialog once, starting at the date it was created. The chosen date is written
        // back to et_Dob using dateFormatter.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, and so is Calendar.set. March therefore
                // arrives as 2 and is formatted as "03".
                newDate.set(year, monthOfYear, dayOfMonth);
                et_Dob.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sends nine form fields to the sign-up URL through PostDataParser. university_id comes from
     * AppData, not from this form, so it reflects the last choice made on Registration.
     */
    private void ssighnupurl(String fullname, String dob, final String email, String gender, String state, String ethnicity, String grade, String password) {

        HashMap<String, String> params = new HashMap<>();
        params.put("name", fullname);
        params.put("dob", dob);
        params.put("email", email);
        params.put("gender", gender);
        params.put("state", state);
        params.put("ethnicity", ethnicity);
        params.put("grade", grade);
        params.put("university_id", AppData.sUniversityid);
        params.put("password", password);


        new PostDataParser(Registrationdetails.this, ConstData.ssighnupUrl, params, false, btn_Singup, new PostDataParser.OnGetResponseListner() {
            @Override
            public void onGetResponse(JSONObject response) {
                Log.i("urlsinup", ConstData.ssighnupUrl);
                Log.i("resposinup", String.valueOf(response));
                if (response != null) {
                    pbar.setVisibility(View.GONE);
                    try {
                        // Both keys are read before branching, so a reply without status_msg
                        // throws JSONException and neither branch runs, even when success is "1".
                        String success = response.getString("success");
                        String status = response.getString("status_msg");

                        if (success.equals("1")) {

                            // sUserEmail is read from the field as typed, untrimmed, while the
                            // "email" extra carries the trimmed value passed into this method.
                            AppData.sUserId = response.getString("user_id");
                            AppData.sUserEmail = et_Email.getText().toString();

                            // finish() only marks this screen to close; the lines after it still
                            // run and start OneTimePassword.
                            finish();
                            Intent intent = new Intent(Registrationdetails.this, OneTimePassword.class);
                            intent.putExtra("email", email);
                            startActivity(intent);


                        } else if (success.equals("0")) {
                            Toast.makeText(Registrationdetails.this, status, Toast.LENGTH_LONG).show();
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
        // Back explicitly reopens Registration with a slide animation and finishes this screen,
        // rather than relying on the back stack.
        finish();
        Intent i = new Intent(Registrationdetails.this, Registration.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * A null input returns false. Otherwise the whole text must match the platform email pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Runs the download on a new thread. It creates a "pdf" folder under the external storage root
     * if missing, creates the named file (createNewFile leaves an existing file in place), passes
     * it to Downloader.DownloadFile and opens the File that call returns.
     */
    private void downloadPdf(final String name, final String url) {
        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    File folder = new File(extStorageDirectory, "pdf");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }

                    File pdfFile = new File(folder, name);

                    try {
                        pdfFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    File file = Downloader.DownloadFile(url, pdfFile);
                    showPdf(file);
                }
            });
            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPdf(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, "application/pdf");

        startActivity(intent);
    }
}
