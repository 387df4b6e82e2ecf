/*
 * Shows the splash layout for three seconds, then routes the user using the "Login"
 * SharedPreferences. A stored, non-empty userid together with an isactive of "Y" (any case) sets
 * AppData.sUserId and opens MyProfile. Every other case opens Login in a fresh task. Back cancels
 * the timer, restarts the splash and shows the home screen.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.bradetec.R;
import com.bradetec.app.AppData;

public class SplashScreen extends AppCompatActivity {

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The timer runs for 3000 ms in total. The 1000 ms ticks do nothing, so only onFinish
        // matters.
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                SharedPreferences sp = SplashScreen.this.getSharedPreferences("Login", MODE_PRIVATE);
                String userid = sp.getString("userid", "");
                String isactive = sp.getString("isactive", "");

                // For example, userid "42" with isactive "y" goes to MyProfile, while "42" with
                // "N", or a missing userid, goes to Login.
                if (!userid.equals("") && !isactive.equals("") && isactive.equalsIgnoreCase("Y")) {
                    AppData.sUserId = userid;
                    finish();
                    startActivity(new Intent(SplashScreen.this, MyProfile.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {
                    finish();
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // Back from Login has nothing of this app to return to.
                    startActivity(new Intent(SplashScreen.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        AppExit();
    }

    /**
     * Back stops this screen's timer, finishes it and starts it again, then shows the home screen,
     * so the splash restarts beneath it.
     */
    private void AppExit() {
        //go to Splash
        timer.cancel();
        finish();
        startActivity(new Intent(this, SplashScreen.class));

        //go to home screen
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
