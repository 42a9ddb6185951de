/*
 * Shows the user's upcoming scheduler events in a vertical list, and clears the stored
 * notification count when the screen opens. Every time the screen resumes, it reloads the list.
 * When online, a background task fetches the events from the server; when offline, it reads them
 * from the local database and drops events with the listed registered statuses. Both paths clear
 * and refill the same list instance that the adapter holds, then notify it. Tapping a row opens
 * the detail screen with that row's notification id. Back, or any toolbar item, finishes the
 * screen with RESULT_OK.
 */
package com.as.delta.schedular;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.RefreshCalendarInterface;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.SchedulerModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShedulerEventListActivity extends AppCompatActivity {
    RecyclerView recView;
    /**
     * Assigned in onCreate and used by the inner classes. A GetUpcomingEventsTask builds its
     * Dialog from this context, so a task must only be constructed after onCreate.
     */
    Context ctxNoti;
    ShedulerEventListAdapter adapterNoti;
    /**
     * The adapter keeps this exact instance. It must be changed in place with clear and addAll,
     * never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<SchedulerModel> arListNoti;
    /**
     * One client with 30-second connect, read and write timeouts, shared by every run of the fetch
     * task.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    ProgressBar progressBar;
    TextView txtWhenNoNotificationFound;
    private Toolbar toolbar;
    RefreshCalendarInterface refreshCalendarListner;
    /**
     * The row tapped most recently; its notification id is passed to the detail screen.
     */
    SchedulerModel mdBeanSelected;
    int currentPage = 1;
    boolean loadMore = true;
    int LAUNCH_SECOND_ACTIVITY = 1;

    /**
     * Created in the constructor so the list already exists when onCreate hands it to the adapter.
     */
    public ShedulerEventListActivity() {
        arListNoti = new ArrayList<SchedulerModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_sheduler_event_list);
        ctxNoti = this;
        Utils.setIntegerSharedPreference(ctxNoti, "NotiCount", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        txtWhenNoNotificationFound = (TextView) findViewById(R.id.txtWhenNoNotificationFound);
        recView = (RecyclerView) findViewById(R.id.recView);

        adapterNoti = new ShedulerEventListAdapter(ctxNoti, arListNoti);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(ctxNoti, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(manager);
        // The decoration adds 12 px on every side of each row, so two adjacent rows end up 24 px
        // apart.
        recView.addItemDecoration(new SpacesItemDecoration(12));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(adapterNoti);
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Returns true only on a single tap-up, so scrolls and flings are never treated as
            // taps.
            GestureDetector gestureDetector = new GestureDetector(ctxNoti, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = recView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int position = recView.getChildAdapterPosition(child);
                    // A child can have no adapter position while a layout change is in progress;
                    // such touches are ignored instead of indexing the list.
                    if (position == RecyclerView.NO_POSITION) return false;
                    mdBeanSelected = arListNoti.get(position);
                    startActivity(new Intent(ctxNoti, SchedulerEventDetailActivity.class).putExtra("from", "notification")
                            .putExtra("NotificationIds", mdBeanSelected.getNotificationDetailsId()));
                }
                // Always returns false, so the RecyclerView keeps handling scrolling itself; the
                // tap is acted on without consuming the touch stream.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

    }

    /**
     * Applies the same offset to all four sides of every item.
     */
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
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so resources resolve in the language the app
        // has chosen.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Fetches the events on a background thread, then replaces the list contents on the UI thread.
     */
    public class GetUpcomingEventsTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed, which happens on the UI thread in onResume.
         */
        Dialog dialog = new Dialog(ctxNoti);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception is logged and null is returned, so onPostExecute leaves the list
                // empty.
                return Get("https://api.example:2021/api/Scheduler/GetSchedulerUpcommingEvent");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseMsg) {
            AppProgressDialog.hide(dialog);
            // Cleared before parsing so a failed response leaves an empty list rather than rows
            // duplicated from an earlier resume.
            arListNoti.clear();
            adapterNoti.notifyDataSetChanged();

            // If the response is null or blank, the list stays empty and the empty-message
            // visibility is left as it was.
            if (!Utils.isStringNullOrBlank(responseMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    // When Status is false, no rows are added, loadMore is turned off and the
                    // empty message is shown.
                    if (jsonObject.getBoolean("Status")) {

                        Gson gson = new GsonBuilder().create();
                        Type ListType = new TypeToken<List<SchedulerModel>>() {
                        }.getType();

                        // The Data array is turned back into a string and parsed by Gson. The
                        // TypeToken supplies the element type that generics lose at runtime.
                        ArrayList<SchedulerModel> dynamicArrayObj = gson.fromJson(String.valueOf(jsonObject.getJSONArray("Data")), ListType);

                        if (dynamicArrayObj != null && !dynamicArrayObj.isEmpty()) {
                            arListNoti.addAll(dynamicArrayObj);
                        }
                        adapterNoti.notifyDataSetChanged();
                    } else {
                        loadMore = false;
                    }
                    if (arListNoti.size() > 0) {
                        txtWhenNoNotificationFound.setVisibility(View.GONE);
                    } else {
                        txtWhenNoNotificationFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Sends a GET request with a bearer token read from shared preferences. The body is
         * returned whatever the HTTP status, so error bodies are also parsed as JSON.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNoti, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    @Override
    protected void onResume() {
        // refresh the upcoming events, from the server when online, else from the local database
        if (Utils.isConnectingToInternet(ctxNoti)) {
            // A new task instance is needed on each resume because an AsyncTask can only be
            // executed once.
            new GetUpcomingEventsTask().execute();
        } else {
            getofflineupcomingevents();
        }
        super.onResume();
    }

    private void getofflineupcomingevents() {
        arListNoti.clear();
        adapterNoti.notifyDataSetChanged();
        // Loads the upcoming rows for the current date from the local database.
        ArrayList<SchedulerModel> schedularlist = new DbHandler(ctxNoti).getUpcomingschedularlist(Utils.getCurrentDate());

        // Example: if the query returns 3 rows and 2 have status "Registered", only 1 row is
        // shown.
        if (schedularlist.size() > 0) {

            for (int i = 0; i < schedularlist.size(); i++) {
                // Keeps a row only if its status equals none of the three literal labels. The
                // comparison is exact and case-sensitive, and the status must be non-null.
                if (!schedularlist.get(i).getNotificationStatus().equals("Registered") && !schedularlist.get(i).getNotificationStatus().equals("पंजीकृत")
                        && !schedularlist.get(i).getNotificationStatus().equals("नोंदणीकृत")) {
                    arListNoti.add(schedularlist.get(i));
                }
            }
            if (arListNoti.size() > 0) {
                txtWhenNoNotificationFound.setVisibility(View.GONE);
                adapterNoti.notifyDataSetChanged();
            } else {
                txtWhenNoNotificationFound.setVisibility(View.VISIBLE);
            }
        } else {
            txtWhenNoNotificationFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected toolbar item, including the home-up arrow, takes the back path.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Returns RESULT_OK with an empty intent so the calling screen can react to this screen
        // closing.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }
}
