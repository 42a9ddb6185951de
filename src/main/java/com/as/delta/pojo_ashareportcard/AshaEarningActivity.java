/*
 * Shows one user's module-by-module earnings for either the current or the last month, chosen by
 * the "currentOrLast" intent extra. onCreate builds two localized month strings from the device
 * calendar, then starts the network tasks for the chosen mode. Those tasks use one shared
 * OkHttpClient with a bearer token from shared preferences, parse the JSON into ModuleEarningBean
 * rows, and append them to the list the adapter displays. Tapping a row opens
 * AshaReportCardDetailActivity with that list, the module id and both month strings. The month
 * strings must be set before any task runs, because the request URLs and the detail intent read
 * them.
 */
package com.as.delta.pojo_ashareportcard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.AshaEarningDetailAdapter;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleEarningBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AshaEarningActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reassigned on every intercepted touch to the row under the finger; null when the touch falls
     * between or outside rows.
     */
    View ChildView;
    /**
     * The adapter holds this same instance, so tasks only append and then notify. It is never
     * cleared, and the whole list is passed into the detail intent, so its elements must survive
     * Intent serialization.
     */
    ArrayList<ModuleEarningBean> arrayListNewModules = new ArrayList<>();
    TextView tv1;
    AshaEarningDetailAdapter new_modules_adapter;
    RecyclerView recView;
    String RweUserId;
    LinearLayout linLayCurrentMonthEarning, linLayPaymentDate;
    TextView txtCurrentMonthEarning, txtLastMonthEarning, txtPaymentDate;
    private Toolbar toolbar;
    Context ctxNewModule;
    /**
     * currentOrLast is expected to be "last_month" or "current_month". The two month strings are
     * filled in onCreate and reused by every task and by the row-tap intent.
     */
    String currentOrLast, last_month_str, current_month_str;
    /**
     * Shared by all three tasks. Connects time out after 15 seconds, reads and writes after 30,
     * and redirects, including HTTP-to-HTTPS ones, are followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is updated before setContentView, so the layout inflates after the language
        // change.
        LocaleHelper.updateConfig(AshaEarningActivity.this);
        setContentView(R.layout.activity_asha_earning);
        ctxNewModule = AshaEarningActivity.this;
        // Any value other than the two handled below leaves the screen empty and starts no
        // request.
        currentOrLast = getIntent().getStringExtra("currentOrLast");
        tv1 = (TextView) findViewById(R.id.tv1);
        txtLastMonthEarning = (TextView) findViewById(R.id.txtLastMonthEarning);
        txtPaymentDate = (TextView) findViewById(R.id.txtPaymentDate);
        txtCurrentMonthEarning = (TextView) findViewById(R.id.txtCurrentMonthEarning);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        linLayPaymentDate = (LinearLayout) findViewById(R.id.linLayPaymentDate);
        linLayCurrentMonthEarning = (LinearLayout) findViewById(R.id.linLayCurrentMonthEarning);

        recView = (RecyclerView) findViewById(R.id.recView);
        // The adapter gets the same list the tasks fill, which is why notifyDataSetChanged alone
        // refreshes the rows.
        new_modules_adapter = new AshaEarningDetailAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // One pixel on every side of each row, so neighbouring rows end up two pixels apart.
        recView.addItemDecoration(new SpacesItemDecoration(1));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // Opens the module detail screen when a row is tapped
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only onSingleTapUp returns true, so onTouchEvent reports true for a completed tap
            // but not for a press, a scroll or a fling.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


                ChildView = recView.findChildViewUnder(e.getX(), e.getY());

                // When ChildView is null the detector is not fed this event, because the &&
                // short-circuits.
                if (ChildView != null && gestureDetector.onTouchEvent(e)) {

                    // Because the adapter and this list are the same object, the adapter position
                    // indexes arrayListNewModules directly.
                    int adapterPosition = recView.getChildAdapterPosition(ChildView);
                    ModuleEarningBean moduleEarningBean = arrayListNewModules.get(adapterPosition);
                    // The user id comes from shared preferences, not from the RweUserId field. The
                    // full module list and both month strings travel along so the detail screen
                    // can work without refetching.
                    startActivity(new Intent(AshaEarningActivity.this, AshaReportCardDetailActivity.class).putExtra("RweUserId", "" + Utils.getSharedPreferences(ctxNewModule, "RweUserId")).putExtra("arListModules", arrayListNewModules).putExtra("ModuleId", moduleEarningBean.getModuleId()).putExtra("currentOrLast", currentOrLast).putExtra("current_month_str", current_month_str).putExtra("last_month_str", last_month_str));
                }
                // Returning false never takes the gesture from the RecyclerView, so scrolling
                // keeps working after a tap is detected.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        try {
            // Calendar.MONTH is zero-based. In March of year Y, month is 2, which gives "3-Y" for
            // the current month and "2-Y" for the last month before Utils reformats them.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            current_month_str = (month + 1) + "-" + year;
            last_month_str = (month) + "-" + year;
            current_month_str = Utils.DateConvertForAshaEarning(current_month_str, ctxNewModule);
            last_month_str = Utils.DateConvertForAshaEarning(last_month_str, ctxNewModule);

        } catch (Exception e) {
            e.printStackTrace();

        }
        // execute() queues both tasks on AsyncTask's default serial executor. The last-month fetch
        // fills the list, then the second task only refreshes the cached dashboard response.
        if (currentOrLast.equals("last_month")) {
            tv1.setText(getString(R.string.last_month_report));
            if (Utils.isConnectingToInternet(ctxNewModule)) {
                new GetAshaEarningDetailLastMonthTask().execute();
                new GetAshaEarningDetailCurrrentMonthTaskSameAsDashoard().execute();
            } else {
                Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, getString(R.string.msg_nointernet));
            }
        } else if (currentOrLast.equals("current_month")) {
            // Current-month mode shows the current-earning block and hides the payment date.
            // Last-month mode leaves both at their layout defaults.
            linLayCurrentMonthEarning.setVisibility(View.VISIBLE);
            linLayPaymentDate.setVisibility(View.GONE);
            tv1.setText(getString(R.string.current_month_report));
            if (Utils.isConnectingToInternet(ctxNewModule)) {
                new GetAshaEarningDetailCurrrentMonthTask().execute();
            } else {
                Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, getString(R.string.msg_nointernet));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve in the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only API 21 through 25 get the locale forced into the override configuration. Other
        // levels pass it through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.setLocale(LocaleHelper.setLocaleConfiguration(AshaEarningActivity.this));
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public class GetAshaEarningDetailCurrrentMonthTask extends AsyncTask<String, Void, String> {

        /**
         * Built with the activity context when the task object is created. It is shown in
         * onPreExecute and hidden first thing in onPostExecute, whatever the outcome.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... q_id_list) {

            String response = null;
            try {
                // Sends the user id from preferences plus both month strings. This runs off the
                // main thread, so Get may block.
                response = Get("https://earnings-api.example:2021/api/Module/GetAshaEarningCurrentMonthDetails?RweUserId=" + Utils.getSharedPreferences(ctxNewModule, "RweUserId") + "&LastMonth=" + last_month_str + "&currentMonth=" + current_month_str);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject obj = null;
                    // The raw body is cached before parsing, so even a body with Status false or
                    // malformed JSON overwrites "dashboardEarning".
                    Utils.setSharedPreference(ctxNewModule, "dashboardEarning", "" + response);
                    obj = new JSONObject(response);
                    // Status false shows the server's Message in an error dialog, and no rows are
                    // added.
                    if (obj.getBoolean("Status")) {
                        JSONArray arr = obj.getJSONArray("Data");
                        if (arr.length() > 0) {
                            // Only the first element of Data is read; it supplies both earning
                            // totals.
                            txtCurrentMonthEarning.setText(getString(R.string.rupees) + " " + arr.getJSONObject(0).getString("totalEarning"));
                            txtLastMonthEarning.setText(getString(R.string.rupees) + " " + arr.getJSONObject(0).getString("LastMonthtotalEarning"));
                            if (arr.getJSONObject(0).has("_ListAshaEarningModuleDetailsModel")) {
                                // arr is reused for the nested module list. A missing key throws
                                // and skips notifyDataSetChanged, though beans already appended
                                // stay in the list.
                                arr = arr.getJSONObject(0).getJSONArray("_ListAshaEarningModuleDetailsModel");
                                for (int i = 0; i < arr.length(); i++) {
                                    ModuleEarningBean moduleEarningBean = new ModuleEarningBean();
                                    moduleEarningBean.setEngagementCount(arr.getJSONObject(i).getString("EngagementCount"));
                                    moduleEarningBean.setModuleId(arr.getJSONObject(i).getString("ModuleId"));
                                    moduleEarningBean.setModuleTarget(arr.getJSONObject(i).getString("ModuleTarget"));
                                    moduleEarningBean.setModuleTitle(arr.getJSONObject(i).getString("ModuleTitle"));
                                    moduleEarningBean.setTotalModuleBonus(arr.getJSONObject(i).getString("TotalModuleBonus"));
                                    moduleEarningBean.setTotalModuleEarning(arr.getJSONObject(i).getString("TotalModuleEarning"));
                                    moduleEarningBean.setTotalModuleIncentives(arr.getJSONObject(i).getString("TotalModuleIncentive"));
                                    arrayListNewModules.add(moduleEarningBean);
                                }
                                new_modules_adapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, obj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null or blank body is reported as no internet, even when the request failed
                // for another reason.
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, getString(R.string.msg_nointernet));
            }

        }

        /**
         * Blocking call on the task's background thread. The body is read whole into a String
         * whatever the HTTP status, so error pages also reach the JSON parser.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token")).build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    // Only stores the current month response for the dashboard
    public class GetAshaEarningDetailCurrrentMonthTaskSameAsDashoard extends AsyncTask<String, Void, String> {

        /**
         * Shows its own progress dialog, separate from the last-month task's dialog.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... q_id_list) {

            String response = null;
            try {
                response = Get("https://earnings-api.example:2021/api/Module/GetAshaEarningCurrentMonthDetails?RweUserId=" + Utils.getSharedPreferences(ctxNewModule, "RweUserId") + "&LastMonth=" + last_month_str + "&currentMonth=" + current_month_str);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // A null or blank response is dropped silently here, with no alert, and the existing
            // cached value is kept.
            if (!Utils.isStringNullOrBlank(response)) {
                try {

                    Utils.setSharedPreference(ctxNewModule, "dashboardEarning", "" + response);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Same request shape as the other tasks: a JSON content type and a bearer token read from
         * the "token" preference at call time.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token")).build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    public class GetAshaEarningDetailLastMonthTask extends AsyncTask<String, Void, String> {

        /**
         * Created with the activity context and paired with its own show and hide calls.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... q_id_list) {

            String response = null;
            try {
                // Uses a different endpoint from the current-month tasks and sends only
                // last_month_str, as Month.
                response = Get("https://earnings-api.example:2021/api/Module/GetAshaEarningDetails?RweUserId=" + Utils.getSharedPreferences(ctxNewModule, "RweUserId") + "&Month=" + last_month_str);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject obj = null;

                    obj = new JSONObject(response);
                    // Status false shows the server Message, and the list stays empty.
                    if (obj.getBoolean("Status")) {
                        JSONArray arr = obj.getJSONArray("Data");
                        if (arr.length() > 0) {

                            // In this endpoint's reply, totalEarning is the last month's total;
                            // PaymentDate fills the payment row.
                            txtLastMonthEarning.setText(getString(R.string.rupees) + " " + "" + arr.getJSONObject(0).getString("totalEarning"));
                            txtPaymentDate.setText(arr.getJSONObject(0).getString("PaymentDate"));
                            if (arr.getJSONObject(0).has("_ListAshaEarningModuleDetailsModel")) {
                                // Each module entry becomes one bean with every field read as a
                                // string. A missing key throws, and the catch below only logs it.
                                arr = arr.getJSONObject(0).getJSONArray("_ListAshaEarningModuleDetailsModel");
                                for (int i = 0; i < arr.length(); i++) {
                                    ModuleEarningBean moduleEarningBean = new ModuleEarningBean();
                                    moduleEarningBean.setEngagementCount(arr.getJSONObject(i).getString("EngagementCount"));
                                    moduleEarningBean.setModuleId(arr.getJSONObject(i).getString("ModuleId"));
                                    moduleEarningBean.setModuleTarget(arr.getJSONObject(i).getString("ModuleTarget"));
                                    moduleEarningBean.setModuleTitle(arr.getJSONObject(i).getString("ModuleTitle"));
                                    moduleEarningBean.setTotalModuleBonus(arr.getJSONObject(i).getString("TotalModuleBonus"));
                                    moduleEarningBean.setTotalModuleEarning(arr.getJSONObject(i).getString("TotalModuleEarning"));
                                    moduleEarningBean.setTotalModuleIncentives(arr.getJSONObject(i).getString("TotalModuleIncentive"));
                                    arrayListNewModules.add(moduleEarningBean);
                                }
                                new_modules_adapter.notifyDataSetChanged();
                            }


                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, obj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token")).build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Adds the same pixel offset on all four sides of every item, whatever its position.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
