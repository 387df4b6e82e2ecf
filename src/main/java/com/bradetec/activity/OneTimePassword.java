/*
 * Verifies a one-time code. The user types the code, and verifyotp posts it with
 * AppData.sUserEmail. On success "1" it stores isactive "Y" in the "Login" preferences, closes
 * this screen and opens MyProfile. The resend link posts AppData.sUserId to the resend endpoint
 * and toasts the server's status message. Back clears the task and restarts at Login.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.app.AppData;
import com.bradetec.customtext.Custom_Text_View;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimePassword extends AppCompatActivity {

    Custom_Text_View txtResendCode ;
    TextView txtVerify ;
    EditText et_Code;
    String user_id;
    String email;
    private	Toast	toast	= null;

    private TextView mTvEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time_password);
        // The address shown here comes from the intent extra; verification sends
        // AppData.sUserEmail, which sign-up and Login set to the same address.
        String mEmail = getIntent().getExtras().getString("email", "");
        mTvEmail = (TextView) findViewById(R.id.tvEmail);
        mTvEmail.setText("Please type the one time password(OTP) sent to " + mEmail);

        txtVerify = (TextView) findViewById(R.id.txtVerify);
        et_Code = (EditText) findViewById(R.id.et_Code);

        txtResendCode = (Custom_Text_View) findViewById(R.id.custom_ResendCode);

        txtVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String otp = et_Code.getText().toString();

                // Only an empty field is rejected here. Any other text, even spaces alone, is sent
                // to the server to check.
                if (otp != null && otp.equals("")) {
                    et_Code.setError("Enter Otp");
                  Toast.makeText(OneTimePassword.this,"Enter the Otp",Toast.LENGTH_SHORT).show();
                } else {
                    verifyotp(AppData.sUserEmail, otp);
                }
            }
        });

        txtResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendotp(user_id);
            }
        });
    }

    /**
     * Sends the user id held in AppData. Replies with success "1" and "0" both toast status_msg
     * the same way, and any other value shows nothing.
     */
    private void resendotp(String user_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppData.sUserId);

        new PostDataParser(this, ConstData.sresndotpUrl, params, false, new PostDataParser.OnGetResponseListner() {
            @Override
            public void onGetResponse(JSONObject response) {

                Log.i("urldotp", ConstData.ssighnupUrl);
                Log.i("respodotp", String.valueOf(response));

                if (response != null) {
                    try {

                        String success = response.getString("success");
                        String status = response.getString("status_msg");

                        if (success.equals("1")) {
                            Toast.makeText(OneTimePassword.this, status, Toast.LENGTH_LONG).show();

                        } else if (success.equals("0")) {
                            Toast.makeText(OneTimePassword.this, status, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

        });
    }


    /**
     * On success "1" the preference is written before the screen closes. Calling finish first
     * still lets the toast and the MyProfile start run, because finish only takes effect after
     * this callback returns. Success "0" only shows the server's message.
     */
    private void verifyotp(String email, String otp) {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", AppData.sUserEmail);
        params.put("verification_code", otp);
        new PostDataParser(this, ConstData.sOtpverifyUrl, params, false, new PostDataParser.OnGetResponseListner() {
            @Override
            public void onGetResponse(JSONObject response) {

                Log.i("urldotp", ConstData.ssighnupUrl);
                Log.i("respodotp", String.valueOf(response));

                if (response != null) {
                    try {

                        String success = response.getString("success");
                        String status = response.getString("status_msg");

                        if (success.equals("1")) {

                            savePreference("isactive", "Y");

                            finish();
                            Toast.makeText(OneTimePassword.this, status, Toast.LENGTH_LONG).show();
                            Intent j = new Intent(OneTimePassword.this, MyProfile.class);
                            startActivity(j);
                        } else if (success.equals("0")) {
                            Toast.makeText(OneTimePassword.this, status, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

        });
    }

    /**
     * Closes this screen, starts Login and then fires the home intent. The app goes to the
     * background with Login on top of its task.
     */
    private void AppExit() {
        finish();
        startActivity(new Intent(OneTimePassword.this,	Login.class));
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
    /**
     * The new-task and clear-task flags make Login the only activity left in the task, so back
     * from Login leaves the app.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(OneTimePassword.this,Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Writes one string into the private "Login" preferences file. apply() saves asynchronously
     * and does not report a failure.
     */
    void savePreference(String Key, String value){

        SharedPreferences sp =getSharedPreferences("Login",MODE_PRIVATE);
        SharedPreferences.Editor Ed=sp.edit();

        Ed.putString(Key, value );

        Ed.apply();
    }
}
