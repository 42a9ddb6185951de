/*
 * Shows one inner form of a case as a Form.io page inside a WebView and posts the user's answers
 * to a case-management endpoint, either as a completed submission or, on leaving, as an in-process
 * draft. onCreate reads the form list bean from shared preferences, selects the entry at
 * parentposition and index, builds an HTML page from that entry's form JSON (blank, or pre-filled
 * from a saved submission) and loads it against the app assets. The page calls back through the
 * JavaScriptInterfaceNew bridge: each change rewrites a draft kept in AppConstant, submit runs
 * submitApi, and wizard paging shows or hides the preview button. submitApi and BackpressApi both
 * hand a JSON body to SavepostSubcaseEmptyForm, whose success handler appends a FormData record to
 * the bean, stores the bean again and moves on to the forms list. Location fixes, camera and
 * storage permissions and the file chooser are handled alongside, supplying coordinates for the
 * request and serving the form's media and upload fields.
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
import com.as.delta.models.FormData;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate copies the intent extras into fields, and every screen this activity starts receives
 * them again unchanged. parentposition and index pick the same inner form in mdBeanformlistbean
 * for rendering, for posting and for recording the saved result.
 */
public class FabInnerFormDetailsEmptyActvity extends AppCompatActivity {
    ModulesBean mdBeanModule;
    String titleheadercasename;
    String passedOrCommunity;
    String casemanagementid;
    Context fctx;
    WebView mwebview;
    String PREVIEWWW;
    EditText casename;
    String Sectionname;
    TextView title;
    TextView btncancel;
    TextView preview;
    /**
     * Request code for the camera and storage request made by checkAndRequestPermissions;
     * onRequestPermissionsResult matches on it to grant or deny the WebView media request held in
     * cameraRequest.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    Toolbar toolbar;
    /**
     * One client serves every post from this activity: connecting times out after 30 seconds,
     * reading and writing after 50, and redirects are followed, including those between HTTP and
     * HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();



    /**
     * Body of the most recent post, built by submitApi or BackpressApi. onPostExecute reads its
     * fields back to fill the FormData record, so it has to stay the same object between execute
     * and onPostExecute.
     */
    JSONObject jObjResult;
    /**
     * Index of the case model, and of the inner form within that model, in mdBeanformlistbean;
     * each is 0 when its extra is missing.
     */
    int index, parentposition;
    ListInnerForm lstinneform;
    ListInnerForm mdBean;
    /**
     * Created at the end of onCreate; onPause and onResume stop and restart its updates.
     */
    EasyLocationUtility locationUtility;
    String opencaseClosedCase;
    /**
     * Decides what onPostExecute does after a successful post: navigate directly, or show the
     * confirmation alert; and whether a failed one's not-saved alert leaves for the list.
     */
    boolean IsOnBackPressed = false;
    NestedScrollView nestedScrollView;
    ArrayList<LastCaseManagementFormModel> arlstlastCaseManagementFormModel;
    /**
     * Form list bean deserialized from the "MyObject" preference. onCreate reads the selected
     * inner form from it, and both the preview button and onPostExecute serialize it back under
     * the same key.
     */
    FormListBean mdBeanformlistbean;
    /**
     * Single-URI file callback captured by openFileChooser; onActivityResult hands it one URI, or
     * null when nothing was picked, and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that routes the chooser's result in onActivityResult back to the waiting file
     * callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 111;
    ArrayList<FormData> arlstformData = new ArrayList<>();
    ArrayList<ListInnerForm> arlstlistInnerForm = new ArrayList<>();
    ArrayList<ListInnerForm> arlstinnerform;
    /**
     * WebView media request that waits on the runtime permission dialog;
     * onRequestPermissionsResult grants or denies it.
     */
    private PermissionRequest cameraRequest;
    /**
     * Multi-URI callback from onShowFileChooser, answered by onActivityResultAboveL. When both
     * callbacks are set, this one is served first.
     */
    public ValueCallback<Uri[]> uploadMessage;
    String Tag = "FabInnerFormDetailsEmptyActvity";

