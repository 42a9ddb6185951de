/*
 * Collects a user name and passcode, checks that both are non-blank and that the device is online,
 * then runs LoginTask. LoginTask posts them as JSON, with the stored FCM token, on a background
 * thread behind a progress dialog. When the reply's Status is true, the task hands the Data object
 * to SplashActivity.storeLogin, saves the trimmed credentials and chains GetGeographyTask.
 * GetGeographyTask reuses the same OkHttp client and context to cache the geography reply, then
 * opens HomeActivity as a fresh task. The language extra is written to preferences in onCreate
 * before the layout is inflated, and LocaleHelper wraps the base context when it is attached.
 */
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

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a user name and passcode in the language chosen before ("currentLanguage": en, hi
 * or mr). The credentials are kept so that SplashActivity can sign in again at the next start.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxLogin;
    EditText ediTextUserName, ediTextPassword;
    TextView btnLogin, txtSignUp;
    /**
     * Language code for this screen; onCreate falls back to en when the extra is absent or blank,
     * so it is non-blank from then on.
     */
    String currentLanguage;
    String userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxLogin = this;
        currentLanguage = getIntent().getStringExtra("currentLanguage");
        // A missing or blank extra is treated as English, so LANGUAGE_CODE is always written with
        // a non-blank code.
        if (Utils.isStringNullOrBlank(currentLanguage)) {
            currentLanguage = "en";
        }
        Utils.setSharedPreference(ctxLogin, AppConstant.LANGUAGE_CODE, currentLanguage);
        // The preference is written first and the configuration updated next, so the layout is
        // inflated only after the configuration update.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_login);
        ediTextUserName = findViewById(R.id.ediTextUserName);
        ediTextPassword = findViewById(R.id.ediTextPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        txtSignUp = findViewById(R.id.txtSignUp);
        txtSignUp.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it; onCreate
        // updates the configuration again after it stores the chosen code.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Both fields are trimmed, so a value of only spaces counts as empty, and leading
                // or trailing spaces never reach the server or the stored credentials.
                userName = ediTextUserName.getText().toString().trim();
                password = ediTextPassword.getText().toString().trim();
                if (Utils.isStringNullOrBlank(userName) || Utils.isStringNullOrBlank(password)) {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxLogin, getString(R.string.allafeilds_mendatory));
                } else if (!Utils.isConnectingToInternet(ctxLogin)) {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxLogin, getString(R.string.msg_nointernet));
                } else {
                    // A new LoginTask is built on every tap because an AsyncTask instance can
                    // execute only once; the activity's context is passed in for the dialog, the
                    // preferences and the later start of HomeActivity.
                    new LoginTask(ctxLogin, userName, password).execute();
                }
                break;
            case R.id.txtSignUp:
                // Sign-up starts with the language of the new account, before there is a session.
                startActivity(new Intent(ctxLogin, LanguageChooseActivity.class));
                break;
        }
    }

    /**
     * Signs in, stores the session and the credentials, keeps the geography and opens the home
     * screen; a refusal shows the server's Message. RegisterActivity signs in through it too.
     */
    public static class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Context used for the dialog, preferences, alerts and starting HomeActivity; it is the
         * calling activity, LoginActivity or RegisterActivity.
         */
        final Context ctx;
        final String userName, password;
        final Dialog dialog;
        /**
         * Each call gets 30 seconds to connect, read and write; a timeout throws inside
         * doInBackground, which turns it into a null result. GetGeographyTask reuses this client.
         */
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        public LoginTask(Context ctx, String userName, String password) {
            this.ctx = ctx;
            this.userName = userName;
            this.password = password;
            // The dialog is built on the caller's context in the constructor, which runs on the
            // calling thread before execute.
            dialog = new Dialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jObjLogin = new JSONObject();
                jObjLogin.put("Username", userName);
                jObjLogin.put("Password", password);
                // The FCM token saved in preferences is sent as DeviceId, read at the moment of
                // the request.
                jObjLogin.put("DeviceId", "" + Utils.getSharedPreferences(ctx, AppConstant.FCM_TOKEN));
                RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, jObjLogin.toString());
                Request request = new Request.Builder()
                        .url("https://app-backend.example:2021/api/Account/Login")
                        .addHeader("content-type", "application/json; charset=utf-8")
                        .post(body)
                        .build();
                // execute is a blocking call, which is allowed here because doInBackground runs
                // off the main thread.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                // Any failure here, whether network, timeout or JSON building, returns null, which
                // onPostExecute reports as no internet.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden first, so it goes away on every outcome.
            AppProgressDialog.hide(dialog);
            // A null or blank body, which includes every exception in doInBackground, takes the
            // no-internet branch.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // A body that is not JSON, or that lacks Status or Data, throws here and ends
                    // in the generic error alert.
                    if (jobj.getBoolean("Status")) {
                        // storeLogin runs before GetGeographyTask starts, and that task reads
                        // StateId and LANGUAGE_ID from preferences.
                        SplashActivity.storeLogin(ctx, jobj.getJSONObject("Data"));
                        Utils.setSharedPreference(ctx, AppConstant.loggedIn_Username, userName);
                        Utils.setSharedPreference(ctx, AppConstant.loggedIn_Password, password);
                        // Created as an inner instance of this task, so it shares ctx and client;
                        // the screen moves to HomeActivity only when that task finishes.
                        new GetGeographyTask().execute();
                    } else {
                        Utils.alertBoxShowWithHeder(ctx.getString(R.string.error), ctx, jobj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.alertBoxShowWithHeder(ctx.getString(R.string.error), ctx, ctx.getString(R.string.error));
                }
            } else {
                Utils.alertBoxShowWithHeder(ctx.getString(R.string.error), ctx, ctx.getString(R.string.msg_nointernet));
            }
        }

        /**
         * Keeps the states, districts, talukas and villages of the user's state, which the
         * community member form reads offline, then opens the home screen.
         */
        public class GetGeographyTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                try {
                    // StateId and LANGUAGE_ID are read from preferences at request time and
                    // appended to the query as they are.
                    Request request = new Request.Builder()
                            .url("https://backend.example:2021/api/MasterData/GetAllStateDistrictTalukaVillageByStateId?StateId="
                                    + Utils.getSharedPreferences(ctx, AppConstant.StateId) + "&LanguageId=" + Utils.getSharedPreferences(ctx, AppConstant.LANGUAGE_ID))
                            .build();
                    return client.newCall(request).execute().body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // The whole response text is cached only when it parses and its Status is
                    // true; otherwise any earlier cached value stays in place.
                    if (!Utils.isStringNullOrBlank(result) && new JSONObject(result).getBoolean("Status")) {
                        Utils.setSharedPreference(ctx, AppConstant.ALLStateDistricTalukaVillage, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // HomeActivity opens whatever the outcome of this fetch; the two flags clear the
                // task, so Back from home does not return to the sign-in screens.
                ctx.startActivity(new Intent(ctx, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
    }
}
