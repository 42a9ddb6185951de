package com.as.delta.pojo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.R;
import com.as.delta.SplashActivity;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.signup_otp.RegisterMObileNumberInsertActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up of a number that the organisation registered (Account/ValidateMobileNumber accepts it):
 * the user chooses a passcode and gets a session for that number.
 * Worked out from its two callers: LanguageChooseActivity starts it without a session and with
 * only "languageChoosedId" (1, 2 or 3), so it goes on to the mobile number screen, which takes the
 * language as a code; OtpVerificationForSignupActivity starts it with the verified "phonenumber",
 * so it signs in with that number and the chosen passcode through Account/Login, the only
 * endpoint of the code that gives a session, stores the session as LoginActivity does, and opens
 * HomeActivity. The passcode rules are those of ResetPasswordActivity.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxRegister;
    String phonenumber, languageChoosedId, languageCode, passcode;
    EditText ediTextPasscode, ediTextConfirmPasscode;
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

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
            JSONObject jObjLogin = new JSONObject();
            try {
                jObjLogin.put("Username", phonenumber);
                jObjLogin.put("Password", passcode);
                jObjLogin.put("DeviceId", "" + Utils.getSharedPreferences(ctxRegister, AppConstant.FCM_TOKEN));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new RegisterTask().execute(jObjLogin.toString());
        }
    }

    public class RegisterTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxRegister);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... json) {
            try {
                return post2("https://app-backend.example:2021/api/Account/Login", json[0]);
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
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getBoolean("Status")) {
                        SplashActivity.storeLogin(ctxRegister, jobj.getJSONObject("Data"));
                        Utils.setSharedPreference(ctxRegister, AppConstant.loggedIn_Username, phonenumber);
                        Utils.setSharedPreference(ctxRegister, AppConstant.loggedIn_Password, passcode);
                        startActivity(new Intent(ctxRegister, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxRegister, jobj.getString("Message"));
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
            return response.body().string();
        }
    }
}
