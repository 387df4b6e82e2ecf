/*
 * Covers the two-step password reset. Step one takes an email and, once the server accepts it,
 * moves on to step two. Step two takes the emailed code, then shows the password fields, and when
 * both passwords match it submits and returns to login. Local validation messages are read at once
 * from the latest toast. Server replies are awaited with waitForToast.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradetec.AppTest;
import com.bradetec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void resetWithTheEmailedCodeThenSignInWithTheNewPassword() throws Exception {
        String email = newEmail();
        verifiedUser("Dee", email, "old-password");

        ForgotPasswordStep1 step1 = open(ForgotPasswordStep1.class);
        type(step1, R.id.etemail, email);
        click(step1, R.id.btnsubmit);
        ForgotPasswordStep2 step2 = follow(waitForNextScreen(step1), ForgotPasswordStep2.class);
        // The code is read from the test server, as the user would read it from the email.
        type(step2, R.id.etotp, server.otpFor(email));
        click(step2, R.id.btnproceed);
        // Proceeding with a code only reveals the password section. The last test shows the code
        // being rejected, with Invalid OTP, only on the final submit.
        assertTrue(shown(step2, R.id.lnpassword));
        type(step2, R.id.etpassword, "new-password");
        type(step2, R.id.etcnfpassword, "new-password");
        click(step2, R.id.btnsubmit);
        assertEquals(Login.class.getName(), waitForNextScreen(step2).getComponent().getClassName());

        // Both logins go straight to the API: the new password gives success "1" and the old one
        // now gives "0".
        assertEquals("1", api("login", "email", email, "password", "new-password").getString("success"));
        assertEquals("0", api("login", "email", email, "password", "old-password").getString("success"));
    }

    @Test
    public void stepOneChecksTheEmailBeforeSending() {
        ForgotPasswordStep1 step1 = open(ForgotPasswordStep1.class);
        click(step1, R.id.btnsubmit);
        // Empty and malformed emails are caught on the device, so their toasts are already there
        // right after the click.
        assertEquals("Please enter email id.", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.etemail, "nobody");
        click(step1, R.id.btnsubmit);
        assertEquals("Please enter valid email id.", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.etemail, "nobody@nowhere.example");
        click(step1, R.id.btnsubmit);
        // A well-formed address goes to the server, whose reply arrives asynchronously.
        waitForToast("No account has this email.");
    }

    @Test
    public void stepTwoWantsACodeAndMatchingPasswords() {
        // Step two is opened directly, with the email extra that step one would pass.
        ForgotPasswordStep2 step2 = open(ForgotPasswordStep2.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.bradetec", ForgotPasswordStep2.class.getName()).putExtra("email", "x@y.example"));
        click(step2, R.id.btnproceed);
        assertEquals("Please enter otp.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(step2, R.id.lnpassword));
        type(step2, R.id.etotp, "123456");
        click(step2, R.id.btnproceed);
        type(step2, R.id.etpassword, "one");
        click(step2, R.id.btnsubmit);
        // With only the first password typed, the missing confirmation is reported before any
        // mismatch check.
        assertEquals("Please enter confirm password.", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etcnfpassword, "two");
        click(step2, R.id.btnsubmit);
        assertEquals("Password does not match.", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etcnfpassword, "one");
        click(step2, R.id.btnsubmit);
        waitForToast("Invalid OTP.");
        // After a rejected code no screen is started, so the user stays on step two.
        assertEquals(null, shadowOf(step2).getNextStartedActivity());
    }
}
