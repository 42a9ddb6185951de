/*
 * Collects a ten-digit mobile number, checks it with the backend as soon as ten characters are
 * typed, and opens OtpVerificationForSignupActivity only after that check succeeds. The
 * TextWatcher starts ValidateMobileNumberForgotPwdTask, whose reply sets
 * isMobileAlreadyRegistered. onClick reads that flag to decide whether the send-OTP button does
 * anything. The language code from the caller is mapped to a numeric id that is sent to the
 * backend and forwarded to the OTP screen.
 */
package com.as.delta.signup_otp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.Utils;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMObileNumberInsertActivity extends AppCompatActivity implements View.OnClickListener {

    TextInputEditText ediTextMobileNumber;
    TextView btnSendOtp, txtGoToSignIn;
    Context ctxForgotPwd;
    /**
     * One client shared by every validation task started here: 30 s to connect, 50 s for reads and
     * writes.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    String currentLanguage, languageChoosedId;
    boolean isMobileAlreadyRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mobile_number_insert);
        ctxForgotPwd = this;
        languageChoosedId = getIntent().getStringExtra("languageChoosedId");
        // Maps the language code to the backend's numeric id, for example hi to 2 and en to 1; for
        // any other code currentLanguage stays null.
        if (languageChoosedId.equals("hi"))
            currentLanguage = "2";
        else if (languageChoosedId.equals("en"))
            currentLanguage = "1";
        else if (languageChoosedId.equals("mr"))
            currentLanguage = "3";

        ediTextMobileNumber = findViewById(R.id.ediTextMobileNumber);
        btnSendOtp = findViewById(R.id.btnSendOtp);
        btnSendOtp.setOnClickListener(this);
        txtGoToSignIn = findViewById(R.id.txtGoToSignIn);
        txtGoToSignIn.setOnClickListener(this);
        PhoneNumberChangeListener();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnSendOtp:
                // isMobileAlreadyRegistered is cleared whenever a new ten-digit number is entered
                // and set true only by the response of ValidateMobileNumberForgotPwdTask.
                if (isMobileAlreadyRegistered) {
                    // The flag is not cleared when the text is shortened after a successful check,
                    // so the length is checked again here.
                    String code = ediTextMobileNumber.getText().toString().trim();
                    if (code.isEmpty() || code.length() < 10) {
                        ediTextMobileNumber.setError("Valid number is required");
                        ediTextMobileNumber.requestFocus();
                        return;
                    }
                    // Verification needs the full international form, so +91 is prefixed; the bare
                    // digits travel separately for the registration screen.
                    String getPhonenumber = "+91" + code;
                    // The extra named languageChoosedId carries the numeric id, not the language
                    // code this screen received.
                    startActivity(new Intent(this, OtpVerificationForSignupActivity.class)
                            .putExtra("languageChoosedId", currentLanguage)
                            .putExtra("phonenumber", getPhonenumber+"")
                            .putExtra("phonenumberWithoutcountryCode", code+""));
                }

                // With the flag false the click does nothing and shows no message.
                break;
            case R.id.txtGoToSignIn:
                onBackPressed();
                break;
        }
    }

    void PhoneNumberChangeListener() {
        ediTextMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so a check starts each time the text reaches exactly ten
                // characters, including after deleting back to ten. The flag is cleared first, so
                // the button stays inert until the reply arrives.
                if (charSequence.length() == 10) {
                    isMobileAlreadyRegistered = false;
                    // Offline, no check runs and the flag stays false, so the number cannot go on.
                    if (Utils.isConnectingToInternet(ctxForgotPwd)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("PhoneNumber", charSequence.toString());
                            json.put("LanguageId", currentLanguage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Several tasks can overlap if the text is edited quickly; whichever
                        // finishes last sets the flag.
                        new ValidateMobileNumberForgotPwdTask().execute(json.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    public class ValidateMobileNumberForgotPwdTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task is constructed on the UI thread, using the activity context.
         */
        Dialog dialog = new Dialog(ctxForgotPwd);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                // Runs on a worker thread; any exception becomes a null result, which
                // onPostExecute skips without telling the user.
                return post2("https://app-backend.example:2021/api/Account/ValidateMobileNumber", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);

            if (!Utils.isStringNullOrBlank(result)) {
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    // Status true is the only outcome that enables the send-OTP button; false
                    // shows the server's Message in an alert.
                    if (jsonObj.getBoolean("Status")) {
                        isMobileAlreadyRegistered = true;

                    } else {
                        isMobileAlreadyRegistered = false;
                        Utils.alertBoxShowWithHeder(getString(R.string.error) + "", ctxForgotPwd, jsonObj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            // Returns the body whatever the HTTP status, so a non-JSON reply fails in
            // onPostExecute's parser and is only printed there.
            return response.body().string();
        }
    }
}
