/*
 * Lets the user reopen one saved case-management record, change its geography or case name and its
 * form answers, and save it again as an in-progress draft or a completed record. onCreate reads
 * the record from shared preferences and starts background tasks that fill the state, district,
 * taluka and village pickers and fetch the module's form settings and existing records. It then
 * renders the form definition held in AppConstant.Z inside a WebView with the form.io library. The
 * page calls back through the formio_interface bridge: change keeps the latest answers in
 * AppConstant.formeditable, and submit stores them in AppConstant.formdata before
 * formSubmitValidation checks the geography or case name and hands over to formSubmitAPI, which
 * posts the record through SaveCommunityMemberPostTestTask. Location updates supply start and
 * submit coordinates, and the activity also answers the WebView's camera permission and file
 * chooser requests.
 */
package com.as.delta.Form;

import android.Manifest;
import android.app.Activity;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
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
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.HtmlHelper;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.EditenggaeBean;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
 * The class implements OnItemSelectedListener itself, but each geography spinner gets its own
 * anonymous listener in onCreate, and it is those listeners that drive the state-to-village
 * cascade.
 */
public class FormEditableActivity extends AppCompatActivity  implements AdapterView.OnItemSelectedListener
{
    /**
     * Request code for the chooser started by openImageChooserActivity; onActivityResult hands
     * results with this code to whichever WebView file callback is pending.
     */
    private static final int FILECHOOSER_RESULTCODE = 111;
    /**
     * Request code for the camera and storage request made by checkAndRequestPermissions;
     * onRequestPermissionsResult answers the stored WebView permission request when it sees this
     * code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS =140;
    private static final String TAG = "FormEditableActivity";
    /**
     * One HTTP client shared by every background task in this activity, allowing 30 seconds to
     * connect and 50 seconds for each read or write, and following redirects, including between
     * http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true).build();
    /**
     * Activity context used by the tasks, dialogs and preference reads; it is set at the start of
     * onCreate, before any task is created.
     */
    Context fctx;
    ImageView image;
    /**
     * Components array of the form definition. When it is null or empty there are no fields to
     * render, and the native submit button replaces the WebView.
     */
    JSONArray arrayDta;
     /**
      * geography1 to geography3 pick the state, district and taluka; the village level uses the
      * autocomplete field textView instead of a spinner.
      */
     Spinner spinnerfillform,geography1,geography2,geography3;
    LinearLayout linear_allgeographylayout,linear_geography1,linear_geography2;
    TextView txtview_casename;
    NestedScrollView  nestedScrollView;
    String baseHtml= "<html>\n" +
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
     * Closing of the page. It ends the script, restyles primary and secondary buttons as
     * full-width rounded buttons, and supplies the div with id formio that the createForm call in
     * baseHtml renders into.
     */
    String lastHtml=" </script>\n" +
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
    /**
     * WebView that shows the form; JavaScript is enabled in onCreate because the whole form is
     * built by script.
     */
    WebView mwebview;
    String[] courses={"C",
            "Data structures",
            "Interview prep",
            "Algorithms",
            "DSA with java",
            "OS"
    };
    String[] Colors={"red","Green"};
    Toolbar toolbar;
    LastcasemanagementModel lstcasemanagementmodel;
    ModulesBean  mdBeanModule;
    /**
     * Geography level labels from GetAllGeographyLabelByClientIdTask, appended in order from level
     * one to level four.
     */
    ArrayList<String> arrayListgeography = new ArrayList<>();
    /**
     * Each name list and its id list stay index-aligned, so a spinner position looks up its id at
     * the same index. The state, district and taluka lists start with a blank entry at index 0 as
     * a no-choice placeholder; the village lists keep that entry only until a load succeeds.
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
     * The adapters wrap the name lists directly, so a loader clears and refills a list and then
     * calls notifyDataSetChanged to redraw its picker.
     */
    ArrayAdapter<String> spinAdapterState;
    ArrayAdapter<String> spinAdapterDistrict;
    ArrayAdapter<String> spinAdapterTaluka;
    ArrayAdapter<String> spinAdapterVillage;
    /**
     * Current geography ids. They are seeded from the saved record in onCreate, replaced as the
     * user picks, cleared when a higher level goes back to its blank entry, and sent as Gl1 to Gl4
     * by formSubmitAPI.
     */
    String StateId,DistrictId,TalukaId,VillageId;
    /**
     * Village field: it autocompletes over the village names and also accepts free text.
     */
    AutoCompleteTextView textView;
    /**
     * Case name input shown when geography is off; txtview_casename is its label.
     */
    EditText casename;
    TextView title;
    /**
     * Customeditsblegl holds whatever text is in the village field and is sent as CustomGl.
     * villageName is the village last picked or restored, which the text watcher compares with the
     * field to tell a picked village from typed text.
     */
    String passedOrCommunity,villageName,Customeditsblegl;
    TextView  btncancel,btnclose,finalsubmit;
    /**
     * Set when the current save is a draft. After a successful save it makes
     * SaveCommunityMemberPostTestTask open the next screen instead of showing the updated alert,
     * and after a failed one it chooses which alert action follows.
     */
    boolean IsonFormEDitablebackpressed = false;
    /**
     * Existing case records for this module, filled by GetCaseMangementTask and searched by
     * checkFormExist for a duplicate geography.
     */
    ArrayList<EditenggaeBean> productList = new ArrayList<EditenggaeBean>();
    EditenggaeBean EditenggaeBean;
    /**
     * The record being edited, read from shared preferences in onCreate; its status, id and
     * primary case ids shape the save request.
     */
    FormListBean Editablebean;
    /**
     * Gl1 to Gl4, CoustomGL and CASENAMEK are scratch values that checkFormExist overwrites with
     * each record it examines.
     */
    String CaseName,Moduleid,EditabelId,Gl1,Gl2,Gl3,Gl4,CoustomGL,CASENAMEK;

