/*
 * Sign-in screen that checks the email and password and posts them to ConstData.sLoginUrl through
 * PostDataParser. On success it stores user_id and otp_status in the "Login" preferences and in
 * AppData, then opens MyProfile when otp_status is "y" or OneTimePassword otherwise. A wrong login
 * shows the server's message. It also opens the forgot-password flow and Registration. MyService
 * is started when the screen pauses and stopped when it resumes.
 */
package com.bradetec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.other.MyService;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.util.HashMap;

import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {

    private EditText et_EmailAddress, et_Password;
    private Button btn_Signin, btn_newAcnt;
    private TextView tvFgtpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        et_EmailAddress = (EditText) findViewById(R.id.et_EmailAddress);
        et_Password = (EditText) findViewById(R.id.et_Password);
        btn_Signin = (Button) findViewById(R.id.btn_Signin);
        btn_newAcnt = (Button) findViewById(R.id.btn_newAcnt);
        tvFgtpwd = (TextView) findViewById(R.id.tvFgtpwd);

        tvFgtpwd.setOnClickListener(this);
        btn_Signin.setOnClickListener(this);
        btn_newAcnt.setOnClickListener(this);
      }

    @Override
    public void onClick(View v) {

        // User Signin
        if (v == btn_Signin) {

            String upassword = et_Password.getText().toString().trim();
            String mail = et_EmailAddress.getText().toString().trim();

            // An empty address or one that fails isValidEmail puts an inline error on the field
            // and moves focus there, and the request is not sent.
            if (mail.equals("") || mail.startsWith(" ")|| !isValidEmail(mail)) {
                et_EmailAddress.setError("Please Enter valid Email");
                et_EmailAddress.requestFocus();
            } else if (upassword.equals("") || upassword.startsWith(" ")) {
                et_Password.setError("Please Enter perfect Password");
                et_Password.requestFocus();
            } else {
                String mLoginUrl = ConstData.sLoginUrl;
                userLogin(mLoginUrl, mail, upassword);
            }
        }
        else if (v==tvFgtpwd){
            // Login is not finished here, so it stays below the reset screens, and
            // ForgotPasswordStep2's CLEAR_TOP can return to it.
            startActivity(new Intent(this,ForgotPasswordStep1.class));
            overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );
        }

        // to go for create new account
        if (v == btn_newAcnt) {
            finish();
            AppData.iflag = 0;
            // NEW_TASK with CLEAR_TASK empties the task so Registration becomes its only activity;
            // finish() above also ends Login.
            startActivity(new Intent(this,Registration.class).setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );

        }
    }

    public void userLogin(String mUrl, final String email, final String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);


        // Unlike the forgot-password screens, this call passes no button to the parser.
        new PostDataParser(this, mUrl, params, true,
                new PostDataParser.OnGetResponseListner() {
                    @Override
                    public void onGetResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // getString throws JSONException when a key is missing; the catch
                                // below only prints it, so such a reply shows nothing to the user.
                                String success = response.getString("success");
                                String status = response.getString("status_msg");

                                if (success.equals("1")) {
                                    String is_active=response.getString("otp_status");
                                     AppData.sUserId = response.getString("user_id");
                                    // The preference keeps the values across restarts, while
                                    // AppData holds the in-memory copy.
                                    savePreference("userid", AppData.sUserId);
                                    savePreference("isactive",is_active);

                                    // Case-insensitive, so both "Y" and "y" count as active and go
                                    // to the profile.
                                    if (is_active.equalsIgnoreCase("y")) {

                                        finish();
                                        startActivity(new Intent(Login.this, MyProfile.class).setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );

                                    } else {


                                        // The email is kept in AppData and also sent as the
                                        // "email" extra to OneTimePassword.
                                        AppData.sUserEmail = email;
                                        finish();
                                        startActivity(new Intent(Login.this,OneTimePassword.class).setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("email",email));
                                        overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );

                                    }

                                } else {
                                    Toast.makeText(Login.this, status,
                                            Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }


    public void savePreference(String key, String value) {
        // apply() saves the change in the background without returning a result, unlike commit().
        SharedPreferences sp = getSharedPreferences("Login",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    protected void onPause() {
        // Together with onResume, this keeps MyService running only while Login is not in the
        // foreground.
        Intent service = new Intent(this, MyService.class);
        startService(service);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Intent service = new Intent(this, MyService.class);
        // Stopping a service that is not running is harmless, so the first resume needs no check.
        stopService(service);
        super.onResume();
    }

    public static final boolean isValidEmail(CharSequence target){
        if (target == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onBackPressed() {
        // Ends this activity directly without calling the superclass.
        finish();
    }

}
