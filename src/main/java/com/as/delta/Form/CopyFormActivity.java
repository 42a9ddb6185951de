/*
 * Shows a previously filled form again in a WebView running the Form.io scripts, pre-filled with
 * the chosen entry's answers, and saves the result to the server as a new record. onCreate reads
 * the cached form list and the intent extras that pick one inner form and one entry, then loads
 * either an editable page or a preview page. The page calls back through the formio_interface
 * bridge: each change stores the current answers in AppConstant and preferences, and submit leads
 * to submitApi, which posts a "Completed" record. Going back posts an "Inprocess" record through
 * BackpressApi instead. Both requests run in SavepostSubcaseEmptyForm, which appends the new entry
 * to the cached list and rewrites it before moving on, and location updates supply the coordinates
 * sent with each record.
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
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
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

public class CopyFormActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Request code for the camera and storage permission request made by
     * checkAndRequestPermissions; onRequestPermissionsResult compares against it to decide whether
     * to grant or deny the pending WebView request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    WebView mwebview;
    /**
     * Request code for the file picker started by openImageChooserActivity; onActivityResult uses
     * it to route the picked file to the WebView's upload callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 111;
    /**
     * Holds the WebView's media permission request while the runtime permission dialog is open, so
     * onRequestPermissionsResult can answer it afterwards.
     */
    private PermissionRequest cameraRequest;
    /**
     * formresponse is the chosen entry's saved answers that pre-fill the editable page; FormJson
     * is the form definition read from preferences for that page; PREVIEWWW is the "preview"
     * extra, where "Value" selects the preview page.
     */
    String formresponse, Status,Sectionname, FormJson, PREVIEWWW;
    TextView btncancel;
    NestedScrollView nestedScrollView;
    ModulesBean mdBeanModule;
    /**
     * Together with index and position, selects in order the case management form model, the inner
     * form within it and the filled entry within that inner form; each defaults to 0 when the
     * extra is absent.
     */
    int parentposition;
    Context fctx;
    String passedOrCommunity, opencaseClosedCase, caseid, titleheadercasename;
    FormListBean mdBeanformlistbean;
    ListInnerForm mdBeanlist;
    FormData mdBean;
    int position, index;
    TextView title, preview;
    /**
     * Upload callbacks handed over by the WebView's file chooser hooks, one for the single-Uri
     * openFileChooser form and one for onShowFileChooser; onActivityResult answers whichever one
     * is set.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The request body most recently built by submitApi or BackpressApi; onPostExecute parses it
     * again to fill the new local FormData, so it must describe the request that is in flight.
     */
    JSONObject jObjResult;
    /**
     * One client serves every save request: 30 second connect timeout, 50 second read and write
     * timeouts, and redirects followed, including between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Entries of the selected inner form; onPostExecute fetches this list from mdBeanformlistbean
     * again and appends the newly saved entry to it before the tree is written back to
     * preferences.
     */
    ArrayList<FormData> arlstformData = new ArrayList<>();
    /**
     * Set by BackpressApi and never cleared in this class, so once back has been pressed every
     * later reply in this activity is handled as a back-path reply.
     */
    boolean Iscopyformbackpressed = false;
    EasyLocationUtility locationUtility;
    /**
     * isFirstLocation turns true once the first fix has been stored as the start position;
     * locationPermissionAsked records that the location permission was requested once by this
     * activity instance.
     */
    boolean isFirstLocation, locationPermissionAsked;
    /**
     * Coordinates kept as text; they stay empty until a fix arrives, so a save made before any fix
     * sends empty strings for them.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved app locale before the layout is inflated, so the inflated views pick
        // up strings in that language.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_copy_form);
        fctx = CopyFormActivity.this;
        toolbar = findViewById(R.id.toolbar);
        mwebview = findViewById(R.id.webView);
        title = findViewById(R.id.title);
        btncancel = findViewById(R.id.btncancel);
        preview = findViewById(R.id.finalsubmit);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Preference "MyObject" holds the whole form list tree as JSON and must already be
        // present; it is the same key onPostExecute rewrites after a successful save.
        SharedPreferences prfs = fctx.getSharedPreferences(Utils.PREFERENCE,0);
        SharedPreferences.Editor editor3 = prfs.edit();
        Gson gson = new Gson();
        mdBean = gson.fromJson(prfs.getString("FormData", ""),FormData.class);
        mdBeanformlistbean = gson.fromJson(prfs.getString("MyObject", ""),FormListBean.class);
        FormJson = Utils.getSharedPreferences(fctx, AppConstant.FORMJsonInnerform);
        // The module bean arrives as a Serializable extra and is passed unchanged to every screen
        // this activity starts.
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        caseid = getIntent().getStringExtra("caseid");
        titleheadercasename = getIntent().getStringExtra("titleheadercasename");
        position = getIntent().getIntExtra("position", 0);
        parentposition = getIntent().getIntExtra("parentposition", 0);
        index = getIntent().getIntExtra("index", 0);
        opencaseClosedCase = getIntent().getStringExtra("INTENT");
        Sectionname = getIntent().getStringExtra("Sectionname");
        PREVIEWWW = getIntent().getStringExtra("preview");
        // Chained lookup of the selected inner form's entries; parentposition and index must be
        // valid indices in the cached tree, or the lookup throws and onCreate fails.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();

        title.setText(titleheadercasename);
        // JavaScript is needed because the form is built by the Form.io scripts and calls back
        // into the bridge registered below.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        // Scripts cannot open new windows by themselves; only the page loaded here is shown.
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Exposes JavaScriptInterfaceNew to page scripts as the global formio_interface; both
        // pages call its change and showToast methods.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");


        mwebview.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The request is kept before the check: when both permissions are already held it
                // is granted at once; otherwise it waits for onRequestPermissionsResult to grant
                // or deny it.
                cameraRequest = request;
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request.grant(request.getResources());
                    }
                }
            }

            // This single-Uri variant is not part of WebChromeClient's public API; it stores the
            // callback and opens the same picker that onShowFileChooser uses.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams
            ) {
                // Returning true below means this activity now owns the callback and must answer
                // it, which onActivityResultAboveL does even when the pick is cancelled.
                uploadMessage = filePathCallback;
                openImageChooserActivity();
                return true;
            }


        });


        // The chosen entry's stored answers; toScriptValue turns them into the literal assigned to
        // form.submission in the editable page.
        formresponse = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getFormResponse();
        try {
            // For a wizard form its components are wrapped as a plain "form" display and stored in
            // AppConstant.ifwizard, e.g. {"display":"wizard","components":[...]} gives
            // {"display":"form","components":[...]}. The pages built here do not read this value.
            // A parse error or a missing key is only logged.
            JSONObject reader = new JSONObject(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson());
            String ONACTIONFormJson = reader.getString("components");
            String display = reader.getString("display");
            if (display.equals("wizard")) {

                AppConstant.ifwizard = "{\r\n" +
                        "                    \"display\": \"form\",\r\n" +
                        "                        \"components\": "+ONACTIONFormJson+
                        "}";

            }
        } catch (final Throwable t) {
            Log.e("My App", "Could not parse malformed JSON7: \"" + mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson() + "\"");
        }



        // Editable page: it loads the bundled Form.io, jQuery and Bootstrap files through relative
        // paths, builds the form from FormJson, pre-fills it with formresponse, and wires change
        // events to formio_interface.change and submit to formio_interface.showToast.
        // HtmlHelper.nextAndPrevButtonHtml is spliced into the then callback, where form is in
        // scope. The inline styles turn the buttons into full-width rounded white buttons.
        final String head = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " +
                toScriptValue(FormJson) + " ,{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {" +
                "  console.log(JSON.stringify(component.data));" +
                "formio_interface.change(JSON.stringify(component.data));" +
                "});" +
                " form.submission =" + toScriptValue(formresponse) + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));});"+HtmlHelper.nextAndPrevButtonHtml+" }); }; </script>\n" +"<style>\r\n" +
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


        //==============================================================Preview page code========================================================================================

        final String previewhead = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " +
                toScriptValue(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormJson()) + " ,{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {" +
                "  console.log(JSON.stringify(component.data));" +
                "formio_interface.change(JSON.stringify(component.data));" +
                "});" +
                " form.submission =" + toScriptValue(AppConstant.copyformpreviewdata) + ";" +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));});"+HtmlHelper.nextAndPrevButtonHtml+" }); }; </script>\n" +"<style>\r\n" +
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
        // The button bound to the finalsubmit view opens CopyPreviewActivity with the same
        // selection extras, except position and preview.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CopyFormActivity.this, CopyPreviewActivity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("casemanagementid", caseid);
                intent.putExtra("titleheader", titleheadercasename);
                intent.putExtra("INTENT", opencaseClosedCase);
                intent.putExtra("index", index);
                intent.putExtra("parentposition", parentposition);
                intent.putExtra("Sectionname", Sectionname);
                startActivity(intent);
            }
        });


        // Both dialogs are created once and shared by the WebView callbacks below; the progress
        // dialog stays visible until the first page load finishes.
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        final Dialog dialog = new Dialog(this);
        AppProgressDialog.show(dialog);

        mwebview.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Utils.openLinkOutsideForm decides each link; its boolean tells the WebView
                // whether to skip loading the URL itself.
                return Utils.openLinkOutsideForm(view, url);
            }

            public void onPageFinished(android.webkit.WebView view, String url) {
                // onPageFinished can run more than once, so the dialog is only hidden while it is
                // still visible.
                if (dialog.isShowing()) {
                    AppProgressDialog.hide(dialog);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(CopyFormActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(CopyFormActivity.this.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }
        });

        if (PREVIEWWW.equals("Value")) {
            mwebview.loadDataWithBaseURL("file:///android_asset/", previewhead, "text/html; charset=utf-8", "UTF-8", null);
        }
        else {
            // The copy's draft starts with the copied answers the page shows, not with an earlier
            // copy's.
            AppConstant.copyformchangedata = formresponse;
            mwebview.loadDataWithBaseURL("file:///android_asset/", head, "text/html; charset=utf-8", "UTF-8", null);
        }


        Status = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getStatus();

        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel runs the same logic as the back key, so for an open case it also posts a
                // draft before leaving.
                onBackPressed();

            }
        });
        // Location is set up after the page starts loading; getLocationUpdates either starts
        // updates or, for community_academy users, asks for the permission.
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }
    /**
     * Turns JSON text into a literal fit to splice into the inline script. Null, text that does
     * not parse, or a top-level value that is neither an object nor an array (a bare string or
     * number) all give null. "</" becomes "<\/" so a value such as "</script>" cannot close the
     * script block, and JavaScript reads "<\/" back as "</". Example: {"a":"</b>"} yields
     * {"a":"<\/b>"}. The value is re-serialized by org.json, not copied as typed.
     */
    private static String toScriptValue(String json) {
        if (json == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString().replace("</", "<\\/");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "null";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale so resources fetched through this activity
        // use that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and any other menu item go through onBackPressed, so they may save a draft just like
        // the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when the camera permission and, below Android 10, the storage write
     * permission are both held. Otherwise it asks for just the missing ones and returns false, and
     * the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        // From Android 10 (Q) storage counts as granted, so only the camera is ever requested
        // there.
        int storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int camera = ContextCompat.checkSelfPermission(fctx, android.Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Builds the record for a final submission: the inner form's content and language ids, the
     * submission for both response fields, status "Completed", fixed Quarter and AssessmentType
     * values, empty date fields and the current coordinates. It is then posted in the background.
     */
    public void submitApi() {
        String FormContentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        String languageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();

        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", 0);
            jObjResult.put("CaseManagementdataId", caseid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", FormContentId);
            jObjResult.put("LanguageId", languageId);
            // AppConstant.formdata holds the full submission JSON from the page's submit event,
            // set by showToast just before this method runs.
            jObjResult.put("FormResponse", AppConstant.formdata);
            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
            jObjResult.put("Status", "Completed");
            jObjResult.put("Quarter", "Q3");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase",0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SavepostSubcaseEmptyForm task = new SavepostSubcaseEmptyForm();
        // The body is sent as a string, but jObjResult is kept so onPostExecute can copy its
        // fields into the new local entry.
        task.execute(String.valueOf(jObjResult));
    }

    /**
     * Posts one record and handles the reply on the main thread. Each task has its own progress
     * dialog, shown before the request and hidden first thing in onPostExecute.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // post2 returns the body whatever the HTTP status, so an error status still
                // reaches onPostExecute as text; only an exception, such as a timeout, gives null.
                return post2("https://forms-api.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;

            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // The reply is expected to be an object with a boolean "Status", a "Data" object
            // holding "Id", and a "Message" used on failure. A null result (network or parse error
            // in doInBackground) says the form was not saved: after a submit the user stays on this
            // screen; after back, OK goes to the details screen.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("Status");
                    if (status) {

                        JSONObject jsonObject = jObj.getJSONObject("Data");
                        // The locally kept creation date uses day-month-year with dashes in the
                        // device locale, not the format the server may use.
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);
                        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData();
                        // The new entry copies its fields from the request body that was sent,
                        // except Id, taken from the reply's Data, and the creation date from the
                        // device; getString turns numbers into text, so FormType 1 is stored as
                        // "1".
                        JSONObject jsonresponse = new JSONObject(jObjResult.toString());
                        FormData formdata = new FormData();
                        formdata.setId(jsonObject.getString("Id"));
                        formdata.setCaseManagementdataID(jsonresponse.getString("CaseManagementdataId"));
                        formdata.setFormType(jsonresponse.getString("FormType"));
                        formdata.setCaseName(jsonresponse.getString("CaseName"));
                        formdata.setFormcontentId(jsonresponse.getString("FormContentId"));
                        formdata.setLanguageId(jsonresponse.getString("LanguageId"));
                        formdata.setIsConvertedToPrimaryCase(jsonresponse.getString("IsConvertedToPrimaryCase"));
                        formdata.setCreatedDate("" + formattedDate);
                        formdata.setStatus(jsonresponse.getString("Status"));
                        formdata.setFormResponse(jsonresponse.getString("FormResponse"));
                        formdata.setFullFormWithResponse(jsonresponse.getString("FullFormWithResponse"));


                        // The entry is appended and the whole tree is rewritten under "MyObject";
                        // commit writes synchronously, so a screen started right afterwards reads
                        // the updated list.
                        arlstformData.add(formdata);
                        SharedPreferences prfs = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
                        SharedPreferences.Editor prefsEditor = prfs.edit();
                        Gson gson = new Gson();
                        prefsEditor.putString("MyObject", gson.toJson(mdBeanformlistbean));
                        prefsEditor.commit();
                        // English 12-hour format with an AM/PM marker, kept in
                        // AppConstant.lastSubmissionDate.
                        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                        Date date = new Date();
                        AppConstant.lastSubmissionDate = dateFormat.format(date);
                        try
                        {
                            // After back, a successful save goes straight to the details screen
                            // with CLEAR_TOP; after a submit, a confirmation alert appears first
                            // and its OK navigates only when passedOrCommunity is non-blank.
                            if (Iscopyformbackpressed) {
                                Intent next = new Intent(fctx, FormsDetailsActviity.class);
                                next.putExtra("mdBeanModule", mdBeanModule);
                                next.putExtra("passedOrCommunity", passedOrCommunity);
                                next.putExtra("titleheader", titleheadercasename);
                                next.putExtra("casemanagementid", caseid);
                                next.putExtra("INTENT", opencaseClosedCase);
                                next.putExtra("index", index);
                                next.putExtra("parentposition", parentposition);
                                next.putExtra("Sectionname", Sectionname);
                                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                fctx.startActivity(next);
                            } else {
                                alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    } else {
                        // A false Status shows the server's Message and keeps the user here; a
                        // reply without Status or Message throws and is only logged by the catch
                        // below.
                        Utils.alertBoxShow(fctx, jObj.getString("Message"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONObject jobj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (Iscopyformbackpressed) {
                alertBoxShow(fctx, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
            } else {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }

        /**
         * Sends the JSON with a bearer token read from the "token" preference and runs the call
         * synchronously on the task's background thread; reading the body as a string also closes
         * it.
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
     * Bridge called by page scripts on a WebView background thread, so any work that touches views
     * or starts the task is posted with runOnUiThread.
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
        public void render(boolean show) {
        }

        @JavascriptInterface
        public void next(boolean show) {
            // Wizard page changes scroll the outer scroll view back to its top, because the
            // WebView sits inside it and does not scroll by itself.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));

        }

        @JavascriptInterface
        public void previous(boolean show) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));

        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Despite its name this saves the form: the submission is kept in
            // AppConstant.formdata, and submitApi runs on the main thread because
            // AsyncTask.execute must be called there.
            AppConstant.formdata = toast;
            runOnUiThread(() -> submitApi());
        }

        @JavascriptInterface
        public void change(String data) {
            // Wraps the form data in the same shape as a submission, e.g. {"name":"A"} becomes
            // {"data":{"name":"A"}}, and stores it in preferences and in
            // AppConstant.copyformchangedata, which BackpressApi sends.
            AppConstant.changedata = data.toString();

            String jsonString = AppConstant.changedata;
            String newjsonstring = "{\"data\":" + jsonString + "}";
            Utils.setSharedPreference(fctx, "copyformchangedata", newjsonstring);
            AppConstant.copyformchangedata = newjsonstring;
        }
    }

    @Override
    public void onBackPressed() {
        String Status = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getArlstformData().get(position).getStatus();
        // Without passedOrCommunity the screen simply closes. For a "ClosedCase" it also closes;
        // any other non-blank INTENT saves a draft and leaves only after the reply. With
        // passedOrCommunity set but INTENT blank, back does nothing.
        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
            if (!Utils.isStringNullOrBlank(opencaseClosedCase)) {
                if (opencaseClosedCase.equals("ClosedCase")) {
                    super.onBackPressed();
                } else
                {
                    BackpressApi();
                }
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Shows a non-cancelable alert with the given message. Its OK opens the details screen with
     * CLEAR_TOP when the passedOrCommunity argument is non-blank, and only closes the alert
     * otherwise. The arguments shadow the fields of the same name, while the other extras come
     * from the fields.
     */
    public void alertBoxShow(final Context mContext, String Status, final ModulesBean mdBeanModule, final String passedOrCommunity) {
        AlertDialog.Builder alertDialogBuilder;
        // The custom dialog style is applied only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.alertDialogcustom);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(mContext);
        }
        alertDialogBuilder.setTitle("" + mContext.getString(R.string.alert));
        alertDialogBuilder
                .setMessage(Status)
                .setPositiveButton("" + mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                            Intent next = new Intent(fctx, FormsDetailsActviity.class);
                            next.putExtra("mdBeanModule", mdBeanModule);
                            next.putExtra("passedOrCommunity", passedOrCommunity);
                            next.putExtra("titleheader", titleheadercasename);
                            next.putExtra("casemanagementid", caseid);
                            next.putExtra("INTENT", opencaseClosedCase);
                            next.putExtra("index", index);
                            next.putExtra("parentposition", parentposition);
                            next.putExtra("Sectionname", Sectionname);
                            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            fctx.startActivity(next);
                        }
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * The flag is set before the request so the reply navigates instead of showing the submit
     * confirmation. The record is saved as "Inprocess" with the last captured change data (the
     * copied answers when nothing changed), not a final submission.
     */
    private void BackpressApi() {
        Iscopyformbackpressed=true;
        String FormContentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getFormcontentId();
        String languageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).getArlstlistInnerForm().get(index).getLanguageId();

        // When no change has been stored under the preference key,
        // AppConstant.formdetailschangedateonprogreess is reset to empty; the body below reads
        // AppConstant.copyformchangedata, which onCreate seeded with the copied answers.
        if (Utils.getSharedPreferences(fctx, "copyformchangedata") == null) {
            AppConstant.formdetailschangedateonprogreess = "";
        }
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", 0);
            jObjResult.put("CaseManagementdataId", caseid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", FormContentId);
            jObjResult.put("LanguageId", languageId);
            // This is either the copied response set in onCreate or the latest {"data":...}
            // wrapper written by change.
            jObjResult.put("FormResponse", AppConstant.copyformchangedata);
            jObjResult.put("FullFormWithResponse", AppConstant.copyformchangedata);
            jObjResult.put("Status", "Inprocess");
            jObjResult.put("Quarter", "Q3");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase",0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SavepostSubcaseEmptyForm task = new SavepostSubcaseEmptyForm();
        task.execute(String.valueOf(jObjResult));
    }
    /**
     * With the permission held, it checks the device settings and starts updates. Without it, only
     * community_academy users are asked; for any other value no coordinates are collected and the
     * record is sent with empty ones.
     */
    public void getLocationUpdates() {
        locationUtility.setLocationRequestParams(10000L, 5000L, 100);
        if (locationUtility.permissionIsGranted()) {
            // Check if location is currently turned on, and show the settings dialog if not.
            // Request code 1 identifies the result later on in onActivityResult
            locationUtility.checkDeviceSettings(1);
            // The first location received is the start position, later ones the submit position
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    // Null fixes are skipped; every fix after the first overwrites the submit
                    // coordinates, so they hold the most recent position at save time.
                    if (location != null) {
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
                    //if request to retrieve location has failed, this message will be received
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {

            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                if (passedOrCommunity.equals("community_academy")) {
                    // This returns false both before the first request and after a permanent
                    // denial, so the first call here asks and a later one leads to the settings
                    // dialog.
                    if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //show system dialog
                        locationPermissionAsked = true;
                        locationUtility.requestPermission(1);
                    } else {
                        //User selected don't ask again
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                        alertDialogBuilder.setTitle("" + getString(R.string.gps_requiredpertitle));
                        alertDialogBuilder.setMessage("" + getString(R.string.gps_requiredperdescr));
                        alertDialogBuilder
                                .setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", CopyFormActivity.this.getPackageName(), null);
                                        i.setData(uri);
                                        // The settings screen returns with code 101, which makes
                                        // onActivityResult call getLocationUpdates again to
                                        // recheck the permission.
                                        startActivityForResult(i, 101);
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }

                }
            }

        }
    }

    /**
     * After the WebView part, the first permission's result is used whatever the request code: a
     * grant for request 1 restarts location updates, and a denial for community_academy asks again
     * while a rationale applies, otherwise it offers the settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored WebView request is granted only when both checks pass. Otherwise a toast is
        // shown and the request is denied.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.cameraRequest.grant(this.cameraRequest.getResources());
                }
            }

        }

        String permission = permissions.length > 0 ? permissions[0] : null;

        // An empty result array, as when the dialog is interrupted, counts as not granted.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (permissionGranted) {

            if (requestCode == 1) {
                getLocationUpdates();
            }

        } else {
            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                if (passedOrCommunity.equals("community_academy")) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //show system dialog
                        locationUtility.requestPermission(1);
                    } else {
                        //User selected don't ask again
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.alertDialogcustom);
                        alertDialogBuilder.setTitle("" + getString(R.string.gps_requiredpertitle));
                        alertDialogBuilder.setMessage("" + getString(R.string.gps_requiredperdescr));
                        alertDialogBuilder
                                .setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", CopyFormActivity.this.getPackageName(), null);
                                        i.setData(uri);
                                        startActivityForResult(i, 101);
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }

                }
            }

        }
    }

    /**
     * 101 comes back from the app settings screen and FILECHOOSER_RESULTCODE from the file picker;
     * any other code, such as 1 from checkDeviceSettings, restarts updates only when the user
     * accepted the settings change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            getLocationUpdates();
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result;
            // If neither upload callback is waiting, the result is dropped.
            if (null == this.mUploadMessage && null == this.uploadMessage)
                return;

            // A cancelled pick or a missing intent gives null, which tells the WebView the chooser
            // ended without a file.
            result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            // The Uri[] callback from onShowFileChooser takes precedence; the single-Uri callback
            // is answered and cleared only when it is the one set.
            if (uploadMessage != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            switch (resultCode) {
                case RESULT_OK: {
                    if (requestCode == 1) {
                        getLocationUpdates();
                    }
                    break;
                }
                default: {
                    Log.e("", "Unable to proceed: required device settings not satisfied");
                }
            }
        }

    }

    /**
     * Any MIME type is accepted, limited to openable content; the chosen file comes back through
     * onActivityResult with FILECHOOSER_RESULTCODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        this.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Delivers a one-element Uri array built from the returned data string, or null when the pick
     * was cancelled or returned no data.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || this.uploadMessage == null)
            return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        this.uploadMessage.onReceiveValue(results);
    }

    @Override
    protected void onPause() {
        // Updates pause with the activity and restart in onResume, so fixes are only taken while
        // the form is visible.
        super.onPause();
        // Clear the location resources while paused.
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the updates paused in onPause; the start position stays as recorded, since
        // isFirstLocation is already true.
        locationUtility.resumeLocationUpdates();
    }
}
