/*
 * A two-phase reset screen: Proceed accepts an OTP, keeps it in mOtp and swaps the OTP panel for
 * the password panel. Submit then checks the new password against its confirmation and posts
 * email, otp and new_password to ConstData.sChangePassword. The email arrives as the "email" extra
 * that ForgotPasswordStep1 sets, so this activity depends on being started that way. On success it
 * returns to Login.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordStep2 extends AppCompatActivity implements View.OnClickListener{

    private EditText mEtOtp,mEtPassword,mEtCnfPassword;
    private LinearLayout mLnOtp,mLnPassword;
    private Button mBtnProceed,mBtnSubmit;

    private String mEmail="";
    /**
     * Starts as "" and is set only by a Proceed click, so changePassword never receives null for
     * the OTP.
     */
    private String mOtp="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step2);

        // getExtras() returns null when the Intent carries no extras, so launching without
        // ForgotPasswordStep1's "email" extra fails here.
        mEmail=getIntent().getExtras().getString("email");

        mEtOtp = (EditText) findViewById(R.id.etotp);
        mEtPassword = (EditText) findViewById(R.id.etpassword);
        mEtCnfPassword = (EditText) findViewById(R.id.etcnfpassword);
        mLnOtp = (LinearLayout) findViewById(R.id.lnotp);
        mLnPassword = (LinearLayout) findViewById(R.id.lnpassword);
        mBtnProceed = (Button) findViewById(R.id.btnproceed);
        mBtnSubmit = (Button) findViewById(R.id.btnsubmit);

        mBtnProceed.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view==mBtnProceed){
            // Only emptiness is checked locally; whether the code is correct is decided by the
            // server when Submit posts it.
            mOtp = mEtOtp.getText().toString().trim();
            if (TextUtils.isEmpty(mOtp)){
                Toast.makeText(ForgotPasswordStep2.this, "Please enter otp.", Toast.LENGTH_SHORT).show();
            }else{
                // Nothing in this class shows the OTP panel again once it is hidden.
                mLnOtp.setVisibility(View.GONE);
                mLnPassword.setVisibility(View.VISIBLE);
            }
        }else if (view==mBtnSubmit){
            String mPassword=mEtPassword.getText().toString().trim();
            String mCnfPassword=mEtCnfPassword.getText().toString().trim();
            if (TextUtils.isEmpty(mPassword)){
                Toast.makeText(ForgotPasswordStep2.this, "Please enter password.", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mCnfPassword)){
                Toast.makeText(ForgotPasswordStep2.this, "Please enter confirm password.", Toast.LENGTH_SHORT).show();
            }else if (!mPassword.equals(mCnfPassword)){
                Toast.makeText(ForgotPasswordStep2.this, "Password does not match.", Toast.LENGTH_SHORT).show();
            }else {
                // At this point the confirmation equals mPassword, so sending either gives the
                // same value.
                changePassword(mEmail,mOtp,mCnfPassword);
            }
        }
    }

    /**
     * These parameters shadow the fields of the same names.
     */
    private void changePassword(String mEmail, String mOtp,final String mCnfPassword) {
        HashMap<String,String> params=new HashMap<String, String >();
        params.put("email",mEmail);
        params.put("otp",mOtp);
        params.put("new_password",mCnfPassword);

        new PostDataParser(this, ConstData.sChangePassword, params, true, mBtnSubmit, new PostDataParser.OnGetResponseListner() {

            public String mSuccess,mStatus;
            @Override
            public void onGetResponse(JSONObject response) {
                if (response != null) {
                    try {
                        mSuccess=response.optString("success");
                        mStatus=response.optString("status_msg");

                        // The server's message is shown for both success and failure, before the
                        // success check.
                        Toast.makeText(ForgotPasswordStep2.this, ""+mStatus, Toast.LENGTH_SHORT).show();

                        if (mSuccess.equals("1")){
                            // Login started ForgotPasswordStep1 without finishing itself, so
                            // CLEAR_TOP finds that Login in the stack and removes both reset
                            // screens above it.
                            startActivity(new Intent(ForgotPasswordStep2.this,Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
