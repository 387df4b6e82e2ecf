/*
 * Takes the one-time-password screen through a wrong code, a resend and the right code. The
 * account is created directly on the server and is not yet verified when the screen opens. The
 * codes the server issues are read from it through otpFor.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VerifyTest extends AppTest {

    @Test
    public void wrongCodeIsRefusedResendGivesANewOneAndTheRightOneVerifies() throws Exception {
        String email = newEmail();
        AppData.sUserId = api("signup", "name", "Flo", "dob", "02-02-2002", "email", email, "gender", "Female",
                "state", "Iowa", "ethnicity", "White", "grade", "Freshman", "university_id", "3", "password", "pw").getString("user_id");
        AppData.sUserEmail = email;
        OneTimePassword otp = open(OneTimePassword.class, new Intent(RuntimeEnvironment.getApplication(), OneTimePassword.class)
                .putExtra("email", email));
        String first = server.otpFor(email);

        // Picks a six-digit guess that differs from the issued code: 111111 if the code is 000000,
        // and 000000 otherwise.
        type(otp, R.id.et_Code, first.equals("000000") ? "111111" : "000000");
        click(otp, R.id.txtVerify);
        waitForToast("Invalid OTP.");
        // A refused code starts no new screen.
        assertNull(shadowOf(otp).getNextStartedActivity());

        click(otp, R.id.custom_ResendCode);
        waitForToast("A new OTP was sent to " + email + ".");
        String second = server.otpFor(email);
        // The resend must issue a different code.
        assertNotEquals(first, second);

        type(otp, R.id.et_Code, second);
        click(otp, R.id.txtVerify);
        assertEquals(MyProfile.class.getName(), waitForNextScreen(otp).getComponent().getClassName());
        // The right code opens MyProfile and marks the Login preferences active with "Y".
        assertEquals("Y", otp.getSharedPreferences("Login", 0).getString("isactive", ""));
    }
}
