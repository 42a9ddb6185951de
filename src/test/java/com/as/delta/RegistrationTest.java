/*
 * Tests of sign-up: from the login screen's link through a language chooser to the number screen,
 * then OTP verification and passcode registration. Each test starts at numberScreen() and checks
 * intents, shared preferences and StubServer's "users" array. Invalid numbers and a wrong OTP must
 * stop the flow.
 */
package com.as.delta;

import android.widget.EditText;

import com.as.delta.helper.Utils;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.LanguageChooseActivity;
import com.as.delta.pojo.LoginActivity;
import com.as.delta.pojo.RegisterActivity;
import com.as.delta.signup_otp.OtpVerificationForSignupActivity;
import com.as.delta.signup_otp.RegisterMObileNumberInsertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestBase {

    /**
     * Ten digits long. The tests treat it as a number the server accepts for a new registration.
     */
    static final String NEW_ASHA = "9000000009";

    /** From the login screen's sign-up link through the language chooser to the number screen. */
    static RegisterMObileNumberInsertActivity numberScreen(int language) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtSignUp);
        LanguageChooseActivity chooser = next(login, LanguageChooseActivity.class);
        // language is the view id of the row clicked in the chooser, such as R.id.relLayEnglish.
        // RegisterActivity then moves straight on to the number screen.
        click(chooser, language);
        RegisterActivity register = next(chooser, RegisterActivity.class);
        return next(register, RegisterMObileNumberInsertActivity.class);
    }

    @Test
    public void newAshaRegistersWithHerNumberAndAnOtp() {
        RegisterMObileNumberInsertActivity number = numberScreen(R.id.relLayEnglish);
        type(number, R.id.ediTextMobileNumber, NEW_ASHA);
        // Idling after typing lets the number check finish before Send OTP is tapped.
        idle();
        click(number, R.id.btnSendOtp);
        OtpVerificationForSignupActivity otp = next(number, OtpVerificationForSignupActivity.class);
        type(otp, R.id.et_otp, "123456");
        click(otp, R.id.buttonSignIn);
        RegisterActivity register = next(otp, RegisterActivity.class);
        assertEquals(NEW_ASHA, register.getIntent().getStringExtra("phonenumber"));
        type(register, R.id.ediTextPasscode, "2468");
        type(register, R.id.ediTextConfirmPasscode, "2468");
        click(register, R.id.btnRegister);
        next(register, HomeActivity.class);
        // The passcode is stored as the user's Password, and the new number becomes
        // loggedIn_Username.
        assertEquals("2468", StubServer.find("users", "Username", NEW_ASHA).get("Password").getAsString());
        assertEquals(NEW_ASHA, Utils.getSharedPreferences(app, "loggedIn_Username"));
    }

    @Test
    public void chosenLanguageCarriesThroughSignUp() {
        RegisterMObileNumberInsertActivity number = numberScreen(R.id.relLayHindi);
        // Choosing Hindi yields code "hi" in the intent and in preferences, with LanguageId "2".
        assertEquals("hi", number.getIntent().getStringExtra("languageChoosedId"));
        assertEquals("hi", Utils.getSharedPreferences(app, "LanguageCode"));
        assertEquals("2", Utils.getSharedPreferences(app, "LanguageId"));
    }

    @Test
    public void unknownAndShortNumbersAndAWrongOtpGoNoFurther() {
        RegisterMObileNumberInsertActivity number = numberScreen(R.id.relLayEnglish);
        // Typing an unregistered number raises an alert at once, and Send OTP then starts no
        // activity.
        type(number, R.id.ediTextMobileNumber, "9111111111");
        idle();
        assertEquals("This mobile number is not registered with your organisation.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(number, R.id.btnSendOtp);
        assertNull(shadowOf(number).getNextStartedActivity());

        type(number, R.id.ediTextMobileNumber, NEW_ASHA);
        idle();
        // Nine digits fail the length check with a field error, even after a registered number was
        // typed before it.
        type(number, R.id.ediTextMobileNumber, "900000000");
        click(number, R.id.btnSendOtp);
        assertEquals("Valid number is required", ((EditText) number.findViewById(R.id.ediTextMobileNumber)).getError().toString());
        assertNull(shadowOf(number).getNextStartedActivity());

        type(number, R.id.ediTextMobileNumber, NEW_ASHA);
        idle();
        click(number, R.id.btnSendOtp);
        OtpVerificationForSignupActivity otp = next(number, OtpVerificationForSignupActivity.class);
        // A wrong code only shows the invalid-code toast and starts nothing.
        type(otp, R.id.et_otp, "654321");
        click(otp, R.id.buttonSignIn);
        assertEquals("The verification code is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
