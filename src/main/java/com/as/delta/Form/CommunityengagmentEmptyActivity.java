/*
 * Creates a community engagement case. It loads the module's case settings and Form.io schema,
 * takes a place (a four-level geography, an engagement entry from the server, or a typed case
 * name), and posts the case as InProgress on back or Completed on submit. GetCaseMangementTask
 * runs first from onCreate: it writes the case settings into AppConstant, picks one of three input
 * modes, starts the geography loaders and renders the form in the WebView. SetDataAfterApiCall
 * then wires the spinners, whose selections chain further district, taluka and village loads. The
 * page reports back through the formio_interface bridge, which keeps
 * AppConstant.changeprogressdata and AppConstant.formdata current. formSubmitValidation checks the
 * chosen mode's required fields, and formSubmitApi sends them together with the start and latest
 * location readings.
 */
package com.as.delta.Form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.HtmlHelper;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.CommunityCaseDropDownBean;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SubcaseFormDataModel;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared state for the whole screen. The nested tasks and listeners read and write the
 * fields below on the main thread, while the doInBackground bodies only build and send a request.
 * The class-level item listener is separate from the anonymous listeners that each spinner gets.
 */
public class CommunityengagmentEmptyActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "CommunityengagmentEmptyActivity";
    /**
     * Status values sent in the save request's Status field and compared with each loaded case's
     * status. InProgress marks a draft saved on back, and Completed marks a final submit.
     */
    private final String inProgress = "InProgress";
    private final String completed = "Completed";
    private final String baseHtml =
            "<html>\n" +
                    "  <head>\n" +
                    "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                    "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                    "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                    "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                    "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                    "<script src='formio/dist/formio.full.min.js'></script>\n" +
                    "    <script type='text/javascript'>\n" +
                    "window.onload = function() {" +
                    "Formio.icons = 'fontawesome';" +
                    "Formio.createForm(document.getElementById('formio'), ";

    /**
     * One HTTP client shared by every task here, with 15 s to connect and 30 s each to read and
     * write. A timeout surfaces as an exception that the tasks catch, which leaves their result
     * null.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Level labels from GetAllGeographyLabelByClientIdTask, appended in level order one to four.
     */
    ArrayList<String> arrayListgeography = new ArrayList<>();
    /**
     * Name and ID lists are kept in pairs at the same index. Each loader first clears both lists
     * and puts a "" placeholder at index 0, so spinner position p maps to ID entry p and only
     * positions above 0 are real places.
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
     * Cases already stored for this module. GetCaseMangementTask fills this list and
     * checkFormExist scans it for duplicates.
     */
    ArrayList<FormListBean> productList = new ArrayList<>();
    /**
     * Titles and beans for the engagement dropdown, also kept parallel, with an empty bean under
     * the "" title at index 0.
     */
    ArrayList<String> arListCommunityDropdownTitle = new ArrayList<>();
    ArrayList<CommunityCaseDropDownBean> arListCommunityDropdownModel = new ArrayList<>();
    /**
     * Intent extra. When it is non-blank, back saves a draft, and the value "community_academy"
     * decides which screen opens after that save succeeds.
     */
    String passedOrCommunity;
    JSONObject jObjResult;
    FormListBean mdBean;
    /**
     * Subcase data for the optional subcase post after a Completed save. onCreate may replace the
     * intent's copy with one stored in preferences.
     */
    SubcaseFormDataModel modelform;
    /**
     * Components array of the schema in AppConstant.Z. It stays null when the schema can't be
     * parsed.
     */
    JSONArray arrayDta;
    /**
     * isFirstTime lets the engagement spinner skip its first placeholder selection.
     * isFirstLocation marks that the start coordinates are set. locationPermissionAsked lets the
     * first permission check ask the system before the settings dialog is offered.
     */
    boolean isFirstTime, isFirstLocation, locationPermissionAsked;
    /**
     * Filled by checkFormExist with the fields of the last case it looked at.
     */
    String CoustomGL, Gl1, Gl2, Gl3, Gl4, CASENAMEK;
    /**
     * isengagmentclick is set in the default-engagement mode and sends every geography loader down
     * its engagement branch. isgeographyengamgentclick says an engagement, not the placeholder, is
     * chosen. iscommunityengmntempty is set when a draft save is sent, and it makes the save
     * result open the next screen instead of showing an alert.
     */
    boolean isengagmentclick = false, isgeographyengamgentclick = false, iscommunityengmntempty = false;
    /**
     * Coordinates kept as strings. They stay "" until a location result arrives and are sent as
     * they are.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";
    String firstname, lastName;
    EasyLocationUtility locationUtility;
    /**
     * The geography IDs start from stored preferences and change with spinner and engagement
     * choices; "" means no choice. Customeditsblegl holds the typed village text, and villageName
     * holds the last village name picked or filled in.
     */
    String StateId, DistrictId, TalukaId, VillageId, Customeditsblegl, mdbeancaseid, CaseName, subCaseId, Subcaseform, villageName;
    ArrayAdapter<String> spinAdapterCommunityDropDown, spinAdapterState, spinAdapterDistrict, spinAdapterTaluka, spinAdapterVillage;
    Spinner spinnerfillform, geography1, geography2, geography3;
    EditText casename;
    TextView btncancel, finalsubmit, title, txtview_casename;
    LinearLayout linear_allgeographylayout, linearlayout_engagement;
    LinearLayout linear_geography1, linear_geography2;
    AutoCompleteTextView textView;
    ImageView image;
    WebView mwebview;
    /**
     * Module from the intent. Its ModuleId selects the case settings in GetCaseMangementTask, and
     * its title fills the toolbar.
     */
    ModulesBean mdBeanModule;
    Context fctx;
    Toolbar toolbar;
    NestedScrollView nestedScrollView;

    /**
     * Builds the screen from the intent extras and stored preferences, then starts
     * GetCaseMangementTask, which must finish before any spinner or adapter here is usable. It
     * also starts location tracking so the first reading can become the start coordinates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_communityengagment_empty);
        fctx = this;
        AppConstant.texteditable = "";
        // A new engagement's draft starts empty, not with an earlier form's answers.
        AppConstant.changeprogressdata = "";
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives through onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        image = findViewById(R.id.image);
        geography1 = findViewById(R.id.geography1);
        geography2 = findViewById(R.id.geography2);
        geography3 = findViewById(R.id.geography3);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        linear_allgeographylayout = findViewById(R.id.linear_allgeographylayout);
        linear_geography1 = findViewById(R.id.linear_geography1);
        linear_geography2 = findViewById(R.id.linear_geography2);
        spinnerfillform = findViewById(R.id.spinnerfillform);
        textView = findViewById(R.id.countries_list);
        casename = findViewById(R.id.casename);
        mwebview = findViewById(R.id.webView);
        finalsubmit = findViewById(R.id.finalsubmit);
        txtview_casename = findViewById(R.id.txtview_casename);
        btncancel = findViewById(R.id.btncancel);
        title = findViewById(R.id.title);
        linearlayout_engagement = findViewById(R.id.linearlayout_engagement);
        // The primary case and subcase IDs from the intent are sent as PrimaryCaseId and
        // PrimarySubCaseId. Subcaseform decides whether a Completed save also posts the subcase
        // form.
        mdbeancaseid = getIntent().getStringExtra("id");
        subCaseId = getIntent().getStringExtra("subCaseId");
        Subcaseform = getIntent().getStringExtra("Subcaseform");
        modelform = (SubcaseFormDataModel) getIntent().getSerializableExtra("modelform");
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        pref.edit();
        Gson gs = new Gson();
        // A SubcaseFormDataModel saved as JSON in preferences replaces the one passed in the
        // intent. An empty or absent value keeps the intent's object.
        String modelf = pref.getString("SubcaseFormDataModel", "");
        if (modelf != null && !modelf.equals("")) {
            modelform = gs.fromJson(modelf, SubcaseFormDataModel.class);
        }
        // JavaScript must be on for the Form.io page to render at all.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        WebSettings mWebSettings = mwebview.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.setWebChromeClient(new WebChromeClient());
        // The page's script calls formio_interface.change on each edit and
        // formio_interface.showToast on submit. Both calls land in JavaScriptInterfaceNew.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");
        // Preselected geography from preferences. GetCaseMangementTask uses these IDs to preload
        // the lists and, depending on GeoLevel, to lock the spinners.
        StateId = Utils.getSharedPreferences(fctx, "StateId");
        DistrictId = Utils.getSharedPreferences(fctx, "DistrictId");
        TalukaId = Utils.getSharedPreferences(fctx, "TalukaId");
        VillageId = Utils.getSharedPreferences(fctx, "VillageId");
        // The "mdBean" extra must be present, since its title is read here and its module ID in
        // GetCaseMangementTask.
        title.setText(mdBeanModule.getModuleTitle());
        // Without a connection nothing is loaded. The spinners then get no adapters and the
        // WebView stays blank, because SetDataAfterApiCall only runs from GetCaseMangementTask.
        if (Utils.isConnectingToInternet(fctx)) {
            new GetCaseMangementTask().execute();
        } else {
            Utils.alertBoxShow(fctx, "" + getString(R.string.msg_nointernet));
        }
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private static String toScriptLiteral(String json) {
        return json == null ? null : json.replace("<", "\\u003c");
    }

    /**
     * Wires the village field, the three geography spinners and the two buttons. It runs once, at
     * the end of GetCaseMangementTask.onPostExecute, whatever that task found. The loaders that
     * task started post their results later on the main thread, so the adapters created here
     * already exist when those loaders call notifyDataSetChanged.
     */
    void SetDataAfterApiCall() {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                Customeditsblegl = arg0.toString();
                // Typing away from the village that was picked or filled in drops VillageId, so
                // the text is then saved as CustomGl instead of Gl4. For example, with villageName
                // "Ramnagar" and VillageId "301", editing the text to "Ramnagar East" clears
                // VillageId. Text equal to villageName keeps it.
                if (!TextUtils.isEmpty(VillageId) && !Utils.isStringNullOrBlank(villageName) && !villageName.equals("null")) {
                    if (!Customeditsblegl.equals(villageName)) {
                        VillageId = "";
                    }
                }
            }
        });
        // Each adapter shows drop-down rows in black and reports every row as enabled, including
        // the "" placeholder.
        spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListStateName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        geography1.setAdapter(spinAdapterState);
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "" placeholder. Picking it resets the district, taluka and
                // village lists to just the placeholder and empties TalukaId and VillageId; a
                // position above 0 fetches the next level. This also runs for the setSelection calls made by the
                // loading tasks.
                if (position > 0) {
                    StateId = arrayListStateId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        // Blank IDs and the text "null" are not fetched.
                        if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                            new GetAllDistrictsTask().execute(StateId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, "" + getString(R.string.msg_nointernet));
                    }
                } else {
                    arrayListDistrictId.clear();
                    arrayListDistrictName.clear();
                    arrayListDistrictId.add("");
                    arrayListDistrictName.add("");
                    // The adapters used in this branch are created later in this method. The
                    // branch therefore relies on the selection callback arriving after
                    // SetDataAfterApiCall has returned. StateId and DistrictId keep their old
                    // values here.
                    spinAdapterDistrict.notifyDataSetChanged();
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    spinAdapterTaluka.notifyDataSetChanged();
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
        spinAdapterDistrict = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListDistrictName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterDistrict.setDropDownViewResource(R.layout.spinner_item);
        geography2.setAdapter(spinAdapterDistrict);
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern one level down. A district loads its talukas, and the placeholder
                // empties the taluka and village lists and TalukaId. DistrictId and VillageId keep
                // their old values in that case.
                if (position > 0) {
                    DistrictId = arrayListDistrictId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                            new GetAllTalukaTask().execute(DistrictId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, "" + getString(R.string.msg_nointernet));
                    }
                } else {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    spinAdapterTaluka.notifyDataSetChanged();
                    TalukaId = "";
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
        spinAdapterTaluka = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListTalukaName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterTaluka.setDropDownViewResource(R.layout.spinner_item);
        geography3.setAdapter(spinAdapterTaluka);
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A taluka loads its villages. The placeholder empties the village list and
                // TalukaId but leaves VillageId and the typed text as they are.
                if (position > 0) {
                    TalukaId = arrayListTalukaId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                            new GetAllVillagesTask().execute(TalukaId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, "" + getString(R.string.msg_nointernet));
                    }
                } else {
                    TalukaId = "";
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
        spinAdapterVillage = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListVillageName) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterVillage.setDropDownViewResource(R.layout.spinner_item);
        // The village field autocompletes from the village names, and the image next to it opens
        // the whole list.
        textView.setAdapter(spinAdapterVillage);
        image.setOnClickListener(view -> textView.showDropDown());
        textView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position counts rows in the filtered list, so the name is looked up
            // again in the full list before reading the ID. Example: full list ["", "Anand",
            // "Bela"] filtered to just "Bela" gives clicked position 0, and indexOf returns 2, so
            // VillageId becomes arrayListVillageId.get(2). Duplicate names resolve to the first
            // one.
            position = arrayListVillageName.indexOf(parent.getItemAtPosition(position));
            // Position 0 is the "" placeholder, and a name that isn't found gives -1. Both cases
            // clear VillageId.
            if (position > 0) {
                VillageId = arrayListVillageId.get(position);
                // Recorded so the text watcher can tell later edits apart from the picked name.
                villageName = textView.getText().toString();
            } else {
                VillageId = "";
            }
        });
        // Cancel behaves like back, so when passedOrCommunity is set it also saves a draft.
        btncancel.setOnClickListener(view -> {
            onBackPressed();
        });
        // The native submit button is shown only when the schema has no components or can't be
        // parsed. It submits as Completed with whatever AppConstant.formdata holds.
        finalsubmit.setOnClickListener(view -> {
            formSubmitValidation(completed);
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reports whether a Completed case already exists for exactly the geography now chosen, so
     * formSubmitValidation can refuse a duplicate. Only cases with a Gl4 that is non-blank and not
     * "null" take part, and all four IDs must match as strings. Example: a Completed case with Gl1
     * "5", Gl2 "12", Gl3 "40", Gl4 "301" blocks a new one with the same four IDs. It does not
     * block one whose VillageId is "" because the village was typed. An empty productList gives
     * false.
     */
    boolean checkFormExist() {
        Boolean isFormSubmitted = false;
        for (int i = 0; i < productList.size(); i++) {
            // The loop also leaves Gl1 to Gl4, CoustomGL and CASENAMEK set from the last case it
            // looked at, which is the matching case when it breaks.
            Gl1 = productList.get(i).getGl1();
            Gl2 = productList.get(i).getGl2();
            Gl3 = productList.get(i).getGl3();
            Gl4 = productList.get(i).getGl4();
            CoustomGL = productList.get(i).getCustomGl();
            CASENAMEK = productList.get(i).getCaseName();
            if (productList.get(i).getStatus().equals(completed)) {
                if (!TextUtils.isEmpty(Gl4) && !Gl4.equals("null")) {
                    if (Gl1.equals(StateId) && Gl2.equals(DistrictId) && Gl3.equals(TalukaId) && Gl4.equals(VillageId)) {
                        isFormSubmitted = true;
                        break;
                    }
                }
            }
        }
        return isFormSubmitted;
    }

    /**
     * Works out CaseName for the current input mode, checks what that mode requires, and passes on
     * to formSubmitApi. In the geography and default-engagement modes, an InProgress draft skips
     * the required-field and duplicate checks. The typed-name mode needs a name for both statuses.
     * Each refusal shows an alert with typcode 0, whose OK reloads the form.
     */
    private void formSubmitValidation(String currentStatus) {
        // Geography mode names the case after the village text, or after VillageId when the text
        // is blank. A value of "null" becomes "".
        if (AppConstant.GeographyLevelEnabled.equals("1")) {
            if (Utils.isStringNullOrBlank(textView.getText().toString())) {
                CaseName = VillageId;
            } else {
                CaseName = textView.getText().toString();
            }
            if (TextUtils.isEmpty(CaseName) || CaseName.equals("null")) {
                CaseName = "";
            }
            // A draft is sent even when levels are unset, and the flag makes the save result open
            // the next screen.
            if (currentStatus.equals(inProgress)) {
                iscommunityengmntempty = true;
                formSubmitApi(currentStatus);
            } else if (Utils.isStringNullOrBlank(StateId) || (Utils.isStringNullOrBlank(DistrictId) || (Utils.isStringNullOrBlank(CaseName) || Utils.isStringNullOrBlank(TalukaId)))) {
                alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule, passedOrCommunity);
            } else {
                // The duplicate check runs only after the required levels are present.
                if (checkFormExist()) {
                    alertBoxShow(fctx, 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
                } else {
                    // formdata is made non-null before it is sent as FormResponse, because
                    // JSONObject.put with a null value removes the key instead of writing it.
                    if (AppConstant.formdata == null) {
                        AppConstant.formdata = "";
                    }
                    formSubmitApi(currentStatus);
                }
            }
        } else {
            // Default-engagement mode takes the name from data.firstName and data.lastName in the
            // form answers: the change draft for InProgress, the submitted JSON for Completed.
            // Example: {"data":{"firstName":"Asha","lastName":"Rao"}} gives CaseName "Asha Rao".
            if (AppConstant.IsDefaultEngagementForm.equals("1")) {
                try {
                    String response = currentStatus.equals(inProgress) ? AppConstant.changeprogressdata : AppConstant.formdata;
                    if (!Utils.isStringNullOrBlank(response) && !response.equals("null")) {
                        JSONObject jObjResult = new JSONObject(response);
                        JSONObject jDataObj = jObjResult.getJSONObject("data");
                        firstname = jDataObj.getString("firstName");
                        lastName = jDataObj.getString("lastName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The name is empty only when both parts are blank. If only one part is blank, the
                // other is still joined with a space; for example "Asha" and "" give "Asha ".
                if (Utils.isStringNullOrBlank(firstname) && Utils.isStringNullOrBlank(lastName)) {
                    CaseName = "";
                } else {
                    CaseName = firstname + " " + lastName;
                }
                if (currentStatus.equals(inProgress)) {
                    iscommunityengmntempty = true;
                    formSubmitApi(currentStatus);
                } else if (Utils.isStringNullOrBlank(StateId) || (Utils.isStringNullOrBlank(DistrictId) || (Utils.isStringNullOrBlank(CaseName) || Utils.isStringNullOrBlank(TalukaId)))) {
                    alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule, passedOrCommunity);
                } else {
                    if (AppConstant.formdata == null) {
                        AppConstant.formdata = "";
                    }
                    formSubmitApi(currentStatus);
                }
            } else {
                // Typed-name mode requires the name field labelled with CustomCaseLabel for drafts
                // and final saves alike, and the alert names that field.
                CaseName = casename.getText().toString();
                if (!Utils.isStringNullOrBlank(CaseName) && !CaseName.equals("null")) {
                    if (currentStatus.equals(inProgress)) {
                        iscommunityengmntempty = true;
                    }
                    formSubmitApi(currentStatus);
                } else {
                    alertBoxShow(fctx, 0, getString(R.string.error_msg_case) + " " + txtview_casename.getText().toString(), mdBeanModule, passedOrCommunity);
                }
            }
        }
    }

    /**
     * Builds the case save request from the shared fields and starts
     * SaveCommunityMemberPostTestTask; the reply is handled in that task's onPostExecute.
     * FormResponse and FullFormWithResponse carry the same text: the wrapped change draft for
     * InProgress, or the raw submission for Completed.
     */
    private void formSubmitApi(String currentStatus) {
        JSONObject SaveJobj = new JSONObject();
        // Gl4 and CustomGl are exclusive. A chosen village clears the typed text, while a blank or
        // "null" VillageId is sent as "" with the typed text kept. Example: VillageId "301" sends
        // Gl4 "301" and CustomGl "". Typed "New Hamlet" with no village sends Gl4 "" and CustomGl
        // "New Hamlet".
        if (Utils.isStringNullOrBlank(VillageId) || VillageId.equals("null")) {
            VillageId = "";
        } else {
            Customeditsblegl = "";
        }
        try {
            // Every request sends Id 0 and empty dates, and the module and case management IDs
            // come from the AppConstant values that GetCaseMangementTask and other screens set.
            SaveJobj.put("Id", 0);
            SaveJobj.put("ModuleId", AppConstant.moduelidcasemange);
            SaveJobj.put("CaseManagementId", AppConstant.caseenngaementid);
            SaveJobj.put("UserId", Utils.getSharedPreferences(fctx, "user_id"));
            SaveJobj.put("CaseName", CaseName);
            SaveJobj.put("Gl1", StateId);
            SaveJobj.put("Gl2", DistrictId);
            SaveJobj.put("Gl3", TalukaId);
            SaveJobj.put("Gl4", VillageId);
            // Prefixing "" turns a null into the text null, which is then sent as "".
            SaveJobj.put("CustomGl", ("" + Customeditsblegl).equals("null") ? "" : Customeditsblegl);
            SaveJobj.put("FormResponse", currentStatus.equals(inProgress) ? AppConstant.changeprogressdata : AppConstant.formdata);
            SaveJobj.put("FullFormWithResponse", currentStatus.equals(inProgress) ? AppConstant.changeprogressdata : AppConstant.formdata);
            SaveJobj.put("Status", currentStatus);
            SaveJobj.put("PrimaryCaseId", mdbeancaseid);
            SaveJobj.put("PrimarySubCaseId", subCaseId);
            SaveJobj.put("CreatedDate", "");
            SaveJobj.put("ModifiedDate", "");
            // Coordinates are "" until the location callback supplies them, and the submit pair
            // stays "" until a second reading arrives.
            SaveJobj.put("StartLatitude", "" + StartLatitude);
            SaveJobj.put("StartLongitude", "" + StartLongitude);
            SaveJobj.put("SubmitLatitude", "" + SubmitLatitude);
            SaveJobj.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SaveCommunityMemberPostTestTask().execute(String.valueOf(SaveJobj));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an alert. With typcode 1, OK opens CommunityEngagementopenFormActivity with the module
     * and passedOrCommunity; with any other typcode, OK rebuilds the form page so the user can
     * keep editing. The passedOrCommunity parameter shadows the field of that name, and mdBean
     * here is a ModulesBean, not the FormListBean field.
     */
    private void alertBoxShow(Context mContext, int typcode, String message, ModulesBean mdBean, String passedOrCommunity) {
        AlertDialog.Builder alertDialogBuilder = null;
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.alertDialogcustom);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(mContext);
        }
        alertDialogBuilder.setTitle("" + mContext.getString(R.string.alert));
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("" + mContext.getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            if (typcode == 1) {
                Intent intent = new Intent(mContext, CommunityEngagementopenFormActivity.class);
                intent.putExtra("mdBean", mdBean);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                mContext.startActivity(intent);
            } else {
                // Posted to the WebView so the reload runs on the main thread after the dialog
                // callback returns. Only AppConstant.formdata is put back as form.submission.
                // Answers known only from change events are not restored, and with no formdata the
                // form opens empty.
                mwebview.post(() -> {
                    String submittedValuesDtaStr = "";
                    if (!Utils.isStringNullOrBlank(AppConstant.formdata) && !AppConstant.formdata.equals("null")) {
                        submittedValuesDtaStr = "form.submission =" + toScriptLiteral(AppConstant.formdata) + ";";
                    }
                    // Same page that GetCaseMangementTask builds: the schema comes from
                    // AppConstant.Z, change events go to formio_interface.change, and submit goes
                    // to formio_interface.showToast.
                    String html = baseHtml + toScriptLiteral(AppConstant.Z) + " ,{ noAlerts: true} ).then(function(form) {" +
                            "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); " + submittedValuesDtaStr +
                            "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml
                            + " " +
                            "}); " +
                            "}; </script>\n" +
                            "<style>\r\n" +
                            "body{\r\n" +
                            "font-size : 14px !important;\r\n" +
                            "}\r\n" +
                            ".btn-primary{\r\n" +
                            "width: 100% !important;\r\n" +
                            "background: #ffffff !important;\r\n" +
                            " text-transform:uppercase;\r\n" +
                            "display: inline-block !important;\r\n" +
                            "   text-align: center !important;\r\n" +
                            "    border-radius: 50px !important;\r\n" +
                            "    color: #6357b2 !important;\r\n" +
                            "    font-weight: 400 !important;\r\n" +
                            "    font-size: 15px !important;\r\n" +
                            "    margin: 5px !important;\r\n" +
                            "    border-color : #EDECEC !important;\r\n" +
                            "}\r\n" +
                            ".btn-secondary{\r\n" +
                            "width: 100% !important;\r\n" +
                            "background: #ffffff !important;\r\n" +
                            " text-transform:uppercase;\r\n" +
                            "display: inline-block !important;\r\n" +
                            "   text-align: center !important;\r\n" +
                            "    border-radius: 50px !important;\r\n" +
                            "    color: #000000 !important;\r\n" +
                            "    font-weight: 400 !important;\r\n" +
                            "    font-size: 15px !important;\r\n" +
                            "    margin: 5px !important;\r\n" +
                            "    border-color : #EDECEC !important;\r\n" +
                            "}\r\n" +
                            "</style>" +
                            "  </head>\n" +
                            "  <body style ='padding:5px' >\n" +
                            "    <div id='formio'></div>\n" +
                            "  </body >\n" +
                            "</html>";

                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                });
            }
        });
        // Not cancelable, so the user must press OK and the chosen follow-up always runs.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * Sets up the engagement dropdown once GetCommunityCaseDropdownTask has filled its lists.
     * Picking an entry copies its four geography IDs into the shared fields and reloads the state,
     * district, taluka and village lists so the loaders can select those IDs. It then shows the
     * form filled with the entry's FormData. Picking the placeholder shows a blank form.
     */
    void SetCommunityDropdownData() {
        spinAdapterCommunityDropDown = new ArrayAdapter<String>(this, R.layout.spinner_item, arListCommunityDropdownTitle) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        spinAdapterCommunityDropDown.setDropDownViewResource(R.layout.spinner_item);
        spinnerfillform.setAdapter(spinAdapterCommunityDropDown);
        spinnerfillform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Levels are ints in the bean, so a level of 0 becomes "0". That value passes
                    // the blank checks below and is fetched like any other ID.
                    int GL1 = arListCommunityDropdownModel.get(position).getGl1();
                    StateId = String.valueOf(GL1);
                    int GL2 = arListCommunityDropdownModel.get(position).getGl2();
                    DistrictId = String.valueOf(GL2);
                    int GL3 = arListCommunityDropdownModel.get(position).getGl3();
                    TalukaId = String.valueOf(GL3);
                    int GL4 = arListCommunityDropdownModel.get(position).getGl4();
                    VillageId = String.valueOf(GL4);
                    linear_allgeographylayout.setVisibility(View.VISIBLE);
                    // isengagmentclick is already set in this mode, so this flag makes each loader
                    // select the copied ID instead of the placeholder.
                    isgeographyengamgentclick = true;
                    // AsyncTask.execute runs tasks one after another in start order. The state
                    // list is therefore filled before the districts, the districts before the
                    // talukas, and so on.
                    new GetAllStateTask().execute();

                    if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                        new GetAllDistrictsTask().execute(StateId);
                    }
                    if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                        new GetAllTalukaTask().execute(DistrictId);
                    }

                    if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                        new GetAllVillagesTask().execute(TalukaId);
                    }
                    // The entry's saved answers become form.submission, so the form opens filled
                    // in.
                    String mainJson = arListCommunityDropdownModel.get(position).getFormData();
                    String html = baseHtml + toScriptLiteral(AppConstant.Z) + " ,{ noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.submission =" + toScriptLiteral(mainJson) + ";form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml
                            + " " +
                            "}); " +
                            "}; </script>\n" +
                            "<style>\r\n" +
                            "body{\r\n" +
                            "font-size : 14px !important;\r\n" +
                            "}\r\n" +
                            ".btn-primary{\r\n" +
                            "width: 100% !important;\r\n" +
                            "background: #ffffff !important;\r\n" +
                            " text-transform:uppercase;\r\n" +
                            "display: inline-block !important;\r\n" +
                            "   text-align: center !important;\r\n" +
                            "    border-radius: 50px !important;\r\n" +
                            "    color: #6357b2 !important;\r\n" +
                            "    font-weight: 400 !important;\r\n" +
                            "    font-size: 15px !important;\r\n" +
                            "    margin: 5px !important;\r\n" +
                            "    border-color : #EDECEC !important;\r\n" +
                            "}\r\n" +
                            ".btn-secondary{\r\n" +
                            "width: 100% !important;\r\n" +
                            "background: #ffffff !important;\r\n" +
                            " text-transform:uppercase;\r\n" +
                            "display: inline-block !important;\r\n" +
                            "   text-align: center !important;\r\n" +
                            "    border-radius: 50px !important;\r\n" +
                            "    color: #000000 !important;\r\n" +
                            "    font-weight: 400 !important;\r\n" +
                            "    font-size: 15px !important;\r\n" +
                            "    margin: 5px !important;\r\n" +
                            "    border-color : #EDECEC !important;\r\n" +
                            "}\r\n" +
                            "</style>" +
                            "  </head>\n" +
                            "  <body style ='padding:5px' >\n" +
                            "    <div id='formio'></div>\n" +
                            "  </body >\n" +
                            "</html>";
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    isgeographyengamgentclick = false;
                    // The spinner reports position 0 once when its adapter is set. That first call
                    // only sets isFirstTime, since GetCaseMangementTask has already loaded the
                    // blank form. Later returns to the placeholder reload the blank form with its
                    // own WebViewClient.
                    if (isFirstTime) {
                        String html = baseHtml + toScriptLiteral(AppConstant.Z) + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml
                                + " " +
                                "}); " +
                                "}; </script>\n" +
                                "<style>\r\n" +
                                "body{\r\n" +
                                "font-size : 14px !important;\r\n" +
                                "}\r\n" +
                                ".btn-primary{\r\n" +
                                "width: 100% !important;\r\n" +
                                "background: #ffffff !important;\r\n" +
                                " text-transform:uppercase;\r\n" +
                                "display: inline-block !important;\r\n" +
                                "   text-align: center !important;\r\n" +
                                "    border-radius: 50px !important;\r\n" +
                                "    color: #6357b2 !important;\r\n" +
                                "    font-weight: 400 !important;\r\n" +
                                "    font-size: 15px !important;\r\n" +
                                "    margin: 5px !important;\r\n" +
                                "    border-color : #EDECEC !important;\r\n" +
                                "}\r\n" +
                                ".btn-secondary{\r\n" +
                                "width: 100% !important;\r\n" +
                                "background: #ffffff !important;\r\n" +
                                " text-transform:uppercase;\r\n" +
                                "display: inline-block !important;\r\n" +
                                "   text-align: center !important;\r\n" +
                                "    border-radius: 50px !important;\r\n" +
                                "    color: #000000 !important;\r\n" +
                                "    font-weight: 400 !important;\r\n" +
                                "    font-size: 15px !important;\r\n" +
                                "    margin: 5px !important;\r\n" +
                                "    border-color : #EDECEC !important;\r\n" +
                                "}\r\n" +
                                "</style>" +
                                "  </head>\n" +
                                "  <body style ='padding:5px' >\n" +
                                "    <div id='formio'></div>\n" +
                                "  </body >\n" +
                                "</html>";
                        // Created once per load and shown from onReceivedError with the failure
                        // description. Its OK button only closes it.
                        AlertDialog alertDialog = new AlertDialog.Builder(CommunityengagmentEmptyActivity.this).create();
                        mwebview.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Links go to Utils.openLinkOutsideForm, and its return value
                                // decides whether the WebView itself loads the URL.
                                return Utils.openLinkOutsideForm(view, url);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Toast.makeText(CommunityengagmentEmptyActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                                alertDialog.setTitle(R.string.formloaderror);
                                alertDialog.setMessage(description);
                                alertDialog.setButton(getString(R.string.ok), (dialogInterface, i) -> {

                                });
                                alertDialog.show();
                            }
                        });
                        mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        isFirstTime = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
            formSubmitValidation(inProgress);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts location updates when the permission is held, taking the first reading as the start
     * point and each later reading as the submit point. Otherwise it asks for the permission or
     * points the user to the app settings. It runs again after a grant or a return from settings,
     * and isFirstLocation keeps the start point from being replaced then.
     */
    public void getLocationUpdates() {
        /*
         * Check and request all the permissions in order to get the location results
         * but before get the location verify that the device's location services (GPS) are on by
         * calling {@link EasyLocationUtility#checkDeviceSettings(int)}'
         */
        // 100 is the high accuracy priority
        locationUtility.setLocationRequestParams(10000, 5000, 100);
        if (locationUtility.permissionIsGranted()) {
            // Request code 1 comes back in onActivityResult, which calls this method again on
            // RESULT_OK.
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // Example: readings at A, B and C give start A and submit C. With a single
                        // reading, the submit pair stays "".
                        if (!isFirstLocation) {
                            StartLatitude = "" + location.getLatitude();
                            StartLongitude = "" + location.getLongitude();
                            isFirstLocation = true;
                        } else {
                            SubmitLatitude = "" + location.getLatitude();
                            SubmitLongitude = "" + location.getLongitude();
                        }
                    }
                }

                @Override
                public void onFailedRequest(String result) {
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial, so the first call here asks and a later one ends on the
            // settings dialog.
            if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPermissionAsked = true;
                locationUtility.requestPermission(1);
            } else {
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this, R.style.alertDialogcustom);
                alertDialogBuilder.setTitle("" + getString(R.string.gps_requiredpertitle));
                alertDialogBuilder.setMessage("" + getString(R.string.gps_requiredperdescr));
                alertDialogBuilder.setPositiveButton("" + getString(R.string.gps_takemetosettings), (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // Code 101 is handled in onActivityResult before the result code is checked,
                    // so coming back from settings checks the permission again.
                    startActivityForResult(intent, 101);
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Restarts location updates once the location permission is granted, otherwise asks again
     * or sends the user to the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read. A grant restarts updates only for request code 1, while a
        // denial is handled the same way whatever the code.
        boolean permissionsGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (permissionsGranted) {
            switch (requestCode) {
                case 1:
                    getLocationUpdates();
                    break;
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationUtility.requestPermission(1);
            } else {
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this, R.style.alertDialogcustom);
                alertDialogBuilder.setTitle("" + getString(R.string.gps_requiredpertitle));
                alertDialogBuilder.setMessage("" + getString(R.string.gps_requiredperdescr));
                alertDialogBuilder.setPositiveButton("" + getString(R.string.gps_takemetosettings), (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 101);
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: back from the app settings screen, 1: device location settings request
        switch (requestCode) {
            case 101:
                getLocationUpdates();
                break;
        }
        // The device settings request, code 1, counts only when the user accepted it and RESULT_OK
        // came back.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        getLocationUpdates();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Updates stop while the screen is hidden and resume when it returns. onResume also runs
        // right after onCreate on the first start.
        super.onPause();
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }

    public class JavaScriptInterfaceNew {
        Context mContext;

        @JavascriptInterface
        public void change(String value) {
            // Keeps the latest answers both as raw data and as the draft body {"data": ...}, the
            // shape from which formSubmitValidation reads data.firstName. Example:
            // {"firstName":"Asha"} becomes {"data":{"firstName":"Asha"}}.
            AppConstant.changedata = value.toString();
            AppConstant.changeprogressdata = "{\"data\":" + AppConstant.changedata + "}";
        }

        @JavascriptInterface
        public void render(boolean value) {
        }

        /**
         * Scrolls the outer NestedScrollView back to the top when the form moves to another page.
         * The scroll goes through runOnUiThread because views may only be touched on the main
         * thread.
         */
        @JavascriptInterface
        public void next(boolean value) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void previous(boolean value) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        /**
         * This is the form's submit hook. The submission JSON becomes AppConstant.formdata, and
         * the case is then validated and saved as Completed. Bridge methods are called on the
         * WebView's own background thread, so the validation and save are posted to the main
         * thread.
         */
        @JavascriptInterface
        public void showToast(String submision) {
            AppConstant.formdata = submision;
            runOnUiThread(() -> formSubmitValidation(completed));
        }

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }
    }

    /**
     * Posts one case save request, given as a JSON string, and acts on the reply on the main
     * thread. No progress dialog is shown while it runs.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any exception, timeouts included, leaves the result null, which onPostExecute shows
            // as the not-saved alert.
            String resStr = null;
            try {
                resStr = post2("https://api.example:2021/api/Module/AddUpdateCaseManagementData", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        /**
         * A blank or failed response shows the not-saved alert, whose OK leaves this screen after
         * back and keeps the form after a submit. On Status true, an InProgress
         * save opens the next screen at once, and a Completed save shows the registered alert,
         * whose OK opens CommunityEngagementopenFormActivity. On Status false the server's Message
         * is shown with typcode 1, so OK still leaves this screen.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    boolean status = mainObj.getBoolean("Status");
                    if (status) {
                        // Draft path: which screen opens depends on passedOrCommunity, and nothing
                        // opens when it is blank.
                        if (iscommunityengmntempty) {
                            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                                if (passedOrCommunity.equals("community_academy")) {
                                    Intent intent = new Intent(fctx, CommunityEngagementopenFormActivity.class);
                                    intent.putExtra("mdBean", mdBeanModule);
                                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                                    fctx.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(fctx, OpenFormActivity.class);
                                    intent.putExtra("mdBean", mdBeanModule);
                                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                                    fctx.startActivity(intent);
                                }
                            }
                        } else {
                            alertBoxShow(fctx, 1, getString(R.string.Formregister), mdBeanModule, passedOrCommunity);
                        }
                        // Runs after the alert above, for a Completed save only. A "PRIMARYCASE"
                        // subcase also posts the filled form against modelform, which may have
                        // come from preferences (see onCreate).
                        if (!iscommunityengmntempty && !Utils.isStringNullOrBlank(Subcaseform)) {
                            if (Subcaseform.equals("PRIMARYCASE")) {
                                // The body reuses modelform's IDs and the submitted answers, with
                                // FormType 2 and IsConvertedToPrimaryCase 1 sent as fixed values.
                                // modelform must be set, from the intent or preferences. A null
                                // modelform throws here, the outer catch absorbs it, and no
                                // subcase request is sent.
                                jObjResult = new JSONObject();
                                try {
                                    jObjResult.put("Id", modelform.getId());
                                    jObjResult.put("CaseManagementdataId", modelform.getCaseManagementdataID());
                                    jObjResult.put("FormType", 2);
                                    jObjResult.put("CaseName", modelform.getName());
                                    jObjResult.put("FormContentId", modelform.getFormcontentId());
                                    jObjResult.put("LanguageId", modelform.getLanguageId());
                                    jObjResult.put("FormResponse", AppConstant.formdata);
                                    jObjResult.put("FullFormWithResponse", AppConstant.formdata);
                                    jObjResult.put("Status", "Completed");
                                    jObjResult.put("Quarter", "");
                                    jObjResult.put("AssessmentType", "");
                                    jObjResult.put("IsConvertedToPrimaryCase", 1);
                                    jObjResult.put("CreatedDate", "");
                                    jObjResult.put("SubmissionDate", "");
                                    jObjResult.put("PrimaryCreationDate", "");
                                    jObjResult.put("PrimaryCaseId", mdbeancaseid);
                                    jObjResult.put("StartLatitude", "" + StartLatitude);
                                    jObjResult.put("StartLongitude", "" + StartLongitude);
                                    jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
                                    jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
                            }
                        }
                    } else {
                        String message = mainObj.getString("Message");
                        alertBoxShow(fctx, 1, message, mdBeanModule, passedOrCommunity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                alertBoxShow(fctx, iscommunityengmntempty ? 1 : 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
            }
        }

        /**
         * Sends json as the body with the stored bearer token and returns the reply body as text.
         * OkHttp returns error statuses as normal replies, so an HTTP error still reaches
         * onPostExecute and is parsed for Status. Only network failures throw.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(fctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts the filled subcase form while a progress dialog shows. The reply is used only to hide
     * the dialog, so a failed post is not reported to the user.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                resStr = post2("https://api.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
        }

        /**
         * Same request shape as SaveCommunityMemberPostTestTask.post2, sent to the filled-form
         * endpoint.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(fctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the module's engagement entries for the default-engagement mode and, when the server
     * reports success, hands them to SetCommunityDropdownData.
     */
    public class GetCommunityCaseDropdownTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                // The module ID here comes from AppConstant.moduelidcasemange, not from
                // mdBeanModule.
                resStr = Get("https://api.example:2021/api/Module/GetEngagementDetailByModuleId?ModuleId=" + AppConstant.moduelidcasemange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            // Both lists restart with a placeholder at index 0, so spinner position p matches
            // model entry p. Entries from every item in Data are then appended in order.
            arListCommunityDropdownModel.clear();
            arListCommunityDropdownTitle.clear();
            arListCommunityDropdownModel.add(new CommunityCaseDropDownBean());
            arListCommunityDropdownTitle.add(0, "");
            try {
                if (!Utils.isStringNullOrBlank(s)) {
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // An item without this list throws here. Parsing then stops, the
                                // lists keep what was added so far, and no adapter is set.
                                JSONArray EngagementArray = jsonArray.getJSONObject(j).getJSONArray("lstEngagementDataByModIdModel");
                                if (EngagementArray.length() > 0) {
                                    for (int i = 0; i < EngagementArray.length(); i++) {
                                        CommunityCaseDropDownBean mdBean = new CommunityCaseDropDownBean();
                                        mdBean.setEngagementOf(EngagementArray.getJSONObject(i).getString("Engagement"));
                                        mdBean.setFormData(EngagementArray.getJSONObject(i).getString("FormData"));
                                        mdBean.setGl1(EngagementArray.getJSONObject(i).getInt("Gl1"));
                                        mdBean.setGl2(EngagementArray.getJSONObject(i).getInt("Gl2"));
                                        mdBean.setGl3(EngagementArray.getJSONObject(i).getInt("Gl3"));
                                        mdBean.setGl4(EngagementArray.getJSONObject(i).getInt("Gl4"));
                                        arListCommunityDropdownModel.add(mdBean);
                                        arListCommunityDropdownTitle.add(EngagementArray.getJSONObject(i).getString("Engagement"));
                                    }
                                } else {
                                    // An item with no entries renames the placeholder to the
                                    // no-engagement text. A later item with entries adds them but
                                    // leaves that title. Example: Data holding one empty list
                                    // gives a single row showing the no-engagement text.
                                    arListCommunityDropdownTitle.set(0, getString(R.string.NoEngagmenet));
                                }
                            }
                        }
                        // Called only on Status true; otherwise the dropdown gets no adapter at
                        // all.
                        SetCommunityDropdownData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Authenticated GET with the stored bearer token. The body text is returned whatever the
         * HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(CommunityengagmentEmptyActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the module's case-management setup and its existing cases, then configures the whole
     * screen. It is the first task started, and every other part of the screen depends on what it
     * stores.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                resStr = Get("https://api.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + mdBeanModule.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            // The progress dialog is hidden first, so it closes even when parsing fails.
            AppProgressDialog.hide(dialog);
            try {
                if (!Utils.isStringNullOrBlank(s)) {
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jonObjectPublic = jsonArray.getJSONObject(i);
                            // Only the Data entry for this screen's module whose
                            // IsCommunityCaseMangEnabled contains "1" is used; other entries are
                            // skipped.
                            if (mdBeanModule.getModuleId().equals(jonObjectPublic.getString("ModuleId"))) {
                                if (jonObjectPublic.getString("IsCommunityCaseMangEnabled").contains("1")) {
                                    JSONObject jObjData = jonObjectPublic.getJSONObject("CommunityCaseManagementModel");
                                    JSONArray lstCaseManagementContentModel = jObjData.getJSONArray("lstCaseManagementContentModel");
                                    JSONArray lstCaseManagementDataModel = jObjData.getJSONArray("lstCaseManagementDataModel");
                                    // Each content entry overwrites the same AppConstant settings,
                                    // so with several entries the last one wins. AppConstant.Z
                                    // receives the Form.io schema that every page load here uses.
                                    for (int j = 0; j < lstCaseManagementContentModel.length(); j++) {
                                        JSONObject mainObject = lstCaseManagementContentModel.getJSONObject(j);
                                        AppConstant.Caseformpublic = mainObject.getString("CaseManagementForm").toString();
                                        AppConstant.GL4Editable = mainObject.getString("IsGL4Editable");
                                        AppConstant.GeographyLevelEnabled = mainObject.getString("IsGeographyLevelEnabled");
                                        AppConstant.GeoLevel = mainObject.getString("GeoLevel");
                                        AppConstant.IsCustomFormEnabled = mainObject.getString("IsCustomFormEnabled");
                                        AppConstant.CustomCaseLabel = mainObject.getString("CustomCaseLabel");
                                        AppConstant.IsDefaultEngagementForm = mainObject.getString("IsDefaultEngagementForm");
                                        AppConstant.caseenngaementid = mainObject.getString("CaseManagementId");
                                        AppConstant.Z = AppConstant.Caseformpublic;
                                    }
                                    // Existing cases for the duplicate check. The list is appended
                                    // to without clearing, and onCreate starts this task once.
                                    for (int j = 0; j < lstCaseManagementDataModel.length(); j++) {
                                        mdBean = new FormListBean();
                                        JSONObject jOPublic = lstCaseManagementDataModel.getJSONObject(j);
                                        mdBean.setId(jOPublic.getString("Id"));
                                        mdBean.setModuleId(jOPublic.getString("ModuleId"));
                                        mdBean.setCaseManagementId(jOPublic.getString("CaseManagementId"));
                                        mdBean.setUserId(jOPublic.getString("UserId"));
                                        mdBean.setCaseName(jOPublic.getString("CaseName"));
                                        mdBean.setGl1(jOPublic.getString("Gl1"));
                                        mdBean.setGl2(jOPublic.getString("Gl2"));
                                        mdBean.setGl3(jOPublic.getString("Gl3"));
                                        mdBean.setGl4(jOPublic.getString("Gl4"));
                                        mdBean.setCustomGl(jOPublic.getString("CustomGl"));
                                        mdBean.setFormResponse(jOPublic.getString("FormResponse"));
                                        mdBean.setFullFormWithResponse(jOPublic.getString("FullFormWithResponse"));
                                        mdBean.setStatus(jOPublic.getString("Status"));
                                        mdBean.setCreatedDate(jOPublic.getString("CreatedDate"));
                                        mdBean.setModifiedDate(jOPublic.getString("ModifiedDate"));
                                        mdBean.setIsFormClosed(jOPublic.getString("IsFormClosed"));
                                        productList.add(mdBean);
                                    }
                                    // Geography mode hides the name field and the engagement
                                    // dropdown. GeoLevel N fixes the first N levels at the IDs
                                    // from preferences: it loads the lists down to level N+1 (all
                                    // four for levels 3 and 4) and locks spinners 1 to N. Level 4
                                    // locks spinners 1 to 3 plus the village list image.
                                    if (AppConstant.GeographyLevelEnabled.equals("1")) {
                                        txtview_casename.setVisibility(View.GONE);
                                        casename.setVisibility(View.GONE);
                                        linear_allgeographylayout.setVisibility(View.VISIBLE);
                                        linearlayout_engagement.setVisibility(View.GONE);
                                        // GL4Editable "0" makes the village text read-only; any
                                        // other value allows typing.
                                        if (AppConstant.GL4Editable.equals("0")) {
                                            textView.setClickable(false);
                                            textView.setEnabled(false);
                                            textView.setFocusable(false);
                                            textView.setFocusableInTouchMode(false);
                                        } else {
                                            textView.setClickable(true);
                                            textView.setEnabled(true);
                                            textView.setFocusable(true);
                                            textView.setFocusableInTouchMode(true);
                                        }
                                        // Example at level 1: the state loader clears DistrictId,
                                        // TalukaId and VillageId. When the district list arrives,
                                        // its "" placeholder then matches, so nothing below the
                                        // state stays preselected.
                                        if (AppConstant.GeoLevel.equals("1")) {
                                            new GetAllStateTask().execute();
                                            if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                new GetAllDistrictsTask().execute(StateId);
                                            }
                                            // Clickable, enabled and focusable are switched off
                                            // together so the spinner can neither open nor take
                                            // focus.
                                            geography1.setClickable(false);
                                            geography1.setEnabled(false);
                                            geography1.setFocusable(false);
                                            geography1.setFocusableInTouchMode(false);
                                        } else if (AppConstant.GeoLevel.equals("2")) {
                                            new GetAllStateTask().execute();
                                            if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                new GetAllDistrictsTask().execute(StateId);
                                            }
                                            if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                new GetAllTalukaTask().execute(DistrictId);
                                            }
                                            geography1.setClickable(false);
                                            geography1.setEnabled(false);
                                            geography1.setFocusable(false);
                                            geography1.setFocusableInTouchMode(false);
                                            geography2.setClickable(false);
                                            geography2.setEnabled(false);
                                            geography2.setFocusable(false);
                                            geography2.setFocusableInTouchMode(false);
                                        } else if (AppConstant.GeoLevel.equals("3")) {
                                            new GetAllStateTask().execute();
                                            if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                new GetAllDistrictsTask().execute(StateId);
                                            }
                                            if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                new GetAllTalukaTask().execute(DistrictId);
                                            }
                                            if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                                                new GetAllVillagesTask().execute(TalukaId);
                                            }
                                            geography1.setClickable(false);
                                            geography1.setEnabled(false);
                                            geography1.setFocusable(false);
                                            geography1.setFocusableInTouchMode(false);
                                            geography2.setClickable(false);
                                            geography2.setEnabled(false);
                                            geography2.setFocusable(false);
                                            geography2.setFocusableInTouchMode(false);
                                            geography3.setClickable(false);
                                            geography3.setEnabled(false);
                                            geography3.setFocusable(false);
                                            geography3.setFocusableInTouchMode(false);
                                        } else if (AppConstant.GeoLevel.equals("4")) {
                                            new GetAllStateTask().execute();
                                            if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                new GetAllDistrictsTask().execute(StateId);
                                            }
                                            if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                new GetAllTalukaTask().execute(DistrictId);
                                            }
                                            if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                                                new GetAllVillagesTask().execute(TalukaId);
                                            }
                                            geography1.setClickable(false);
                                            geography1.setEnabled(false);
                                            geography1.setFocusable(false);
                                            geography1.setFocusableInTouchMode(false);
                                            geography2.setClickable(false);
                                            geography2.setEnabled(false);
                                            geography2.setFocusable(false);
                                            geography2.setFocusableInTouchMode(false);
                                            geography3.setClickable(false);
                                            geography3.setEnabled(false);
                                            geography3.setFocusable(false);
                                            geography3.setFocusableInTouchMode(false);
                                            image.setClickable(false);
                                            image.setEnabled(false);
                                            image.setFocusable(false);
                                            image.setFocusableInTouchMode(false);
                                        }
                                    } else if (AppConstant.IsDefaultEngagementForm.equals("1")) {
                                        txtview_casename.setVisibility(View.GONE);
                                        casename.setVisibility(View.GONE);
                                        linearlayout_engagement.setVisibility(View.VISIBLE);
                                        linear_allgeographylayout.setVisibility(View.VISIBLE);
                                        geography1.setClickable(true);
                                        geography1.setEnabled(true);
                                        geography1.setFocusable(true);
                                        geography1.setFocusableInTouchMode(true);
                                        geography2.setClickable(true);
                                        geography2.setEnabled(true);
                                        geography2.setFocusable(true);
                                        geography2.setFocusableInTouchMode(true);
                                        geography3.setClickable(true);
                                        geography3.setEnabled(true);
                                        geography3.setFocusable(true);
                                        geography3.setFocusableInTouchMode(true);
                                        image.setClickable(true);
                                        image.setEnabled(true);
                                        image.setFocusable(true);
                                        image.setFocusableInTouchMode(true);
                                        isengagmentclick = true;
                                        textView.setClickable(false);
                                        textView.setEnabled(false);
                                        textView.setFocusable(false);
                                        textView.setFocusableInTouchMode(false);
                                        new GetAllStateTask().execute();
                                        if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                            new GetAllDistrictsTask().execute(StateId);
                                        }
                                        if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                            new GetAllTalukaTask().execute(DistrictId);
                                        }
                                        if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                                            new GetAllVillagesTask().execute(TalukaId);
                                        }
                                        new  GetCommunityCaseDropdownTask().execute();
                                    } else {
                                        // Typed-name mode shows only the labelled name field, and
                                        // no geography list is loaded.
                                        txtview_casename.setVisibility(View.VISIBLE);
                                        casename.setVisibility(View.VISIBLE);
                                        linearlayout_engagement.setVisibility(View.GONE);
                                        txtview_casename.setText(AppConstant.CustomCaseLabel);
                                    }
                                    // A schema with no components, or one that doesn't parse,
                                    // hides the WebView and shows the native submit button
                                    // instead.
                                    try {
                                        JSONObject jObj = new JSONObject(AppConstant.Z);
                                        arrayDta = jObj.getJSONArray("components");
                                    } catch (Throwable e) {
                                        Log.e("My App", "Could not parse malformed JSON5: \"" + arrayDta + "\"");
                                    }
                                    if (arrayDta != null) {
                                        if (arrayDta.length() == 0) {
                                            finalsubmit.setVisibility(View.VISIBLE);
                                            mwebview.setVisibility(View.GONE);
                                        }
                                    } else {
                                        finalsubmit.setVisibility(View.VISIBLE);
                                        mwebview.setVisibility(View.GONE);
                                    }
                                    // Like the other pages, this first one forwards 'change' as
                                    // well as 'submit', so a draft saved on back has its answers.
                                    String html = baseHtml + toScriptLiteral(AppConstant.Z) + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml
                                            + " " +
                                            "}); " +
                                            "}; </script>\n" +
                                            "<style>\r\n" +
                                            "body{\r\n" +
                                            "font-size : 14px !important;\r\n" +
                                            "}\r\n" +
                                            ".btn-primary{\r\n" +
                                            "width: 100% !important;\r\n" +
                                            "background: #ffffff !important;\r\n" +
                                            " text-transform:uppercase;\r\n" +
                                            "display: inline-block !important;\r\n" +
                                            "   text-align: center !important;\r\n" +
                                            "    border-radius: 50px !important;\r\n" +
                                            "    color: #6357b2 !important;\r\n" +
                                            "    font-weight: 400 !important;\r\n" +
                                            "    font-size: 15px !important;\r\n" +
                                            "    margin: 5px !important;\r\n" +
                                            "    border-color : #EDECEC !important;\r\n" +
                                            "}\r\n" +
                                            ".btn-secondary{\r\n" +
                                            "width: 100% !important;\r\n" +
                                            "background: #ffffff !important;\r\n" +
                                            " text-transform:uppercase;\r\n" +
                                            "display: inline-block !important;\r\n" +
                                            "   text-align: center !important;\r\n" +
                                            "    border-radius: 50px !important;\r\n" +
                                            "    color: #000000 !important;\r\n" +
                                            "    font-weight: 400 !important;\r\n" +
                                            "    font-size: 15px !important;\r\n" +
                                            "    margin: 5px !important;\r\n" +
                                            "    border-color : #EDECEC !important;\r\n" +
                                            "}\r\n" +
                                            "</style>" +
                                            "  </head>\n" +
                                            "  <body style ='padding:5px' >\n" +
                                            "    <div id='formio'></div>\n" +
                                            "  </body >\n" +
                                            "</html>";
                                    AlertDialog alertDialog = new AlertDialog.Builder(CommunityengagmentEmptyActivity.this).create();
                                    mwebview.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return Utils.openLinkOutsideForm(view, url);
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            dialog.isShowing();
                                        }

                                        @Override
                                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                            Toast.makeText(CommunityengagmentEmptyActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                                            alertDialog.setTitle(R.string.formloaderror);
                                            alertDialog.setMessage(description);
                                            alertDialog.setButton(getString(R.string.ok), (dialogInterface, which) -> {

                                            });
                                            alertDialog.show();
                                        }
                                    });
                                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the reply was blank, failed or threw, so the spinners and buttons are
            // always wired after this task.
            SetDataAfterApiCall();
        }

        /**
         * Same authenticated GET as in GetCommunityCaseDropdownTask.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(CommunityengagmentEmptyActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the state list for the stored language and client, with a progress dialog shown
     * meanwhile, and selects the state that the current mode calls for.
     */
    public class GetAllStateTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                // The language and client IDs come from preferences; this endpoint is called
                // without the bearer token.
                resStr = Get("https://api.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            AppProgressDialog.hide(dialog);
            // A blank reply leaves the old list and selection untouched.
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListStateName.add(jsonArray.getJSONObject(i).getString("StateName"));
                            arrayListStateId.add(jsonArray.getJSONObject(i).getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();
                        // Engagement mode: with an engagement chosen, the state equal to StateId
                        // is selected. Otherwise, if StateId appears in the list at all, the
                        // spinner goes back to the placeholder.
                        if (isengagmentclick) {
                            if (isgeographyengamgentclick) {
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        // Moving the selection to a position above 0 fires
                                        // geography1's listener, which starts another district
                                        // load for the same state.
                                        geography1.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(0);
                                    }
                                }
                            }
                        } else {
                            // Level 1 keeps only the state. Clearing the lower IDs here makes the
                            // district loader already queued behind this one select its
                            // placeholder.
                            if (AppConstant.GeoLevel.equals("1")) {
                                TalukaId = "";
                                VillageId = "";
                                DistrictId = "";
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("2")) {
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("3")) {
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("4")) {
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(k);
                                    }
                                }
                            } else {
                                // A GeoLevel other than 1 to 4 resets the spinner to the
                                // placeholder when StateId is in the list.
                                for (int k = 0; k < arrayListStateId.size(); k++) {
                                    if (StateId.equals(arrayListStateId.get(k))) {
                                        geography1.setSelection(0);
                                    }
                                }
                            }
                        }
                    } else {
                        String message = mainObject22.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Unauthenticated GET; the reply body is returned whatever the HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the districts of the state ID passed to execute and selects the one the mode calls
     * for. It runs without a progress dialog, and its selection rules mirror GetAllStateTask one
     * level down.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                resStr = Get("https://api.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id=" + strings[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListDistrictName.add(jsonArray.getJSONObject(i).getString("DistrictName"));
                            arrayListDistrictId.add(jsonArray.getJSONObject(i).getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();
                        if (isengagmentclick) {
                            if (isgeographyengamgentclick) {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(0);
                                    }
                                }
                            }
                        } else {
                            // Level 2 keeps the state and district. TalukaId and VillageId are
                            // cleared after the district is selected, so the taluka load queued
                            // behind this one, and the one the new selection starts, both select
                            // the placeholder.
                            if (AppConstant.GeoLevel.equals("2")) {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(k);
                                    }
                                }
                                TalukaId = "";
                                VillageId = "";
                            } else if (AppConstant.GeoLevel.equals("1")) {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("3")) {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("4")) {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListDistrictId.size(); k++) {
                                    if (DistrictId.equals(arrayListDistrictId.get(k))) {
                                        geography2.setSelection(0);
                                    }
                                }
                            }
                        }
                    } else {
                        String message = mainObject22.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, message);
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
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the talukas of the district ID passed to execute and selects the one the mode calls
     * for, following the same rules one level further down.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;

            try {
                resStr = Get("https://api.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id=" + strings[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListTalukaName.add(jsonArray.getJSONObject(i).getString("TalukaName"));
                            arrayListTalukaId.add(jsonArray.getJSONObject(i).getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                        if (isengagmentclick) {
                            if (isgeographyengamgentclick) {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(0);
                                    }
                                }
                            }
                        } else {
                            // Level 3 keeps three levels. Once the taluka is found, VillageId is
                            // cleared, so the village list that follows matches its "" placeholder
                            // and empties the text field.
                            if (AppConstant.GeoLevel.equals("3")) {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(k);
                                        VillageId = "";
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("2")) {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("1")) {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(k);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("4")) {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListTalukaId.size(); k++) {
                                    if (TalukaId.equals(arrayListTalukaId.get(k))) {
                                        geography3.setSelection(0);
                                    }
                                }
                            }
                        }
                    } else {
                        String message = mainObject22.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, message);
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
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads the villages of the taluka ID passed to execute and writes the matching village name
     * into the text field instead of selecting a spinner row.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;

            try {
                resStr = Get("https://api.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id=" + strings[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resStr;
        }

        @Override
        protected void onPostExecute(final String s) {
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = mainObject22.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListVillageName.add(jsonArray.getJSONObject(i).getString("VillageName"));
                            arrayListVillageId.add(jsonArray.getJSONObject(i).getString("VillageId"));
                        }
                        spinAdapterVillage.notifyDataSetChanged();
                        if (isengagmentclick) {
                            if (isgeographyengamgentclick) {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        // villageName is set before setText so that the text
                                        // watcher, which setText triggers, sees the same name and
                                        // keeps VillageId. Passing false to setText shows the name
                                        // without filtering or opening the list.
                                        villageName = arrayListVillageName.get(k);
                                        textView.setText(arrayListVillageName.get(k), false);
                                    }
                                }
                            } else {
                                // With no engagement chosen, the field is set to the ""
                                // placeholder when VillageId appears in the list.
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        villageName = arrayListVillageName.get(0);
                                        textView.setText(arrayListVillageName.get(0), false);
                                    }
                                }
                            }
                        } else {
                            if (AppConstant.GeoLevel.equals("1")) {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        villageName = arrayListVillageName.get(k);
                                        textView.setText(arrayListVillageName.get(k), false);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("2")) {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        villageName = arrayListVillageName.get(k);
                                        textView.setText(arrayListVillageName.get(k), false);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("3")) {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        villageName = arrayListVillageName.get(k);
                                        textView.setText(arrayListVillageName.get(k), false);
                                    }
                                }
                            } else if (AppConstant.GeoLevel.equals("4")) {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    // Level 4 skips a blank VillageId, which would otherwise match
                                    // the "" placeholder and empty the field. Example: VillageId
                                    // "" leaves any typed text as it is, while "301" fills in that
                                    // village's name.
                                    if (!Utils.isStringNullOrBlank(VillageId) && !VillageId.equals("null")) {
                                        if (VillageId.equals(arrayListVillageId.get(k))) {
                                            villageName = arrayListVillageName.get(k);
                                            textView.setText(arrayListVillageName.get(k), false);
                                        }
                                    }
                                }
                            } else {
                                for (int k = 0; k < arrayListVillageId.size(); k++) {
                                    if (VillageId.equals(arrayListVillageId.get(k))) {
                                        villageName = arrayListVillageName.get(0);
                                        textView.setText(arrayListVillageName.get(0), false);
                                    }
                                }
                            }
                        }
                    } else {
                        String message = mainObject22.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, message);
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
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Fetches the four geography level labels for the client and language, appends them to
     * arrayListgeography in level order, and stores each in preferences under GeographyLevelOne to
     * GeographyLevelFour.
     */
    public class GetAllGeographyLabelByClientIdTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String resStr = null;
            try {
                resStr = Get("https://api.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId=" + Utils.getSharedPreferences(fctx, "ClientId") + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resStr;
        }

        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    JSONObject mainObject22 = new JSONObject(s);
                    boolean status = mainObject22.getBoolean("Status");
                    if (status) {
                        JSONObject mainObject = mainObject22.getJSONObject("Data");
                        // The list is appended to without clearing, so each further run adds four
                        // more entries.
                        arrayListgeography.add(mainObject.getString("GeographyLevelOne"));
                        arrayListgeography.add(mainObject.getString("GeographyLevelTwo"));
                        arrayListgeography.add(mainObject.getString("GeographyLevelThree"));
                        arrayListgeography.add(mainObject.getString("GeographyLevelFour"));
                        Utils.setSharedPreference(fctx, "GeographyLevelOne", mainObject.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", mainObject.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", mainObject.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", mainObject.getString("GeographyLevelFour"));
                    } else {
                        String message = mainObject22.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, message);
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
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
}
