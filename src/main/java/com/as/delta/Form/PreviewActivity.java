/*
 * Shows a stored Form.io form definition in a WebView built from inline HTML templates, relays the
 * page's change and submit events through a JavaScript bridge, and posts a submitted form to a
 * remote API. onCreate reads the cached FormListBean from shared preferences and picks one of four
 * page templates from the definition's display type, the saved entry's status and PREVIEWBUTTON. A
 * submit in the page reaches JavaScriptInterfaceNew.showToast, which stores the JSON in
 * AppConstant.formdata and calls submitApi on the UI thread. submitApi builds the request body and
 * runs SavepostSubcaseEmptyForm, whose onPostExecute updates the cached bean and writes it back.
 * Location updates started from onCreate fill the start and submit coordinates that submitApi
 * sends, and Back, up and Cancel all leave through onBackPressed.
 */
package com.as.delta.Form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends AppCompatActivity {
    /**
     * One HTTP client per activity instance, used by post2 for the submit call. Connect waits up
     * to 30 seconds and reads and writes up to 50 each; redirects, including those that switch
     * between HTTP and HTTPS, are followed. A timeout surfaces as an IOException inside
     * doInBackground, which turns it into a null result and the generic error alert.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Saved entries for the selected form, taken from inside mdBeanformlistbean, so it is the same
     * list object the bean holds. onCreate reads the status at position to pick a template,
     * submitApi reads the Id at position, and onPostExecute replaces or appends an entry before
     * the whole bean is serialized back to preferences.
     */
    ArrayList<FormData> arlstformData=new ArrayList<>();
    ModulesBean mdBeanModule;
    /**
     * Passed unchanged to the next screens; alertBoxShow also uses it as a switch, opening the
     * details screen only when it is non-blank.
     */
    String passedOrCommunity;
    String casemanagementid;
    String opencaseClosedCase;
    /**
     * Cached FormListBean decoded from the "MyObject" preference. Its nested lists are indexed
     * first by parentposition, then by index, to reach the form being previewed; onPostExecute
     * edits it in place and writes it back under the same key.
     */
    FormListBean mdBeanformlistbean;
    Toolbar toolbar;
    Context fctx;
    Dialog dialogPr;
    /**
     * Request body built by submitApi. It is kept as a field because onPostExecute reads it back
     * after the network call to build the FormData it stores locally.
     */
    JSONObject jObjResult;
    ListInnerForm mdBean;
    WebView webView1;
            TextView btncancel;
            /**
             * index selects the inner form within the parentposition entry, Sectionname is only
             * forwarded to other screens, and FormJson holds the raw Form.io definition spliced
             * into the two non-wizard templates.
             */
            TextView btnCustomSubmit;int index;String Sectionname;
            String FormJson;
            TextView title;
    NestedScrollView nestedScrollView;
    /**
     * Position of the saved entry within arlstformData, 0 when the extra is absent. During
     * template choice the size check runs first, so an empty list is never indexed there.
     */
    int position;
    String titleheadercasename;
    int parentposition;
    /**
     * Caller's mode string. "FABINNER" forces the editable wizard page and routes back to
     * FabInnerFormDetailsEmptyActvity; "FORMINNER" makes a submit reuse the entry's Id and replace
     * it at position instead of appending; any other non-blank value routes back to
     * ForminnercaseDetailsEmptyActivity.
     */
    String PREVIEWBUTTON;
    /**
     * Coordinates kept as strings, empty until a fix arrives. The first fix fills the Start pair
     * and every later fix overwrites the Submit pair, so with a single fix the Submit pair is
     * still empty when submitApi sends it.
     */
    String StartLatitude = "";
    String StartLongitude = "";
    String SubmitLatitude = "";
    String SubmitLongitude = "";

    EasyLocationUtility locationUtility;
    /**
     * isFirstLocation turns true after the first non-null fix, switching later fixes to the Submit
     * pair. locationPermissionAsked lets getLocationUpdates request permission once even without a
     * rationale; after that only a rationale allows asking again, otherwise the settings dialog is
     * shown.
     */
    boolean isFirstLocation, locationPermissionAsked;
    String Tag="PreviewActivity";
    /**
     * Loads the cached bean and the extras, configures the WebView and its bridge, shows a
     * progress dialog, loads one of four generated pages, then starts location tracking.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the saved locale before the layout is inflated, so the views pick up localized
        // strings; attachBaseContext wraps the base context the same way.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_preview);
        fctx=this;

        dialogPr = new Dialog(fctx);
        title= findViewById(R.id.title);
        toolbar =  findViewById(R.id.toolbar);
        webView1=findViewById(R.id.webView1);
        btncancel=findViewById(R.id.btncancel);
        btnCustomSubmit=findViewById(R.id.btnCustomSubmit);
        nestedScrollView=findViewById(R.id.nestedScrollView);
        // A FormListBean must already be saved under "MyObject": Gson returns null for an empty
        // string, and the nested lookups below dereference the decoded bean directly.
        SharedPreferences sharedPreferences = fctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorcase = sharedPreferences.edit();
        mdBeanformlistbean=new Gson().fromJson(sharedPreferences.getString("MyObject", ""), FormListBean.class);
        // Extras are copied into fields so onBackPressed and alertBoxShow can forward them to the
        // next screen; the integer positions default to 0 when absent.
        mdBeanModule=(ModulesBean)getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity=getIntent().getStringExtra("passedOrCommunity");
        casemanagementid=getIntent().getStringExtra("casemanagementid");
        titleheadercasename=getIntent().getStringExtra("titleheader");
        Sectionname=getIntent().getStringExtra("Sectionname");
        index=getIntent().getIntExtra("index",0);
        position=getIntent().getIntExtra("position",0);
        parentposition=getIntent().getIntExtra("parentposition",0);
        opencaseClosedCase=getIntent().getStringExtra("INTENT");
        PREVIEWBUTTON=getIntent().getStringExtra("PREVIEWBUTTON");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(titleheadercasename);
        // JavaScript must be on for the Form.io scripts and for the bridge; pages may not open
        // windows on their own, and a plain WebChromeClient is installed.
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.setVerticalScrollBarEnabled(true);
        webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView1.setWebChromeClient(new WebChromeClient());
        // Registers the bridge under the name formio_interface, which every template's script
        // calls for change and submit events; it is added before any page loads so the object
        // exists when window.onload runs.
        webView1.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");
      // Both values come from the same nested path: entry parentposition in the case list, then
      // inner form index. An out-of-range position from the intent throws here, before any page is
      // loaded.
      arlstformData=  mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
      // FormJson is concatenated unescaped into the first two templates as the first argument to
      // Formio.createForm, so it must parse as a JavaScript object literal; the wizard templates
      // use AppConstant.ifwizard instead.
      FormJson= mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson();
        // Form page templates; the stored submission is prefilled when present
        final  String myHtmlDataWithSubmit = !Utils.isStringNullOrBlank(AppConstant.formfabempty)? (!AppConstant.formfabempty.equals("null") ?"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " + "," +
                "{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission ="+AppConstant.formfabempty+";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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
                "</html>" : "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " + "," +
                "{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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
                "</html>" ):"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " + "," +
                "{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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

        // Same page as myHtmlDataWithSubmit except that createForm receives no options object. As
        // in every template, the outer test chooses the prefill: a non-blank
        // AppConstant.formfabempty other than the text "null" is assigned to form.submission
        // inside the then callback, while a blank or "null" value yields identical pages without a
        // prefill. The HtmlHelper fragment is inserted inside that callback, so it runs with form
        // in scope.
        final  String myHtmlData = !Utils.isStringNullOrBlank(AppConstant.formfabempty)? (!AppConstant.formfabempty.equals("null") ?"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission ="+AppConstant.formfabempty+";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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
                "</html>" : "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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
                "</html>" ):"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                +FormJson+" " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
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

        // Wizard page with no options, so it stays editable; the definition comes from
        // AppConstant.ifwizard rather than FormJson, and these wizard pages omit the button and
        // font style block used by the two templates above.
        final  String myHtmlDataWizardWithSubmit = !Utils.isStringNullOrBlank(AppConstant.formfabempty)? (!AppConstant.formfabempty.equals("null") ?"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission ="+AppConstant.formfabempty+";" +
                        "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                        HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" : "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" ):"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" ;
        // Wizard page created with readOnly true, the only template that sets that option;
        // onCreate loads it only when the saved entry's status is not "Inprocess" and
        // PREVIEWBUTTON is not "FABINNER".
        final  String myHtmlDataWizard = !Utils.isStringNullOrBlank(AppConstant.formfabempty)? (!AppConstant.formfabempty.equals("null") ?"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ,{  readOnly: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form.submission ="+AppConstant.formfabempty+";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" : "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ,{  readOnly: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" ):"<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), "
                + AppConstant.ifwizard + " ,{  readOnly: true} ).then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                " form" +
                ".on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                 HtmlHelper.nextAndPrevButtonHtml+
                " }); " +
                "}; " +
                "</script>\n" +
                "  </head>\n" +
                "  <body style ='padding:5px' >\n" +
                "    <div id='formio'></div>\n" +
                "  </body >\n" +
                "</html>" ;
        // Cancel goes through onBackPressed, so it follows the PREVIEWBUTTON routing and does
        // nothing when that value is blank.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        // One error dialog reused for every load error; each failure overwrites its title and
        // message before showing it.
        final   AlertDialog alertDialog = new AlertDialog.Builder(PreviewActivity.this).create();
        // The progress dialog stays up until onPageFinished hides it, or until the catch below
        // hides it when no page gets loaded.
        final Dialog dialog = new Dialog(this);
        AppProgressDialog.show(dialog);
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView from navigating on its own. Only
                // file URLs inside the bundled assets are loaded in place; anything else, for
                // example a web link inside the form, is handed to an external app, and when no
                // app can take it the click is only logged.
                if (isBundledAssetUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e(Tag, "No application can open " + url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The check keeps a later onPageFinished, such as one after an in-place asset
                // navigation, from hiding a dialog that is already hidden.
                if (dialog.isShowing()) {
                    AppProgressDialog.hide(dialog);

                }

            }
            @Override
            public void onReceivedError(WebView webView, int errorCode, final String description, final String failingUrl) {
                // The failure is shown twice, as a short toast and in the reusable dialog with the
                // WebView's description; the OK handler is empty because the button dismisses the
                // dialog by itself.
                Toast.makeText(PreviewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }

        });
        // Chooses one of four pages. Parsing FormJson and reading "components" and "display" throw
        // when the text is not a JSON object or a key is absent; that exception, or any other
        // thrown in the block, lands in the catch, which hides the progress dialog and leaves the
        // WebView blank.
        try{
            JSONObject js=new JSONObject(FormJson.trim());
            String components=   js.getString("components");
            String display=   js.getString("display");
            if(display.equals("form")){
                // An empty list counts as "Inprocess". Status "Inprocess" maps to Edit and loads
                // the page created with the noAlerts option; any other status, for example
                // "Completed", maps to Standout and loads the page created without options.
                String namemethod=((arlstformData.size()==0?"Inprocess":arlstformData.get(position).getStatus())).equals("Inprocess")?"Edit":"Standout";
                if(namemethod.equals("Standout")){
                    // Pages load with the asset folder as base URL, so the relative formio script
                    // and style paths resolve to bundled files and later in-page links can pass
                    // isBundledAssetUrl.
                    webView1.loadDataWithBaseURL("file:///android_asset/", myHtmlData, "text/html; charset=utf-8", "UTF-8", null);
                }
                else {
                    webView1.loadDataWithBaseURL("file:///android_asset/", myHtmlDataWithSubmit, "text/html; charset=utf-8", "UTF-8", null);
                }
            }
            else
            {
                // For any display other than "form", "FABINNER" always gets the editable wizard
                // whatever the entry's status. PREVIEWBUTTON must be non-null at this point; a
                // null throws and falls into the catch.
                if(PREVIEWBUTTON.equals("FABINNER")){
                    webView1.loadDataWithBaseURL("file:///android_asset/", myHtmlDataWizardWithSubmit, "text/html; charset=utf-8", "UTF-8", null);
                }
                else {
                    // Same status rule as the form branch: "Inprocess" or an empty list gives the
                    // editable wizard, any other status the read-only one.
                    String namemethod=((arlstformData.size()==0?"Inprocess":arlstformData.get(position).getStatus())).equals("Inprocess")?"Edit":"Standout";
                    if(namemethod.equals("Standout")){
                        webView1.loadDataWithBaseURL("file:///android_asset/", myHtmlDataWizard, "text/html; charset=utf-8", "UTF-8", null);
                    }
                    else {
                        webView1.loadDataWithBaseURL("file:///android_asset/", myHtmlDataWizardWithSubmit, "text/html; charset=utf-8", "UTF-8", null);
                    }
                }

            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            // Without this the progress dialog would stay up, since onPageFinished has no page
            // load to report.
            AppProgressDialog.hide(dialog);
        }

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // Created after the page load starts; getLocationUpdates and the onPause and onResume
        // handlers all use this instance, so it has to exist before they run.
        locationUtility = new EasyLocationUtility(PreviewActivity.this);
        getLocationUpdates();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen by LocaleHelper, so resources read through
        // this activity, including getString in its dialogs, are localized.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Accepts only a file URL with no host whose path starts with /android_asset/ and contains no
     * "..", so in-page navigation stays inside the bundled assets. A path such as
     * /android_asset/formio/page.html passes, /android_asset/../other fails the ".." test, an
     * https link fails the scheme test, and null returns false before parsing.
     */
    private static boolean isBundledAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && Utils.isStringNullOrBlank(uri.getHost())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }
    /**
     * Builds the save request from the cached bean and the bridge's stored submission, then starts
     * the upload; it is reached on the UI thread through the bridge. For "FORMINNER" an entry must
     * exist at position and its Id is sent; otherwise 0 is sent and onPostExecute appends rather
     * than replaces the local entry.
     */
    public void submitApi(){

        String formcontentId=mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        String languageId=mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", "FORMINNER".equals(PREVIEWBUTTON) ? arlstformData.get(position).getId() : 0);
            jObjResult.put("CaseManagementdataId", casemanagementid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId",formcontentId);
            jObjResult.put("LanguageId", languageId);
            // The submission JSON is put as a Java String, so org.json writes it as an escaped
            // string value rather than a nested object; both response fields carry the same text.
            jObjResult.put("FormResponse", AppConstant.formdata);
            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
            // Status, Quarter, AssessmentType, FormType and IsConvertedToPrimaryCase are fixed
            // literals on every submit, and the three date fields are sent empty.
            jObjResult.put("Status", "Completed");
            jObjResult.put("Quarter", "Q3");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            // Either coordinate pair is sent empty when its fix has not arrived yet.
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
        }
        catch (JSONException e) {
            // On failure the partly filled object is still sent below.
            e.printStackTrace();
        }

        //submit particular form
        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));

    }
    /**
     * Shows the success alert, which cannot be dismissed by tapping outside. OK closes it and,
     * only when passedOrCommunity is non-blank, opens FormsDetailsActviity with the case context;
     * this activity is not finished, so it stays beneath the new screen.
     */
    public void alertBoxShow(final Context context, String msg, final ModulesBean mdBeanModule, final String passedOrCommunity) {
        AlertDialog.Builder dialog;
        // The custom dialog theme is applied only on Lollipop and later; older versions use the
        // default builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        } else {
            dialog = new AlertDialog.Builder(context);
        }
        dialog.setTitle("" + context.getString(R.string.alert));
        dialog.setMessage(msg);
        dialog.setPositiveButton("" + context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    Intent i = new Intent(fctx,FormsDetailsActviity.class);
                    i.putExtra("mdBeanModule", mdBeanModule);
                    i.putExtra("passedOrCommunity", passedOrCommunity);
                    i.putExtra("titleheader", titleheadercasename);
                    i.putExtra("casemanagementid",casemanagementid );
                    i.putExtra("INTENT",opencaseClosedCase);
                    i.putExtra("index",index);
                    i.putExtra("parentposition",parentposition);
                    i.putExtra("Sectionname",Sectionname);
                    fctx.startActivity(i);


                }
            }
        });

        dialog.setCancelable(false); //disable outside click
        dialog.show();
    }
    /**
     * Bridge object exposed to the page as formio_interface. Its annotated methods run on a
     * WebView background thread, so the ones that touch views or start the submit post that work
     * to the UI thread.
     */
    public class JavaScriptInterfaceNew {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        /** Receives the submitted form from the web page and posts it */
        @JavascriptInterface
        public void showToast(String resultObject) {
            // The submission is parked in a static field because submitApi reads
            // AppConstant.formdata when it runs on the UI thread; a later submit overwrites it.
            AppConstant.formdata=resultObject;
            runOnUiThread(() -> submitApi());

        }
        @JavascriptInterface
        public void render(boolean resultObject) {
        }
        @JavascriptInterface
        public void next(boolean resultObject) {
            // Wizard page moves reset the native scroll container to the top, since the WebView
            // sits inside the NestedScrollView and would otherwise keep the previous page's scroll
            // offset.
            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));

        }
        @JavascriptInterface
        public void previous(boolean resultObject) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0,0));

        }
        /**
         * Called on every field change with the form's data object. The text is wrapped as
         * {"data": ...} and saved under the AppConstant.newpreview preference, each change
         * replacing the previous value; for example, data {"name":"A"} is stored as
         * {"data":{"name":"A"}}.
         */
        @JavascriptInterface
        public void change(String resultObject) {
            AppConstant.changedata=resultObject.toString();
            AppConstant.vvv="{\"data\":"+AppConstant.changedata+"}";
            Utils.setSharedPreference(fctx,AppConstant.newpreview,AppConstant.vvv);

        }
    }
    /**
     * Uploads the request body off the UI thread and, on success, mirrors the saved entry into the
     * cached bean. Its progress dialog is separate from the one used for page loading.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        /**
         * Created with the activity context when the task is constructed, which happens on the UI
         * thread inside submitApi.
         */
        Dialog dialog = new Dialog(fctx);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and hidden first thing in onPostExecute, on every
            // path.
            AppProgressDialog.show(this.dialog);

        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The single argument is the JSON text from submitApi. Any exception, including a
                // timeout or an unreadable body, becomes null, which onPostExecute reports with
                // the generic form error.
                return post2("https://forms.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. A null or blank result shows R.string.Formerror; otherwise
            // the body must be a JSON object whose boolean "Status" decides success.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // This local shadows the request-body field, which is why the request is read
                    // below through PreviewActivity.this.
                    JSONObject jObjResult = new JSONObject(result);
                    if (jObjResult.getBoolean("Status")) {

                        JSONObject jdata=jObjResult.getJSONObject("Data");
                        // Re-reads the list from the bean so the edit below lands inside
                        // mdBeanformlistbean and is included when the bean is serialized.
                        arlstformData=  mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
                        // The new FormData copies the request fields, except that its Id comes
                        // from the server's Data object. Values put as numbers, such as FormType
                        // 1, come back in string form through getString.
                        JSONObject jso=new JSONObject(PreviewActivity.this.jObjResult.toString());
                        FormData frm=new FormData();
                        frm.setId(jdata.getString("Id"));
                        frm.setCaseManagementdataID(jso.getString("CaseManagementdataId"));
                        frm.setFormType(jso.getString("FormType"));
                        frm.setCaseName(jso.getString("CaseName"));
                        frm.setFormcontentId(jso.getString("FormContentId"));
                        frm.setLanguageId(jso.getString("LanguageId"));
                        frm.setIsConvertedToPrimaryCase(jso.getString("IsConvertedToPrimaryCase"));
                        frm.setCreatedDate(jso.getString("CreatedDate"));
                        frm.setStatus(jso.getString("Status"));
                        frm.setFormResponse(jso.getString("FormResponse"));
                        frm.setFullFormWithResponse(jso.getString("FullFormWithResponse"));
                        // With "FORMINNER" the entry at position is replaced, otherwise the new
                        // entry is appended, matching the Id choice made in submitApi.
                        if ("FORMINNER".equals(PREVIEWBUTTON)) arlstformData.set(position, frm); else arlstformData.add(frm);
                        SharedPreferences sharedPreferences = fctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorsharedPreferences = sharedPreferences.edit();
                        Gson gson = new Gson();
                        // The whole bean is written back under "MyObject" with commit, which
                        // writes synchronously, so the value is stored before the alert and any
                        // navigation from it.
                        editorsharedPreferences.putString("MyObject", gson.toJson(mdBeanformlistbean));
                        editorsharedPreferences.commit();
                        // Records the local submit time in a static field using a 12-hour clock
                        // with an AM/PM marker and English names, independent of the app locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                        Date date = new Date();
                        AppConstant.lastSubmissionDate=formatter.format(date);
                        alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity);
                    } else {
                        // Status false shows the server's Message text. A missing key or a
                        // non-JSON body throws and is only printed below, with no dialog shown.
                        Utils.alertBoxShow(fctx, jObjResult.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }
        /**
         * Posts the JSON synchronously with a bearer token read from the "token" preference and
         * returns the body text whatever the HTTP status code, so an error page reaches
         * onPostExecute and is judged by its content. It must run off the UI thread.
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
     * Every menu item, including the toolbar's up arrow, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Does not call super, so back never simply pops this activity: with a blank PREVIEWBUTTON
     * nothing happens, otherwise the matching details screen is started and this one finishes.
     */
    @Override
    public void onBackPressed() {
        if(!Utils.isStringNullOrBlank(PREVIEWBUTTON)){
            // Both branches forward the same context plus "preview" set to "Value", but the key
            // names differ: this branch uses "casemanagementid" and "titleheader", the other
            // "caseid" and "titleheadercasename".
            if(PREVIEWBUTTON.equals("FABINNER")){
                Intent i = new Intent(this,FabInnerFormDetailsEmptyActvity.class);
                i.putExtra("mdBeanModule", mdBeanModule);
                i.putExtra("passedOrCommunity", passedOrCommunity);
                i.putExtra("casemanagementid",casemanagementid);
                i.putExtra("titleheader",titleheadercasename);
                i.putExtra("INTENT",opencaseClosedCase);
                i.putExtra("index",index);
                i.putExtra("parentposition",parentposition);
                i.putExtra("position",position);
                i.putExtra("Sectionname",Sectionname);
                i.putExtra("preview","Value");
                startActivity(i);
                finish();
            }
            else {
                Intent i = new Intent(this, ForminnercaseDetailsEmptyActivity.class);
                i.putExtra("mdBeanModule", mdBeanModule);
                i.putExtra("passedOrCommunity", passedOrCommunity);
                i.putExtra("caseid", casemanagementid);
                i.putExtra("INTENT", opencaseClosedCase);
                i.putExtra("index", index);
                i.putExtra("parentposition", parentposition);
                i.putExtra("position", position);
                i.putExtra("Sectionname", Sectionname);
                i.putExtra("preview", "Value");
                i.putExtra("titleheadercasename",titleheadercasename);
                startActivity(i);
                // finish keeps the preview off the back stack, so returning from the details
                // screen does not show it again.
                finish();
            }
        }

    }

    /**
     * Starts location tracking, or drives the permission flow until it can. It is called again
     * after a permission grant, after returning from app settings and after a successful
     * device-settings result, so each path ends in the granted branch once permission exists.
     */
    public  void getLocationUpdates(){
        // Parameters are set before the permission check, so they are already in place whenever a
        // later call reaches the granted branch.
        locationUtility.setLocationRequestParams(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Request code 1 is passed to both checkDeviceSettings and requestPermission;
        // onActivityResult and onRequestPermissionsResult both restart tracking for that code.
        if(locationUtility.permissionIsGranted()){
            //continue with your program, device has already granted permission
            locationUtility.checkDeviceSettings(1);

            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // The first non-null fix is kept as the start point; null results are
                        // ignored and do not flip isFirstLocation.
                        if(!isFirstLocation){
                            StartLatitude =  "" + location.getLatitude();  //latitude
                            StartLongitude =  "" + location.getLongitude();  //longitude
                            isFirstLocation = true;

                        }else{
                            // Each later fix overwrites the submit point, so submitApi sends the
                            // latest one received before the submit.
                            SubmitLatitude =  "" + location.getLatitude();  //latitude
                            SubmitLongitude =  "" + location.getLongitude();  //longitude
                        }
                    }
                }

                @Override
                public void onFailedRequest(String result) {
                    // Failures are only logged; the coordinate strings keep their previous values,
                    // possibly empty.
                    Log.e("ErrorLocation",""+result);
                }
            });

        } else if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(PreviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //give the user a chance to read why you need permission before requesting permission
            locationPermissionAsked = true;
            // Asks the first time unconditionally, and afterwards only when the system says a
            // rationale should be shown.
            locationUtility.requestPermission(1);

        } else {
            //user has checked the "never ask again" checkbox, so have to take him to application settings page
            AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewActivity.this, R.style.alertDialogcustom);
            // Reached when permission was asked before and no rationale is offered, which the code
            // treats as a permanent denial; the only way on is the app settings screen.
            dialog.setTitle("" + getString(R.string.gps_requiredpertitle));
            dialog.setMessage("" + getString(R.string.gps_requiredperdescr));

            dialog.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    //take the user to app settings page
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // Request code 101 marks the return from settings; onActivityResult retries
                    // getLocationUpdates for it whatever the result code.
                    startActivityForResult(intent, 101);

                }
            });
            dialog.setCancelable(false); //disable outside click
            dialog.show();
        }
    }
    /**
     * Only the first result entry is checked. A grant for request 1 re-enters getLocationUpdates,
     * which now takes the granted branch; a denial with a rationale asks again right away; any
     * other denial shows the same settings dialog as getLocationUpdates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission = permissions.length > 0 ? permissions[0] : null;
        boolean isPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if(isPermissionGranted){
            // permission is granted, continue with your program
            if(requestCode == 1){
                getLocationUpdates();
            }

        }else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            //give the user a chance to read why you need permission before requesting permission
            locationUtility.requestPermission(1);

        } else {
            //user has checked the "never ask again" checkbox, so have to take him to application settings page
            final AlertDialog.Builder dialog = new AlertDialog.Builder(PreviewActivity.this, R.style.alertDialogcustom);
            dialog.setTitle("" + getString(R.string.gps_requiredpertitle));
            dialog.setMessage("" + getString(R.string.gps_requiredperdescr));
            dialog.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    //take the user to app settings page
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 101);
                }
            });
            dialog.setCancelable(false); //disable outside click
            dialog.show();
        }
    }
    /**
     * Code 101 retries regardless of resultCode, since the permission check runs again inside
     * getLocationUpdates. Code 1 retries only on RESULT_OK, other codes with RESULT_OK do nothing,
     * and any non-OK result for other codes is just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            getLocationUpdates();

        }
        else if(resultCode == Activity.RESULT_OK){
            if(requestCode == 1){
                //request location updates
                getLocationUpdates();
            }
        }
        else{
            //user did not allow device settings
            Log.e("", "Unable to proceed: required device settings not satisfied");
        }
    }
    /**
     * Updates stop while the activity is paused and resume in onResume, so fixes only arrive while
     * it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //stop location updates
        locationUtility.stopLocationUpdates();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //continue location updates
        locationUtility.resumeLocationUpdates();
    }

}
