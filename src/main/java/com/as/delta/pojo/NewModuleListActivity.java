/*
 * Shows a vertical list of modules received through the "arrayListNewModules" intent extra and
 * opens a description screen for whichever row is tapped. A touch listener on the RecyclerView
 * detects single taps, finishes this screen and starts ModuleDescriptionActivity with the tapped
 * bean, the whole list and a "from" marker. Back and toolbar-up both lead to HomeActivity. A
 * nested AsyncTask can fetch modules with a bearer-token GET, parse the JSON on the main thread
 * and append the results to the same list the adapter displays.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.NewModulesListAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModulesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewModuleListActivity extends AppCompatActivity {
    NewModulesListAdapter new_modules_adapter;
    Context ctxNewModule;
    RecyclerView recView;
    private Toolbar toolbar;
    /**
     * The empty list is replaced in onCreate by the intent extra, and the adapter, tap handler and
     * fetch task all share that one reference. If the extra is absent, this field becomes null.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<>();
    /**
     * Holds the row found under the most recent intercepted touch event and is overwritten on
     * every event.
     */
    View ChildView;

    /**
     * Used only by GetNewModuleTask.Get. It allows 30 s to connect and 50 s each to read and
     * write, and it follows redirects.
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
        setContentView(R.layout.activity_new_module_list);
        ctxNewModule = NewModuleListActivity.this;
        arrayListNewModules = (ArrayList<ModulesBean>) getIntent().getSerializableExtra("arrayListNewModules");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recView = (RecyclerView) findViewById(R.id.recView);
        // The adapter receives the same list object, so items appended later by the task show up
        // after notifyDataSetChanged.
        new_modules_adapter = new NewModulesListAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager mlayoutmanager = new LinearLayoutManager(ctxNewModule,
                RecyclerView.VERTICAL, false);
        recView.setLayoutManager(mlayoutmanager);
        // getDimension returns pixels, and the cast truncates them. Every side of every row gets
        // this space, so two adjacent rows end up twice the value apart.
        int value_thirthy_dp = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(value_thirthy_dp));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // onSingleTapUp returning true makes onTouchEvent report true only when a tap
            // completes, so scrolls and long presses do not open a module.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new
                    GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // Because of the short-circuit, the detector only receives events that land on a
                // row, including the down event it needs to recognise the tap.
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = recView.getChildAdapterPosition(ChildView);
                    ModulesBean mdBean = arrayListNewModules.get(position);
                    // This screen is finished before the description opens, so it is not on the
                    // back stack. The full list travels along so the next screen has it without
                    // another fetch.
                    finish();
                    startActivity(new Intent(ctxNewModule, ModuleDescriptionActivity.class)
                            .putExtra("mdBean", mdBean)
                            .putExtra("arrayListNewModules", arrayListNewModules)
                            .putExtra("from", "new_module_description"));
                }
                // Returning false never claims the gesture, so scrolling and the rows' own click
                // handling keep working.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        super.attachBaseContext(LocaleHelper.onAttach(mContext));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home/up, runs the back behaviour below.
        onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK
        // then empties the task, so HomeActivity is left as its only activity.
        super.onBackPressed();
        // Return to home as a fresh task
        startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Pads all four sides of each row by the same amount.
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

    /**
     * Runs in this order: onPreExecute shows a progress dialog, doInBackground performs the GET
     * off the main thread, and onPostExecute hides the dialog and parses the JSON.
     */
    public class GetNewModuleTask extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed, so the task must be created after onCreate
         * has set ctxNewModule.
         */
        Dialog dialog=new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The language id from shared preferences is concatenated into the query
                // unescaped. Any exception yields null, which onPostExecute treats like an empty
                // reply.
                return Get("https://backend.example:2021/api/Module/GetNewModulesByRweUser?LanguageId=" + Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            // A null or blank response only hides the dialog. No error is shown and the list is
            // unchanged.
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A false Status shows the server's Message in an alert and adds nothing.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ModulesBean mdBean = new ModulesBean();
                            mdBean.setModuleId(object.getString("ModuleId"));
                            mdBean.setRweCourseId(object.getString("RweCourseId"));
                            mdBean.setModuleDescription(object.getString("Description"));
                            mdBean.setCourseTestId(object.getString("CourseTestId"));
                            mdBean.setModuleLogo(object.getString("ModuleLogoImagePath"));
                            mdBean.setBaseURL(object.getString("BaseURL"));
                            // The same BaseURL value fills both fields.
                            mdBean.setBaseURLNew(object.getString("BaseURL"));
                            mdBean.setModuleTitle(object.getString("Title"));
                            mdBean.setDateModified(object.getString("ModifiedDate"));
                            mdBean.setPayputPerEngagement(object.getString("PayputPerEngagement"));
                            mdBean.setMinEngagementPerMonth(object.getString("MinEngagementPerMonth"));
                            mdBean.setMinEngagementPerModule(object.getString("MinEngagementPerModule"));
                            // ModuleBonuses is optional. When it is missing or JSON null, the
                            // bean's bonus list is never set.
                            if (object.has("ModuleBonuses") && !object.isNull("ModuleBonuses")) {
                                JSONArray ModuleBonusesJsonArray = object.getJSONArray("ModuleBonuses");
                                ArrayList<ModuleBonuses> arrayListModuleBonus = new ArrayList<>();
                                for (int k = 0; k < ModuleBonusesJsonArray.length(); k++) {
                                    JSONObject ModuleBonusesJsonObject = ModuleBonusesJsonArray.getJSONObject(k);
                                    ModuleBonuses mdBonus = new ModuleBonuses();
                                    mdBonus.setBonusAmountPerEngagement(ModuleBonusesJsonObject.getString("BonusAmountPerEngagement"));
                                    mdBonus.setMaxEngagementCount(ModuleBonusesJsonObject.getString("MaxEngagementCount"));
                                    mdBonus.setMinEngagementCount(ModuleBonusesJsonObject.getString("MinEngagementCount"));
                                    arrayListModuleBonus.add(mdBonus);
                                }
                                mdBean.setArrayListModuleBonus(arrayListModuleBonus);
                            }
                            // Results are appended to whatever the list already holds, such as the
                            // beans from the intent. A second run adds the same modules again.
                            arrayListNewModules.add(mdBean);
                        }
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    // A missing key or wrong type stops parsing. Beans added before the failure
                    // remain in the list, but notifyDataSetChanged is skipped, so the adapter is
                    // not told about them.
                    e.printStackTrace();
                }
            }
        }

        /**
         * A blocking call meant for the background thread. The token is read from the "token"
         * preference. The body text is returned whatever the HTTP status, so error pages also
         * reach the JSON parser.
         */
        private String Get(String url) throws IOException {
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token")).build();
            String body = client.newCall(request).execute().body().string();
            return body;

        }

    }
}
