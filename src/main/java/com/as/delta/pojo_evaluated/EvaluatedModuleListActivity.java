/*
 * Shows a vertical list of evaluated modules handed in through the launching Intent and opens a
 * description screen for the row the user taps. onCreate reads the serialized list and binds it to
 * an adapter on the RecyclerView. It then adds equal spacing around each row and registers a touch
 * listener that maps a single tap to a list index. That list field is shared by the adapter, the
 * touch listener and the nested task. The task can fetch modules over HTTP using the stored
 * language id and bearer token, append them to the same list and refresh the adapter.
 */
package com.as.delta.pojo_evaluated;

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
import com.as.delta.adapters.EvaluatedModuleListAdapter;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluatedModuleListActivity extends AppCompatActivity {

    /**
     * Reassigned on each intercepted touch event, so it only reflects the view under the most
     * recent event.
     */
    View ChildView;
    RecyclerView recView;
    private Toolbar toolbar;
    Context ctxNewModule;
    /**
     * Replaced in onCreate by the list from the Intent. The adapter and the touch listener then
     * read that same instance, so rows appended later by the task appear and can be tapped by
     * position.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<>();
    EvaluatedModuleListAdapter new_modules_adapter;
    /**
     * Connects within 30 s and allows 50 s per read or write. Redirects are followed, including
     * switches between HTTP and HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity attaches to it, so resources resolve in the
        // language LocaleHelper selects.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_evaluated_module_list);
        ctxNewModule = EvaluatedModuleListActivity.this;
        // The cast is unchecked: the caller must put an ArrayList of ModulesBean under exactly
        // this key.
        arrayListNewModules = (ArrayList<ModulesBean>) getIntent().getSerializableExtra("arrayListevaluatedModules");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar exists here because the toolbar was installed just above; it shows the up
        // arrow and hides the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recView = (RecyclerView) findViewById(R.id.recView);

        // The adapter gets the same list reference, so notifyDataSetChanged after appends is
        // enough to show new rows.
        new_modules_adapter = new EvaluatedModuleListAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager lManager = new LinearLayoutManager(ctxNewModule, RecyclerView.VERTICAL, false);
        recView.setLayoutManager(lManager);

        // getDimension returns pixels as a float and the cast truncates it, e.g. 12.7 becomes 12.
        final int spacing = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(spacing));

        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        // Taps are detected in the intercept callback rather than per row view. The gesture
        // detector reports true only for the up event of a single tap, so scrolls do not open
        // anything.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            GestureDetector gestureDetector =

                    new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                        // Returning true here makes gestureDetector.onTouchEvent return true on
                        // the ACTION_UP of a tap, which is the condition checked below.
                        @Override
                        public boolean onSingleTapUp(MotionEvent motionEvent) {
                            return true;
                        }
                    });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                // Null when the touch falls outside every child, e.g. in the spacing at the list
                // edges; nothing opens then.
                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {

                    // The adapter position is used directly as a list index, which relies on the
                    // adapter showing the list in the same order.
                    int currentPostion = recView.getChildAdapterPosition(ChildView);

                    ModulesBean mdBean = arrayListNewModules.get(currentPostion);

                    // The description activity has to read the bean from the "mdBean" extra.
                    startActivity(new Intent(ctxNewModule,
                            EvaluatedModuleDescriptionActivity.class)
                            .putExtra("mdBean", mdBean));
                }

                // Returning false leaves the gesture with the RecyclerView, so scrolling keeps
                // working and this listener's onTouchEvent is not called.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only Home, finishes the screen like the back button.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adds `space` pixels on all four sides of each row, so two adjacent rows are 2×space apart.
     * For example, 8 px gives 16 px between rows and 8 px at the list edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * The request runs in doInBackground, while onPreExecute and onPostExecute run on the UI
     * thread, which is where the dialog and adapter are touched.
     */
    public class GetEvaluatedModuleTask extends AsyncTask<String, Void, String> {
        Dialog dialog;
        private String errorMessage;

        public GetEvaluatedModuleTask() {
            // The dialog is bound to the activity context when the task is constructed, and shown
            // in onPreExecute.
            dialog = new Dialog(ctxNewModule);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws. onPostExecute then changes nothing and shows an
            // error alert.
            String response = null;
            try {
                // The language id read from shared preferences is appended to the query string as
                // is, without URL encoding.
                response = Get("https://server.example:2021/api/Module/GetEvaluatedModulesOfAsha?LanguageId=" + Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
                // Written on the background thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground returns.
                errorMessage = e.getLocalizedMessage();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before any branch, so the dialog is dismissed on every outcome.
            AppProgressDialog.hide(dialog);
            // A null, empty or blank result skips parsing and goes to the error alert below.
            if (!Utils.isStringNullOrBlank(result)) {

                try {
                    JSONObject jObjMain = new JSONObject(result);
                    // A missing "Status" throws here; the catch below then only prints the stack
                    // trace, so no alert is shown.
                    boolean status = jObjMain.getBoolean("Status");
                    if (status) {
                        JSONArray jArrData = jObjMain.getJSONArray("Data");
                        for (int i = 0; i < jArrData.length(); i++) {
                            JSONObject jObjSlot = jArrData.getJSONObject(i);

                            ModulesBean mdBean = new ModulesBean();

                            // getString throws when a key is missing. That stops the loop: rows
                            // appended earlier stay in the list, but notifyDataSetChanged is not
                            // reached.
                            mdBean.setModuleId(jObjSlot.getString("ModuleId"));
                            mdBean.setCourseTestId(jObjSlot.getString("CourseTestId"));
                            mdBean.setModuleDescription(jObjSlot.getString("Description"));
                            mdBean.setModuleLogo(jObjSlot.getString("ModuleLogoImagePath"));
                            mdBean.setModuleTitle(jObjSlot.getString("Title"));
                            mdBean.setRweCourseId(jObjSlot.getString("RweCourseId"));
                            mdBean.setBaseURL(jObjSlot.getString("BaseURL"));
                            mdBean.setDateModified(jObjSlot.getString("ModifiedDate"));
                            mdBean.setPayputPerEngagement(jObjSlot.getString("PayputPerEngagement"));
                            mdBean.setMinEngagementPerMonth(jObjSlot.getString("MinEngagementPerMonth"));
                            mdBean.setMinEngagementPerModule(jObjSlot.getString("MinEngagementPerModule"));
                            mdBean.setNumberOfAttempts(jObjSlot.getString("NumberOfAttempts"));
                            mdBean.setAvailableAttempts(jObjSlot.getString("AvailableAttempts"));

                            // Three cases are handled. If the key is absent, the bean's bonus list
                            // is left untouched. A JSON null gives an empty list, and an array
                            // gives one ModuleBonuses per element.
                            if (jObjSlot.has("ModuleBonuses")) {
                                if (!jObjSlot.isNull("ModuleBonuses")) {
                                    JSONArray jArrModuleBonus = jObjSlot.getJSONArray("ModuleBonuses");
                                    ArrayList<ModuleBonuses> arrayListModuleBuuns = new ArrayList<>();
                                    for (int b = 0; b < jArrModuleBonus.length(); b++) {

                                        JSONObject jObjBonuses = jArrModuleBonus.getJSONObject(b);
                                        ModuleBonuses mBonus = new ModuleBonuses();
                                        mBonus.setBonusAmountPerEngagement(jObjBonuses.getString("BonusAmountPerEngagement"));
                                        mBonus.setMaxEngagementCount(jObjBonuses.getString("MaxEngagementCount"));
                                        mBonus.setMinEngagementCount(jObjBonuses.getString("MinEngagementCount"));
                                        arrayListModuleBuuns.add(mBonus);
                                    }
                                    mdBean.setArrayListModuleBonus(arrayListModuleBuuns);
                                } else {
                                    mdBean.setArrayListModuleBonus(new ArrayList<ModuleBonuses>());
                                }
                            }

                            // New rows are appended to whatever the list already holds, so running
                            // the task twice repeats every module.
                            arrayListNewModules.add(mdBean);

                        }
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        String statusM = jObjMain.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, statusM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Falls back to the generic error text when no exception message was recorded,
                // e.g. when the server returned a blank body.
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule,
                        errorMessage != null ? errorMessage : getString(R.string.error));
            }
        }

        /**
         * This is a blocking OkHttp call, so it belongs on the background thread. The body is
         * returned whatever the HTTP status, so an error page still reaches the JSON parser. The
         * token is read from preferences on every request.
         */
        private String Get(String url) throws IOException {
            Request request;

            request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }



}
