/*
 * Shows the logged-in user's supervisor as a single row in a RecyclerView. When online, onCreate
 * starts GetSupervisorDetailsOfLoggedInUserTask, which fetches the details with the stored bearer
 * token, caches the raw response in shared preferences and parses it. When offline, the same
 * parsing runs on that cached copy. Both paths append one SupervisorBean to arrayListNewModules,
 * the list the adapter wraps, and then notify the adapter. A response whose Status is false shows
 * its Message in an error dialog instead.
 */
package com.as.delta.supervisor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.SupervisorListAdapter;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.SupervisorBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SupervisorListForAshaActivity extends AppCompatActivity  {

    SupervisorListAdapter new_modules_adapter;
    Context ctxNewModule;
    RecyclerView recView;
    CheckBox checkBoxClosed;
    private Toolbar toolbar;
    View ChildView;
    /**
     * The adapter is built on this same list, so appending to it and calling notifyDataSetChanged
     * is what makes a new row appear.
     */
    ArrayList<SupervisorBean> arrayListNewModules = new ArrayList<>();
    /**
     * One client serves every request from this activity, with a 30 second connect timeout and 50
     * second read and write timeouts.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true).build();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes resources load in the locale chosen through
        // LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_supervisor_list_for_asha);
        ctxNewModule = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        checkBoxClosed = findViewById(R.id.checkBoxClosed);
        recView = findViewById(R.id.recView);
        // The adapter receives the list while it is still empty, and rows are added later by
        // either load path.
        new_modules_adapter = new SupervisorListAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, RecyclerView.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // Each item gets 10 pixels on every side, so two neighbouring rows sit 20 pixels apart
        // (one row's bottom plus the next row's top).
        recView.addItemDecoration(new SpacesItemDecoration(10));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // The detector only reports true for a single tap. Because the method always
                // returns false, the RecyclerView never takes over the gesture and child views
                // still receive their touches.
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    //Here you can deal with your click action
                    int currentPosition = recView.getChildAdapterPosition(ChildView);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            // This is a field of the anonymous listener, so it is created once when the listener
            // is built and is reused for every event.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });
        });

        // Connectivity alone decides between a fresh fetch and the cached copy. A network result
        // is never combined with a cached one.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            new GetSupervisorDetailsOfLoggedInUserTask().execute();
        } else {
            try {
                // This reads the value that onPostExecute last stored. If that string is not a
                // JSON object, or lacks Status or a Data field, the exception is printed and the
                // list stays empty.
                String str = Utils.getSharedPreferences(ctxNewModule, "supervisorJsonOfAsha");
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.getBoolean("Status")) {
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    SupervisorBean supervisorBean = new SupervisorBean();
                    supervisorBean.setFirstName(jsonData.getString("FirstName"));
                    supervisorBean.setLastName(jsonData.getString("LastName"));
                    supervisorBean.setPhoneNumber(jsonData.getString("PhoneNumber"));
                    supervisorBean.setReferralCode(jsonData.getString("ReferralCode"));
                    supervisorBean.setProfileImagePath(jsonData.getString("ProfileImagePath"));
                    arrayListNewModules.add(supervisorBean);
                    new_modules_adapter.notifyDataSetChanged();
                } else {
                    String message = jsonObject.getString("Message");
                    Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, leads to back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    public class GetSupervisorDetailsOfLoggedInUserTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task object is built on the UI thread in onCreate, so it
         * already exists by the time onPreExecute shows it.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strLng) {
            String stringUrl = null;
            try {
                // Any exception from Get is swallowed here and null is returned, which
                // onPostExecute treats as the error case.
                stringUrl = Get("https://service.example:2021/api/Module/GetSupervisorDetailsOfLoggedInUser");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringUrl;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // A null response means Get threw in doInBackground and shows an error dialog. A blank
            // body shows no dialog and leaves the list empty.
            if (response == null) {
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, getString(R.string.error));
            } else if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response is cached before Status is checked. A Status false reply is
                    // stored too, so the offline path will later show its Message.
                    Utils.setSharedPreference(ctxNewModule, "supervisorJsonOfAsha", response);
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        SupervisorBean supervisorBean = new SupervisorBean();
                        supervisorBean.setFirstName(jsonData.getString("FirstName"));
                        supervisorBean.setLastName(jsonData.getString("LastName"));
                        supervisorBean.setPhoneNumber(jsonData.getString("PhoneNumber"));
                        supervisorBean.setReferralCode(jsonData.getString("ReferralCode"));
                        supervisorBean.setProfileImagePath(jsonData.getString("ProfileImagePath"));
                        arrayListNewModules.add(supervisorBean);
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        String message = jsonObject.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs synchronously on the task's worker thread. An HTTP error status does not throw; its
         * body text is returned like any other.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            Response httpResponse = client.newCall(request).execute();
            // The whole body is read into a string. That text is either what onPostExecute parses
            // or an empty string that it ignores.
            return httpResponse.body().string();

        }
    }
}
