/*
 * Shows a paged list of notifications fetched from a server and opens a matching screen when an
 * item is tapped. onCreate binds the RecyclerView to arListNoti and starts GetNotificationListTask
 * for page 1. The endless-scroll listener raises currentPage and starts another task whenever the
 * list end is reached, as long as loadMore is still true. Each task appends the parsed
 * NotificationBean items to arListNoti and refreshes the adapter; a false Status stops paging. A
 * tap keeps its item in mdBeanSelected2 so that onActivityResult can mark that same object read
 * when the screen it opened returns a success.
 */
package com.as.delta.pojo;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.Form.FormNotificationDetailActivity;
import com.as.delta.R;
import com.as.delta.adapters.NotificationAdapter;
import com.as.delta.helpdesk.HelpDeskChatActivity;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.EndlessRecyclerOnScrollListener;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.NotificationBean;
import com.as.delta.schedular.SchedulerEventDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public static final String TAG = NotificationListActivity.class.getSimpleName();
    Context ctxNoti;
    ProgressBar progressBar;
    RecyclerView recView;
    NotificationAdapter adapterNoti;
    /**
     * Shared by every GetNotificationListTask in this activity; connect, read and write timeouts
     * are all 30 seconds, and redirects are followed, including those that switch between HTTP and
     * HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Backing list for the adapter; items are only ever appended, in onPostExecute, so an adapter
     * position is also an index into this list.
     */
    ArrayList<NotificationBean> arListNoti = new ArrayList<>();
    /**
     * Last page requested. It starts at 1 and is moved back by one when a later page fails, so
     * that the next scroll to the end asks for the same page again.
     */
    int currentPage = 1;
    /**
     * Cleared as soon as the server answers with Status false; after that, reaching the list end
     * requests nothing more.
     */
    boolean loadMore = true;
    String Ticket_ID, HelpDeskMangId;
    int NotificationDetailsId;
    /**
     * The tapped item, kept so that onActivityResult can change its status after the opened screen
     * returns.
     */
    NotificationBean mdBeanSelected2;
    /**
     * Request code for each screen started for result from a tap; onActivityResult acts only on
     * this code.
     */
    int LAUNCH_SECOND_ACTIVITY = 1;
    /**
     * Caller tag taken from the launching intent; the value "notification" makes back open
     * HomeActivity instead of simply finishing.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_notification_list);
        ctxNoti = NotificationListActivity.this;

        Utils.setIntegerSharedPreference(this, "NotiCount", 0);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressBar = findViewById(R.id.main_progress);

        recView = findViewById(R.id.recView);
        // Built on arListNoti; the task later appends to that same list and calls
        // notifyDataSetChanged, without ever handing over a new list.
        adapterNoti = new NotificationAdapter(ctxNoti, arListNoti);
        if (getIntent().hasExtra("from")) {
            from = (getIntent().getStringExtra("from"));
        }
        LinearLayoutManager manager = new LinearLayoutManager(ctxNoti, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(manager);
        // Each item gets 10 pixels on all four sides, so two neighbouring items end up 20 pixels
        // apart (10 bottom plus 10 top).
        recView.addItemDecoration(new SpacesItemDecoration(10));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(adapterNoti);
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onTouchEvent returns true only on the up event of a completed single tap, so scrolls
            // and flings over a row do not open it.
            final GestureDetector gestureDetector =
                    new GestureDetector(ctxNoti, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Intercept sees every touch on the list. The row under the touch point is looked
                // up first, and a tap is acted on only if it landed on a row.
                View child = recView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    try {
                        // A position of NO_POSITION (-1) or a stale index makes get throw; the
                        // catch below swallows it and the tap is ignored.
                        int position = recView.getChildAdapterPosition(child);
                        mdBeanSelected2 = arListNoti.get(position);

                        // Routing depends only on the GroupedBy string. "5" opens
                        // HelpDeskChatActivity with the ticket fields, "6" and "9" open their own
                        // screens for result, and any other value opens NotificationDetailActivity
                        // with the whole bean.
                        if (mdBeanSelected2.getGroupedBy().equals("5")) {
                            Intent intentTravel = new Intent(ctxNoti, HelpDeskChatActivity.class);
                            intentTravel.putExtra("TicketId", mdBeanSelected2.getTicketId());
                            intentTravel.putExtra("GroupBy", mdBeanSelected2.getGroupedBy());
                            intentTravel.putExtra("HelpDeskMangId", mdBeanSelected2.getHelpDeskMangId());
                            intentTravel.putExtra("NotificationDetailsId", mdBeanSelected2.getNotificationDetailsId());
                            intentTravel.putExtra("noti_status", mdBeanSelected2.getNotificationStatus());
                            intentTravel.putExtra("TicketTitle", mdBeanSelected2.getTicketTitle());
                            intentTravel.putExtra("TicketStatus", mdBeanSelected2.getTicketStatus());

                            intentTravel.putExtra("TicketDateTime", mdBeanSelected2.getTicketDateTime());
                            // Here "from" is the int 2, while the other branches pass string
                            // values under the same key.
                            intentTravel.putExtra("from", 2);
                            // Started without requesting a result, so returning from this screen
                            // never reaches the read update in onActivityResult.
                            startActivity(intentTravel);

                        } else if (mdBeanSelected2.getGroupedBy().equals("6")) {
                            Intent intentTravel = new Intent(ctxNoti, SchedulerEventDetailActivity.class);
                            intentTravel.putExtra("from", "notify");
                            intentTravel.putExtra("NotificationIds", mdBeanSelected2.getNotificationDetailsId());
                            startActivityForResult(intentTravel,LAUNCH_SECOND_ACTIVITY);

                        } else if (mdBeanSelected2.getGroupedBy().equals("9")) {

                            Intent intentTravel = new Intent(ctxNoti, FormNotificationDetailActivity.class);
                            intentTravel.putExtra("message", mdBeanSelected2.getNotificationMessage());
                            intentTravel.putExtra("NotificationDetailsId", mdBeanSelected2.getNotificationDetailsId());
                            intentTravel.putExtra("title", mdBeanSelected2.getNotificationTitle());
                            intentTravel.putExtra("NotificationStatus", mdBeanSelected2.getNotificationStatus());

                            intentTravel.putExtra("notificationStatusDateTime", mdBeanSelected2.getNotificationStatusDateTime());
                            intentTravel.putExtra("reminderString", mdBeanSelected2.getReminderString());
                            startActivityForResult(intentTravel, LAUNCH_SECOND_ACTIVITY);
                        } else {
                            Intent intent = new Intent(ctxNoti, NotificationDetailActivity.class);
                            // Passes the whole bean, so NotificationBean must be Parcelable or
                            // Serializable for this putExtra overload to accept it.
                            intent.putExtra("notiBean", mdBeanSelected2);
                            intent.putExtra("from", "list");
                            startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Returning false leaves the touch with the RecyclerView, so scrolling keeps
                // working even after a tap has been acted on.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        recView.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {

            @Override
            public void onScrolledToEnd() {
                if (loadMore) {
                    // The page number goes up only when the request is made. With page 1 shown,
                    // the first scroll to the end online loads page 2.
                    if (Utils.isConnectingToInternet(ctxNoti)) {
                        currentPage++;
                        new GetNotificationListTask().execute(currentPage + "");
                    } else {
                        Utils.alertBoxShow(ctxNoti, getString(R.string.msg_nointernet));
                    }
                }
            }
        });

        if (Utils.isConnectingToInternet(ctxNoti)) {
            // With no argument, doInBackground falls back to currentPage, which is still 1 at this
            // point.
            new GetNotificationListTask().execute();
        } else {
            Utils.showToast(ctxNoti, getString(R.string.msg_nointernet));
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one returned by LocaleHelper.onAttach, before onCreate
        // looks up any resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * One instance per page request. doInBackground runs off the main thread and only builds and
     * sends the request; onPostExecute runs on the main thread, so it alone changes arListNoti and
     * the adapter.
     */
    public class GetNotificationListTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNoti);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An explicit page argument wins, otherwise currentPage is used. For example, the
                // first scroll to the end passes "2".
                String url = "https://app-server.example:2021/api/account/GetNotificationList?PageNumber=" + (params.length > 0 ? params[0] : "" + currentPage);
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
                // A null return tells onPostExecute the request failed, and it then moves the page
                // back.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null or blank body adds nothing; for page 2 or later, currentPage drops by one so
            // that the same page is requested next time.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean isSuccess = jObj.getBoolean("Status");
                    if (isSuccess) {
                        JSONArray jsonArray = jObj.getJSONArray("Data");
                        // New items go after the existing ones, so page 2 follows page 1 in the
                        // list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotificationBean beanNoti = new NotificationBean();
                            // These three use opt*, which give a default when the key is missing,
                            // so such an item does not end the loop.
                            Ticket_ID = jsonObject.optString("TicketId");
                            HelpDeskMangId = jsonObject.optString("HelpDeskMangId");
                            NotificationDetailsId = jsonObject.optInt("NotificationDetailsId");
                            // Each bean field is set only when its key is present. A value that
                            // getString or getInt cannot read throws, which ends the loop and
                            // lands in the catch below.
                            if (jsonObject.has("NotificationDetailsId"))
                                beanNoti.setNotificationDetailsId(jsonObject.getString("NotificationDetailsId"));
                            if (jsonObject.has("NotificationMessageId"))
                                beanNoti.setNotificationMessageId(jsonObject.getString("NotificationMessageId"));
                            if (jsonObject.has("UserId"))
                                beanNoti.setUserId(jsonObject.getString("UserId"));
                            if (jsonObject.has("UserName"))
                                beanNoti.setUserName(jsonObject.getString("UserName"));
                            if (jsonObject.has("GroupedBy"))
                                beanNoti.setGroupedBy(jsonObject.getString("GroupedBy"));
                            if (jsonObject.has("GroupedByText"))
                                beanNoti.setGroupedByText(jsonObject.getString("GroupedByText"));
                            if (jsonObject.has("NotificationTitle"))
                                beanNoti.setNotificationTitle(jsonObject.getString("NotificationTitle"));
                            if (jsonObject.has("NotificationMessage"))
                                beanNoti.setNotificationMessage(jsonObject.getString("NotificationMessage"));
                            if (jsonObject.has("NotificationStatus"))
                                beanNoti.setNotificationStatus(jsonObject.getString("NotificationStatus"));
                            if (jsonObject.has("NotificationStatusDateTime"))
                                beanNoti.setNotificationStatusDateTime(jsonObject.getString("NotificationStatusDateTime"));
                            if (jsonObject.has("NotificationMediaPath"))
                                beanNoti.setNotificationMediaPath(jsonObject.getString("NotificationMediaPath"));
                            if (jsonObject.has("NotificationMediaType"))
                                beanNoti.setNotificationMediaType(jsonObject.getString("NotificationMediaType"));
                            if (jsonObject.has("BaseUrl"))
                                beanNoti.setBaseUrl(jsonObject.getString("BaseUrl"));
                            if (jsonObject.has("NotificationIsMediaSeen"))
                                beanNoti.setNotificationIsMediaSeen(jsonObject.getInt("NotificationIsMediaSeen"));
                            if (jsonObject.has("TicketId"))
                                beanNoti.setTicketId(jsonObject.getString("TicketId"));
                            if (jsonObject.has("HelpDeskMangId"))
                                beanNoti.setHelpDeskMangId(jsonObject.getString("HelpDeskMangId"));
                            if (jsonObject.has("TicketTitle"))
                                beanNoti.setTicketTitle(jsonObject.getString("TicketTitle"));
                            if (jsonObject.has("TicketStatus"))
                                beanNoti.setTicketStatus(jsonObject.getString("TicketStatus"));
                            if (jsonObject.has("TicketCreatedDateTime"))
                                beanNoti.setTicketCreatedDateTime(jsonObject.getString("TicketCreatedDateTime"));
                            if (jsonObject.has("TicketDateTime"))
                                beanNoti.setTicketDateTime(jsonObject.getString("TicketDateTime"));
                            if (jsonObject.has("ReminderString"))
                                beanNoti.setReminderString(jsonObject.getString("ReminderString"));

                            arListNoti.add(beanNoti);
                        }
                        // One full refresh after the whole page has been appended.
                        adapterNoti.notifyDataSetChanged();

                    } else {
                        // Any false Status stops further paging for the life of this screen and
                        // shows the server's Message.
                        loadMore = false;
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNoti, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error also rolls the page back, except on page 1, which has no
                    // earlier page.
                    if (currentPage > 1) currentPage--;
                }
            } else if (currentPage > 1) {
                currentPage--;
            }
        }

        /**
         * Blocking call, used only from doInBackground. The bearer token is read from the "token"
         * shared preference on each request, and the body is returned as a string whatever the
         * HTTP status, so a non-JSON error body fails parsing in onPostExecute.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNoti, "token"))
                    .build();
            Call call = client.newCall(request);
            return call.execute().body().string();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for this request code, and only when the screen returned RESULT_OK with a true
        // "result" extra.
        if (requestCode == LAUNCH_SECOND_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    // mdBeanSelected2 is the same object as the one held in arListNoti, so this
                    // refresh shows the tapped row as read.
                    mdBeanSelected2.setNotificationStatus("Read");
                    // Update list
                    adapterNoti.notifyDataSetChanged();
                }
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Inset in pixels applied to each of the four sides of every item.
         */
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
        // Every menu item, not only the toolbar's up arrow, is handled as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (from.equals("notification")) {
            // NEW_TASK with CLEAR_TASK removes the existing activities in the task, this one
            // included, so the user lands on HomeActivity instead of whatever was behind this
            // screen.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();

        }
    }
}
