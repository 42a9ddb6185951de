/*
 * Shows a month calendar of scheduler entries, puts an event marker on each meeting date, and
 * opens a bottom-sheet list when a tapped day has entries. When online, it sends locally stored
 * status changes to the server and then fetches the displayed month's entries with a bearer token,
 * caching any new ones in the local database. When offline, it rebuilds the markers from the
 * cached rows. MonthHome and YearHome track the displayed month: the page listeners change them,
 * and the fetch tasks read them when they run. The two status-push tasks share
 * arListStatusAcceptedIds, so the media-status task updates a row only after the status push for
 * that id succeeded.
 */
package com.as.delta.schedular;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.as.delta.R;
import com.as.delta.adapters.RefreshCalendarInterface;
import com.as.delta.helper.AppConstant;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingSchedulerHomeActivity extends AppCompatActivity implements RefreshCalendarInterface {

    private Toolbar toolbar;
    CalendarView calendarView;
    /**
     * Unpadded 1-based month (1 to 12) and year, kept as strings. They are parsed and rebuilt on
     * each page change and inserted as-is into the fetch query, for example Month=3&Year=2021.
     */
    String MonthHome, YearHome;
    RefreshCalendarInterface refreshCalendarListner;
    TextView btntRAININGaWAITINGrEG;
    /**
     * Set to this in onCreate. Every task builds or uses objects from it, so tasks must be created
     * after onCreate.
     */
    Context ctxschedular;

    /**
     * One client shared by all tasks, with 30-second connect, read and write timeouts. It follows
     * redirects, including redirects between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Markers passed to calendarView.setEvents. Each online or offline load clears this list and
     * rebuilds it.
     */
    ArrayList<EventDay> arListCalendarEvents = new ArrayList<>();

    /**
     * Entries from the last online fetch of the displayed month. An online day tap filters this
     * list.
     */
    ArrayList<SchedulerModel> arListNoti = new ArrayList<SchedulerModel>();
    /**
     * Cached rows from the last offline load. Each offline load replaces it with a new list, and
     * an offline day tap filters it.
     */
    ArrayList<SchedulerModel> arlistnotioffline = new ArrayList<SchedulerModel>();
    /**
     * Result of the last online day tap. It is cleared at the start of each tap and then filled
     * with the entries that match the tapped date.
     */
    ArrayList<SchedulerModel> arListSelectedDateEvents = new ArrayList<SchedulerModel>();
    ArrayList<SchedulerModel> arraylistscheduledateevents = new ArrayList<SchedulerModel>();
    /**
     * Ids whose status push the server answered with Status true. Entries are only ever added.
     */
    ArrayList<String> arListStatusAcceptedIds = new ArrayList<String>();

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and again each time the screen returns to the foreground. With
        // AsyncTask's default serial executor, the status pushes queued by getofflineschedulartest
        // run before this month fetch starts.
        if (Utils.isConnectingToInternet(ctxschedular)) {
            getofflineschedulartest();
            new GetAllAccpetedSchedulerTask().execute();
        } else {
            getofflineschedulartask();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolve through the configuration LocaleHelper
        // returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow enabled in onCreate, is handled as a
        // back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated after the configuration update.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_scheduler);
        // This must be set before any task is created, because GetAllAccpetedSchedulerTask builds
        // its Dialog from this context.
        ctxschedular = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        refreshCalendarListner = new TrainingSchedulerHomeActivity();
        btntRAININGaWAITINGrEG = (TextView) findViewById(R.id.btntRAININGaWAITINGrEG);
        // Calendar.MONTH is zero-based, so in March it returns 2, and MonthHome becomes "3".
        Calendar calNow = Calendar.getInstance(Locale.ENGLISH);
        MonthHome = "" + (calNow.get(Calendar.MONTH) + 1);
        YearHome = "" + calNow.get(Calendar.YEAR);
        calendarView = findViewById(R.id.calendarView);
        calendarView.setForwardButtonImage(getResources().getDrawable(R.drawable.cal_right_arrow));
        calendarView.setPreviousButtonImage(getResources().getDrawable(R.drawable.cal_left_arrow));

        btntRAININGaWAITINGrEG.setOnClickListener(view -> {

            // Request code 150 is matched in onActivityResult, which reloads the markers when that
            // screen returns RESULT_OK.
            Intent intent = new Intent(ctxschedular, ShedulerEventListActivity.class);
            startActivityForResult(intent, 150);
        });

        // Keeps MonthHome and YearHome in step with the page the calendar shows. For example, "1"
        // and "2021" become "12" and "2020", while "5" becomes "4". The outer test passes for
        // every value this code stores.
        calendarView.setOnPreviousPageChangeListener(() -> {
            if (Integer.parseInt(MonthHome) >= 1) {
                if (Integer.parseInt(MonthHome) == 1) {
                    YearHome = "" + (Integer.parseInt(YearHome) - 1);
                    MonthHome = "" + 12;
                } else {
                    MonthHome = "" + (Integer.parseInt(MonthHome) - 1);
                }
            }
            // Reloads markers after the month changes. The offline path rebuilds them from all
            // cached rows, because getofflineschedulartask does not filter by MonthHome.
            if (Utils.isConnectingToInternet(ctxschedular)) {
                new GetAllAccpetedSchedulerTask().execute();
            }else{
                getofflineschedulartask();
            }
        });
        // Moving forward from "12" and "2021" gives "1" and "2022". Any other month just goes up
        // by one.
        calendarView.setOnForwardPageChangeListener(() -> {
            if (Integer.parseInt(MonthHome) <= 12) {
                if (Integer.parseInt(MonthHome) == 12) {
                    YearHome = "" + (Integer.parseInt(YearHome) + 1);
                    MonthHome = "" + 1;
                } else {
                    MonthHome = "" + (Integer.parseInt(MonthHome) + 1);
                }
            }
            if (Utils.isConnectingToInternet(ctxschedular)) {
                new GetAllAccpetedSchedulerTask().execute();
            }else{
                getofflineschedulartask();
            }
        });


        calendarView.setOnDayClickListener(eventDay -> {

            // Connectivity is checked at tap time, and the result decides whether the online list
            // or the cached list is filtered.
            if (Utils.isConnectingToInternet(ctxschedular)){
                Calendar clickedDayCalendar = eventDay.getCalendar();
                arListSelectedDateEvents.clear();

                int day = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);
                int month = clickedDayCalendar.get(Calendar.MONTH);
                // Day and Month are zero-padded so they compare equal to the "dd" and "MM" output
                // below. Tapping 5 March 2021 gives "05", "03" and "2021", which match a meeting
                // date of "05-Mar-2021".
                String Day = checkDayAndMonth(clickedDayCalendar.get(Calendar.DAY_OF_MONTH));
                String Month = checkDayAndMonth(clickedDayCalendar.get(Calendar.MONTH) + 1);
                String Year = "" + clickedDayCalendar.get(Calendar.YEAR);

                for (int i = 0; i < arListNoti.size(); i++) {
                    String d = arListNoti.get(i).getMeetingDate();
                    // Meeting dates are expected in a form such as "05-Mar-2021". An entry whose
                    // date fails to parse is logged and left out of the result.
                    SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    try {
                        Date date = input.parse(d);
                        DateFormat df1 = new SimpleDateFormat("dd", Locale.ENGLISH);
                        DateFormat df2 = new SimpleDateFormat("MM", Locale.ENGLISH);
                        DateFormat df3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                        String date1 = df1.format(date);
                        String date2 = df2.format(date);
                        String date3 = df3.format(date);
                        if (Day.equals(date1) && Month.equals(date2) && Year.equals(date3)) {
                            arListSelectedDateEvents.add(arListNoti.get(i));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The sheet opens only when at least one entry matches, so tapping an empty day
                // does nothing. The fragment receives this activity and the tapped month (1-based)
                // and year.
                if (arListSelectedDateEvents.size() > 0) {
                    EventListFragment eventListFragment = EventListFragment.newInstance(this, "" + (clickedDayCalendar.get(Calendar.MONTH) + 1), "" + (clickedDayCalendar.get(Calendar.YEAR)), arListSelectedDateEvents);
                    eventListFragment.show(getSupportFragmentManager(), "bottomsheet");
                }
            }else{
                Calendar clickedDayCalendar = eventDay.getCalendar();
                int day = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);
                int month = clickedDayCalendar.get(Calendar.MONTH);
                String Day = checkDayAndMonth(clickedDayCalendar.get(Calendar.DAY_OF_MONTH));
                String Month = checkDayAndMonth(clickedDayCalendar.get(Calendar.MONTH) + 1);
                String Year = "" + clickedDayCalendar.get(Calendar.YEAR);
                // Offline taps apply the same date match to the cached rows.
                getofflineschedularlist(Day, Month, Year, eventDay);
            }
        });

    }

    // Sends statuses changed while offline to the server.
    private void getofflineschedulartest() {

        // For each row returned by getSchedulerListForServerUpdate, one status request and one
        // media-status request are queued.
        DbHandler dbHandler = new DbHandler(ctxschedular);
        ArrayList<SchedulerModel> notificationArList = dbHandler.getSchedulerListForServerUpdate();
        if (notificationArList.size() > 0) {
            for (int i = 0; i < notificationArList.size(); i++) {
                SchedulerModel notificationModel = notificationArList.get(i);
                JSONObject object = new JSONObject();
                try {
                    // The row's stored status is sent under its id. ChangeStatusTask keeps the id
                    // so that a successful reply can update the same local row.
                    object.put("NotificationId", notificationModel.getNotificationDetailsId());
                    object.put("Status", (notificationModel.getNotificationStatus()));
                    new ChangeStatusTask(notificationModel.getNotificationDetailsId()).execute(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject object1 = new JSONObject();
                try {
                    object1.put("NotificationId", notificationModel.getNotificationDetailsId());
                    // The media status is always sent as "1", whatever the row holds.
                    object1.put("MediaStatus", ("1"));
                    // Concatenating with an empty string calls object1.toString(), so this sends
                    // the same kind of JSON text as the status request.
                    new ChangeViewPictureStatusTask(notificationModel.getNotificationDetailsId()).execute("" + object1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject object2 = new JSONObject();
                try {
                    object2.put("NotificationDetailsId", notificationModel.getNotificationDetailsId());
                    object2.put("EmailId", "" + notificationModel.getSendEmail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getofflineschedulartask() {
        // Markers are cleared here, but setEvents is called only when the database returns at
        // least one row.
        DbHandler db = new DbHandler(ctxschedular);
        ArrayList<SchedulerModel> arListFirst = new ArrayList<SchedulerModel>();
        arlistnotioffline = new ArrayList<SchedulerModel>();
        arListCalendarEvents.clear();
        arListFirst = db.Getinsertschedularfirsttimerespoinse();
        if (arListFirst.size() > 0) {
            for (int i = 0; i < arListFirst.size(); i++) {
                SchedulerModel notimodel = arListFirst.get(i);
                arlistnotioffline.add(notimodel);
                // cal starts at the current time. If a meeting date fails to parse, its marker
                // therefore lands on today instead of being dropped.
                Calendar cal = Calendar.getInstance();
                try {
                    SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat df1 = new SimpleDateFormat("dd", Locale.ENGLISH);
                    SimpleDateFormat df2 = new SimpleDateFormat("MM", Locale.ENGLISH);
                    SimpleDateFormat df3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                    Date date = input.parse(notimodel.getMeetingDate());
                    cal.setTime(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One marker is added per cached row, so two entries on the same day give two
                // markers for that date.
                arListCalendarEvents.add(new EventDay(cal, R.drawable.event_blue));

            }
            calendarView.setEvents(arListCalendarEvents);
        }
    }

    /**
     * Day, Month and Year arrive zero-padded from the tap handler, for example "05", "03" and
     * "2021". The matches replace the previous contents of arraylistscheduledateevents.
     */
    private void getofflineschedularlist(String Day, String Month, String Year, EventDay eventDay) {
        Calendar clickedDayCalendar = eventDay.getCalendar();
        arraylistscheduledateevents.clear();
        for (int i = 0; i < arlistnotioffline.size(); i++) {
            String d = arlistnotioffline.get(i).getMeetingDate();
            SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            try {
                Date date = input.parse(d);
                DateFormat df1 = new SimpleDateFormat("dd", Locale.ENGLISH);
                DateFormat df2 = new SimpleDateFormat("MM", Locale.ENGLISH);
                DateFormat df3 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                String date1 = df1.format(date);
                String date2 = df2.format(date);
                String date3 = df3.format(date);
                if (Day.equals(date1) && Month.equals(date2) && Year.equals(date3)) {
                    arraylistscheduledateevents.add(arlistnotioffline.get(i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (arraylistscheduledateevents.size() > 0) {
            EventListFragment eventListFragment = EventListFragment.newInstance(this, "" + (clickedDayCalendar.get(Calendar.MONTH) + 1), "" + (clickedDayCalendar.get(Calendar.YEAR)), arraylistscheduledateevents);
            eventListFragment.show(getSupportFragmentManager(), "bottomsheet");
        }
    }


    /**
     * Reloads the markers for the current MonthHome and YearHome, choosing the path in the same
     * way the page listeners do.
     */
    public void UpdateCalendarEvent(){
        if (Utils.isConnectingToInternet(ctxschedular)) {
            new GetAllAccpetedSchedulerTask().execute();
        }else{
            getofflineschedulartask();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only request 150 with RESULT_OK triggers a reload. super.onActivityResult runs
            // afterwards for every result.
            if (requestCode == 150) {
                if (resultCode == RESULT_OK) {
                    UpdateCalendarEvent();
                }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callback(View mAttenance, String date) {
    }

    // Pads a day or month number to two digits.
    private String checkDayAndMonth(int i) {
        // 7 becomes "07" and 12 stays "12". Values of 10 or more are returned unchanged.
        return (i < 10) ? ("" + 0 + String.valueOf(i)) : String.valueOf(i);
    }

    /**
     * Fetches the displayed month's entries, caches any unknown ones, and rebuilds the markers and
     * arListNoti from the reply.
     */
    public class GetAllAccpetedSchedulerTask extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed. It is shown in onPreExecute and hidden in
         * onPostExecute, on the UI thread.
         */
        Dialog dialog = new Dialog(ctxschedular);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... urls) {

            String response = null;
            try {
                // MonthHome and YearHome are read when the background thread runs, not when
                // execute is called. Any exception leaves response null.
                String url = "https://scheduler-api.example:2021/api/Scheduler/GetSchedulerByDate?Month=" + MonthHome + "&Year=" + YearHome;
                response = this.Get(url);
            } catch (Exception err) {
                err.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // Both lists are cleared before parsing. With a null or blank result, Status false, or
            // an empty Data array, they stay empty and setEvents is not called.
            arListNoti.clear();
            arListCalendarEvents.clear();
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must be an object holding a boolean "Status" and a "Data" array. A
                    // missing key throws and is caught below.
                    if (jsonObject.getBoolean("Status")) {
                        Gson gson = new GsonBuilder().create();
                        Type listType = new TypeToken<List<SchedulerModel>>() {
                        }.getType();
                        ArrayList<SchedulerModel> arList = gson.fromJson(String.valueOf(jsonObject.getJSONArray("Data")), listType);
                        if (arList != null && !arList.isEmpty()) {
                            DbHandler db = new DbHandler(ctxschedular);
                            for (int i = 0; i < arList.size(); i++) {
                                SchedulerModel schedulerModel = arList.get(i);
                                // Only ids not already stored are inserted, so this code does not
                                // rewrite rows that already exist.
                                boolean isExist = db.schedulerExist(schedulerModel.getNotificationDetailsId());
                                if (!isExist) {
                                    db.insertchedulargetmodulelist(schedulerModel);
                                }
                                // Every fetched entry is added whether or not it was already
                                // cached, so a day tap sees the server's version.
                                arListNoti.add(schedulerModel);
                                Calendar cal = Calendar.getInstance();
                                try {
                                    SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
                                    Date date = input.parse(schedulerModel.getMeetingDate());
                                    cal.setTime(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                arListCalendarEvents.add(new EventDay(cal, R.drawable.event_blue));
                            }
                            calendarView.setEvents(arListCalendarEvents);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a blocking GET on the background thread, using the bearer token stored under the
         * key "token". OkHttp does not throw on non-2xx codes, so an error body is returned like
         * any other text.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxschedular, "token"))
                    .build();

            okhttp3.Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }


    /**
     * Same fetch, caching and marker rebuild as GetAllAccpetedSchedulerTask, but without a
     * progress dialog.
     */
    public class GetAllAccpetedSchedulerFirstTimeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {

            String response = null;
            try {
                // Reads MonthHome and YearHome when it runs, exactly like the dialog version.
                String url = "https://scheduler-api.example:2021/api/Scheduler/GetSchedulerByDate?Month=" + MonthHome + "&Year=" + YearHome;
                response = this.Get(url);
            } catch (Exception err) {
                err.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // On any failed or empty reply, the lists are left empty and the calendar is not
            // updated.
            arListNoti.clear();
            arListCalendarEvents.clear();
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        Gson gson = new GsonBuilder().create();
                        Type listType = new TypeToken<List<SchedulerModel>>() {
                        }.getType();
                        ArrayList<SchedulerModel> arList = gson.fromJson(String.valueOf(jsonObject.getJSONArray("Data")), listType);
                        if (arList != null && !arList.isEmpty()) {
                            DbHandler db = new DbHandler(ctxschedular);
                            for (int i = 0; i < arList.size(); i++) {
                                SchedulerModel schedulerModel = arList.get(i);
                                boolean isExist = db.schedulerExist(schedulerModel.getNotificationDetailsId());
                                if (!isExist) {
                                    db.insertchedulargetmodulelist(schedulerModel);
                                }
                                arListNoti.add(schedulerModel);
                                Calendar cal = Calendar.getInstance();
                                try {
                                    SimpleDateFormat input = new SimpleDateFormat("dd-MMM-yyyy",Locale.ENGLISH);
                                    Date date = input.parse(schedulerModel.getMeetingDate());
                                    cal.setTime(date);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                arListCalendarEvents.add(new EventDay(cal, R.drawable.event_blue));
                            }
                            calendarView.setEvents(arListCalendarEvents);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxschedular, "token"))
                    .build();

            okhttp3.Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }

    /**
     * Pushes one row's status to the server. On success it records the id and marks the local row
     * through updateSchedulerStatus.
     */
    public class ChangeStatusTask extends AsyncTask<String, Void, String> {

        String notificationId;

        public ChangeStatusTask(String notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = null;
            try {
                String url = "https://scheduler-api.example:2021/api/account/UpdateNotificationStatus";
                // The reply text is URL-encoded here and decoded again in onPostExecute before it
                // is parsed as JSON.
                response = URLEncoder.encode(post2(url, urls[0]), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result (from a failed request or encoding) or a blank result skips all
            // handling.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // Decoding runs only on API 19 and above, where StandardCharsets is available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        result = java.net.URLDecoder.decode(result, StandardCharsets.UTF_8.name());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        // The id is added before the local update. This is what lets
                        // ChangeViewPictureStatusTask act on the same id later.
                        arListStatusAcceptedIds.add(notificationId);
                        DbHandler db = new DbHandler(ctxschedular);
                        db.updateSchedulerStatus(notificationId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts the JSON string as the request body and returns the response body text. It throws
         * IOException when the call itself fails.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            okhttp3.Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Pushes the media status for one row, keyed by the same id as the matching ChangeStatusTask.
     */
    public class ChangeViewPictureStatusTask extends AsyncTask<String, Void, String> {

        String notificationId;
        Dialog dialog = new Dialog(ctxschedular);

        public ChangeViewPictureStatusTask(String notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {
            String response = null;
            try {
                String url = "https://scheduler-api.example:2021/api/account/UpdateNotificationMediaStatus";
                // Unlike ChangeStatusTask, the reply here is not URL-encoded, so onPostExecute
                // parses it directly.
                response = post2(url, urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success this marks the same local row as ChangeStatusTask does, through
                    // updateSchedulerStatus, but only once that row's status update was accepted.
                    if (jsonObject.getBoolean("Status") && arListStatusAcceptedIds.contains(notificationId)) {
                        DbHandler db = new DbHandler(ctxschedular);
                        db.updateSchedulerStatus(notificationId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds the same JSON POST as ChangeStatusTask.post2 and returns the raw response body
         * text.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            okhttp3.Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }


}
