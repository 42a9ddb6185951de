/*
 * Shows the details of one notification. init reads the title, message, status, date and an
 * optional reminder JSON from intent extras, formats the date according to its shape, and fills a
 * RecyclerView with one row for each reminder key. When the status is Send, Delivered or View, it
 * posts a status change to Read from an AsyncTask that uses the activity's OkHttp client. Back
 * navigation restarts HomeActivity in a fresh task when the screen was opened from a notification;
 * otherwise it returns RESULT_OK with "result" set to true to the caller.
 */
package com.as.delta.Form;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.FormNotificationDetailAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ReminderNotificationModel;
import com.as.delta.pojo.HomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FormNotificationDetailActivity extends AppCompatActivity {
    public static final String TAG = "FormNotificationDetailActivity";
    /**
     * from starts as an empty string, so the equals check in onBackPressed works when no "from"
     * extra was sent.
     */
    String from = "", message, date, title, status, notificationId, reminderString;
    TextView txtTitleDescription, txtTitleNoti, txtDateModule;
    RecyclerView rvReminder;
    /**
     * Connecting may take up to 15 seconds and each read or write up to 30 seconds before the
     * status call fails.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_form_notification_detail);
        init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        if (from.equals("notification")){
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the home
            // screen becomes the only activity in the task.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", true);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void init() {
        Intent i = getIntent();
        message = i.getStringExtra("message");
        notificationId = i.getStringExtra("NotificationDetailsId");
        title = i.getStringExtra("title");
        status = i.getStringExtra("NotificationStatus");
        date = i.getStringExtra("notificationStatusDateTime");
        reminderString = i.getStringExtra("reminderString");

        if (i.hasExtra("from")){
            from = i.getStringExtra("from");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtTitleNoti = findViewById(R.id.txtTitleNoti);
        txtTitleDescription = findViewById(R.id.txtTitleDescription);
        txtDateModule = findViewById(R.id.txtDateModule);
        rvReminder = findViewById(R.id.rv_reminder);
        // The date text is formatted by its shape: a value containing "T" goes to DateConvertHome,
        // one with ":" but no "T" to convertTime, and anything else to DateConvertNotification.
        // Any exception, including one from a missing date, is caught and leaves the date view
        // unset.
        try {
            if (date.contains("T")) {
                String datew = Utils.DateConvertHome(date, this);
                txtDateModule.setText(datew);
            } else {
                String datew = date;
                if (datew.contains(":")) {
                    datew = DateByLanguage.convertTime(date, this);
                } else {
                    datew = Utils.DateConvertNotification(date, this);
                }
                txtDateModule.setText(datew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtTitleDescription.setText(message);
        txtTitleNoti.setText(title);
        this.changeNotificationStatus();

        // The reminder list is built only when the extra is non-empty and is not the literal text
        // "null".
        if (!TextUtils.isEmpty(reminderString)){
            if (!reminderString.equals("null")){
                setAdapter(reminderString);
            }
        }
    }

    private void setAdapter(String reminderString) {
        ArrayList<ReminderNotificationModel>list = new ArrayList<>();
        try {
            // Each top-level key becomes one row. Its value has "12:00:00 AM" removed, so midnight
            // times do not show, and a value that is itself a JSON object is flattened into text
            // by isJson.
            JSONObject obj = new JSONObject(reminderString);
            Iterator iter = obj.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                try {
                    Object value = obj.get(key);
                    String v = isJson(value.toString().replace("12:00:00 AM", ""));
                    list.add(new ReminderNotificationModel(key.trim(),v));
                } catch (JSONException e) {
                    // skip entries that cannot be read
                }
            }

            FormNotificationDetailAdapter adapter = new FormNotificationDetailAdapter(this, list);
            rvReminder.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Flattens a JSON object into "key - value" lines; returns the input unchanged if it is not JSON
    private String isJson(String r) {
        // For the input {"a":1,"b":"x"} the result is "a     -     1" and "b     -     x", each
        // followed by two newlines, in the order the object returns its keys.
        try {
            String text = "";
            JSONObject obj = new JSONObject(r);
            Iterator iter = obj.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                try {
                    text = text + key + "     -     " + obj.get(key).toString() + "\n\n";
                } catch (JSONException e) {
                    // skip entries that cannot be read
                }
            }
            return text;
        } catch (JSONException e) {
            return r;
        }
    }

    private void changeNotificationStatus() {
        // Only these three statuses trigger a request, so reopening a notification that is already
        // Read sends nothing.
        if (status.equals("Send") || status.equals("Delivered") || status.equals("View")) {
            /* Json for change status*/
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("NotificationId", notificationId);
                jsonObject.put("Status", "Read");
                // The network call runs on the AsyncTask's background thread, keeping it off the
                // main thread.
                new ChangeStatusTask().execute(jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class ChangeStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any failure, such as a timeout or a failed connection, is caught here and becomes a
            // null result.
            try {
                return post2("https://app-server.example:2021/api/account/UpdateNotificationStatus", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Utils.isStringNullOrBlank(res);
        }

        String post2(String url, String json) throws IOException {
            // The body is sent with the JSON media type from AppConstant, and the content-type
            // header states the same type explicitly.
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            // execute blocks until the server responds. The body text is returned whatever the
            // HTTP status code is.
            Response response = client.newCall(request).execute();
            if (response.body() != null) {
                return response.body().string();
            } else {
                return null;
            }
        }
    }
}
