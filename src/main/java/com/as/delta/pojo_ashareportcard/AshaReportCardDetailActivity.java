/*
 * Shows one user's engagement details for a chosen training module in a list, with a spinner for
 * switching modules. onCreate reads the module list, module id, user id and month choice from the
 * launching Intent, sets up the RecyclerView and works out MonthYear, then SetSpinners fills the
 * spinner and preselects the module. Choosing a spinner item stores that module's id and, when
 * online, runs GetAshaModuleEngagementDetailTask. The task fetches JSON off the main thread, then
 * on the main thread refills the shared row list, sets which column headers show, and refreshes
 * the adapter.
 */
package com.as.delta.pojo_ashareportcard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ReportCardDetailAdapter;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.EngagementDetail;
import com.as.delta.models.ModuleEarningBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AshaReportCardDetailActivity extends AppCompatActivity {
    Context ctxNewModule;
    TextView txtPostTestSelfie, txtPostTest, txtPretestSelfie, txtCourse, txtPretest;
    ArrayList<EngagementDetail> arrayListNewModules = new ArrayList<>();
    RecyclerView recView;
    ReportCardDetailAdapter new_modules_adapter;
    View ChildView;
    /**
     * One client is shared by every task run, allowing 30 s to connect and 50 s each for reading
     * and writing before the call throws.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    Spinner spinModues;
    ArrayList<String> arrayListModuleName = new ArrayList<>();
    ArrayAdapter<String> spinAdapterState;
    /**
     * ModuleId starts as the Intent's value and is replaced on each spinner selection; the
     * background request reads it, along with RweUserId and MonthYear, when it builds its URL.
     */
    String ModuleId,MonthYear,RweUserId,currentOrLast,current_month_str,last_month_str;
    ArrayList<ModuleEarningBean> arListModules= new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_report_card_detail);
        ctxNewModule = this;
        // The caller must supply arListModules and currentOrLast, because the module loop and the
        // month check below dereference both without a null check.
        arListModules=(ArrayList<ModuleEarningBean>)
                getIntent().getSerializableExtra("arListModules");
        ModuleId=getIntent().getStringExtra("ModuleId");
        RweUserId=getIntent().getStringExtra("RweUserId");
        currentOrLast=getIntent().getStringExtra("currentOrLast");
        current_month_str=getIntent().getStringExtra("current_month_str");
        last_month_str=getIntent().getStringExtra("last_month_str");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtPostTestSelfie = (TextView)findViewById(R.id.txtPostTestSelfie);
        txtPostTest = (TextView)findViewById(R.id.txtPostTest);
        txtPretestSelfie = (TextView)findViewById(R.id.txtPretestSelfie);
        txtCourse = (TextView)findViewById(R.id.txtCourse);
        txtPretest = (TextView)findViewById(R.id.txtPretest);
        recView = (RecyclerView)findViewById(R.id.recView);
        new_modules_adapter = new ReportCardDetailAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(ctxNewModule,LinearLayoutManager.VERTICAL,false);
        recView.setLayoutManager(LayoutManager);
        // Each item gets 1 px on every side, so two neighbouring rows end up 2 px apart.
        recView.addItemDecoration(new SpacesItemDecoration(1));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // The listener always returns false from onInterceptTouchEvent, so it never takes touches
        // away from the list's scrolling or its child views.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp( MotionEvent motionEvent) {

                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent( RecyclerView Recyclerview, MotionEvent motionEvent) {


                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {

                    recView.getChildAdapterPosition(ChildView);

                }


                return false;

            }

            @Override
            public void onTouchEvent( RecyclerView RV, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });
        // Names are added in the same order as arListModules, so spinner position i refers to
        // arListModules element i.
        for (int i = 0; i <arListModules.size() ; i++) {
            arrayListModuleName.add(arListModules.get(i).getModuleTitle());
        }
        // For example, "last_month" picks last_month_str and "current_month" picks
        // current_month_str. Any other value gives an empty MonthYear, which is still sent as an
        // empty query parameter.
        if(currentOrLast.equals("last_month")){
            MonthYear=last_month_str;
        }else if(currentOrLast.equals("current_month")){
            MonthYear=current_month_str;
        }else {
            MonthYear="";
        }
        SetSpinners();
    }
    @Override
     public boolean onOptionsItemSelected( MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext( Context newBase) {
        // The base context goes through LocaleHelper.onAttach before the activity attaches it, so
        // the activity resolves its resources through the context that helper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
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
    /**
     * AsyncTask instances can execute only once, so a new task is created for each spinner
     * selection. Each one therefore builds its own progress Dialog.
     */
    public class GetAshaModuleEngagementDetailTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // FiterStatus is fixed to All. Any exception, including a network IOException,
                // becomes a null result, and onPostExecute treats null as a failed connection.
                return Get("https://service.example:2021/api/Module/GetAshaModuleEngagementDetail?ModuleId="+ModuleId+"&RweUserId="+RweUserId+"&FiterStatus=All&MonthYear="+MonthYear);

            } catch (Exception e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before any branch, so it closes on success, on a server error
            // and on failure alike.
            AppProgressDialog.hide(dialog);
            // A null result (request failed) or a blank body clears the rows and shows an alert.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // When Status is false, only the server's Message is shown and the rows from
                    // the previous module stay in the list. A missing Status key throws and is
                    // caught below, which also leaves the rows as they were.
                    if (jObj.getBoolean("Status")) {
                        // Rows are cleared only after the response has been confirmed, so a parse
                        // error on the body itself keeps the old list.
                        arrayListNewModules.clear();
                        JSONArray jArr = jObj.getJSONArray("Data");

                        for (int i = 0; i < jArr.length(); i++) {
                            // Every key must be present. If one is missing, getString throws
                            // JSONException and the outer catch stops parsing before
                            // notifyDataSetChanged runs.
                            JSONObject innerObj = jArr.getJSONObject(i);
                            EngagementDetail map = new EngagementDetail();
                            map.setFirstName(innerObj.getString("FirstName"));
                            map.setLastName(innerObj.getString("LastName"));
                            map.setDate(innerObj.getString("Date"));
                            map.setMobile(innerObj.getString("Mobile"));
                            map.setPreTestStartDateTime(innerObj.getString("PreTestStartDateTime"));
                            map.setPreTestEndDateTime(innerObj.getString("PreTestEndDateTime"));
                            map.setPostTestStartDateTime(innerObj.getString("PostTestStartDateTime"));
                            map.setPostTestEndDateTime(innerObj.getString("PostTestEndDateTime"));
                            map.setIsPreTestEnabled(innerObj.getString("IsPreTestEnabled"));
                            map.setIsPostTestEnabled(innerObj.getString("IsPostTestEnabled"));
                            map.setIsPreTestSelfiEnabled(innerObj.getString("IsPreTestSelfiEnabled"));
                            map.setIsPostTestSelfiEnabled(innerObj.getString("IsPostTestSelfiEnabled"));
                            map.setIsCourseTestEnabled(innerObj.getString("IsCourseTestEnabled"));
                            map.setPreSelfieStatus(innerObj.getString("PreSelfieStatus"));
                            map.setPreTestStatus(innerObj.getString("PreTestStatus"));
                            map.setCourseStatus(innerObj.getString("CourseStatus"));
                            map.setPostSelfieStatus(innerObj.getString("PostSelfieStatus"));
                            map.setPostTestStatus(innerObj.getString("PostTestStatus"));
                            map.setChangeStatusByAdmin(innerObj.getString("ChangeStatusByAdmin"));
                          arrayListNewModules.add(map);
                            // Column headers follow only the first row's flags. Each header is
                            // shown again first, so a later module can restore a hidden one.
                            if (i==0){

                                try {
                                    txtCourse.setVisibility(View.VISIBLE);
                                    txtPretest.setVisibility(View.VISIBLE);
                                    txtPretestSelfie.setVisibility(View.VISIBLE);
                                    txtPostTest.setVisibility(View.VISIBLE);
                                    txtPostTestSelfie.setVisibility(View.VISIBLE);
                                    // Only the exact string "0" hides a header; any other value
                                    // keeps it visible. For example, IsCourseTestEnabled "0" hides
                                    // txtCourse, while "1" leaves it shown.
                                    if(map.getIsCourseTestEnabled().equals("0")){
                                        txtCourse.setVisibility(View.GONE);
                                    }
                                    if(map.getIsPreTestEnabled().equals("0")){
                                        txtPretest.setVisibility(View.GONE);
                                    }
                                    if(map.getIsPreTestSelfiEnabled().equals("0")){
                                        txtPretestSelfie.setVisibility(View.GONE);
                                    }
                                    if(map.getIsPostTestEnabled().equals("0")){
                                        txtPostTest.setVisibility(View.GONE);
                                    }
                                    if(map.getIsPostTestSelfiEnabled().equals("0")){
                                        txtPostTestSelfie.setVisibility(View.GONE);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                        }
                        // The adapter is notified once, after the whole array has been copied into
                        // the list it shares with this activity.
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing here keeps the previous module's rows from staying on screen beside the
                // alert.
                arrayListNewModules.clear();
                new_modules_adapter.notifyDataSetChanged();
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, getString(R.string.msg_nointernet));
            }
        }

        /**
         * The call runs synchronously, so it must only be made from doInBackground. The token
         * saved in shared preferences is sent as a bearer token.
         */
        private String Get( String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            // The body is returned whatever the HTTP status is, so an error response also reaches
            // onPostExecute and is parsed as JSON there.
            return response.body().string();
        }
    }
    void SetSpinners() {
        spinModues = (Spinner) findViewById(R.id.spinModues);
       // The adapter is backed directly by arrayListModuleName, so the spinner shows the titles
       // collected in onCreate.
       spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListModuleName)
        {
            @Override
            public View getDropDownView( int position, View convertView,  ViewGroup parent) {

                View view =super.getDropDownView(position, convertView, parent);
                // This cast assumes the root of spinner_item is a TextView; any other layout root
                // would throw ClassCastException.
                TextView tv = (TextView) view;


                // Only the dropdown rows are forced to black text; the closed spinner keeps
                // whatever colour spinner_item sets.
                tv.setTextColor(Color.BLACK);

                return view;
            }

            @Override
            public boolean isEnabled( int position){
                // Every entry can be selected, including position 0, so no title acts as a
                // placeholder.
                return true;
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        spinModues.setAdapter(spinAdapterState);

        spinModues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Because the titles were added in list order, index i here maps straight to the
                // module at the same position.
                ModuleId= arListModules.get(i).getModuleId();
                // When offline, only an alert is shown, and the rows already displayed remain for
                // the module that was previously selected.
                if (Utils.isConnectingToInternet(ctxNewModule)) {
                    new GetAshaModuleEngagementDetailTask().execute();
                } else {
                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, getString(R.string.msg_nointernet));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A Spinner reports its initial selection to the listener after layout, so this
        // preselection is what triggers the first fetch. The loop does not break, so if ids
        // repeat, the last match wins. With no match the spinner stays at position 0, and that
        // module is loaded instead.
        for (int i = 0; i <arListModules.size() ; i++) {
            if(arListModules.get(i).getModuleId().equals(ModuleId)){
                spinModues.setSelection(i);
            }
        }

    }

}
