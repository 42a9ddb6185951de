/*
 * Shows one stored case as a read-only Formio form inside a WebView, with its four-level geography
 * in disabled spinners and a village autocomplete, and lets the user close a completed case. The
 * case record moves between screens as Gson JSON under the "MyObject" preference: it is read in
 * onCreate and onResume and written back before Next or back navigation. Lookup tasks fill
 * parallel name and id lists and select the stored ids; their onPostExecute callbacks run on the
 * main thread and share those lists with the spinner listeners. Closing runs from the close button
 * through the in-progress checks, showBottomSheet and formSubmitAPI to
 * SaveCommunityMemberPostTestTask, which opens OpenFormActivity on success. Location callbacks
 * record the first reading as the start point and later readings as the submit point, and both go
 * into the closing payload.
 */
package com.as.delta.pojo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.as.delta.Form.DyanmicTablayoutActivity;
import com.as.delta.Form.FormEditableActivity;
import com.as.delta.Form.OpenFormActivity;
import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.HtmlHelper;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SubcaseFormDataModel;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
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
 * The inner task, listener and bridge classes are non-static, so they read and write this
 * activity's fields directly. Each geography spinner gets its own anonymous listener in onCreate,
 * and task results reach the widgets by mutating the shared lists and notifying the adapters.
 */
public class FormActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "FormActivity";
    /**
     * StateId through VillageId start from the case's Gl1–Gl4 values, are changed by the spinner
     * and village listeners, and are sent as Gl1–Gl4 on submit. CaseName and Customeditsblegl are
     * set only when the close-case button in the bottom sheet is pressed.
     */
    String StateId,DistrictId,TalukaId, VillageId,Customeditsblegl,CaseName;
    Context fctx;
    Toolbar toolbar;
    TextView title;
    /**
     * The case record deserialized from "MyObject". It is replaced in onResume and serialized back
     * in onBackPressed and the Next handler, so a screen that reads the same key sees this copy.
     */
    FormListBean mdBean;
    private static final String[] COUNTRIES = new String[]{"Belgium","France", "Italy", "Germany", "Spain" };
    String[] courses = {"C", "Data structures", "Interview prep", "Algorithms", "DSA with java", "OS"};
    String[] Colors = {"red", "Green"};
    /**
     * A single client serves every request in this screen: connect timeout 30 s, read and write
     * timeouts 50 s, and redirects are followed, including ones that switch between HTTP and
     * HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(50, TimeUnit.SECONDS).writeTimeout(50, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();
    Locale myLocale;
    EditText casename;
    JSONObject jObjResult;
    /*------Spinner and Autocomplete textview----------------*/
    Spinner   geography1,geography2, geography3,spinnerfillform;
    ImageView image;
    AutoCompleteTextView textView;
    /**
     * Each adapter wraps the name list of one level, so a lookup reply reaches its widget by
     * changing that list and calling notifyDataSetChanged.
     */
    ArrayAdapter<String> spinAdapterVillage, spinAdapterTaluka, spinAdapterDistrict, spinAdapterState;
    /**
     * Receives the four geography labels from the label lookup in level order. It is never
     * cleared, so every completed label lookup appends four more entries.
     */
    ArrayList<String> arrayListgeography = new ArrayList<String>();
    /**
     * Each level keeps a name list and an id list that are index-aligned: row i shows name i and
     * stands for id i. For state, district and taluka, index 0 is an empty placeholder, so a reply
     * with three states gives names ["", S1, S2, S3] and ids ["", id1, id2, id3].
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
     * Subcase form rows checked by the close button. They are filled only when subcases are
     * enabled and the first parent subcase has inner form data, and because this is a field they
     * remain from one click to the next.
     */
    ArrayList<SubcaseFormDataModel> arListFormData = new ArrayList<>();
    /**
     * Last case-management forms, copied from mdBean when the close button is pressed. Their inner
     * form data is scanned for entries still marked "Inprocess".
     */
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel = new ArrayList<>();

    EasyLocationUtility locationUtility;
    /**
     * Stays false until the first non-null location arrives and is never reset, so the start
     * coordinates are set at most once per activity instance.
     */
    boolean isFirstLocation;
    LastcasemanagementModel lstcasemanagementmodel;
    LinearLayout linear_geography2;
    LinearLayout linear_geography1;
    LinearLayout linear_allgeographylayout;
    LinearLayout textview_next;
    TextView finalsubmit, btncancel, btnclose,txtview_casename,tvCreatedFromSub;
