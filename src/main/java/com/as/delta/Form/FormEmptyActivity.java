/*
 * Creates a new case record for a module, optionally linked to the primary case and sub-case ids
 * passed in the intent. GetCaseMangementTask first loads the module's case configuration and
 * existing records. It then shows either a case-name field or a state, district, taluka and
 * village cascade filled by the Get*Task classes, and renders the configured Form.io form in the
 * WebView. The page reports changes and submissions through the formio_interface bridge. A submit
 * or back press runs formSubmitValidation, whose accepted input formSubmitAPI posts with the
 * current location coordinates.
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

import androidx.annotation.NonNull;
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
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SubcaseFormDataModel;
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

/**
 * Screen state lives in plain fields shared by the lifecycle callbacks, the AsyncTask inner
 * classes and the JavaScript bridge. The tasks' onPostExecute methods run on the main thread,
 * while the bridge methods post their UI work with runOnUiThread.
 */
public class FormEmptyActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the app's chosen language before any resource is
        // read, so strings and layouts inflated in onCreate already use that locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Village entry: it offers the loaded village names for filtering but also accepts free text,
     * which is sent as CustomGl when no village id is selected.
     */
    AutoCompleteTextView textView;
    ImageView image;
    /**
     * geography1, geography2 and geography3 pick state, district and taluka in that order; the
     * village level uses the text field above instead of a spinner.
     */
    Spinner spinnerfillform, geography1, geography2, geography3;
    Context fctx;
    TextView btncancel, finalsubmit;

    LinearLayout linear_allgeographylayout,linear_geography1,linear_geography2;

    /**
     * Components array of the form schema; left null when the schema cannot be parsed, and null or
     * empty makes loadWebView show the native submit button and hide the web view.
     */
    JSONArray arrayDta;
    NestedScrollView nestedScrollView;
    EditText casename;
    TextView title;
    WebView mwebview;
    TextView txtview_casename;
    String[] courses = {"C", "Data structures", "Interview prep", "Algorithms", "DSA with java", "OS"};
    String[] Colors = {"red", "Green"};

    /**
     * One client serves every request in this screen; calls are made synchronously inside
     * doInBackground, so these timeouts (30 s connect, 50 s read and write) bound how long a
     * progress dialog can stay up.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();


    /**
     * Each adapter wraps one of the name lists below by reference, so the tasks clear and refill
     * those same lists and call notifyDataSetChanged instead of creating new adapters.
     */
    ArrayAdapter<String> spinAdapterState;
    ArrayAdapter<String> spinAdapterDistrict;
    ArrayAdapter<String> spinAdapterTaluka;
    ArrayAdapter<String> spinAdapterVillage;

    /**
     * Request code used only for the camera and storage request made on behalf of a web page;
     * onRequestPermissionsResult matches it to answer the pending cameraRequest.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    String CASENAMEK ;
    String CaseName ;
    /**
     * StateId, DistrictId, TalukaId and VillageId start from shared preferences, change with each
     * picker selection and are sent as Gl1 to Gl4. An empty string means nothing is selected at
     * that level.
     */
    String StateId ;
    String DistrictId ;
    String TalukaId ;
    String VillageId ;
    /**
     * Last text typed in the village field; formSubmitAPI sends it as CustomGl only when no
     * village id is set.
     */
    String Customeditsblegl ;
    /**
     * These five values and CASENAMEK are overwritten by checkFormExist for each record it scans,
     * so afterwards they hold the last scanned record's values.
     */
    String Gl1 ;
    String Gl2 ;
    String Gl3 ;
    String Gl4 ;
    String CoustomGL ;
    String villageName ;

    /**
     * Name and id lists are parallel: index i of a name list belongs to index i of its id list.
     * Each task puts a blank entry at index 0, which is why a selected position above 0 means a
     * real choice.
     */
    ArrayList<String> arrayListgeography = new ArrayList<>();
    ArrayList<String> arrayListStateName = new ArrayList<>();
    ArrayList<String> arrayListStateId = new ArrayList<>();
    ArrayList<String> arrayListDistrictName = new ArrayList<>();
    ArrayList<String> arrayListDistrictId = new ArrayList<>();
    ArrayList<String> arrayListTalukaName = new ArrayList<>();
    ArrayList<String> arrayListTalukaId = new ArrayList<>();
    ArrayList<String> arrayListVillageName = new ArrayList<>();
    ArrayList<String> arrayListVillageId = new ArrayList<>();
    FormListBean mdBean;
     /**
      * Restored from a JSON string in shared preferences during onCreate; stays null when nothing
      * was stored, and is read only when building the primary-case follow-up post.
      */
     SubcaseFormDataModel modelform ;
     String IsClosed;
     private static final String TAG = "FormEmptyActivity";

    /**
     * Existing case records for this module, filled by GetCaseMangementTask; checkFormExist scans
     * them to block a completed duplicate for the same four geography ids. emptylist receives the
     * same records.
     */
    ArrayList<FormListBean> productList = new ArrayList<>();
    ArrayList<FormListBean> emptylist = new ArrayList<>();
    Toolbar toolbar;
    String Subcaseform ;
    ModulesBean mdBeanModule;
    /**
     * Set true when the save being made is an InProgress draft (and by the case-name path for
     * drafts); onPostExecute of the save uses it to go straight to OpenFormActivity instead of
     * showing the registered alert.
     */
    boolean isFormEmpty = false;


    /**
     * Pending web file-chooser callback; the WebView waits until onReceiveValue is called on it,
     * which onActivityResultAboveL does with the picked URI or null.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 111;
    private PermissionRequest cameraRequest;
    /**
     * Single-URI callback used by the older openFileChooser path; it is cleared after its value is
     * delivered so it is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Coordinates are kept as strings and stay empty until a location fix arrives; the first fix
     * fills the start pair and each later one overwrites the submit pair.
     */
    String passedOrCommunity,StartLatitude ="",StartLongitude ="",SubmitLatitude ="",SubmitLongitude ="";
    LastcasemanagementModel lstcasemanagementmodel;
    /**
     * These two values are both sent as the record's Status and compared against the parameter of
     * formSubmitValidation and formSubmitAPI to choose the draft or completed path.
     */
    private String inProgress="InProgress";
    private String completed="Completed";
    /**
     * Intent extras sent unchanged as PrimaryCaseId and PrimarySubCaseId with every save.
     */
    String subCaseId,mdbeancaseid;
    EasyLocationUtility locationUtility;
    /**
     * False until the first non-null fix arrives; once set it stays true for the life of the
     * activity, so later calls to getLocationUpdates never replace the start coordinates.
     */
    boolean isFirstLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_form_empty);
        fctx = this;
        AppConstant.texteditable="";
        // A new case's draft starts empty, not with an earlier form's answers.
        AppConstant.changedataempty="";
        // The module bean must be present in the intent: its title is shown below and it is
        // forwarded to OpenFormActivity after a save.
        mdbeancaseid=getIntent().getStringExtra("id");
        subCaseId=getIntent().getStringExtra("subCaseId");
        Subcaseform=getIntent().getStringExtra("Subcaseform");
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        passedOrCommunity=getIntent().getStringExtra("passedOrCommunity");

        SharedPreferences settings = fctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        Gson gson = new Gson();
        // An absent or empty stored value leaves modelform null; only a non-empty string is
        // parsed.
        String jsonsharedpref = settings.getString("SubcaseFormDataModel", "");
        if(jsonsharedpref != null && !jsonsharedpref.equals(""))
        {
            modelform = gson.fromJson(jsonsharedpref, SubcaseFormDataModel.class);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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
        mwebview = findViewById(R.id.webView);
        finalsubmit = findViewById(R.id.finalsubmit);
        txtview_casename = findViewById(R.id.txtview_casename);
        btncancel = findViewById(R.id.btncancel);
        title = findViewById(R.id.title);

        // JavaScript must be on because the form is built entirely by script in the HTML that
        // loadWebView generates.
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);

        // Saved geography ids act as the preselection: the list tasks select the entry whose id
        // matches these values when the lists arrive.
        StateId = Utils.getSharedPreferences(fctx,"StateId");
        DistrictId = Utils.getSharedPreferences(fctx,"DistrictId");
        TalukaId = Utils.getSharedPreferences(fctx,"TalukaId");
        VillageId = Utils.getSharedPreferences(fctx,"VillageId");

        title.setText(mdBeanModule.getModuleTitle());

        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        //For Form
        FormEmptyActivity.JavaScriptInterfaceNew JavascriptInterfaceObject = new FormEmptyActivity.JavaScriptInterfaceNew(fctx);
        mwebview.addJavascriptInterface(JavascriptInterfaceObject, "formio_interface");

        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The request is kept so that onRequestPermissionsResult can grant or deny it
                // after the user answers the system dialog.
                cameraRequest = request;
                // When both permissions are already held the page gets its resources at once;
                // otherwise checkAndRequestPermissions has just asked the user and the request
                // stays pending until the result arrives.
                if (checkAndRequestPermissions() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    request.grant(request.getResources());
            }

            // Not an override: this method is outside the public WebChromeClient API and is
            // reached only by older WebView versions that look it up by name.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                FormEmptyActivity.this.openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(final WebView mWebView, final ValueCallback<Uri[]> uploadMsg, final FileChooserParams params) {
                uploadMessage = uploadMsg;
                FormEmptyActivity.this.openImageChooserActivity();
                return true;
            }
        });
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: picking village "Rampur" sets VillageId and villageName; typing
                // "Rampura" then clears VillageId, so the save sends the typed text as CustomGl.
                // Deleting the extra letter does not bring the id back, because an empty VillageId
                // skips this check.
                Customeditsblegl =editable.toString();
                // a typed value that differs from the chosen village drops the village id
                if (!TextUtils.isEmpty(VillageId) && !Utils.isStringNullOrBlank(villageName) && !villageName.equals("null")) {

                    if (!Customeditsblegl.equals(villageName)) {
                        VillageId="";
                    }
                }

            }
        });


        //Statespinnner
        spinAdapterState = new ArrayAdapter<String>(FormEmptyActivity.this, R.layout.spinner_item, arrayListStateName) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
            }

            // Dropdown rows are forced to black text regardless of the spinner_item layout's own
            // color; the same override appears in the other three adapters.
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
        // Selecting a state reloads districts; these listeners reset the lower lists through
        // adapters assigned further down in onCreate, so they must not fire before onCreate has
        // finished.
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the blank entry every list starts with, so only a higher position
                // is a real state.
                if (position > 0) {

                    String s = (String) adapterView.getItemAtPosition(position);
                    // The id list is parallel to the adapter's name list, so the same position
                    // gives the matching id.
                    StateId = arrayListStateId.get(position);

                    // Without a connection only an alert is shown and the district list keeps its
                    // previous contents.
                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                            new GetAllDistrictsTask().execute(StateId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }

                } else {

                    // Choosing the blank entry clears every lower selection and cuts each lower
                    // list back to one blank entry, so no stale district, taluka or village can be
                    // submitted under a different state.
                    StateId="";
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

        //DistrictSpinnerAdepter
        spinAdapterDistrict = new ArrayAdapter<String>(FormEmptyActivity.this, R.layout.spinner_item, arrayListDistrictName) {
            // Every position, including the blank one, is reported as selectable in all four
            // adapters.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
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
        // Selecting a district reloads talukas; the blank entry clears taluka and village as well.
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    String s = (String) adapterView.getItemAtPosition(position);
                    DistrictId = arrayListDistrictId.get(position);

                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                            // The district id is passed to the task as its only parameter and
                            // becomes the Id query value.
                            new GetAllTalukaTask().execute(DistrictId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }

                } else {
                    // Only the levels below district are reset; the chosen state stays as it was.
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

        //TalukaSpinnerAdepter
        spinAdapterTaluka = new ArrayAdapter<String>(FormEmptyActivity.this, R.layout.spinner_item, arrayListTalukaName) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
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
        // Selecting a taluka reloads villages into the text field's adapter; the blank entry
        // clears only the village level.
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {

                    String s = (String) adapterView.getItemAtPosition(position);
                    TalukaId = arrayListTalukaId.get(position);

                    if (Utils.isConnectingToInternet(fctx)) {
                        if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                            new GetAllVillagesTask().execute(TalukaId);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, getString(R.string.msg_nointernet));
                    }

                } else {

                    // Village id and list are reset, but text already typed in the village field
                    // is left in place and can still be sent as CustomGl.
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
         //VillageSpinnerAdepter
        spinAdapterVillage = new ArrayAdapter<String>(FormEmptyActivity.this, R.layout.spinner_item, arrayListVillageName) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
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
        // The village list is attached to the autocomplete field, so typing filters the names
        // while the image button below opens the full list.
        textView.setAdapter(spinAdapterVillage);
        image.setOnClickListener(v -> {
            // showDropDown lists the current adapter contents without needing typed text; this
            // image is the tap target that GeoLevel 4 disables.
            textView.showDropDown();
        });
        textView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position refers to the filtered list, so it is mapped back to the full
            // name list before reading the id. Example: typing "Ra" shows Rampur and Ravi; tapping
            // Ravi at position 1 finds its index, say 7, and reads arrayListVillageId.get(7).
            position = arrayListVillageName.indexOf(parent.getItemAtPosition(position));
            // indexOf returns the first match, so villages with the same name resolve to the first
            // one's id; a blank or unfound name (index 0 or -1) clears the selection.
            if (position > 0) {

                VillageId = arrayListVillageId.get(position);
                villageName =textView.getText().toString();
            } else {
                VillageId = "";
                villageName = "";
            }
        });

        //Custombutton Methods
        btncancel.setOnClickListener(v -> {
           onBackPressed();
        });

        finalsubmit.setOnClickListener(v -> {
            // Validates as a completed save; loadWebView makes this button visible when the form
            // has no components to render.
            formSubmitValidation(completed);
        });
        // Everything else on the screen depends on this configuration load; without a connection
        // the pickers stay empty and the form is never rendered.
        if (Utils.isConnectingToInternet(fctx)) {
            new GetCaseMangementTask().execute();
        } else {
            Utils.alertBoxShow(fctx, "" + getString(R.string.msg_nointernet));
        }
        // Location tracking starts with the screen so that the first fix can serve as the start
        // coordinates of the case.
        locationUtility = new EasyLocationUtility(this);
        getLocationUpdates();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String text = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes through onBackPressed and
        // therefore through the draft-save path.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the module's case configuration and existing case records, sets up the geography or
     * case-name inputs to match, and finally renders the form.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String>  {

        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The module id comes from AppConstant; any network or I/O failure is printed and
                // returns null, which leaves onPostExecute with nothing to parse.
                return Get("https://forms.example:2021/api/Module/GetCaseMangByRweUser?ModuleId="+AppConstant.moduelidcasemange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before parsing so that a malformed response, caught below,
            // cannot leave it showing.
            AppProgressDialog.hide(dialog);
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false Status ends processing silently; unlike the geography tasks, no
                    // message is shown to the user.
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("Data");

                        for (int m = 0; m < jsonarray.length(); m++) {


                            JSONObject jsonObjectdata = jsonarray.getJSONObject(m);
                            String ModuleId = jsonObjectdata.getString("ModuleId");
                            String IsCourseCaseMangEnabled = jsonObjectdata.getString("IsCourseCaseMangEnabled");

                            // Only the entry for this module with IsCourseCaseMangEnabled
                            // containing "1" configures the screen; containment means a value such
                            // as "10" also matches.
                            if (AppConstant.moduelidcasemange.equals(ModuleId)
                                    && IsCourseCaseMangEnabled.contains("1")) {

                                JSONObject jsonObject2 = jsonObjectdata.getJSONObject("CourseCaseManagementModel");

                                JSONArray jsonarraycontet = jsonObject2.getJSONArray("lstCaseManagementContentModel");
                                JSONArray jsonarraydata = jsonObject2.getJSONArray("lstCaseManagementDataModel");

                                // Each content entry overwrites the same AppConstant fields, so
                                // with several entries the last one wins; Z receives the form
                                // schema that loadWebView embeds.
                                for (int i = 0; i < jsonarraycontet.length(); i++) {
                                    JSONObject jsonObjectdata2 = jsonarraycontet.getJSONObject(i);
                                    AppConstant.Caseformpublic = jsonObjectdata2.getString("CaseManagementForm").toString();
                                    AppConstant.GL4Editable = jsonObjectdata2.getString("IsGL4Editable");
                                    AppConstant.GeographyLevelEnabled = jsonObjectdata2.getString("IsGeographyLevelEnabled");
                                    AppConstant.GeoLevel = jsonObjectdata2.getString("GeoLevel");
                                    AppConstant.CustomCaseLabel = jsonObjectdata2.getString("CustomCaseLabel");
                                    AppConstant.IsCustomFormEnabled = jsonObjectdata2.getString("IsCustomFormEnabled");
                                    AppConstant.caseenngaementid = jsonObjectdata2.getString("CaseManagementId");
                                    AppConstant.Z = AppConstant.Caseformpublic;
                                }
                                // Each data entry becomes one FormListBean; getString throws on a
                                // missing key, which aborts the whole configuration through the
                                // outer catch.
                                for (int i1 = 0; i1 < jsonarraydata.length(); i1++) {
                                    mdBean = new FormListBean();
                                    JSONObject jsonObjectdata3 = jsonarraydata.getJSONObject(i1);
                                    mdBean.setId(jsonObjectdata3.getString("Id"));
                                    mdBean.setModuleId(jsonObjectdata3.getString("ModuleId"));
                                    mdBean.setCaseManagementId(jsonObjectdata3.getString("CaseManagementId"));
                                    mdBean.setUserId(jsonObjectdata3.getString("UserId"));
                                    mdBean.setCaseName(jsonObjectdata3.getString("CaseName"));
                                    mdBean.setGl1(jsonObjectdata3.getString("Gl1"));
                                    mdBean.setGl2(jsonObjectdata3.getString("Gl2"));
                                    mdBean.setGl3(jsonObjectdata3.getString("Gl3"));
                                    mdBean.setGl4(jsonObjectdata3.getString("Gl4"));
                                    mdBean.setCustomGl(jsonObjectdata3.getString("CustomGl"));
                                    mdBean.setFormResponse(jsonObjectdata3.getString("FormResponse"));
                                    mdBean.setFullFormWithResponse(jsonObjectdata3.getString("FullFormWithResponse"));
                                    mdBean.setStatus(jsonObjectdata3.getString("Status"));
                                    mdBean.setCreatedDate(jsonObjectdata3.getString("CreatedDate"));
                                    mdBean.setModifiedDate(jsonObjectdata3.getString("ModifiedDate"));
                                    mdBean.setIsFormClosed(jsonObjectdata3.getString("IsFormClosed"));

                                    productList.add(mdBean);
                                    emptylist.add(mdBean);
                                }

                                // With geography enabled, the case-name field is hidden and the
                                // case name is later taken from the village field.
                                if (AppConstant.GeographyLevelEnabled.equals("1")) {

                                         txtview_casename.setVisibility(View.GONE);
                                          casename.setVisibility(View.GONE);
                                     linear_allgeographylayout.setVisibility(View.VISIBLE);

                                            // GeoLevel n locks the first n levels to the saved
                                            // ids: 1 locks state, 2 adds district, 3 adds taluka
                                            // and 4 also disables the village list button.
                                            // execute() uses AsyncTask's serial executor, so the
                                            // list requests run one after another in the order
                                            // started.
                                            if (AppConstant.GeoLevel.equals("1")) {
                                                //state
                                                new GetAllStateTask().execute();
                                                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                    // district
                                                    new GetAllDistrictsTask().execute(StateId);
                                                }
                                                // Clickable, enabled and focusable are all switched
                                                // off so the preselected state can neither be opened
                                                // nor reached with the keyboard.
                                                geography1.setClickable(false);
                                                geography1.setEnabled(false);
                                                geography1.setFocusable(false);
                                                geography1.setFocusableInTouchMode(false);

                                            }else if (AppConstant.GeoLevel.equals("2")) {
                                                //state
                                                new GetAllStateTask().execute();
                                                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                    // district
                                                    new GetAllDistrictsTask().execute(StateId);
                                                }
                                                if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                    // taluka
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
                                            }
                                            else if (AppConstant.GeoLevel.equals("3")) {
                                                //state
                                                new GetAllStateTask().execute();
                                                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                    // district
                                                    new GetAllDistrictsTask().execute(StateId);
                                                }
                                                if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                    // taluka
                                                    new GetAllTalukaTask().execute(DistrictId);
                                                }
                                                if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                                                    // Village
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

                                            }
                                            else if (AppConstant.GeoLevel.equals("4")) {
                                                //state
                                                new GetAllStateTask().execute();

                                                if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                                                    // district
                                                    new GetAllDistrictsTask().execute(StateId);
                                                }
                                                if (!Utils.isStringNullOrBlank(DistrictId) && !DistrictId.equals("null")) {
                                                    // taluka
                                                    new GetAllTalukaTask().execute(DistrictId);
                                                }

                                                if (!Utils.isStringNullOrBlank(TalukaId) && !TalukaId.equals("null")) {
                                                    // Village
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
                                                // Only the list button is disabled at level 4; the
                                                // village text field itself stays editable unless
                                                // GL4Editable is "0".
                                                image.setClickable(false);
                                                image.setEnabled(false);
                                                image.setFocusable(false);
                                                image.setFocusableInTouchMode(false);

                                            }

                                    }
                                else
                                {
                                    // Without geography the pickers are hidden; the case-name
                                    // field is shown when GeographyLevelEnabled is "0", and a
                                    // custom form also replaces its label with CustomCaseLabel.
                                    linear_allgeographylayout.setVisibility(View.GONE);
                                    if(AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("0")){
                                        txtview_casename.setVisibility(View.VISIBLE);
                                        casename.setVisibility(View.VISIBLE);

                                    }
                                    else if(AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("1")){
                                        txtview_casename.setVisibility(View.VISIBLE);
                                        casename.setVisibility(View.VISIBLE);
                                        txtview_casename.setText(AppConstant.CustomCaseLabel);
                                    }
                                }

                                // A locked village field keeps whatever GetAllVillagesTask
                                // restored, or stays empty, so CustomGl can only be typed when
                                // this flag is something other than "0".
                                if(AppConstant.GL4Editable.equals("0"))
                                {
                                    textView.setClickable(false);
                                    textView.setEnabled(false);
                                    textView.setFocusable(false);
                                    textView.setFocusableInTouchMode(false);
                                }
                                try {
                                    // A schema that fails to parse, or lacks a components array,
                                    // leaves arrayDta null, and loadWebView then shows the native
                                    // submit button and hides the web view.
                                    JSONObject obj = new JSONObject(AppConstant.Z);
                                    arrayDta = obj.getJSONArray("components");

                                } catch (Throwable t) {
                                    Log.e("My App", "Could not parse malformed JSON10: \"" + arrayDta + "\"");
                                }

                                // Passing 0 renders the form without injecting a previous
                                // submission.
                                loadWebView(0);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here stops configuration at the point reached, so the screen can
                // be left partly set up without any message.
                e.printStackTrace();
            }
        }


        /**
         * Authenticates with the bearer token stored in shared preferences. The whole body is
         * returned whatever the HTTP status, so an error page reaches onPostExecute and fails
         * there as JSON.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(FormEmptyActivity.this, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    //For Form Webview result
    public class JavaScriptInterfaceNew {

        /**
         * Bridge methods are called on a WebView background thread, so each one that touches views
         * posts its work with runOnUiThread.
         */
        Context mContext;
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }
        /**
         * Called by the page's submit handler with the submission JSON, which is stored as
         * formdata and then validated as a completed save, so the in-page submit button and
         * finalsubmit lead to the same validation.
         */
        @JavascriptInterface
        public void showToast(String toast)
        {
            AppConstant.formdata =toast;
            runOnUiThread(() -> formSubmitValidation(completed));

        }

        @JavascriptInterface
        public void render(boolean  status)
        {
        }

        @JavascriptInterface
        public void next(boolean  status)
        {
            // Scrolling the outer container back to the top after a page change shows the new page
            // from its first field.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void previous(boolean  status)
        {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void change(String  changedata)
        {

            // Example: data {"q1":"yes"} is stored as {"data":{"q1":"yes"}}. Each change replaces
            // the previous value, so the save sends the form state at the last change.
            AppConstant.changedata = changedata.toString();
            AppConstant.changedataempty ="{\"data\":"+ AppConstant.changedata+"}";

        }

    }


    /**
     * Builds the page around the schema in AppConstant.Z and loads it from the app's assets; n
     * equal to 1 additionally prefills the form with the stored submission.
     */
    final void loadWebView(int n) {
        // An empty or unparsed schema switches to the native submit button but the page is still
        // loaded below.
        if (arrayDta!=null) {
            if (arrayDta.length() == 0) {
                finalsubmit.setVisibility(View.VISIBLE);
                mwebview.setVisibility(View.GONE);
            }
        }
         else
        {
            finalsubmit.setVisibility(View.VISIBLE);
            mwebview.setVisibility(View.GONE);
        }

        // The schema is spliced in as a JavaScript object literal, so it must be valid JSON; the
        // script forwards change and submit events to formio_interface.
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
                "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{  noAlerts: true} ).then(function(form) {" +
                HtmlHelper.nextAndPrevButtonHtml +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));}); " ;
        // The second half closes the createForm callback and the onload function, then adds styles
        // for the form's primary and secondary buttons.
        String html2 = "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));});" +
                HtmlHelper.nextAndPrevButtonHtml +
                " }); }; </script>\n" +
                "<style>" +
                "\r\n" +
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

        String json;
        // When n is 1 this statement is placed between the two halves, inside the createForm
        // callback. Example: formdata {"data":{"q1":"yes"}} produces form.submission
        // ={"data":{"q1":"yes"}};.
        if (Utils.isStringNullOrBlank(AppConstant.formdata) == false && !AppConstant.formdata.equals("null")) {
            json = "form.submission =" + AppConstant.formdata + ";";
        } else {
            json = "";
        }
        // One dialog is created per page load and reused by every load error reported for that
        // page.
        final AlertDialog alertDialog = new AlertDialog.Builder(FormEmptyActivity.this).create();
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Asset pages stay in the web view; any other URL is handed to an external viewer.
                // Returning true in both cases keeps the web view from navigating on its own, and
                // a missing handler is only printed.
                if (isAssetUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error shows both a short toast and a dialog holding the error
                // description.
                final Toast toast = Toast.makeText(FormEmptyActivity.this, "Oh no! " + description,
                        Toast.LENGTH_SHORT);
                toast.show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();

            }
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // The asset base URL lets the relative formio/ paths in the page resolve to files bundled
        // in the app.
        mwebview.loadDataWithBaseURL("file:///android_asset/",
                n == 1 ? html + json + html2 : html + html2, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Accepts only a file URL with no authority whose path starts with /android_asset/ and
     * contains no "..". A path with ".." is rejected even when it starts with the asset prefix,
     * and any other scheme returns false.
     */
    private static boolean isAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && TextUtils.isEmpty(uri.getAuthority())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    /**
     * Non-cancellable alert, so OK is the only way out. With n equal to 1, OK opens
     * OpenFormActivity for the module; with 0 the dialog just closes and the user stays on the
     * form.
     */
    private void alertBoxShow(Context mContext, int n, String message, ModulesBean mdBeanModule, String passedOrCommunity) {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(mContext, R.style.alertDialogcustom);
        } else {
            alertDialog = new AlertDialog.Builder(mContext);
        }
        alertDialog.setTitle("" + mContext.getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("" + mContext.getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            if (n==1){
                Intent it = new Intent(mContext, OpenFormActivity.class);
                it.putExtra("mdBean", mdBeanModule);
                it.putExtra("passedOrCommunity", passedOrCommunity);
                mContext.startActivity(it);
            }
            else
            {
                mwebview.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("mwebview", "" + mwebview);
                    }
                });
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
   // handlebackprasss
    @Override
    public void onBackPressed() {
        // In the passed or community flow, back saves the current state as an InProgress draft;
        // leaving then happens through OpenFormActivity once the save returns.
        if(!Utils.isStringNullOrBlank(passedOrCommunity)){
            formSubmitValidation(inProgress);
        }else {
            super.onBackPressed();
        }
    }
    //For check case exis.....
    boolean checkFormExist() {
        // Only Completed records with a real village id count. Example: a record with Gl1 to Gl4 =
        // 5, 12, 40, 301 and the same four selections returns true and blocks the submit; drafts
        // and village-less records never match.
        Boolean isFormExist = false;
        for (int i = 0; i < productList.size(); i++) {
            Gl1 = productList.get(i).getGl1();
            Gl2 = productList.get(i).getGl2();
            Gl3 = productList.get(i).getGl3();
            Gl4 = productList.get(i).getGl4();
            CoustomGL = productList.get(i).getCustomGl();
            CASENAMEK = productList.get(i).getCaseName();
            if (productList.get(i).getStatus().equals(completed) && !TextUtils.isEmpty(Gl4) && !Gl4.equals("null")) {
                if (Gl1.equals(StateId) && Gl2.equals(DistrictId) && Gl3.equals(TalukaId) && Gl4.equals(VillageId)) {
                    isFormExist = true;
                    break;
                }
            }
        }
        return isFormExist;
    }
    //FormSubmitValidation
    private void formSubmitValidation(String completed) {
        // Geography mode: the typed village text becomes the case name, falling back to VillageId
        // when the field is empty.
        if(AppConstant.GeographyLevelEnabled.equals("1")){
          if (Utils.isStringNullOrBlank(textView.getText().toString())) {
              CaseName = VillageId;
          } else {
              CaseName = textView.getText().toString();
          }

          if (TextUtils.isEmpty(CaseName) || CaseName.equals("null")) {
              CaseName = "";
          }
          // Drafts skip the required-field and duplicate checks, so any combination of selections
          // can be saved as InProgress.
          if (completed.equals(inProgress)) {
              if (AppConstant.changedataempty == null) {
                  AppConstant.changedataempty = "";
              }
              isFormEmpty=true;
              formSubmitAPI(inProgress);

          } else {

              // A completed save needs state, district, taluka and a case name; the village may be
              // free text, and the duplicate check applies only to selections with a village id.
              if (!Utils.isStringNullOrBlank(StateId) && !Utils.isStringNullOrBlank(DistrictId)
                      && !Utils.isStringNullOrBlank(CaseName) && !Utils.isStringNullOrBlank(TalukaId)) {

                  // A duplicate shows the Formerror text with n equal to 0, so the user stays on
                  // the form.
                  if (checkFormExist()) {
                      alertBoxShow(fctx, 0, getString(R.string.Formerror), mdBeanModule,passedOrCommunity);
                  } else {
                      if (AppConstant.formdata == null) {
                          AppConstant.formdata = "";
                      }
                      formSubmitAPI(completed);
                  }
              } else {
                  alertBoxShow(fctx, 0, getString(R.string.allafeilds_mendatory), mdBeanModule,passedOrCommunity);

              }
          }
      }
        else
        {
            // Without geography a case name is required for drafts as well; the error message
            // appends the visible label, so label "Household" gives the error text followed by "
            // Household".
            CaseName = casename.getText().toString();
            if (Utils.isStringNullOrBlank(CaseName) == false && !CaseName.equals("null")) {
                if (completed.equals(inProgress)) {
                    isFormEmpty = true;
                }
                formSubmitAPI(completed);
            } else {
                alertBoxShow(fctx, 0, getString(R.string.error_msg_case) + " " + txtview_casename.getText().toString(), mdBeanModule,passedOrCommunity);
            }
        }
     }
     //Formsubmitapi methods
    private void formSubmitAPI(String completed) {

        // A real village id wins over typed text: CustomGl is cleared. Otherwise VillageId,
        // including the text "null", becomes "". Example: id "301" sends Gl4 "301" and CustomGl
        // ""; no id and typed "New hamlet" sends Gl4 "" and CustomGl "New hamlet".
        JSONObject jobj = new JSONObject();
        if (Utils.isStringNullOrBlank(VillageId) == false && !VillageId.equals("null")) {
            Customeditsblegl = "";
        } else {
            VillageId = "";
        }
        try {
            // Id 0 marks the record as new; the server's response is handled in
            // SaveCommunityMemberPostTestTask.
            jobj.put("Id",0);
            jobj.put("ModuleId", AppConstant.moduelidcasemange);
            jobj.put("CaseManagementId",AppConstant.caseenngaementid);
            jobj.put("UserId",  Utils.getSharedPreferences(fctx,"user_id"));
            jobj.put("CaseName", CaseName);
            jobj.put("Gl1", StateId);
            jobj.put("Gl2", DistrictId);
            jobj.put("Gl3", TalukaId);
            jobj.put("Gl4", VillageId);
            // Concatenating with "" turns a null field into "null", which is then sent as an empty
            // string.
            jobj.put("CustomGl", ("" + Customeditsblegl).equals("null") ? "" : Customeditsblegl);
            // Both response fields carry the wrapped change data; with no change since onCreate
            // they are the empty string set there.
            jobj.put("FormResponse", AppConstant.changedataempty);
            jobj.put("FullFormWithResponse", AppConstant.changedataempty);
            jobj.put("Status", completed);
            jobj.put("PrimaryCaseId", mdbeancaseid);
            jobj.put("PrimarySubCaseId", subCaseId);
            jobj.put("CreatedDate","");
            jobj.put("ModifiedDate", "");
            // Coordinates are empty strings when no fix has arrived; the submit pair is the latest
            // fix received while the screen was in the foreground.
            jobj.put("StartLatitude",""+StartLatitude);
            jobj.put("StartLongitude", ""+StartLongitude);
            jobj.put("SubmitLatitude", ""+SubmitLatitude);
            jobj.put("SubmitLongitude", ""+SubmitLongitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SaveCommunityMemberPostTestTask().execute(String.valueOf(jobj));
    }

    /**
     * Posts one case record as JSON and decides from the response and isFormEmpty where the user
     * goes next.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String>  {

        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Any failure yields null, which onPostExecute turns into the not-saved alert.
                return post2("https://forms.example:2021/api/Module/AddUpdateCaseManagementData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A body whose Status is not true shows the server's Message; its OK leaves the form after
         * back and keeps it after a submit. A blank or failed response shows the not-saved alert,
         * whose OK likewise opens OpenFormActivity after back and keeps the form after a submit.
         * InProgress saves go straight to OpenFormActivity, and Completed saves show an alert whose
         * OK button does the same.
         */
        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                 JSONObject jsonObject = new JSONObject(result);
                 // optBoolean treats a missing Status as false; if Message is then absent too,
                 // getString throws and the outer catch swallows it, so nothing is shown.
                 if (!jsonObject.optBoolean("Status")) {
                     alertBoxShow(fctx, isFormEmpty ? 1 : 0, jsonObject.getString("Message"), mdBeanModule, passedOrCommunity);
                     return;
                 }
                 if(isFormEmpty){
                     Intent it=new Intent(fctx, OpenFormActivity.class);
                     it.putExtra("mdBean",mdBeanModule);
                     it.putExtra("passedOrCommunity",passedOrCommunity);
                     fctx.startActivity(it);
                 }else
                 {
                     alertBoxShow(fctx, 1, getString(R.string.Formregister), mdBeanModule,passedOrCommunity);
                 }
                 // A completed primary-case conversion adds a second post. It is built from the
                 // SubcaseFormDataModel read in onCreate and from formdata, the page's last
                 // submission. If no model was stored, modelform is null, the outer catch absorbs
                 // the failure and the second post is not sent.
                 if(!isFormEmpty && !Utils.isStringNullOrBlank(Subcaseform) && Subcaseform.equals("PRIMARYCASE")){
                     JSONObject jobj = new JSONObject();
                     try {
                         jobj.put("Id", modelform.getId());
                         jobj.put("CaseManagementdataId", modelform.getCaseManagementdataID());
                         // FormType and IsConvertedToPrimaryCase are sent as fixed values on every
                         // follow-up post.
                         jobj.put("FormType", 2);
                         jobj.put("CaseName",modelform.getName());
                         jobj.put("FormContentId", modelform.getFormcontentId());
                         jobj.put("LanguageId", modelform.getLanguageId());
                         jobj.put("FormResponse", AppConstant.formdata);
                         jobj.put("FullFormWithResponse", AppConstant.formdata);
                         jobj.put("Status", "Completed");
                         jobj.put("Quarter", "");
                         jobj.put("AssessmentType", "");
                         jobj.put("IsConvertedToPrimaryCase", 1);
                         jobj.put("CreatedDate", "");
                         jobj.put("SubmissionDate", "");
                         jobj.put("PrimaryCreationDate", "");
                         jobj.put("PrimaryCaseId", mdbeancaseid);
                         jobj.put("StartLatitude",""+StartLatitude);
                         jobj.put("StartLongitude", ""+StartLongitude);
                         jobj.put("SubmitLatitude", ""+SubmitLatitude);
                         jobj.put("SubmitLongitude", ""+SubmitLongitude);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                     new SavepostSubcaseEmptyForm().execute(String.valueOf(jobj));
                 }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                alertBoxShow(fctx, isFormEmpty ? 1 : 0, getString(R.string.Formerror), mdBeanModule, passedOrCommunity);
            }
        }

        /**
         * Same headers as the GET helper plus a JSON body typed with AppConstant.JSON_MEDIA_TYPE;
         * the body is returned whatever the HTTP status.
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
     * Sends the follow-up post for a primary-case conversion; its response is parsed and
     * discarded, so the user gets no feedback from it.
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

                // The body built in the save task arrives as the only parameter.
                return post2("https://forms.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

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


     //api
    public class GetAllStateTask extends AsyncTask<String, Void, String> {

        /**
         * Loads the state list and selects the saved StateId. This request is sent without an
         * Authorization header, as are the district, taluka, village and label requests.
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
                return Get("https://forms.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId="+ Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+ Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // The lists are rebuilt in place with the blank entry first; if the response
                    // then fails to parse, the spinner keeps only that blank entry.
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                            arrayListStateName.add(jsonObjectdata.getString("StateName"));
                            arrayListStateId.add(jsonObjectdata.getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();
                        //for selection on editMode
                        if (AppConstant.GeoLevel.equals("1")) {

                            TalukaId="";
                            VillageId="";
                            DistrictId="";

                        for (int g = 0; g < arrayListStateId.size(); g++) {
                            if (StateId.equals(arrayListStateId.get(g))) {
                                   geography1.setSelection(g);
                                }
                           }
                        }
                        else if (AppConstant.GeoLevel.equals("2")) {
                            for (int g = 0; g < arrayListStateId.size(); g++) {
                                if (StateId.equals(arrayListStateId.get(g))) {
                                    geography1.setSelection(g);
                                }
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("3")) {
                            for (int g = 0; g < arrayListStateId.size(); g++) {
                               if (StateId.equals(arrayListStateId.get(g))) {
                                    geography1.setSelection(g);
                                }
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("4")) {
                            for (int g = 0; g < arrayListStateId.size(); g++) {
                                if (StateId.equals(arrayListStateId.get(g))) {
                                    geography1.setSelection(g);
                                }}
                        }
                        else {
                        // For any other level a saved state found in the list only selects the
                        // blank entry.
                        for (int g = 0; g < arrayListStateId.size(); g++) {
                            if (StateId.equals(arrayListStateId.get(g))) {
                                geography1.setSelection(0);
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

    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {

        /**
         * No progress dialog is shown for the district, taluka and village lists, so these loads
         * happen without blocking the screen.
         */
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The state id passed in becomes the Id query value; language and client ids come
                // from shared preferences.
                return Get("https://forms.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id=" + params[0]+"&LanguageId="+ Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+ Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {

                try {
                    // Rebuilt in place with the blank entry first, the same way as the state list.
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");


                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                            arrayListDistrictName.add(jsonObjectdata.getString("DistrictName"));
                            arrayListDistrictId.add(jsonObjectdata.getString("DistrictId"));

                        }


                        spinAdapterDistrict.notifyDataSetChanged();

                        //for selection on editMode
                        if (AppConstant.GeoLevel.equals("2")) {
                            for (int g = 0; g < arrayListDistrictId.size(); g++) {
                                // setSelection fires geography2's listener, which starts the
                                // taluka load for that district.
                                if (DistrictId.equals(arrayListDistrictId.get(g))) {
                                    geography2.setSelection(g);}
                            }
                            TalukaId="" ;
                            VillageId="" ;
                        }

                        else if (AppConstant.GeoLevel.equals("1")) {
                            for (int g = 0; g < arrayListDistrictId.size(); g++) {
                                if (DistrictId.equals(arrayListDistrictId.get(g))) {
                                    geography2.setSelection(g);}
                            }
                        }else if (AppConstant.GeoLevel.equals("3")) {
                            for (int g = 0; g < arrayListDistrictId.size(); g++) {
                                if (DistrictId.equals(arrayListDistrictId.get(g))) {
                                    geography2.setSelection(g);
                                }
                            }
                        }else if (AppConstant.GeoLevel.equals("4")) {
                            for (int g = 0; g < arrayListDistrictId.size(); g++) {
                                if (DistrictId.equals(arrayListDistrictId.get(g))) {
                                    geography2.setSelection(g);
                                }
                            }
                        }
                        else {
                              for (int g = 0; g < arrayListDistrictId.size(); g++) {
                                  if (DistrictId.equals(arrayListDistrictId.get(g))) {
                                      geography2.setSelection(0);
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

    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                return Get("https://forms.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id=" + params[0]+"&LanguageId="+ Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+ Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // Rebuilt in place with the blank entry first, the same way as the state list.
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                            arrayListTalukaName.add(jsonObjectdata.getString("TalukaName"));
                            arrayListTalukaId.add(jsonObjectdata.getString("TalukaId"));

                        }

                        spinAdapterTaluka.notifyDataSetChanged();
                        //for selection on editMode
                        if (AppConstant.GeoLevel.equals("3")) {

                            for (int g = 0; g < arrayListTalukaId.size(); g++) {

                                if (TalukaId.equals(arrayListTalukaId.get(g))) {
                                    geography3.setSelection(g);
                                    VillageId="";
                                }
                            }

                        }
                        else if (AppConstant.GeoLevel.equals("2")) {
                            for (int g = 0; g < arrayListTalukaId.size(); g++) {
                                if (TalukaId.equals(arrayListTalukaId.get(g))) {
                                    geography3.setSelection(g);}
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("1")) {
                            for (int g = 0; g < arrayListTalukaId.size(); g++) {
                                if (TalukaId.equals(arrayListTalukaId.get(g))) {
                                    geography3.setSelection(g);}
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("4")) {
                            for (int g = 0; g < arrayListTalukaId.size(); g++) {
                                if (TalukaId.equals(arrayListTalukaId.get(g))) {
                                    geography3.setSelection(g);}
                            }
                        }
                        else {
                            // For any other level a saved taluka found in the list only selects
                            // the blank entry.
                            for (int g = 0; g < arrayListTalukaId.size(); g++) {
                                if (TalukaId.equals(arrayListTalukaId.get(g))) {
                                    geography3.setSelection(0);}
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

    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                return Get("https://forms.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id=" + params[0]+"&LanguageId="+ Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID)+"&ClientId="+ Utils.getSharedPreferences(fctx, "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // Rebuilt in place with the blank entry first; the autocomplete field filters
                    // this same list.
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");


                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject jsonObjectdata = jsonArray.getJSONObject(i);
                            arrayListVillageName.add(jsonObjectdata.getString("VillageName"));
                            arrayListVillageId.add(jsonObjectdata.getString("VillageId"));

                        }

                        spinAdapterVillage.notifyDataSetChanged();
                        //for selection on editMode
                        if (AppConstant.GeoLevel.equals("1")) {
                            for (int g = 0; g < arrayListVillageId.size(); g++) {
                                if (VillageId.equals(arrayListVillageId.get(g))) {
                                    // villageName is set before setText so the text watcher sees
                                    // matching text and keeps VillageId; passing false to setText
                                    // fills the field without opening the filtered dropdown.
                                    villageName = arrayListVillageName.get(g);
                                    textView.setText(arrayListVillageName.get(g),false);
                                }
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("2"))
                         {
                            for (int g = 0; g < arrayListVillageId.size(); g++) {
                                if (VillageId.equals(arrayListVillageId.get(g))) {
                                     villageName = arrayListVillageName.get(g);
                                    textView.setText(arrayListVillageName.get(g),false);
                                }
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("3")) {

                            for (int g = 0; g < arrayListVillageId.size(); g++) {
                                 if (VillageId.equals(arrayListVillageId.get(g))) {
                                    villageName = arrayListVillageName.get(g);
                                     textView.setText(arrayListVillageName.get(g),false);
                                }
                            }
                        }
                        else if (AppConstant.GeoLevel.equals("4"))
                        {
                             for (int g = 0; g < arrayListVillageId.size(); g++) {
                            // Level 4 also requires a non-blank saved id; a blank id would
                            // otherwise match the blank entry at index 0.
                            if (!Utils.isStringNullOrBlank(VillageId) && !VillageId.equals("null") ) {
                                   if (VillageId.equals(arrayListVillageId.get(g))) {
                                       villageName = arrayListVillageName.get(g);
                                        textView.setText(arrayListVillageName.get(g),false);
                                }
                            }
                        }
                   }
                        else {
                            for (int g = 0; g < arrayListVillageId.size(); g++) {
                                if ( VillageId.equals(arrayListVillageId.get(g))) {
                                      // For any other level a matching id only writes the blank
                                      // entry's name into the field.
                                      villageName = arrayListVillageName.get(0);
                                      textView.setText(arrayListVillageName.get(0),false);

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
     * Fetches the client's four geography level labels, appending them to arrayListgeography and
     * storing each one in shared preferences.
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
                return Get("https://forms.example:2021/api/Client/GetAllGeographyLabelByClientId?ClientId="+ Utils.getSharedPreferences(fctx, "ClientId")+"&LanguageId="+ Utils.getSharedPreferences(fctx, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getBoolean("Status")) {
                        JSONObject jsonObjectdata = jsonObject.getJSONObject("Data");
                        // Labels are appended without clearing, so each run adds another four
                        // entries.
                        arrayListgeography.add(jsonObjectdata.getString("GeographyLevelOne"));
                        arrayListgeography.add(jsonObjectdata.getString("GeographyLevelTwo"));
                        arrayListgeography.add(jsonObjectdata.getString("GeographyLevelThree"));
                        arrayListgeography.add(jsonObjectdata.getString("GeographyLevelFour"));
                        Utils.setSharedPreference(fctx, "GeographyLevelOne", jsonObjectdata.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(fctx, "GeographyLevelTwo", jsonObjectdata.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(fctx, "GeographyLevelThree", jsonObjectdata.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(fctx, "GeographyLevelFour", jsonObjectdata.getString("GeographyLevelFour"));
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

    //FORM RELATED METHODS
    public boolean checkAndRequestPermissions() {
        // Storage permission is checked only below Android Q and counts as granted from Q on. The
        // method returns true only when nothing is missing; otherwise it requests the missing
        // permissions and returns false.
        int storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int cam = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cam != PackageManager.PERMISSION_GRANTED) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The pending web camera request is granted only once both permissions are held. A
            // denial refuses it and shows a toast.
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cameraRequest.deny();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cameraRequest.grant(cameraRequest.getResources());
                }
                break;
            }
        }
        // Separately, a request with code 1 whose first permission was granted restarts location
        // updates; the camera request code is not handled here.
        int result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        if (result == 1) {
            switch (requestCode) {
                case 1:
                    getLocationUpdates();
                    break;
                    }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 101 restarts location updates whatever the result.
        if(requestCode == 101)
        {
            getLocationUpdates();
        }
        else if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending web callback the chooser result is ignored.
            if (null == mUploadMessage && null == uploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The newer multi-URI callback takes priority; the older one gets the single data URI,
            // or null on cancel, and is cleared afterwards.
            if (uploadMessage != null)
                onActivityResultAboveL(requestCode, resultCode, intent);
            else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (resultCode != RESULT_OK) {
            Log.e("", "Unable to proceed: required device settings not satisfied");
        } else if (requestCode == 1) {
            getLocationUpdates();
        }
    }

    private void openImageChooserActivity() {
        // Any MIME type may be picked; the result returns to onActivityResult under
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;

        // A cancel, missing intent or missing data string delivers null, which the WebView takes
        // as a cancelled choice; otherwise exactly one URI is delivered.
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

    public void getLocationUpdates() {
        // interval, fastest interval, priority 100 (high accuracy)
        locationUtility.setLocationRequestParams(10000, 5000, 100);
        // Without permission nothing starts here; the permission and settings results call this
        // method again once they succeed.
        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {

                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // Example: fixes A, B and C arriving in order give start coordinates A and
                        // submit coordinates C; null fixes are skipped.
                        if(!isFirstLocation){
                            StartLatitude = "" + location.getLatitude();
                            StartLongitude = "" + location.getLongitude();
                            isFirstLocation=true;
                        }else {
                            SubmitLatitude = "" + location.getLatitude();
                            SubmitLongitude = "" + location.getLongitude();
                        }
                    }
                }

                @Override
                public void onFailedRequest(String result) {
                    // A failed request is only logged, so the coordinates stay empty or keep their
                    // last values.
                    Log.e("ErrorLocation", "" + result);
                }
            });
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the screen leaves the foreground, so the submit coordinates come
        // from the last fix received while it was visible.
        locationUtility.stopLocationUpdates();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Updates resume on every return to the foreground; because isFirstLocation stays true,
        // only the submit coordinates change from then on.
        locationUtility.resumeLocationUpdates();
    }


}
