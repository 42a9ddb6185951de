/*
 * Fetches from the backend the Asha entries for one module and learning status taken from the
 * intent, shows them in a RecyclerView, and offers a spinner that narrows the list to one village.
 * GetAshaListByLearningStatusTask parses each row into an AshaBean and adds it to two lists:
 * arrayListNewModules, which the adapter displays, and arrayListNewModulesFilterbale, the full
 * result the spinner filters from. It also collects village names, which SetSpinners deduplicates
 * into the spinner once parsing ends. Tapping a row opens AshaAllDetailsForSupervisorActivity for
 * that entry.
 */
package com.as.delta.supervisor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.AshaListAdapterByLearningStatus;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.AshaBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AshaListByLearningStatusActivity extends AppCompatActivity {
    Context ctxNewModule;


    /**
     * Read once from the intent; learningStatus picks the header text and columns, and together
     * with moduleId it forms the request query.
     */
    String learningStatus, moduleId, moduleTitle;

    private Toolbar toolbar;
    TextView txtDate, txtModuleTitle, txtStatus;
    LinearLayout linLayHeader;

    /**
     * The displayed list, passed to the adapter; the spinner filter clears and refills it.
     */
    ArrayList<AshaBean> arrayListNewModules = new ArrayList<>();
    /**
     * The full parsed result; it is only ever appended to, so any village choice can rebuild the
     * displayed list from it.
     */
    ArrayList<AshaBean> arrayListNewModulesFilterbale = new ArrayList<>();
    /**
     * One village name per parsed row, repeats included, until SetSpinners deduplicates it and
     * puts the prompt at index 0.
     */
    ArrayList<String> arListVillageName;
    AshaListAdapterByLearningStatus new_modules_adapter;

    RecyclerView recView;
    /**
     * The row found under the latest intercepted touch; used only inside the touch listener.
     */
    View ChildView;

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    ArrayAdapter<String> spinAdapterState;
    Spinner spinVillages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates under the updated configuration;
        // attachBaseContext applies LocaleHelper to the base context as well.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_list_by_learning_status);
        ctxNewModule = this;
        arListVillageName = new ArrayList<>();

        moduleId = getIntent().getStringExtra("moduleId");
        learningStatus = getIntent().getStringExtra("learningStatus");
        moduleTitle = getIntent().getStringExtra("moduleTitle");

        txtModuleTitle = findViewById(R.id.txtModuleTitle);
        txtModuleTitle.setText(moduleTitle);
        txtStatus = findViewById(R.id.txtStatus);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtDate = findViewById(R.id.txtDate);
        linLayHeader = findViewById(R.id.linLayHeader);


        // NewModule hides the date column and sets the weight sum to 3 so the other columns fill
        // the row; Passed relabels the date column as end date; Learning and Evaluated keep the
        // layout's date header.
        if (learningStatus.equals("NewModule")) {
            txtStatus.setText(getString(R.string.new_module_caps) + " : ");
            linLayHeader.setWeightSum(3f);
            txtDate.setVisibility(View.GONE);
        } else if (learningStatus.equals("Passed")) {
            txtStatus.setText(getString(R.string.passed_module_caps) + " : ");
            txtDate.setText(getString(R.string.end_date) + "");
        } else if (learningStatus.equals("Learning")) {
            txtStatus.setText(getString(R.string.current_learning_caps) + " : ");

        } else if (learningStatus.equals("Evaluated")) {
            txtStatus.setText(getString(R.string.completed_module_caps) + " : ");

        }

        recView = findViewById(R.id.recView);
        // The adapter is given arrayListNewModules, so changes to that list show after
        // notifyDataSetChanged.
        new_modules_adapter = new AshaListAdapterByLearningStatus(ctxNewModule, arrayListNewModules, learningStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(layoutManager);
        recView.addItemDecoration(new SpacesItemDecoration(1));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);


        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // onSingleTapUp returning true makes the detector report true only on the up event of
            // a tap, so a scroll does not open details.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {

                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Rv, MotionEvent e) {
                ChildView = recView.findChildViewUnder(e.getX(), e.getY());
                // Every event is fed to the detector, but only a tap's up event passes, and the
                // child is found at that event's coordinates.
                if (ChildView != null && gestureDetector.onTouchEvent(e)) {
                    int position = recView.getChildAdapterPosition(ChildView);
                    // The adapter position indexes the displayed list, so after filtering it picks
                    // from the filtered rows.
                    AshaBean ashaBean = arrayListNewModules.get(position);
                    startActivity(new Intent(ctxNewModule, AshaAllDetailsForSupervisorActivity.class)
                            .putExtra("RweUserId", ashaBean.getRweUserId())
                            .putExtra("AshaName", ashaBean.getFirstName())
                            .putExtra("AshaProfileImage", ashaBean.getAshaProfileImage())
                            .putExtra("VillageName", ashaBean.getVillageName())
                    );
                }

                // Returning false leaves the event to the RecyclerView and its children, so
                // scrolling still works.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Without a connection no request is made and the list stays empty.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            new GetAshaListByLearningStatusTask().execute();

        } else {
            Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    void SetSpinners() {
        // A HashSet drops duplicate names but has no fixed order, so villages may appear in a
        // different order than in the response. Example: rows with villages A, B, A give the
        // prompt, then A and B in hash order.
        Set<String> hs = new HashSet<>();
        hs.addAll(arListVillageName);
        arListVillageName.clear();
        // The prompt is the stored GeographyLevelFour label plus the select string, always at
        // index 0.
        arListVillageName.add(Utils.getSharedPreferences(ctxNewModule, "GeographyLevelFour")+" "+getString(R.string.select));
        arListVillageName.addAll(hs);

        spinVillages = findViewById(R.id.spinVillages);
        spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arListVillageName) {
            @Override
            public boolean isEnabled(int position) {
                // Every entry, the prompt included, can be chosen.
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        spinVillages.setAdapter(spinAdapterState);
        spinVillages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                String str = arListVillageName.get(i);
                // Index 0 is the prompt. Choosing it, which includes the automatic first selection
                // after the adapter is set, leaves the displayed list as it is, so the full list
                // is not restored from here.
                if (i != 0) {
                    arrayListNewModules.clear();
                    // Rebuilds the displayed list from the full result each time, so switching
                    // villages does not narrow an already filtered list.
                    for (int j = 0; j < arrayListNewModulesFilterbale.size(); j++) {
                        // Case-insensitive exact match on the village name.
                        if (arrayListNewModulesFilterbale.get(j).getVillageName().equalsIgnoreCase(str)) {
                            arrayListNewModules.add(arrayListNewModulesFilterbale.get(j));
                        }
                    }

                    new_modules_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the toolbar's up arrow, goes back.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the request on a worker thread, then fills both lists and builds the spinner on the UI
     * thread.
     */
    public class GetAshaListByLearningStatusTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Status and ModuleId are inserted into the query as raw text.
                String url = "https://app-backend.example:2021/api/Module/GetAshaListByLearningStatus?Status=" + learningStatus + "&ModuleId=" + moduleId;
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {

            // The dialog is hidden first, so it closes even when the result is null or cannot be
            // parsed.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {

                try {

                    JSONObject jsonObj = new JSONObject(result);
                    // Status false shows the server's Message; the list stays empty and the
                    // spinner is not built.
                    if (jsonObj.getBoolean("Status")) {

                        JSONArray parent = jsonObj.getJSONArray("Data");
                        for (int j = 0; j < parent.length(); j++) {

                            JSONObject room = parent.getJSONObject(j);
                            AshaBean ashaBean = new AshaBean();

                            ashaBean.setFirstName(room.getString("AshaName"));
                            ashaBean.setRweUserId(room.getString("RweUserId"));
                            ashaBean.setPhoneNumber(room.getString("MobileNumber"));
                            ashaBean.setVillageName(room.getString("VillageName"));
                            // Collected for every row, duplicates included; SetSpinners removes
                            // them.
                            arListVillageName.add(room.getString("VillageName"));
                            ashaBean.setStartDate(room.getString("StartDate"));
                            ashaBean.setAshaProfileImage(room.getString("AshaProfileImage"));
                            ashaBean.setAspNetUserId(room.getString("AspNetUserId"));

                            // PassedDate is optional. Every other field is required: a missing one
                            // throws, and only the rows parsed so far are shown.
                            if (room.has("PassedDate"))
                                ashaBean.setPassedDate(room.getString("PassedDate"));
                            // Each bean goes into both lists, so the full copy survives filtering.
                            arrayListNewModules.add(ashaBean);
                            arrayListNewModulesFilterbale.add(ashaBean);
                        }

                        new_modules_adapter.notifyDataSetChanged();
                        SetSpinners();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error) + "", ctxNewModule, jsonObj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A row that fails to parse ends the loop, but earlier rows stay in both
                    // lists, are still shown, and their villages are offered.
                    new_modules_adapter.notifyDataSetChanged();
                    SetSpinners();
                }

            }

        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            // Returns the body whatever the HTTP status; a non-JSON reply fails in onPostExecute
            // and lands in its catch path.
            return response.body().string();
        }
    }


    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Adds space pixels on every side of each item, so with the value 1 used here
            // neighbours sit 2 pixels apart: 1 below one item plus 1 above the next.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;

        }
    }

}
