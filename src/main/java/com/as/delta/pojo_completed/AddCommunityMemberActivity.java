/*
 * Runs a form screen that records one community member for a module and then hands off to the
 * module's next step. onCreate reads the module data from the intent, loads the mobile numbers
 * already saved for that module, and fills a four-level cascade (state, district, taluka, village)
 * from a JSON string cached in shared preferences. Each spinner choice resets and refills the
 * levels below it. A submit must pass the mandatory-field, length, uniqueness and terms checks;
 * the record is then saved through DbHandler and the first enabled step is started. Mobile
 * uniqueness is checked as the number is typed, against the server when online or the local list
 * when offline. Location fixes are written to shared preferences while the screen is in the
 * foreground.
 */
package com.as.delta.pojo_completed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.HomeActivity;
import com.dmgdesignuk.locationutils.easyaddressutility.EasyAddressUtility;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for the submit button and the terms link through onClick, and location
 * permission results through onRequestPermissionsResult. The nested AsyncTask classes read and
 * write this activity's fields directly and share its single OkHttpClient.
 */
public class AddCommunityMemberActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private Toolbar toolbar;
    Context ctxAddCommunityMember;
    /**
     * tv1 shows the module title from the intent. The four txtGeographyLevel views show labels
     * stored in shared preferences.
     */
    TextView btnAddMember, txtTnandC, txtGeographyLevelOne, txtGeographyLevelTwo, txtGeographyLevelThree, txtGeographyLevelFour, tv1;
    /**
     * The name and id lists for each geography level are parallel: the entry at index i of a name
     * list belongs with index i of its id list. Index 0 of both holds a blank placeholder, so
     * spinner position 0 always means nothing is chosen. Any code that adds to one list must add
     * to its partner in the same order.
     */
    ArrayList<String> arrayListStateName = new ArrayList<>();
    ArrayList<String> arrayListStateId = new ArrayList<>();
    ArrayList<String> arrayListDistrictName = new ArrayList<>();
    ArrayList<String> arrayListDistrictId = new ArrayList<>();
    ArrayList<String> arrayListTalukaName = new ArrayList<>();
    ArrayList<String> arrayListTalukaId = new ArrayList<>();
    ArrayList<String> arrayListVillageName = new ArrayList<>();
    ArrayList<String> arrayListVillageId = new ArrayList<>();
    /**
     * Each adapter is bound to a name list object once, in SetSpinners. Later code clears and
     * refills those same list objects and then calls notifyDataSetChanged. Assigning a new list to
     * the field instead would leave the spinner showing the old data.
     */
    ArrayAdapter<String> spinAdapterState, spinAdapterDistrict, spinAdapterTaluka, spinAdapterVillage;
    /**
     * spinGender uses a local adapter created in SetSpinners. The other four spinners use the
     * shared adapters declared above, so their listeners can refresh lower levels.
     */
    Spinner spinState, spinDistrict, spinTaluka, spinVillage, spinGender;
    ArrayList<String> arrayListGender = new ArrayList<>();
    /**
     * One client serves every request in the nested tasks. It allows 30 seconds to connect and 50
     * seconds for each read or write, and it follows redirects, including redirects that switch
     * between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * edtTextMoreMemberCount is assigned only when the extra-member popup is inflated. It must not
     * be read before ShowMoreMemberCountAdd has run.
     */
    EditText edtTextFirstName, edtTextLastName, edtTextAge, edtTextMobileNumber, edtTextMoreMemberCount;
    /**
     * Holds mobile numbers already stored locally for the current ModuleId. It is filled in
     * onCreate by GetSavedCommunityEngagementData and extended after each local insert. The
     * offline duplicate check scans this list.
     */
    ArrayList<String> arListSavedMobileNumbers = new ArrayList<>();
    /**
     * Starts true, so a number typed offline with no saved duplicate passes. Only the mobile text
     * watcher and a local save set it false, and only a successful validation or a clean local
     * check sets it back to true.
     */
    Boolean isMobileNumberValid = true;
    CheckBox checkBoxTc;
    /**
     * Deserialized from the "mdBean" intent extra. onCreate and the terms popup call its getters
     * without a null check, so the starting intent must carry it.
     */
    ModulesBean mdBean;
    /**
     * Both dialogs are kept as fields so that the Done button listeners created with them can
     * dismiss them later.
     */
    AlertDialog alertDialogTermsAndCondition, alertDialogNotSignedIn;
    /**
     * The geography ids hold "" after a reset and an id string after a real selection.
     * StartDateTime is stamped once, when the form opens. EndDateTime is stamped again on every
     * submit click, so the pair brackets the time spent on the form.
     */
    String StateId, DistrictId, TalukaId, VillageId, FirstName, LastName, Age, Mobile, StartDateTime, EndDateTime, SecondaryMembersCount;
    /**
     * Each row is a map from DbHandler with at least the keys "ModuleId", "id" and
     * "CommunityMemberJson". Only rows whose ModuleId matches this screen are used.
     */
    ArrayList<HashMap<String, String>> savedCommunityEngList2;
    /**
     * The five Is... flags are compared as text, with "0" in the submit status rule and with "1"
     * in the routing. inserted_key_id is read from the database after a local insert.
     * EngagementPrimaryMemberId is assigned only in AddCommunityMembersTask.
     */
    String IsPostTestEnabled, IsPostTestSelfiEnabled, IsPreTestEnabled, IsPreTestSelfiEnabled, IsCourseTestEnabled, CommunityCoursePostTestId, CommunityCoursePreTestId, CommunityCourseId, ModuleId, ModuleTitle, inserted_key_id, isFirstTime, EngagementPrimaryMemberId;
    boolean isAllowLocation;

    /**
     * Holds the visible gender label exactly as chosen, so its value depends on the list built for
     * the app language. The blank first entry yields "", which the mandatory-field check rejects.
     */
    String Gender;
    /**
     * Built fresh on each successful submit. It is completed with SecondaryMembersCount by
     * whichever dialog button ends the flow, then handed to InsertCommunityEngagement.
     */
    JSONObject jObjCommnumityMember;


    /**
     * Setup order matters here. ModuleId must be read before GetSavedCommunityEngagementData
     * filters by it. SetSpinners must run before the state list is filled, because it creates
     * spinAdapterState, which the fill notifies. The location utilities must exist before onResume
     * calls resumeLocationUpdates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_add_community_member);
        ctxAddCommunityMember = this;

        // Any string extra that is absent stays null. A null ModuleId makes the saved-number
        // filter match no rows, because a non-null string never equals null.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");


        btnAddMember = (TextView) findViewById(R.id.btnAddMember);
        btnAddMember.setOnClickListener(this);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);

        txtGeographyLevelFour = findViewById(R.id.txtGeographyLevelFour);
        txtGeographyLevelThree = findViewById(R.id.txtGeographyLevelThree);
        txtGeographyLevelTwo = findViewById(R.id.txtGeographyLevelTwo);
        txtGeographyLevelOne = findViewById(R.id.txtGeographyLevelOne);

        // The "" + concatenation makes each label show the text "null" when the preference lookup
        // returns null, rather than failing.
        txtGeographyLevelFour.setText("" + Utils.getSharedPreferences(ctxAddCommunityMember, "GeographyLevelFour"));
        txtGeographyLevelThree.setText("" + Utils.getSharedPreferences(ctxAddCommunityMember, "GeographyLevelThree"));
        txtGeographyLevelTwo.setText("" + Utils.getSharedPreferences(ctxAddCommunityMember, "GeographyLevelTwo"));
        txtGeographyLevelOne.setText("" + Utils.getSharedPreferences(ctxAddCommunityMember, "GeographyLevelOne"));

        //Text Terms & Conditions
        txtTnandC = (TextView) findViewById(R.id.txtTnandC);
        txtTnandC.setOnClickListener(this);
        // Html.fromHtml wraps the terms text in an anchor with an empty href so it is styled like
        // a link. The tap itself is handled by the txtTnandC case in onClick, not by the link.
        txtTnandC.setText(Html.fromHtml("<a href=\"\">" + getString(R.string.agreewith_termsandconditions) + "</a>"));


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was called just before, so getSupportActionBar returns the toolbar's
        // bar here. Tapping the up arrow reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        checkBoxTc = (CheckBox) findViewById(R.id.checkBoxTc);

        edtTextFirstName = (EditText) findViewById(R.id.edtTextFirstName);
        edtTextLastName = (EditText) findViewById(R.id.edtTextLastName);
        edtTextAge = (EditText) findViewById(R.id.edtTextAge);
        edtTextMobileNumber = (EditText) findViewById(R.id.edtTextMobileNumber);
        // The watcher is attached before any text is entered, so every change to the mobile field,
        // including the first, passes through the 10-character check.
        MobileNumberChangeListener();

        // Saved numbers are loaded before the user can type, so the offline duplicate check
        // already has the stored numbers the first time the field reaches 10 characters.
        GetSavedCommunityEngagementData();
        try {
            long timeInMilisNow = System.currentTimeMillis();
            // Locale.ENGLISH keeps the digits ASCII whatever language the app uses. The pattern is
            // a 24-hour yyyy-MM-dd HH:mm:ss stamp, the same format EndDateTime uses on submit.
            SimpleDateFormat sdfStampNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            StartDateTime = sdfStampNow.format(new Date(timeInMilisNow));
        } catch (Exception e) {
            e.printStackTrace();
        }


        SetSpinners();

        // Concatenation with "" turns each flag into text. The submit branch then compares these
        // with "0" and the routing compares them with "1".
        IsPostTestEnabled = "" + mdBean.getIsPostTestEnabled();
        IsPostTestSelfiEnabled = "" + mdBean.getiIsPostTestSelfiEnabled();
        IsPreTestEnabled = "" + mdBean.getIsPreTestEnabled();
        IsPreTestSelfiEnabled = "" + mdBean.getIsPreTestSelfiEnabled();
        IsCourseTestEnabled = "" + mdBean.getIsCourseTestEnabled();


        // The cached JSON has Status, Message and a Data object. Data holds StateName and StateId
        // plus a nested DistrictList, each district a TalukaList, and each taluka a VillageList.
        // The spinner listeners walk this tree by id.
        String StateDistTalukVill = Utils.getSharedPreferences(ctxAddCommunityMember, "ALLStateDistricTalukaVillage");
        try {
            jObjAllStateDistTaluVillage = new JSONObject(StateDistTalukVill);
            // The lists are cleared before the placeholder is added again. SetSpinners already put
            // one blank into the name list, and clearing keeps the two lists the same length.
            arrayListStateName.clear();
            arrayListStateId.clear();
            arrayListStateName.add("");
            arrayListStateId.add("");
            // Data is a single state object, so the state spinner gets exactly one real entry
            // after the blank placeholder.
            if (jObjAllStateDistTaluVillage.getBoolean("Status")) {
                JSONObject object = jObjAllStateDistTaluVillage.getJSONObject("Data");
                arrayListStateName.add(object.getString("StateName"));
                arrayListStateId.add(object.getString("StateId"));
                spinAdapterState.notifyDataSetChanged();
            } else {
                // When Status is false, the cached Message is shown and the state list stays
                // blank-only, so no geography can be chosen.
                Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxAddCommunityMember, jObjAllStateDistTaluVillage.getString("Message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both utilities are built with this activity before getLocationUpdates uses
        // locationUtility for permission and settings requests.
        locationUtility = new EasyLocationUtility(AddCommunityMemberActivity.this);
        addressUtility = new EasyAddressUtility(AddCommunityMemberActivity.this);
        getLocationUpdates();

    }

    /**
     * The base context passed up is the one LocaleHelper.onAttach returns, so every getString in
     * this activity resolves against it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every menu item, including the toolbar up arrow, is treated as back navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the gender list, creates the five spinner adapters and wires the cascade. Choosing a
     * real entry at one level stores its id, resets every lower level to a single blank with an
     * empty id, then fills the next level from the cached JSON. For example, picking district
     * position 2 sets DistrictId to the id at index 2, empties taluka and village, and loads that
     * district's TalukaList. Picking position 0 at any level clears that level and everything
     * below it.
     */
    void SetSpinners() {
        // The blank first entry is selected by default, so Gender starts as "" until the user
        // picks a real label.
        arrayListGender.add("");
        try {
            // The labels are chosen by the stored language code: one set of three for "mr",
            // another for "hi", and English otherwise. If reading preferences throws, the catch
            // appends the English labels.
            if (!Utils.isStringNullOrBlank(Utils.getSharedPreferences(ctxAddCommunityMember, "LanguageCode"))) {

                if (Utils.getSharedPreferences(ctxAddCommunityMember, "LanguageCode").equals("mr")) {
                    arrayListGender.add("नर");
                    arrayListGender.add("स्त्री");
                    arrayListGender.add("इतर");
                } else if (Utils.getSharedPreferences(ctxAddCommunityMember, "LanguageCode").equals("hi")) {
                    arrayListGender.add("पुरुष");
                    arrayListGender.add("महिला");
                    arrayListGender.add("अन्य");
                } else {
                    arrayListGender.add("Male");
                    arrayListGender.add("Female");
                    arrayListGender.add("Other");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            arrayListGender.add("Male");
            arrayListGender.add("Female");
            arrayListGender.add("Other");
        }

        spinGender = (Spinner) findViewById(R.id.spinGender);
        // Each adapter overrides getDropDownView to force black text in the open list. isEnabled
        // returns true for every position, so the blank placeholder stays selectable and can be
        // used to clear a choice.
        ArrayAdapter<String> spinAdapter3 = new ArrayAdapter<String>(this,
                R.layout.spinner_item_communitymember, arrayListGender) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(Color.BLACK);
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapter3.setDropDownViewResource(R.layout.spinner_item_communitymember);
        spinGender.setAdapter(spinAdapter3);
        spinGender
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selItem = (String) parent.getItemAtPosition(position);
                        Gender = selItem;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spinState = (Spinner) findViewById(R.id.spinState);
        // One blank is added here so the state spinner has a row at creation. onCreate clears this
        // list and adds a new blank before appending the cached state.
        arrayListStateName.add("");
        spinAdapterState = new ArrayAdapter<String>(this,
                R.layout.spinner_item_communitymember, arrayListStateName) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(Color.BLACK);
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item_communitymember);
        spinState.setAdapter(spinAdapterState);

        // The district, taluka and village name lists are still empty here. They receive their
        // blank placeholder only when a parent listener resets them.
        spinDistrict = (Spinner) findViewById(R.id.spinDistrict);
        spinAdapterDistrict = new ArrayAdapter<String>(this,
                R.layout.spinner_item_communitymember, arrayListDistrictName) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(Color.BLACK);
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterDistrict.setDropDownViewResource(R.layout.spinner_item_communitymember);
        spinDistrict.setAdapter(spinAdapterDistrict);
        spinTaluka = (Spinner) findViewById(R.id.spinTaluka);
        spinAdapterTaluka = new ArrayAdapter<String>(this,
                R.layout.spinner_item_communitymember, arrayListTalukaName) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(Color.BLACK);
                return v;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterTaluka.setDropDownViewResource(R.layout.spinner_item_communitymember);
        spinTaluka.setAdapter(spinAdapterTaluka);

        spinVillage = (Spinner) findViewById(R.id.spinVillage);
        spinAdapterVillage = new ArrayAdapter<String>(this,
                R.layout.spinner_item_communitymember, arrayListVillageName) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                tv.setTextColor(Color.BLACK);
                return v;
            }
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterVillage.setDropDownViewResource(R.layout.spinner_item_communitymember);
        spinVillage.setAdapter(spinAdapterVillage);


        spinState
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Position 0 is the blank placeholder, so only positions 1 and above carry
                        // an id.
                        if (position > 0) {
                            String selItem = (String) parent.getItemAtPosition(position);
                            StateId = arrayListStateId.get(position);

                            try {
                                // The listener re-parses the preference string on each selection
                                // rather than reusing jObjAllStateDistTaluVillage.
                                String StateDistTalukVill = Utils.getSharedPreferences(ctxAddCommunityMember, "ALLStateDistricTalukaVillage");

                                // The lower levels are reset before the new districts are added.
                                // Otherwise children of a previously chosen state and their stale
                                // ids would remain selectable.
                                DistrictId = "";
                                arrayListDistrictId.clear();
                                arrayListDistrictName.clear();
                                arrayListDistrictId.add("");
                                arrayListDistrictName.add("");
                                spinAdapterDistrict.notifyDataSetChanged();

                                TalukaId = "";
                                arrayListTalukaName.clear();
                                arrayListTalukaId.clear();
                                arrayListTalukaName.add("");
                                arrayListTalukaId.add("");
                                spinAdapterTaluka.notifyDataSetChanged();

                                VillageId = "";
                                arrayListVillageName.clear();
                                arrayListVillageId.clear();
                                arrayListVillageName.add("");
                                arrayListVillageId.add("");
                                spinAdapterVillage.notifyDataSetChanged();

                                JSONObject object = new JSONObject(StateDistTalukVill);
                                if (object.getBoolean("Status")) {
                                    // Every district in Data.DistrictList is added without
                                    // comparing StateId, which matches the single-state Data
                                    // object loaded in onCreate.
                                    JSONArray arrayData = object.getJSONObject("Data").getJSONArray("DistrictList");
                                    for (int d = 0; d < arrayData.length(); d++) {
                                        arrayListDistrictName.add(arrayData.getJSONObject(d).getString("DistrictName"));
                                        arrayListDistrictId.add(arrayData.getJSONObject(d).getString("DistrictId"));
                                    }
                                    spinAdapterDistrict.notifyDataSetChanged();
                                } else {
                                    Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // Choosing the blank state clears StateId and resets all three lower
                            // levels, so no stale lower id can survive a cleared parent.
                            StateId = "";
                            DistrictId = "";
                            arrayListDistrictId.clear();
                            arrayListDistrictName.clear();
                            arrayListDistrictId.add("");
                            arrayListDistrictName.add("");
                            spinAdapterDistrict.notifyDataSetChanged();

                            TalukaId = "";
                            arrayListTalukaName.clear();
                            arrayListTalukaId.clear();
                            arrayListTalukaName.add("");
                            arrayListTalukaId.add("");
                            spinAdapterTaluka.notifyDataSetChanged();

                            VillageId = "";
                            arrayListVillageName.clear();
                            arrayListVillageId.clear();
                            arrayListVillageName.add("");
                            arrayListVillageId.add("");
                            spinAdapterVillage.notifyDataSetChanged();

                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spinDistrict
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position > 0) {
                            String selItem = (String) parent.getItemAtPosition(position);
                            DistrictId = arrayListDistrictId.get(position);

                            try {
                                String StateDistTalukVill = Utils.getSharedPreferences(ctxAddCommunityMember, "ALLStateDistricTalukaVillage");

                                // Only taluka and village are reset. The district list must
                                // remain, because the user is choosing from it.
                                TalukaId = "";
                                arrayListTalukaName.clear();
                                arrayListTalukaId.clear();
                                arrayListTalukaName.add("");
                                arrayListTalukaId.add("");
                                spinAdapterTaluka.notifyDataSetChanged();

                                VillageId = "";
                                arrayListVillageName.clear();
                                arrayListVillageId.clear();
                                arrayListVillageName.add("");
                                arrayListVillageId.add("");
                                spinAdapterVillage.notifyDataSetChanged();

                                JSONObject object = new JSONObject(StateDistTalukVill);
                                if (object.getBoolean("Status")) {
                                    JSONArray arrayData = object.getJSONObject("Data").getJSONArray("DistrictList");
                                    for (int d = 0; d < arrayData.length(); d++) {
                                        // Districts are matched by their id string. Only the
                                        // matching district's TalukaList is copied, so an id with
                                        // no match leaves the taluka list blank-only.
                                        if (DistrictId.equals(arrayData.getJSONObject(d).getString("DistrictId"))) {
                                            JSONArray arrayTaluka = arrayData.getJSONObject(d).getJSONArray("TalukaList");
                                            for (int t = 0; t < arrayTaluka.length(); t++) {
                                                arrayListTalukaName.add(arrayTaluka.getJSONObject(t).getString("TalukaName"));
                                                arrayListTalukaId.add(arrayTaluka.getJSONObject(t).getString("TalukaId"));
                                            }
                                        }

                                    }
                                    spinAdapterTaluka.notifyDataSetChanged();
                                } else {
                                    Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            DistrictId = "";
                            TalukaId = "";
                            arrayListTalukaName.clear();
                            arrayListTalukaId.clear();
                            arrayListTalukaName.add("");
                            arrayListTalukaId.add("");
                            spinAdapterTaluka.notifyDataSetChanged();

                            VillageId = "";
                            arrayListVillageName.clear();
                            arrayListVillageId.clear();
                            arrayListVillageName.add("");
                            arrayListVillageId.add("");
                            spinAdapterVillage.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spinTaluka
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position > 0) {
                            String selItem = (String) parent.getItemAtPosition(position);
                            TalukaId = arrayListTalukaId.get(position);

                            try {
                                String StateDistTalukVill = Utils.getSharedPreferences(ctxAddCommunityMember, "ALLStateDistricTalukaVillage");

                                VillageId = "";
                                arrayListVillageName.clear();
                                arrayListVillageId.clear();
                                arrayListVillageName.add("");
                                arrayListVillageId.add("");
                                spinAdapterVillage.notifyDataSetChanged();


                                // Finding villages needs both DistrictId and TalukaId. The
                                // district walk relies on DistrictId still holding the district
                                // chosen in the spinner above.
                                JSONObject object = new JSONObject(StateDistTalukVill);
                                if (object.getBoolean("Status")) {
                                    JSONArray arrayData = object.getJSONObject("Data").getJSONArray("DistrictList");
                                    for (int d = 0; d < arrayData.length(); d++) {
                                        String DisId = arrayData.getJSONObject(d).getString("DistrictId");
                                        if (DistrictId.equals(DisId)) {
                                            JSONArray arrayTaluka = arrayData.getJSONObject(d).getJSONArray("TalukaList");
                                            for (int t = 0; t < arrayTaluka.length(); t++) {
                                                String TalId = arrayTaluka.getJSONObject(t).getString("TalukaId");
                                                if (TalukaId.equals(TalId)) {
                                                    JSONArray arrayVillage = arrayTaluka.getJSONObject(t).getJSONArray("VillageList");
                                                    for (int v = 0; v < arrayVillage.length(); v++) {
                                                        arrayListVillageName.add(arrayVillage.getJSONObject(v).getString("VillageName"));
                                                        arrayListVillageId.add(arrayVillage.getJSONObject(v).getString("VillageId"));
                                                    }
                                                }

                                            }
                                        }

                                    }

                                    spinAdapterVillage.notifyDataSetChanged();
                                } else {
                                    Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            TalukaId = "";

                            VillageId = "";
                            arrayListVillageName.clear();
                            arrayListVillageId.clear();
                            arrayListVillageName.add("");
                            arrayListVillageId.add("");
                            spinAdapterVillage.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


        spinVillage
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The village is the last level, so a choice only records or clears
                        // VillageId and nothing below it is reset.
                        if (position > 0) {
                            String selItem = (String) parent.getItemAtPosition(position);
                            VillageId = arrayListVillageId.get(position);

                        } else {
                            VillageId = "";
                            spinAdapterVillage.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Validation runs in a fixed order, each failure showing its own message: all fields
            // present, mobile exactly 10 characters, uniqueness flag true, then terms accepted.
            // Only when all four pass is the member JSON built and the extra-member question
            // asked.
            case R.id.btnAddMember:
                try {
                    long timeInMilisNow = System.currentTimeMillis();
                    SimpleDateFormat sdfStampNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    // Stamped before validation, so a rejected click still moves EndDateTime
                    // forward. The next successful click stamps it again.
                    EndDateTime = sdfStampNow.format(new Date(timeInMilisNow));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FirstName = edtTextFirstName.getText().toString();
                    LastName = edtTextLastName.getText().toString();
                    Age = edtTextAge.getText().toString();
                    Mobile = edtTextMobileNumber.getText().toString();

                    // A geography id is non-blank only after a real spinner entry has been chosen,
                    // so this check also confirms that all four levels were selected.
                    if (!Utils.isStringNullOrBlank(StateId) && !Utils.isStringNullOrBlank(DistrictId) && !Utils.isStringNullOrBlank(TalukaId) && !Utils.isStringNullOrBlank(VillageId) && !Utils.isStringNullOrBlank(FirstName) && !Utils.isStringNullOrBlank(LastName) && !Utils.isStringNullOrBlank(Age) && !Utils.isStringNullOrBlank(Mobile) && !Utils.isStringNullOrBlank(Gender)) {

                        // The check counts characters, so "0123456789" passes and an 11-character
                        // entry is rejected with the mobile format message.
                        if (Mobile.length() == 10) {

                            // If the server check for a just-typed number has not answered yet,
                            // the flag is still false. The click then shows the already-exists
                            // message even though no duplicate has been reported.
                            if (isMobileNumberValid) {

                                if (checkBoxTc.isChecked()) {
                                    try {
                                        jObjCommnumityMember = new JSONObject();
                                        jObjCommnumityMember.put("ModuleId", ModuleId);
                                        jObjCommnumityMember.put("FirstName", FirstName);
                                        jObjCommnumityMember.put("LastName", LastName);
                                        jObjCommnumityMember.put("Age", Age);
                                        jObjCommnumityMember.put("Mobile", Mobile);
                                        jObjCommnumityMember.put("StateId", StateId);
                                        jObjCommnumityMember.put("DistrictId", DistrictId);
                                        jObjCommnumityMember.put("TalukaId", TalukaId);
                                        jObjCommnumityMember.put("VillageId", VillageId);
                                        jObjCommnumityMember.put("StartDateTime", StartDateTime);
                                        jObjCommnumityMember.put("EndDateTime", EndDateTime);
                                        jObjCommnumityMember.put("Gender", Gender);

                                        try {

                                            // Status is "Complete" only when all five flags are
                                            // exactly "0", since no test or course step follows.
                                            // Any other value in any flag gives "InProcess". For
                                            // example, IsPreTestEnabled "1" with the rest "0"
                                            // gives InProcess. Stage is "Initiated" on every path.
                                            if (IsPostTestEnabled.equals("0") && IsPostTestSelfiEnabled.equals("0") && IsPreTestEnabled.equals("0") && IsPreTestSelfiEnabled.equals("0") && IsCourseTestEnabled.equals("0")) {
                                                jObjCommnumityMember.put("Status", "Complete");
                                                jObjCommnumityMember.put("Stage", "Initiated");
                                            } else {
                                                jObjCommnumityMember.put("Status", "InProcess");
                                                jObjCommnumityMember.put("Stage", "Initiated");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            jObjCommnumityMember.put("Status", "InProcess");
                                            jObjCommnumityMember.put("Stage", "Initiated");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The member is not saved until the user answers. Yes opens
                                    // the count popup, and No saves at once. Each path then calls
                                    // InsertCommunityEngagement exactly once.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ctxAddCommunityMember, R.style.alertDialogcustom);
                                    builder.setTitle("");
                                    builder.setMessage(getString(R.string.do_you_have_any_other_member));
                                    builder.setPositiveButton("" + getString(R.string.yes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            ShowMoreMemberCountAdd();
                                        }
                                    });

                                    builder.setNegativeButton("" + getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            try {
                                                // SecondaryMembersCount is assigned only by the
                                                // count popup. On this path it holds null unless an
                                                // earlier popup in this activity set it, and
                                                // org.json's put with a null value leaves the key
                                                // out of the object.
                                                jObjCommnumityMember.put("SecondaryMembersCount", SecondaryMembersCount);
                                                InsertCommunityEngagement(jObjCommnumityMember);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    final AlertDialog dialog = builder.create();
                                    // Because the dialog cannot be cancelled, a tap outside it or
                                    // the back key cannot leave the member unsaved without an
                                    // answer.
                                    dialog.setCancelable(false);
                                    dialog.show();

                                    // The buttons are fetched after show(), because an AlertDialog
                                    // creates its buttons only when it is shown.
                                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                                    // The cast expects the button bar to be laid out by a
                                    // LinearLayout. One LayoutParams object with centre gravity is
                                    // applied to both buttons, so the two share the same settings.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
                                    layoutParams.gravity = Gravity.CENTER;
                                    btnPositive.setLayoutParams(layoutParams);
                                    btnNegative.setLayoutParams(layoutParams);
                                } else {
                                    Utils.alertBoxShow(ctxAddCommunityMember, getString(R.string.pleaseaccepttc));
                                }
                            } else {
                                Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxAddCommunityMember, getString(R.string.mobilealreadyexist));
                            }
                        } else {
                            Utils.alertBoxShow(ctxAddCommunityMember, getString(R.string.mobile_valid_msg));
                        }
                    } else {
                        Utils.alertBoxShow(ctxAddCommunityMember, getString(R.string.allfields_mendatory));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The terms popup opens only while a network connection is reported. Offline, the tap
            // does nothing.
            case R.id.txtTnandC:
                if (Utils.isConnectingToInternet(ctxAddCommunityMember)) {
                    ShowTermAndConditionPopup();
                }
                break;
        }
    }


    /**
     * Inflates the terms layout with the content root as parent for layout params only, since
     * attachToRoot is false. It then loads the module's HTML terms into a WebView with JavaScript
     * and image loading on. The HTML is skipped when it is blank or the literal text "null", so
     * the popup still opens with an empty page.
     */
    private void ShowTermAndConditionPopup() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.term_and_condition_popup_coomunitymember, viewGroup, false);

        TextView btnDone = (TextView) dialogView.findViewById(R.id.btnDone);
        WebView webView = (WebView) dialogView.findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        try {
            if (!Utils.isStringNullOrBlank(mdBean.getEngagementTermCondition()) && !mdBean.getEngagementTermCondition().equals("null")) {
                // A null base URL means relative links in the HTML have no origin to resolve
                // against, and the content is read as UTF-8 text/html.
                webView.loadDataWithBaseURL(null, mdBean.getEngagementTermCondition(), "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener refers to the field, which is assigned before the dialog is shown,
                // so it is set by the time Done can be tapped.
                alertDialogTermsAndCondition.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialogTermsAndCondition = builder.create();
        alertDialogTermsAndCondition.setCancelable(true);
        alertDialogTermsAndCondition.show();
    }


    /**
     * Shows a non-cancellable popup whose only exit is Done. Done stores the typed count as raw
     * text, not parsed, so an empty field gives "". It then adds the count to the member JSON and
     * saves it.
     */
    private void ShowMoreMemberCountAdd() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.more_member_insert_popup, viewGroup, false);

        TextView btnDone = (TextView) dialogView.findViewById(R.id.btnDone);
        edtTextMoreMemberCount = (EditText) dialogView.findViewById(R.id.edtTextMoreMemberCount);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first so the popup is gone before InsertCommunityEngagement
                // starts the next activity.
                alertDialogNotSignedIn.dismiss();
                SecondaryMembersCount = edtTextMoreMemberCount.getText().toString();

                try {
                    jObjCommnumityMember.put("SecondaryMembersCount", SecondaryMembersCount);
                    InsertCommunityEngagement(jObjCommnumityMember);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialogNotSignedIn = builder.create();
        alertDialogNotSignedIn.setCancelable(false);
        alertDialogNotSignedIn.show();
    }


    EasyAddressUtility addressUtility;
    EasyLocationUtility locationUtility;
    /**
     * Starts false, so the first permission request is always made. After that, requests repeat
     * only while Android reports that a rationale should be shown.
     */
    boolean locationPermissionAsked;

    /**
     * Sets the request parameters to 10 * 1000 = 10000, 5 * 1000 = 5000 and 100. With permission
     * granted, it checks device settings under request code 1 and subscribes to updates. Without
     * permission, it either asks for it or explains and offers the app settings page.
     * onRequestPermissionsResult and onActivityResult call back into this method to retry.
     */
    public void getLocationUpdates() {
        // set location request parameters
        locationUtility.setLocationRequestParams(10 * 1000, 5 * 1000, 100);

        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);

            // get the location updates -> callback is triggered once a new location is received
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    // Each non-null fix overwrites the same two preference keys with the
                    // coordinates as decimal strings, so only the most recent location is kept.
                    if (location != null) {
                        Utils.setSharedPreference(ctxAddCommunityMember, "CurrentLattitude", location.getLatitude() + "");
                        Utils.setSharedPreference(ctxAddCommunityMember, "CurrentLongitude", location.getLongitude() + "");
                    }
                }

                @Override
                public void onFailedRequest(String result) {
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {
            // inform user
            if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(AddCommunityMemberActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPermissionAsked = true;
                locationUtility.requestPermission(1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddCommunityMemberActivity.this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Request code 101 marks a return from the app details screen.
                                // onActivityResult then calls this method again whatever result
                                // code comes back.
                                startActivityForResult(intent, 101);
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Only the first entry of grantResults decides the outcome. A grant retries getLocationUpdates
     * for request code 1. A denial either asks again while a rationale is due or shows the
     * settings dialog again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionWasGranted = false;
        String permission = permissions.length > 0 ? permissions[0] : null;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionWasGranted = true;
        }

        if (permissionWasGranted) {
            if (requestCode == 1) {
                getLocationUpdates();
            }
        } else {
            // permission denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddCommunityMemberActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationUtility.requestPermission(1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddCommunityMemberActivity.this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * A return from app settings (101) always retries, since the user may have granted the
     * permission there. For other codes, a non-OK result is only logged. An OK result under code
     * 1, the code given to checkDeviceSettings and requestPermission, retries as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            getLocationUpdates();
        } else if (resultCode != RESULT_OK) {
            Log.e("", "Unable to proceed: required device settings not satisfied");
        } else {
            if (requestCode == 1) {
                getLocationUpdates();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop in onPause and restart in onResume, so fixes are written only while this
        // screen is in the foreground.
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the cached geography JSON parsed in onCreate. The spinner listeners parse the
     * preference string again rather than reading this field.
     */
    JSONObject jObjAllStateDistTaluVillage;

    /**
     * Stores the member row locally with ModuleId, the member JSON, "NA", the five flags, the
     * course and test ids, the title and five empty strings. It then reads back the newest row's
     * id as inserted_key_id. Next it opens the first enabled step in a fixed order: pre-test,
     * pre-test selfie, course, post-test, post-test selfie, otherwise home. For example, pre-test
     * "0", pre-test selfie "1" and course "1" open PreTestSelfieActivity.
     */
    void InsertCommunityEngagement(JSONObject jsonObject) {
        try {
            DbHandler db = new DbHandler(ctxAddCommunityMember);
            db.insertCommunityEngagement(ModuleId,
                    jsonObject.toString(),
                    "NA",
                    IsPostTestEnabled,
                    IsPostTestSelfiEnabled,
                    IsPreTestEnabled,
                    IsPreTestSelfiEnabled,
                    IsCourseTestEnabled,
                    CommunityCoursePostTestId,
                    CommunityCoursePreTestId,
                    CommunityCourseId,
                    ModuleTitle,
                    "",
                    "",
                    "",
                    "",
                    ""
            );
            // inserted_key_id assumes the newest row returned by
            // GetLastInsertedCommunityEngagement is the one just inserted.
            inserted_key_id = db.GetLastInsertedCommunityEngagement().get("id");
            // The saved number is added to the local list and the flag is cleared. A second submit
            // then needs the field to reach 10 characters again, and offline that same number is
            // found as a duplicate.
            arListSavedMobileNumbers.add(jsonObject.getString("Mobile"));
            isMobileNumberValid = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The order of these checks sets precedence, so when several flags are "1" only the
            // first matching step is started. EngagementPrimaryMemberId is passed as the field
            // currently holds it.
            if (IsPreTestEnabled.equals("1")) {

                startActivity(new Intent(this, PreTestActivity.class)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                        .putExtra("inserted_key_id", inserted_key_id)
                        .putExtra("isFirstTime", isFirstTime));
            } else if (IsPreTestSelfiEnabled.equals("1")) {

                // The later steps receive a skeleton result JSON with the member id, an empty
                // StartDateTime and an empty ListPreTestResponse array. The pre-test selfie step
                // receives it as "jObjResult", and the course and post-test steps as
                // "jsonResultForCourse".
                JSONObject jObjPreTest = new JSONObject();
                jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                jObjPreTest.put("StartDateTime", "");
                jObjPreTest.put("ListPreTestResponse", new JSONArray());

                startActivity(new Intent(this, PreTestSelfieActivity.class)
                        .putExtra("jObjResult", jObjPreTest.toString())
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                        .putExtra("inserted_key_id", inserted_key_id)
                        .putExtra("isFirstTime", isFirstTime));
            } else if (IsCourseTestEnabled.equals("1")) {

                JSONObject jObjPreTest = new JSONObject();
                jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                jObjPreTest.put("StartDateTime", "");
                jObjPreTest.put("ListPreTestResponse", new JSONArray());

                startActivity(new Intent(this, CommunityCourseAllSectionList.class)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("jsonResultForCourse", jObjPreTest.toString())
                        .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                        .putExtra("inserted_key_id", inserted_key_id)
                        .putExtra("isFirstTime", isFirstTime));
            } else if (IsPostTestEnabled.equals("1")) {

                JSONObject jObjPreTest = new JSONObject();
                jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                jObjPreTest.put("StartDateTime", "");
                jObjPreTest.put("ListPreTestResponse", new JSONArray());

                startActivity(new Intent(this, PostTestActivity.class)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("jsonResultForCourse", jObjPreTest.toString())
                        .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                        .putExtra("inserted_key_id", inserted_key_id)
                        .putExtra("isFirstTime", isFirstTime));
            } else if (IsPostTestSelfiEnabled.equals("1")) {

                JSONObject jObjPreTest = new JSONObject();
                jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                jObjPreTest.put("StartDateTime", "");
                jObjPreTest.put("ListPreTestResponse", new JSONArray());

                startActivity(new Intent(this, PostTestSelfieActivity.class)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("jsonResultForCourse", jObjPreTest.toString())
                        .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                        .putExtra("inserted_key_id", inserted_key_id)
                        .putExtra("isFirstTime", isFirstTime));
            } else {
                // When no step is enabled, home starts with NEW_TASK and CLEAR_TASK, which removes
                // this form from the back stack so back cannot return to it.
                startActivity(new Intent(ctxAddCommunityMember, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Acts only when the text length becomes exactly 10. The flag is cleared first, so submit
     * stays blocked until a check passes. Online, a server check runs and only a true Status sets
     * the flag back. Offline, the local list decides at once. Lengths other than 10 leave the flag
     * unchanged, and the 10-character check on submit then rejects them.
     */
    void MobileNumberChangeListener() {
        edtTextMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 10) {
                    isMobileNumberValid = false;
                    if (Utils.isConnectingToInternet(ctxAddCommunityMember)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("Mobile", s.toString());
                            jsonObject.put("ModuleId", "" + ModuleId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A new task is started for each change that reaches 10 characters, and
                        // each task shows and hides its own progress dialog.
                        new ValidateMobileNumberTask().execute(jsonObject.toString());
                    } else {
                        if (CheckDuplicateMobileNumber(s.toString())) {
                            isMobileNumberValid = false;
                            Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxAddCommunityMember, getString(R.string.mobilealreadyexist));
                        } else {
                            isMobileNumberValid = true;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Posts the JSON with Mobile and ModuleId to the validation endpoint. Only a response whose
     * Status is true sets isMobileNumberValid. A false Status shows the server's Message. A null
     * or blank result, as after a network error, changes nothing, so the flag stays false.
     */
    public class ValidateMobileNumberTask extends AsyncTask<String, Void, String> {
        /**
         * The Dialog is created when the task object is constructed on the UI thread, with the
         * activity as its context.
         */
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://backend.example:2021/api/Module/ValidateMobileNumber", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        isMobileNumberValid = true;
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.alert), ctxAddCommunityMember, object.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs a synchronous POST on the background thread. The body uses AppConstant's JSON media
         * type, and a bearer token from the "token" preference is added. The body text is returned
         * for any HTTP status, so error bodies still reach onPostExecute for parsing.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer" + " " + Utils.getSharedPreferences(ctxAddCommunityMember, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Scans every locally saved engagement row and keeps the Mobile of rows whose ModuleId equals
     * this screen's ModuleId. A row whose member JSON cannot be parsed or lacks Mobile is skipped
     * without stopping the scan.
     */
    void GetSavedCommunityEngagementData() {

        savedCommunityEngList2 = new DbHandler(ctxAddCommunityMember).GetAllCommunityEngagement();
        for (int d = 0; d < savedCommunityEngList2.size(); d++) {
            HashMap<String, String> map = savedCommunityEngList2.get(d);
            String moduleId = map.get("ModuleId");
            String id = map.get("id");
            if (moduleId.equals(ModuleId)) {
                String CommunityMemberJson = map.get("CommunityMemberJson");
                try {
                    JSONObject jsonObject = new JSONObject(CommunityMemberJson);
                    arListSavedMobileNumbers.add(jsonObject.getString("Mobile"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Exact string comparison with early exit on the first match. An empty list returns false, so
     * with nothing saved every number counts as new.
     */
    boolean CheckDuplicateMobileNumber(String MobileNumber) {
        boolean status = false;
        if (arListSavedMobileNumbers.size() > 0) {

            for (int d = 0; d < arListSavedMobileNumbers.size(); d++) {
                if (MobileNumber.equals(arListSavedMobileNumbers.get(d))) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }


    /**
     * Fetches the state list with an unauthenticated GET. Unlike the cached JSON, Data here is an
     * array. On a Status true reply the lists are rebuilt as the blank placeholder followed by
     * every returned state, in the same index order for names and ids.
     */
    public class GetAllStateTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/MasterData/GetAllStates");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");

                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        JSONArray arrayData = object.getJSONArray("Data");
                        for (int d = 0; d < arrayData.length(); d++) {
                            arrayListStateName.add(arrayData.getJSONObject(d).getString("StateName"));
                            arrayListStateId.add(arrayData.getJSONObject(d).getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * A synchronous GET that returns the raw body text. It is called only from doInBackground,
         * off the main thread.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;

            response = client.newCall(request).execute();

            return response.body().string();
        }
    }

    /**
     * params[0] is appended as the Id query value to fetch districts for a state. The list is
     * rebuilt blank-first, and no progress indicator is shown during the call.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/MasterData/GetAllDistrictsByStateId?Id=" + params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The lists are cleared only once a non-blank result has arrived. A failed request
            // leaves the previous entries in place.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");

                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        JSONArray arrayData = object.getJSONArray("Data");
                        for (int d = 0; d < arrayData.length(); d++) {
                            arrayListDistrictName.add(arrayData.getJSONObject(d).getString("DistrictName"));
                            arrayListDistrictId.add(arrayData.getJSONObject(d).getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;

            response = client.newCall(request).execute();

            return response.body().string();
        }
    }

    /**
     * Same pattern as the district task, keyed by a district id in params[0]. It rebuilds the
     * taluka lists blank-first from the Data array.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/MasterData/GetAllTalukasByDistrictId?Id=" + params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");

                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        JSONArray arrayData = object.getJSONArray("Data");
                        for (int d = 0; d < arrayData.length(); d++) {
                            arrayListTalukaName.add(arrayData.getJSONObject(d).getString("TalukaName"));
                            arrayListTalukaId.add(arrayData.getJSONObject(d).getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;

            response = client.newCall(request).execute();

            return response.body().string();
        }
    }

    /**
     * Same pattern again, keyed by a taluka id in params[0]. It rebuilds the village lists
     * blank-first from the Data array.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/MasterData/GetAllVillagesByTalukaId?Id=" + params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");

                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        JSONArray arrayData = object.getJSONArray("Data");
                        for (int d = 0; d < arrayData.length(); d++) {
                            arrayListVillageName.add(arrayData.getJSONObject(d).getString("VillageName"));
                            arrayListVillageId.add(arrayData.getJSONObject(d).getString("VillageId"));
                        }
                        spinAdapterVillage.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;

            response = client.newCall(request).execute();

            return response.body().string();
        }
    }


    /**
     * Posts member JSON from params[0] with the bearer token. On Status true it takes
     * EngagementPrimaryMemberId from Data, then routes with the same precedence as
     * InsertCommunityEngagement. The difference is that isFirstTime is not passed on. A Status
     * false reply shows the server Message and stays on this screen.
     */
    public class AddCommunityMembersTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://backend.example:2021/api/Module/AddCommunityMembers", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {

                        JSONObject jsonObject = object.getJSONObject("Data");

                        // This is the only place EngagementPrimaryMemberId is assigned. It must be
                        // set before the intents below are built, because each of them carries it.
                        EngagementPrimaryMemberId = jsonObject.getString("EngagementPrimaryMemberId");

                        if (IsPreTestEnabled.equals("1")) {

                            startActivity(new Intent(AddCommunityMemberActivity.this, PreTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else if (IsPreTestSelfiEnabled.equals("1")) {

                            JSONObject jObjPreTest = new JSONObject();
                            jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                            jObjPreTest.put("StartDateTime", "");
                            jObjPreTest.put("ListPreTestResponse", new JSONArray());

                            startActivity(new Intent(AddCommunityMemberActivity.this, PreTestSelfieActivity.class)
                                    .putExtra("jObjResult", jObjPreTest.toString())
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else if (IsCourseTestEnabled.equals("1")) {

                            JSONObject jObjPreTest = new JSONObject();
                            jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                            jObjPreTest.put("StartDateTime", "");
                            jObjPreTest.put("ListPreTestResponse", new JSONArray());

                            startActivity(new Intent(AddCommunityMemberActivity.this, CommunityCourseAllSectionList.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("jsonResultForCourse", jObjPreTest.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else if (IsPostTestEnabled.equals("1")) {

                            JSONObject jObjPreTest = new JSONObject();
                            jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                            jObjPreTest.put("StartDateTime", "");
                            jObjPreTest.put("ListPreTestResponse", new JSONArray());

                            startActivity(new Intent(AddCommunityMemberActivity.this, PostTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("jsonResultForCourse", jObjPreTest.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else if (IsPostTestSelfiEnabled.equals("1")) {

                            JSONObject jObjPreTest = new JSONObject();
                            jObjPreTest.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                            jObjPreTest.put("StartDateTime", "");
                            jObjPreTest.put("ListPreTestResponse", new JSONArray());

                            startActivity(new Intent(AddCommunityMemberActivity.this, PostTestSelfieActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("jsonResultForCourse", jObjPreTest.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else {
                            startActivity(new Intent(ctxAddCommunityMember, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxAddCommunityMember, object.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer" + " " + Utils.getSharedPreferences(ctxAddCommunityMember, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    //**************** Get Module by ID ****************//
    public class GetModuleByIdTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxAddCommunityMember);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return Get("https://backend.example:2021/api/Module/GetModuleById?ModuleId=" + ModuleId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getBoolean("Status")) {
                        JSONObject oData = object.getJSONObject("Data");
                        IsPostTestEnabled = oData.getString("IsPostTestEnabled");
                        IsPostTestSelfiEnabled = oData.getString("IsPostTestSelfiEnabled");
                        IsPreTestEnabled = oData.getString("IsPreTestEnabled");
                        IsPreTestSelfiEnabled = oData.getString("IsPreTestSelfiEnabled");
                        IsCourseTestEnabled = oData.getString("IsCourseTestEnabled");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Unlike the master-data tasks, this GET sends a JSON content-type header and the bearer
         * token from preferences.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer" + " " + Utils.getSharedPreferences(ctxAddCommunityMember, "token"))
                    .build();
            Response response = null;
            response = client.newCall(request).execute();

            return response.body().string();
        }
    }

}
