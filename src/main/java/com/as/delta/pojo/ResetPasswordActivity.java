/*
 * Changes the user's four-character passcode. onClick reads the old, new and confirm fields,
 * checks them, and hands a JSON body to ResetPasswordTask. The task posts that body with the
 * stored bearer token and shows the server's Message. On success, a dialog that cannot be
 * dismissed without OK closes the screen through onBackPressed.
 */
package com.as.delta.pojo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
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

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    Context ctxResetPwd;
    TextView btnSave;
    TextInputEditText ediTextOldPwd, ediTextNewPwd, ediTextNewConfirmPwd;
    JSONObject jObjRequest;
    String OldPassword, NewPassword, ConfirmPassword;
    private Toolbar toolbar;
    /**
     * Read and write timeouts are 50 seconds, longer than the 30-second connect timeout. One
     * client serves all reset attempts on this screen.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_reset_password);
        ctxResetPwd = ResetPasswordActivity.this;
        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        ediTextOldPwd = (TextInputEditText) findViewById(R.id.ediTextOldPwd);
        ediTextNewPwd = (TextInputEditText) findViewById(R.id.ediTextNewPwd);
        ediTextNewConfirmPwd = (TextInputEditText) findViewById(R.id.ediTextNewConfirmPwd);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every menu item, including the toolbar's up arrow, is handled as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                OldPassword = ediTextOldPwd.getText().toString();
                NewPassword = ediTextNewPwd.getText().toString();
                ConfirmPassword = ediTextNewConfirmPwd.getText().toString();
                // The blank check runs first, so an empty field gets the all-fields message rather
                // than the length message.
                if (!Utils.isStringNullOrBlank(OldPassword) && !Utils.isStringNullOrBlank(NewPassword) && !Utils.isStringNullOrBlank(ConfirmPassword)) {
                    // Only length is checked, in chars: "123" or "12345" fails and any four
                    // characters pass. The new and confirm values are sent as typed for the server
                    // to judge.
                    if (NewPassword.length() == 4 && ConfirmPassword.length() == 4 && OldPassword.length() == 4) {
                        // A fresh object is built on each click, so values from an earlier attempt
                        // are never sent again.
                        jObjRequest = new JSONObject();
                        try {
                            jObjRequest.put("OldPassword", OldPassword);
                            jObjRequest.put("NewPassword", NewPassword);
                            jObjRequest.put("ConfirmPassword", ConfirmPassword);
                            if (Utils.isConnectingToInternet(ctxResetPwd)) {
                                new ResetPasswordTask().execute(jObjRequest.toString());
                            } else {
                                Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxResetPwd, getString(R.string.msg_nointernet));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxResetPwd, getString(R.string.passcode_valid_msg));
                    }
                } else {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxResetPwd, getString(R.string.allafeilds_mendatory));
                }
                break;
        }
    }

    public class ResetPasswordTask extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity context when the task is created, then shown before the request
         * and hidden once the result arrives.
         */
        Dialog dialog = new Dialog(ctxResetPwd);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://app-server.example:2021/api/Account/ResetPassword";
                // params[0] is the JSON string built in onClick; exactly one argument is expected.
                return post2(url, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null result from a failed request shows nothing and leaves the entered values in
            // place.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean isSuccess = jObj.getBoolean("Status");
                    if (isSuccess) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ctxResetPwd, R.style.alertDialogcustom);
                        alert.setTitle(getString(R.string.success));
                        alert.setMessage(jObj.getString("Message"));
                        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                onBackPressed();
                            }
                        });
                        // The dialog cannot be cancelled, so OK is the only way out, and OK also
                        // leaves this screen.
                        alert.setCancelable(false);
                        alert.show();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxResetPwd, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks Status or Message, ends here with a
                    // generic error alert.
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxResetPwd, getString(R.string.error));
                }
            }
        }

        /**
         * Blocking POST of the raw JSON string. The response body is returned as a string whatever
         * the HTTP status.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxResetPwd, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
}
