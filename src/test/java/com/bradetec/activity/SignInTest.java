/*
 * Tests the login screen. signIn fills in email and password, taps sign in and returns the next
 * started intent. A verified user lands on the profile with their id in AppData. An unverified
 * user goes to the code screen, and on to the profile after entering the code from the test
 * server. Bad input is flagged on the fields, and a wrong password shows the server's message
 * without leaving the screen.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.junit.Test;

public class SignInTest extends AppTest {

    private Intent signIn(String email, String password) {
        Login login = open(Login.class);
        type(login, R.id.et_EmailAddress, email);
        type(login, R.id.et_Password, password);
        click(login, R.id.btn_Signin);
        return waitForNextScreen(login);
    }

    @Test
    public void verifiedUserReachesTheirProfile() throws Exception {
        String email = newEmail();
        String id = verifiedUser("Ann", email, "secret1");
        // with the space that a keyboard's autocomplete leaves after a word
        Intent next = signIn(email + " ", "secret1");
        assertEquals(MyProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(id, AppData.sUserId);
    }

    @Test
    public void unverifiedUserVerifiesTheCodeEmailedToThem() throws Exception {
        String email = newEmail();
        api("signup", "name", "Bo", "dob", "01-01-2000", "email", email, "gender", "Male", "state", "Utah",
                "ethnicity", "Asian", "grade", "Senior", "university_id", "2", "password", "pw");
        // AppData.sUserEmail is emptied first so no value left by another test reaches the code
        // screen.
        AppData.sUserEmail = "";
        OneTimePassword otp = follow(signIn(email, "pw"), OneTimePassword.class);
        type(otp, R.id.et_Code, server.otpFor(email));
        click(otp, R.id.txtVerify);
        // Entering the right code and tapping verify must open the profile.
        assertEquals(MyProfile.class.getName(), waitForNextScreen(otp).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = newEmail();
        verifiedUser("Cy", email, "right");
        Login login = open(Login.class);
        type(login, R.id.et_EmailAddress, email);
        type(login, R.id.et_Password, "wrong");
        click(login, R.id.btn_Signin);
        waitForToast("Invalid email or password.");
        // A rejected login starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void malformedEmailOrEmptyPasswordIsNotSent() {
        Login login = open(Login.class);
        type(login, R.id.et_EmailAddress, "not an email");
        type(login, R.id.et_Password, "pw");
        click(login, R.id.btn_Signin);
        // A malformed address is reported as an error on the email field itself.
        assertEquals("Please Enter valid Email", ((EditText) login.findViewById(R.id.et_EmailAddress)).getError().toString());
        type(login, R.id.et_EmailAddress, "a@b.example");
        // A password of only spaces is refused with an error on the password field.
        type(login, R.id.et_Password, "  ");
        click(login, R.id.btn_Signin);
        assertEquals("Please Enter perfect Password", ((EditText) login.findViewById(R.id.et_Password)).getError().toString());
    }
}