WebView mwebview;
    String LanguageId;
    NestedScrollView nestedScrollView;

    String subcaseStatus;
    ModulesBean mdBeanModule;
    String  passedOrCommunity,currentLanguage,Moduleid;
    /**
     * Coordinates are kept as decimal strings and stay "" until a reading arrives, so a case
     * closed before any location is known sends empty strings.
     */
    String StartLatitude = "" , StartLongitude = "" , SubmitLatitude = "", SubmitLongitude = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets LocaleHelper apply its locale before any resource is
        // loaded, so layouts and getString use that locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reapplies LocaleHelper's configuration before setContentView, so the layout inflated
        // next uses it.
        LocaleHelper.updateConfig(this);
        fctx = this;
        setContentView(R.layout.activity_form);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both extras are only passed on: mdBeanModule and passedOrCommunity go into every
        // activity this screen starts.
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        SharedPreferences prefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        // Precondition: the calling screen must have stored the case as JSON under "MyObject".
        // mdBean is dereferenced below without a null check.
        String json = prefs.getString("MyObject", "");
        mdBean = gson.fromJson(json, FormListBean.class);
        image = findViewById(R.id.image);
        geography1 = findViewById(R.id.geography1);
        geography2 = findViewById(R.id.geography2);
        geography3 = findViewById(R.id.geography3);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tvCreatedFromSub = findViewById(R.id.tvCreatedFromSub);
        linear_allgeographylayout = findViewById(R.id.linear_allgeographylayout);
        linear_geography1 = findViewById(R.id.linear_geography1);
        linear_geography2 = findViewById(R.id.linear_geography2);
        spinnerfillform = findViewById(R.id.spinnerfillform);
        textView = findViewById(R.id.countries_list);
        casename = findViewById(R.id.casename);
        txtview_casename = findViewById(R.id.txtview_casename);
        textview_next = findViewById(R.id.textview_next);
        mwebview = (WebView) findViewById(R.id.webView);
        // Link navigation is routed through myWebClient. JavaScript must be enabled because the
        // whole form is built by the Formio scripts in the page.
        mwebview.setWebViewClient(new myWebClient());
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        finalsubmit = findViewById(R.id.finalsubmit);
        title = findViewById(R.id.title);
        btncancel = findViewById(R.id.btncancel);
        btnclose = findViewById(R.id.btnclose);
        // The stored ids are kept so each lookup reply can select its matching row.
        StateId=mdBean.getGl1();
        DistrictId=mdBean.getGl2();
        TalukaId=mdBean.getGl3();
        VillageId=mdBean.getGl4();

        // Both an empty primary case id and the literal string "null" count as no primary case and
        // hide the banner.
        if (!TextUtils.isEmpty(mdBean.getPrimaryCaseId()) && !mdBean.getPrimaryCaseId().equals("null")){
            tvCreatedFromSub.setText(fctx.getString(R.string.this_case_was_created_from)+ " " +mdBean.getPrimaryCaseName());
            tvCreatedFromSub.setVisibility(View.VISIBLE);
        }
        else {
            tvCreatedFromSub.setVisibility(View.GONE);
        }

        // A blank GL4 becomes "", so the equals calls on VillageId in the village lookup compare
        // against an empty string instead of null.
        if(Utils.isStringNullOrBlank(mdBean.getGl4())){
            VillageId="";
        }
        title.setText(mdBean.getCaseName());

        // These lookups start before the adapters further down are created. onPostExecute is
        // posted to the main thread, which is still running onCreate, so every adapter exists by
        // the time a reply is handled. Each level is fetched with the stored parent id, not with a
        // user choice.
        new FormActivity.GetAllStateTask().execute();
        new FormActivity.GetAllDistrictsTask().execute(StateId);
        new FormActivity.GetAllTalukaTask().execute(DistrictId);
        new FormActivity.GetAllVillagesTask().execute(TalukaId);

      // Every geography widget, the dropdown icon and the case name are made non-interactive. The
      // screen only displays the stored values.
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

        textView.setClickable(false);
        textView.setEnabled(false);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        image.setClickable(false);
        image.setEnabled(false);
        image.setFocusable(false);
        image.setFocusableInTouchMode(false);

        casename.setFocusableInTouchMode(false);

        // When GeographyLevelEnabled is blank, this block is skipped and the layout's own
        // visibility is kept. A value of "1" shows the geography block instead of the case-name
        // field. Any other value hides the block and leaves the case name read-only.
        if (!(Utils.isStringNullOrBlank(AppConstant.GeographyLevelEnabled))) {
            if (AppConstant.GeographyLevelEnabled.equals("1")) {
                txtview_casename.setVisibility(View.GONE);
                casename.setVisibility(View.GONE);
                linear_allgeographylayout.setVisibility(View.VISIBLE);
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

                textView.setClickable(false);
                textView.setEnabled(false);
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);

                image.setClickable(false);
                image.setEnabled(false);
                image.setFocusable(false);
                image.setFocusableInTouchMode(false);

                casename.setFocusableInTouchMode(false);

                // GeoLevel decides which levels are requested again: "1" requests state and
                // district, "2" adds taluka, and "3" and "4" request all four. Each reply clears
                // its lists before refilling them, so whichever reply for a level arrives last
                // decides its contents.
                if (AppConstant.GeoLevel.equals("1")) {
                    new FormActivity.GetAllStateTask().execute();
                    new FormActivity.GetAllDistrictsTask().execute(StateId);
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
                    textView.setClickable(false);
                    textView.setEnabled(false);
                    textView.setFocusable(false);
                    textView.setFocusableInTouchMode(false);
                    image.setClickable(false);
                    image.setEnabled(false);
                    image.setFocusable(false);
                    image.setFocusableInTouchMode(false);
                    casename.setFocusableInTouchMode(false);
                } else if (AppConstant.GeoLevel.equals("2")) {
                    new FormActivity.GetAllStateTask().execute();
                    new FormActivity.GetAllDistrictsTask().execute(StateId);
                    new FormActivity.GetAllTalukaTask().execute(DistrictId);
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
                    textView.setClickable(false);
                    textView.setEnabled(false);
                    textView.setFocusable(false);
                    textView.setFocusableInTouchMode(false);
                    image.setClickable(false);
                    image.setEnabled(false);
                    image.setFocusable(false);
                    image.setFocusableInTouchMode(false);
                    casename.setFocusableInTouchMode(false);
                } else if (AppConstant.GeoLevel.equals("3")) {
                    new FormActivity.GetAllStateTask().execute();
                    new FormActivity.GetAllDistrictsTask().execute(StateId);
                    new FormActivity.GetAllTalukaTask().execute(DistrictId);
                    new FormActivity.GetAllVillagesTask().execute(TalukaId);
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
                    textView.setClickable(false);
                    textView.setEnabled(false);
                    textView.setFocusable(false);
                    textView.setFocusableInTouchMode(false);
                    image.setClickable(false);
                    image.setEnabled(false);
                    image.setFocusable(false);
                    image.setFocusableInTouchMode(false);
                    casename.setFocusableInTouchMode(false);
                } else if (AppConstant.GeoLevel.equals("4")) {
                    new FormActivity.GetAllStateTask().execute();
                    new FormActivity.GetAllDistrictsTask().execute(StateId);
                    new FormActivity.GetAllTalukaTask().execute(DistrictId);
                    new FormActivity.GetAllVillagesTask().execute(TalukaId);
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
                    textView.setClickable(false);
                    textView.setEnabled(false);
                    textView.setFocusable(false);
                    textView.setFocusableInTouchMode(false);
                    image.setClickable(false);
                    image.setEnabled(false);
                    image.setFocusable(false);
                    image.setFocusableInTouchMode(false);
                    casename.setFocusableInTouchMode(false);
                }

            } else {
                // Non-geography mode: the case-name field is disabled completely, not just made
                // unfocusable.
                casename.setClickable(false);
                casename.setEnabled(false);
                casename.setFocusable(false);
                casename.setFocusableInTouchMode(false);
                linear_allgeographylayout.setVisibility(View.GONE);

                // With custom forms off, the default case-name label is kept. With custom forms
                // on, its text becomes AppConstant.CustomCaseLabel. For any other
                // IsCustomFormEnabled value, both views keep their inflated visibility.
                if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("0")){
                    casename.setVisibility(View.VISIBLE);
                    txtview_casename.setVisibility(View.VISIBLE);
                    casename.setVisibility(View.VISIBLE);
                }
                else if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("1")){
                    txtview_casename.setVisibility(View.VISIBLE);
                    casename.setVisibility(View.VISIBLE);
                    txtview_casename.setText(AppConstant.CustomCaseLabel);
                }
            }
        }
        /*For  geography text view*/
        if (!(Utils.isStringNullOrBlank(AppConstant.GL4Editable))) {
            // GL4Editable "0" disables the village field. Because the field was already disabled
            // above, other values do not enable it.
            if (AppConstant.GL4Editable.equals("0")) {
                textView.setClickable(false);
                textView.setEnabled(false);
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
            }
        }
        casename.setText(mdBean.getCaseName());
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.setWebChromeClient(new WebChromeClient());

        // registering javascript interface
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");

        // Builds a script line that preloads the saved answers. JSONObject.quote turns the
        // response into a JavaScript string literal, escaping quotes and backslashes, and
        // JSON.parse turns it back into an object, so the response text cannot end the script
        // early. An empty, null or literal "null" response leaves this "" and the form renders
        // without answers.
        String htmlDateStatsus = "";
        if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())){
            if (!mdBean.getFormResponse().equals("null")){
                htmlDateStatsus = "form.submission = JSON.parse(" + JSONObject.quote(mdBean.getFormResponse()) + ");";
            }
        }

        // Each page loads bundled Bootstrap, jQuery and Formio files by relative path. The value
        // of AppConstant.Z is inserted verbatim as the second argument of Formio.createForm, and
        // readOnly: true makes the form display-only. After creation, the callback applies any
        // saved answers, sends each submission's JSON to formio_interface.showToast, and runs
        // HtmlHelper.nextAndPrevButtonHtml as script.
        final String htmlReadOnly =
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
                        "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{  readOnly: true} )." +
                        "then(function(form) {" +
                        htmlDateStatsus + "" +
                        "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                        "formio_interface.showToast(JSON.stringify(submission));" +
                        "});" +
                        "" + HtmlHelper.nextAndPrevButtonHtml + "" +
                        " }); }; </script>\n" +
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


        // The same page text as the read-only page, preload line included. It is chosen for
        // in-progress cases that have a saved response.
        final String htmlWithResponse =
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
                        "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{  readOnly: true} )." +
                        "then(function(form) {" +
                        htmlDateStatsus + "" +
                        "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                        "formio_interface.showToast(JSON.stringify(submission));" +
                        "});" +
                        "" + HtmlHelper.nextAndPrevButtonHtml + "" +
                        " }); }; </script>\n" +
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

        // Matches the other two pages except that it has no preload line, so the form opens
        // without answers.
        final String htmlWithoutResponse =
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
                        "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{  readOnly: true} )." +
                        "then(function(form) {" +
                        "" +
                        "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                        "formio_interface.showToast(JSON.stringify(submission));" +
                        "});" +
                        "" + HtmlHelper.nextAndPrevButtonHtml + "" +
                        " }); }; </script>\n" +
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
        // Only the exact status "InProgress" uses the response-aware pages. Any other status,
        // "Completed" included, gets the read-only page. A response that is the literal "null"
        // passes the blank check here but still adds no preload line, because htmlDateStatsus
        // stayed "".
        try {
            if (mdBean.getStatus().equals("InProgress")) {
                if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())) {
                    // The android_asset base URL resolves the page's relative formio/ paths to
                    // files bundled in the app's assets. The page text itself is passed in as
                    // UTF-8 data.
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlWithResponse, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlWithoutResponse, "text/html; charset=utf-8", "UTF-8", null);
                }
            } else {
                mwebview.loadDataWithBaseURL("file:///android_asset/", htmlReadOnly, "text/html; charset=utf-8", "UTF-8", null);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Watches the village field. The watcher also fires for text set from code, such as the
        // stored village name shown by the village lookup.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Text is copied to AppConstant.texteditable only while no village id is chosen,
                // and VillageId is set to "" so a null id becomes empty. Example: with VillageId
                // null, showing "Hamlet" stores "Hamlet" and sets VillageId to "".
                if (!Utils.isStringNullOrBlank(text)) {
                    if (Utils.isStringNullOrBlank(VillageId)) {
                        AppConstant.texteditable = editable.toString();
                        VillageId = "";
                    }
                }
            }
        });

        // Fetches the four level labels and saves them in preferences. The spinners on this screen
        // are not changed by its reply.
        new FormActivity.GetAllGeographyLabelByClientIdTask().execute();
        // isEnabled returns true for every row, the empty placeholder included. getDropDownView
        // forces black text on each dropdown row.
        spinAdapterState = new ArrayAdapter<String>(FormActivity.this, R.layout.spinner_item, arrayListStateName) {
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
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions above 0 take the id at the same index in the parallel id list.
                // Position 0 is the placeholder, so the state and every lower level are cleared,
                // and each lower list is reset to [""]. A real choice only records StateId; the
                // district, taluka and village lists are not reloaded here.
                if (position > 0) {
                    String selectedItemText = (String) adapterView.getItemAtPosition(position);
                    StateId = arrayListStateId.get(position);
                } else {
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
        spinAdapterDistrict = new ArrayAdapter<String>(FormActivity.this, R.layout.spinner_item, arrayListDistrictName) {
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
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The same rule one level down. Position 0 clears DistrictId and resets the taluka
                // and village lists to [""], while StateId is kept.
                if (position > 0) {
                    String selectedItemText = (String) adapterView.getItemAtPosition(position);
                    DistrictId = arrayListDistrictId.get(position);
                } else {
                    DistrictId = "";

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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinAdapterTaluka = new ArrayAdapter<String>(FormActivity.this, R.layout.spinner_item, arrayListTalukaName) {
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
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 clears TalukaId and resets the village list to [""]. Any other
                // position only records the taluka id.
                if (position > 0) {
                    String selectedItemText = (String) adapterView.getItemAtPosition(position);
                    TalukaId = arrayListTalukaId.get(position);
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This adapter backs the autocomplete village field, not a spinner. The field filters the
        // suggestions shown against what is typed.
        spinAdapterVillage = new ArrayAdapter<String>(FormActivity.this, R.layout.spinner_item, arrayListVillageName) {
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
        // The dropdown icon opens the village suggestions without the user typing anything.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    textView.showDropDown();

            }
        });
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String selectedItemText = (String) adapterView.getItemAtPosition(position);
                String selectedItemText1 = (String) adapterView.getItemAtPosition(position);
                // The clicked position counts rows in the filtered dropdown, not in the full list,
                // so the name is looked up again to find its real index. Example: after typing
                // "ra", the first suggestion might be the fifth village; indexOf returns 4 and the
                // id at index 4 is used. With duplicate names the first match wins, and a name not
                // in the list leaves VillageId unchanged.
                position = arrayListVillageName.indexOf(selectedItemText);
                if (position >= 0) {
                    VillageId = arrayListVillageId.get(position);
                }
            }

        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel uses the same path as back, so the case is saved before leaving.
                onBackPressed();
            }
        });
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Closing is offered only for status "Completed"; every other status shows the
               // in-progress alert. With no last case-management forms at all, the bottom sheet
               // opens straight away.
               if (mdBean.getStatus().equals("Completed")) {
                   try {
                       if (mdBean.getArlstlastCaseManagementFormModel() == null || mdBean.getArlstlastCaseManagementFormModel().isEmpty()) {

                           showBottomSheet();

                       } else {
                           arlstlastCaseManagementFormModel = mdBean.getArlstlastCaseManagementFormModel();
                           // Only when IsSubCaseEnabled is 1 are subcase rows added to the check.
                           // With any other value, only the last case-management forms are
                           // scanned.
                           if (AppConstant.IsSubCaseEnabled == 1) {
                               // Subcase form data is read only when there is a parent subcase
                               // with at least one inner form.
                               if (mdBean.getParentSubcaseModelArrayList() != null && !mdBean.getParentSubcaseModelArrayList().isEmpty() && mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase() != null && !mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().isEmpty() && mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata() != null && !mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata().isEmpty()) {
                                   arListFormData = mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();
                               }
                           }
                           // When either list has entries, any subcase row or inner form entry
                           // whose status is exactly "Inprocess" blocks closing with an alert;
                           // otherwise the sheet opens. If reading one inner form throws, the
                           // error is logged and the entries after the failing one in that inner
                           // form are not checked.
                           if (arListFormData.size() > 0 || arlstlastCaseManagementFormModel.size() > 0) {
                               Boolean cansubcasebeclose = false;
                               Boolean SubmitFormInProgress = false;
                               // The subcase scan stops at the first "Inprocess" row. The form
                               // scan goes through every entry, but it can only ever set its flag
                               // to true.
                               for (int i = 0; i < arListFormData.size(); i++) {
                                   subcaseStatus = arListFormData.get(i).getStatus();
                                   if (subcaseStatus.equals("Inprocess")) {
                                       cansubcasebeclose = true;
                                       break;
                                   }
                               }

                               // The new list created on each iteration is replaced straight away
                               // by the model's own list, so the loop reads the stored inner forms
                               // directly.
                               for (int k = 0; k < arlstlastCaseManagementFormModel.size(); k++) {
                                   ArrayList<ListInnerForm> arlstlistInnerForm = new ArrayList<>();
                                   arlstlistInnerForm = arlstlastCaseManagementFormModel.get(k).getArlstlistInnerForm();
                                   for (int l = 0; l < arlstlistInnerForm.size(); l++) {
                                       ArrayList<FormData> arlstformData = new ArrayList<>();
                                       try {
                                           arlstformData = arlstlistInnerForm.get(l).getArlstformData();
                                           for (int m = 0; m < arlstformData.size(); m++) {
                                               String formstatus = arlstformData.get(m).getStatus();
                                               if (formstatus.equals("Inprocess"))
                                                   SubmitFormInProgress = true;
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }

                               if (cansubcasebeclose || SubmitFormInProgress) {
                                   alertBoxShow(fctx, getString(R.string.subcaseforminprogresss));
                               } else {
                                   showBottomSheet();

                               }
                           } else {
                               showBottomSheet();

                           }
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
                  else {
                   alertBoxShow(fctx, getString(R.string.subcaseforminprogresss));
               }

            }
        });
        textview_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mdBean.getStatus().equals("Completed")) {

                    // Saves mdBean to "MyObject" before navigating so the tab screen can read the
                    // current case. commit writes synchronously, so the value is stored before
                    // startActivity runs.
                    SharedPreferences prefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    Gson gson = new Gson();
                    edit.putString("MyObject", gson.toJson(mdBean));
                    edit.commit();
                    // The tab screen opens only when last case-management forms exist; otherwise
                    // an alert is shown. A case that is not "Completed" gets a different alert
                    // below.
                    if (mdBean.getArlstlastCaseManagementFormModel() == null || mdBean.getArlstlastCaseManagementFormModel().isEmpty()) {
                        alertBoxShow(fctx, getString(R.string.msgalertfromdetails));
                    } else {
                        Intent intent = new Intent(FormActivity.this, DyanmicTablayoutActivity.class);
                        intent.putExtra("mdBeanModule", mdBeanModule);
                        intent.putExtra("passedOrCommunity", passedOrCommunity);
                        intent.putExtra("INTENT", "FORM");
                        intent.putExtra("isRedirectedTotabs", 0);
                        startActivity(intent);
                    }

                } else {
                    alertBoxShow(fctx, getString(R.string.error_msg_next));
                }

            }
        });
        finalsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editable form screen with the same module extras. mdBean itself is not
                // put in this intent.
                Intent intent = new Intent(FormActivity.this, FormEditableActivity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                startActivity(intent);
            }
        });
        // Location tracking starts as the last step of onCreate. onResume, which runs next, calls
        // resumeLocationUpdates on the same utility.
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String item = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, is handled as back, so the case is
        // saved and navigation follows the rules in onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it needs only a context. From Lollipop onward the alertDialogcustom style is
     * applied. The dialog is not cancelable, so back presses and outside taps do nothing and only
     * OK closes it.
     */
    public static void alertBoxShow(Context mContext, String message) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, R.style.alertDialogcustom);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        builder.setTitle("" + mContext.getString(R.string.alert)).setMessage(message)
                .setPositiveButton("" + mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Sets the given language as the locale in the current resources configuration. Text that is
     * already displayed is not refreshed by this call.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the case every time the screen comes back, so anything other screens saved to
        // "MyObject" is used by the close and Next handlers. This also runs right after onCreate
        // and reads the same value again.
        SharedPreferences prefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        String json = prefs.getString("MyObject", "");
        mdBean = gson.fromJson(json, FormListBean.class);
        // Pairs with stopLocationUpdates in onPause, so updates run only while the screen is in
        // the foreground.
        locationUtility.resumeLocationUpdates();

    }

    @Override
    public void onBackPressed() {

        // The case is saved before leaving. When passedOrCommunity is set, OpenFormActivity is
        // started with the module under the key "mdBean", not "mdBeanModule". finish is not called
        // on that path, so this activity stays on the back stack. Without the extra, normal back
        // handling applies.
        SharedPreferences prefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        edit.putString("MyObject", gson.toJson(mdBean));
        edit.commit();
        if (!(Utils.isStringNullOrBlank(passedOrCommunity))) {
            Intent intent = new Intent(fctx, OpenFormActivity.class);
            intent.putExtra("mdBean", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            fctx.startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    public void getLocationUpdates() {

        // Asks for a location every 10 000 ms and accepts readings as often as every 5 000 ms, at
        // high accuracy.
        locationUtility.setLocationRequestParams(10 * 1000, 5 * 1000, LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Without permission nothing is requested here. Updates start later only when
        // onRequestPermissionsResult or onActivityResult calls this method again.
        if (locationUtility.permissionIsGranted()) {

            // Request code 1 is the code onActivityResult checks before retrying after the device
            // settings dialog.
            locationUtility.checkDeviceSettings(1);

            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {

                    if (location != null) {

                        // The first reading sets the start point, and every later reading
                        // overwrites the submit point, so the payload carries the first and the
                        // most recent positions. Example: readings at 18.51 and then 18.52 give
                        // StartLatitude "18.51" and SubmitLatitude "18.52".
                        if (!isFirstLocation) {
                            StartLatitude = location.getLatitude() + "";
                            StartLongitude = location.getLongitude() + "";
                            isFirstLocation = true;
                        } else {
                            SubmitLatitude = location.getLatitude() + "";
                            SubmitLongitude = location.getLongitude() + "";

                        }

                    }

                }

                @Override
                public void onFailedRequest(String result) {
                    Log.e("ErrorLocation", result + "");
                }

            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of the result is checked. A grant with request code 1 restarts
        // location updates; every other code is ignored.
        String permission = permissions.length > 0 ? permissions[0] : "";
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (isGranted) {
            if (requestCode == 1) {
                getLocationUpdates();
            }
        }
    }

    private void showBottomSheet() {
        // Each call builds a new sheet from bottom_sheet_dialog, so listeners are never left over
        // from an earlier sheet.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                this, R.style.CustomBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);

        TextView btnCloseCase = bottomSheetDialog.findViewById(R.id.btncanceel);
        TextView btnDone = bottomSheetDialog.findViewById(R.id.btnDone);

        // Done only dismisses the sheet; nothing is sent.
        btnDone.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        // Builds the closing values and then submits them. In geography mode the village text
        // becomes the case name, falling back to VillageId when the text is blank, which can leave
        // it as "". Without geography, or with no setting at all, the case name field is used.
        btnCloseCase.setOnClickListener(v -> {
            if ("1".equals(AppConstant.GeographyLevelEnabled)){
                if (Utils.isStringNullOrBlank(textView.getText().toString())){
                    CaseName=VillageId;
                }else {
                    CaseName=textView.getText().toString();
                }
            }else {
                CaseName=casename.getText().toString();
            }
            // When no village id is set (blank or "null"), the typed village text is sent as
            // CustomGl and Gl4 becomes "". When an id is set, CustomGl is "". Example: typing "New
            // Hamlet" without picking a suggestion gives Gl4 "" and CustomGl "New Hamlet".
            if ((Utils.isStringNullOrBlank(VillageId)) || VillageId.equals("null")) {
                VillageId = "";
                if (Utils.isStringNullOrBlank(textView.getText().toString())) {
                    Customeditsblegl="";
                } else {
                    Customeditsblegl=textView.getText().toString();
                }
            }else {
                Customeditsblegl="";
            }
            // Replaces null with "" so later readers of AppConstant.formdata get an empty string.
            // The value is not part of this payload.
            if (AppConstant.formdata == null) {
                AppConstant.formdata = "";
            }

            if ((Utils.isStringNullOrBlank(VillageId)) || VillageId.equals("null")) {
                VillageId="";
            }
            // The sheet stays open while the request runs. On success the task opens
            // OpenFormActivity.
            FormActivity.this.formSubmitAPI();

        });
        bottomSheetDialog.show();

    }


    private void formSubmitAPI() {

        // Builds the closing payload from the current fields and mdBean, with Status "Completed",
        // IsFormClosed 1, and the stored response under both FormResponse and
        // FullFormWithResponse. org.json drops a key whose value is null, so a null response or id
        // leaves that key out of the payload.
        JSONObject jObj = new JSONObject();

        try {

            jObj.put("Id", mdBean.getId());
            jObj.put("ModuleId", AppConstant.moduelidcasemange);
            jObj.put("CaseManagementId", mdBean.getCaseManagementId());
            jObj.put("UserId", Utils.getSharedPreferences(fctx, "user_id"));
            jObj.put("CaseName", CaseName);
            jObj.put("Gl1", StateId);
            jObj.put("Gl2", DistrictId);
            jObj.put("Gl3", TalukaId);
            jObj.put("Gl4", VillageId);
            jObj.put("CustomGl", Customeditsblegl);
            jObj.put("IsFormClosed", 1);
            jObj.put("FormResponse", mdBean.getFormResponse());
            jObj.put("FullFormWithResponse", mdBean.getFormResponse());
            jObj.put("Status", "Completed");
            jObj.put("CreatedDate", "");
            jObj.put("ModifiedDate", "");
            jObj.put("StartLatitude", StartLatitude+"");
            jObj.put("StartLongitude", StartLongitude+"");
            jObj.put("SubmitLatitude", SubmitLatitude +"");
            jObj.put("SubmitLongitude",SubmitLongitude+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf gives the JSON text of the object, which becomes the task's single
        // argument.
        new FormActivity.SaveCommunityMemberPostTestTask().execute(String.valueOf(jObj));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 always retries, whatever the result. Other codes retry only when code 1 returns
        // RESULT_OK from the device settings dialog; every other outcome is logged.
        if (requestCode == 101) {

            getLocationUpdates();

        } else {
            switch (resultCode) {
                case RESULT_OK:

                    if (requestCode == 1) {
                        getLocationUpdates();
                    }

                    break;
                case RESULT_CANCELED:
                default:
                    Log.e("", "Unable to proceed: required device settings not satisfied");
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location callbacks while the screen is not in the foreground. onResume resumes
        // them.
        locationUtility.stopLocationUpdates();
    }


    /**
     * Posts the closing payload while a progress dialog is shown. A non-blank reply that parses
     * as a JSON object opens OpenFormActivity unless its Status is false, which shows the server's
     * Message. A null or blank reply shows an
     * error alert; one that is not a JSON object leaves the user on this screen with no message.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created with the activity context when the task object is built.
         * It is shown in onPreExecute and hidden in onPostExecute.
         */
        Dialog dialog = new Dialog(fctx);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            // Any exception in the request is logged and null is returned, which onPostExecute
            // reports with the generic error alert.
            String response = null;
            try {
                response = post2("https://forms-api.example:2021/api/Module/AddUpdateCaseManagementData", args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog);
            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean defaults to true, so a reply without Status counts as success.
                    // Example: {"Message":"ok"} opens OpenFormActivity, while
                    // {"Status":false,"Message":"x"} shows "x" and the user stays on this screen.
                    if (!jsonObject.optBoolean("Status", true)) {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.optString("Message"));
                        return;
                    }
                    Intent intent = new Intent(fctx, OpenFormActivity.class);
                    intent.putExtra("mdBean", mdBeanModule);
                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                    fctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                alertBoxShow(fctx, getString(R.string.error));
            }
        }


        /**
         * Posts the JSON with the saved "token" preference as a bearer Authorization header.
         * OkHttp's execute does not throw on HTTP error codes, so the body of an error response is
         * returned as text and parsed in onPostExecute.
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
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        }
    }

    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {
        /**
         * This dialog is created but never shown. Only the state, label and submit tasks display
         * progress.
         */
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = null;
            try {
                // The parent taluka id from args[0] goes into the query together with the language
                // and client ids read from preferences.
                response = Get("https://forms-api.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id=" + args[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    // The lists are reset before parsing. If parsing throws or Status is false,
                    // they hold only the placeholder.
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws when Status is missing, so such a reply ends in the catch
                    // below instead of counting as success.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListVillageName.add(jsonArray.getJSONObject(i).getString("VillageName"));
                            arrayListVillageId.add(jsonArray.getJSONObject(i).getString("VillageId"));
                        }
                        // Unlike the other levels, the village list loses its placeholder once
                        // filled. Example: a reply with two villages gives ["", A, B], then [A,
                        // B]; both lists drop index 0, so names and ids stay aligned.
                        arrayListVillageId.remove(0);
                        arrayListVillageName.remove(0);
                        spinAdapterVillage.notifyDataSetChanged();
                        // A CustomGl that is blank or the literal "null" means the case stores a
                        // village id, so that village's name is shown. Otherwise the stored free
                        // text is shown. setText with false skips filtering so no suggestion list
                        // pops up, but the TextWatcher still runs.
                        if (Utils.isStringNullOrBlank(mdBean.getCustomGl())) {
                            for (int i = 0; i < arrayListVillageId.size(); i++) {
                                if (VillageId.equals(arrayListVillageId.get(i))) {
                                    textView.setText(arrayListVillageName.get(i), false);

                                    break;
                                }
                            }
                        } else {
                            if (mdBean.getCustomGl().equals("null")) {
                                for (int i = 0; i < arrayListVillageId.size(); i++) {
                                    if (VillageId.equals(arrayListVillageId.get(i))) {
                                        textView.setText(arrayListVillageName.get(i), false);

                                        break;
                                    }
                                }
                            } else {
                                textView.setText(mdBean.getCustomGl(), false);

                            }

                        }

                    } else {
                        // A reply with Status false shows the server's Message under the error
                        // title.
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }

        /**
         * A plain GET with no Authorization header, unlike post2. Its body is read whole as a
         * string.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = null;
            try {
                response = Get("https://forms-api.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id=" + args[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    // Same reset-then-fill pattern as the village task, but here the placeholder
                    // stays at index 0.
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListTalukaName.add(jsonArray.getJSONObject(i).getString("TalukaName"));
                            arrayListTalukaId.add(jsonArray.getJSONObject(i).getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                        // The loop has no break, so the last matching index is selected. An id of
                        // "" matches the placeholder at index 0. setSelection later fires
                        // geography3's listener, which reads TalukaId back from the same list.
                        for (int i = 0; i < arrayListTalukaId.size(); i++) {
                            if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                geography3.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), fctx, jsonObject.getString("Message"));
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

    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = null;
            try {
                response = Get("https://forms-api.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id=" + args[0] + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListDistrictName.add(jsonArray.getJSONObject(i).getString("DistrictName"));
                            arrayListDistrictId.add(jsonArray.getJSONObject(i).getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();
                        for (int i = 0; i < arrayListDistrictId.size(); i++) {
                            // Selects the stored district. The listener then sets DistrictId again
                            // from the row at that index, which gives the same value.
                            if (DistrictId.equals(arrayListDistrictId.get(i))) {
                                geography2.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), fctx, jsonObject.getString("Message"));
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

    public class GetAllStateTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The state task is the first one onCreate starts, and it shows the progress dialog
            // that its own reply hides.
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            String response = null;
            try {
                response = Get("https://forms-api.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog);
            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListStateName.add(jsonArray.getJSONObject(i).getString("StateName"));
                            arrayListStateId.add(jsonArray.getJSONObject(i).getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();
                        for (int i = 0; i < arrayListStateId.size(); i++) {
                            // Selecting the stored state fires geography1's listener, which only
                            // records StateId when the position is above 0.
                            if (StateId.equals(arrayListStateId.get(i))) {
                                geography1.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), fctx, jsonObject.getString("Message"));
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

    public class GetAllGeographyLabelByClientIdTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows its own progress dialog, separate from the state task's dialog.
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            String response = null;
            try {
                response = Get("https://forms-api.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId=" + Utils.getSharedPreferences(fctx, "ClientId") + "&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog);
            if (!(Utils.isStringNullOrBlank(result))) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                        // Appends the labels in order one to four. getString throws if a key is
                        // missing, and the catch below then leaves only the labels added before
                        // it.
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelOne"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelTwo"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelThree"));
                        arrayListgeography.add(jsonObject1.getString("GeographyLevelFour"));


                        // Each label is also saved under its own preference key, overwriting any
                        // earlier value.
                        Utils.setSharedPreference(fctx, "GeographyLevelOne", jsonObject1.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", jsonObject1.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", jsonObject1.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", jsonObject1.getString("GeographyLevelFour"));


                    } else {
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error), fctx, jsonObject.getString("Message"));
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
     * Exposed to the page as formio_interface. The WebView calls these methods on a background
     * thread, which is why scrolling is posted with runOnUiThread.
     */
    public class JavaScriptInterfaceNew {
        Context mContext;

        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void next(boolean status) {
            // Page changes in the form scroll the outer view back to the top, so each new page
            // starts at its first field. The status argument is ignored.
            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));
        }

        @JavascriptInterface
        public void previous(boolean status) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));
        }

        /**
         * A no-op, so the page's render call to the bridge has a method to reach.
         */
        @JavascriptInterface
        public void render(boolean status) {
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Stores the submission JSON in the shared AppConstant.formdata; no toast is
            // displayed. showBottomSheet later replaces a null value with "".
            AppConstant.formdata = toast;
        }
    }


    /**
     * Leaves page loading at the default and handles only link navigation.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The decision comes from Utils.openLinkOutsideForm. A return of true means the
            // WebView does not load the URL itself.
            return Utils.openLinkOutsideForm(view, url);
        }
    }



}
