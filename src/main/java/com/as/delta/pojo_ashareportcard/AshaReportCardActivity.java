/*
 * Shows a report of modules with weekly and lifetime earnings, loaded from a web API. onCreate
 * reads the "from" extra and starts one of two background tasks: one calls the report endpoint
 * with only the stored bearer token, the other adds the AspNetUserId extra as a query parameter.
 * Each task parses the JSON into ModulesBean objects, adds every module to a full list and each
 * module not marked closed to an active list, then refreshes the adapter. A checkbox switches the
 * RecyclerView between the two lists, and a tap on a row opens the detail screen for that module
 * along with the list being shown. Both tasks use the activity's single OkHttpClient and write
 * into the same lists and views.
 */
package com.as.delta.pojo_ashareportcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ReportModuleAdapter;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleEarningBean;
import com.as.delta.models.ModulesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AshaReportCardActivity extends AppCompatActivity {

    /**
     * Activity context, kept in a field so the inner listeners and tasks can build adapters,
     * dialogs and intents with it.
     */
    Context ctxNewModule;
    View ChildView;
    private Toolbar toolbar;
    RecyclerView recView;
    /**
     * Every module from the response, closed or not; shown while the checkbox is checked.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<>();
    /**
     * Only the modules whose IsModuleClosed flag is false. For three modules with one closed, this
     * list holds two and the full list holds three.
     */
    ArrayList<ModulesBean> arrayListNewModulesActiveModule = new ArrayList<>();
    /**
     * Replaced each time the checkbox changes, so code that refreshes the list must use this field
     * and not a copy taken earlier.
     */
    ReportModuleAdapter new_modules_adapter;
    CheckBox checkBoxClosed;
    TextView txtLifetimeEarning,txtWeeklyEarning;
    /**
     * Shared by both tasks. Connecting may take up to 30 seconds, and each read or write may take
     * up to 50 seconds, before the blocking call throws.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    int isActiveShow=0;
    /**
     * Both values come from intent extras in onCreate. "from" is expected to be "asha" or
     * "supervisor", and AspNetUserId is only used by the by-id task.
     */
    String from, AspNetUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale before setContentView, so the layout is inflated with the
        // chosen language's strings.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_report_card);
        ctxNewModule=AshaReportCardActivity.this;
        from = getIntent().getStringExtra("from");
        AspNetUserId = getIntent().getStringExtra("AspNetUserId");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        checkBoxClosed=(CheckBox)findViewById(R.id.checkBoxClosed);
        txtLifetimeEarning=(TextView)findViewById(R.id.txtLifetimeEarning);
        txtWeeklyEarning=(TextView)findViewById(R.id.txtWeeklyEarning);
        recView=(RecyclerView) findViewById(R.id.recView);
        // Starts on the active list, which stays empty until a task fills it and calls
        // notifyDataSetChanged.
        new_modules_adapter = new ReportModuleAdapter(ctxNewModule,arrayListNewModulesActiveModule);
        LinearLayoutManager layoutManager=new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(layoutManager);
        // Adds 10 pixels on every side of each row, so two neighbouring rows end up 20 pixels
        // apart.
        SpacesItemDecoration decoration = new SpacesItemDecoration(10);
        recView.addItemDecoration(decoration);
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // onSingleTapUp is the only callback here that returns true, so the detector reports
            // true only when a tap is released, and drags or flings do not open the detail screen.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });


            // Opens the detail screen for the tapped module from the list currently shown
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {

                ChildView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // The child must be found first: a touch in the gap between rows gives null and is
                // ignored.
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    // The adapter position indexes whichever list the checkbox has put on screen,
                    // so the same list must be read below.
                    int pos = recView.getChildAdapterPosition(ChildView);
                    // Picks the list that matches the adapter set by the checkbox listener.
                    // Reading the other list could give a different module, or an index past its
                    // end.
                    if (checkBoxClosed.isChecked() == true) {


                        ModulesBean moduleBean = arrayListNewModules.get(pos);
                        startActivity(new Intent(ctxNewModule, AshaReportCardDetailActivity.class)
                                .putExtra("ModuleId", moduleBean.getModuleId())
                                .putExtra("RweUserId", Utils.getSharedPreferences(ctxNewModule, "RweUserId"))
                                .putExtra("currentOrLast", from)
                                .putExtra("arListModules", earningBeans(arrayListNewModules)));

                    } else {
                       ModulesBean moduleBean = arrayListNewModulesActiveModule.get(pos);
                        startActivity(new Intent(ctxNewModule, AshaReportCardDetailActivity.class)
                                .putExtra("ModuleId", moduleBean.getModuleId())
                                .putExtra("RweUserId", Utils.getSharedPreferences(ctxNewModule, "RweUserId"))
                                .putExtra("currentOrLast", from)
                                .putExtra("arListModules", earningBeans(arrayListNewModulesActiveModule)));
                    }
                }

                // Returning false leaves the event with the RecyclerView, so scrolling keeps
                // working after a tap has been handled.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Builds a new adapter over the chosen list instead of changing the old one. Checked shows
        // every module, and unchecked shows only the ones not closed.
        checkBoxClosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked==true){
                    new_modules_adapter=new ReportModuleAdapter(ctxNewModule,arrayListNewModules);
                    recView.setAdapter(new_modules_adapter);
                }else{
                    new_modules_adapter=new ReportModuleAdapter(ctxNewModule,arrayListNewModulesActiveModule);
                    recView.setAdapter(new_modules_adapter);
                }
                // Called on the adapter that was just created, after setAdapter.
                new_modules_adapter.notifyDataSetChanged();

            }
        });


        // Nothing is loaded without a connection, and only the alert is shown. Values of "from"
        // other than the two checked here start no task.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            if (from.equals("asha")){
                new AshaReportCardActivity.GetAshaModuleEngagementReportTask().execute();
            }else if (from.equals("supervisor")){
                new AshaReportCardActivity.GetAshaModuleEngagementReportByIdTask().execute();
            }

        }else {
            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, ""+ getString(R.string.msg_nointernet));
        }

    }

    /**
     * The detail screen reads its module list as ModuleEarningBeans (id and title).
     */
    ArrayList<ModuleEarningBean> earningBeans(ArrayList<ModulesBean> modules) {
        // Copies only the id and title of each module, in the same order, so the detail screen
        // gets a list that lines up with the one shown here.
        ArrayList<ModuleEarningBean> beans = new ArrayList<>();
        for (ModulesBean module : modules) {
            ModuleEarningBean bean = new ModuleEarningBean();
            bean.setModuleId(module.getModuleId());
            bean.setModuleTitle(module.getModuleTitle());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Every menu item, including the toolbar's up arrow, ends the screen through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the base context so resources resolve in the locale chosen through LocaleHelper, for
     * this activity and for anything built from its context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Loads the report for the user whose AspNetUserId came in the intent. Work runs in the order:
     * show the dialog, run the blocking request, then parse the result on the UI thread.
     */
    public class GetAshaModuleEngagementReportByIdTask extends AsyncTask<String,Void,String>
    {
        /**
         * Created when the task object is built, so a task must be constructed while the
         * activity's context is usable.
         */
        Dialog dialog = new Dialog(ctxNewModule);
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Stays null if the request throws. onPostExecute then treats it as blank and only
            // hides the dialog.
            String response = null;
            try
            {
                // The id is joined to the query string as it is; nothing is encoded here.
                response = Get("https://reports.example:2021/api/Module/GetAshaModuleEngagementReportById?AspNetUserId="+AspNetUserId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden first so the dialog is dismissed on every path below, including when there is
            // no result and when parsing fails.
            AppProgressDialog.hide(dialog);
            // A null or blank body shows nothing to the user.
            if (Utils.isStringNullOrBlank(result)) {

            } else {
                try {
                    JSONObject jsonObjectData = new JSONObject(result);

                    // Missing keys make getBoolean, getString or getJSONArray throw, which jumps
                    // to the catch below. Beans added before the failure stay in the lists.
                    boolean status = jsonObjectData.getBoolean("Status");
                    if (status) {
                        JSONObject jObjData = jsonObjectData.getJSONObject("Data");
                        txtWeeklyEarning.setText(jObjData.getString("WeeklyEarning"));
                        txtLifetimeEarning.setText(jObjData.getString("LifetimeEarning"));
                        // One base URL applies to every module in the response and is stored on
                        // each bean.
                        String BaseURL=jObjData.getString("BaseURL");
                        JSONArray jArr = jObjData.getJSONArray("ListAshaModules");

                        // Rows are added to the existing lists without clearing them first, so a
                        // second run of a task adds the modules again.
                        for (int i=0;i<jArr.length();i++){
                            JSONObject jsonObject=jArr.getJSONObject(i);

                            ModulesBean bean = new ModulesBean();
                            bean.setModuleId(jsonObject.getString("ModuleId"));
                            bean.setModuleLogo(jsonObject.getString("ModuleLogoImagePath"));
                            bean.setModuleTitle(jsonObject.getString("ModuleTitle"));
                            bean.setNoOfEngagement(jsonObject.getString("NoOfEngagement"));
                            bean.setEarning(jsonObject.getString("Earning"));
                            bean.setStartDate(jsonObject.getString("StartDate"));
                            bean.setStartTime(jsonObject.getString("StartTime"));
                            bean.setModuleClosed(jsonObject.getBoolean("IsModuleClosed"));
                            bean.setBaseURL(BaseURL);
                            arrayListNewModules.add(bean);
                            // Closed modules are left out of the active list, but they still
                            // appear in the full list.
                            if (bean.isModuleClosed()!=true){
                                arrayListNewModulesActiveModule.add(bean);
                            }
                        }
                        // Refreshes whichever adapter is set right now. Both adapters hold the
                        // lists these loops fill.
                        new_modules_adapter.notifyDataSetChanged();
                        // An empty ListAshaModules gives a dialog that cannot be cancelled, and
                        // its OK button closes the activity.
                        if (jArr.length()<=0){
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                            builder3.setTitle("Message");
                            builder3.setMessage(getString(R.string.engagement_notfound));
                            builder3.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                            builder3.setCancelable(false);
                            builder3.show();
                        }
                    }  else {
                        // When Status is false, the server's Message text is shown in an error
                        // alert.
                        String message = jsonObjectData.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the background thread, because execute() blocks until the response arrives. The
         * body is returned whatever the HTTP status, so an error page reaches the JSON parser,
         * which then fails.
         */
        private String Get(String url) throws IOException
        {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            // The token is read from shared preferences on each call and sent as a bearer
            // Authorization header.
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        }


    }



    /**
     * Same flow and parsing as the by-id task, but the request carries no user id. The endpoint
     * decides which report to return from the bearer token alone.
     */
    public class GetAshaModuleEngagementReportTask extends AsyncTask<String,Void,String>
    {
        Dialog dialog = new Dialog(ctxNewModule);
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params)
        {
            String response = null;
            try
            {
                // Errors are printed and leave the response null, which onPostExecute treats as
                // blank.
                response = Get("https://reports.example:2021/api/Module/GetAshaModuleEngagementReport");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before anything else, so it closes even when the result is
            // blank or cannot be parsed.
            AppProgressDialog.hide(dialog);
            if (Utils.isStringNullOrBlank(result)) {

            } else {
                try {
                    JSONObject jsonObjectData = new JSONObject(result);

                    boolean status = jsonObjectData.getBoolean("Status");
                    if (status) {
                        JSONObject jObjData = jsonObjectData.getJSONObject("Data");
                        txtWeeklyEarning.setText(jObjData.getString("WeeklyEarning"));
                        txtLifetimeEarning.setText(jObjData.getString("LifetimeEarning"));
                        String BaseURL=jObjData.getString("BaseURL");
                        JSONArray jArr = jObjData.getJSONArray("ListAshaModules");

                        for (int i=0;i<jArr.length();i++){
                            JSONObject jsonObject=jArr.getJSONObject(i);

                            ModulesBean bean = new ModulesBean();
                            bean.setModuleId(jsonObject.getString("ModuleId"));
                            bean.setModuleLogo(jsonObject.getString("ModuleLogoImagePath"));
                            bean.setModuleTitle(jsonObject.getString("ModuleTitle"));
                            bean.setNoOfEngagement(jsonObject.getString("NoOfEngagement"));
                            bean.setEarning(jsonObject.getString("Earning"));
                            bean.setStartDate(jsonObject.getString("StartDate"));
                            bean.setStartTime(jsonObject.getString("StartTime"));
                            bean.setModuleClosed(jsonObject.getBoolean("IsModuleClosed"));
                            bean.setBaseURL(BaseURL);
                            arrayListNewModules.add(bean);
                            if (bean.isModuleClosed()!=true){
                                arrayListNewModulesActiveModule.add(bean);
                            }
                        }
                        // Refreshes whichever of the two adapters the checkbox has currently set.
                        new_modules_adapter.notifyDataSetChanged();
                        if (jArr.length()<=0){
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                            builder3.setTitle("Message");
                            builder3.setMessage(getString(R.string.engagement_notfound));
                            builder3.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                            builder3.setCancelable(false);
                            builder3.show();
                        }
                    }  else {
                        String message = jsonObjectData.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * This copy of Get blocks in the same way and must stay on the background thread.
         */
        private String Get(String url) throws IOException
        {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }


    }

    /**
     * Gives every row the same padding in pixels on all four sides. The value is applied as given
     * and not converted from density units.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Writing all four sides means vertical gaps between rows are twice the value, while
            // the outer edges of the list get it once.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
