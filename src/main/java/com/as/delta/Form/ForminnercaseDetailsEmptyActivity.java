/*
 * Shows one inner case-management form entry in a WebView through the Form.io renderer and saves
 * it to the server, either as a completed submission or as an in-process draft. onCreate restores
 * the form list bean from shared preferences, picks the entry addressed by the parentposition,
 * index and position extras, and loads one of four generated pages that differ in read-only mode
 * and in which stored answers they prefill. Page script reports every change and the final submit
 * through the formio_interface bridge, which keeps them in AppConstant.formfabempty and
 * AppConstant.formdata. submitApi, or BackpressApi on back from an open in-process case, builds
 * the request; SavepostSubcaseEmptyForm posts it, writes the saved entry back into the bean and
 * navigates on. Location fixes, WebView camera requests and file picking run alongside through the
 * permission and activity-result callbacks.
 */
package com.as.delta.Form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

/**
 * State lives in fields rather than parameters: the indices, status and intent extras set in
 * onCreate are read later by the bridge, the save task and the back handling, so onCreate must
 * have completed before any of them runs.
 */
public class ForminnercaseDetailsEmptyActivity extends AppCompatActivity {
    Context fctx;
    TextView title, btncancel, preview;
    Toolbar toolbar;
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel;
    ArrayList<ListInnerForm> ListInnerFormList;
    ListInnerForm mdBeanlist;
    private ProgressDialog progressBar;
    /**
     * FormData restored from the FormData preference; only its Id is sent with each save, as the
     * Id of the record being written.
     */
    FormData mdBean;
    /**
     * The full form list restored from the MyObject preference; every entry lookup walks it as
     * model at parentposition, inner form at index, form data at position, and it is written back
     * to MyObject before the preview opens and after a successful save.
     */
    FormListBean mdBeanformlistbean;
    WebView mwebview;
    ModulesBean mdBeanModule;
    /**
     * Copies of intent extras: the INTENT extra lands in opencaseClosedCase, where ClosedCase
     * selects read-only mode, and the preview extra lands in PREVIEWWW, where Value selects the
     * page prefilled from AppConstant.vvv.
     */
    String passedOrCommunity, opencaseClosedCase, PREVIEWWW, caseid;
    /**
     * Status is the selected entry's status as read in onCreate; the string Inprocess marks an
     * editable draft and gates both the preview button and the choice of page.
     */
    String titleheadercasename, Status, FormJson, Sectionname, formresponse;
    /**
     * Each index defaults to 0 when its extra is absent, so a missing extra opens the first model,
     * inner form or entry rather than failing.
     */
    int position, parentposition, index;
    ArrayList<FormData> arlstformData = new ArrayList<>();
    NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_forminnercase_details_empty);
        fctx = this;
        toolbar = findViewById(R.id.toolbar);
        mwebview = findViewById(R.id.webView);
        title = findViewById(R.id.title);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        btncancel = findViewById(R.id.btncancel);
        preview = findViewById(R.id.finalsubmit);
        FormJson = Utils.getSharedPreferences(fctx, AppConstant.FORMJsonInnerform);
        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        // The MyObject preference must already hold a serialized FormListBean when this screen
        // opens, because the entry lookups a few lines down dereference the restored bean
        // directly.
        String json = mPrefs.getString("FormData", "");
        mdBean = gson.fromJson(json, FormData.class);
        String json1 = mPrefs.getString("MyObject", "");
        mdBeanformlistbean = gson.fromJson(json1, FormListBean.class);
        SharedPreferences prefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
        Gson gson1 = new Gson();
        String json2 = prefs.getString("courses", null);
        java.lang.reflect.Type type = new TypeToken<ArrayList<FormData>>() {
        }.getType();
        if (arlstformData == null)
            arlstformData = new ArrayList<>();
        // These extras are read once here and forwarded unchanged to the preview screen, the
        // details screen and the confirmation dialog.
        titleheadercasename = getIntent().getStringExtra("titleheadercasename");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        opencaseClosedCase = getIntent().getStringExtra("INTENT");
        caseid = getIntent().getStringExtra("caseid");
        Sectionname = getIntent().getStringExtra("Sectionname");
        position = getIntent().getIntExtra("position", 0);
        parentposition = getIntent().getIntExtra("parentposition", 0);
        index = getIntent().getIntExtra("index", 0);
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        PREVIEWWW = getIntent().getStringExtra("preview");
        // The entry list of the selected inner form; after a successful save, onPostExecute
        // replaces its element at position with the saved entry and then serializes the whole bean
        // again.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
        currentmonth();

        title.setText(titleheadercasename);
        // The toolbar's own title is hidden in favour of the title TextView, and its up arrow goes
        // through onOptionsItemSelected to the same back logic as the cancel button.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // JavaScript must stay enabled because the whole form is built by Formio.createForm inside
        // the page, and file and content access let the page load its bundled scripts and styles
        // and hand picked files to the form.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        mwebview.getSettings().setAllowFileAccess(true);
        mwebview.getSettings().setAllowContentAccess(true);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.requestFocus(View.FOCUS_DOWN);
        mwebview.setWebChromeClient(new WebChromeClient());
        // Registers the bridge under the global name formio_interface, which every generated page
        // calls on change and submit; renaming one side without the other disconnects the form
        // from this activity.
        String jsInterfaceName = "formio_interface";
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), jsInterfaceName);
        mwebview.setFitsSystemWindows(true);
        mwebview.getSettings().setSaveFormData(false);
        // When page content asks for media such as the camera, the request is kept in
        // cameraRequest so that onRequestPermissionsResult can grant or deny it once the runtime
        // permission dialog answers.
        mwebview.setWebChromeClient(new WebChromeClient() {
            public void onPermissionRequest(PermissionRequest request) {
                cameraRequest = request;
                // If camera and, below Android 10, storage are already granted, every resource the
                // page asked for is granted at once; otherwise checkAndRequestPermissions has
                // opened the system dialog and the request stays pending.
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request.grant(request.getResources());
                    }

                }
            }

            // Legacy file chooser callback, not part of the public WebChromeClient API
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // The callback is stored and the chooser's result is delivered to it in
            // onActivityResult; returning true tells the WebView the app will answer the callback
            // itself.
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                uploadMessage = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });

        // The selected entry's saved submission, used to prefill the read-only page and the
        // editable page with saved answers.
        formresponse = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getFormResponse();
        try {
            // The schema is parsed only to read display and components; both keys must exist,
            // otherwise getString throws and the catch below only logs.
            JSONObject jsonObj = new JSONObject(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson());
            String Strcomponent = jsonObj.getString("components");
            String display = jsonObj.getString("display");
            // For a wizard schema such as {"display":"wizard","components":[...]}, the preview
            // button is hidden and AppConstant.ifwizard receives
            // {"display":"form","components":[...]} with the same components.
            if (display.equals("wizard")) {
                preview.setVisibility(View.GONE);
                AppConstant.ifwizard = "{\r\n" +
                        "                    \"display\": \"form\",\r\n" +
                        "                        \"components\": " + Strcomponent +
                        "}";
            }
        } catch (Throwable tx) {
            // On any failure the preview button and AppConstant.ifwizard keep their previous
            // state; the page still loads from the unparsed schema below.
            Log.e("My App", "Could not parse malformed JSON11: \"" + mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson() + "\"");
        }
        // The schema goes through jsonLiteral once and is reused by all four pages, so each page
        // embeds it as an object literal, or as null when it is not a JSON object or array.
        String formJsonLiteral = jsonLiteral(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson());
        // Editable page prefilled from AppConstant.vvv. Script and style paths are relative and
        // resolve against the asset base URL passed to loadDataWithBaseURL; on load the form is
        // created with alerts off, every change forwards the current data to
        // formio_interface.change, and submit forwards the whole submission to
        // formio_interface.showToast.
        String jvVPreview = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{ " +
                " noAlerts: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission =" + jsonLiteral(AppConstant.vvv) + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
        // Read-only page prefilled with the entry's saved response; it keeps the same change and
        // submit hooks as the editable pages, with readOnly set instead of noAlerts.
        String closedHtml = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{ " +
                " readOnly: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission =" + jsonLiteral(formresponse) + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
        // Editable page prefilled with the entry's saved response, chosen for an in-process entry
        // whose saved response is not blank.
        String responseHtml = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{ " +
                " noAlerts: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission =" + jsonLiteral(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getFormResponse()) + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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
        // Editable page with no submission assigned, so the form starts from its schema defaults;
        // chosen for an in-process entry with nothing saved yet.
        String pv = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + formJsonLiteral + " ,{ " +
                " noAlerts: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml + " }); }; </script>\n" +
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

        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the stored bean is complete before the preview
                // screen starts; it holds the last saved answers only, because change updates
                // AppConstant and its own preference but never the bean.
                SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                Gson gson = new Gson();
                String json2 = gson.toJson(mdBeanformlistbean);
                prefsEditor.putString("MyObject", json2);
                prefsEditor.commit();
                // The preview receives the same indices, case id and mode extras this screen was
                // started with.
                Intent i = new Intent(ForminnercaseDetailsEmptyActivity.this, PreviewActivity.class);
                i.putExtra("PREVIEWBUTTON", "FORMINNER");
                i.putExtra("mdBeanModule", mdBeanModule);
                i.putExtra("passedOrCommunity", passedOrCommunity);
                i.putExtra("casemanagementid", caseid);
                i.putExtra("titleheader", titleheadercasename);
                i.putExtra("INTENT", opencaseClosedCase);
                i.putExtra("index", index);
                i.putExtra("parentposition", parentposition);
                i.putExtra("Sectionname", Sectionname);
                i.putExtra("position", position);
                i.putExtra("PREVIEWBUTTON", "FORMINNER");
                startActivity(i);
            }
        });


        // One alert dialog is created up front and reused for every load error, while the progress
        // dialog shown here stays up until a page load finishes.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        final Dialog dialog = new Dialog(this);
        AppProgressDialog.show(dialog);
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link handling is delegated to Utils.openLinkOutsideForm, whose return value
                // decides whether the WebView itself loads the URL.
                return Utils.openLinkOutsideForm(view, url);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {

                // Hides only while still showing, since onPageFinished can be reported more than
                // once for one load.
                if (dialog.isShowing()) {
                    AppProgressDialog.hide(dialog);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load shows both a short toast and the reused alert with the error
                // description; the alert's OK button only dismisses it.
                Toast.makeText(ForminnercaseDetailsEmptyActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(ForminnercaseDetailsEmptyActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

        // Nothing is loaded when the INTENT extra is blank; with it present, the entry's status is
        // read here for both the button state and the page choice.
        if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
            Status = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getStatus();

            // Any status other than Inprocess, such as Completed, hides the preview button and
            // turns cancel into a back button, since such an entry is only shown read-only.
            if (!Status.equals("Inprocess")) {
                preview.setVisibility(View.GONE);
                btncancel.setText(getString(R.string.back));
            }

            // ClosedCase mode shows the read-only page with saved answers regardless of the
            // entry's status.
            if (opencaseClosedCase.equals("ClosedCase")) {
                mwebview.loadDataWithBaseURL("file:///android_asset/", closedHtml, "text/html; charset=utf-8", "UTF-8", null);
            } else {

                if (Status.equals("Inprocess")) {
                    // Value in the preview extra selects the page prefilled from AppConstant.vvv
                    // instead of the entry's own response.
                    if (PREVIEWWW.equals("Value")) {
                        mwebview.loadDataWithBaseURL("file:///android_asset/", jvVPreview, "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        // The draft starts with what the page shows: this entry's saved answers,
                        // or none, never another entry's.
                        if (!Utils.isStringNullOrBlank(formresponse)) {
                            AppConstant.formfabempty = formresponse;
                            mwebview.loadDataWithBaseURL("file:///android_asset/", responseHtml, "text/html; charset=utf-8", "UTF-8", null);
                        } else {
                            AppConstant.formfabempty = "";
                            mwebview.loadDataWithBaseURL("file:///android_asset/", pv, "text/html; charset=utf-8", "UTF-8", null);
                        }
                    }
                } else {
                    // A non-editable entry in an open case gets the read-only page with its saved
                    // answers in both preview modes.
                    if (PREVIEWWW.equals("Value")) {
                        mwebview.loadDataWithBaseURL("file:///android_asset/", closedHtml, "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        mwebview.loadDataWithBaseURL("file:///android_asset/", closedHtml, "text/html; charset=utf-8", "UTF-8", null);
                    }
                }
            }
        }

        // Cancel runs the same back logic as the system back key, so leaving an open in-process
        // case saves a draft.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Location tracking starts with the screen, so the first fix becomes the start position
        // sent with any save from this screen.
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before any resource is read, so
        // strings resolve through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Turns stored JSON text into a literal that can be spliced into page script: a JSON object or
     * array comes back re-serialized by the parser, for example {"a":1} stays {"a":1}, and every
     * other input yields the text null.
     */
    private static String jsonLiteral(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            // A bare number such as 42 or plain text such as hello parses as a non-container value
            // and also yields null, so the script only receives text the JSON parser produced from
            // an object or array.
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            // Malformed input is logged and falls through to null, so the page receives null
            // instead of a script syntax error.
            e.printStackTrace();
        }
        return "null";
    }

    private void currentmonth() {
        SimpleDateFormat df = new SimpleDateFormat("MM");
        Date d = new Date();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, runs the back logic before the
        // superclass result is returned.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Methods marked JavascriptInterface are called by page script on a WebView background thread
     * rather than the UI thread, which is why view changes and submitApi are posted with
     * runOnUiThread.
     */
    public class JavaScriptInterfaceNew {
        Context mContext;
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void showToast(String formdata) {

            // The submission is stored globally first because submitApi reads it from
            // AppConstant.formdata rather than from a parameter.
            AppConstant.formdata = formdata;
            // submitApi starts an AsyncTask, and AsyncTask.execute has to be called from the UI
            // thread.
            runOnUiThread(() -> submitApi());
        }

        @JavascriptInterface
        public void next(boolean value) {
            // Moving to another wizard page scrolls the native container back to the top; the flag
            // passed from the page decides whether the preview button shows.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
            showHidePreviewBtn(value);
        }

        @JavascriptInterface
        public void previous(boolean value) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
            showHidePreviewBtn(value);
        }

        @JavascriptInterface
        public void render(boolean value) {
            // Called without scrolling; only the preview button's visibility follows the page's
            // flag.
            showHidePreviewBtn(value);
        }

        @JavascriptInterface
        public void change(String change) {
            // Example: change("{\"name\":\"A\"}") stores {"name":"A"} as changedata and
            // {"data":{"name":"A"}} as formfabempty, the shape a Form.io submission uses and the
            // value BackpressApi sends as a draft.
            AppConstant.changedata = change.toString();
            AppConstant.formfabempty = "{\"data\":" + AppConstant.changedata + "}";
            // The latest snapshot is also written to preferences under the key held in
            // AppConstant.formdetailschangedateonprogreess, overwriting the previous one on every
            // change.
            Utils.setSharedPreference(fctx, AppConstant.formdetailschangedateonprogreess, AppConstant.formfabempty);
        }
    }

    /**
     * Runs on the UI thread because next, previous and render call it from the bridge thread.
     */
    private void showHidePreviewBtn(boolean value) {
        runOnUiThread(() -> {
            // Outside Inprocess the button keeps the hidden state set in onCreate, whatever the
            // page asks for.
            if (Status.equals("Inprocess")) {
                if (value) {
                    preview.setVisibility(View.VISIBLE);
                } else {
                    preview.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * One client serves every save from this screen: 30-second connect and 50-second read and
     * write timeouts, with redirects followed, including between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Kept as a field so onPostExecute can read back the payload that was sent and copy its values
     * into the local entry.
     */
    JSONObject jObjResult;

    /**
     * Builds a completed-submission payload for the selected entry and starts the save task; it
     * expects showToast to have just stored the submission in AppConstant.formdata.
     */
    public void submitApi() {
        String FormContentId, LanguageId;
        FormContentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        LanguageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", mdBean.getId());
            jObjResult.put("CaseManagementdataId", caseid);
            // FormType 1, AssessmentType Baseline and IsConvertedToPrimaryCase 0 are fixed for
            // every save, and the date fields are sent empty.
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", FormContentId);
            jObjResult.put("LanguageId", LanguageId);
            // The same submission JSON fills both response fields.
            jObjResult.put("FormResponse", AppConstant.formdata);
            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
            jObjResult.put("Status", "Completed");
            jObjResult.put("Quarter", "");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            // Coordinates go out as strings: empty until the first fix, and the submit pair stays
            // empty until a second fix has arrived.
            jObjResult.put("StartLatitude", ""+ StartLatitude);
            jObjResult.put("StartLongitude", ""+ StartLongitude);
            jObjResult.put("SubmitLatitude",""+ SubmitLatitude);
            jObjResult.put("SubmitLongitude", ""+ SubmitLongitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf calls JSONObject.toString, so the task receives the payload as JSON text
        // in params[0].
        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
    }

    /**
     * Posts a payload built by submitApi or BackpressApi, then updates the local bean and
     * navigates according to the server answer and Isonformbackpressed.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created when the task is constructed, which happens on the UI
         * thread in both callers.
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
                // post2 blocks until the whole body is read, which is why it runs here off the
                // main thread; any exception, including a timeout from the client settings, yields
                // null.
                return post2("https://forms-api.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The shared form buffers are cleared whether or not the save succeeds. A null or blank
         * result means the request threw: after back the activity simply finishes, and after a
         * submit the user is told the form was not saved and stays on it.
         */
        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            AppConstant.formdata = "";
            AppConstant.formfabempty = "";
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is decided by the boolean Status field of the body, not by the HTTP
                    // status code; a body that is not JSON or lacks Status throws and is only
                    // logged.
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject data = jsonObject.getJSONObject("Data");

                        Date date = Calendar.getInstance().getTime();
                        // Today's date as two-digit day, two-digit month and four-digit year,
                        // joined by hyphens, becomes the entry's created date.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String strDate = dateFormat.format(date);
                        JSONObject jsonObject1 = null;
                        try {
                            // The sent payload is re-parsed to copy its values into the local
                            // entry; getString coerces numbers, so FormType is stored as the text
                            // 1 and IsConvertedToPrimaryCase as the text 0.
                            jsonObject1 = new JSONObject(jObjResult.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FormData mdBeanForm = new FormData();
                        try {
                            // Only the Id comes from the server's Data object, so a newly created
                            // record receives its server-assigned Id locally.
                            mdBeanForm.setId(data.getString("Id"));
                            mdBeanForm.setCaseManagementdataID(jsonObject1.getString("CaseManagementdataId"));
                            mdBeanForm.setFormType(jsonObject1.getString("FormType"));
                            mdBeanForm.setCaseName(jsonObject1.getString("CaseName"));
                            mdBeanForm.setFormcontentId(jsonObject1.getString("FormContentId"));
                            mdBeanForm.setLanguageId(jsonObject1.getString("LanguageId"));
                            mdBeanForm.setIsConvertedToPrimaryCase(jsonObject1.getString("IsConvertedToPrimaryCase"));
                            mdBeanForm.setCreatedDate(strDate);
                            mdBeanForm.setStatus(jsonObject1.getString("Status"));
                            mdBeanForm.setFormResponse(jsonObject1.getString("FormResponse"));
                            mdBeanForm.setFullFormWithResponse(jsonObject1.getString("FullFormWithResponse"));

                            // The saved entry replaces the one at position and the whole bean is
                            // committed to MyObject, so screens that reload MyObject see the new
                            // status and response.
                            arlstformData.set(position, mdBeanForm);
                            SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = mPrefs.edit();
                            Gson gson = new Gson();
                            String json2 = gson.toJson(mdBeanformlistbean);
                            prefsEditor.putString("MyObject", json2);
                            prefsEditor.commit();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Month, day, year and a 12-hour time with an AM/PM marker, formatted with
                        // English rules regardless of the device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                        AppConstant.lastSubmissionDate = sdf.format(new Date());
                        // A draft save from back navigation returns straight to the details screen
                        // and finishes; a completed submit shows a confirmation whose OK button
                        // navigates.
                        if (Isonformbackpressed) {
                            Intent intent = new Intent(fctx, FormsDetailsActviity.class);
                            intent.putExtra("mdBeanModule", mdBeanModule);
                            intent.putExtra("passedOrCommunity", passedOrCommunity);
                            intent.putExtra("titleheader", titleheadercasename);
                            intent.putExtra("casemanagementid", caseid);
                            intent.putExtra("INTENT", opencaseClosedCase);
                            intent.putExtra("index", index);
                            intent.putExtra("parentposition", parentposition);
                            intent.putExtra("Sectionname", Sectionname);
                            fctx.startActivity(intent);
                            ForminnercaseDetailsEmptyActivity.this.finish();
                        } else {
                            alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity, titleheadercasename, opencaseClosedCase, caseid, index, parentposition, Sectionname);
                        }
                    } else {
                        // A refusal shows the server's own Message text and leaves the user on the
                        // form.
                        Utils.alertBoxShow(fctx, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Isonformbackpressed) {
                ForminnercaseDetailsEmptyActivity.this.finish();
            } else {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }


        String post2(String url, String json) throws IOException {
            // Sends the JSON with the stored token as a bearer Authorization header and returns
            // the body text whatever the HTTP status, leaving onPostExecute to judge it.
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(fctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Shows a non-cancelable alert whose OK button opens the details screen with the given case
     * extras; static so it needs only the passed context and values.
     */
    public static void alertBoxShow(Context context, String AlertMessage, ModulesBean mdBeanModule, String passedOrCommunity, String titleheader, String INTENT, String caseid, int index, int parentposition, String Sectionname) {
        AlertDialog.Builder dialog = null;
        // The custom dialog style is applied from Lollipop on, and the default style is used below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        else
            dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.alert) + "");
        dialog.setMessage(AlertMessage);
        dialog.setPositiveButton(context.getString(R.string.ok) + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Navigation happens only when passedOrCommunity is non-blank; otherwise OK just
                // closes the dialog and the user stays on this screen.
                if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    Intent intent = new Intent(context, FormsDetailsActviity.class);
                    intent.putExtra("mdBeanModule", mdBeanModule);
                    intent.putExtra("passedOrCommunity", passedOrCommunity);
                    intent.putExtra("titleheader", titleheader);
                    intent.putExtra("casemanagementid", caseid);
                    intent.putExtra("INTENT", INTENT);
                    intent.putExtra("index", index);
                    intent.putExtra("parentposition", parentposition);
                    intent.putExtra("Sectionname", Sectionname);
                    // CLEAR_TOP removes the activities above an existing details screen in the
                    // task instead of stacking another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Set only by BackpressApi and never reset; it switches onPostExecute to direct navigation
     * without a dialog and lets a failed draft save simply finish.
     */
    boolean Isonformbackpressed = false;

    @Override
    public void onBackPressed() {
        // Re-reads the entry's status from the bean, so a status changed by a save in this session
        // decides the route.
        String formconddrrentstatus = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getStatus();
        // A blank status consumes the back press and nothing happens.
        if (!Utils.isStringNullOrBlank(formconddrrentstatus)) {
            if (formconddrrentstatus.equals("Inprocess")) {
                if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    // An in-process entry with a blank INTENT extra also consumes the back press
                    // without any action.
                    if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
                        if (opencaseClosedCase.equals("ClosedCase")) {
                            super.onBackPressed();
                        } else {
                            // Leaving an open in-process case saves a draft first; navigation
                            // happens in onPostExecute once the server has answered.
                            BackpressApi();
                        }
                    }
                } else {
                    // With no passedOrCommunity an in-process entry is left without saving a
                    // draft.
                    super.onBackPressed();
                }
            } else {
                // A finished entry returns to the details screen, which is started explicitly with
                // the case extras before this screen finishes.
                Intent intent = new Intent(fctx, FormsDetailsActviity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("titleheader", titleheadercasename);
                intent.putExtra("casemanagementid", caseid);
                intent.putExtra("INTENT", opencaseClosedCase);
                intent.putExtra("index", index);
                intent.putExtra("parentposition", parentposition);
                intent.putExtra("Sectionname", Sectionname);
                fctx.startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Draft save: the payload matches submitApi except that Status is Inprocess and the response
     * is the last change snapshot (the entry's saved answers when nothing changed). The flag set
     * first tells onPostExecute to navigate back without a dialog.
     */
    private void BackpressApi() {
        Isonformbackpressed = true;
        if (Utils.getSharedPreferences(fctx, AppConstant.formdetailschangedateonprogreess) == null) {
            AppConstant.formdetailschangedateonprogreess = "";
        }
        String FormContentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        String LanguageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", mdBean.getId());
            jObjResult.put("CaseManagementdataId", caseid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", FormContentId);
            jObjResult.put("LanguageId", LanguageId);
            jObjResult.put("FormResponse", AppConstant.formfabempty);
            jObjResult.put("FullFormWithResponse", AppConstant.formfabempty);
            jObjResult.put("Status", "Inprocess");
            jObjResult.put("Quarter", "");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            jObjResult.put("StartLatitude", ""+ StartLatitude);
            jObjResult.put("StartLongitude", ""+ StartLongitude);
            jObjResult.put("SubmitLatitude",""+ SubmitLatitude);
            jObjResult.put("SubmitLongitude", ""+ SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
    }


    /**
     * Request code for the camera and storage dialog; onRequestPermissionsResult uses it to answer
     * the pending WebView request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;

    /**
     * Returns true only when nothing is missing; otherwise it opens the system dialog for the
     * missing permissions and returns false, leaving the answer to onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        // Storage is checked only below Android 10 (API 29) and counts as granted from there on;
        // camera is checked on every version.
        int storage_permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int camera_permission = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storage_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Filled by getLocationUpdates; the empty defaults are sent as they are when no fix has
     * arrived.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";


    /**
     * isFirstLocation turns true with the first fix and stays true for the screen's life;
     * locationPermissionAsked lets the first attempt ask directly before the settings dialog
     * becomes the fallback.
     */
    boolean isFirstLocation, locationPermissionAsked;
    EasyLocationUtility locationUtility;

    public void getLocationUpdates() {

        // Sets the request parameters before anything is requested, with high-accuracy priority.
        locationUtility.setLocationRequestParams(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (locationUtility.permissionIsGranted()) {
            // REQUEST_LOCATION is 1, which matches no case label in onActivityResult, so the
            // answer to the device-settings prompt lands in its default branch, where a positive
            // answer calls this method again.
            locationUtility.checkDeviceSettings(REQUEST_LOCATION);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // The first fix is the start position, later fixes update the submit position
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
                    // A failed request is only logged, and the coordinates keep their previous
                    // values.
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {
            // Without permission, only the community_academy module asks for it; other modules
            // save with whatever coordinates are already set, empty by default.
            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                if (passedOrCommunity.equals("community_academy")) {
                    // The first attempt, or any attempt for which the system still offers a
                    // rationale, asks directly; otherwise the user is sent to the app's settings
                    // page instead.
                    if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationPermissionAsked = true;
                        locationUtility.requestPermission(GPS_PERMISSION_REQUEST);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                        dialog.setTitle(getString(R.string.gps_requiredpertitle) + "");
                        dialog.setMessage(getString(R.string.gps_requiredperdescr) + "");
                        dialog.setPositiveButton(getString(R.string.gps_takemetosettings) + "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                // Returning from settings arrives as PERMISSION_REQUEST_CODE,
                                // whose handler calls this method again to recheck the permission.
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        }

    }

    /**
     * The WebView's pending media request, answered either at once in onPermissionRequest or later
     * in onRequestPermissionsResult.
     */
    private PermissionRequest cameraRequest;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Missing camera, or missing storage below Android 10, denies the whole WebView
            // request with a toast; otherwise every resource the page asked for is granted.
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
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
        }
        // Only the first result is examined; a grant restarts location updates when the request
        // code is GPS_PERMISSION_REQUEST.
        int permission_granted = 0;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permission_granted = 1;
        }
        if (permission_granted == 1) {
            switch (requestCode) {
                case GPS_PERMISSION_REQUEST:
                    getLocationUpdates();
                    break;
            }
        } else if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
            if (passedOrCommunity.equals("community_academy")) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationUtility.requestPermission(GPS_PERMISSION_REQUEST);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                    dialog.setTitle(getString(R.string.gps_requiredpertitle) + "");
                    dialog.setMessage(getString(R.string.gps_requiredperdescr) + "");
                    dialog.setPositiveButton(getString(R.string.gps_takemetosettings) + "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }


    }

    /**
     * GPS_PERMISSION_REQUEST and REQUEST_LOCATION share the value 1 without colliding, because one
     * returns through onRequestPermissionsResult and the other through onActivityResult.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    private static final int GPS_PERMISSION_REQUEST = 1;
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                getLocationUpdates();
                break;
            case FILECHOOSER_RESULTCODE:
                // A chooser result with no pending callback is ignored.
                if (null == mUploadMessage && null == uploadMessage)
                    break;
                // A cancelled pick or missing data gives null, which tells the page that no file
                // was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                // The array callback from onShowFileChooser takes precedence; the single-URI
                // callback is cleared after use so it is answered only once.
                if (uploadMessage != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            default:
                if (resultCode != RESULT_OK) {
                    // The requested device settings were not enabled by the user
                    Log.e("", "Unable to proceed: required device settings not satisfied");
                } else if (requestCode == REQUEST_LOCATION) {
                    // Location was enabled, so updates can be requested now
                    getLocationUpdates();
                }
                break;
        }
    }

    private void openImageChooserActivity() {
        // Offers any openable content of any MIME type through a chooser; the result returns as
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Answers the array callback from onShowFileChooser; results stays null when the pick was
     * cancelled or returned no data string, otherwise it holds that single URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessage.onReceiveValue(results);
    }

    /**
     * Single-URI callback from the legacy openFileChooser path, answered in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 111;
    /**
     * Array callback from onShowFileChooser, answered in onActivityResultAboveL.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onPause() {
        // Updates stop while the screen is in the background and resume when it returns; the start
        // and submit coordinates keep their last values across the pause.
        super.onPause();
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }
}