    /**
     * Coordinates of the first location fix after updates start; they stay blank until a fix
     * arrives and are sent blank if none does.
     */
    String StartLatitude = "";
    String StartLongitude = "";

    /**
     * Coordinates of the most recent fix after the first one. Each later fix overwrites them, so a
     * save sends the latest known position.
     */
    String SubmitLatitude = "";
    String SubmitLongitude = "";
    EasyLocationUtility locationUtility;
    /**
     * False until the first fix fills the start coordinates; every later fix goes to the submit
     * coordinates.
     */
    boolean isFirstLocation;
    /**
     * Pending callback from the single-Uri chooser form; onActivityResult answers it and clears
     * it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with an array of Uris in
     * onActivityResultAboveL.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * WebView permission request held while the runtime permission dialog is open; it is granted
     * or denied in onRequestPermissionsResult.
     */
    private PermissionRequest cameraRequest;


    /**
     * Status values that are compared with the record's status and sent as its Status field.
     */
    private String inProgress = "InProgress";
    private String completed = "Completed";
    /**
     * Builds the screen from the saved record and the current AppConstant settings, starts the
     * network loaders, renders the form page and wires every picker, button and location listener.
     * AppConstant values such as GeographyLevelEnabled and GeoLevel are read as they stand when
     * the screen opens; GetCaseMangementTask refreshes them later, but this method does not run
     * again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(FormEditableActivity.this);
        setContentView(R.layout.activity_form_editable);
        this.fctx = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is shown and routed through onOptionsItemSelected to the same
        // path as the back key.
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
        txtview_casename = findViewById(R.id.txtview_casename);
        mwebview=(WebView)findViewById(R.id.webView);
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        finalsubmit = findViewById(R.id.finalsubmit);
        title = findViewById(R.id.title);
        btncancel = findViewById(R.id.btncancel);
        btnclose = findViewById(R.id.btnclose);
        SharedPreferences appSharedPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        // The record to edit is stored as Gson JSON under the key MyObject and is turned back into
        // a FormListBean here.
        String json = appSharedPrefs.getString("MyObject", "");
        Editablebean = gson.fromJson(json, FormListBean.class);
        // The module and the origin string come in as intent extras; both are passed on to
        // whichever screen opens after a save.
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        CaseName = Editablebean.getCaseName();
        StateId = Editablebean.getGl1();
        DistrictId = Editablebean.getGl2();
        TalukaId = Editablebean.getGl3();
        VillageId = Editablebean.getGl4();

        title.setText(Editablebean.getCaseName());
        // The loaders work in the background, but their onPostExecute runs on the main thread and
        // therefore only after onCreate returns, which is why they can start here before the
        // adapters further down exist. Each lower level loads only when the saved id above it is
        // present and is not the text null.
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
        // Fetches the module settings and the existing records used for the duplicate check.
        new GetCaseMangementTask().execute();

        // Geography mode replaces the case name field with the four pickers. Each GeoLevel starts
        // the loaders for the levels it covers and locks those pickers, so the saved geography up
        // to that level cannot be changed; at level 4 the dropdown icon is locked as well.
        if (AppConstant.GeographyLevelEnabled.equals("1")) {
            txtview_casename.setVisibility(View.GONE);
            casename.setVisibility(View.GONE);
            linear_allgeographylayout.setVisibility(View.VISIBLE);
            if (AppConstant.GeoLevel.equals("1")) {
                new GetAllStateTask().execute();
                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                    new GetAllDistrictsTask().execute(StateId);
                }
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
            linear_allgeographylayout.setVisibility(View.GONE);
            // Without geography the case name field is shown, and with a custom form its label
            // text comes from CustomCaseLabel.
            if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("0")) {
                casename.setVisibility(View.VISIBLE);
                txtview_casename.setVisibility(View.VISIBLE);
                casename.setVisibility(View.VISIBLE);
            } else if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("1")) {
                txtview_casename.setVisibility(View.VISIBLE);
                casename.setVisibility(View.VISIBLE);
                txtview_casename.setText(AppConstant.CustomCaseLabel);
            }
        }
        // A GL4Editable value of 0 locks the village field against both typing and picking.
        if (AppConstant.GL4Editable.equals("0")) {
            textView.setClickable(false);
            textView.setEnabled(false);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
        }

        casename.setText(Editablebean.getCaseName());
        // Pages may not open windows on their own, and media playback does not wait for a user
        // gesture.
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Exposes JavaScriptInterfaceNew to the page as the global formio_interface, which the
        // change and submit handlers appended to the page call.
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                cameraRequest=request;
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request.grant(request.getResources());
                    }
                }
            }

            // Returning true tells WebView that this activity will deliver the chosen files
            // through filePathCallback, which onActivityResultAboveL does once the chooser
            // returns.
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessage = filePathCallback;

                openImageChooserActivity();
                return true;
            }

            // Older single-Uri form of the chooser callback; onActivityResult answers it only when
            // no array callback is pending.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                mUploadMessage = uploadMsg;
                openImageChooserActivity();
            }
        });
        try {
            JSONObject obj = null;
            // A definition that does not parse, or that has no components key, leaves arrayDta
            // null.
            try{
                obj = new JSONObject(AppConstant.Z);

                arrayDta = obj.getJSONArray("components");


            }catch(Throwable tx) {
                Log.e("My App", "Could not parse malformed JSON3: \"" +         arrayDta + "\"");
            }
            // With no components to render, the WebView is hidden and the native submit button
            // takes its place.
            if (arrayDta != null) {
                if (arrayDta.length() == 0) {
                    finalsubmit.setVisibility(View.VISIBLE);
                    mwebview.setVisibility(View.GONE);
                }
            } else {
                finalsubmit.setVisibility(View.VISIBLE);
                mwebview.setVisibility(View.GONE);
            }
            // Saved answers are assigned to form.submission inside the then callback, so the form
            // shows them once it is created. A blank response or the text null leaves the form
            // empty.
            String data1 = "";
            if (!Utils.isStringNullOrBlank(Editablebean.getFormResponse()) && !Editablebean.getFormResponse().equals("null")) {
                data1 = "form.submission =" + toScriptLiteral(Editablebean.getFormResponse()) + ";";
            }
            // The definition passes through toScriptLiteral before it is spliced in as
            // createForm's second argument.
            String formJson = toScriptLiteral(AppConstant.Z);
            // printForm prefills answers and reports only submits; printForm1 also reports every
            // change; printForm2 reports changes and submits without prefilling. A submit sends
            // the submission JSON to formio_interface.showToast, and a change sends the form data
            // to formio_interface.change, which keeps the draft in AppConstant.formeditable.
            String printForm = baseHtml + formJson + " ,{  noAlerts: true} ).then(function(form) {" + data1 + "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); };" + lastHtml;
            String printForm1 = baseHtml + formJson + " ,{  noAlerts: true} ).then(function(form) {" + "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); " + data1 + "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); };" + lastHtml;
            String printForm2 = baseHtml + formJson + " ,{  noAlerts: true} ).then(function(form) {" + "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); " + "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" + HtmlHelper.nextAndPrevButtonHtml + " }); };" + lastHtml;
            // The progress dialog stays up until the page finishes loading, and a load error shows
            // both a toast and an alert carrying the WebView's error description.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            Dialog dialog = new Dialog(FormEditableActivity.this);
            AppProgressDialog.show(dialog);
            mwebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Link navigation inside the page is handed to Utils.openLinkOutsideForm,
                    // whose return value decides whether the WebView loads the URL itself.
                    return Utils.openLinkOutsideForm(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (dialog.isShowing()) {
                        AppProgressDialog.hide(dialog);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    // Handle the error
                    Toast.makeText(FormEditableActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    alertDialog.setTitle(R.string.formloaderror);
                    alertDialog.setMessage(description);
                    alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }
            });
            // An in-progress record loads a page that reports changes, so a draft can be saved on
            // back. A record in any other status gets printForm, which has no change handler, when
            // it has answers, and printForm2 when it has none.
            if (Editablebean.getStatus().equals(inProgress)) {
                // The draft starts with what the page shows: the saved answers, or none.
                if (!Utils.isStringNullOrBlank(Editablebean.getFormResponse())) {
                    AppConstant.formeditable = Editablebean.getFormResponse();
                    mwebview.loadDataWithBaseURL("file:///android_asset/", printForm1, "text/html; charset=utf-8", "UTF-8", null);

                } else {
                    AppConstant.formeditable = "";
                    mwebview.loadDataWithBaseURL("file:///android_asset/", printForm2, "text/html; charset=utf-8", "UTF-8", null);

                }

            } else {

                if (!Utils.isStringNullOrBlank(Editablebean.getFormResponse())) {
                    mwebview.loadDataWithBaseURL("file:///android_asset/", printForm, "text/html; charset=utf-8", "UTF-8", null);
                } else {


                    mwebview.loadDataWithBaseURL("file:///android_asset/", printForm2, "text/html; charset=utf-8", "UTF-8", null);

                }

            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Attach a TextChangedListener Interface to the AutoCompleteTextView below
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing in the village field is kept as custom geography text. If a village id is set
            // and the text no longer equals the picked village's name, the id is cleared so the
            // typed text is saved instead. For example, after a village named AB is picked, the id
            // stays while the text reads AB; typing ABC clears the id and leaves ABC in
            // Customeditsblegl.
            @Override
            public void afterTextChanged(Editable editable) {
                Customeditsblegl =editable.toString();
                if (!TextUtils.isEmpty(VillageId)) {
                    if (!Utils.isStringNullOrBlank(villageName) && !villageName.equals("null")) {
                        if (!Customeditsblegl.equals(villageName)) {
                            VillageId = "";
                        }
                    }
                }

            }
        });

        // Loads the client's names for the geography levels into arrayListgeography and into
        // shared preferences.
        new GetAllGeographyLabelByClientIdTask().execute();
        /**
         * Create a ArrayAdapter containing a StringArray and pass it on to the Spinner
         */
        spinAdapterState = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListStateName)
        {
            // Every row, including the blank one at position 0, stays selectable, and
            // getDropDownView below draws every row in black.
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return true;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.BLACK);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        // Drop-down rows use the same layout as the closed spinner.
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        geography1.setAdapter(spinAdapterState);
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Position 0 is the blank placeholder: choosing it clears the state id and every level
            // below it and resets each lower list to a single blank entry, so no stale district,
            // taluka or village stays selectable. Any other position takes the id at the same
            // index and, when Utils.isConnectingToInternet reports a connection, loads that
            // state's districts. The same handler runs when GetAllStateTask restores the saved
            // state with setSelection, which is how the saved geography cascades down.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    String selectedItemText = (String) parent.getItemAtPosition(position);
                    StateId = arrayListStateId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {

                        if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                            new GetAllDistrictsTask().execute(StateId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }
                } else {
                    StateId = "";
                    DistrictId ="";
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /**
         * Create a ArrayAdapter containing a StringArray and pass it on to the Spinner
         */
        spinAdapterDistrict = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListDistrictName)
        {
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return true;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.BLACK);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        spinAdapterDistrict.setDropDownViewResource(R.layout.spinner_item);
        geography2.setAdapter(spinAdapterDistrict);
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Same pattern one level down: the blank entry clears the district, taluka and
            // village, and a real district loads its talukas. Restoring the saved district in
            // GetAllDistrictsTask runs this handler too.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    String selectedItemText = (String) parent.getItemAtPosition(position);
                    DistrictId = arrayListDistrictId.get(position);
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                            new GetAllTalukaTask().execute(DistrictId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }
                } else {
                    DistrictId ="";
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /**
         * Create a ArrayAdapter containing a StringArray and pass it on to the Spinner
         */
        spinAdapterTaluka = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListTalukaName)
        {
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return true;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.BLACK);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        spinAdapterTaluka.setDropDownViewResource(R.layout.spinner_item);
        geography3.setAdapter(spinAdapterTaluka);
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // A real taluka loads its villages. The blank entry clears the taluka and village ids
            // and shrinks the village list to one blank entry.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    String selectedItemText = (String) parent.getItemAtPosition(position);
                    TalukaId = arrayListTalukaId.get(position);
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
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /**
         * Create a ArrayAdapter containing a StringArray and pass it on to the Spinner
         */
        spinAdapterVillage = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayListVillageName)
        {
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return true;
                }
                else
                {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.BLACK);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        spinAdapterVillage.setDropDownViewResource(R.layout.spinner_item);
        // The village adapter feeds the autocomplete field rather than a spinner, so typing
        // filters the names and free text can still be entered.
        textView.setAdapter(spinAdapterVillage);
        // The icon opens the full village list without any typing.
        image.setOnClickListener(view -> {
            textView.showDropDown();
        });
        // The clicked position belongs to the filtered list, so the name is looked up in the full
        // name list and that index gives the id; with duplicate names the first one wins.
        // villageName is recorded so the text watcher keeps this id while the text still matches.
        textView.setOnItemClickListener((adapterView, view, position, id) -> {
            VillageId = arrayListVillageId.get(arrayListVillageName.indexOf(adapterView.getItemAtPosition(position)));
            villageName = textView.getText().toString();
        });
        // Both controls bypass the WebView: close behaves like back, and the native submit button,
        // shown when the form has no components, submits as Completed.
        btnclose.setOnClickListener(view -> onBackPressed());
        finalsubmit.setOnClickListener(view -> formSubmitValidation(completed));
        // Location tracking starts here when permission is already granted; otherwise
        // getLocationUpdates does nothing until a result handler calls it again.
        locationUtility =new EasyLocationUtility(FormEditableActivity.this);
        getLocationUpdates();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    /**
     * Turns JSON text into a script literal by parsing it and writing it back out. A JSON string
     * comes back quoted and escaped, while an object, array, number or boolean comes back as its
     * own JSON text, so {"a":1} stays {"a":1}. Text that does not parse becomes the literal null,
     * so the page receives null rather than broken script.
     */
    private static String toScriptLiteral(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return value == null ? "null" : value.toString();
        } catch (Exception e) {
            return "null";
        }
    }
    /**
     * Opens a system chooser for any openable file type; the result arrives in onActivityResult
     * under FILECHOOSER_RESULTCODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Activity-level listener callback; it reads the chosen item's text and does nothing further.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
    }

    /**
     * Every toolbar item, the up arrow included, takes the same path as the back key, so leaving
     * an in-progress record saves it as a draft.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a non-cancelable alert whose OK acts by openFlag. With 1 it opens OpenFormActivity
     * with the module and origin extras. With any other value it rebuilds the page from
     * AppConstant.Z with AppConstant.formdata prefilled, so after a rejected submit the user sees
     * the answers they just sent and can correct the geography or case name.
     */
    private void alertBoxShow(final Context context, final int openFlag, String message, ModulesBean mdBeanModule, String passedOrCommunity) {
        AlertDialog.Builder alertDialog;
        // From Lollipop on, the custom dialog style is applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(context,R.style.alertDialogcustom);
        }
        else
        {
            alertDialog = new AlertDialog.Builder(context);
        }
        alertDialog.setTitle(""+context.getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(""+context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(openFlag == 1) {
                    Intent i = new Intent(context, OpenFormActivity.class);
                    i.putExtra("mdBean", mdBeanModule);
                    i.putExtra("passedOrCommunity", passedOrCommunity);
                    context.startActivity(i);
                }else{

                    String submissionData ="";
                    // A blank formdata or the text null leaves the rebuilt page empty instead of
                    // prefilled.
                    if(!Utils.isStringNullOrBlank(AppConstant.formdata) && !AppConstant.formdata.equals("null")){
                         submissionData="form.submission ="+toScriptLiteral(AppConstant.formdata)+";";
                    }
                    String printForm=baseHtml+toScriptLiteral(AppConstant.Z)+ " ,{  noAlerts: true} ).then(function(form) {" + "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); "+submissionData+"form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});"+HtmlHelper.nextAndPrevButtonHtml+" }); };"+lastHtml;

                    // The reload is posted through the WebView's message queue rather than run
                    // inside the click callback.
                    mwebview.post(() -> mwebview.loadDataWithBaseURL("file:///android_asset/", printForm, "text/html; charset=utf-8", "UTF-8", null));
                }

            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Back on an in-progress record that was opened with an origin extra saves it as a draft
     * first, and SaveCommunityMemberPostTestTask opens the next screen once the save returns. Any
     * other record goes back normally, while a record with a blank status makes the key do
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if(!Utils.isStringNullOrBlank(Editablebean.getStatus())) {
            if (Editablebean.getStatus().equals(inProgress)) {
                if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    formSubmitValidation(inProgress);

                } else {
                    super.onBackPressed();
                }
            } else {

                super.onBackPressed();
            }
        }
    }
    /**
     * Returns true when productList already has another Completed record with the same four
     * geography ids. Records whose Gl4 is blank or "null" never match. Each record examined overwrites Gl1
     * through Gl4, CoustomGL and CASENAMEK. While GetCaseMangementTask has not filled productList,
     * this always returns false.
     */
    boolean checkFormExist(){
        Boolean chkStaus = false;
        for (int i = 0; i < productList.size(); i++){
            Gl1 = productList.get(i).getGl1();
            Gl2 = productList.get(i).getGl2();
            Gl3 = productList.get(i).getGl3();
            Gl4 = productList.get(i).getGl4();
            CoustomGL= productList.get(i).getCustomGl();
            CASENAMEK= productList.get(i).getCaseName();
            // Only other Completed records count, so the record being edited never matches itself
            // and a draft at the same place is no conflict. With the selection 1, 2, 3, 4, a
            // Completed record holding those same ids and a different Id makes the method return
            // true.
            if(productList.get(i).getStatus().equals(completed) && !productList.get(i).getId().equals(Editablebean.getId())) {
                if (!TextUtils.isEmpty(Gl4)) {
                    if(!Gl4.equals("null")) {
                        if (Gl1.equals(StateId)) {
                            if (Gl2.equals(DistrictId)) {
                                if (Gl3.equals(TalukaId)) {
                                    if (Gl4.equals(VillageId)) {
                                        chkStaus = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return chkStaus;
    }
    /**
     * Settles the case name and checks the required fields before formSubmitAPI. A draft is sent
     * without checks. In geography mode a completed save needs state, district, taluka and case
     * name, and fails with the Formerror alert when checkFormExist finds another completed record
     * with the same four ids. Without geography only a non-blank case name is required.
     */
    private void formSubmitValidation(String status) {
        if (AppConstant.GeographyLevelEnabled.equals("1")) {
            // In geography mode the case name is the village field's text, or the village id when
            // the text is blank. With blank text and VillageId 7 the name becomes 7; with blank
            // text and no id it becomes empty, which a completed save then rejects.
            if (Utils.isStringNullOrBlank(textView.getText().toString())) {
                CaseName = VillageId;
            } else {
                CaseName = textView.getText().toString();
            }
            if (TextUtils.isEmpty(CaseName) || CaseName.equals("null")) {
                CaseName = "";
            }
            if (status.equals(inProgress)) {
                IsonFormEDitablebackpressed = true;
                // formSubmitAPI prefixes this value with an empty string, so a null here would
                // otherwise be sent as the text null.
                if (AppConstant.formeditable == null) {
                    AppConstant.formeditable = "";
                }
                formSubmitAPI(status);
            } else {
                if (!Utils.isStringNullOrBlank(StateId) && !Utils.isStringNullOrBlank(DistrictId) && !Utils.isStringNullOrBlank(CaseName) && !Utils.isStringNullOrBlank(TalukaId)) {
                    if(checkFormExist()) {

                        // Flag 0 makes the alert's OK reload the form with the answers just
                        // submitted.
                        alertBoxShow(fctx, 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
                    }else{

                        // Same null guard for the completed answers that formSubmitAPI sends.
                        if (AppConstant.formdata == null) {
                            AppConstant.formdata = "";
                        }
                        formSubmitAPI(status);

                    }
                } else {
                    alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule, passedOrCommunity);
                }
            }
        } else {
            CaseName = casename.getText().toString();
            if (Utils.isStringNullOrBlank(CaseName) || CaseName.equals("null")) {
                // The message names the field by its current label, which may be CustomCaseLabel.
                alertBoxShow(fctx, 0, getString(R.string.error_msg_case) + " " + txtview_casename.getText().toString(), mdBeanModule, passedOrCommunity);
            } else {
                if (status.equals(inProgress)) {
                    IsonFormEDitablebackpressed = true;
                }
                formSubmitAPI(status);
            }
        }
    }
    /**
     * Builds the save request from the current fields and starts SaveCommunityMemberPostTestTask
     * with it. A draft sends AppConstant.formeditable in both response fields, and a completed
     * save sends AppConstant.formdata. Values prefixed with an empty string turn null into the
     * text null.
     */
    private void formSubmitAPI(String status) {
        JSONObject hraSubmitformJSONObject = new JSONObject();
        // Only one of Gl4 and CustomGl carries a value: a blank or null-text village id is sent
        // empty with the typed text in CustomGl, while a picked village id clears the typed text.
        if (Utils.isStringNullOrBlank(VillageId) || VillageId.equals("null")) {
            VillageId = "";
        } else {
            Customeditsblegl = "";
        }
        try {

            hraSubmitformJSONObject.put("Id", "" + Editablebean.getId());
            hraSubmitformJSONObject.put("ModuleId", "" + AppConstant.moduelidcasemange);
            hraSubmitformJSONObject.put("CaseManagementId", "" + Editablebean.getCaseManagementId());
            hraSubmitformJSONObject.put("UserId", "" + Utils.getSharedPreferences(fctx, "user_id"));
            hraSubmitformJSONObject.put("CaseName", "" + CaseName);
            hraSubmitformJSONObject.put("Gl1", "" + StateId);
            hraSubmitformJSONObject.put("Gl2", "" + DistrictId);
            hraSubmitformJSONObject.put("Gl3", "" + TalukaId);
            hraSubmitformJSONObject.put("Gl4", "" + VillageId);
            // A null or null-text custom value is sent empty: for a null Customeditsblegl the
            // expression "" + null gives null as text, so the empty string is sent.
            hraSubmitformJSONObject.put("CustomGl", ("" + Customeditsblegl).equals("null") ? "" : Customeditsblegl);
            hraSubmitformJSONObject.put("FormResponse", "" + (status.equals(inProgress) ? AppConstant.formeditable : AppConstant.formdata));
            hraSubmitformJSONObject.put("FullFormWithResponse", "" + (status.equals(inProgress) ? AppConstant.formeditable : AppConstant.formdata));
            // Primary case ids are sent only when the record has a non-blank one other than the
            // text null; the sub-case id then goes in as it stands.
            if (!TextUtils.isEmpty(Editablebean.getPrimaryCaseId()) && !Editablebean.getPrimaryCaseId().equals("null")) {
                hraSubmitformJSONObject.put("PrimaryCaseId", Editablebean.getPrimaryCaseId());
                hraSubmitformJSONObject.put("PrimarySubCaseId", Editablebean.getPrimarySubCaseId());
            }
            hraSubmitformJSONObject.put("Status", "" + status);
            // Both dates go out blank.
            hraSubmitformJSONObject.put("CreatedDate", "");
            hraSubmitformJSONObject.put("ModifiedDate", "");
            // Coordinates are blank when no location fix has arrived.
            hraSubmitformJSONObject.put("StartLatitude", "" + StartLatitude);
            hraSubmitformJSONObject.put("StartLongitude", "" + StartLongitude);
            hraSubmitformJSONObject.put("SubmitLatitude", "" + SubmitLatitude);
            hraSubmitformJSONObject.put("SubmitLongitude", "" + SubmitLongitude);

        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }
        // A JSONException above is only printed, and whatever fields were added before it are
        // still posted.
        new SaveCommunityMemberPostTestTask().execute(String.valueOf(hraSubmitformJSONObject));

    }
    /**
     * Asks for location updates only when permission is already held, after checking the device's
     * location settings. The first fix becomes the start position and each later fix replaces the
     * submit position; a failed request is only logged.
     */
    public void getLocationUpdates() {
        // 100 = high accuracy priority
        locationUtility.setLocationRequestParams(10000, 5000, 100);
        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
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
                    Log.e("ErrorLocation", "" + result);
                }
            });
        }
    }
    /**
     * Fetches the module's case-management settings and records with the bearer token, then, on
     * the main thread, copies them into AppConstant and productList. Only an entry whose ModuleId
     * equals the open module's and whose IsCourseCaseMangEnabled contains 1 is used.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        /**
         * Each run creates its own progress dialog, shown before the request and hidden when the
         * reply arrives.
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

                return Get("https://api.example:2021/api/Module/GetCaseMangByRweUser?" +
                         "ModuleId=" + AppConstant.moduelidcasemange);
            } catch (Exception e) {
                e.printStackTrace();
                // A network or read failure returns null, which onPostExecute skips without any
                // message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog);
            try {
                if(!Utils.isStringNullOrBlank(result)) {
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    // A false Status leaves AppConstant and productList as they were.
                    if (status) {
                        JSONArray jsonArrayData = jobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject joData = jsonArrayData.getJSONObject(i);
                            // A missing key makes getString or getJSONArray throw, which ends the
                            // whole parse in the catch below while keeping whatever was copied so
                            // far.
                            if (mdBeanModule.getModuleId().equals(joData.getString("ModuleId"))) {
                                if (joData.getString("IsCourseCaseMangEnabled").contains("1")) {

                                    JSONObject courseCaseManagementModel = joData.getJSONObject("CourseCaseManagementModel");
                                    JSONArray lstCaseManagementContentModel = courseCaseManagementModel.getJSONArray("lstCaseManagementContentModel");
                                    JSONArray lstCaseManagementDataModel = courseCaseManagementModel.getJSONArray("lstCaseManagementDataModel");

                                    // Each content entry overwrites the same AppConstant settings,
                                    // so the last one wins. The views built in onCreate are not
                                    // updated from them, but formSubmitValidation reads
                                    // GeographyLevelEnabled at save time, so a change there
                                    // affects the next save.
                                    for (int j = 0; j < lstCaseManagementContentModel.length(); j++) {
                                        JSONObject joData1 = lstCaseManagementContentModel.getJSONObject(j);
                                        AppConstant.Caseformpublic = joData1.getString("CaseManagementForm").toString();
                                        AppConstant.GL4Editable = joData1.getString("IsGL4Editable");
                                        AppConstant.GeographyLevelEnabled = joData1.getString("IsGeographyLevelEnabled");
                                        AppConstant.GeoLevel = joData1.getString("GeoLevel");
                                        AppConstant.CustomCaseLabel = joData1.getString("CustomCaseLabel");
                                        AppConstant.IsCustomFormEnabled = joData1.getString("IsCustomFormEnabled");
                                        AppConstant.Z = AppConstant.Caseformpublic;


                                    }

                                    // Records are appended without clearing productList, so
                                    // running the task again adds a second copy of each;
                                    // checkFormExist gives the same answer either way.
                                    for (int j = 0; j < lstCaseManagementDataModel.length(); j++) {
                                        EditenggaeBean = new EditenggaeBean();
                                        JSONObject joData1 = lstCaseManagementDataModel.getJSONObject(j);
                                        EditenggaeBean.setId(joData1.getString("Id"));
                                        EditenggaeBean.setModuleId(joData1.getString("ModuleId"));
                                        EditenggaeBean.setCaseManagementId(joData1.getString("CaseManagementId"));
                                        EditenggaeBean.setUserId(joData1.getString("UserId"));
                                        EditenggaeBean.setCaseName(joData1.getString("CaseName"));
                                        EditenggaeBean.setGl1(joData1.getString("Gl1"));
                                        EditenggaeBean.setGl2(joData1.getString("Gl2"));
                                        EditenggaeBean.setGl3(joData1.getString("Gl3"));
                                        EditenggaeBean.setGl4(joData1.getString("Gl4"));
                                        EditenggaeBean.setCustomGl(joData1.getString("CustomGl"));
                                        EditenggaeBean.setFormResponse(joData1.getString("FormResponse"));
                                        EditenggaeBean.setFullFormWithResponse(joData1.getString("FullFormWithResponse"));
                                        EditenggaeBean.setStatus(joData1.getString("Status"));
                                        EditenggaeBean.setCreatedDate(joData1.getString("CreatedDate"));
                                        EditenggaeBean.setModifiedDate(joData1.getString("ModifiedDate"));
                                        productList.add(EditenggaeBean);
                                    }
                                    // A parse failure leaves arrayDta as onCreate set it, and the
                                    // WebView is hidden here only when arrayDta is still null. The
                                    // page already loaded is not rebuilt from the new definition.
                                    try{
                                            JSONObject obj = new JSONObject(AppConstant.Z);

                                            arrayDta = obj.getJSONArray("components");


                                    }catch(Throwable tx) {
                                        Log.e("My App", "Could not parse malformed JSON9: \"" +         arrayDta + "\"");
                                    }
                                    if (arrayDta == null) {
                                        finalsubmit.setVisibility(View.VISIBLE);
                                        mwebview.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Sends a GET with a JSON content type and the bearer token saved under token, and returns
         * the body text whatever the HTTP status.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer "+Utils.getSharedPreferences(FormEditableActivity.this, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts the record built by formSubmitAPI. AppConstant.formeditable is cleared whatever the
     * outcome. A null result, from a network or read error, shows the not-saved alert, whose OK
     * opens OpenFormActivity after back and reloads the form with its answers after a submit.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                return post2("https://api.example:2021/api/Module/AddUpdateCaseManagementData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {

            // The dialog is hidden before the reply is examined, so it closes on success, failure
            // and network error alike.
            AppProgressDialog.hide(dialog);
            AppConstant.formeditable = "";
            if(!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    // On success, a draft saved on back opens the community screen when the origin
                    // is community_academy and the open-form screen for any other non-blank
                    // origin; with a blank origin nothing opens. A completed save shows the
                    // updated alert, whose OK opens OpenFormActivity.
                    if (status) {

                        if (IsonFormEDitablebackpressed) {
                            if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                                if (passedOrCommunity.equals("community_academy")) {
                                    Intent inobj = new Intent(fctx, CommunityEngagementopenFormActivity.class);
                                    inobj.putExtra("mdBean", mdBeanModule);
                                    inobj.putExtra("passedOrCommunity", passedOrCommunity);
                                    fctx.startActivity(inobj);
                                } else {
                                    Intent inobj = new Intent(fctx, OpenFormActivity.class);
                                    inobj.putExtra("mdBean", mdBeanModule);
                                    inobj.putExtra("passedOrCommunity", passedOrCommunity);
                                    fctx.startActivity(inobj);
                                }
                            }
                        } else {
                            alertBoxShow(fctx, 1, getString(R.string.formupdate), mdBeanModule, passedOrCommunity);
                        }
                    } else {
                        // A false Status shows the server's Message, again with OK opening
                        // OpenFormActivity. A reply that is not valid JSON or has no Status is
                        // only printed.
                        alertBoxShow(fctx, 1, jobject.getString("Message"), mdBeanModule, passedOrCommunity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                alertBoxShow(fctx, IsonFormEDitablebackpressed ? 1 : 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
            }

        }
        /**
         * Posts the JSON with the bearer token and returns the reply body text for any HTTP
         * status; network errors surface as IOException, which doInBackground turns into null.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer "+Utils.getSharedPreferences(fctx, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }



    /**
     * Loads the villages for a taluka id and restores the village field's text from the saved
     * record. The request carries the language and client ids from shared preferences and no
     * token.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                return Get("https://api.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id="+params[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from a network error leaves the village field and both lists
            // untouched.
            if(!Utils.isStringNullOrBlank(result)) {
                try {

                    // The lists are cleared before the reply is parsed, so a reply that fails to
                    // parse leaves them holding only the blank entry.
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArrayData = jobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject joData = jsonArrayData.getJSONObject(i);
                            arrayListVillageName.add(joData.getString("VillageName"));
                            arrayListVillageId.add(joData.getString("VillageId"));
                        }
                        // The blank entry added above is dropped on success, so the autocomplete
                        // offers only real villages.
                        arrayListVillageId.remove(0);
                        arrayListVillageName.remove(0);
                        spinAdapterVillage.notifyDataSetChanged();
                        // With no custom text saved, the saved village id is looked up and its
                        // name is shown. villageName is set before setText so that the text
                        // watcher, which runs on setText, sees matching text and keeps VillageId.
                        // Passing false stops the field from filtering and opening its list.
                        if (Utils.isStringNullOrBlank(Editablebean.getCustomGl())) {
                            for (int i = 0; i < arrayListVillageId.size(); i++) {
                                if (VillageId.equals(arrayListVillageId.get(i))) {
                                    villageName = arrayListVillageName.get(i);
                                    textView.setText(arrayListVillageName.get(i), false);
                                    break;
                                }
                            }
                        } else {


                              // A custom value equal to the text null is treated like none; any
                              // other custom value is shown as typed text.
                              if(Editablebean.getCustomGl().equals("null")) {
                                  for (int i = 0; i < arrayListVillageId.size(); i++) {
                                      if (VillageId.equals(arrayListVillageId.get(i))) {
                                          villageName = arrayListVillageName.get(i);
                                          textView.setText(arrayListVillageName.get(i), false);
                                          break;
                                      }
                                  }
                              } else{
                                  textView.setText(Editablebean.getCustomGl(), false);
                              }

                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jobject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Plain GET without headers, returning the body text for any HTTP status.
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
     * Loads the talukas for a district id into the taluka picker, keeping the blank entry at index
     * 0, and reselects the saved taluka.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                return Get("https://api.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id="+params[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result leaves the taluka list as it was; a false Status shows the server's
            // Message.
            if(!Utils.isStringNullOrBlank(result)) {

                try {

                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArrayData = jobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject joData = jsonArrayData.getJSONObject(i);
                            arrayListTalukaName.add(joData.getString("TalukaName"));
                            arrayListTalukaId.add(joData.getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                        // Selecting the saved id runs the taluka listener, which loads that
                        // taluka's villages. The loop does not stop at a match, so the last
                        // matching index is the one selected.
                        for (int i = 0; i < arrayListTalukaId.size(); i++) {
                            if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                geography3.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jobject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Loads the districts for a state id, keeping the blank first entry, and reselects the saved
     * district so that its talukas load through the district listener.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {

            try {

                return Get("https://api.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id="+params[0]+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if(!Utils.isStringNullOrBlank(result)) {

                try {

                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArrayData = jobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject joData = jsonArrayData.getJSONObject(i);
                            arrayListDistrictName.add(joData.getString("DistrictName"));
                            arrayListDistrictId.add(joData.getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();
                        // An id found nowhere in the list leaves the current selection unchanged.
                        for (int i = 0; i < arrayListDistrictId.size(); i++) {
                            if (DistrictId.equals(arrayListDistrictId.get(i))) {
                                geography2.setSelection(i);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jobject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Loads every state for the client and language, shows a progress dialog for the duration, and
     * reselects the saved state, which starts the district load through the state listener.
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

                return Get("https://api.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog);
            if(!Utils.isStringNullOrBlank(result)) {
                try {

                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArrayData = jobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject joData = jsonArrayData.getJSONObject(i);
                            arrayListStateName.add(joData.getString("StateName"));
                            arrayListStateId.add(joData.getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();

                        // The saved state id is matched against the freshly loaded ids; the last
                        // matching index is selected.
                        for (int i = 0; i < arrayListStateId.size(); i++) {
                            if (StateId.equals(arrayListStateId.get(i))) {
                                geography1.setSelection(i);
                            }
                        }
                    } else {
                        // A false Status shows the server's Message under the error title; a null
                        // result shows nothing.
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jobject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Fetches the client's names for the four geography levels, appends them to arrayListgeography
     * and saves each one under its own preference key.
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
                return Get("https://api.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId="+Utils.getSharedPreferences(fctx, "ClientId")+"&LanguageId="+Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if(!Utils.isStringNullOrBlank(result)) {
                try {

                    JSONObject jobject = new JSONObject(result);
                    boolean status = jobject.getBoolean("Status");
                    if (status) {
                        JSONObject joData = jobject.getJSONObject("Data");
                        // The list is appended to, not cleared, so each run adds four more names.
                        arrayListgeography.add(joData.getString("GeographyLevelOne"));
                        arrayListgeography.add(joData.getString("GeographyLevelTwo"));
                        arrayListgeography.add(joData.getString("GeographyLevelThree"));
                        arrayListgeography.add(joData.getString("GeographyLevelFour"));
                        Utils.setSharedPreference(fctx, "GeographyLevelOne", joData.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", joData.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", joData.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", joData.getString("GeographyLevelFour"));
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), fctx, jobject.getString("Message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Methods the page calls through formio_interface. WebView runs them on its own background
     * thread, so anything that touches views or the submit flow is posted with runOnUiThread.
     */
    public class JavaScriptInterfaceNew {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        /**
         * Receives the submitted form data from the web page and submits it
         */
        @JavascriptInterface
        public void showToast(String toast) {
            // The submission JSON is kept in AppConstant.formdata before validation. formSubmitAPI
            // sends it as FormResponse of a completed save (a draft sends formeditable), and
            // alertBoxShow uses it to refill the form after a validation error.
            AppConstant.formdata = toast;
            runOnUiThread(() -> formSubmitValidation(completed));
        }
        /**
         * Each call scrolls the outer scroll view back to the top; checkBack is not read.
         */
        @JavascriptInterface
        public void next(boolean checkBack) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }
        @JavascriptInterface
        public void previous(boolean checkBack) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }
        /**
         * Callable from the page and does nothing.
         */
        @JavascriptInterface
        public void render(boolean checkBack) {

        }@JavascriptInterface
        public void change(String data) {
            // Wraps each change's data in a data object so that a draft saved on back has the same
            // shape as a form.io submission; for example {"name":"A"} becomes
            // {"data":{"name":"A"}}. Only static fields are written here, so no thread switch is
            // made.
            AppConstant.changedata = data.toString();
            AppConstant.formeditable = "{\"data\":"+AppConstant.changedata+"}";
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Location updates stop while the screen is hidden and resume in onResume, so the submit
     * position is the last fix taken while the screen was visible.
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
    /**
     * Returns true only when both checked permissions are already held. Otherwise it requests the
     * missing ones and returns false, and the grant waits for onRequestPermissionsResult. The
     * variable storage holds the WRITE_EXTERNAL_STORAGE check (below Android 10 only), and
     * camera holds the CAMERA check.
     */
    public  boolean checkAndRequestPermissions() {

        int storage= Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int camera = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // All missing permissions are requested in one dialog under
        // REQUEST_ID_MULTIPLE_PERMISSIONS.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The stored WebView request is granted only when CAMERA and, below Android 10,
        // WRITE_EXTERNAL_STORAGE are held. Otherwise a toast is shown and the request is denied.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (ContextCompat.checkSelfPermission(FormEditableActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // Permission is not granted

                    Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(FormEditableActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // Permission is not granted
                    Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cameraRequest.grant(cameraRequest.getResources());
                    }
                }
                break;
        }
        // Location restarts only for request code 1, and only when the first listed permission was
        // granted; the camera request above uses a different code.
        boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (hasPermission && requestCode == 1) {
            getLocationUpdates();
        }
    }
    /**
     * Routes results by request code: 101 restarts location updates, FILECHOOSER_RESULTCODE
     * answers the WebView's pending file callback, and any other code restarts location when it is
     * 1 and the result is OK, and otherwise only logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            getLocationUpdates();
        }else if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback there is nothing to answer. A cancelled chooser, or one
            // that returns no data, gives a null Uri.
            if (null == mUploadMessage&&null == uploadMessage) return;
            Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
            // The array callback takes precedence; the single-Uri callback is cleared once it has
            // been answered.
            if (uploadMessage != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }else {

        if (resultCode != Activity.RESULT_OK) {
            //If user doesnot enable location request
                Log.e("", "Unable to proceed: required device settings not satisfied");
            }
        else {
            //If user enabled location request
            if (requestCode == 1) {
                getLocationUpdates();
            }
        }
    }
    }
    /**
     * Answers the array callback with one Uri parsed from the result's data string, or with null
     * when the chooser was cancelled or returned nothing, which WebView treats as no file chosen.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == FormEditableActivity.this.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessage.onReceiveValue(results);
    }
}
