/*
 * Collects an email address, rejects it when empty or when Util.isValidEmail refuses it, then
 * posts it under the key "email" to the ConstData.sSendOtp endpoint through PostDataParser. When
 * the reply's "success" is "1" it opens ForgotPasswordStep2 and passes the email on; any other
 * reply shows its "status_msg" in a toast.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradetec.R;
import com.bradetec.parser.PostDataParser;
import com.bradetec.url.ConstData;
import com.bradetec.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordStep1 extends AppCompatActivity  implements View.OnClickListener {

    private EditText mEtEmail;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_step1);

        mEtEmail = (EditText) findViewById(R.id.etemail);
        mBtnSubmit = (Button) findViewById(R.id.btnsubmit);

        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so this check just confirms the
        // source view.
        if (view==mBtnSubmit){
            String mEmail=mEtEmail.getText().toString().trim();
            // The input is already trimmed, so an entry of only spaces counts as empty here.
            if (mEmail.equals("")){
                Toast.makeText(ForgotPasswordStep1.this, "Please enter email id.", Toast.LENGTH_SHORT).show();
            }else if (!Util.isValidEmail(mEmail)){
                Toast.makeText(ForgotPasswordStep1.this, "Please enter valid email id.", Toast.LENGTH_SHORT).show();
            }else {
                sendOtp(mEmail);
            }
        }
    }

    private void sendOtp(final String mEmail) {
        HashMap<String,String> params=new HashMap<String, String >();
        params.put("email",mEmail);

        // The second argument is the endpoint, in the same position where Login passes its login
        // URL; the submit button is handed to the parser as well.
        new PostDataParser(this, ConstData.sSendOtp, params, true, mBtnSubmit, new PostDataParser.OnGetResponseListner() {

            // These fields live on the anonymous listener and are overwritten on each reply.
            public String mSuccess,mStatus;
            @Override
            public void onGetResponse(JSONObject response) {
                // A null response is dropped with no message to the user.
                if (response != null) {
                    try {

                        // optString returns "" for a missing key, so a reply without "success"
                        // takes the toast branch, and a missing "status_msg" toasts an empty text.
                        mSuccess=response.optString("success");
                        mStatus=response.optString("status_msg");

                        if (mSuccess.equals("1")){
                            // mEmail is final so the callback can capture it; ForgotPasswordStep2
                            // reads it back from the "email" extra.
                            startActivity(new Intent(ForgotPasswordStep1.this,ForgotPasswordStep2.class).putExtra("email",mEmail));
                            overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left );

                        }else {
                            Toast.makeText(ForgotPasswordStep1.this, ""+mStatus, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
