/*
 * Shows one community case, read from the shared preference "MyObject" into a FormListBean, as a
 * read-only Form.io page in a WebView, next to a state, district, taluka and village picker whose
 * lists come from chained AsyncTask lookups. onCreate loads the case, picks which name and
 * geography widgets show from AppConstant flags, starts the lookups and renders the form HTML, and
 * the spinner listeners clear the lower levels whenever a higher one goes blank. The open-case
 * layout and the close bottom sheet each work out CaseName and call formSubmitApi with 0 or 1,
 * which posts the case JSON and then opens CommunityEngagementopenFormActivity. Location callbacks
 * keep the first fix as the start coordinates and later fixes as the submit coordinates, and
 * updates resume in onResume and stop in onPause.
 */
package com.as.delta.Form;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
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
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SubcaseFormDataModel;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
 * Selection state lives in plain fields shared by onCreate, the lookup tasks, the spinner
 * listeners and the submit path: the Id strings are set from the case, overwritten by spinner or
 * engagement choices, and read by formSubmitApi when the payload is built.
 */
public class CommunityengagmentfillfromActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    Context fctx;
    /**
     * The one HTTP client every task's Get or post2 uses, so its 30-second connect and 50-second
     * read and write timeouts cap how long each background lookup or submit can block before the
     * task returns null.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    Toolbar toolbar;
    WebView mwebview;
    EditText casename;
    AutoCompleteTextView textView;
    TextView btncancel, btnclose, title,finalsubmit,tvCreatedFromSub,txtview_casename;
    ImageView image;
    LinearLayout textview_next,linear_geography2,linear_geography1,linear_allgeographylayout;
    RelativeLayout firstlayout,opencaselayout;
    Spinner geography1, geography2, geography3,spinnerfillform;
    /**
     * Receives the four geography level labels appended by GetAllGeographyLabelByClientIdTask, in
     * order level one to level four.
     */
    ArrayList<String> arrayListgeography = new ArrayList<>();
    /**
     * Name and id lists are parallel: the name at index i belongs to the id at index i. Each
     * lookup task puts a blank entry at index 0 in both, so spinner position 0 means "nothing
     * chosen" and the listeners treat it that way.
     */
    ArrayList<String> arrayListStateName = new ArrayList<>();
    ArrayList<String> arrayListStateId = new ArrayList<>();

    ArrayList<String> arrayListDistrictName = new ArrayList<>();
    ArrayList<String> arrayListDistrictId = new ArrayList<>();

    ArrayList<String> arrayListTalukaName = new ArrayList<>();
    ArrayList<String> arrayListTalukaId = new ArrayList<>();

    /**
     * Unlike the other levels, the village task removes its blank placeholder again, so index 0
     * here is a real village and the AutoCompleteTextView shows no empty suggestion.
     */
    ArrayList<String> arrayListVillageName = new ArrayList<>();
    ArrayList<String> arrayListVillageId = new ArrayList<>();

    /**
     * Subcase form entries copied from the first parent subcase; the close button scans their
     * statuses for "Inprocess" before it allows closing.
     */
    ArrayList<SubcaseFormDataModel> arListFormData = new ArrayList<>();
    /**
     * Follow-up forms of the case; each has inner forms whose form data statuses are also scanned
     * before closing.
     */
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel = new ArrayList<>();

    /**
     * Title and model lists for the engagement dropdown are kept in step, each starting with a
     * blank placeholder, so a spinner position indexes the matching bean directly.
     */
    ArrayList<String> arListCommunityDropdownTitle = new ArrayList<>();
    ArrayList<CommunityCaseDropDownBean> arListCommunityDropdownModel = new ArrayList<>();
    /**
     * Set only in the default-engagement branch of onCreate; GetAllStateTask then selects the
     * stored state without checking GeoLevel.
     */
    boolean isengagmentclick=false;
    boolean isgeographyengamgentclick =false;
    ArrayAdapter<String> spinAdapterState, spinAdapterDistrict, spinAdapterTaluka, spinAdapterVillage,spinAdapterCommunityDropDown;
    /**
     * StateId to VillageId go out as Gl1 to Gl4, Customeditsblegl as CustomGl, and CaseName is
     * worked out again before each submit. Blank ids are sent as empty strings, and the literal
     * text "null" is treated as blank wherever an id is checked.
     */
    String StateId, DistrictId, TalukaId, VillageId, CaseName, Customeditsblegl,subcaseStatus,opencaseclosecase,passedOrCommunity;
    /**
     * The case being shown. It is read from preferences in onCreate and again in onResume, and
     * written back in onBackPressed so the previous screen sees the same object.
     */
    FormListBean mdBean;
    ModulesBean mdBeanModule;
    NestedScrollView nestedScrollView;
    /**
     * Start at empty strings so the payload carries "" for any coordinate whose fix never arrived.
     */
    String StartLatitude="",StartLongitude="",SubmitLatitude="",SubmitLongitude="";
    EasyLocationUtility locationUtility;
    /**
     * isFirstLocation turns true after the first fix, which then becomes the start point.
     * isFirstTime lets the engagement dropdown ignore its first position-0 callback.
     * locationPermissionAsked makes the system permission prompt come before the settings-page
     * dialog.
     */
    boolean isFirstLocation,isFirstTime,locationPermissionAsked;

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale update runs before setContentView so the layout and strings are inflated
        // after it.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_communityengagmentfillfrom);
        fctx = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar's bar after setSupportActionBar above, so
        // these two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        image = (ImageView) findViewById(R.id.image);
        geography1 = (Spinner) findViewById(R.id.geography1);
        geography2 = (Spinner) findViewById(R.id.geography2);
        geography3 = (Spinner) findViewById(R.id.geography3);

        nestedScrollView=(NestedScrollView) findViewById(R.id.nestedScrollView);

        linear_allgeographylayout =(LinearLayout) findViewById(R.id.linear_allgeographylayout);
        linear_geography1 =(LinearLayout) findViewById(R.id.linear_geography1);
        linear_geography2 =(LinearLayout) findViewById(R.id.linear_geography2);
        spinnerfillform =(Spinner) findViewById(R.id.spinnerfillform);

        textView = (AutoCompleteTextView) findViewById(R.id.countries_list);

        casename = (EditText) findViewById(R.id.casename);
        mwebview = (WebView) findViewById(R.id.webView);

        btnclose = (TextView) findViewById(R.id.btnclose);
        finalsubmit = (TextView) findViewById(R.id.finalsubmit);
        tvCreatedFromSub=(TextView)findViewById(R.id.tvCreatedFromSub);

        txtview_casename=(TextView)findViewById(R.id.txtview_casename);

        btncancel = (TextView) findViewById(R.id.btncancel);
        title = (TextView) findViewById(R.id.title);
        textview_next = (LinearLayout) findViewById(R.id.textview_next);
        firstlayout = (RelativeLayout) findViewById(R.id.firstlayout);
        opencaselayout = (RelativeLayout) findViewById(R.id.opencaselayout);

        // The form is drawn by the Form.io scripts on the page, which do nothing without
        // JavaScript.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);

        // The previous screen must have stored the case under "MyObject"; with the key absent the
        // default "" makes Gson return null, and the mdBean calls below would then throw.
        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = mPrefs.getString("MyObject", "");
        mdBean = gson.fromJson(json, FormListBean.class);

        // "INTENT" chooses which bottom layout shows, and passedOrCommunity decides where back and
        // submit navigate.
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity=getIntent().getStringExtra("passedOrCommunity");
        opencaseclosecase=getIntent().getStringExtra("INTENT");
        // Only a primary case id that is neither blank nor the text "null" shows the "created
        // from" line with the primary case name.
        if(!TextUtils.isEmpty(mdBean.getPrimaryCaseId())&& !mdBean.getPrimaryCaseId().equals("null") )
        {
            tvCreatedFromSub.setText(String.format("%s %s", fctx.getString(R.string.this_case_was_created_from),mdBean.getPrimaryCaseName()));
            tvCreatedFromSub.setVisibility(View.VISIBLE);
        }
        else
        {
            tvCreatedFromSub.setVisibility(View.GONE);
        }

        // The case's own Gl1 to Gl4 seed the selection. Each lookup task later finds the row whose
        // id equals the matching field and selects it.
        StateId = mdBean.getGl1();
        DistrictId = mdBean.getGl2();
        TalukaId = mdBean.getGl3();
        VillageId = mdBean.getGl4();
        // A null or empty Gl4 becomes "", so the village task's VillageId.equals comparison has a
        // non-null receiver.
        if(TextUtils.isEmpty(mdBean.getGl4())){
            VillageId = "";
        }
        title.setText(mdBean.getCaseName());


            // Each lower level is fetched only when its parent id is present. Plain execute puts
            // these tasks on AsyncTask's default serial executor, so they run one after another in
            // submission order.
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


        // "ClosedCase" shows opencaselayout and hides firstlayout; any other non-blank value does
        // the reverse, and a blank value leaves both as the layout file set them.
        if(!Utils.isStringNullOrBlank(opencaseclosecase)){
            if(opencaseclosecase.equals("ClosedCase")){

                firstlayout.setVisibility(View.GONE);
                opencaselayout.setVisibility(View.VISIBLE);
            }else {

            firstlayout.setVisibility(View.VISIBLE);
            opencaselayout.setVisibility(View.GONE);

            }
        }

        // With geography levels enabled, the name field is hidden and every picker is locked.
        // GeoLevel then sets how deep the lookups go: "1" loads states and districts, "2" adds
        // talukas, and "3" and "4" add villages, with "4" also locking the dropdown icon.
        if (!Utils.isStringNullOrBlank(AppConstant.GeographyLevelEnabled)&& AppConstant.GeographyLevelEnabled.equals("1")){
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


            if(AppConstant.GeoLevel.equals("1")){
                new GetAllStateTask().execute();
                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {

                    new GetAllDistrictsTask().execute(StateId);

                }
                geography1.setClickable(false);
                geography1.setEnabled(false);
                geography1.setFocusable(false);
                geography1.setFocusableInTouchMode(false);
            }else if (AppConstant.GeoLevel.equals("2")){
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
            }else if (AppConstant.GeoLevel.equals("3")){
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
            }else if (AppConstant.GeoLevel.equals("4")){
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

        }else {
            // Outside geography mode the name field is always read-only; only its visibility and
            // label change below.
            casename.setClickable(false);
            casename.setEnabled(false);
            casename.setFocusable(false);
            casename.setFocusableInTouchMode(false);
            linear_allgeographylayout.setVisibility(View.GONE);
            // Default engagement form: the geography block shows and the pickers stay usable,
            // while the name is later taken from the form response rather than the name field.
            if ("0".equals(AppConstant.GeographyLevelEnabled)&& "0".equals(AppConstant.IsCustomFormEnabled)){
                if (AppConstant.IsDefaultEngagementForm.equals("1")) {
                    txtview_casename.setVisibility(View.GONE);
                    casename.setVisibility(View.GONE);
                    linear_allgeographylayout.setVisibility(View.VISIBLE);
                    isengagmentclick=true;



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
                }else {

                    // Neither geography nor custom form nor default engagement form: only the
                    // plain read-only case name shows.
                    txtview_casename.setVisibility(View.VISIBLE);
                    casename.setVisibility(View.VISIBLE);
                }
            }else if ("0".equals(AppConstant.GeographyLevelEnabled) && "1".equals(AppConstant.IsCustomFormEnabled)){
                // Custom form mode shows the name field under the label
                // AppConstant.CustomCaseLabel.
                txtview_casename.setVisibility(View.VISIBLE);
                txtview_casename.setText(AppConstant.CustomCaseLabel);
                casename.setVisibility(View.VISIBLE);
            }



        }


        // Whatever branch ran above, GL4Editable "0" locks the village text field.
        if(AppConstant.GL4Editable.equals("0")){
            textView.setClickable(false);
            textView.setEnabled(false);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
        }


        casename.setText(mdBean.getCaseName());

        // Scripts on the page may not open new windows by themselves.
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        WebChromeClient mwebChromeClient = new WebChromeClient();
        mwebview.setWebChromeClient(mwebChromeClient);

        // The page script reaches this object as formio_interface; its next and previous methods
        // scroll the native view back to the top.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");

        // Stays empty unless a saved response exists, so the page built from it renders a blank
        // form.
        String formresponee = "";


        // The saved response is injected as form.submission through toScriptJson, which turns
        // anything that is not a JSON object or array into "{}".
        if (!Utils.isStringNullOrBlank(mdBean.getFormResponse()) && !mdBean.getFormResponse().equals("null")) {
            formresponee = "form.submission =" + toScriptJson(mdBean.getFormResponse()) + ";";
        }

        String Z = AppConstant.Z;

        String htmls = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + Z + " ,{" +
                "  readOnly: true} ).then(function(form) {" +
                formresponee +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml +
                " }); };" +
                " </script>\n<style>\r\n" +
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
                "</style> " +
                " </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";

        String html = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + Z + " ,{" +
                "  readOnly: true} ).then(function(form) {" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml +
                " }); };" +
                " </script>\n<style>\r\n" +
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
                "</style> " +
                " </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";


        // A progress dialog shows before loading and is hidden in onPageFinished. The AlertDialog
        // is built up front so the error callback can fill it in and show it.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            Dialog dialog = new Dialog(this);
            AppProgressDialog.show(dialog);
            mwebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Whether a link is loaded inside the WebView or handed elsewhere is decided
                    // entirely by Utils.openLinkOutsideForm's return value.
                    return Utils.openLinkOutsideForm(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (dialog.isShowing()) {
                        AppProgressDialog.hide(dialog);
                    }

                }
                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    // A load error shows a toast and an alert with the WebView's description; the
                    // alert's OK button only dismisses it.
                    Toast.makeText(CommunityengagmentfillfromActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    alertDialog.setTitle(R.string.formloaderror);
                    alertDialog.setMessage(description);
                    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.show();
                }
            });

            // Both status branches choose the same way: htmls when any response text exists, html
            // otherwise. A response that is the text "null" picks htmls, but formresponee stayed
            // "" above, so that page has no prefill.
            if (mdBean.getStatus().equals("InProgress")) {

                if(!Utils.isStringNullOrBlank(mdBean.getFormResponse())){
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmls, "text/html; charset=utf-8", "UTF-8", null);
                }else {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                }

            } else {
                if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())) {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmls, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }



        // Fetches the level labels and stores them in preferences under the GeographyLevelOne to
        // GeographyLevelFour keys.
        new GetAllGeographyLabelByClientIdTask().execute();

        // The adapter is bound to the live name list, so a task that refills the list only has to
        // call notifyDataSetChanged. Every row, including the blank placeholder, stays selectable,
        // and dropdown rows are drawn in black text.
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


        // Choosing the blank first row clears this level and every lower one, and resets each
        // lower list to a single blank row so no stale child names stay selectable.
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking a real state only records its id; no district lookup is started here, so
                // the district list changes only when onCreate or the engagement dropdown starts
                // the tasks.
                if(position>0) {
                    StateId = arrayListStateId.get(position);
                }else {
                    StateId = "";
                    DistrictId ="";
                    TalukaId ="";
                    VillageId ="";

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


        // Same cascade one level down: a blank district clears the taluka and village ids and
        // resets their lists to one blank row.
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0) {
                    DistrictId = arrayListDistrictId.get(position);
                }else {
                    DistrictId ="";
                    TalukaId ="";
                    VillageId ="";

                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    spinAdapterTaluka.notifyDataSetChanged();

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


        // A blank taluka clears only the village list; VillageId itself is left as it was.
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0) {
                    TalukaId = arrayListTalukaId.get(position);
                }else {
                    TalukaId ="";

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

        // Backs the village AutoCompleteTextView instead of a spinner, so the user can type a name
        // that is not in the list and have it sent as custom text.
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


        // The icon opens the full suggestion list without the user typing anything.
        image.setOnClickListener(view -> textView.showDropDown());

        // Click positions index the filtered suggestions, not the full list, so the item text is
        // looked up again. indexOf returns the first match, so two villages with the same name
        // both give the first one's id, and text not found leaves VillageId as it was.
        textView.setOnItemClickListener((parent, view, position, id) -> {
            final String item = (String) parent.getItemAtPosition(position);
            // The chosen name's index in the full list gives its id.
            position = arrayListVillageName.indexOf(item);
            if(position>=0) {
                VillageId = arrayListVillageId.get(position);
            }

        });


        // Cancel takes the same path as the back button, including saving mdBean to preferences.
        btncancel.setOnClickListener(view -> onBackPressed());


        // Submits the case while leaving it open: CaseName is worked out for the active mode,
        // blank ids are normalised, and formSubmitApi(0) sends IsFormClosed 0.
        opencaselayout.setOnClickListener(view -> {


            // In geography mode the village text doubles as the case name. With blank text, an
            // empty CaseName also clears VillageId; otherwise CaseName takes the village id, so
            // CaseName "x" with VillageId "17" gives CaseName "17".
            if ("1".equals(AppConstant.GeographyLevelEnabled)){

                if(Utils.isStringNullOrBlank(textView.getText().toString())){

                    if(Utils.isStringNullOrBlank(CaseName)){

                        CaseName="";
                        VillageId="";
                    }else {
                        CaseName=VillageId;
                    }
                }else {

                    CaseName =textView.getText().toString();
                }


            }else {

                // The name comes from the saved response's data.firstName and data.lastName joined
                // by a space, so "A" and "" give "A ". If either key is missing, getString throws,
                // the catch prints it, and CaseName keeps its earlier value.
                if (AppConstant.IsDefaultEngagementForm.equals("1")){


                    try {

                        JSONObject dataobj =new JSONObject(mdBean.getFormResponse());

                        JSONObject  jsonObject =dataobj.getJSONObject("data");

                        String firstName = jsonObject.getString("firstName");
                        String lastName = jsonObject.getString("lastName");


                        if(Utils.isStringNullOrBlank(firstName) && Utils.isStringNullOrBlank(lastName)){

                            CaseName="";

                        }else {

                            CaseName =firstName+" "+lastName;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    CaseName = casename.getText().toString();
                }



            }


            if (AppConstant.formdata == null) {
                AppConstant.formdata = "";
            }

            // Normalises the id so the payload sends "" instead of null or the text "null" for
            // Gl4.
            if (Utils.isStringNullOrBlank(VillageId) || VillageId.equals("null")) {
                VillageId = "";
            }

            formSubmitApi(0);
        });

        btnclose.setOnClickListener(view -> {

            // Only a case whose status is exactly "Completed" may be closed; any other status
            // shows the in-progress alert instead.
            if (mdBean.getStatus().equals("Completed")) {


                try {
                    // With no follow-up forms there is nothing left to check, so the close
                    // confirmation opens at once.
                    if (mdBean.getArlstlastCaseManagementFormModel().isEmpty() || mdBean.getArlstlastCaseManagementFormModel() == null) {
                        showBottomSheet();
                    } else {
                        arlstlastCaseManagementFormModel = mdBean.getArlstlastCaseManagementFormModel();

                        boolean isPearntCaseClosed = false;
                        boolean isChildCaseClosed=false;
                        // With subcases enabled, only the first parent subcase's first inner form
                        // is checked, and only when both levels have an entry.
                        if (AppConstant.IsSubCaseEnabled==1) {
                            // The subcase list is filled only from the first parent subcase's
                            // first inner form. Otherwise arListFormData keeps whatever it held
                            // before, which starts out empty.
                            if (!mdBean.getParentSubcaseModelArrayList().isEmpty() && !mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().isEmpty() && !mdBean.getParentSubcaseModelArrayList().
                                    get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata().isEmpty() && mdBean.getParentSubcaseModelArrayList().
                                    get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata() != null) {
                                arListFormData = mdBean.getParentSubcaseModelArrayList().
                                        get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();
                            }

                        }
                        // Closing is blocked if any subcase entry or any follow-up form entry has
                        // status "Inprocess". With both lists empty, the sheet opens through the
                        // else branch.
                        if (arListFormData.size() > 0 || arlstlastCaseManagementFormModel.size() > 0) {
                            for (int i = 0; i < arListFormData.size(); i++) {
                                 subcaseStatus = arListFormData.get(i).getStatus();

                                // The first subcase still in process is enough to block closing,
                                // so the scan stops there.
                                if (subcaseStatus.equals("Inprocess")) {

                                    isPearntCaseClosed=true;
                                    break;
                                }
                            }
                            for (int i = 0; i < arlstlastCaseManagementFormModel.size(); i++) {
                                ArrayList<ListInnerForm> arlstlistInnerForm = new ArrayList<>();
                                arlstlistInnerForm = arlstlastCaseManagementFormModel.get(i).getArlstlistInnerForm();
                                // A null inner-form or form-data list throws inside these try
                                // blocks; the catch prints it and the scan moves on to the next
                                // entry, so a missing list never blocks closing.
                                try {
                                    for (int j = 0; j < arlstlistInnerForm.size(); j++) {
                                        ArrayList<FormData> arlstformData = new ArrayList<>();
                                        arlstformData = arlstlistInnerForm.get(j).getArlstformData();
                                        try {
                                            for (int k = 0; k < arlstformData.size(); k++) {

                                                if (arlstformData.get(k).getStatus().equals("Inprocess")) {
                                                    isChildCaseClosed=true;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // closing is only offered when no subcase or follow-up form is still in process
                            if (!isPearntCaseClosed && !isChildCaseClosed) {

                                showBottomSheet();
                            }
                            else {

                                CloseCaseFormFillActivity.alertBoxShow(fctx, getString(R.string.subcaseforminprogresss));



                            }


                        } else {
                            showBottomSheet();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }




            } else {

                CloseCaseFormFillActivity.alertBoxShow(fctx, getString(R.string.subcaseforminprogresss));

            }





        });

        textview_next.setOnClickListener(view -> {




            // Next opens the tab screen only for a completed case that has follow-up forms,
            // passing isRedirectedTotabs 0. A completed case without them, or a case in any other
            // status, gets an explanatory alert.
            if (mdBean.getStatus().equals("Completed")) {



                if (!mdBean.getArlstlastCaseManagementFormModel().isEmpty() && mdBean.getArlstlastCaseManagementFormModel() != null) {

                    Intent intent = new Intent(CommunityengagmentfillfromActivity.this, DyanmicTablayoutActivity.class);
                    intent.putExtra("mdBeanModule", mdBeanModule);
                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                    intent.putExtra("INTENT", opencaseclosecase);
                    intent.putExtra("isRedirectedTotabs",0);
                    startActivity(intent);
                } else {
                    CloseCaseFormFillActivity.alertBoxShow(fctx, getString(R.string.msgalertfromdetails));
                }
            }
            else {
                CloseCaseFormFillActivity.alertBoxShow(fctx, getString(R.string.error_msg_next));
            }


        });

        finalsubmit.setOnClickListener(view -> {

            // Opens the editable version of the form and passes along the module bean and the
            // navigation marker.
            Intent intent = new Intent(CommunityengagmentfillfromActivity.this, CommunityformeditableActivity.class);
            intent.putExtra("mdBeanModule", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            startActivity(intent);

        });


            // The location helper is created here before getLocationUpdates uses it; onResume and
            // onPause also call it, and they run only after onCreate has set it.
            locationUtility = new EasyLocationUtility(CommunityengagmentfillfromActivity.this);
        getLocationUpdates();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper before the activity uses it, so resources
        // resolve through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    private static String toScriptJson(String raw) {
        try {
            Object value = new JSONTokener(raw).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString().replace("<", "\\u003c");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String spinner = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * The close confirmation. btnDone only dismisses the sheet; btncanceel works out the case name
     * and custom village text, then submits with IsFormClosed 1.
     */
    private void showBottomSheet() {

         BottomSheetDialog bottomSheetDialog= new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);

        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog );

        TextView btncanceel, btnDone;

        btnDone =bottomSheetDialog.findViewById(R.id.btnDone);
        btncanceel =bottomSheetDialog.findViewById(R.id.btncanceel);



        btnDone.setOnClickListener(v -> bottomSheetDialog.dismiss());

        btncanceel.setOnClickListener(v -> {



            // Same CaseName rules as the open-case click: village text or VillageId in geography
            // mode, the form's first and last name for the default engagement form, or the name
            // field otherwise.
            if ("1".equals(AppConstant.GeographyLevelEnabled)){
                if(Utils.isStringNullOrBlank(textView.getText().toString())){

                    if(Utils.isStringNullOrBlank(CaseName)){

                        CaseName="";
                        VillageId="";
                    }else {
                        CaseName=VillageId;
                    }
                }else {

                    CaseName =textView.getText().toString();
                }


            } else {

                if (AppConstant.IsDefaultEngagementForm.equals("1")){


                    try {

                        JSONObject dataobj =new JSONObject(mdBean.getFormResponse());

                        JSONObject  jsonObject =dataobj.getJSONObject("data");

                        String firstName = jsonObject.getString("firstName");
                        String lastName = jsonObject.getString("lastName");


                        if(Utils.isStringNullOrBlank(firstName) && Utils.isStringNullOrBlank(lastName)){

                            CaseName="";

                        }else {

                            CaseName =firstName+" "+lastName;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    CaseName = casename.getText().toString();
                }




            }



            // A chosen village id means no custom text. Otherwise the village text shown goes
            // out as CustomGl and Gl4 is sent empty.
            if (!Utils.isStringNullOrBlank(VillageId) && !VillageId.equals("null")) {

                Customeditsblegl="";
            }else {

                Customeditsblegl=textView.getText().toString();
                VillageId="";
            }
            if (AppConstant.formdata == null) {
                AppConstant.formdata = "";
            }
            // org.json's put removes a key whose value is null, so Gl3 would drop out of the
            // payload if TalukaId stayed null.
            if (TalukaId == null) {
                TalukaId = "";
            }
            // 1 marks the case closed; the open-case path sends 0 through the same method.
            formSubmitApi(1);

        });

        bottomSheetDialog.show();
    }

    /**
     * Builds the AddUpdateCaseManagementData payload from mdBean, the selection fields and the
     * coordinates, then hands its text to SaveCommunityMemberPostTestTask. Status is always
     * "Completed", the saved response is sent as both FormResponse and FullFormWithResponse, and
     * any field still null here is left out, since put drops null values.
     */
    private void formSubmitApi(int isFormClosed) {

        JSONObject jsondata = new JSONObject();
        try {
            jsondata.put("Id", mdBean.getId());
            jsondata.put("ModuleId", AppConstant.moduelidcasemange);
            jsondata.put("CaseManagementId", mdBean.getCaseManagementId());
            jsondata.put("UserId", Utils.getSharedPreferences(fctx, "user_id"));
            jsondata.put("CaseName", CaseName);
            jsondata.put("Gl1", StateId);
            jsondata.put("Gl2", DistrictId);
            jsondata.put("Gl3", TalukaId);
            jsondata.put("Gl4", VillageId);
            jsondata.put("CustomGl",Customeditsblegl);
            jsondata.put("IsFormClosed", isFormClosed);

            jsondata.put("FormResponse", mdBean.getFormResponse());
            jsondata.put("FullFormWithResponse", mdBean.getFormResponse());
            jsondata.put("Status", "Completed");
            jsondata.put("CreatedDate", "");
            jsondata.put("ModifiedDate", "");
            jsondata.put("StartLatitude", ""+StartLatitude);
            jsondata.put("StartLongitude", ""+StartLongitude);
            jsondata.put("SubmitLatitude", ""+SubmitLatitude);
            jsondata.put("SubmitLongitude", ""+SubmitLongitude);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf gives the object's JSON text, which the task posts as the request body.
        new SaveCommunityMemberPostTestTask().execute(String.valueOf(jsondata));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates stopped in onPause, then reloads mdBean so changes another screen saved
        // under "MyObject" are shown.
        locationUtility.resumeLocationUpdates();
        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = mPrefs.getString("MyObject", "");
        mdBean = gson.fromJson(json, FormListBean.class);
    }

    @Override
    public void onBackPressed() {


        // commit writes synchronously, so the case is stored before the next activity starts and
        // reads "MyObject".
        SharedPreferences.Editor mPrefsAlert = fctx.getSharedPreferences(Utils.PREFERENCE, 0).edit();
        Gson gson = new Gson();
        String json = gson.toJson(mdBean);
        mPrefsAlert.putString("MyObject", json);
        mPrefsAlert.commit();

        // With a navigation marker, the engagement list screen is opened on top and this activity
        // is not finished; without one, normal back handling closes it.
        if(!Utils.isStringNullOrBlank(passedOrCommunity)){
            Intent intent = new Intent(fctx, CommunityEngagementopenFormActivity.class);
            intent.putExtra("mdBean", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            fctx.startActivity(intent);
        }else {

            super.onBackPressed();
        }

    }


    /**
     * Fetches the engagements for the current module. onPostExecute rebuilds the title and model
     * lists with a blank placeholder at index 0, appending one bean and one title per engagement
     * so positions match, then binds them to spinnerfillform.
     */
    public class GetCommunityCaseDropdownTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://api.service.example:2021/api/Module/GetEngagementDetailByModuleId?ModuleId=" + AppConstant.moduelidcasemange;
                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String temp) {
            // Both lists are cleared and seeded before parsing, so a failed or unsuccessful reply
            // leaves only the placeholder and the adapter is not rebuilt.
            arListCommunityDropdownModel.clear();
            arListCommunityDropdownTitle.clear();
            arListCommunityDropdownModel.add(new CommunityCaseDropDownBean());
            arListCommunityDropdownTitle.add(0, "");
            try {
                if (!Utils.isStringNullOrBlank(temp)) {
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray engagementArray = jsonArray.getJSONObject(i).getJSONArray("lstEngagementDataByModIdModel");
                                if (engagementArray.length() > 0) {
                                    for (int j = 0; j < engagementArray.length(); j++) {
                                        CommunityCaseDropDownBean bean = new CommunityCaseDropDownBean();
                                        bean.setEngagementOf(engagementArray.getJSONObject(j).getString("Engagement"));
                                        bean.setFormData(engagementArray.getJSONObject(j).getString("FormData"));
                                        bean.setGl1(engagementArray.getJSONObject(j).getInt("Gl1"));
                                        bean.setGl2(engagementArray.getJSONObject(j).getInt("Gl2"));
                                        bean.setGl3(engagementArray.getJSONObject(j).getInt("Gl3"));
                                        bean.setGl4(engagementArray.getJSONObject(j).getInt("Gl4"));
                                        arListCommunityDropdownModel.add(bean);
                                        arListCommunityDropdownTitle.add(engagementArray.getJSONObject(j).getString("Engagement"));
                                    }
                                } else {
                                    // An outer entry with no engagements renames the placeholder:
                                    // one entry holding two engagements and one holding none give
                                    // titles [NoEngagmenet text, e1, e2].
                                    arListCommunityDropdownTitle.set(0, getString(R.string.NoEngagmenet));
                                }
                            }
                        }
                        SetCommunityDropdownData();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private String Get(String url) throws IOException {
            // Unlike the master-data lookups, this request carries the stored token as a bearer
            // Authorization header.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(CommunityengagmentfillfromActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Loads the state list for the stored language and client, rebuilds the spinner rows with a
     * blank placeholder, selects the row whose id equals StateId, and locks the spinner for
     * in-progress or completed cases. The progress dialog is built when the task is constructed,
     * so tasks must be created on the UI thread after fctx is set.
     */
    public class GetAllStateTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(fctx);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://api.service.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId");
                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String temp) {
            AppProgressDialog.hide(dialog);
            // A null reply, from a failed request, hides the dialog and leaves the current rows
            // untouched.
            if (!Utils.isStringNullOrBlank(temp)) {

                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();

                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListStateName.add(jsonArray.getJSONObject(i).getString("StateName"));
                            arrayListStateId.add(jsonArray.getJSONObject(i).getString("StateId"));
                        }


                        spinAdapterState.notifyDataSetChanged();


                        // In the default-engagement flow the stored state is always selected.
                        if (isengagmentclick==true){

                            for (int i = 0; i < arrayListStateId.size(); i++) {
                                if (StateId.equals(arrayListStateId.get(i))) {

                                    geography1.setSelection(i);

                                }

                            }


                        }else {


                            // Otherwise the stored state is selected only when GeoLevel is "1" to
                            // "4"; any other GeoLevel sets position 0, whose listener then clears
                            // every level.
                            for (int i = 0; i < arrayListStateId.size(); i++) {
                                if (StateId.equals(arrayListStateId.get(i))) {

                                    if (AppConstant.GeoLevel.equals("1")||AppConstant.GeoLevel.equals("2")||AppConstant.GeoLevel.equals("3")||AppConstant.GeoLevel.equals("4")){
                                        geography1.setSelection(i);
                                    }else {
                                        geography1.setSelection(0);
                                    }

                                }

                            }

                        }



                        // After the selection is restored, cases in these two statuses cannot
                        // change their state.
                        if(mdBean.getStatus().equals("InProgress")||mdBean.getStatus().equals("Completed")) {
                            geography1.setEnabled(false);
                            geography1.setClickable(false);
                        }


                    } else {
                        // A reply whose Status is false shows the server's Message with an error
                        // heading.
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Loads the districts of the state id passed as params[0], rebuilds the rows with a blank
     * placeholder, reselects DistrictId and locks the spinner for in-progress or completed cases.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String url = "https://api.service.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id="+params[0]+"&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId");

                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String temp) {
            if (!Utils.isStringNullOrBlank(temp)) {
                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();

                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListDistrictName.add(jsonArray.getJSONObject(i).getString("DistrictName"));
                            arrayListDistrictId.add(jsonArray.getJSONObject(i).getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();

                        for (int i = 0; i < arrayListDistrictId.size(); i++) {
                            if (DistrictId.equals(arrayListDistrictId.get(i))) {

                                geography2.setSelection(i);

                            }

                        }

                        if(mdBean.getStatus().equals("InProgress")||mdBean.getStatus().equals("Completed")) {
                            geography2.setEnabled(false);
                            geography2.setClickable(false);
                        }


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Loads the talukas of the district id passed as params[0] and restores TalukaId the same way
     * the district task restores DistrictId.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String url = "https://api.service.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id="+params[0]+"&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId");

                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String temp) {
            if (!Utils.isStringNullOrBlank(temp)) {
                try {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();

                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListTalukaName.add(jsonArray.getJSONObject(i).getString("TalukaName"));
                            arrayListTalukaId.add(jsonArray.getJSONObject(i).getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();

                        for (int i = 0; i < arrayListTalukaId.size(); i++) {
                            if (TalukaId.equals(arrayListTalukaId.get(i))) {

                                geography3.setSelection(i);

                            }

                        }

                        if(mdBean.getStatus().equals("InProgress")||mdBean.getStatus().equals("Completed")) {
                            geography3.setEnabled(false);
                            geography3.setClickable(false);
                        }


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Loads the villages of the taluka id passed as params[0] into the suggestion lists and shows
     * either the stored village's name or the case's custom village text in the field.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String url = "https://api.service.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id="+params[0]+"&LanguageId=" + Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId");

                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String temp) {
            if (!Utils.isStringNullOrBlank(temp)) {
                try {
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();

                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            arrayListVillageName.add(jsonArray.getJSONObject(i).getString("VillageName"));
                            arrayListVillageId.add(jsonArray.getJSONObject(i).getString("VillageId"));
                        }

                        // The placeholder is removed from both lists together, so each name still
                        // sits at the same index as its id.
                        arrayListVillageId.remove(0);
                        arrayListVillageName.remove(0);
                        spinAdapterVillage.notifyDataSetChanged();

                        // A CustomGl that is blank or the text "null" means the case used a listed
                        // village, so the name matching VillageId is shown. Any other CustomGl is
                        // free text typed earlier and is shown as it is.
                        if (Utils.isStringNullOrBlank(mdBean.getCustomGl())) {
                            for (int i = 0; i < arrayListVillageId.size(); i++) {
                                if (VillageId.equals(arrayListVillageId.get(i))) {

                                    // The false argument sets the text without starting a filter,
                                    // so the suggestion popup does not open.
                                    textView.setText(arrayListVillageName.get(i),false);
                                    break;

                                }

                            }
                        }else {



                            if (mdBean.getCustomGl().equals("null")) {



                                for (int i = 0; i < arrayListVillageId.size(); i++) {
                                    if (VillageId.equals(arrayListVillageId.get(i))) {

                                        textView.setText(arrayListVillageName.get(i),false);
                                        break;

                                    }

                                }

                            } else {

                                textView.setText(mdBean.getCustomGl(),false);
                            }
                        }



                        // Completed or in-progress cases cannot edit the village field.
                        if(mdBean.getStatus().equals("InProgress")||mdBean.getStatus().equals("Completed")) {
                            textView.setEnabled(false);
                            textView.setClickable(false);
                            textView.setFocusable(false);
                            textView.setFocusableInTouchMode(false);

                        }



                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Posts the case payload. A non-blank reply whose Status is not false moves on to the case list
     * screen, and a false Status shows the server's Message. A failed request hides the dialog and
     * shows an error alert.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {

        /**
         * Created with the task, so the task must be built on the UI thread after onCreate has set
         * fctx.
         */
        Dialog dialog = new Dialog(fctx);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://api.service.example:2021/api/Module/AddUpdateCaseManagementData";
                return post2(url, params[0]);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String temp) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(temp)) {
                try {

                    JSONObject jsonObject = new JSONObject(temp);
                    // Status is read with optBoolean and a default of true, so a reply without a
                    // Status key counts as success.
                    if (!jsonObject.optBoolean("Status", true)) {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.optString("Message"));
                        return;
                    }
                    Intent intent = new Intent(fctx, CommunityEngagementopenFormActivity.class);
                    intent.putExtra("mdBean", mdBeanModule);
                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                    startActivity(intent);




                } catch (Exception ex) {
                    // A reply that is not valid JSON is only printed: no alert and no navigation.
                    ex.printStackTrace();
                }
            } else {
                Utils.alertBoxShow(fctx, getString(R.string.error));
            }
        }

        String post2(String url, String json) throws IOException {
            // The body is the payload text under AppConstant's JSON media type, sent with the
            // stored token as a bearer Authorization header.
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
     * Methods the page script calls through the formio_interface name. The WebView calls them off
     * the UI thread, so any view change has to go through runOnUiThread.
     */
    public class JavaScriptInterfaceNew {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void showToast(String toast) {

        }

        @JavascriptInterface
        public void render(boolean value) {




        }

        @JavascriptInterface
        public void next(boolean value) {

            // Each page step scrolls the native scroll view back to the top, so the new page
            // starts in view.
            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));
        }

        @JavascriptInterface
        public void previous(boolean value) {

            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));
        }
    }



    /**
     * Builds the engagement dropdown over arListCommunityDropdownTitle. Picking a real engagement
     * copies its four geography ints into the selection ids, locks and reloads the pickers, and
     * renders that engagement's FormData as the prefilled form.
     */
    void SetCommunityDropdownData(){

        spinAdapterCommunityDropDown = new ArrayAdapter<String>(this, R.layout.spinner_item, arListCommunityDropdownTitle) {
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
        spinnerfillform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes arListCommunityDropdownModel directly because both lists were
                // filled in step after a shared placeholder at index 0.
                if(position>0) {
                   String Engagement = (String) parent.getItemAtPosition(position);

                    CommunityCaseDropDownBean Engagements = arListCommunityDropdownModel.get(position);



                    // The ints become the id strings: Gl1 5 gives StateId "5". An int 0 gives "0",
                    // which passes the blank checks below, so the lookups still run with Id=0.
                    int gl1 = arListCommunityDropdownModel.get(position).getGl1();

                    StateId=String.valueOf(gl1);

                     gl1 = arListCommunityDropdownModel.get(position).getGl2();

                    DistrictId=String.valueOf(gl1);

                    gl1 = arListCommunityDropdownModel.get(position).getGl3();

                    TalukaId=String.valueOf(gl1);

                    gl1 = arListCommunityDropdownModel.get(position).getGl4();

                    VillageId=String.valueOf(gl1);


                    linear_allgeographylayout.setVisibility(View.VISIBLE);
                    isgeographyengamgentclick=true;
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


                    // The lookups reuse the onCreate tasks, so the restored rows come from the ids
                    // just copied, and the lock steps inside the tasks still depend on mdBean's
                    // status.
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

                    String formadata =arListCommunityDropdownModel.get(position).getFormData();


                    String htmls = "<html>\n" +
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
                            "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{" +
                            "  readOnly: true} ).then(function(form) {" +
                            "form.submission" +" ="+ toScriptJson(formadata) +";"+
                            "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                            HtmlHelper.nextAndPrevButtonHtml +
                            " }); };" +
                            " </script>\n" +
                            "  </head>\n" +
                            "  <body style ='padding:5px' >\n" +
                            "    <div id='formio'></div>\n" +
                            "  </body >\n" +
                            "</html>";

                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmls, "text/html; charset=utf-8", "UTF-8", null);


                }else {

                    // Setting the adapter fires position 0 once; that first callback only sets
                    // isFirstTime. A later return to the blank row reloads the empty form and
                    // installs a new WebViewClient.
                    isgeographyengamgentclick=false;

                    if (isFirstTime){

                        String html = "<html>\n" +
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
                                "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{" +
                                "  readOnly: true} ).then(function(form) {" +
                                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                                HtmlHelper.nextAndPrevButtonHtml +
                                " }); };" +
                                " </script>\n" +
                                "  </head>\n" +
                                "  <body style ='padding:5px' >\n" +
                                "    <div id='formio'></div>\n" +
                                "  </body >\n" +
                                "</html>";

                            AlertDialog alertDialog = new AlertDialog.Builder(CommunityengagmentfillfromActivity.this).create();

                            Dialog dialog = new Dialog(CommunityengagmentfillfromActivity.this);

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
                                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                                    Toast.makeText(CommunityengagmentfillfromActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                                    alertDialog.setTitle(R.string.formloaderror);
                                    alertDialog.setMessage(description);
                                    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                                    alertDialog.show();
                                }
                            });
                            mwebview.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);


                    }
                    else {

                        isFirstTime=true;
                    }


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Fetches the client's four geography level labels, appends them to arrayListgeography and
     * stores each under its own preference key for other screens. Each run appends four more
     * entries, since the list is never cleared.
     */
    public class GetAllGeographyLabelByClientIdTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(fctx);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://api.service.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId=" + Utils.getSharedPreferences(fctx, "ClientId")+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID);
                return Get(url);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String temp) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(temp)) {

                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    boolean Status = jsonObject.getBoolean("Status");
                    if (Status) {
                        JSONObject data = jsonObject.getJSONObject("Data");

                        arrayListgeography.add(data.getString("GeographyLevelOne"));
                        arrayListgeography.add(data.getString("GeographyLevelTwo"));
                        arrayListgeography.add(data.getString("GeographyLevelThree"));
                        arrayListgeography.add(data.getString("GeographyLevelFour"));

                        Utils.setSharedPreference(fctx, "GeographyLevelOne", data.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", data.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", data.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", data.getString("GeographyLevelFour"));


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), fctx, jsonObject.getString("Message"));
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Starts location updates when permission is held, or else asks for it. The first fix becomes
     * the start coordinates, and every later fix overwrites the submit coordinates that
     * formSubmitApi sends.
     */
    public void getLocationUpdates() {
        // 100 = high-accuracy location priority
        locationUtility.setLocationRequestParams(10000, 5000, 100);

        if (locationUtility.permissionIsGranted()) {

            // Asks the helper to check the device location settings with request code 1;
            // onActivityResult restarts updates for code 1 only when the result is RESULT_OK.
            locationUtility.checkDeviceSettings(1);

            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {

                        // For fixes A, B then C, the start point is A and the submit point ends as
                        // C; a null location changes nothing.
                        if (!isFirstLocation){

                            StartLatitude =""+location.getLatitude();
                            StartLongitude =""+location.getLongitude();
                            isFirstLocation =true;
                        }else {
                            SubmitLatitude =""+location.getLatitude();
                            SubmitLongitude =""+location.getLongitude();
                        }


                    }
                }

                @Override
                public void onFailedRequest(String error) {
                    // A failed request is only logged, and the coordinate fields keep their
                    // earlier values.
                    Log.e("ErrorLocation",""+error);
                }
            });



        } else {
            // On the first call, or while the system still allows a rationale, ask with code 1.
            // Otherwise send the user to this app's settings page, which returns through
            // onActivityResult with code 101.
            if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(CommunityengagmentfillfromActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPermissionAsked = true;
                locationUtility.requestPermission(1);
            }
            else {

                // Reached when the prompt was already tried and the system no longer shows a
                // rationale. The dialog cannot be cancelled, so the only way out is the settings
                // page.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alertDialogcustom);

                alertDialog.setTitle(""+getString(R.string.gps_requiredpertitle));
                alertDialog.setMessage(""+getString(R.string.gps_requiredperdescr));

                alertDialog.setPositiveButton(""+getString(R.string.gps_takemetosettings),
                        (dialog, which) -> {
                            dialog.cancel();

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            Uri uri = Uri.fromParts("package",getPackageName(), null);

                            intent.setData(uri);

                            startActivityForResult(intent,101);

                        });

                alertDialog.setCancelable(false);


                alertDialog.show();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = permissions.length > 0 ? permissions[0] : null;
        boolean allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (allGranted) {
            if (requestCode==1){
                getLocationUpdates();
            }
        }
        else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(CommunityengagmentfillfromActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationUtility.requestPermission(1);
            }
            else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.alertDialogcustom);

                alertDialog.setTitle(""+getString(R.string.gps_requiredpertitle));
                alertDialog.setMessage(""+getString(R.string.gps_requiredperdescr));

                alertDialog.setPositiveButton(""+getString(R.string.gps_takemetosettings),
                        (dialog, which) -> {
                            dialog.cancel();

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            Uri uri = Uri.fromParts("package",getPackageName(), null);

                            intent.setData(uri);

                            startActivityForResult(intent,101);

                        });

                alertDialog.setCancelable(false);


                alertDialog.show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is handled before the result-code test, so coming back from the settings page checks
        // permission again whatever result code it carries.
        if (requestCode == 101) {
            getLocationUpdates();
        } else if (resultCode != RESULT_OK) {
            Log.e("", "Unable to proceed: required device settings not satisfied");
        } else if (requestCode == 1) {
            getLocationUpdates();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        locationUtility.stopLocationUpdates();
    }
}
