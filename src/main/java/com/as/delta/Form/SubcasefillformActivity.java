/*
 * Shows one sub-case form in a WebView through Form.io and saves it to the server, either as a
 * finished submission or, when the user leaves, as an in-progress draft. onCreate reads the chosen
 * sub-case and the cached case list from SharedPreferences. It then picks one of four generated
 * pages (read-only or editable, with or without saved answers) from the INTENT extra, the sub-case
 * status and whether a response exists. The page calls back through the formio_interface bridge:
 * change events keep the latest answers in a preference key, and a Form.io submit triggers
 * submitApi. submitApi and BackpressApi build the same payload, write the updated entry back into
 * the cached list and post it with SavepostSubcaseEmptyForm, whose result handling depends on
 * which of the two started it. Location updates fill the start and submit coordinates that both
 * payloads carry, and WebView camera and file requests are routed through runtime permissions and
 * activity results.
 */
package com.as.delta.Form;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.HtmlHelper;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ListInnerFormSubcaseModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.ParentSubcaseModel;
import com.as.delta.models.SubcaseFormDataModel;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubcasefillformActivity extends AppCompatActivity {
    Toolbar toolbar;
    WebView mwebview;
    /**
     * File-chooser callback from onShowFileChooser; onActivityResultAboveL hands it the picked
     * Uri, or null when the chooser is cancelled.
     */
    public ValueCallback<Uri[]> uploadMessage;
    Context fctx;
    EditText casename;
    String casenameHeader;
    TextView title, txtview_casename;
    TextView btncancel;
    String formlable;
    /**
     * FOrmJson holds the Form.io schema read from preferences in onCreate.
     */
    String FormEmpty, FOrmJson;
    /**
     * Payload shared by submitApi and BackpressApi; each call rebuilds it before it is copied into
     * the cached list and posted.
     */
    JSONObject jObjResult;
    ModulesBean mdBeanModule;
    String passedOrCommunity;
    String opencaseClosedCase;
    SubcaseFormDataModel mdBean;
    FormListBean listbean;
    /**
     * Index of this sub-case within the cached list's sub-case entries; defaults to 0 when the
     * extra is missing, and both save paths overwrite the entry at this index.
     */
    int position;
    /**
     * One client for every save request; a stalled connect fails after 30 seconds and a stalled
     * read or write after 50, which surfaces as an IOException in post2.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Points at the inner sub-case list of listbean; it is fetched from listbean again before each
     * save.
     */
    ArrayList<SubcaseFormDataModel> arListFormData = new ArrayList<>();
    NestedScrollView nestedScrollView;
    /**
     * Set only by BackpressApi; it tells SavepostSubcaseEmptyForm that the save came from leaving
     * the screen, so success opens the tabs screen and a request with no reply shows no alert.
     */
    boolean subcaseformmmmmfill = false;
    /**
     * Request code for the camera and storage request; onRequestPermissionsResult matches it to
     * grant or deny the pending WebView request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    /**
     * WebView media request waiting on runtime permissions, kept so onRequestPermissionsResult can
     * answer it after the system dialog closes.
     */
    private PermissionRequest cameraRequest;


    /**
     * Location tracking
     */
    boolean isFirstLocation, locationPermissionAsked;
    /**
     * Empty until a location fix arrives; the first fix fills the start pair and every later fix
     * overwrites the submit pair, so payloads sent before any fix carry empty strings.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";
    EasyLocationUtility locationUtility;
    /**
     * Case id from the intent, sent as CaseManagementdataId in both payloads.
     */
    String mdbeancaseid;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so any configuration change it makes reaches the inflated
        // views.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_subcasefillform);
        fctx = this;


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mwebview = (WebView) findViewById(R.id.webView);
        txtview_casename = (TextView) findViewById(R.id.txtview_casename);
        casename = (EditText) findViewById(R.id.casename);
        title = (TextView) findViewById(R.id.title);
        btncancel = (TextView) findViewById(R.id.btncancel);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = pref.getString("SubcaseFormDataModel", "");
        // The sub-case opened on the previous screen; it is used unchecked below, so this key must
        // hold a valid model.
        mdBean = gson.fromJson(json, SubcaseFormDataModel.class);

        // The cached case list stored under MyObject; its first parent and that parent's first
        // inner entry must exist, since their sub-case list is the one both save paths edit and
        // write back.
        String json1 = pref.getString("MyObject", "");
        listbean = gson.fromJson(json1, FormListBean.class);
        ParentSubcaseModel parentSubcaseModel = listbean.getParentSubcaseModelArrayList().get(0);
        ListInnerFormSubcaseModel listInnerFormSubcase = parentSubcaseModel.getArlstlistInnerFormSubcase().get(0);
        arListFormData = listInnerFormSubcase.getArlstlistsubcaseformdata();


        // Form.io schema for this sub-case, embedded into each of the four pages below after
        // toJsonLiteral.
        FOrmJson = Utils.getSharedPreferences(fctx, AppConstant.FORMJSONSUBCASE);
        formlable = getIntent().getStringExtra("formlable");
        casenameHeader = getIntent().getStringExtra("casenameHeader");
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        mdbeancaseid = getIntent().getStringExtra("mdbeancaseid");
        // The INTENT extra selects between the ClosedCase pages and the editable ones; it is
        // compared with equals later in onCreate, so it must be present.
        opencaseClosedCase = getIntent().getStringExtra("INTENT");
        position = getIntent().getIntExtra("position", 0);

        title.setText(casenameHeader);

        /**
         * casename.
         */
        casename.setText(mdBean.getName());

        /**
         * Formlable
         */
        if (!Utils.isStringNullOrBlank(formlable)) {
            txtview_casename.setText(formlable);
        } else {
            txtview_casename.setText(getString(R.string.title));
        }
        // Cancel takes the same route as the back key, so an in-progress sub-case can be saved as
        // a draft on the way out.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // JavaScript must be on for Form.io and for the formio_interface bridge added below.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Every page built below calls this bridge by the name formio_interface, so the name must
        // match the scripts.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");
        mwebview.setWebChromeClient(new WebChromeClient() {
            // Legacy file chooser callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Older WebViews call this overload; the single-Uri callback is answered in
                // onActivityResult.
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // Returning true takes ownership of filePathCallback: the WebView waits until
            // onActivityResultAboveL calls onReceiveValue, with null on cancel.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessage = filePathCallback;

                openImageChooserActivity();
                return true;
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Kept for the case where permissions are missing: checkAndRequestPermissions then
                // asks the user and returns false, and onRequestPermissionsResult grants or denies
                // this request later.
                cameraRequest = request;
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Both permissions are already held, so every resource the page asked for
                        // is granted at once.
                        request.grant(request.getResources());
                    }
                }
            }
        });
        // The literals are pasted straight into the script text; toJsonLiteral turns missing or
        // non-JSON input into the literal null so the script still parses.
        String formJsonLiteral = toJsonLiteral(FOrmJson);
        String formResponseLiteral = toJsonLiteral(mdBean.getFormResponse());
        // The draft starts with this sub-case's saved answers, not with what an earlier screen
        // stored under the same key (the hub's list keeps the sub-case form there).
        Utils.setSharedPreference(fctx, AppConstant.subcasefillformchangedata, mdBean.getFormResponse());
        // CSS shared by all four pages: full-width, rounded, uppercase Form.io buttons, the
        // primary ones in the accent color.
        String htmlStyle = "<style>\r\nbody{\r\nfont-size : 14px !important;\r\n}\r\n" +
                ".btn-primary{\r\nwidth: 100% !important;\r\nbackground: #ffffff !important;\r\n text-transform:uppercase;\r\n" +
                "display: inline-block !important;\r\n   text-align: center !important;\r\n    border-radius: 50px !important;\r\n" +
                "    color: #6357b2 !important;\r\n    font-weight: 400 !important;\r\n    font-size: 15px !important;\r\n" +
                "    margin: 5px !important;\r\n    border-color : #EDECEC !important;\r\n}\r\n" +
                ".btn-secondary{\r\nwidth: 100% !important;\r\nbackground: #ffffff !important;\r\n text-transform:uppercase;\r\n" +
                "display: inline-block !important;\r\n   text-align: center !important;\r\n    border-radius: 50px !important;\r\n" +
                "    color: #000000 !important;\r\n    font-weight: 400 !important;\r\n    font-size: 15px !important;\r\n" +
                "    margin: 5px !important;\r\n    border-color : #EDECEC !important;\r\n}\r\n</style>";
        // Read-only form with the saved answers filled in; it reports only submit events, not
        // changes.
        String htmlForm = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ," +
                "{  readOnly: true} " +
                ").then(function(form) {" +
                "form.submission =" + formResponseLiteral + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" + HtmlHelper.nextAndPrevButtonHtml +
                " }); }; </script>\n" + htmlStyle + "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";
        // Editable form pre-filled with the saved answers; each change goes to
        // formio_interface.change so a draft can be saved on back, and submit goes to showToast.
        String htmlChange = "<html>\n" +
                "  <head>\n" +
                "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                "<script src='formio/dist/formio.full.min.js'></script>\n" +
                "    <script type='text/javascript'>\n" +
                "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));" +
                "formio_interface.change(JSON.stringify(component.data));" +
                "}); form.submission =" + formResponseLiteral + ";form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" + HtmlHelper.nextAndPrevButtonHtml +
                " }); }; </script>\n" + htmlStyle + "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";

        // Editable form with no saved answers; it has the same change and submit hooks as
        // htmlChange.
        String htmlChangeSubmit = "<html>\n" +
                "  <head>\n" +
                "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                "<script src='formio/dist/formio.full.min.js'></script>\n" +
                "    <script type='text/javascript'>\n" +
                "window.onload = function() {Formio.icons = 'fontawesome';Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{  noAlerts: true} ).then(function(form) {form.on('change', (component) => {  console.log(JSON.stringify(component.data));" +
                "formio_interface.change(JSON.stringify(component.data));" +
                "}); form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" + HtmlHelper.nextAndPrevButtonHtml +
                " }); }; </script>\n" + htmlStyle + "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";
        // Read-only form with no submission set, so no saved answers appear.
        String htmlReadOnly = "<html>\n" +
                "  <head>\n" +
                "<link rel='stylesheet' href='formio/app/bootstrap/css/bootstrap.min.css'>\n" +
                "<link rel='stylesheet' href='formio/dist/formio.full.min.css'>\n" +
                "<script src='formio/app/jquery/jquery.min.js'></script>\n" +
                "<script src='formio/app/jquery/jquery.slim.min.js'></script>\n" +
                "<script src='formio/app/bootstrap/js/bootstrap.bundle.min.js'></script>\n" +
                "<script src='formio/dist/formio.full.min.js'></script>\n" +
                "    <script type='text/javascript'>\n" +
                "window.onload = function() {Formio.icons = 'fontawesome';" +
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{  noAlerts: true,  readOnly: true} ).then(function(form) {" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" + HtmlHelper.nextAndPrevButtonHtml +
                " }); }; </script>\n" + htmlStyle + "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>";

        try {
            /**
             * ProgressBar
             */

            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            final Dialog dialog = new Dialog(this);
            // The spinner is hidden in onPageFinished below.
            AppProgressDialog.show(dialog);
            mwebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Utils.openLinkOutsideForm decides for each URL whether navigation leaves the
                    // WebView; its return value is passed back unchanged.
                    return Utils.openLinkOutsideForm(view, url);
                }

                /**
                 * ProgressBar
                 */

                public void onPageFinished(WebView view, String url) {

                    // onPageFinished fires for every load, including the second load chosen below,
                    // so this check keeps hide from running on a dialog that is already closed.
                    if (dialog.isShowing()) {
                        AppProgressDialog.hide(dialog);
                    }

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Reports the failure twice, as a short toast and as a dialog with the
                    // WebView's description; the dialog's OK button only closes it.
                    Toast.makeText(SubcasefillformActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    alertDialog.setTitle(R.string.formloaderror);
                    alertDialog.setMessage(description);
                    alertDialog.setButton(SubcasefillformActivity.this.getString(R.string.ok), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDialog.show();
                }
            });
            mwebview.loadDataWithBaseURL("file:///android_asset/", htmlForm, "text/html; charset=utf-8", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Open Case InProgressCase
         */
        if (opencaseClosedCase.equals("ClosedCase")) {
            if (mdBean.getStatus().equals("Inprocess")) {
                if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())) {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlForm, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    // Locks the case-name field alongside the read-only page.
                    casename.setFocusable(false);
                    casename.setEnabled(false);
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlReadOnly, "text/html; charset=utf-8", "UTF-8", null);
                }
            } else {
                casename.setFocusable(false);
                casename.setEnabled(false);
                mwebview.loadDataWithBaseURL("file:///android_asset/", htmlForm, "text/html; charset=utf-8", "UTF-8", null);
            }
        } else {
            if (mdBean.getStatus().equals("Inprocess")) {
                if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())) {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlChange, "text/html; charset=utf-8", "UTF-8", null);
                } else {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", htmlChangeSubmit, "text/html; charset=utf-8", "UTF-8", null);
                }
            } else {
                casename.setFocusable(false);
                casename.setEnabled(false);
                mwebview.loadDataWithBaseURL("file:///android_asset/", htmlForm, "text/html; charset=utf-8", "UTF-8", null);
            }
        }

        /**
         * Location tracking
         */
        locationUtility = new EasyLocationUtility(this);
        // Tracking starts here so the start coordinates are taken while the form is being filled.
        getLocationUpdates();
    }

    /**
     * Turns stored JSON text into a literal that can be pasted into the page script: an object or
     * array is re-serialized through org.json, while null, a bare value such as 42 or "x", or text
     * that fails to parse yields null, which the script then uses as its schema or submission.
     */
    private static String toJsonLiteral(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "null";
    }

    @Override
    protected void attachBaseContext(Context newBase) {


        // Wraps the base context through LocaleHelper before attachment, so resources resolve
        // through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public class JavaScriptInterfaceNew {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String formdata) {
            // Keeps the Form.io submission JSON in a static field, which submitApi sends as both
            // FormResponse and FullFormWithResponse.
            AppConstant.formdata = formdata;
            runOnUiThread(() -> submitApi());
        }

        @JavascriptInterface
        public void next(boolean test) {
            // next and previous both ignore their argument and scroll the outer NestedScrollView
            // to the top, so the form is seen from its top after paging.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void previous(boolean test) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void change(String formdata) {
            // Wraps each change's data in the submission shape Form.io uses: for component.data
            // {"q1":"yes"} the stored draft is {"data":{"q1":"yes"}}. BackpressApi sends that
            // draft; onCreate seeds the key with the saved response, so with no change the saved
            // answers go out.
            AppConstant.changedata = formdata.toString();
            String g = "{" + "\"data\":" + AppConstant.changedata + "}";
            Utils.setSharedPreference(fctx, AppConstant.subcasefillformchangedata, g);
        }

        /**
         * Exposed to the page but does nothing.
         */
        @JavascriptInterface
        public void render(boolean test) {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes through onBackPressed, so
        // leaving this way also saves a draft where that applies.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles a Form.io submit. With a non-blank case name it builds a Completed payload from
     * AppConstant.formdata, replaces this sub-case in the cached list, writes the list back to
     * MyObject and then posts the payload; a blank name only shows the mandatory-fields alert and
     * sends nothing.
     */
    public void submitApi() {
        String caseName = casename.getText().toString();
        if (!Utils.isStringNullOrBlank(caseName)) {
            jObjResult = new JSONObject();
            try {
                jObjResult.put("Id", mdBean.getId());
                jObjResult.put("CaseManagementdataId", mdbeancaseid);
                // FormType 2 and IsConvertedToPrimaryCase 0 are stored as numbers; getString below
                // reads them back as "2" and "0".
                jObjResult.put("FormType", 2);
                jObjResult.put("CaseName", caseName);
                jObjResult.put("FormContentId", mdBean.getFormcontentId());
                jObjResult.put("LanguageId", mdBean.getLanguageId());
                // formdata already holds the submission, because showToast sets it before posting
                // this call to the UI thread.
                jObjResult.put("FormResponse", AppConstant.formdata);
                jObjResult.put("FullFormWithResponse", AppConstant.formdata);
                jObjResult.put("Status", "Completed");
                jObjResult.put("Quarter", "");
                jObjResult.put("AssessmentType", "");
                jObjResult.put("IsConvertedToPrimaryCase", 0);
                jObjResult.put("CreatedDate", "");
                jObjResult.put("SubmissionDate", "");
                jObjResult.put("PrimaryCreationDate", "");
                /**
                 * Location tracking
                 */
                jObjResult.put("StartLatitude", "" + StartLatitude);
                // Coordinates are sent as strings; they stay empty when no fix has arrived or
                // location permission was never given.
                jObjResult.put("StartLongitude", "" + StartLongitude);
                jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
                jObjResult.put("SubmitLongitude", "" + SubmitLongitude);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Date c = Calendar.getInstance().getTime();
            // Today's date is formatted as dd-MM-yyyy in the device locale, then reshaped by
            // Utils.DateConvertForEngagementDetail for the entry's start date.
            String formattedDate = Utils.DateConvertForEngagementDetail(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c), this);
            // Fetched from listbean again so that the edit lands in the list that is serialized to
            // MyObject below.
            ListInnerFormSubcaseModel formSubcaseModel = listbean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0);
            arListFormData = formSubcaseModel.getArlstlistsubcaseformdata();
            JSONObject jsonObject;
            try {
                // The payload is read back through a copy so that each field comes out as a
                // string. If a value put above was null, org.json dropped that key and getString
                // throws; the list then keeps its old entry while the save and post below still
                // run.
                jsonObject = new JSONObject(jObjResult.toString());
                SubcaseFormDataModel datamodel = new SubcaseFormDataModel();
                datamodel.setId(jsonObject.getString("Id").toString());
                datamodel.setCaseManagementdataID(jsonObject.getString("CaseManagementdataId").toString());
                datamodel.setFormType(jsonObject.getString("FormType").toString());
                datamodel.setName(jsonObject.getString("CaseName").toString());
                datamodel.setStartDate(formattedDate);
                datamodel.setFormcontentId(jsonObject.getString("FormContentId").toString());
                datamodel.setLanguageId(jsonObject.getString("LanguageId").toString());
                datamodel.setIsConvertedToPrimaryCase(jsonObject.getString("IsConvertedToPrimaryCase").toString());
                // IsCaseCreated takes the same 0 as IsConvertedToPrimaryCase.
                datamodel.setIsCaseCreated(jsonObject.getString("IsConvertedToPrimaryCase").toString());
                datamodel.setStatus(jsonObject.getString("Status").toString());
                datamodel.setFormResponse(jsonObject.getString("FormResponse").toString());
                datamodel.setFullFormWithResponse(jsonObject.getString("FullFormWithResponse").toString());
                // position must index an existing entry; an out-of-range value throws
                // IndexOutOfBoundsException, which this catch does not cover.
                arListFormData.set(position, datamodel);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(listbean);
            editor.putString("MyObject", json);
            // commit writes synchronously, so the list is stored before the request starts.
            editor.commit();


            // subcaseformmmmmfill stays false on this path, so onPostExecute answers with an alert
            // instead of navigating away.
            new SavepostSubcaseEmptyForm().execute(jObjResult.toString());
        } else {
            Utils.alertBoxShow(fctx, getString(R.string.allafeilds_mendatory));
        }
    }


    /**
     * Static, non-cancelable alert whose OK button opens DyanmicTablayoutActivity with the module,
     * type, INTENT and isRedirectedTotabs=1 extras; it does not finish the calling activity.
     */
    public static void alertBoxShow(final Context context, String Message, final ModulesBean mdBeanModule, final String passedOrCommunity, final String opencaseClosedCase) {
        AlertDialog.Builder build;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            build = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        } else {
            build = new AlertDialog.Builder(context);
        }
        build.setTitle("" + context.getString(R.string.alert));
        build.setMessage(Message);
        build.setPositiveButton("" + context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent mintent = new Intent(context, DyanmicTablayoutActivity.class);
                mintent.putExtra("mdBeanModule", mdBeanModule);
                mintent.putExtra("passedOrCommunity", passedOrCommunity);
                mintent.putExtra("INTENT", opencaseClosedCase);
                mintent.putExtra("isRedirectedTotabs", 1);
                context.startActivity(mintent);

            }
        });
        build.setCancelable(false);
        build.show();

    }


    /**
     * SubmitOnSavePostMethod
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        /**
         * Posts one payload string and reacts to the server's Status flag; each save builds a new
         * instance because an AsyncTask can run only once. The dialog is created when the task is
         * constructed on the UI thread.
         */
        final Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /**
             * ProgressBar
             */
            try {
                AppProgressDialog.show(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override

        protected String doInBackground(String... data) {
            try {
                // Runs the blocking POST with data[0], the serialized payload.
                return post2("https://forms.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", data[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip all handling; after a submit it only
                // says that the form was not saved.
                return null;
            }
        }


        @Override
        protected void onPostExecute(String response) {

            /**
             * ProgressBar
             */
            try {
                AppProgressDialog.hide(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status true after BackpressApi opens the tabs screen and finishes; Status true after
            // submitApi shows the success alert, whose OK opens the tabs screen; Status false
            // shows the server's Message; a reply that is not JSON or lacks Status is only logged;
            // no reply shows an alert only on the submitApi path.
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getBoolean("Status")) {
                        if (subcaseformmmmmfill) {
                            Intent mintent = new Intent(fctx, DyanmicTablayoutActivity.class);
                            mintent.putExtra("mdBeanModule", mdBeanModule);
                            mintent.putExtra("passedOrCommunity", passedOrCommunity);
                            mintent.putExtra("INTENT", opencaseClosedCase);
                            mintent.putExtra("isRedirectedTotabs", 1);
                            fctx.startActivity(mintent);
                            finish();
                        } else {
                            alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity, opencaseClosedCase);
                        }
                    } else {
                        if (!Utils.isStringNullOrBlank(response)) {
                            Utils.alertBoxShow(fctx, object.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!subcaseformmmmmfill) {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }

        /**
         * Sends json as the body with the bearer token stored under the token preference key; the
         * body text is returned whatever the HTTP status, so a non-2xx reply still reaches
         * onPostExecute's JSON parsing.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(fctx, "token"))
                    .post(body)
                    .build();

            // execute blocks until the reply arrives, which is why post2 is only called from
            // doInBackground.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * A blank status leaves the back key doing nothing. For Inprocess with a passedOrCommunity
     * value, ClosedCase just closes, any other non-blank INTENT saves a draft and then closes, and
     * a blank INTENT does nothing. Inprocess with a blank passedOrCommunity closes, and every
     * other status closes.
     */
    @Override
    public void onBackPressed() {

        if (!Utils.isStringNullOrBlank(mdBean.getStatus())) {
            if (mdBean.getStatus().equals("Inprocess")) {
                if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
                        if (opencaseClosedCase.equals("ClosedCase")) {
                            super.onBackPressed();
                        } else {
                            BackpressApi();
                            // The screen starts closing right after the post is queued; the result
                            // still arrives later, and because BackpressApi set
                            // subcaseformmmmmfill, success opens the tabs screen.
                            super.onBackPressed();

                        }

                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();

            }
        }

    }

    /**
     * Saves the current draft as Inprocess, with the answers taken from the preference key that
     * change fills or onCreate seeds. Unlike submitApi it makes no case-name check, so a blank
     * name is sent as it is.
     */
    private void BackpressApi() {
        String caseName = casename.getText().toString();
        // When no draft is stored at all, a separate static draft field is cleared too.
        if (Utils.getSharedPreferences(fctx, AppConstant.subcasefillformchangedata) == null) {
            AppConstant.formdetailschangedateonprogreess = "";
        }
        // Set before posting so that onPostExecute navigates to the tabs screen instead of
        // alerting.
        subcaseformmmmmfill = true;
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", mdBean.getId());
            jObjResult.put("CaseManagementdataId", mdbeancaseid);
            jObjResult.put("FormType", 2);
            jObjResult.put("CaseName", caseName);
            jObjResult.put("FormContentId", mdBean.getFormcontentId());
            jObjResult.put("LanguageId", mdBean.getLanguageId());
            // The stored draft text is sent unchanged in both response fields.
            jObjResult.put("FormResponse", Utils.getSharedPreferences(fctx, AppConstant.subcasefillformchangedata));
            jObjResult.put("FullFormWithResponse", Utils.getSharedPreferences(fctx, AppConstant.subcasefillformchangedata));
            jObjResult.put("Status", "Inprocess");
            jObjResult.put("Quarter", "");
            jObjResult.put("AssessmentType", "");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            /**
             * Location tracking
             */
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Date c = Calendar.getInstance().getTime();
        String formattedDate = Utils.DateConvertForEngagementDetail(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c), this);
        // The same list update as in submitApi, but with Status Inprocess, so MyObject holds the
        // draft state.
        ListInnerFormSubcaseModel formSubcaseModel = listbean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0);
        arListFormData = formSubcaseModel.getArlstlistsubcaseformdata();

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jObjResult.toString());
            SubcaseFormDataModel datamodel = new SubcaseFormDataModel();
            datamodel.setId(jsonObject.getString("Id").toString());
            datamodel.setCaseManagementdataID(jsonObject.getString("CaseManagementdataId").toString());
            datamodel.setFormType(jsonObject.getString("FormType").toString());
            datamodel.setName(jsonObject.getString("CaseName").toString());
            datamodel.setStartDate(formattedDate);
            datamodel.setFormcontentId(jsonObject.getString("FormContentId").toString());
            datamodel.setLanguageId(jsonObject.getString("LanguageId").toString());
            datamodel.setIsConvertedToPrimaryCase(jsonObject.getString("IsConvertedToPrimaryCase").toString());
            datamodel.setIsCaseCreated(jsonObject.getString("IsConvertedToPrimaryCase").toString());
            datamodel.setStatus(jsonObject.getString("Status").toString());
            datamodel.setFormResponse(jsonObject.getString("FormResponse").toString());
            datamodel.setFullFormWithResponse(jsonObject.getString("FullFormWithResponse").toString());
            arListFormData.set(position, datamodel);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(listbean);
        editor.putString("MyObject", json);
        editor.commit();
        // Started just before onBackPressed closes the activity; the task's dialog and result
        // handling still use fctx.
        new SavepostSubcaseEmptyForm().execute(jObjResult.toString());


    }

    /**
     * Location tracking
     */
    public void getLocationUpdates() {
        // The request parameters go to EasyLocationUtility as given, with high-accuracy priority.
        locationUtility.setLocationRequestParams(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationUtility.permissionIsGranted()) {
            // Device settings are checked with request code 1, which onActivityResult handles by
            // calling this method again on RESULT_OK.
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {

                        // The first fix marks where filling started; each later fix overwrites the
                        // submit pair, so a save carries the latest fix before it.
                        if (isFirstLocation == false) {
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
        } else if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")) {
            // make request for permission ...
            if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The system prompt is tried once, and again whenever Android says a rationale
                // should be shown; after that only the settings route below is left.
                locationPermissionAsked = true;
                locationUtility.requestPermission(1);
            } else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Opens this app's details page in system settings; request code 101
                        // brings control back to onActivityResult, which tries again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
     * Requests camera and storage permissions.
     *
     * @return true when both are already granted
     */

    public boolean checkAndRequestPermissions() {
        // Storage permission only matters below Android 10 (Q); from Q on it counts as granted.
        int storagepermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int camerapermission = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camerapermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Returns false right after asking; the pending WebView request is then answered in
        // onRequestPermissionsResult.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Answers the pending WebView media request: a missing camera permission, or a missing
        // storage permission below Q, denies it with a toast; otherwise every requested resource
        // is granted. cameraRequest was stored by onPermissionRequest before this request was
        // made.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraRequest.grant(cameraRequest.getResources());
                }
            }

        }
        // Location is judged by the first result only; code 1 is the code passed to
        // locationUtility.requestPermission.
        boolean isPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            // Permission is granted
            if (requestCode == 1) {
                getLocationUpdates();

            }
        } else if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")) {
            // make request for permission ...
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Asks again while Android still allows a rationale; once it does not, the dialog
                // below sends the user to settings.
                locationUtility.requestPermission(1);
            } else {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the return from the app settings page, so location is checked again whatever the
        // result.
        if (requestCode == 101) {
            getLocationUpdates();
            return;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {

            // Nothing to deliver when neither chooser callback is pending.
            if (null == this.uploadMessage && null == mUploadMessage) {
                return;
            }


            // Single Uri for the legacy callback; a cancelled chooser or missing data gives null.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();


            // The newer callback takes precedence when both are set.
            if (uploadMessage != null) {
                onActivityResultAboveL(requestCode, resultCode, data);

            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Cleared after delivery so that a later result cannot answer it twice.
                mUploadMessage = null;
            }
            return;
        } else {
            // Any other request code with a non-OK result stops here; only an OK result for code 1
            // restarts location updates.
            if (resultCode != Activity.RESULT_OK) {
                Log.e("", "Unable to proceed: required device settings not satisfied");
                return;
            }
        }
        if (requestCode == 1) {
            getLocationUpdates();
        }
    }

    /**
     * Accepts openable content of any MIME type; the result returns under FILECHOOSER_RESULTCODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Delivers at most one Uri, taken from the result's data string; a cancel, missing data or
     * missing string passes null, which tells the WebView nothing was chosen.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessage.onReceiveValue(results);

    }

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that onActivityResult matches to route chooser results.
     */
    private final static int FILECHOOSER_RESULTCODE = 111;

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the screen is hidden and resume in onResume, so the submit
        // pair only changes while the form is in front.
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }


}
