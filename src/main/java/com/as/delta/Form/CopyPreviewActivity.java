/*
 * Shows one saved form from a locally stored form list in a WebView using Form.io, lets the user
 * fill it in, and posts the result to the backend. onCreate reads the whole form list from shared
 * preferences and picks one inner form by the parentposition and index extras. It builds an HTML
 * page around that form's JSON, and the page reports edits and submission back through the
 * formio_interface bridge. A submission goes from the bridge's showToast to submitApi and then to
 * the SavepostSubcaseEmptyForm task, which appends the saved entry to the list, writes the list
 * back to preferences, and shows an alert that can lead on to FormsDetailsActviity. Location
 * updates run alongside: the first fix becomes the start coordinates and later fixes overwrite the
 * submit coordinates sent with the form.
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
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyPreviewActivity extends AppCompatActivity {
    TextView title, btncancel;
    Toolbar toolbar;
    String titleheadercasename;
    WebView webView1;
    FormListBean mdBeanformlistbean;
    NestedScrollView nestedScrollView;
    String Sectionname;
    ListInnerForm mdBean;

    /**
     * Intent extras copied unchanged into the onward intents built in alertBoxShow and
     * onBackPressed. passedOrCommunity also drives behaviour: only "community_academy" triggers
     * location permission prompts, and a blank value stops the post-save alert from navigating
     * anywhere.
     */
    String passedOrCommunity, casemanagementid, opencaseClosedCase;
    Context fctx;
    /**
     * Positions into the stored form list, defaulting to 0 when the extra is missing. onCreate,
     * submitApi and onPostExecute all use the same pair to reach the same inner form, so they must
     * stay unchanged for the life of the activity.
     */
    int index, parentposition;
    /**
     * One client is shared by every submission from this screen, with a 30 second connect timeout,
     * 50 second read and write timeouts, and redirects followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    ModulesBean mdBeanModule;
    /**
     * Built by submitApi and read back in onPostExecute to fill the saved FormData, so the request
     * sent and the record stored match; a second submit replaces it.
     */
    JSONObject jObjResult;
    /**
     * Reassigned from mdBeanformlistbean before it is used, so adding to it changes the list held
     * inside the bean that is later serialized back to preferences.
     */
    ArrayList<FormData> arlstformData =new ArrayList<>();

    String FormJson;


    /**
     * Start with empty strings and are only set by the location callback, so a submission made
     * before any fix sends empty coordinate values.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so any locale it applies is in place for the views
        // created below.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_copy_preview);
        fctx = this;

        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        webView1 = findViewById(R.id.webView1);
        btncancel = findViewById(R.id.btncancel);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        // The form list must already be stored under "MyObject"; the chained lookups below
        // dereference the result without a null check.
        String jsonCaseModel = mPrefs.getString("MyObject", "");
        mdBeanformlistbean = gson.fromJson(jsonCaseModel, FormListBean.class);
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        casemanagementid = getIntent().getStringExtra("casemanagementid");
        titleheadercasename = getIntent().getStringExtra("titleheader");
        Sectionname = getIntent().getStringExtra("Sectionname");
        // Missing int extras fall back to 0, which selects the first group and first inner form.
        index = getIntent().getIntExtra("index", 0);
        parentposition = getIntent().getIntExtra("parentposition", 0);
        opencaseClosedCase = getIntent().getStringExtra("INTENT");


        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        title.setText(titleheadercasename);
        WebSettings webSettings = webView1.getSettings();
        // JavaScript must be on because the page builds the form in script and reports every
        // change and submit through the bridge.
        webSettings.setJavaScriptEnabled(true);
        webView1.setVerticalScrollBarEnabled(true);
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView1.setWebChromeClient(new WebChromeClient() {
        });
        // The name "formio_interface" has to match the object the page scripts call; only methods
        // annotated @JavascriptInterface are reachable from the page.
        webView1.addJavascriptInterface(new JavaScriptInterfaceNew(this.fctx), "formio_interface");
        // Both lookups throw IndexOutOfBoundsException if parentposition or index is outside the
        // stored lists.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
        FormJson = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson();
        String formowithnextwizardpreview = "<html>\n" +
                "  <head>\n" +
                "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                "<script src='formio/dist/formio.full.min.js'></script>\n" +
                "    <script type='text/javascript'>\n" +
                "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + AppConstant.ifwizard + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.submission =" + (Utils.isStringNullOrBlank(AppConstant.copyformchangedata) ? "null" : AppConstant.copyformchangedata) + ";form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
                "</style>  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";
        // Page for plain forms; prefilled with the copied data only when it is set
        String formpreview;
        // Three cases pick the plain page: non-blank data other than the text "null" gives a
        // prefilled form; the text "null" or blank data gives the same page without a submission
        // line. For example, data {"data":{"a":1}} makes the script set form.submission to that
        // object before the submit handler is attached.
        if (!Utils.isStringNullOrBlank(AppConstant.copyformchangedata)) {
            if (!AppConstant.copyformchangedata.equals("null")) {
                // Plain form page with the copied data placed verbatim into the script, so the
                // value must be a valid JavaScript expression or the whole onload function fails.
                formpreview = "<html>\n" +
                        "  <head>\n" +
                        "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                        "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                        "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                        "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                        "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                        "<script src='formio/dist/formio.full.min.js'></script>\n" +
                        "    <script type='text/javascript'>\n" +
                        "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + FormJson + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.submission =" + AppConstant.copyformchangedata + ";form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
                        "</style>  </head>\n" +
                        "  <body style ='padding:5px' >\n" +
                        "    <div id='formio'></div>\n" +
                        "  </body >\n" +
                        "</html>";
            } else {
                // Chosen when the stored data is the text "null"; the submission assignment is
                // left out entirely, so the form opens empty.
                formpreview = "<html>\n" +
                        "  <head>\n" +
                        "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                        "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                        "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                        "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                        "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                        "<script src='formio/dist/formio.full.min.js'></script>\n" +
                        "    <script type='text/javascript'>\n" +
                        "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + FormJson + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
                        "</style>  </head>\n" +
                        "  <body style ='padding:5px' >\n" +
                        "    <div id='formio'></div>\n" +
                        "  </body >\n" +
                        "</html>";
            }
        } else {
            // Chosen when no copied data is set; this page is identical to the one for the "null"
            // case.
            formpreview = "<html>\n" +
                    "  <head>\n" +
                    "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                    "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                    "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                    "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                    "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                    "<script src='formio/dist/formio.full.min.js'></script>\n" +
                    "    <script type='text/javascript'>\n" +
                    "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + FormJson + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
                    "</style>  </head>\n" +
                    "  <body style ='padding:5px' >\n" +
                    "    <div id='formio'></div>\n" +
                    "  </body >\n" +
                    "</html>";
        }

        // A second listener is set after the page load below; it replaces this one, and both call
        // onBackPressed.
        btncancel.setOnClickListener(v -> CopyPreviewActivity.this.onBackPressed());
        // The alert is created once and reused for every load error. The progress dialog shown
        // here stays up until onPageFinished hides it.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        final Dialog dialog = new Dialog(this);
        AppProgressDialog.show(dialog);
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link handling is delegated to Utils.openLinkOutsideForm, whose return value
                // decides whether the WebView itself loads the URL.
                return Utils.openLinkOutsideForm(view, url);
            }

            // Overrides WebViewClient even without the annotation. It can run more than once per
            // load, so the isShowing check keeps hide from being called on an already hidden
            // dialog.
            public void onPageFinished(WebView view, String url) {
                if (dialog.isShowing()) {
                    AppProgressDialog.hide(dialog);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Shows the WebView's error description; the OK button only dismisses the alert,
                // and the activity stays on screen.
                alert.setTitle(R.string.formloaderror);
                alert.setMessage(description);
                alert.setButton(CopyPreviewActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alert.show();
            }
        });

        // FormJson is parsed only to choose the page. A missing "components" or "display" key
        // throws and falls through to the plain page. A display of "form" gives the plain page,
        // and any other value, such as "wizard", gives the wizard page.
        try {
            JSONObject obj = new JSONObject(FormJson);

            obj.getString("components");
            if (obj.getString("display").equals("form")) {
                webView1.loadDataWithBaseURL("file:///android_asset/", formpreview, "text/html; charset=utf-8", "UTF-8", null);
            } else {
                webView1.loadDataWithBaseURL("file:///android_asset/", formowithnextwizardpreview, "text/html; charset=utf-8", "UTF-8", null);
            }

        } catch (Throwable t) {
            // Catching Throwable also covers a null FormJson, so a form with no definition still
            // gets the plain page instead of crashing onCreate.
            Log.e("My App", "Could not parse malformed JSON8: \"" + FormJson + "\"");
            webView1.loadDataWithBaseURL("file:///android_asset/", formpreview, "text/html; charset=utf-8", "UTF-8", null);
        }
        btncancel.setOnClickListener((View v) -> this.onBackPressed());
        // Location tracking starts only after the page load has begun. locationUtility must exist
        // before onResume and onPause use it.
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }


    /**
     * Bridge object whose methods are called from the page's script. They run on a WebView
     * background thread, not the UI thread, so anything that touches views or starts UI work is
     * posted with runOnUiThread.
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
        public void showToast(String chagedFormdata) {
            // The submission JSON is stored in the shared static before submitApi runs, because
            // submitApi reads AppConstant.formdata rather than taking a parameter.
            AppConstant.formdata = chagedFormdata;
            runOnUiThread(() -> submitApi());
        }

        @JavascriptInterface
        public void next(boolean chagedFormdata) {
            // The boolean argument is ignored. Scrolling the outer NestedScrollView to the top
            // makes each new wizard page start at its top.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void previous(boolean chagedFormdata) {
            // Same as next: the argument is ignored and the view scrolls to the top.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void change(String chagedFormdata) {
            // Called on every form change with the current data object. For input {"name":"A"},
            // copyformpreviewdata becomes {"data":{"name":"A"}} and is persisted under
            // "copyformpreviewdata", so the latest edits survive leaving this screen.
            AppConstant.changedata = chagedFormdata.toString();
            AppConstant.copyformpreviewdata = "{\"data\":" + AppConstant.changedata + "}";
            Utils.setSharedPreference(CopyPreviewActivity.this.fctx, "copyformpreviewdata", AppConstant.copyformpreviewdata);
        }

        @JavascriptInterface
        public void render(boolean rendering) {

        }
    }

    /**
     * Builds the request record for the selected inner form from the ids stored in the list, the
     * last submission captured by the bridge, and the current coordinate strings. It then hands
     * the record to the background task. It must run after showToast has set AppConstant.formdata.
     */
    public void submitApi() {
        String formcontentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        String LanguageIdnew = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();

        jObjResult = new JSONObject();
        try {
            // Integer.parseInt on fixed text just yields the ints 0 and 1. Status, Quarter and
            // AssessmentType are sent as fixed strings, and the date fields are sent empty.
            jObjResult.put("Id", Integer.parseInt("0"));
            jObjResult.put("CaseManagementdataId", casemanagementid);
            jObjResult.put("FormType", Integer.parseInt("1"));
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", formcontentId);
            jObjResult.put("LanguageId", LanguageIdnew);
            // The submission is put in as a string, so the server receives the form JSON as
            // escaped text, and the same text is sent in both response fields.
            jObjResult.put("FormResponse", AppConstant.formdata);
            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
            jObjResult.put("Status", "Completed");
            jObjResult.put("Quarter", "Q3");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", Integer.parseInt("0"));
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            // Coordinates are sent as strings; any of them is empty when no location fix has
            // arrived yet.
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SavepostSubcaseEmptyForm savepostEmptyform = new SavepostSubcaseEmptyForm();
        // String.valueOf gives the record's JSON text, which becomes the request body.
        savepostEmptyform.execute(String.valueOf(jObjResult));
    }

    /**
     * Posts one form record off the UI thread. The dialog is created when the task is constructed,
     * shown in onPreExecute, and hidden in onPostExecute, both on the UI thread. onPostExecute
     * turns a successful reply into a stored FormData entry.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Any network or I/O exception is printed and the task returns null, which
                // onPostExecute reports with the Formerror alert.
                return post2("https://backend.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", args[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A blank or null reply shows Formerror. A non-blank reply must be JSON with a boolean
            // "Status": true stores the entry, and false shows the server's "Message". A parse
            // failure is only printed, so the user sees no alert in that case.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObjectAddcasenew = new JSONObject(result);
                    boolean ifStatusTrue = jsonObjectAddcasenew.getBoolean("Status");
                    if (ifStatusTrue) {
                        JSONObject Dataobject = jsonObjectAddcasenew.getJSONObject("Data");
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        // Fetched again from the bean so the add below changes the list that is
                        // serialized, not a stale reference.
                        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
                        // Reads back the record that was sent. getString converts the int fields
                        // to text, so FormType 1 is stored as "1" and IsConvertedToPrimaryCase 0
                        // as "0".
                        JSONObject jsonObjectExistingResult = new JSONObject(jObjResult.toString());
                        FormData mdBeanFormData = new FormData();

                        // The entry's Id comes from the server reply's Data object, not from the
                        // request, which always sent 0.
                        mdBeanFormData.setId(Dataobject.getString("Id"));
                        mdBeanFormData.setCaseManagementdataID(jsonObjectExistingResult.getString("CaseManagementdataId"));
                        mdBeanFormData.setFormType(jsonObjectExistingResult.getString("FormType"));
                        mdBeanFormData.setCaseName(jsonObjectExistingResult.getString("CaseName"));
                        mdBeanFormData.setFormcontentId(jsonObjectExistingResult.getString("FormContentId"));
                        mdBeanFormData.setLanguageId(jsonObjectExistingResult.getString("LanguageId"));
                        mdBeanFormData.setIsConvertedToPrimaryCase(jsonObjectExistingResult.getString("IsConvertedToPrimaryCase"));
                        mdBeanFormData.setCreatedDate(jsonObjectExistingResult.getString("CreatedDate"));
                        mdBeanFormData.setStatus(jsonObjectExistingResult.getString("Status"));
                        mdBeanFormData.setFormResponse(jsonObjectExistingResult.getString("FormResponse"));
                        mdBeanFormData.setFullFormWithResponse(jsonObjectExistingResult.getString("FullFormWithResponse"));
                        // Appending to the bean's own list and then writing the whole bean under
                        // "MyObject" keeps the stored list in step with the server. commit writes
                        // synchronously, so the next screen reads the new entry.
                        arlstformData.add(mdBeanFormData);
                        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = mPrefs.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(mdBeanformlistbean);
                        prefsEditor.putString("MyObject", json);
                        prefsEditor.commit();
                        // The success alert receives this screen's module and passedOrCommunity,
                        // which decide where its OK button navigates.
                        alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity);

                    } else {
                        Utils.alertBoxShow(fctx, jsonObjectAddcasenew.getString("Message"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }

        /**
         * Sends a blocking POST with the JSON body and a bearer token read from preferences, so it
         * must only run off the UI thread. The body text is returned whatever the HTTP status, and
         * an error page with a body reaches onPostExecute as a non-blank result.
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
     * Shows a non-cancelable alert, using the custom style on Lollipop and later. Its OK button
     * closes the dialog and, only when passorcomm is non-blank, opens FormsDetailsActviity with
     * CLEAR_TOP and this screen's extras. With a blank value the user stays on this screen.
     */
    public void alertBoxShow(Context context, String message, ModulesBean mdBeanModule, String passorcomm) {
        AlertDialog.Builder alertaddcases;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertaddcases = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        } else {
            alertaddcases = new AlertDialog.Builder(context);
        }
        alertaddcases.setTitle("" + context.getString(R.string.alert));
        alertaddcases.setMessage(message);
        alertaddcases.setPositiveButton("" + context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (!Utils.isStringNullOrBlank(passorcomm)) {
                    Intent intenthome = new Intent(fctx, FormsDetailsActviity.class);
                    intenthome.putExtra("mdBeanModule", mdBeanModule);
                    intenthome.putExtra("passedOrCommunity", passorcomm);
                    intenthome.putExtra("titleheader", titleheadercasename);
                    intenthome.putExtra("casemanagementid", casemanagementid);
                    intenthome.putExtra("INTENT", opencaseClosedCase);
                    intenthome.putExtra("index", index);
                    intenthome.putExtra("parentposition", parentposition);
                    intenthome.putExtra("Sectionname", Sectionname);
                    // CLEAR_TOP finishes the activities above an existing FormsDetailsActviity in
                    // the task, so returning does not stack a second copy.
                    intenthome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    fctx.startActivity(intenthome);
                }
            }
        });
        alertaddcases.setCancelable(false);
        AlertDialog alertaddcasesDialog = alertaddcases.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, is treated as back, which also
        // launches CopyFormActivity.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before anything else uses it, so resources
        // resolve in the app's chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CopyPreviewActivity.this, CopyFormActivity.class);
        intent.putExtra("mdBeanModule", mdBeanModule);
        intent.putExtra("passedOrCommunity", passedOrCommunity);
        intent.putExtra("caseid", casemanagementid);
        intent.putExtra("titleheadercasename", titleheadercasename);
        intent.putExtra("INTENT", opencaseClosedCase);
        intent.putExtra("index", index);
        intent.putExtra("parentposition", parentposition);
        intent.putExtra("Sectionname", Sectionname);
        intent.putExtra("preview", "Value");
        startActivity(intent);
        super.onBackPressed();
    }


    /**
     * isFirstLocation stays false until the first fix arrives. locationPermissionAsked lives only
     * in memory, so it is false again whenever the activity is recreated.
     */
    EasyLocationUtility locationUtility;
    boolean isFirstLocation, locationPermissionAsked;

    public void getLocationUpdates() {
        // The request parameters are applied again on every call, including each retry from the
        // permission and result callbacks.
        locationUtility.setLocationRequestParams(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationUtility.permissionIsGranted()) {
            // Request code 1 matches the code that onActivityResult and onRequestPermissionsResult
            // check before retrying.
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {

                // when app is open and location updated
                public void onLocationResult(Location location) {
                    if (null != location) {
                        // The first non-null fix sets the start coordinates once; every later fix
                        // overwrites the submit coordinates. With only one fix, the submit fields
                        // stay empty when the form is sent.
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

                // when failed
                public void onFailedRequest(String result) {
                    // Failures are only logged, and the coordinates keep whatever values they had.
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {
            // Without permission, only the "community_academy" case prompts. Any other value
            // leaves location off, and the coordinates are sent empty.
            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                if (passedOrCommunity.equals("community_academy")) {
                    // The first attempt, or any time the system says a rationale applies, requests
                    // permission directly. Otherwise the user is sent to this app's settings page,
                    // because a repeated request would not show the system prompt.
                    if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationPermissionAsked = true;
                        locationUtility.requestPermission(1);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                        alertDialog.setTitle("" + getString(R.string.gps_requiredpertitle));
                        alertDialog.setMessage("" + getString(R.string.gps_requiredperdescr));
                        alertDialog.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Request code 101 makes onActivityResult call getLocationUpdates
                                // again when the user comes back from settings.
                                startActivityForResult(intent, 101);
                            }
                        });
                        alertDialog.setCancelable(false);
                        AlertDialog dialog = alertDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = permissions.length > 0 ? permissions[0] : null;
        // An empty result array, as when the request is interrupted, counts as a denial.
        boolean granted = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            // Only request code 1 restarts location updates after a grant.
            if (requestCode == 1) {
                getLocationUpdates();
            }
        } else {
            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                if (passedOrCommunity.equals("community_academy")) {
                    // Unlike getLocationUpdates, this path ignores locationPermissionAsked: a
                    // denial while a rationale applies asks again right away, and otherwise it
                    // offers the settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationUtility.requestPermission(1);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                        alertDialog.setTitle("" + getString(R.string.gps_requiredpertitle));
                        alertDialog.setMessage("" + getString(R.string.gps_requiredperdescr));
                        alertDialog.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                            }
                        });
                        alertDialog.setCancelable(false);
                        AlertDialog dialog = alertDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings page runs the permission check again whatever the result
        // code, because the settings screen does not report whether permission changed.
        if (requestCode == 101) {
            getLocationUpdates();
        } else {
            // For other requests, only RESULT_OK with code 1 retries; every other result is just
            // logged.
            switch (resultCode) {
                case RESULT_OK:
                    if (requestCode == 1) {
                        getLocationUpdates();
                    }
                    break;
                default:
                    Log.e("", "Unable to proceed: required device settings not satisfied");
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the activity is in the background and restart in onResume, so
        // coordinates are only collected while the screen is visible.
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }
}
