/*
 * Drives the two sign-up screens as a user would: picking a university from a filtered list,
 * filling the details form, and seeing how the form checks its fields before it sends anything.
 * pickUniversity leads from Registration to the Registrationdetails screen opened from the intent
 * Registration starts. fill gives every field a valid value, so a test can then break one field at
 * a time. Only the first test reaches the server; the other two stay on the form.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bradetec.AppTest;
import com.bradetec.R;
import com.bradetec.app.AppData;

import org.json.JSONObject;
import org.junit.Test;

public class SignUpTest extends AppTest {

    /**
     * Waits for all ten universities before typing, so the filter runs on loaded data. The search
     * must narrow the list to exactly one row, which is then tapped at position 0. The tap must
     * already have stored that row's name in AppData.sUniversityName, since the name is checked
     * before the looper runs again.
     */
    private Registrationdetails pickUniversity(String search, String expected) throws Exception {
        Registration registration = open(Registration.class);
        ListView list = registration.findViewById(R.id.listClg_name);
        waitFor("the universities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        type(registration, R.id.et_searching, search);
        waitFor("the filtered list", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(expected, AppData.sUniversityName);
        return follow(waitForNextScreen(registration), Registrationdetails.class);
    }

    /**
     * Female is picked by clicking its view rather than by setting text. Both passwords match, and
     * the terms box is ticked so that the sign-up button is enabled.
     */
    private static void fill(Registrationdetails details, String email) {
        type(details, R.id.et_Fullname, "Eve Stone");
        type(details, R.id.et_Email, email);
        type(details, R.id.et_Dob, "05-03-2001");
        click(details, R.id.Female);
        type(details, R.id.et_Grade, "Sophomore");
        type(details, R.id.et_State, "Texas");
        type(details, R.id.et_ethnicity, "Hispanic");
        type(details, R.id.et_RPassword, "pw1234");
        type(details, R.id.et_CnfPassword, "pw1234");
        ((CheckBox) details.findViewById(R.id.cb_terms)).setChecked(true);
    }

    @Test
    public void pickAFilteredUniversityAndSignUp() throws Exception {
        // The university picked on the first screen must show on the details screen, and after
        // sign-up it must be what the server keeps in the profile.
        Registrationdetails details = pickUniversity("stanford", "Stanford University");
        assertEquals("Stanford University", text(details, R.id.txtClg));
        String email = newEmail();
        fill(details, email);
        click(details, R.id.btn_Singup);
        OneTimePassword otp = follow(waitForNextScreen(details), OneTimePassword.class);
        assertTrue(text(otp, R.id.tvEmail).endsWith(email));

        // AppData.sUserId is read here, so the sign-up reply must have set it by the time the OTP
        // screen opens.
        JSONObject profile = api("get_profile", "user_id", AppData.sUserId).getJSONArray("profile").getJSONObject(0);
        assertEquals("Hispanic", profile.getString("ethnicity"));
        assertEquals("Stanford University", profile.getString("university_name"));
    }

    @Test
    public void theTermsBoxEnablesSignUp() throws Exception {
        // The button starts disabled and then follows each toggle of the box.
        Registrationdetails details = open(Registrationdetails.class);
        assertFalse(details.findViewById(R.id.btn_Singup).isEnabled());
        click(details, R.id.cb_terms);
        assertTrue(details.findViewById(R.id.btn_Singup).isEnabled());
        click(details, R.id.cb_terms);
        assertFalse(details.findViewById(R.id.btn_Singup).isEnabled());
    }

    @Test
    public void fieldsAreCheckedInOrderAndPasswordsMustMatch() throws Exception {
        Registrationdetails details = open(Registrationdetails.class);
        fill(details, "eve@uni.example");
        int[] fields = {R.id.et_Fullname, R.id.et_Email, R.id.et_Dob, R.id.et_Grade, R.id.et_State, R.id.et_ethnicity,
                R.id.et_RPassword, R.id.et_CnfPassword};
        String[] errors = {"Please Enter Full Name", "Please Enter  Valid Emai", "Please Enter DOB", "Please Enter Grade",
                "Please Enter State", "Please Enter Ethnicity", "Enter the Password", "Please enter confirm password"};
        // Blanks the fields from last to first, and the earlier ones stay filled, so the field
        // just blanked is always the first empty one in form order. For example, at i = 6 both
        // password fields are empty, but the password check comes before the confirmation check,
        // so "Enter the Password" is the error that shows.
        for (int i = fields.length - 1; i >= 0; i--) {
            type(details, fields[i], "");
            click(details, R.id.btn_Singup);
            EditText field = details.findViewById(fields[i]);
            assertEquals(errors[i], String.valueOf(field.getError()));
            field.setError(null);
        }
        // Refills the form and changes only the confirmation, so every check passes except the
        // match.
        fill(details, "eve@uni.example");
        type(details, R.id.et_CnfPassword, "other");
        click(details, R.id.btn_Singup);
        assertEquals("Password not Matcched", String.valueOf(((EditText) details.findViewById(R.id.et_CnfPassword)).getError()));
    }
}
