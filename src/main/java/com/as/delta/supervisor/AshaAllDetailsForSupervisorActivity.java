/*
 * Shows a supervisor one worker's details: a header with name, village and photo, an earnings list
 * for the current month, and four horizontal module lists (new, currently learning, evaluated,
 * passed). onCreate reads the worker's id, name, village and image path from the launching Intent,
 * binds each RecyclerView to an adapter over a list held in a field, builds the month strings, and
 * then starts five AsyncTasks if the device is online. Each task fetches one JSON endpoint through
 * the shared OkHttpClient, using the bearer token from shared preferences. In onPostExecute it
 * fills its list, notifies the adapter and shows or hides its section. Taps on an earnings row or
 * a passed module open AshaReportCardDetailActivity with the module id and a list of earning
 * beans.
 */
package com.as.delta.supervisor;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.AshaEarningDetailAdapter;
import com.as.delta.adapters.AshaEvaluatedModuleForSupervisor;
import com.as.delta.adapters.AshaLearningModuleForSupervisor;
import com.as.delta.adapters.AshaNewModuleForSupervisor;
import com.as.delta.adapters.AshaPassedModuleForSupervisor;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModuleEarningBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo_ashareportcard.AshaReportCardDetailActivity;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in fields shared by onCreate, the two touch listeners and the inner tasks. The inner
 * classes are non-static, so they read RweUserId, the month strings, the lists, the adapters and
 * the client directly.
 */
public class AshaAllDetailsForSupervisorActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv1;
    private Toolbar toolbar;
    ImageView imgViewUserPicture;
    RecyclerView recView, recViewEvaluatedModule, recViewNewModule, recViewLearningModule, recViewPassedModule;
    AshaEarningDetailAdapter new_modules_adapter;
    Context ctxNewModule;
    /**
     * Rows of the earnings list. The adapter on recView holds this same instance, so the earnings
     * task appends to it and notifies rather than replacing it. The whole list is also passed as
     * an extra when an earnings row is tapped.
     */
    ArrayList<ModuleEarningBean> arrayListNewModules = new ArrayList<>();
    /**
     * Kept parallel to arrayListPassedModulesAshaForSupervisor. GetPassedModuleTask appends one
     * ModuleEarningBean here for each ModulesBean there in the same loop pass, so index i means
     * the same module in both lists. The passed-module tap handler depends on this.
     */
    ArrayList<ModuleEarningBean> arrayListPassedModuleToPass = new ArrayList<>();
    /**
     * Child view found under the latest intercepted touch. It is overwritten on every event, so it
     * carries nothing from one event to the next.
     */
    View ChildView, ChildViewPassed;
    /**
     * Set from the launching Intent in onCreate. RweUserId goes into every request URL and into
     * both report card intents.
     */
    String RweUserId, AshaProfileImage, VillageName, AshaName;
    LinearLayout linLayCurrentMonthEarning, linLayPaymentDate, linLayEarning, linLayNewModule, linLayCurrentModule, linLayCompletedModule, linLayPassedModule;
    /**
     * Computed in onCreate before any task starts. The earnings request uses both this and
     * last_month_str in its query.
     */
    String current_month_str;
    String last_month_str;
    TextView txtLastMonthEarning, txtPaymentDate, txtCurrentMonthEarning;
    AshaNewModuleForSupervisor adapterNewModule;
    AshaLearningModuleForSupervisor adapterLearningModule;
    AshaEvaluatedModuleForSupervisor adapterEvaluatedModule;
    AshaPassedModuleForSupervisor adapterPassedModule;
    /**
     * One client shared by all five tasks. It allows 30 s to connect and 50 s for each read or
     * write, and it follows redirects, including those between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * These back the four horizontal module lists. Each list is filled only by its own task and is
     * held by its adapter, so the instance must never be replaced.
     */
    ArrayList<ModulesBean> arrayListNewModulesAshaForSupervisor = new ArrayList<ModulesBean>();
    ArrayList<ModulesBean> arrayListLeanringModulesAshaForSupervisor = new ArrayList<ModulesBean>();
    ArrayList<ModulesBean> arrayListEvaluatedModulesAshaForSupervisor = new ArrayList<ModulesBean>();
    ArrayList<ModulesBean> arrayListPassedModulesAshaForSupervisor = new ArrayList<ModulesBean>();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before any resource lookup, so strings
        // and layouts resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after this configuration update.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_all_details_for_supervisor);
        // The activity itself, used as the Context for adapters, gesture detectors, Glide,
        // preference reads and dialogs. It must be set before the tasks are created, because each
        // task builds its Dialog in a field initializer.
        ctxNewModule = this;
        // getStringExtra returns null for an absent extra. Only AshaProfileImage is checked for
        // blank before use; the other values are used as given.
        AshaProfileImage = getIntent().getStringExtra("AshaProfileImage");
        VillageName = getIntent().getStringExtra("VillageName");
        RweUserId = getIntent().getStringExtra("RweUserId");
        AshaName = getIntent().getStringExtra("AshaName");

        txtLastMonthEarning = (TextView) findViewById(R.id.txtLastMonthEarning);
        txtPaymentDate = (TextView) findViewById(R.id.txtPaymentDate);
        txtCurrentMonthEarning = (TextView) findViewById(R.id.txtCurrentMonthEarning);

        tv1 = (TextView) findViewById(R.id.tv1);
        // Name and village are shown on two lines of a single TextView.
        tv1.setText(AshaName + "\n" + VillageName);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here. Taps
        // on the up arrow arrive in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgViewUserPicture = (ImageView) findViewById(R.id.imgViewUserPicture);

        linLayEarning = (LinearLayout) findViewById(R.id.linLayEarning);
        linLayNewModule = (LinearLayout) findViewById(R.id.linLayNewModule);
        linLayCurrentModule = (LinearLayout) findViewById(R.id.linLayCurrentModule);
        linLayCompletedModule = (LinearLayout) findViewById(R.id.linLayCompletedModule);
        linLayPassedModule = (LinearLayout) findViewById(R.id.linLayPassedModule);
        linLayPaymentDate = (LinearLayout) findViewById(R.id.linLayPaymentDate);
        linLayCurrentMonthEarning = (LinearLayout) findViewById(R.id.linLayCurrentMonthEarning);


        recView = (RecyclerView) findViewById(R.id.recView);
        // The earnings adapter wraps arrayListNewModules directly, and the list scrolls
        // vertically.
        new_modules_adapter = new AshaEarningDetailAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager layoutmanageradd = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(layoutmanageradd);
        // Adds 1 px on every side of each row, so adjacent rows end up 2 px apart.
        recView.addItemDecoration(new SpacesItemDecoration(1));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // Turns taps on an earnings row into navigation. The listener only watches:
        // onInterceptTouchEvent always returns false, so scrolling and the rows' own touch
        // handling still receive every event.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true only
            // on the ACTION_UP that ends a single tap. Drags and flings return false for all their
            // events, so they never navigate.
            final GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Rview, MotionEvent motionEvent) {

                // Looks up the row under the touch point in RecyclerView coordinates. The result
                // is null when the touch falls between rows or below the last one, and the event
                // is then ignored.
                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {

                    // Uses the adapter position rather than the child index so the lookup stays
                    // correct after scrolling. It indexes arrayListNewModules because that list
                    // backs this adapter.
                    int CurrentPosition = recView.getChildAdapterPosition(ChildView);

                    ModuleEarningBean modules_bean = arrayListNewModules.get(CurrentPosition);

                    // Passes the worker id, the full earnings list, the tapped module's id and the
                    // fixed mode value supervisor. ArrayList is Serializable, so putExtra picks
                    // the Serializable overload for the list.
                    startActivity(new Intent(AshaAllDetailsForSupervisorActivity.this, AshaReportCardDetailActivity.class).putExtra("RweUserId", "" + RweUserId).putExtra("arListModules", arrayListNewModules).putExtra("ModuleId", modules_bean.getModuleId()).putExtra("currentOrLast", "supervisor"));

                }

                // Returning false leaves the gesture with RecyclerView. For that reason this
                // listener's onTouchEvent below is never called with events and can stay empty.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Rview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


        // Locale.ENGLISH gives a Gregorian calendar whatever the device locale; the month and year
        // come from the default time zone.
        Calendar current_month = Calendar.getInstance(Locale.ENGLISH);
        try {
            int current_year = current_month.get(Calendar.YEAR);
            int current_monthv = current_month.get(Calendar.MONTH);
            // Calendar.MONTH is zero-based, so adding 1 gives the usual month number. With MONTH
            // equal to 4, for example, the raw strings become 5-year and 4-year, the second naming
            // the previous month.
            current_month_str = (current_monthv + 1) + "-" + current_year;
            last_month_str = (current_monthv) + "-" + current_year;

            // Both strings are rewritten by Utils.DateConvertForAshaEarning before the earnings
            // request uses them. If a call throws, the catch keeps whatever values were assigned
            // so far; if the first call fails, both strings stay in raw month-year form.
            current_month_str = Utils.DateConvertForAshaEarning(current_month_str, ctxNewModule);
            last_month_str = Utils.DateConvertForAshaEarning(last_month_str, ctxNewModule);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*-----------Asha modules------------------*/


        recViewNewModule = (RecyclerView) findViewById(R.id.recViewNewModule);
        // Each of the four module lists uses a horizontal LinearLayoutManager and 4 px on every
        // side of each item, which gives 8 px between neighbours. Each is bound to the list its
        // own task fills.
        adapterNewModule = new AshaNewModuleForSupervisor(ctxNewModule, arrayListNewModulesAshaForSupervisor);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.HORIZONTAL, false);
        recViewNewModule.setLayoutManager(layoutmanager);
        recViewNewModule.addItemDecoration(new SpacesItemDecoration(4));
        recViewNewModule.setItemAnimator(new DefaultItemAnimator());
        recViewNewModule.setAdapter(adapterNewModule);


        recViewLearningModule = (RecyclerView) findViewById(R.id.recViewLearningModule);
        adapterLearningModule = new AshaLearningModuleForSupervisor(ctxNewModule, arrayListLeanringModulesAshaForSupervisor);
        LinearLayoutManager layoutmanager2 = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.HORIZONTAL, false);
        recViewLearningModule.setLayoutManager(layoutmanager2);
        recViewLearningModule.addItemDecoration(new SpacesItemDecoration(4));
        recViewLearningModule.setItemAnimator(new DefaultItemAnimator());
        recViewLearningModule.setAdapter(adapterLearningModule);


        recViewEvaluatedModule = (RecyclerView) findViewById(R.id.recViewEvaluatedModule);
        adapterEvaluatedModule = new AshaEvaluatedModuleForSupervisor(ctxNewModule, arrayListEvaluatedModulesAshaForSupervisor);
        LinearLayoutManager layoutmanager3 = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.HORIZONTAL, false);
        recViewEvaluatedModule.setLayoutManager(layoutmanager3);
        recViewEvaluatedModule.addItemDecoration(new SpacesItemDecoration(4));
        recViewEvaluatedModule.setItemAnimator(new DefaultItemAnimator());
        recViewEvaluatedModule.setAdapter(adapterEvaluatedModule);

        recViewPassedModule = (RecyclerView) findViewById(R.id.recViewPassedModule);
        adapterPassedModule = new AshaPassedModuleForSupervisor(ctxNewModule, arrayListPassedModulesAshaForSupervisor);
        LinearLayoutManager layoutmanager4 = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.HORIZONTAL, false);
        recViewPassedModule.setLayoutManager(layoutmanager4);
        recViewPassedModule.addItemDecoration(new SpacesItemDecoration(4));
        recViewPassedModule.setItemAnimator(new DefaultItemAnimator());
        recViewPassedModule.setAdapter(adapterPassedModule);

        // A tap on a passed module opens the report card only under the community-member check
        // below. The gesture detector is the same single-tap setup used for the earnings list.
        recViewPassedModule.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rcv, MotionEvent motionEvent) {

                ChildViewPassed = recViewPassedModule.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildViewPassed != null && gestureDetector.onTouchEvent(motionEvent)) {
                    // This one position indexes both arrayListPassedModuleToPass and
                    // arrayListPassedModulesAshaForSupervisor. The two line up because
                    // GetPassedModuleTask appends to them together.
                    int CurrentPosition = recViewPassedModule.getChildAdapterPosition(ChildViewPassed);
                    // This earning bean carries only ModuleId and Title, the two fields
                    // GetPassedModuleTask copies into it.
                    ModuleEarningBean modules_bean = arrayListPassedModuleToPass.get(CurrentPosition);

                    // Only open the report card when the module has community members
                    if (!Utils.isStringNullOrBlank(arrayListPassedModulesAshaForSupervisor.get(CurrentPosition).getCommunityMembersCount())) {
                        // The count arrives as a string. A blank value fails the check above, and
                        // a value of "0" parses to 0 and fails here. Only a positive count, such
                        // as "3", opens the screen.
                        if (Integer.parseInt(arrayListPassedModulesAshaForSupervisor.get(CurrentPosition).getCommunityMembersCount()) > 0) {
                            // Unlike the earnings tap, this sends arrayListPassedModuleToPass, the
                            // reduced id-and-title beans, as the module list.
                            startActivity(new Intent(AshaAllDetailsForSupervisorActivity.this, AshaReportCardDetailActivity.class).putExtra("RweUserId", "" + RweUserId).putExtra("arListModules", arrayListPassedModuleToPass).putExtra("ModuleId", modules_bean.getModuleId()).putExtra("currentOrLast", "supervisor"));

                        }
                    }
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rcv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        // The image URL is the BaseURL preference followed by the path from the Intent. With a
        // blank path, no load starts and the ImageView keeps the layout's image.
        if (!Utils.isStringNullOrBlank(AshaProfileImage)) {
            Glide.with(ctxNewModule).load(Utils.getSharedPreferences(ctxNewModule, "BaseURL") + AshaProfileImage)
                    .placeholder(R.drawable.default_image)
                    .into(imgViewUserPicture);
        }


        // Tasks start only when a connection is found; otherwise only the alert appears and every
        // section keeps its layout visibility. Each execute runs onPreExecute at once on the main
        // thread, so each task shows its own progress dialog. The background parts then run one
        // after another on AsyncTask's default serial executor, and the results arrive in the
        // order started.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            new GetAshaEarningDetailCurrrentMonthTask().execute();
            new GetNewModuleTask().execute();
            new GetLearningModuleTask().execute();
            new GetEvaluatedModuleTask().execute();
            new GetPassedModuleTask().execute();
        } else {
            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, getString(R.string.msg_nointernet));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, finishes through
        // onBackPressed before the super call.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Adds the same pixel margin around every item of the RecyclerView it decorates.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Offsets are in pixels and apply to all four sides, so adjacent items are separated
            // by twice space. A space of 4 gives 8 px between items and 4 px at the outer edges.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


    /**
     * Loads the per-module earnings for the current month into arrayListNewModules. The Dialog is
     * built when the task object is created, which is on the main thread in onCreate. It is shown
     * in onPreExecute and hidden in onPostExecute, and the other four tasks follow the same
     * pattern.
     */
    public class GetAshaEarningDetailCurrrentMonthTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The query is built by joining the worker id and the two converted month strings,
                // all fields set in onCreate before execute.
                String url = "https://lms.example:2021/api/Module/GetAshaEarningCurrentMonthDetails?RweUserId=" + RweUserId + "&LastMonth=" + last_month_str + "&currentMonth=" + current_month_str;

                // Any exception during the request, such as a timeout, is logged and leaves
                // response null. onPostExecute treats a null result as nothing to show.
                response = Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before any check, so it closes on every path, including blank
            // results and parse failures.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false Status hides the earnings section. A true Status goes on to fill it.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            // Only the first element of Data is read, and from it only the
                            // _ListAshaEarningModuleDetailsModel array; any further elements are
                            // ignored.
                            if (jsonArray.getJSONObject(0).has("_ListAshaEarningModuleDetailsModel")) {
                                JSONArray jsonArray_data = jsonArray.getJSONObject(0).getJSONArray("_ListAshaEarningModuleDetailsModel");
                                // The section is shown only for a non-empty array. An empty array
                                // adds no rows and leaves visibility as the layout set it.
                                if (jsonArray_data.length() > 0) {
                                    linLayEarning.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < jsonArray_data.length(); i++) {
                                    ModuleEarningBean earning_bean = new ModuleEarningBean();
                                    // Every field is read with getString, which throws
                                    // JSONException for an absent key. The catch below then ends
                                    // the loop: rows added before the failing one stay in the
                                    // list, and notifyDataSetChanged is not reached.
                                    earning_bean.setEngagementCount(jsonArray_data.getJSONObject(i).getString("EngagementCount"));
                                    earning_bean.setModuleId(jsonArray_data.getJSONObject(i).getString("ModuleId"));
                                    earning_bean.setModuleTarget(jsonArray_data.getJSONObject(i).getString("ModuleTarget"));
                                    earning_bean.setModuleTitle(jsonArray_data.getJSONObject(i).getString("ModuleTitle"));
                                    earning_bean.setTotalModuleBonus(jsonArray_data.getJSONObject(i).getString("TotalModuleBonus"));
                                    earning_bean.setTotalModuleEarning(jsonArray_data.getJSONObject(i).getString("TotalModuleEarning"));
                                    earning_bean.setTotalModuleIncentives(jsonArray_data.getJSONObject(i).getString("TotalModuleIncentive"));

                                    // Rows are only appended, never cleared. The list therefore
                                    // holds what this single run of the task adds.
                                    arrayListNewModules.add(earning_bean);
                                }

                                // One full refresh after the loop, instead of one notification per
                                // row.
                                new_modules_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {

                        linLayEarning.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * A blocking call, made only from doInBackground. The stored token is sent as a bearer
         * Authorization header. The body is returned as text whatever the HTTP status, so a
         * non-success body is judged by the JSON parsing in onPostExecute.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            return client.newCall(request).execute().body().string();
        }
    }


    /**
     * Fetches the new-module list and fills arrayListNewModulesAshaForSupervisor. It uses the same
     * dialog, request and null handling as the earnings task.
     */
    public class GetNewModuleTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = Get("https://lms.example:2021/api/Module/GetNewModulesByRweUserForsupervisor?RweUserId=" + RweUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false Status hides the section. A true Status with an empty Data array
                    // adds nothing and leaves the section's visibility unchanged.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            linLayNewModule.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_course = jsonArray.getJSONObject(i);
                            ModulesBean modules_bean = new ModulesBean();
                            modules_bean.setModuleId(jsonObject_course.getString("ModuleId"));
                            modules_bean.setRweCourseId(jsonObject_course.getString("RweCourseId"));
                            modules_bean.setModuleDescription(jsonObject_course.getString("Description"));
                            modules_bean.setCourseTestId(jsonObject_course.getString("CourseTestId"));
                            modules_bean.setModuleLogo(jsonObject_course.getString("ModuleLogoImagePath"));
                            // setBaseURL and setBaseURLNew both receive the same BaseURL value.
                            modules_bean.setBaseURL(jsonObject_course.getString("BaseURL"));
                            modules_bean.setBaseURLNew(jsonObject_course.getString("BaseURL"));
                            modules_bean.setModuleTitle(jsonObject_course.getString("Title"));
                            // StartDate is stored through setDateModified.
                            modules_bean.setDateModified(jsonObject_course.getString("StartDate"));
                            modules_bean.setPayputPerEngagement(jsonObject_course.getString("PayputPerEngagement"));
                            modules_bean.setMinEngagementPerMonth(jsonObject_course.getString("MinEngagementPerMonth"));
                            modules_bean.setMinEngagementPerModule(jsonObject_course.getString("MinEngagementPerModule"));

                            // Bonuses are optional. An absent or JSON-null ModuleBonuses leaves
                            // the bean's bonus list unset, while an empty array sets an empty
                            // list.
                            if (jsonObject_course.has("ModuleBonuses") && !jsonObject_course.isNull("ModuleBonuses")) {
                                JSONArray jsonArray_bonus = jsonObject_course.getJSONArray("ModuleBonuses");

                                ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();

                                // Each bonus tier keeps its amount per engagement and its min and
                                // max engagement counts as strings, in the order the server sends
                                // them.
                                for (int k = 0; k < jsonArray_bonus.length(); k++) {
                                    JSONObject jsonObject_bonus = jsonArray_bonus.getJSONObject(k);
                                    ModuleBonuses bean_bonus = new ModuleBonuses();

                                    bean_bonus.setBonusAmountPerEngagement(jsonObject_bonus.getString("BonusAmountPerEngagement"));
                                    bean_bonus.setMaxEngagementCount(jsonObject_bonus.getString("MaxEngagementCount"));
                                    bean_bonus.setMinEngagementCount(jsonObject_bonus.getString("MinEngagementCount"));

                                    arrayListModuleBonus.add(bean_bonus);
                                }
                                modules_bean.setArrayListModuleBonus(arrayListModuleBonus);
                            }
                            arrayListNewModulesAshaForSupervisor.add(modules_bean);
                        }
                        // Refreshes the horizontal list once, after all items and their bonuses
                        // are added.
                        adapterNewModule.notifyDataSetChanged();

                    } else {

                        // Hides the whole new-module section, header included, when the server
                        // reports failure.
                        linLayNewModule.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * The same blocking request as the earnings task's Get: bearer token from preferences, and
         * the body returned as text.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            return client.newCall(request).execute().body().string();
        }
    }


    /**
     * Fetches the currently learning modules into arrayListLeanringModulesAshaForSupervisor and
     * controls linLayCurrentModule. Its parsing matches GetNewModuleTask field for field.
     */
    public class GetLearningModuleTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = Get("https://lms.example:2021/api/Module/GetCurrentlyLearningModulesOfAshaForsupervisor?RweUserId=" + RweUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            // As in the other tasks, the section is shown only for a non-empty
                            // Data array.
                            linLayCurrentModule.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_course = jsonArray.getJSONObject(i);
                            ModulesBean modules_bean = new ModulesBean();
                            modules_bean.setModuleId(jsonObject_course.getString("ModuleId"));
                            modules_bean.setRweCourseId(jsonObject_course.getString("RweCourseId"));
                            modules_bean.setModuleDescription(jsonObject_course.getString("Description"));
                            modules_bean.setCourseTestId(jsonObject_course.getString("CourseTestId"));
                            modules_bean.setModuleLogo(jsonObject_course.getString("ModuleLogoImagePath"));
                            modules_bean.setBaseURL(jsonObject_course.getString("BaseURL"));
                            modules_bean.setBaseURLNew(jsonObject_course.getString("BaseURL"));
                            modules_bean.setModuleTitle(jsonObject_course.getString("Title"));
                            modules_bean.setDateModified(jsonObject_course.getString("StartDate"));
                            modules_bean.setPayputPerEngagement(jsonObject_course.getString("PayputPerEngagement"));
                            modules_bean.setMinEngagementPerMonth(jsonObject_course.getString("MinEngagementPerMonth"));
                            modules_bean.setMinEngagementPerModule(jsonObject_course.getString("MinEngagementPerModule"));

                            // Bonus tiers are parsed the same way as for new modules and are left
                            // unset when the key is absent or null.
                            if (jsonObject_course.has("ModuleBonuses") && !jsonObject_course.isNull("ModuleBonuses")) {
                                JSONArray jsonArray_bonus = jsonObject_course.getJSONArray("ModuleBonuses");

                                ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();

                                for (int k = 0; k < jsonArray_bonus.length(); k++) {
                                    JSONObject jsonObject_bonus = jsonArray_bonus.getJSONObject(k);
                                    ModuleBonuses bean_bonus = new ModuleBonuses();

                                    bean_bonus.setBonusAmountPerEngagement(jsonObject_bonus.getString("BonusAmountPerEngagement"));
                                    bean_bonus.setMaxEngagementCount(jsonObject_bonus.getString("MaxEngagementCount"));
                                    bean_bonus.setMinEngagementCount(jsonObject_bonus.getString("MinEngagementCount"));

                                    arrayListModuleBonus.add(bean_bonus);
                                }
                                modules_bean.setArrayListModuleBonus(arrayListModuleBonus);
                            }
                            arrayListLeanringModulesAshaForSupervisor.add(modules_bean);
                        }
                        // Refreshes the learning-module adapter after the loop finishes.
                        adapterLearningModule.notifyDataSetChanged();

                    } else {

                        // A false Status hides the learning section.
                        linLayCurrentModule.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            return client.newCall(request).execute().body().string();
        }
    }


    /*--------Evaluated Module == (Completed Modules)-------*/
    public class GetEvaluatedModuleTask extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog for the evaluated-module task. That task differs from the learning task
         * only in its endpoint, its list, its section (linLayCompletedModule) and the extra
         * AvailableAttempts field.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Only the worker id goes into the query; no month values are sent.
                response = Get("https://lms.example:2021/api/Module/GetEvaluatedModulesOfAshaForsupervisor?RweUserId=" + RweUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            linLayCompletedModule.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_course = jsonArray.getJSONObject(i);
                            ModulesBean modules_bean = new ModulesBean();
                            modules_bean.setModuleId(jsonObject_course.getString("ModuleId"));
                            modules_bean.setRweCourseId(jsonObject_course.getString("RweCourseId"));
                            modules_bean.setModuleDescription(jsonObject_course.getString("Description"));
                            modules_bean.setCourseTestId(jsonObject_course.getString("CourseTestId"));
                            modules_bean.setModuleLogo(jsonObject_course.getString("ModuleLogoImagePath"));
                            modules_bean.setBaseURL(jsonObject_course.getString("BaseURL"));
                            modules_bean.setBaseURLNew(jsonObject_course.getString("BaseURL"));
                            // AvailableAttempts is read only in this task. A response item without
                            // it throws and ends the loop at that item.
                            modules_bean.setAvailableAttempts(jsonObject_course.getString("AvailableAttempts"));
                            modules_bean.setModuleTitle(jsonObject_course.getString("Title"));
                            modules_bean.setDateModified(jsonObject_course.getString("StartDate"));
                            modules_bean.setPayputPerEngagement(jsonObject_course.getString("PayputPerEngagement"));
                            modules_bean.setMinEngagementPerMonth(jsonObject_course.getString("MinEngagementPerMonth"));
                            modules_bean.setMinEngagementPerModule(jsonObject_course.getString("MinEngagementPerModule"));

                            if (jsonObject_course.has("ModuleBonuses") && !jsonObject_course.isNull("ModuleBonuses")) {
                                JSONArray jsonArray_bonus = jsonObject_course.getJSONArray("ModuleBonuses");

                                ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();

                                for (int k = 0; k < jsonArray_bonus.length(); k++) {
                                    JSONObject jsonObject_bonus = jsonArray_bonus.getJSONObject(k);
                                    ModuleBonuses bean_bonus = new ModuleBonuses();

                                    bean_bonus.setBonusAmountPerEngagement(jsonObject_bonus.getString("BonusAmountPerEngagement"));
                                    bean_bonus.setMaxEngagementCount(jsonObject_bonus.getString("MaxEngagementCount"));
                                    bean_bonus.setMinEngagementCount(jsonObject_bonus.getString("MinEngagementCount"));

                                    arrayListModuleBonus.add(bean_bonus);
                                }
                                modules_bean.setArrayListModuleBonus(arrayListModuleBonus);
                            }
                            arrayListEvaluatedModulesAshaForSupervisor.add(modules_bean);
                        }
                        // Refreshes the evaluated-module adapter once, after every parsed item is
                        // added.
                        adapterEvaluatedModule.notifyDataSetChanged();

                    } else {

                        linLayCompletedModule.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            return client.newCall(request).execute().body().string();
        }
    }


    /*---------Passed Module==(Completed Modules)---------*/
    public class GetPassedModuleTask extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog for the passed-module task. Besides the usual ModulesBean list, this
         * task fills the parallel list of reduced beans that the passed-module tap handler sends
         * to the report card.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The endpoint for this section is the completed-modules one, keyed by the worker
                // id alone.
                response = Get("https://lms.example:2021/api/Module/GetCompletedModulesOfAshaForsupervisor?RweUserId=" + RweUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            linLayPassedModule.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_course = jsonArray.getJSONObject(i);
                            ModulesBean modules_bean = new ModulesBean();

                            // Two beans per item: the full ModulesBean for the adapter, and a
                            // ModuleEarningBean holding only ModuleId and Title for the report
                            // card screen.
                            ModuleEarningBean bean = new ModuleEarningBean();
                            modules_bean.setModuleId(jsonObject_course.getString("ModuleId"));

                            bean.setModuleId(jsonObject_course.getString("ModuleId"));


                            modules_bean.setRweCourseId(jsonObject_course.getString("RweCourseId"));
                            modules_bean.setModuleDescription(jsonObject_course.getString("Description"));
                            modules_bean.setCourseTestId(jsonObject_course.getString("CourseTestId"));
                            modules_bean.setModuleLogo(jsonObject_course.getString("ModuleLogoImagePath"));
                            modules_bean.setBaseURL(jsonObject_course.getString("BaseURL"));
                            modules_bean.setBaseURLNew(jsonObject_course.getString("BaseURL"));
                            modules_bean.setModuleTitle(jsonObject_course.getString("Title"));
                            bean.setModuleTitle(jsonObject_course.getString("Title"));

                            // CommunityMembersCount is read only for passed modules. The tap
                            // handler checks it before opening the report card.
                            modules_bean.setCommunityMembersCount(jsonObject_course.getString("CommunityMembersCount"));
                            modules_bean.setDateModified(jsonObject_course.getString("StartDate"));
                            modules_bean.setPayputPerEngagement(jsonObject_course.getString("PayputPerEngagement"));
                            modules_bean.setMinEngagementPerMonth(jsonObject_course.getString("MinEngagementPerMonth"));
                            modules_bean.setMinEngagementPerModule(jsonObject_course.getString("MinEngagementPerModule"));

                            // Bonus tiers are optional here as in the other module tasks, and they
                            // go only onto the ModulesBean.
                            if (jsonObject_course.has("ModuleBonuses") && !jsonObject_course.isNull("ModuleBonuses")) {
                                JSONArray jsonArray_bonus = jsonObject_course.getJSONArray("ModuleBonuses");

                                ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();

                                for (int k = 0; k < jsonArray_bonus.length(); k++) {
                                    JSONObject jsonObject_bonus = jsonArray_bonus.getJSONObject(k);
                                    ModuleBonuses bean_bonus = new ModuleBonuses();

                                    bean_bonus.setBonusAmountPerEngagement(jsonObject_bonus.getString("BonusAmountPerEngagement"));
                                    bean_bonus.setMaxEngagementCount(jsonObject_bonus.getString("MaxEngagementCount"));
                                    bean_bonus.setMinEngagementCount(jsonObject_bonus.getString("MinEngagementCount"));

                                    arrayListModuleBonus.add(bean_bonus);
                                }
                                modules_bean.setArrayListModuleBonus(arrayListModuleBonus);
                            }
                            // Both adds come after every read for the item, so an item whose
                            // fields throw reaches neither list. The two lists then stay aligned
                            // index by index.
                            arrayListPassedModulesAshaForSupervisor.add(modules_bean);
                            arrayListPassedModuleToPass.add(bean);
                        }
                        // Refreshes the passed-module adapter. The parallel list needs no
                        // notification because no adapter holds it.
                        adapterPassedModule.notifyDataSetChanged();

                    } else {

                        // A false Status hides the passed section, so nothing in it can be tapped.
                        linLayPassedModule.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * The same blocking request as the other tasks: bearer token from preferences, and the
         * body returned as text for onPostExecute to parse.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            return client.newCall(request).execute().body().string();
        }
    }


}
