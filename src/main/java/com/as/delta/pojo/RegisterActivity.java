package com.as.delta.pojo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.signup_otp.RegisterMObileNumberInsertActivity;

/**
 * Sign-up of a number that the organisation registered (Account/ValidateMobileNumber accepts it):
 * the user chooses a passcode and gets a session for that number.
 * Worked out from its two callers: LanguageChooseActivity starts it without a session and with
 * only "languageChoosedId" (1, 2 or 3), so it goes on to the mobile number screen, which takes the
 * language as a code; OtpVerificationForSignupActivity starts it with the verified "phonenumber",
 * so it signs in with that number and the chosen passcode through Account/Login, the only
 * endpoint of the code that gives a session, with LoginActivity's task, which stores the session
 * and opens HomeActivity. The passcode rules are those of ResetPasswordActivity.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxRegister;
    String phonenumber, languageChoosedId, languageCode, passcode;
    EditText ediTextPasscode, ediTextConfirmPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxRegister = this;
        phonenumber = getIntent().getStringExtra("phonenumber");
        languageChoosedId = getIntent().getStringExtra("languageChoosedId");
        languageCode = languageChoosedId.equals("2") ? "hi" : languageChoosedId.equals("3") ? "mr" : "en";
        Utils.setSharedPreference(ctxRegister, AppConstant.LANGUAGE_ID, languageChoosedId);
        Utils.setSharedPreference(ctxRegister, AppConstant.LANGUAGE_CODE, languageCode);
        if (phonenumber == null) {
            startActivity(new Intent(ctxRegister, RegisterMObileNumberInsertActivity.class).putExtra("languageChoosedId", languageCode));
            finish();
            return;
        }
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.txtMobileNumber)).setText(phonenumber);
        ediTextPasscode = findViewById(R.id.ediTextPasscode);
        ediTextConfirmPasscode = findViewById(R.id.ediTextConfirmPasscode);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        passcode = ediTextPasscode.getText().toString();
        String confirm = ediTextConfirmPasscode.getText().toString();
        if (Utils.isStringNullOrBlank(passcode) || Utils.isStringNullOrBlank(confirm)) {
            Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxRegister, getString(R.string.allafeilds_mendatory));
        } else if (passcode.length() != 4 || !passcode.equals(confirm)) {
            Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxRegister, getString(R.string.passcode_valid_msg));
        } else if (!Utils.isConnectingToInternet(ctxRegister)) {
            Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxRegister, getString(R.string.msg_nointernet));
        } else {
            new LoginActivity.LoginTask(ctxRegister, phonenumber, passcode).execute();
        }
    }
}
