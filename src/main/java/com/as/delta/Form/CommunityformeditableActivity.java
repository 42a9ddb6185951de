/*
 * Lets the user reopen a saved case record, edit its geography, case name and Formio answers, and
 * save it back to the server either as a draft or as completed. onCreate reads the record from
 * shared preferences and starts GetCaseMangementTask. That task's result fills the static
 * AppConstant settings and productList, and then SetupdataAfterAPiCall picks the visible widgets,
 * starts the cascading state, district, taluka and village lookups, and loads the form page into
 * the WebView. The page reports edits and submits through JavaScriptInterfaceNew, which leads into
 * formSubmitValidation and formSubmitApi. Ids, index-paired name and id lists, and location fixes
 * are activity fields shared by the callbacks and tasks.
 */
package com.as.delta.Form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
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
import com.as.delta.models.Editableengaggebean;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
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
import org.json.JSONTokener;

/**
 * Keeps all editing state in fields that the spinner listeners, the JavaScript bridge and the
 * AsyncTask inner classes read and write. Every task's onPostExecute runs on the main thread, so
 * list and id updates from the lookups interleave only with UI callbacks. The JavaScript bridge
 * methods write the static AppConstant fields from the WebView's own thread.
 */
public class CommunityformeditableActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG =CommunityformeditableActivity.class.getSimpleName();
    Toolbar toolbar;
    Context fctx;

    Spinner geography1, geography2, geography3, spinnerfillform;
    AutoCompleteTextView textView;
    WebView mwebview;
    EditText casename;
    TextView txtview_casename, finalsubmit, title,btncancel,btnclose;
    LinearLayout linear_geography1, linear_geography2, linear_allgeographylayout,linearlayout_engagement;
    NestedScrollView nestedScrollView;
    ImageView image;
    ArrayAdapter<String> spinAdapterState, spinAdapterDistrict, spinAdapterTaluka, spinAdapterVillage,spinAdapterCommunityDropDown;
    /**
     * Module taken from the intent extra "mdBeanModule". Its module id selects the matching entry
     * in the case-management response, and it is passed on as "mdBean" to whichever list activity
     * opens after a save.
     */
    ModulesBean mdBeanModule;
    /**
     * The "components" array of the form definition in AppConstant.Z. It stays null when that
     * definition cannot be parsed, and SetupdataAfterAPiCall then shows the plain submit button
     * instead of the WebView.
     */
    JSONArray arrayDta;


    /**
     * StateId, DistrictId, TalukaId and VillageId hold the record's Gl1 to Gl4. They are seeded
     * from the saved record, then replaced by spinner picks or an engagement pick, and an empty
     * string means nothing is chosen. Customeditsblegl holds the typed village text. villageName
     * is the name matched to VillageId, which the text watcher compares against.
     */
    String StateId, DistrictId, TalukaId, VillageId, CoustomGL,Customeditsblegl,villageName;
    /**
     * CaseName is the value actually sent. Gl1 to Gl4 and CASENAMEK are scratch copies that
     * checkFormExist overwrites with the row it is currently comparing, so after a call they hold
     * the last row examined.
     */
    String CaseName, Gl1, Gl2, Gl3, Gl4, CASENAMEK;
    /**
     * The record being edited, deserialized from shared preferences. Its Id keeps checkFormExist
     * from matching the record against itself, and its Status decides between draft saving and
     * plain exit on back.
     */
    FormListBean Editablebean;
    Editableengaggebean EditenggaeBean;
    /**
     * Navigation source from the intent. After a successful draft save, the value
     * "community_academy" opens CommunityEngagementopenFormActivity and any other non-blank value
     * opens OpenFormActivity.
     */
    String passedOrCommunity;
    /**
     * Kept as fields, so when a later save finds no readable response the names from the previous
     * call are reused.
     */
    String firstname, lastName;

    /**
     * Every case row of the module, appended by GetCaseMangementTask. checkFormExist scans it for
     * a completed duplicate of the chosen geography.
     */
    ArrayList<Editableengaggebean> productList = new ArrayList<Editableengaggebean>();
    String Tag = "CommunityformeditableActivity";

    /**
     * One client shared by all tasks. Each call runs synchronously inside doInBackground with a 30
     * second connect timeout and 50 second read and write timeouts, following HTTP and HTTPS
     * redirects.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true).build();

    /**
     * Receives the four geography level labels in order, one to four, from
     * GetAllGeographyLabelByClientIdTask.
     */
    ArrayList<String> arrayListgeography = new ArrayList<String>();
    /**
     * Each name list is paired by index with its id list, so a spinner position maps straight to
     * the id at that position. Every lookup rebuilds both lists with a blank entry at index 0 that
     * stands for no choice. The village lists drop that blank entry, because they back an
     * AutoCompleteTextView.
     */
    ArrayList<String> arrayListStateName = new ArrayList<String>();
    ArrayList<String> arrayListStateId = new ArrayList<String>();
    ArrayList<String> arrayListDistrictName = new ArrayList<String>();
    ArrayList<String> arrayListDistrictId = new ArrayList<String>();
    ArrayList<String> arrayListTalukaName = new ArrayList<String>();
    ArrayList<String> arrayListTalukaId = new ArrayList<String>();
    ArrayList<String> arrayListVillageName = new ArrayList<String>();
    ArrayList<String> arrayListVillageId = new ArrayList<String>();

    /**
     * Set to true before a draft save. SaveCommunityMemberPostTestTask reads it to decide whether
     * to navigate straight to a list after success or to show the update alert first.
     */
    boolean IsonCommunityFormEDitablebackpressed = false;
    /**
     * Titles and engagement models paired by index. Index 0 holds a blank title and an empty bean,
     * and selecting it restores the record's own answers.
     */
    ArrayList<String> arListCommunityDropdownTitle = new ArrayList<String>();
    ArrayList<CommunityCaseDropDownBean> arListCommunityDropdownModel = new ArrayList<CommunityCaseDropDownBean>();

    /**
     * isengagmentclick marks the default-engagement layout, so GetAllStateTask selects the saved
     * state whatever GeoLevel says. isgeographyengamgentclick is true while an engagement item
     * other than the placeholder is selected.
     */
    boolean isengagmentclick = false,isgeographyengamgentclick=false;
    /**
     * Coordinates as text, left empty until a location fix arrives, and sent unchanged in the save
     * payload.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";
    /**
     * The order of steps matters. Editablebean must be read before the ids are seeded and before
     * GetCaseMangementTask runs, because that task's callback builds the page from it. The form
     * page, adapters and listeners are only set up inside SetupdataAfterAPiCall, so without a
     * connection this screen shows only the toast and the bare layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(CommunityformeditableActivity.this);
        setContentView(R.layout.activity_communityformeditable);
        fctx = CommunityformeditableActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        image = (ImageView) findViewById(R.id.image);
        geography1 = (Spinner) findViewById(R.id.geography1);
        geography2 = (Spinner) findViewById(R.id.geography2);
        geography3 = (Spinner) findViewById(R.id.geography3);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        linear_allgeographylayout = (LinearLayout) findViewById(R.id.linear_allgeographylayout);
        linearlayout_engagement = (LinearLayout) findViewById(R.id.linearlayout_engagement);
        linear_geography1 = (LinearLayout) findViewById(R.id.linear_geography1);
        linear_geography2 = (LinearLayout) findViewById(R.id.linear_geography2);
        spinnerfillform = (Spinner) findViewById(R.id.spinnerfillform);
        textView = (AutoCompleteTextView) findViewById(R.id.countries_list);
        casename = (EditText) findViewById(R.id.casename);
        txtview_casename = (TextView) findViewById(R.id.txtview_casename);
        mwebview = (WebView) findViewById(R.id.webView);
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        finalsubmit = (TextView) findViewById(R.id.finalsubmit);
        title = (TextView) findViewById(R.id.title);
        btncancel  = (TextView) findViewById(R.id.btncancel);
        btnclose =  (TextView) findViewById(R.id.btnclose);

        // The record to edit travels as JSON in shared preferences under "MyObject". The intent
        // carries only the module and the navigation source.
        SharedPreferences sharedPreferences = fctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = sharedPreferences.getString("MyObject", "");
        Editablebean = gson.fromJson(json, FormListBean.class);
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");

        // Seeding the ids from the saved record lets the first geography lookups find and select
        // the record's own state, district, taluka and village.
        CaseName = Editablebean.getCaseName();
        StateId = Editablebean.getGl1();
        DistrictId = Editablebean.getGl2();
        TalukaId = Editablebean.getGl3();
        VillageId = Editablebean.getGl4();
        title.setText(Editablebean.getCaseName());

        if (Utils.isConnectingToInternet(fctx)) {
            new GetCaseMangementTask().execute();
        } else {
            Utils.showToast(fctx, getString(R.string.msg_nointernet));
        }

        // locationUtility has to exist before getLocationUpdates runs and before onPause or
        // onResume use it.
        locationUtility = new EasyLocationUtility(CommunityformeditableActivity.this);
        getLocationUpdates();
    }

    /**
     * Wraps the base context through LocaleHelper so resources resolve in the app's chosen
     * language before any layout is inflated.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    private String baseHtml =  "<html>\n" +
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
     * Closing part of the form page. The submit handler passes the whole submission JSON to
     * formio_interface.showToast, which starts a completed save. The navigation script from
     * HtmlHelper is added, then " });" closes the then callback and "};" closes onload. The button
     * styles and the div the form mounts in follow.
     */
    private String lastHtml = "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
            HtmlHelper.nextAndPrevButtonHtml+" });"+
            " }; </script>\n" +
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
            "</style>"+
            "  </head>\n" +
            "  <body style ='padding:5px' >\n" +
            "    <div id='formio'></div>\n" +
            "  </body >\n" +
            "</html>";


    /**
     * Runs once after the case-management call, whether that call succeeded or not, and chooses
     * one of three layouts from the AppConstant flags. Geography-level mode takes the case name
     * from the village field and locks the higher levels. Default-engagement mode keeps geography
     * editable and shows the engagement dropdown. The other modes use a typed case name. The
     * method then builds and loads the form page and wires the adapters and listeners.
     */
    void SetupdataAfterAPiCall() {
        // In geography-level mode the case name field is hidden, because formSubmitValidation
        // takes the name from the village field.
        if (AppConstant.GeographyLevelEnabled.equals("1")) {
            txtview_casename.setVisibility(View.GONE);
            casename.setVisibility(View.GONE);
            linear_allgeographylayout.setVisibility(View.VISIBLE);
            linearlayout_engagement.setVisibility(View.GONE);

            // GeoLevel sets how many levels are locked: "1" locks state, "2" locks state and
            // district, "3" adds taluka, and "4" also disables the arrow that opens the village
            // list. Lookups are started for each saved id that is present. For example, GeoLevel
            // "2" with ids 5, 12 and 30 fetches states, districts of 5 and talukas of 12, but no
            // villages.
            if (AppConstant.GeoLevel.equals("1")) {
                new GetAllStateTask().execute();
                // The literal text "null" is treated as a missing id, like an empty one. The
                // serial AsyncTask executor delivers these results in the order the tasks were
                // started.
                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                    new GetAllDistrictsTask().execute(StateId);
                }
                // Disabling the spinner blocks the user only. The setSelection calls in the lookup
                // callbacks still select the saved item and still fire the spinner's listener.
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
        } else {
            // Hidden first, and the default-engagement branch below shows it again.
            linear_allgeographylayout.setVisibility(View.GONE);
            if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("0")) {
                // Default-engagement layout: every level is editable, and the case name is built
                // from the form's firstName and lastName fields when saving.
                if (AppConstant.IsDefaultEngagementForm.equals("1")) {
                    txtview_casename.setVisibility(View.GONE);
                    casename.setVisibility(View.GONE);
                    linearlayout_engagement.setVisibility(View.VISIBLE);
                    linear_allgeographylayout.setVisibility(View.VISIBLE);
                    // Makes GetAllStateTask select the saved state whatever GeoLevel is.
                    isengagmentclick = true;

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
                    // Fills the engagement dropdown. Picking an entry there replaces the four ids
                    // and the form answers.
                    new GetCommunityCaseDropdownTask().execute();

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
                } else {
                    // Neither geography nor engagement: the user types the case name, and
                    // formSubmitValidation requires it even for drafts.
                    txtview_casename.setVisibility(View.VISIBLE);
                    casename.setVisibility(View.VISIBLE);
                    linearlayout_engagement.setVisibility(View.GONE);
                }
            } else if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("1")) {
                // Custom-form mode uses the server's CustomCaseLabel as the field label, and the
                // validation alert repeats that label.
                txtview_casename.setVisibility(View.VISIBLE);
                txtview_casename.setText(AppConstant.CustomCaseLabel);
                casename.setVisibility(View.VISIBLE);
                linearlayout_engagement.setVisibility(View.GONE);
            }
        }

        // GL4Editable "0" locks only the village text field. The geography spinners keep the state
        // set above.
        if (AppConstant.GL4Editable.equals("0")) {
            textView.setClickable(false);
            textView.setEnabled(false);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
        }

        // AppConstant.Z holds the form definition taken from CaseManagementForm. Throwable is
        // caught, so a definition that does not parse only switches the screen to the plain submit
        // button.
        try {
            JSONObject obj = new JSONObject(AppConstant.Z);
            arrayDta = obj.getJSONArray("components");
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON6: \"" + arrayDta + "\"");
        }

        // Without form components only the plain submit button is shown
        if (arrayDta != null) {
            // With one or more components, finalsubmit keeps whatever visibility the layout gives
            // it, and the form's own submit button starts the completed save through showToast.
            if (arrayDta.length() == 0) {
                finalsubmit.setVisibility(View.VISIBLE);
                mwebview.setVisibility(View.GONE);
            }
        } else {
            finalsubmit.setVisibility(View.VISIBLE);
            mwebview.setVisibility(View.GONE);
        }

        // Fills the typed case name with the saved one. The field matters only in the plain and
        // custom modes.
        casename.setText(Editablebean.getCaseName());
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.setWebChromeClient(new WebChromeClient());
        // The bridge name has to match "formio_interface" in the page scripts, and only methods
        // marked @JavascriptInterface on the object are reachable from the page.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");

        // The page with the saved answers but no change handler. Edits made in it never update
        // AppConstant.communityformeditable, so only the form's submit saves them. submissionJson
        // puts just a parsed JSON object or array, or null, into the script.
        String html =baseHtml+AppConstant.Z+" ,{  noAlerts: true} )"+
                ".then(function(form) {"+
                "form.submission ="+submissionJson(Editablebean.getFormResponse())+";"+lastHtml;

        // The page with the saved answers and a change handler. Each edit sends the form data to
        // the bridge's change method, which keeps the draft that a back press saves.
        String html2 = baseHtml+AppConstant.Z+" ,{  noAlerts: true} )"+
                ".then(function(form) {"+
                "form.on('change', (component) => {"+
                "  console.log(JSON.stringify(component.data));"+
                "formio_interface.change(JSON.stringify(component.data));"+
                "}); "+
                "form.submission ="+submissionJson(Editablebean.getFormResponse())+";"+lastHtml;

        // The page with an empty form and the change handler, used when there are no saved
        // answers.
        String html1 = baseHtml+AppConstant.Z+" ,{  noAlerts: true} )"+
                ".then(function(form) {"+
                "form.on('change', (component) => {"+
                "  console.log(JSON.stringify(component.data));"+
                "formio_interface.change(JSON.stringify(component.data));"+
                "}); "+
                lastHtml;

        try {
            // One dialog is created for this page and reused for every load error it reports.
            final AlertDialog alertDialog = new AlertDialog.Builder(CommunityformeditableActivity.this).create();
            mwebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Utils.openLinkOutsideForm decides each link. Its return value tells the
                    // WebView whether to skip loading the URL itself.
                    return Utils.openLinkOutsideForm(view, url);
                }

                // The older error callback, which reports errors while loading the page. Each
                // error shows a toast and the shared dialog with the error description.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(CommunityformeditableActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    alertDialog.setTitle(R.string.formloaderror);
                    alertDialog.setMessage(description);
                    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });

            // getStatus must not be null here. Drafts load a page with change tracking because
            // onBackPressed saves a draft from AppConstant.communityformeditable. Seeding that
            // field means a back press without edits sends the saved answers rather than a stale
            // value.
            if (Editablebean.getStatus().equals(inProgress))
            {
                // The draft starts with what the page shows: the saved answers, or none.
                if (!Utils.isStringNullOrBlank(Editablebean.getFormResponse())) {
                    AppConstant.communityformeditable = Editablebean.getFormResponse();
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html2, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    AppConstant.communityformeditable = "";
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html1, "text/html; charset=utf-8", "UTF-8", null);
                }
            }
            else
            {
                // Other statuses get the page without change tracking, and
                // AppConstant.communityformeditable keeps whatever it held before.
                if (!Utils.isStringNullOrBlank(Editablebean.getFormResponse())) {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html1, "text/html; charset=utf-8", "UTF-8", null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Customeditsblegl tracks the typed village text. formSubmitApi sends it as CustomGl only
        // when no VillageId is set.
        textView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Customeditsblegl = s.toString();

                // Typing over the chosen village name drops the selected village id
                if(!TextUtils.isEmpty(VillageId) && !Utils.isStringNullOrBlank(villageName) && !villageName.equals("null")){
                    // Example: after picking "Village A" with id 7, typing "Village A2" clears
                    // VillageId. The save then sends an empty Gl4 and CustomGl "Village A2".
                    if(!Customeditsblegl.equals(villageName)){
                        VillageId = "";
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Fetches the four geography labels and stores them in shared preferences. It changes
        // nothing on this screen.
        new GetAllGeographyLabelByClientIdTask().execute();

        // The adapter holds the name list itself, so the lookups only clear and refill the list
        // and call notifyDataSetChanged. Returning true from isEnabled keeps the blank entry at
        // index 0 selectable, and dropdown rows are drawn in black. The adapters are created after
        // the lookups above were started, but those results arrive only after this method returns,
        // so the adapters exist by then.
        spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListStateName) {
            @Override
            public boolean isEnabled(int position) {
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
        geography1.setAdapter(spinAdapterState);
        // Fires for user picks and for the setSelection calls in GetAllStateTask. Position 0 is
        // the blank entry, and any other position indexes arrayListStateId directly.
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 3 gives StateId = arrayListStateId.get(3) and starts the
                // district lookup. That lookup then selects DistrictId if it is present in the new
                // list.
                if (position > 0) {
                    String selectedState = (String) parent.getItemAtPosition(position);
                    StateId = arrayListStateId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                            new GetAllDistrictsTask().execute(StateId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }
                }
                else
                {
                    // Choosing the blank state clears every lower level to one blank entry and
                    // clears the ids, so no stale district, taluka or village id can be sent with
                    // an empty state.
                    StateId = "";
                    DistrictId = "";
                    arrayListDistrictId.clear();
                    arrayListDistrictName.clear();
                    arrayListDistrictId.add("");
                    arrayListDistrictName.add("");
                    spinAdapterDistrict.notifyDataSetChanged();
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    spinAdapterTaluka.notifyDataSetChanged();
                    VillageId = "";
                    TalukaId = "";
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    spinAdapterVillage.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // District adapter, built the same way as the state adapter and paired with
        // arrayListDistrictId.
        spinAdapterDistrict = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListDistrictName) {
            @Override
            public boolean isEnabled(int position) {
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
        spinAdapterDistrict.setDropDownViewResource(R.layout.spinner_item);
        geography2.setAdapter(spinAdapterDistrict);
        // Fires for user picks and for GetAllDistrictsTask's setSelection. A non-blank pick starts
        // the taluka lookup.
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    String selectedDistrict = (String) adapterView.getItemAtPosition(position);
                    DistrictId = arrayListDistrictId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                            new GetAllTalukaTask().execute(DistrictId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }
                } else {
                    // Clearing the district resets taluka and village but keeps the state.
                    DistrictId = "";
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    spinAdapterTaluka.notifyDataSetChanged();
                    VillageId = "";
                    TalukaId = "";
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    spinAdapterVillage.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Taluka adapter, built the same way as the state adapter and paired with
        // arrayListTalukaId.
        spinAdapterTaluka = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListTalukaName) {
            @Override
            public boolean isEnabled(int position) {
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
        spinAdapterTaluka.setDropDownViewResource(R.layout.spinner_item);
        geography3.setAdapter(spinAdapterTaluka);
        // A non-blank taluka starts the village lookup. The blank entry clears only the village
        // level.
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    String selectedTaluka = (String) adapterView.getItemAtPosition(i);
                    TalukaId = arrayListTalukaId.get(i);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                            new GetAllVillagesTask().execute(TalukaId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Backs the village AutoCompleteTextView. Its list has no blank entry, because
        // GetAllVillagesTask removes it.
        spinAdapterVillage = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListVillageName) {
            @Override
            public boolean isEnabled(int position) {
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
        spinAdapterVillage.setDropDownViewResource(R.layout.spinner_item);

        textView.setAdapter(spinAdapterVillage);

        // The arrow shows the whole village list without any typing.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.showDropDown();
            }
        });

        // The clicked position counts in the adapter's filtered list, not the full list, so it is
        // mapped back by name. Example: typing "pur" filters to "Northpur" and "Southpur",
        // clicking the second gives position 1, and indexOf might find it at index 14 in the full
        // list, giving VillageId = arrayListVillageId.get(14). indexOf returns the first match, so
        // repeated names resolve to the first id.
        textView.setOnItemClickListener((parent, view, position, id) -> {
            position = arrayListVillageName.indexOf(parent.getItemAtPosition(position));
            // Saving villageName lets the text watcher tell a later edit apart from the picked
            // name.
            if(position>=0){
            VillageId = arrayListVillageId.get(position);
                villageName = textView.getText().toString();
            }
            else{
                VillageId = "";
            }

        });

        // Close runs the same path as back, so a draft record is saved before leaving.
        btnclose.setOnClickListener(view -> {
            onBackPressed();
        });

        // This button is shown when the form has no components. It saves as completed with
        // whatever AppConstant.formdata holds.
        finalsubmit.setOnClickListener(view -> {
            formSubmitValidation(completed);
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        adapterView.getItemAtPosition(i).toString();
    }

    /**
     * The toolbar up arrow runs the same path as back, so a draft record is saved first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a message that can only be closed with OK. With n equal to 1, OK opens
     * CommunityEngagementopenFormActivity. Any other n reloads the form with AppConstant.formdata
     * as its submission, so after a failed validation the page shows the answers just submitted.
     */
    private void alertBoxShow(Context ctx, int n, String msg, ModulesBean mdBeanModule, String passedOrCommunity) {
        AlertDialog.Builder builder;
        // The custom dialog theme is used on Lollipop and later, and the default theme on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctx, R.style.alertDialogcustom);
        } else {
            builder = new AlertDialog.Builder(ctx);
        }

        builder.setTitle("" + ctx.getString(R.string.alert));
        builder.setMessage(msg);
        builder.setPositiveButton("" + ctx.getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            if (n == 1) {
                Intent intent = new Intent(ctx, CommunityEngagementopenFormActivity.class);
                intent.putExtra("mdBean", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                ctx.startActivity(intent);
            }
            else {
                // Reload the form with the data entered so far
                String htmlsavedform = baseHtml + AppConstant.Z + " ,{  noAlerts: true} )" +
                        ".then(function(form) {" +
                        "form.on('change', (component) => {" +
                        "  console.log(JSON.stringify(component.data));" +
                        "formio_interface.change(JSON.stringify(component.data));" +
                        "}); " +
                        "form.submission =" + submissionJson(AppConstant.formdata) + ";" + lastHtml;

                // Posting the load to the WebView's message queue runs it on the UI thread after
                // the dialog callback returns.
                mwebview.post(new Runnable() {
                    @Override
                    public void run() {
                        mwebview.loadDataWithBaseURL("file:///android_asset/", htmlsavedform, "text/html; charset=utf-8", "UTF-8", null);
                    }
                });
            }
        });

        // Not cancelable, so the OK handler, with its navigation or reload, is the only way to
        // close the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Status values sent to the server. They are also compared with the record's Status and used
     * to pick which stored form data is sent.
     */
    private String inProgress = "InProgress";
    private String completed = "Completed";

    // Re-serializes stored form data so only a JSON value is placed into the page script
    private String submissionJson(String data) {
        // Only the first JSON value in the text is used. Example: '{"a":1} extra' gives '{"a":1}',
        // a bare number such as "42" gives null, and text that does not parse is logged and gives
        // null.
        if (data == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse form submission", e);
        }
        return "null";
    }

    /**
     * A draft record saves its current answers instead of leaving at once. The screen changes only
     * after SaveCommunityMemberPostTestTask gets its response.
     */
    @Override
    public void onBackPressed() {
        // When the record has no Status, the back press does nothing.
        if (!Utils.isStringNullOrBlank(Editablebean.getStatus())) {
            if (Editablebean.getStatus().equals(inProgress)) {
                formSubmitValidation(inProgress);
            } else {
                super.onBackPressed();
            }
        }
    }

    // True if a completed case already exists for the selected geography
    boolean checkFormExist() {
        // Only completed rows other than the record being edited, with a Gl4 that is neither empty
        // nor "null", count, and all four ids must match exactly as strings.
        boolean flag = false;
        // Only the geography-level branch of formSubmitValidation calls this, and only for a
        // completed save. Example: with ids "5", "12", "30", "7", another completed row holding
        // the same four strings returns true.
        for (int i = 0; i < productList.size(); i++) {
            Gl1 = productList.get(i).getGl1();
            Gl2 = productList.get(i).getGl2();
            Gl3 = productList.get(i).getGl3();
            Gl4 = productList.get(i).getGl4();
            CoustomGL = productList.get(i).getCustomGl();
            CASENAMEK = productList.get(i).getCaseName();

            if (productList.get(i).getStatus().equals(completed) && !productList.get(i).getId().equals(Editablebean.getId())) {
                if (!TextUtils.isEmpty(Gl4) && !Gl4.equals("null")) {
                    if (Gl1.equals(StateId) && Gl2.equals(DistrictId) && Gl3.equals(TalukaId) && Gl4.equals(VillageId)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Picks the case name for the active layout, checks it, and hands off to formSubmitApi. The
     * three branches follow the layouts chosen in SetupdataAfterAPiCall. In the first two branches
     * a draft skips every required-field check. A completed save needs state, district, taluka and
     * case name.
     */
    private void formSubmitValidation(String status) {

        if (AppConstant.GeographyLevelEnabled.equals("1")) {
            // The case name is the village text, or the village id when the text is blank.
            // Example: empty text with VillageId "7" gives CaseName "7".
            if (Utils.isStringNullOrBlank(textView.getText().toString())) {
                CaseName = VillageId;
            } else {
                CaseName = textView.getText().toString();
            }
            if (TextUtils.isEmpty(CaseName) || CaseName.equals("null")) {
                CaseName = "";
            }

            // Setting the flag before the call makes the response handler go straight back to the
            // list.
            if (status.equals(inProgress)) {
                IsonCommunityFormEDitablebackpressed = true;
                formSubmitApi(status);
            } else if (Utils.isStringNullOrBlank(StateId) || Utils.isStringNullOrBlank(DistrictId)
                    || Utils.isStringNullOrBlank(CaseName) || Utils.isStringNullOrBlank(TalukaId)) {
                alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule, passedOrCommunity);
            } else {
                // A completed row elsewhere with the same four ids blocks the save, and the
                // alert's reload keeps the user's answers on the page.
                if (checkFormExist()) {
                    alertBoxShow(fctx, 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
                } else {
                    // JSONObject.put drops a key whose value is null, so null becomes an empty
                    // string and FormResponse still appears in the payload.
                    if (AppConstant.formdata == null) {
                        AppConstant.formdata = "";
                    }
                    formSubmitApi(status);
                }
            }
        }
        else if (AppConstant.IsDefaultEngagementForm.equals("1")) {
            try {
                // Engagement forms build the case name from firstName and lastName of the
                // submission, or of the draft for an in-progress save, e.g. "Asha" and "Rao" give
                // "Asha Rao". A missing key throws and leaves CaseName as it was. When that text is
                // blank, the names from an earlier call are reused.
                String response = status.equals(inProgress) ? AppConstant.communityformeditable : AppConstant.formdata;
                if(!Utils.isStringNullOrBlank(response) && !response.equals("null")){
                    JSONObject jcasedata = new JSONObject(response);
                    JSONObject jnew = jcasedata.getJSONObject("data");
                    firstname = jnew.getString("firstName");
                    lastName = jnew.getString("lastName");
                }
                // Only when both names are blank is CaseName cleared. Example: "Asha" with an
                // empty lastName gives "Asha " with a trailing space, which still passes the blank
                // check.
                if (Utils.isStringNullOrBlank(firstname) && Utils.isStringNullOrBlank(lastName)) {
                    CaseName = "";
                }
                else{
                    CaseName = firstname+" "+lastName;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The required-field check here does not call checkFormExist, so engagement records
            // can share a geography.
            if (status.equals(inProgress)) {
                IsonCommunityFormEDitablebackpressed = true;
                formSubmitApi(status);
            } else if (Utils.isStringNullOrBlank(StateId) || Utils.isStringNullOrBlank(DistrictId)
                    || Utils.isStringNullOrBlank(CaseName) || Utils.isStringNullOrBlank(TalukaId)) {
                alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule, passedOrCommunity);
            } else {
                if (AppConstant.formdata == null) {
                    AppConstant.formdata = "";
                }
                formSubmitApi(status);
            }
        }
        else {
            // Plain and custom layouts read the typed case name. A blank name is refused even for
            // a draft, and the alert names the field's current label.
            CaseName = casename.getText().toString();
            if(Utils.isStringNullOrBlank(CaseName) || CaseName.equals("null")){
                alertBoxShow(fctx, 0, getString(R.string.error_msg_case)+" "+txtview_casename.getText().toString(), mdBeanModule, passedOrCommunity);
            }
            else{
                // Only drafts set the flag. A completed save in this layout ends with the update
                // alert.
                if (status.equals(inProgress)) {
                    IsonCommunityFormEDitablebackpressed = true;
                }
                formSubmitApi(status);
            }
        }
    }

    /**
     * Builds the save payload from the activity fields and posts it through
     * SaveCommunityMemberPostTestTask. A JSONException part way stops the filling, but the partly
     * built object is still posted.
     */
    private void formSubmitApi(String status) {

        JSONObject paramObjectresolve = new JSONObject();
        // Gl4 and CustomGl are exclusive. A set VillageId clears the typed text, and otherwise Gl4
        // goes as an empty string while the typed text goes as CustomGl.
        if (!Utils.isStringNullOrBlank(VillageId) && !VillageId.equals("null")) {
            Customeditsblegl = "";
        } else {
            VillageId = "";
        }
        try {
            // Id and CaseManagementId come from the stored record, so the call updates that
            // record.
            paramObjectresolve.put("Id", Editablebean.getId());
            paramObjectresolve.put("ModuleId", AppConstant.moduelidcasemange);
            paramObjectresolve.put("CaseManagementId", Editablebean.getCaseManagementId());
            paramObjectresolve.put("UserId", Utils.getSharedPreferences(fctx, "user_id"));
            paramObjectresolve.put("CaseName", CaseName);
            paramObjectresolve.put("Gl1", StateId);
            paramObjectresolve.put("Gl2", DistrictId);
            paramObjectresolve.put("Gl3", TalukaId);
            paramObjectresolve.put("Gl4", VillageId);
            // Prefixing with "" turns a null field into the text "null", which then becomes an
            // empty string.
            paramObjectresolve.put("CustomGl", ("" + Customeditsblegl).equals("null") ? "" : Customeditsblegl);
            // Both fields carry the submission of a completed save, otherwise the last value built
            // by JavaScriptInterfaceNew.change, e.g. {"data":{"firstName":"Asha"}}, or the saved
            // answers when nothing changed.
            paramObjectresolve.put("FormResponse", status.equals(completed) ? AppConstant.formdata : AppConstant.communityformeditable);
            paramObjectresolve.put("FullFormWithResponse", status.equals(completed) ? AppConstant.formdata : AppConstant.communityformeditable);
            paramObjectresolve.put("Status", status);

            // The primary case ids are sent only when the record has them, and the sub-case id
            // goes along without its own check.
            if (!TextUtils.isEmpty(Editablebean.getPrimaryCaseId()) && !Editablebean.getPrimaryCaseId().equals("null")) {
                paramObjectresolve.put("PrimaryCaseId", Editablebean.getPrimaryCaseId());
                paramObjectresolve.put("PrimarySubCaseId", Editablebean.getPrimarySubCaseId());
            }

            // The dates are sent empty.
            paramObjectresolve.put("CreatedDate", "");
            paramObjectresolve.put("ModifiedDate", "");
            // Each coordinate is the text of a fix from getLocationUpdates, or empty when no fix
            // has arrived.
            paramObjectresolve.put("StartLatitude", "" + StartLatitude);
            paramObjectresolve.put("StartLongitude", "" + StartLongitude);
            paramObjectresolve.put("SubmitLatitude", "" + SubmitLatitude);
            paramObjectresolve.put("SubmitLongitude", "" + SubmitLongitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf calls JSONObject.toString and sends the payload as compact JSON text.
        new SaveCommunityMemberPostTestTask().execute(String.valueOf(paramObjectresolve));
    }

    /**
     * Called by GetCommunityCaseDropdownTask once the engagement lists are filled. The adapter
     * shares arListCommunityDropdownTitle, and a selected position indexes
     * arListCommunityDropdownModel with the same number.
     */
    void SetCommunityDropdownData() {

        spinAdapterCommunityDropDown = new ArrayAdapter<String>(CommunityformeditableActivity.this, R.layout.spinner_item, arListCommunityDropdownTitle) {
            @Override
            public boolean isEnabled(int position) {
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
        spinAdapterCommunityDropDown.setDropDownViewResource(R.layout.spinner_item);
        spinnerfillform.setAdapter(spinAdapterCommunityDropDown);

        // Picking an engagement overwrites all four geography ids, reruns the lookups so the
        // spinners show them, and reloads the form with that engagement's answers. The placeholder
        // reloads the record's own answers and leaves the ids as they are.
        spinnerfillform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i > 0) {
                        String Selectedeng = (String) adapterView.getItemAtPosition(i);

                        CommunityCaseDropDownBean bean = arListCommunityDropdownModel.get(i);

                        // The model stores the ids as ints, and String.valueOf turns them into
                        // text such as "5". The lookup callbacks compare that text with the ids
                        // from the lookup responses.
                        int stgl4 = arListCommunityDropdownModel.get(i).getGl4();
                        int stgl3 = arListCommunityDropdownModel.get(i).getGl3();
                        int stgl2 = arListCommunityDropdownModel.get(i).getGl2();
                        int stgl1 = arListCommunityDropdownModel.get(i).getGl1();
                        StateId = String.valueOf(stgl1);
                        DistrictId = String.valueOf(stgl2);
                        TalukaId = String.valueOf(stgl3);
                        VillageId = String.valueOf(stgl4);
                        // Shows the geography block, in case the layout was hidden before.
                        linear_allgeographylayout.setVisibility(View.VISIBLE);
                        isgeographyengamgentclick = true;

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


                        // The engagement's FormData becomes the page submission through
                        // submissionJson. AppConstant.communityformeditable changes only when the
                        // page reports a change.
                        String Data = arListCommunityDropdownModel.get(i).getFormData();
                        String htmlAfterclicknew = baseHtml+AppConstant.Z+" ,{ noAlerts: true} )"+
                                ".then(function(form) {"+
                                "form.on('change', (component) => {"+
                                "  console.log(JSON.stringify(component.data));"+
                                "formio_interface.change(JSON.stringify(component.data));"+
                                "}); "+
                                "form.submission ="+submissionJson(Data)+";"+lastHtml;

                        mwebview.loadDataWithBaseURL("file:///android_asset/", htmlAfterclicknew, "text/html; charset=utf-8", "UTF-8", null);

                    } else {
                        // The placeholder sets the submission only when the record has saved
                        // answers, so an empty record gets an empty form.
                        isgeographyengamgentclick = false;
                        String html1 = baseHtml+AppConstant.Z+" ,{ noAlerts: true} )"+
                                ".then(function(form) {"+
                                "form.on('change', (component) => {"+
                                "  console.log(JSON.stringify(component.data));"+
                                "formio_interface.change(JSON.stringify(component.data));"+
                                "}); "+
                                (Utils.isStringNullOrBlank(Editablebean.getFormResponse()) ? ""
                                        : "form.submission ="+submissionJson(Editablebean.getFormResponse())+";")+lastHtml;

                        // The new client replaces the one set in SetupdataAfterAPiCall and handles
                        // links and load errors the same way.
                        final AlertDialog alertDialog = new AlertDialog.Builder(CommunityformeditableActivity.this).create();
                        Dialog Progress_dailog = new Dialog(CommunityformeditableActivity.this);
                        mwebview.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return Utils.openLinkOutsideForm(view, url);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                Progress_dailog.isShowing();
                            }


                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Toast.makeText(CommunityformeditableActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                                alertDialog.setTitle(R.string.formloaderror);
                                alertDialog.setMessage(description);
                                alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });
                                alertDialog.show();
                            }


                        });
                        mwebview.loadDataWithBaseURL("file:///android_asset/", html1, "text/html; charset=utf-8", "UTF-8", null);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * isFirstLocation becomes true after the first fix. locationPermissionAsked makes sure the
     * system permission request is made at most once before the settings dialog takes over.
     */
    EasyLocationUtility locationUtility;
    boolean isFirstLocation, locationPermissionAsked;
    /**
     * Starts updates when permission is granted, and otherwise asks for it or points to the app
     * settings. It runs again after a grant, after a return from the settings page, and after a
     * device-settings check that returns OK, with request code 1 or 101 linking those callbacks
     * back here.
     */
    public void getLocationUpdates() {
        locationUtility.setLocationRequestParams(10000L, 5000L, 100);
        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // First fix is the start position, later ones the submit position
                        if (!isFirstLocation) {
                            // Example: the first fix gives the start coordinates. Each later fix
                            // overwrites the submit coordinates, so a save sends the latest fix
                            // received before it.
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
            // On the first call, or when the rationale flag is set, permission is asked; otherwise
            // the user is sent to this app's system settings page.
            if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Set before the request, so a second call without rationale falls through to the
                // settings dialog.
                locationPermissionAsked = true;
                locationUtility.requestPermission(1);
            } else {
                // Opens this app's system settings page. The return arrives in onActivityResult
                // with code 101, which checks the permission again.
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityformeditableActivity.this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 101);
                });

                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * A grant for code 1 starts the updates. A denial asks again while the rationale flag is set,
     * and after that offers the settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = permissions.length > 0 ? permissions[0] : null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                getLocationUpdates();
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationUtility.requestPermission(1);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityformeditableActivity.this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 101);
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Code 101 always checks again, because the settings page returns no useful result code. Code
     * 1 continues only when the device settings check returned OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            getLocationUpdates();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                getLocationUpdates();
            }
        } else {
            Log.e("", "Unable to proceed: required device settings not satisfied");
        }
    }

    /**
     * Updates stop while the screen is in the background and resume in onResume, so fixes arrive
     * only while the form is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Object exposed to the page as formio_interface. Its methods run on a WebView thread rather
     * than the UI thread, so any view work is posted with runOnUiThread.
     */
    public class JavaScriptInterfaceNew {
        Context mContext;

        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        /**
         * Either page move of the form scrolls the host NestedScrollView back to the top so the
         * new page starts in view.
         */
        @JavascriptInterface
        public void next(final boolean validate) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void previous(final boolean validate) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void render(final boolean working) {

        }

        /**
         * Receives the whole submission JSON from the page's submit handler. It is stored before
         * the completed validation runs on the UI thread, and that validation reads
         * AppConstant.formdata.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            AppConstant.formdata = toast;
            runOnUiThread(() -> formSubmitValidation(completed));
        }

        /**
         * Wraps the page's data object as {"data": ...} to give the draft the same shape as a
         * submission. Example: {"lastName":"Rao"} is stored as {"data":{"lastName":"Rao"}}, which
         * formSubmitValidation reads as data.lastName.
         */
        @JavascriptInterface
        public void change(String data) {
            AppConstant.changedata = data.toString();
            AppConstant.communityformeditable = "{\"data\":" + AppConstant.changedata + "}";
        }
    }


    /**
     * Shows the progress dialog, fetches the states for the saved language and client, rebuilds
     * the paired lists with the blank entry first, and selects StateId. That selection fires
     * geography1's listener, which starts a district lookup of its own.
     */
    public class GetAllStateTask extends AsyncTask<String, Void, String> {
        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(Progress_dailog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId="+Utils.getSharedPreferences(fctx,"ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(Progress_dailog);
            // A null result, meaning the request failed, leaves the lists and the selection as
            // they were.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    // When the response's Status is false, its Message is shown in an error alert.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            arrayListStateName.add(dataArray.getJSONObject(i).getString("StateName"));
                            arrayListStateId.add(dataArray.getJSONObject(i).getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();
                        // Every branch except the last selects the position whose id equals
                        // StateId. When nothing matches, the spinner keeps its current position.
                        if(isengagmentclick){
                            if(isgeographyengamgentclick){
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                            else{
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                        }
                        else{
                            if (AppConstant.GeoLevel.equals("1")){
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                            else if(AppConstant.GeoLevel.equals("2")){
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                            else if(AppConstant.GeoLevel.equals("3")){
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                            else if(AppConstant.GeoLevel.equals("4")){
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(i);
                                    }
                                }
                            }
                            else{
                                // When GeoLevel is not "1" to "4" and the engagement layout is
                                // off, a match selects position 0, the blank entry, instead of the
                                // matching state.
                                for (int i = 0; i < arrayListStateId.size(); i++) {
                                    if (StateId.equals(arrayListStateId.get(i))) {
                                        geography1.setSelection(0);
                                    }
                                }
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Blocking call made from doInBackground. An IOException goes up to doInBackground, which
         * logs it and returns null.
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
     * Fetches the districts of the given state, rebuilds the paired lists with the blank entry
     * first, and selects DistrictId. That selection fires geography2's listener, which starts the
     * taluka lookup.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {

        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id=" + strings[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId="+Utils.getSharedPreferences(fctx,"ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            arrayListDistrictName.add(dataArray.getJSONObject(i).getString("DistrictName"));
                            arrayListDistrictId.add(dataArray.getJSONObject(i).getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();
                        // With no matching id the spinner keeps its current position, which may be
                        // a stale index into the new list.
                        for (int i = 0; i < arrayListDistrictId.size(); i++) {
                            if (DistrictId.equals(arrayListDistrictId.get(i))) {
                                geography2.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jsonObject.getString("Message"));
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
     * Fetches the talukas of the given district and selects TalukaId. That selection fires
     * geography3's listener, which starts the village lookup.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id=" + strings[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId="+Utils.getSharedPreferences(fctx,"ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            arrayListTalukaName.add(dataArray.getJSONObject(i).getString("TalukaName"));
                            arrayListTalukaId.add(dataArray.getJSONObject(i).getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                        for (int i = 0; i < arrayListTalukaId.size(); i++) {
                            if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                geography3.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jsonObject.getString("Message"));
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
     * Fetches the villages of the given taluka and fills the autocomplete list without a blank
     * entry. It then writes the saved village name, or the saved custom text, into the field.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {

        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id=" + strings[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId="+Utils.getSharedPreferences(fctx,"ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            arrayListVillageName.add(dataArray.getJSONObject(i).getString("VillageName"));
                            arrayListVillageId.add(dataArray.getJSONObject(i).getString("VillageId"));
                        }
                        // The village list carries no blank placeholder entry
                        arrayListVillageId.remove(0);
                        arrayListVillageName.remove(0);
                        spinAdapterVillage.notifyDataSetChanged();

                        // A CustomGl of the text "null" or an empty one means the record used a
                        // listed village, so the field shows the name matching VillageId. Any
                        // other CustomGl is free text and is shown as it is.
                        if (!Utils.isStringNullOrBlank(Editablebean.getCustomGl())) {
                            if (Editablebean.getCustomGl().equals("null")) {
                                for (int j = 0; j < arrayListVillageId.size(); j++) {
                                    if (!Utils.isStringNullOrBlank(VillageId) && !VillageId.equals("null")) {
                                        if (VillageId.equals(arrayListVillageId.get(j))) {
                                            villageName = arrayListVillageName.get(j);
                                            // villageName is set before setText because setText
                                            // fires the text watcher. A matching name there keeps
                                            // VillageId. Passing false as the second argument
                                            // stops the text from filtering and opening the
                                            // dropdown.
                                            textView.setText(arrayListVillageName.get(j), false);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // villageName is not updated here, so the watcher leaves VillageId
                                // as it is.
                                textView.setText(Editablebean.getCustomGl(), false);
                            }
                        } else {
                            // Example: VillageId "7" with ids ["3","7"] and names
                            // ["North","South"] sets villageName and the field to "South".
                            for (int j = 0; j < arrayListVillageId.size(); j++) {
                                if (VillageId.equals(arrayListVillageId.get(j))) {
                                    villageName = arrayListVillageName.get(j);
                                    textView.setText(arrayListVillageName.get(j), false);
                                    break;
                                }
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jsonObject.getString("Message"));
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
     * Fetches the client's four geography level labels for the saved language and stores each one
     * in shared preferences under GeographyLevelOne to GeographyLevelFour.
     */
    public class GetAllGeographyLabelByClientIdTask extends AsyncTask<String, Void, String> {
        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(Progress_dailog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId=" + Utils.getSharedPreferences(fctx, "ClientId") + "&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(Progress_dailog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                        // The labels are appended without clearing, so the list holds them in
                        // level order after the first successful call.
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelOne"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelTwo"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelThree"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelFour"));

                        Utils.setSharedPreference(fctx, "GeographyLevelOne", jsonObject1.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", jsonObject1.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", jsonObject1.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", jsonObject1.getString("GeographyLevelFour"));
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }

                } catch (
                        Exception e) {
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
     * Fetches the module's engagements with the bearer token and flattens every nested
     * lstEngagementDataByModIdModel list into the paired title and model lists. It then builds the
     * dropdown through SetCommunityDropdownData.
     */
    public class GetCommunityCaseDropdownTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/Module/GetEngagementDetailByModuleId?ModuleId=" + AppConstant.moduelidcasemange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Both lists are reset with the placeholder at index 0 even when the request failed,
            // but the dropdown is built only when the response's Status is true.
            arListCommunityDropdownModel.clear();
            arListCommunityDropdownTitle.clear();
            CommunityCaseDropDownBean emptycaseModel = new CommunityCaseDropDownBean();
            arListCommunityDropdownModel.add(emptycaseModel);
            arListCommunityDropdownTitle.add(0,"");

            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        if (dataArray.length() > 0) {

                            for (int j = 0; j < dataArray.length(); j++) {
                                // Each Data entry adds its engagements in order, and their ids
                                // come from getInt.
                                JSONArray combData = dataArray.getJSONObject(j).getJSONArray("lstEngagementDataByModIdModel");
                                if (combData.length() > 0) {

                                    for (int i = 0; i < combData.length(); i++) {
                                        CommunityCaseDropDownBean cbBean = new CommunityCaseDropDownBean();
                                        cbBean.setEngagementOf(combData.getJSONObject(i).getString("Engagement"));
                                        cbBean.setFormData(combData.getJSONObject(i).getString("FormData"));
                                        cbBean.setGl1(combData.getJSONObject(i).getInt("Gl1"));
                                        cbBean.setGl2(combData.getJSONObject(i).getInt("Gl2"));
                                        cbBean.setGl3(combData.getJSONObject(i).getInt("Gl3"));
                                        cbBean.setGl4(combData.getJSONObject(i).getInt("Gl4"));
                                        arListCommunityDropdownModel.add(cbBean);
                                        arListCommunityDropdownTitle.add(combData.getJSONObject(i).getString("Engagement"));
                                    }
                                }
                                else{
                                    // Example: one group with two engagements and one empty group
                                    // gives the titles: no-engagement text, first engagement,
                                    // second engagement. The placeholder is renamed whenever any
                                    // group is empty.
                                    arListCommunityDropdownTitle.set(0,getString(R.string.NoEngagmenet));
                                }
                            }
                        }
                        SetCommunityDropdownData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the Authorization header as "bearer " followed by the token saved in shared
         * preferences.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(CommunityformeditableActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts the save payload and handles the outcome. A success or a server refusal ends on the
     * list screens, while a missing response shows the error alert.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {
        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(Progress_dailog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return post2("https://api.backend.example:2021/api/Module/AddUpdateCaseManagementData", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(Progress_dailog);
            // The draft is cleared before the result is read, so the next record opened starts
            // without this draft.
            AppConstant.communityformeditable = "";
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        // After a successful draft save the user goes straight back to the list
                        // chosen by passedOrCommunity. When passedOrCommunity is blank, the user
                        // stays on the form.
                        if (IsonCommunityFormEDitablebackpressed) {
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
                            // After a successful completed save, the update alert's OK opens
                            // CommunityEngagementopenFormActivity.
                            alertBoxShow(fctx, 1,getString(R.string.formupdate), mdBeanModule, passedOrCommunity);
                        }
                    } else {
                        // A refusal shows the server's Message, and OK also opens
                        // CommunityEngagementopenFormActivity.
                        alertBoxShow(fctx, 1,jsonObject.getString("Message"), mdBeanModule, passedOrCommunity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The save failed (offline or the server unreachable): the user is told so, and
                // leaves for the engagement list after back or stays on the form after a submit.
                alertBoxShow(fctx, IsonCommunityFormEDitablebackpressed ? 1 : 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
            }
        }
        /**
         * Blocking POST of the JSON text as AppConstant.JSON_MEDIA_TYPE with the saved bearer
         * token, returning the body text.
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
     * Fetches the case-management setup for this module. It copies the form definition and layout
     * flags into AppConstant, collects the module's case rows into productList, and always calls
     * SetupdataAfterAPiCall.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        Dialog Progress_dailog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(Progress_dailog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return Get("https://api.backend.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + mdBeanModule.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(Progress_dailog);
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray dataarray = jsonObject.getJSONArray("Data");
                        for (int h = 0; h < dataarray.length(); h++) {
                            JSONObject main = dataarray.getJSONObject(h);
                            // Only the entry whose ModuleId text equals this module's id is read.
                            // Case management has to be enabled through a value containing "1".
                            if (mdBeanModule.getModuleId().equals(main.getString("ModuleId"))) {
                                if (main.getString("IsCommunityCaseMangEnabled").contains("1")) {
                                    JSONObject casemangementobject = main.getJSONObject("CommunityCaseManagementModel");
                                    JSONArray caseMaanageMentcontent = casemangementobject.getJSONArray("lstCaseManagementContentModel");
                                    JSONArray caseMaanageMentData = casemangementobject.getJSONArray("lstCaseManagementDataModel");

                                    // With several content entries each one overwrites the same
                                    // AppConstant fields, so the last entry sets the form and
                                    // flags. Z gets the same form definition as Caseformpublic.
                                    for (int i = 0; i < caseMaanageMentcontent.length(); i++) {
                                        JSONObject caseManageMent = caseMaanageMentcontent.getJSONObject(i);
                                        AppConstant.Caseformpublic = caseManageMent.getString("CaseManagementForm").toString();
                                        AppConstant.GL4Editable = caseManageMent.getString("IsGL4Editable");
                                        AppConstant.GeographyLevelEnabled = caseManageMent.getString("IsGeographyLevelEnabled");
                                        AppConstant.GeoLevel = caseManageMent.getString("GeoLevel");
                                        AppConstant.IsCustomFormEnabled = caseManageMent.getString("IsCustomFormEnabled");
                                        AppConstant.CustomCaseLabel = caseManageMent.getString("CustomCaseLabel");
                                        AppConstant.IsDefaultEngagementForm = caseManageMent.getString("IsDefaultEngagementForm");
                                        AppConstant.Z = AppConstant.Caseformpublic;
                                    }
                                    // A new bean is created for each row, so productList holds
                                    // separate objects. Each field is copied as text, including
                                    // JSON null as "null".
                                    for (int j = 0; j < caseMaanageMentData.length(); j++) {
                                        EditenggaeBean = new Editableengaggebean();
                                        JSONObject CaseMaanageMentData = caseMaanageMentData.getJSONObject(j);
                                        EditenggaeBean.setId(CaseMaanageMentData.getString("Id"));
                                        EditenggaeBean.setModuleId(CaseMaanageMentData.getString("ModuleId"));
                                        EditenggaeBean.setCaseManagementId(CaseMaanageMentData.getString("CaseManagementId"));
                                        EditenggaeBean.setUserId(CaseMaanageMentData.getString("UserId"));
                                        EditenggaeBean.setCaseName(CaseMaanageMentData.getString("CaseName"));
                                        EditenggaeBean.setGl1(CaseMaanageMentData.getString("Gl1"));
                                        EditenggaeBean.setGl2(CaseMaanageMentData.getString("Gl2"));
                                        EditenggaeBean.setGl3(CaseMaanageMentData.getString("Gl3"));
                                        EditenggaeBean.setGl4(CaseMaanageMentData.getString("Gl4"));
                                        EditenggaeBean.setCustomGl(CaseMaanageMentData.getString("CustomGl"));
                                        EditenggaeBean.setFormResponse(CaseMaanageMentData.getString("FormResponse"));
                                        EditenggaeBean.setFullFormWithResponse(CaseMaanageMentData.getString("FullFormWithResponse"));
                                        EditenggaeBean.setStatus(CaseMaanageMentData.getString("Status"));
                                        EditenggaeBean.setCreatedDate(CaseMaanageMentData.getString("CreatedDate"));
                                        EditenggaeBean.setModifiedDate(CaseMaanageMentData.getString("ModifiedDate"));
                                        productList.add(EditenggaeBean);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called outside the try, so the screen is built even when the request or parsing
            // fails, using whatever AppConstant values are already set.
            SetupdataAfterAPiCall();
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(CommunityformeditableActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
}