    /**
     * Order matters here: the bean and extras are read first, then the WebView and its clients are
     * configured, and only then are the pages built and one of them loaded. The progress dialog is
     * shown before the load starts and hidden by onPageFinished. Location updates start last, once
     * locationUtility exists.
     */
    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_fab_inner_form_details_empty_actvity);
        fctx = this;
        toolbar = findViewById(R.id.toolbar);
        mwebview = findViewById(R.id.webView);
        casename = findViewById(R.id.casename);
        title = findViewById(R.id.title);
        btncancel = findViewById(R.id.btncancel);
        preview = findViewById(R.id.finalsubmit);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
        SharedPreferences.Editor edit = pref.edit();

         Gson gson = new Gson();
         String json = pref.getString("MyObject", "");
        // The screen that starts this one must already have stored the bean under "MyObject",
        // since every step below indexes into it with parentposition and index.
        mdBeanformlistbean = gson.fromJson(json, FormListBean.class);


        // All of these except "preview" are only forwarded to PreviewActivity and
        // FormsDetailsActviity; "preview" decides which page is loaded further down.
        opencaseClosedCase = getIntent().getStringExtra("INTENT");
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        casemanagementid = getIntent().getStringExtra("casemanagementid");
        titleheadercasename = getIntent().getStringExtra("titleheader");
        PREVIEWWW = getIntent().getStringExtra("preview");
        Sectionname = getIntent().getStringExtra("Sectionname");
        parentposition = getIntent().getIntExtra("parentposition", 0);
        index = getIntent().getIntExtra("index", 0);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // JavaScript has to be on for Form.io and for the bridge to work. Allowing media without a
        // user gesture lets camera or video fields start without an extra tap.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mwebview.requestFocus(View.FOCUS_DOWN);
        // The page script calls the bridge by this name: change on every form change and showToast
        // on submit. Its next, previous and render methods control the preview button.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(this), "formio_interface");
        title.setText(titleheadercasename);

        mwebview.setWebChromeClient(new WebChromeClient() {


            // The request is stored in cameraRequest first, so that when permissions still have to
            // be asked for, onRequestPermissionsResult can answer it later. When camera and
            // storage are already granted, it is granted at once with every resource the page
            // asked for. Otherwise it stays pending until the dialog returns.
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                cameraRequest = request;
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request.grant(request.getResources());
                    }

                }
            }

            // Carries no @Override; it stores the single-URI callback for onActivityResult and
            // opens the same chooser as onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openImageChooserActivity();

            }

            // Returning true tells the WebView that this code handles the chooser, so
            // uploadMessage must later receive a value in onActivityResultAboveL, with null
            // meaning nothing was chosen. fileChooserParams is ignored, and the chooser accepts
            // any type.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessage = filePathCallback;
                openImageChooserActivity();
                return true;
            }


        });

        // Saved records of this inner form; onPostExecute fetches the list again before appending
        // the new record.
        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getArlstformData();

        // A wizard form hides the preview button until the page reports back through next,
        // previous or render. It also stores in AppConstant.ifwizard the same components wrapped
        // as a single-page form: components [A,B] become {"display":"form","components":[A,B]}.
        // Any failure, such as invalid JSON or a missing "components" or "display" key, only logs
        // the raw JSON. In that case preview stays visible and ifwizard is left unchanged. Because
        // "components" is read first, a form without it never reaches the wizard check.
        String value = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                    getArlstlistInnerForm().get(index).getFormJson());
            value = obj.getString("components");
            if (obj.getString("display").equals("wizard")) {
                preview.setVisibility(View.GONE);
                AppConstant.ifwizard = "{\r\n" +
                        "                    \"display\": \"form\",\r\n" +
                        "                        \"components\": " + value + "}";
            }
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON2: \"" + mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                    getArlstlistInnerForm().get(index).getFormJson() + "\"");
        }

        // Stores this entry's form JSON under fabformjsonnnn. The filled page built below reads it
        // back from there, so this write has to come before KID_FORMIO_FILLED is built.
        Utils.setSharedPreference(fctx, AppConstant.fabformjsonnnn, mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getFormJson());


        String KID_FORMIO =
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
                        "Formio.createForm(document.getElementById('formio'), " +
                        toScriptJson(mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                                getArlstlistInnerForm().get(index).getFormJson()) +
                        " ," +
                        "{  noAlerts: true}" +
                        " ).then(function(form) {" +

                        "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                        " form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                        HtmlHelper.nextAndPrevButtonHtml +

                        " }); }; </script>\n" +
                        HtmlHelper.dropdownHtml +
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

        // Same page as KID_FORMIO, but the form JSON is read back from the preference just
        // written, and form.submission is set from AppConstant.vvv once the form exists, so saved
        // answers appear in the fields. A null vvv, or one whose text is not a JSON object,
        // becomes null.
        String KID_FORMIO_FILLED =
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
                        "Formio.createForm(document.getElementById('formio'), " +
                        toScriptJson(Utils.getSharedPreferences(fctx, AppConstant.fabformjsonnnn)) +
                        " ," +
                        "{  noAlerts: true}" +
                        " ).then(function(form) {" +
                        "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));});" +
                        " form.submission =" + toScriptJson(AppConstant.vvv == null ? null : String.valueOf(AppConstant.vvv)) + ";" +
                        "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                        HtmlHelper.nextAndPrevButtonHtml +
                        " }); }; </script>\n" +
                        HtmlHelper.dropdownHtml +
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


        // One alert is created up front and reused by every load error; the Dialog is the loading
        // indicator that covers the first page load.
        AlertDialog alertDialog = new AlertDialog.Builder(FabInnerFormDetailsEmptyActvity.this).create();
        final Dialog dialog = new Dialog(this);
        AppProgressDialog.show(dialog);
        mwebview.setWebViewClient(new WebViewClient() {

            // Utils.openLinkOutsideForm decides each navigation, and its return value tells the
            // WebView whether the URL was handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView mwebview, String url) {
                return Utils.openLinkOutsideForm(mwebview, url);
            }

            // Resets the scroll position and closes the loading dialog. The isShowing check keeps
            // a second onPageFinished call from hiding the dialog again.
            @Override
            public void onPageFinished(WebView view, String url) {
                view.scrollTo(0, 0);
                if (dialog.isShowing()) {
                    AppProgressDialog.hide(dialog);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                // Shows a short toast, then the reused alert with the WebView's error description;
                // its OK button only dismisses it.
                Toast.makeText(FabInnerFormDetailsEmptyActvity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.ok), (dialogInterface, which) -> {
                });
                alertDialog.show();
            }
        });


        // commit() writes synchronously, so the stored "MyObject" matches this screen's bean
        // before PreviewActivity starts. PREVIEWBUTTON "FABINNER" tells that activity which screen
        // opened it.
        preview.setOnClickListener(v -> {
            SharedPreferences previewPref = fctx.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
            SharedPreferences.Editor previewEdit = previewPref.edit();
            Gson previewGson = new Gson();
            String previewJson = previewGson.toJson(mdBeanformlistbean);
            previewEdit.putString("MyObject", previewJson);
            previewEdit.commit();

            Intent intent = new Intent(FabInnerFormDetailsEmptyActvity.this, PreviewActivity.class);
            intent.putExtra("mdBeanModule", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            intent.putExtra("casemanagementid", casemanagementid);
            intent.putExtra("titleheader", titleheadercasename);
            intent.putExtra("INTENT", opencaseClosedCase);
            intent.putExtra("index", index);
            intent.putExtra("parentposition", parentposition);
            intent.putExtra("Sectionname", Sectionname);
            intent.putExtra("PREVIEWBUTTON", "FABINNER");
            startActivity(intent);
        });


        // When the "preview" extra is "Value", the pre-filled page loads and whatever draft
        // AppConstant.formfabempty holds is kept. Any other value loads the blank page.
        if (PREVIEWWW.equals("Value")) {
            mwebview.loadDataWithBaseURL("file:///android_asset/", KID_FORMIO_FILLED, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            // The empty form's draft starts empty, not with an earlier entry's answers.
            AppConstant.formfabempty = "";
            mwebview.loadDataWithBaseURL("file:///android_asset/", KID_FORMIO, "text/html; charset=utf-8", "UTF-8", null);
        }

        // Cancel goes through onBackPressed, so it posts the draft exactly as the back key does.
        btncancel.setOnClickListener(v -> {
            onBackPressed();

        });

        //GPS Settings
        locationUtility = new EasyLocationUtility(FabInnerFormDetailsEmptyActvity.this);
        // Captures the start coordinates for the post, and asks for location permission in the
        // community_academy flow.
        getLocationUpdates();


    }

    /**
     * Every menu item, including the toolbar's up arrow, is treated as back, so it may post a
     * draft before any navigation happens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // LocaleHelper supplies the base context, so resources resolve in the app's chosen
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Turns stored form or submission JSON into a JavaScript expression for the page. A valid JSON
     * object is re-serialized by JSONObject, while null or any other text becomes the literal
     * null, so only object syntax ever lands in the script. For example, {"a":1} yields {"a":1},
     * and "[1]" or "" yields null.
     */
    private static String toScriptJson(String json) {
        if (json == null) {
            return "null";
        }
        try {
            return new JSONObject(json).toString();
        } catch (JSONException e) {
            return "null";
        }
    }

    /**
     * Bridge methods run off the UI thread, so the visibility change is posted to it. true shows
     * the button; false sets it to GONE, so it takes no space.
     */
    private void showHidePreviewBtn(boolean render) {
        runOnUiThread(() -> {
            if (render) {
                preview.setVisibility(View.VISIBLE);
            } else {
                preview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * From Android 10 (Q) on, storage counts as granted and only the camera is checked. The method
     * returns true only when nothing is missing; otherwise it asks for the missing permissions
     * under code 140 and returns false, leaving the outcome to onRequestPermissionsResult.
     * Example: on API 29 with the camera denied, the list is [CAMERA], the dialog opens and the
     * result is false.
     */
    public boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);
        int storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Camera Permission Dialog
            ActivityCompat.requestPermissions(
                    this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Builds a "Completed" record from the submission JSON that showToast stored, with a null
     * submission replaced by "". FormResponse and FullFormWithResponse carry the same text. The
     * coordinates are "" until a fix arrives, and the Submit pair stays "" unless at least two
     * fixes have arrived.
     */
    public void submitApi() {
        if (AppConstant.formdata == null) {
            AppConstant.formdata = "";
        }

        String formcontentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getFormcontentId();
        String languageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getLanguageId();
        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", 0);
            jObjResult.put("CaseManagementdataId", casemanagementid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", formcontentId);
            jObjResult.put("LanguageId", languageId);
            jObjResult.put("FormResponse", AppConstant.formdata);
            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
            jObjResult.put("Status", "Completed");
            jObjResult.put("Quarter", "");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // onPostExecute handles the reply. Since IsOnBackPressed is not set here, a successful
        // save shows the confirmation alert unless back was pressed earlier.
        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
    }

    /**
     * Posts the same body as submitApi, but from the live draft in AppConstant.formfabempty that
     * the bridge's change method keeps, with Status "Inprocess". IsOnBackPressed is set first so
     * that onPostExecute goes straight to the list. If the blank form was never touched, the draft
     * is the "" set in onCreate.
     */
    public void BackpressApi() {

        IsOnBackPressed = true;
        if (AppConstant.formfabempty == null) {
            AppConstant.formfabempty = "";


        }

        String formcontentId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getFormcontentId();
        String languageId = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                getArlstlistInnerForm().get(index).getLanguageId();


        jObjResult = new JSONObject();
        try {
            jObjResult.put("Id", 0);
            jObjResult.put("CaseManagementdataId", casemanagementid);
            jObjResult.put("FormType", 1);
            jObjResult.put("CaseName", "");
            jObjResult.put("FormContentId", formcontentId);
            jObjResult.put("LanguageId", languageId);
            jObjResult.put("FormResponse", AppConstant.formfabempty);
            jObjResult.put("FullFormWithResponse", AppConstant.formfabempty);
            jObjResult.put("Status", "Inprocess");
            jObjResult.put("Quarter", "");
            jObjResult.put("AssessmentType", "Baseline");
            jObjResult.put("IsConvertedToPrimaryCase", 0);
            jObjResult.put("CreatedDate", "");
            jObjResult.put("SubmissionDate", "");
            jObjResult.put("PrimaryCreationDate", "");
            jObjResult.put("StartLatitude", "" + StartLatitude);
            jObjResult.put("StartLongitude", "" + StartLongitude);
            jObjResult.put("SubmitLatitude", "" + SubmitLatitude);
            jObjResult.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
    }

    /**
     * Non-cancelable alert whose only button opens FormsDetailsActviity with the given arguments,
     * plus opencaseClosedCase and Sectionname taken from fields. The two branches differ only in
     * the custom style used from API 21 on.
     */
    public void alertBoxShow(Context ctx, String massage, ModulesBean mdBeanModule,
                             String passedOrCommunity, int parentposition, int index, String casemanagementid, String titleheader) {

        if (Build.VERSION.SDK_INT >= 21) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx, R.style.alertDialogcustom);
            builder.setTitle("" + ctx.getString(R.string.alert));
            builder.setMessage(massage);

            builder.setPositiveButton("" + ctx.getString(R.string.ok), (dialog, id) -> {
                dialog.cancel();

                Intent intent = new Intent(fctx, FormsDetailsActviity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("titleheader", titleheader);
                intent.putExtra("casemanagementid", casemanagementid);
                intent.putExtra("INTENT", opencaseClosedCase);
                intent.putExtra("index", index);
                intent.putExtra("parentposition", parentposition);
                intent.putExtra("Sectionname", Sectionname);
                fctx.startActivity(intent);
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
            builder.setTitle("" + ctx.getString(R.string.alert));
            builder.setMessage(massage);

            builder.setPositiveButton("" + ctx.getString(R.string.ok), (dialog, id) -> {
                dialog.cancel();

                Intent intent = new Intent(fctx, FormsDetailsActviity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                intent.putExtra("titleheader", titleheader);
                intent.putExtra("casemanagementid", casemanagementid);
                intent.putExtra("INTENT", opencaseClosedCase);
                intent.putExtra("index", index);
                intent.putExtra("parentposition", parentposition);
                intent.putExtra("Sectionname", Sectionname);
                fctx.startActivity(intent);
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Posts one JSON body on a background thread and handles the reply on the UI thread. Each
     * instance owns its own progress dialog, shown in onPreExecute and hidden first thing in
     * onPostExecute.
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

            // Any exception, including a network failure, leaves the result null, which
            // onPostExecute treats as not saved.
            String resultvalue = null;
            try {
                String url = "https://forms-api.example:2021/api/Module/AddUpdateCaseManagementFilledFormData";
                resultvalue = post2(url, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultvalue;
        }

        /**
         * Expects a reply shaped like {"Status":bool,"Data":{"Id":...},"Message":...}. With Status
         * true, the new Id from Data and the request fields are recorded; with false, the server's
         * Message is shown.
         */
        @Override
        protected void onPostExecute(String json) {

            AppProgressDialog.hide(dialog);
            // A null or blank result (offline, or the server unreachable) says the form was not
            // saved: a submit stays on the form; after back the user goes to the list.
            if (!Utils.isStringNullOrBlank(json)) {

                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Boolean Status = jsonObj.getBoolean("Status");
                    if (Status) {
                        JSONObject jobj = jsonObj.getJSONObject("Data");
                        Date c = Calendar.getInstance().getTime();
                        // The record's created date is the device's current day in
                        // day-month-four-digit-year order, separated by dashes.
                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String formattedDate = df.format(c);


                        arlstformData = mdBeanformlistbean.getArlstlastCaseManagementFormModel().get(parentposition).
                                getArlstlistInnerForm().get(index).getArlstformData();
                        // Re-reads the fields sent, from jObjResult. getString also turns numbers
                        // into text, so FormType 1 becomes "1" and IsConvertedToPrimaryCase 0
                        // becomes "0".
                        JSONObject jsonObjjj = new JSONObject(jObjResult.toString());
                        FormData formdata = new FormData();
                        formdata.setId(jobj.getString("Id"));
                        formdata.setCaseManagementdataID(jsonObjjj.getString("CaseManagementdataId"));
                        formdata.setFormType(jsonObjjj.getString("FormType"));
                        formdata.setCaseName(jsonObjjj.getString("CaseName"));
                        formdata.setFormcontentId(jsonObjjj.getString("FormContentId"));
                        formdata.setLanguageId(jsonObjjj.getString("LanguageId"));
                        formdata.setIsConvertedToPrimaryCase(jsonObjjj.getString("IsConvertedToPrimaryCase"));
                        formdata.setCreatedDate("" + formattedDate);
                        formdata.setStatus(jsonObjjj.getString("Status"));
                        formdata.setFormResponse(jsonObjjj.getString("FormResponse"));
                        formdata.setFullFormWithResponse(jsonObjjj.getString("FullFormWithResponse"));
                        // The record is appended to the list the bean returns, and the whole bean
                        // is then serialized back under "MyObject" with a synchronous commit.
                        arlstformData.add(formdata);

                        SharedPreferences pref = fctx.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
                        SharedPreferences.Editor edit = pref.edit();
                        Gson gson = new Gson();
                        String json3 = gson.toJson(mdBeanformlistbean);
                        edit.putString("MyObject", json3);
                        edit.commit();


                        Date myDate = new Date();
                        String myFormat = "MM/dd/yyyy hh:mm:ss a";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                        // Stored in English as month/day/year with 12-hour time and AM/PM.
                        AppConstant.lastSubmissionDate = sdf.format(myDate);

                        // After back there is nothing left to confirm, so the list opens directly;
                        // after submit the confirmation alert opens it once the user presses OK.
                        if (IsOnBackPressed) {
                            Intent intent = new Intent(fctx, FormsDetailsActviity.class);
                            intent.putExtra("mdBeanModule", mdBeanModule);
                            intent.putExtra("passedOrCommunity", passedOrCommunity);
                            intent.putExtra("titleheader", titleheadercasename);
                            intent.putExtra("casemanagementid", casemanagementid);
                            intent.putExtra("INTENT", opencaseClosedCase);
                            intent.putExtra("index", index);
                            intent.putExtra("parentposition", parentposition);
                            intent.putExtra("Sectionname", Sectionname);
                            fctx.startActivity(intent);
                        } else {
                            alertBoxShow(fctx, getString(R.string.Formregister), mdBeanModule, passedOrCommunity, parentposition, index, casemanagementid, titleheadercasename);
                        }

                    } else {
                        Utils.alertBoxShow(fctx, jsonObj.getString("Message"));
                    }


                } catch (Exception e) {
                    // A malformed reply or a missing key only prints the stack trace; no alert is
                    // shown and the user stays on the form.
                    e.printStackTrace();
                }
                try {
                    new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (IsOnBackPressed) {
                alertBoxShow(fctx, getString(R.string.Formerror), mdBeanModule, passedOrCommunity, parentposition, index, casemanagementid, titleheadercasename);
            } else {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }

        /**
         * Sends json as the POST body, with a bearer token read from the "token" preference. The
         * body text is returned whatever the HTTP status, so an error page reaches onPostExecute
         * as text, where its JSON parse fails. Network errors throw and are caught in
         * doInBackground.
         */
        String post2(String url, String json) throws IOException {
            MediaType JSON = AppConstant.JSON_MEDIA_TYPE;
            RequestBody body = RequestBody.create(JSON, json);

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

    public class JavaScriptInterfaceNew {
        Context mContext;

        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        /**
         * Receives the whole submission JSON on Form.io's submit event, keeps it in
         * AppConstant.formdata, and starts submitApi on the UI thread, which then builds and
         * executes the post.
         */
        @JavascriptInterface
        public void showToast(String formdata) {

            AppConstant.formdata = formdata;
            runOnUiThread(() -> submitApi());
        }

        @JavascriptInterface
        public void next(boolean render) {
            // A new wizard page starts at the top of the scroll view; render decides whether the
            // preview button is shown.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
            showHidePreviewBtn(render);
        }

        @JavascriptInterface
        public void previous(boolean render) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
            showHidePreviewBtn(render);
        }

        @JavascriptInterface
        public void render(boolean render) {
            // Only toggles the preview button, without scrolling.
            showHidePreviewBtn(render);
        }

        /**
         * Wraps the form's data object as a submission: {"name":"A"} becomes
         * {"data":{"name":"A"}}. Each change replaces the draft that BackpressApi posts, so the
         * draft always reflects the latest data the page reported.
         */
        @JavascriptInterface
        public void change(String formdata) {
            AppConstant.changedata = formdata.toString();
            String formNew = "{" + "\"" + "data" + "\"" + ":" + AppConstant.changedata + "}";
            if (Utils.isStringNullOrBlank(formNew)) {
                AppConstant.formfabempty = "";

            } else {

                AppConstant.formfabempty = formNew;

            }
        }


    }


    @Override
    public void onBackPressed() {


        // When passedOrCommunity is set, back posts the draft, and navigation happens once the post
        // returns (after a failure, through the not-saved alert). Otherwise back behaves normally.
        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
            BackpressApi();
        } else {
            super.onBackPressed();
        }
    }
    //GPS Settings Code

    String StartLatitude = "", StartLongitude = "";
    String SubmitLatitude = "", SubmitLongitude = "";
    /**
     * isFirstLocation records that the start fix was taken. locationPermissionAsked lets the
     * system dialog be used once before the settings dialog takes over.
     */
    boolean isFirstLocation, locationPermissionAsked;

    /**
     * With permission, checkDeviceSettings(1) may come back through onActivityResult with code 1,
     * which calls this method again. Without permission, only community_academy users are
     * prompted: the first time, or whenever a rationale should be shown, through
     * requestPermission(1); otherwise through a non-cancelable dialog that opens the app's
     * settings page under code 101. onActivityResult(101) then re-enters here, and other flows go
     * on without coordinates.
     */
    public void getLocationUpdates() {
        // 100 = high accuracy priority
        locationUtility.setLocationRequestParams(10000, 5000, 100);
        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location clLocation) {
                    if (clLocation != null) {
                        if (!isFirstLocation) {
                            StartLatitude = "" + clLocation.getLatitude();
                            StartLongitude = "" + clLocation.getLongitude();

                            isFirstLocation = true;
                        } else {
                            SubmitLatitude = "" + clLocation.getLatitude();
                            SubmitLongitude = "" + clLocation.getLongitude();
                        }
                    }
                }

                @Override
                public void onFailedRequest(String result) {
                    Log.e("ErrorLocation", "" + result);
                }
            });
        } else {
            if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")) {
                if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(FabInnerFormDetailsEmptyActvity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationPermissionAsked = true;
                    locationUtility.requestPermission(1);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FabInnerFormDetailsEmptyActvity.this, R.style.alertDialogcustom);
                    builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                    builder.setMessage("" + getString(R.string.gps_requiredperdescr));
                    builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), (dialog, id) -> {
                        dialog.cancel();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }
    /**
     * Has two independent parts. For code 140 it re-checks the camera and, below Android 10,
     * storage, then denies the pending WebView request with a toast naming the missing permission,
     * or grants it. The second part looks only at the first result: granted under code 1 restarts
     * location updates. Otherwise, for community_academy, it asks again while a rationale applies,
     * and after that it offers the settings page.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case

                    REQUEST_ID_MULTIPLE_PERMISSIONS:


                // Check for Camera permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT)
                            .show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();

                    // Check for Storage permission
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT)
                            .show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cameraRequest.grant(cameraRequest.getResources());
                    }
                }
                break;
        }

        String permission = permissions.length > 0 ? permissions[0] : null;
        // Only the first entry counts, so for a multi-permission request the outcome depends on
        // whichever permission was listed first.
        boolean allPermissionsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (allPermissionsGranted) {

            switch (requestCode) {
                case 1:
                    getLocationUpdates();
                    break;
            }
        } else {
            if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(FabInnerFormDetailsEmptyActvity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationUtility.requestPermission(1);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FabInnerFormDetailsEmptyActvity.this, R.style.alertDialogcustom);
                    builder.setTitle("" + getString(R.string.gps_requiredpertitle));
                    builder.setMessage("" + getString(R.string.gps_requiredperdescr));

                    builder.setPositiveButton("" + getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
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

    }
    /**
     * Results arrive from three sources: the app settings page (101), the file chooser
     * (FILECHOOSER_RESULTCODE), and the device-settings resolution requested with code 1. A non-OK
     * result from any other request only logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 101) {
            getLocationUpdates();
        } else if (requestCode == FILECHOOSER_RESULTCODE) {

            // Nothing is waiting for a file, so the result is dropped.
            if (mUploadMessage == null && uploadMessage == null) {
                return;
            }
            Uri result = null;
            // A cancelled chooser, or one that returns no intent, leaves result null, which the
            // legacy callback receives as no file.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The multi-URI callback takes precedence. The legacy one is given its single URI and
            // then cleared, so a later result is not sent to it twice.
            if (uploadMessage != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        case 1:
                            getLocationUpdates();
                            break;

                    }

                    break;
                default:
                    Log.e("", "Unable to proceed: required device settings not satisfied");
                    break;

            }
        }
    }
    /**
     * Offers any MIME type from providers that can open a stream, wrapped in the system chooser.
     * The pick returns to onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }
    /**
     * Hands uploadMessage a null array when the pick was cancelled or carried no data; otherwise
     * it gets one URI parsed from the intent's data string. Only that data string is read, so at
     * most one file is returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessage.onReceiveValue(results);
    }
    /**
     * Stops location updates while the screen is not in the foreground, so fixes are taken only
     * while the form is visible.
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

}
