/*
 * Shows the ASHA workers under a supervisor in a list and lets the user filter it by state,
 * district, taluka and village. onCreate wires the list and the four toggle buttons, then sends a
 * first fetch. Each toggle or spinner choice edits the shared jObjRequest and starts a new
 * GetAllAshaBySupervisorTask, which posts that JSON with a bearer token and, on a true "Status",
 * refills the list and refreshes the adapter. The first successful response also builds the
 * village spinner and keeps a snapshot of workers that later maps a chosen village name back to
 * its id.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.AshaListAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.AshaBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the four filter buttons itself, so all of them route through onClick.
 */
public class AshaListOfSupervisorActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    Context ctxNewModule;
    TextView btnTaluka, btnVillage, btnState, btnDistrict;
    RecyclerView recView;
    JSONObject jObjRequest;
    View ChildView;
    /**
     * Rows currently shown; every successful fetch clears this list and refills it from the
     * response.
     */
    ArrayList<AshaBean> arrayListNewModules = new ArrayList<>();
    /**
     * Rows from the first successful fetch only, never cleared, and used to map a spinner village
     * name back to its id.
     */
    ArrayList<AshaBean> arrayListNewModulesFinal = new ArrayList<>();
    AshaListAdapter new_modules_adapter;
    /**
     * One client shared by every fetch task: 30 s to connect, 50 s for reads and writes, redirects
     * followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Filter ids read from shared preferences when a button is selected, set to "" when it is
     * deselected, and null until first touched.
     */
    String StateId, DistrictId, TalukaId, VillageId;
    /**
     * Toggle flags, each either 0 (off) or 1 (on), that decide which branch a button click takes.
     */
    int isStateSelected, isDistrictSelected, isTalukaSelected, isVillageSelected;
    Spinner spinVillages;
    ArrayAdapter<String> spinAdapterState;
    /**
     * Village names and ids gathered from the first response, then deduplicated with an "all"
     * entry at index 0 by SetSpinners.
     */
    ArrayList<String> arListVillageName = new ArrayList<>();
    ArrayList<String> arListVillageId = new ArrayList<>();
    /**
     * isFirstTime limits the snapshot list to the first successful response; isSetSpinner stops
     * village collection and spinner setup after they have run once.
     */
    boolean isFirstTime = true,isSetSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the layout is inflated under the configuration
        // LocaleHelper sets.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_asha_list_of_supervisor);

        ctxNewModule = this;
        jObjRequest = new JSONObject();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnState = findViewById(R.id.btnState);
        btnState.setOnClickListener(this);
        btnDistrict = findViewById(R.id.btnDistrict);
        btnDistrict.setOnClickListener(this);
        btnTaluka = findViewById(R.id.btnTaluka);
        btnTaluka.setOnClickListener(this);
        btnVillage = findViewById(R.id.btnVillage);
        btnVillage.setOnClickListener(this);

        recView = findViewById(R.id.recView);
        new_modules_adapter = new AshaListAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // One pixel on every side of each row, so two neighbouring rows sit 2 px apart (bottom of
        // one plus top of the next).
        recView.addItemDecoration(new AshaListOfSupervisorActivity.SpacesItemDecoration(1));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Reports true only for a single tap that lifts, so drags and flings do not open the
            // details screen.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {
                @Override

                public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                // Finds the row under the finger; touches between rows give null and are ignored.
                ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int clickedItemPosition = recView.getChildAdapterPosition(ChildView);
                    // The adapter position indexes the displayed list, not the snapshot list, so
                    // the bean matches what the row shows.
                    AshaBean ashaBean = arrayListNewModules.get(clickedItemPosition);

                    // Passes the worker's id, first name, profile image and village name to the
                    // details screen.
                    startActivity(new Intent(ctxNewModule, AshaAllDetailsForSupervisorActivity.class)
                            .putExtra("RweUserId",ashaBean.getRweUserId())
                            .putExtra("AshaName",ashaBean.getFirstName())
                            .putExtra("AshaProfileImage",ashaBean.getAshaProfileImage())
                            .putExtra("VillageName",ashaBean.getVillageName()));
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works
                // after a tap is handled.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        // All four ids are still null here, and org.json removes a key put with null, so the first
        // request sends no filter keys.
        try {
            jObjRequest.put("StateId",StateId);
            jObjRequest.put("DistrictId",DistrictId);
            jObjRequest.put("TalukaId",TalukaId);
            jObjRequest.put("VillageId",VillageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a connection no task starts, and only an alert is shown.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
            getAllAshaBySupervisorTask.execute(jObjRequest.toString());
        } else {
            Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the one LocaleHelper.onAttach returns before the activity
        // uses it for resources.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Adds equal spacing to all four sides of every item, in pixels as Rect offsets are.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button flips its own flag and background, then resends all four ids, so the filters
     * combine; ids of buttons never pressed stay null and are left out of the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnState:
                if (isStateSelected == 0) {
                    isStateSelected = 1;
                    btnState.setBackgroundResource(R.drawable.btn_ashalist_filter_selected);
                    // Selecting uses the id stored in shared preferences under the same key name
                    // as the request field.
                    StateId = Utils.getSharedPreferences(ctxNewModule, "StateId");
                } else {
                    isStateSelected = 0;
                    btnState.setBackgroundResource(R.drawable.btn_ashalist_filter_unselected);
                    // Deselecting sends an empty string for this key instead of removing it.
                    StateId = "";
                }

                // All four keys are rewritten, so a village id that the spinner put straight into
                // jObjRequest is replaced by the VillageId field here.
                try {
                    jObjRequest.put("StateId", StateId);
                    jObjRequest.put("DistrictId", DistrictId);
                    jObjRequest.put("TalukaId", TalukaId);
                    jObjRequest.put("VillageId", VillageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (Utils.isConnectingToInternet(ctxNewModule)) {
                    GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                    getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                } else {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                }
                break;

            case R.id.btnDistrict:
                // Same toggle as the state case, applied to the district id.
                if (isDistrictSelected == 0) {
                    isDistrictSelected = 1;
                    btnDistrict.setBackgroundResource(R.drawable.btn_ashalist_filter_selected);
                    DistrictId = Utils.getSharedPreferences(ctxNewModule, "DistrictId");
                } else {
                    isDistrictSelected = 0;
                    btnDistrict.setBackgroundResource(R.drawable.btn_ashalist_filter_unselected);
                    DistrictId = "";
                }

                try {
                    jObjRequest.put("StateId", StateId);
                    jObjRequest.put("DistrictId", DistrictId);
                    jObjRequest.put("TalukaId", TalukaId);
                    jObjRequest.put("VillageId", VillageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (Utils.isConnectingToInternet(ctxNewModule)) {
                    GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                    getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                } else {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                }
                break;

            case R.id.btnTaluka:
                // Same toggle as the state case, applied to the taluka id.
                if (isTalukaSelected == 0) {
                    isTalukaSelected = 1;
                    btnTaluka.setBackgroundResource(R.drawable.btn_ashalist_filter_selected);
                    TalukaId = Utils.getSharedPreferences(ctxNewModule, "TalukaId");
                } else {
                    isTalukaSelected = 0;
                    btnTaluka.setBackgroundResource(R.drawable.btn_ashalist_filter_unselected);
                    TalukaId = "";
                }

                try {
                    jObjRequest.put("StateId", StateId);
                    jObjRequest.put("DistrictId", DistrictId);
                    jObjRequest.put("TalukaId", TalukaId);
                    jObjRequest.put("VillageId", VillageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (Utils.isConnectingToInternet(ctxNewModule)) {
                    GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                    getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                } else {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                }
                break;

            case R.id.btnVillage:
                // Same toggle as the state case; it sets the VillageId field, which the spinner
                // never updates.
                if (isVillageSelected == 0) {
                    isVillageSelected = 1;
                    btnVillage.setBackgroundResource(R.drawable.btn_ashalist_filter_selected);
                    VillageId = Utils.getSharedPreferences(ctxNewModule, "VillageId");
                } else {
                    isVillageSelected = 0;
                    btnVillage.setBackgroundResource(R.drawable.btn_ashalist_filter_unselected);
                    VillageId = "";
                }

                try {
                    jObjRequest.put("StateId", StateId);
                    jObjRequest.put("DistrictId", DistrictId);
                    jObjRequest.put("TalukaId", TalukaId);
                    jObjRequest.put("VillageId", VillageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (Utils.isConnectingToInternet(ctxNewModule)) {
                    GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                    getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                } else {
                    Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                }
                break;
        }
    }

    /**
     * Takes the request JSON as its only parameter and hands the raw response body from the
     * background thread to the UI thread.
     */
    public class GetAllAshaBySupervisorTask extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity context when the task is created, then shown before the call and
         * hidden after it.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs the blocking network call off the main thread; any exception yields a null
                // result below.
                String response = post2("https://server.example:2021/api/Module/GetAllAshaBySupervisor", params[0]);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is hidden before parsing, so it also closes when the response is null or
            // blank.
            AppProgressDialog.hide(dialog);
            // A null or blank response ends here with no message and leaves the list as it was.
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "Status" is missing, which the catch below absorbs.
                    boolean status = jsonObject.getBoolean("Status");
                    if (status) {

                        // Cleared before parsing, so the list shows only the newest response; each
                        // row needs all thirteen string keys, or getString throws and the loop
                        // stops.
                        arrayListNewModules.clear();
                        JSONArray jArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobject = jArray.getJSONObject(i);

                            AshaBean ashaBean = new AshaBean();
                            ashaBean.setFirstName(jobject.getString("FirstName"));
                            ashaBean.setLastName(jobject.getString("LastName"));
                            ashaBean.setRweUserId(jobject.getString("RweUserId"));
                            ashaBean.setPhoneNumber(jobject.getString("PhoneNumber"));
                            ashaBean.setModuleCounts(jobject.getString("ModuleCounts"));
                            ashaBean.setStateId(jobject.getString("StateId"));
                            ashaBean.setStateName(jobject.getString("StateName"));
                            ashaBean.setDistrictId(jobject.getString("DistrictId"));
                            ashaBean.setDistrictName(jobject.getString("DistrictName"));
                            ashaBean.setTalukaId(jobject.getString("TalukaId"));
                            ashaBean.setTalukaName(jobject.getString("TalukaName"));
                            ashaBean.setVillageId(jobject.getString("VillageId"));
                            ashaBean.setVillageName(jobject.getString("VillageName"));

                            // Village names and ids are collected only until the spinner exists,
                            // so it reflects the first successful response.
                            if(!isSetSpinner) {
                                arListVillageName.add(jobject.getString("VillageName"));
                                arListVillageId.add(jobject.getString("VillageId"));
                            }
                            arrayListNewModules.add(ashaBean);

                            // Still true during the whole first successful loop, so every row of
                            // that response lands in the snapshot.
                            if(isFirstTime) {
                                arrayListNewModulesFinal.add(ashaBean);
                            }
                        }
                        // Runs once: SetSpinners sets isSetSpinner, so later responses skip both
                        // the collection and this call.
                        if(!isSetSpinner)
                            SetSpinners();
                        // Cleared only on a true status, so a failed first response leaves the
                        // snapshot to be filled by the next good one.
                        isFirstTime = false;
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        // On a false status the server's "Message" is shown and the current list
                        // is left untouched.
                        String Message = jsonObject.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, Message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts the JSON string with the token from shared preferences as a bearer header and
         * returns the body whatever the HTTP status.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .post(body)
                    .build();
            // execute blocks until the server answers or a timeout fires, which is why it runs
            // only in doInBackground.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Builds the village dropdown from the collected names once and starts a fetch whenever the
     * user picks an entry.
     */
    void SetSpinners() {
        // Set first so that no later response collects villages or rebuilds the spinner again.
        isSetSpinner = true;
        // Drops duplicate names; with two workers from one village and one from another, three
        // names become two.
        HashSet uniqueStateId = new HashSet();
        uniqueStateId.addAll(arListVillageName);
        arListVillageName.clear();
        // Index 0 holds "all" followed by the label stored under "GeographyLevelFour", and the
        // unique names come after it.
        arListVillageName.add(getString(R.string.all) + " " + Utils.getSharedPreferences(ctxNewModule, "GeographyLevelFour"));
        arListVillageName.addAll(uniqueStateId);

        HashSet uniqueStateId1 = new HashSet();
        uniqueStateId1.addAll(arListVillageId);
        arListVillageId.clear();
        // The empty id at index 0 pairs with the "all" name; HashSet order is unspecified, so
        // later ids need not share positions with their names.
        arListVillageId.add(0, "");
        arListVillageId.addAll(uniqueStateId1);

        spinVillages = findViewById(R.id.spinVillages);

        // Backed by arListVillageName itself, so index 0 is the "all" entry the listener checks.
        spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arListVillageName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                // Dropdown rows get black text whatever spinner_item sets.
                mTextView.setTextColor(Color.BLACK);
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Every entry, "all" included, can be chosen.
                return true;
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        spinVillages.setAdapter(spinAdapterState);

        spinVillages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name from the same list the adapter shows, so the position maps
                // directly.
                String selectedVillageName = arListVillageName.get(position);

                // Position 0 is the "all" entry and clears the village filter
                if (position == 0) {
                    // Android reports the initial selection of position 0 once the spinner is laid
                    // out, so this branch also runs right after setup and triggers one more fetch.
                    try {
                        jObjRequest.put("VillageId", "");
                        if (Utils.isConnectingToInternet(ctxNewModule)) {
                            GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                            getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                        } else {
                            Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stays "" if no snapshot row has the chosen name, which the request then
                    // sends as the village id.
                    String tempVillageId = "";
                    try {
                        // Resolves the id by name through the snapshot, not by index into
                        // arListVillageId, whose order may differ; the loop has no break, so the
                        // last matching row wins, e.g. "Rampur" with id 12 gives "12".
                        for (int i = 0; i < arrayListNewModulesFinal.size(); i++) {
                            AshaBean ashaBean = arrayListNewModulesFinal.get(i);
                            if (ashaBean.getVillageName().equalsIgnoreCase(selectedVillageName)) {
                                tempVillageId = ashaBean.getVillageId();
                            }
                        }
                        // Only the request's "VillageId" key changes; the VillageId field and the
                        // village button state are left as they were.
                        jObjRequest.put("VillageId", tempVillageId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (Utils.isConnectingToInternet(ctxNewModule)) {
                        GetAllAshaBySupervisorTask getAllAshaBySupervisorTask = new GetAllAshaBySupervisorTask();
                        getAllAshaBySupervisorTask.execute(jObjRequest.toString());
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.alert) + "", ctxNewModule, getString(R.string.msg_nointernet));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
