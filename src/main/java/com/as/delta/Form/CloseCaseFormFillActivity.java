/*
 * Shows one stored case as read-only fields and a read-only Formio form, then sends it back to the
 * case save endpoint when the open-case button is tapped. onCreate reads the case bean from shared
 * preferences and starts background fetches for states, districts, talukas and villages, seeded
 * with the case's stored ids. Each fetch clears and refills a pair of parallel name and id lists
 * on the main thread, then selects the row whose id matches the current id. On submit, the case
 * name, the four geography ids and the start and latest device coordinates from the location
 * callbacks are posted as JSON. A true Status in the reply opens the open-form list.
 */
package com.as.delta.Form;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.HtmlHelper;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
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
 * The lists, id fields and adapters are read and written only from onCreate, the view listeners
 * and the AsyncTask onPreExecute and onPostExecute callbacks, so they stay on the main thread. The
 * doInBackground bodies receive ids as parameters instead of reading these fields.
 */
public class CloseCaseFormFillActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private static final String TAG = "CloseCaseFormFillActivity";
    Toolbar toolbar;
    Context closecasefctx;
    Spinner spinnerfillform;
    TextView finalsubmit;
    Spinner geography1, geography2, geography3;
    LinearLayout linear_allgeographylayout, linear_geography1, linear_geography2;
    /**
     * One client serves every fetch task and the save task. Connecting may take up to 30 seconds
     * and reading or writing up to 50. Redirects are followed, including those that switch between
     * HTTP and HTTPS.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Case being shown, rebuilt in onCreate from the JSON stored under "MyObject" and written back
     * there before the tab screen is opened.
     */
    FormListBean mdBean;
    /**
     * When non-blank, both back navigation and a successful save go to OpenFormActivity, passing
     * this value and the module bean on.
     */
    String passedOrCommunity;
    ModulesBean mdBeanModule;
    /**
     * Current geography ids. They start as the case's Gl1 to Gl4 and are changed by spinner
     * selections and by the reset branches of the item listeners. formSubmitAPI sends whatever
     * they hold at submit time.
     */
    String StateId, DistrictId, TalukaId, VillageId, CaseName;
    AutoCompleteTextView textView;
    TextView title, opencasee, btncancel, btnclose, tvCreatedFromSub;
    ImageView image;
    WebView mwebview;
    LinearLayout textview_next;
    TextView txtview_casename;
    EditText casename;
    NestedScrollView nestedScrollView;

    /**
     * Each name list runs parallel to its id list, so the name at index i belongs to the id at
     * index i. A fetch puts a blank entry at index 0 so that row can mean no choice. For villages,
     * a successful fetch removes that blank entry again.
     */
    ArrayList<String> arrayListStateName = new ArrayList<String>();
    ArrayList<String> arrayListStateId = new ArrayList<String>();

    ArrayList<String> arrayListDistrictName = new ArrayList<String>();
    ArrayList<String> arrayListDistrictId = new ArrayList<String>();

    ArrayList<String> arrayListTalukaName = new ArrayList<String>();
    ArrayList<String> arrayListTalukaId = new ArrayList<String>();

    ArrayList<String> arrayListVillageName = new ArrayList<String>();
    ArrayList<String> arrayListVillageId = new ArrayList<String>();
    private ArrayAdapter<String> spinAdapterState, spinAdapterDistrict, spinAdapterTaluka, spinAdapterVillage;


    //for getLocationUpdates
    EasyLocationUtility locationUtility;
    /**
     * Set once, on the first location fix of this activity instance, and never cleared, so the
     * start coordinates are written only once.
     */
    boolean isFirstLocation;
    /**
     * Kept as strings because formSubmitAPI sends them as text. They stay empty until a fix
     * arrives, so a submit made before any fix sends empty coordinates.
     */
    String StartLatitude = "", StartLongitude = "", SubmitLatitude = "", SubmitLongitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_close_case_form_fill);
        closecasefctx = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //shared data
        SharedPreferences prefs = closecasefctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
        prefs.edit();
        Gson gson = new Gson();
        String json = prefs.getString("MyObject", "");
        // The stored JSON must be present. For an empty string Gson returns null, and every later
        // mdBean call in onCreate needs a non-null bean.
        mdBean = gson.fromJson(json, FormListBean.class);

        //getIntent
        mdBeanModule = (ModulesBean) getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");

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

        mwebview = findViewById(R.id.webView);
        // Link handling goes through myWebClient. JavaScript must be on because the page builds
        // the form in a script at window.onload.
        mwebview.setWebViewClient(new myWebClient());
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        finalsubmit = (TextView) findViewById(R.id.finalsubmit);

        title = findViewById(R.id.title);
        btncancel = findViewById(R.id.btncancel);
        btnclose = findViewById(R.id.btnclose);
        opencasee = findViewById(R.id.opencasee);


        // The id is compared with the text "null" as well as checked for blank, because the stored
        // bean can hold that literal text. Only a real id shows the note naming the primary case
        // this case was made from.
        if (!TextUtils.isEmpty(mdBean.getPrimaryCaseId()) && !mdBean.getPrimaryCaseId().equals("null")) {
            tvCreatedFromSub.setText(String.format("%s %s", closecasefctx.getString(R.string.this_case_was_created_from), mdBean.getPrimaryCaseName()));
            tvCreatedFromSub.setVisibility(View.VISIBLE);
        } else {
            tvCreatedFromSub.setVisibility(View.GONE);
        }

        // These seeds decide which rows the fetch tasks select. The lists already hold only blank
        // rows or are empty, so the ids cannot be checked against them yet.
        StateId = mdBean.getGl1();
        DistrictId = mdBean.getGl2();
        TalukaId = mdBean.getGl3();
        VillageId = mdBean.getGl4();

        title.setText(mdBean.getCaseName());

        // Each child fetch runs only when its parent id is a real value. For example, StateId "12"
        // with DistrictId "null" loads states and districts but no talukas. Tasks started with
        // execute run one after another on the shared AsyncTask executor, and their results come
        // back on the main thread.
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

        //if GeographyLevel 0 and CustomForm 0 case name shown
        //if GeographyLevel 0 and CustomForm 1 customform label shown
        //if geographyLevel other than 0 geography shown

        geography1.setClickable(false);
        // Every geography control, the village field and its drop-down image are turned off, so a
        // closed case can be viewed but not edited here.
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

        // A value of "1" shows the geography block and hides the case name field. Any other
        // non-blank value hides the geography block and shows the disabled case name field
        // instead. A blank value leaves the layout's own visibility in place.
        if (!Utils.isStringNullOrBlank(AppConstant.GeographyLevelEnabled)) {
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

                // GeoLevel decides how deep the fetches are repeated: "1" repeats states and
                // districts, "2" adds talukas, and "3" and "4" add villages. Each task clears its
                // lists before refilling them, so a repeat replaces rows instead of adding
                // duplicates.
                if (AppConstant.GeoLevel.equals("1")) {
                    new GetAllStateTask().execute();

                    if (!Utils.isStringNullOrBlank(StateId) && !StateId.equals("null")) {
                        new GetAllDistrictsTask().execute(StateId);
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
                // The case name field is shown but fully disabled, so its text can be read and
                // sent but not changed.
                casename.setVisibility(View.VISIBLE);

                casename.setClickable(false);
                casename.setEnabled(false);
                casename.setFocusable(false);
                casename.setFocusableInTouchMode(false);

                linear_allgeographylayout.setVisibility(View.GONE);

                // With both settings at "0" the default case name label stays. With custom forms
                // at "1" the label text is replaced by CustomCaseLabel.
                if (!Utils.isStringNullOrBlank(AppConstant.GeographyLevelEnabled) && !Utils.isStringNullOrBlank(AppConstant.IsCustomFormEnabled)) {
                    if (AppConstant.GeographyLevelEnabled.equals("0") && AppConstant.IsCustomFormEnabled.equals("0")) {
                        txtview_casename.setVisibility(View.VISIBLE);
                        casename.setVisibility(View.VISIBLE);
                    } else if (AppConstant.GeographyLevelEnabled.equals("0")
                            && AppConstant.IsCustomFormEnabled.equals("1")) {
                        txtview_casename.setVisibility(View.VISIBLE);
                        casename.setVisibility(View.VISIBLE);
                        txtview_casename.setText(AppConstant.CustomCaseLabel);
                    }
                }
            }
        }

        // A GL4Editable of "0" keeps the village field disabled whatever the geography branches
        // above did to it.
        if (!Utils.isStringNullOrBlank(AppConstant.GL4Editable)) {
            if (AppConstant.GL4Editable.equals("0")) {
                textView.setClickable(false);
                textView.setEnabled(false);
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
            }
        }

        // The case name field gets the stored name in every branch. The submit handler reads it
        // back whenever geography mode is not "1".
        casename.setText(mdBean.getCaseName());

        // Window opening from script is turned off. The bridge object is registered under the name
        // the page script calls, formio_interface, and it must be added before loadDataWithBaseURL
        // so the page can see it.
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.setWebChromeClient(new WebChromeClient());
        // Add a JavaScript Interface
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(closecasefctx), "formio_interface");

        String script = AppConstant.Z;
        String customform = mdBean.getFormResponse();

        String nextPrevButtons = HtmlHelper.nextAndPrevButtonHtml;
        // Page used when a saved response exists. It builds the form read-only, assigns the saved
        // response as the form's submission once creation resolves, routes submit events to the
        // bridge, and adds the next and previous button script from HtmlHelper. toJsonLiteral
        // turns the stored response into a JSON literal, which the script can use directly as an
        // object expression.
        String mydocument_html_formioWithResponse = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{ " +
                " readOnly: true" +
                "} ).then(function(form) {" +
                "form.submission =" + toJsonLiteral(mdBean.getFormResponse()) + ";" +
                "form.on('submit', function(submission) {" +
                " console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" +
                HtmlHelper.nextAndPrevButtonHtml +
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

        // Same page without the line that assigns a submission, so the form shows empty fields.
        String mydocument_html_formioWithOutResponse = "<html>\n" +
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
                "Formio.createForm(document.getElementById('formio'), " + AppConstant.Z + " ,{ " +
                " readOnly: true" +
                "} ).then(function(form) {" +
                "form.on('submit', function(submission) {" +
                " console.log(JSON.stringify(submission));" +
                "formio_interface.showToast(JSON.stringify(submission));" +
                "});" +
                HtmlHelper.nextAndPrevButtonHtml +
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
        try {
            if (!Utils.isStringNullOrBlank(mdBean.getFormResponse())) {
                // The asset base URL makes the relative formio paths in the page resolve inside
                // the app's asset folder. The page with the response is chosen only when the
                // stored response is non-blank.
                mwebview.loadDataWithBaseURL("file:///android_asset/",
                        mydocument_html_formioWithResponse, "text/html; charset=utf-8", "UTF-8", null);
            } else {
                mwebview.loadDataWithBaseURL("file:///android_asset/",
                        mydocument_html_formioWithOutResponse, "text/html; charset=utf-8", "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only afterTextChanged does any work. The other two callbacks are required by the
        // interface and are left empty.
        textView.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence c, int start, int count, int after) {
            }

            public void afterTextChanged(Editable c) {

                // Typed text is kept only while no village id is set. For example, typing "North"
                // with VillageId null stores "North" in AppConstant.texteditable and turns
                // VillageId into "". A later change with VillageId already "" passes the same
                // check and updates the stored text again.
                if (!Utils.isStringNullOrBlank(c.toString()))
                    if (Utils.isStringNullOrBlank(VillageId)) {
                        AppConstant.texteditable = c.toString();
                        VillageId = "";
                    }
            }
        });

        // Drop-down rows are drawn in black whatever the row layout's colour.
        spinAdapterState = new ArrayAdapter<String>(CloseCaseFormFillActivity.this, R.layout.spinner_item, arrayListStateName) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);

                return view;
            }

            // Both branches return true, so every row can be chosen, including the blank row at
            // index 0 that triggers the reset branch of the item listener.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
            }
        };
        spinAdapterState.setDropDownViewResource(R.layout.spinner_item);
        //New customized spinner
        geography1.setAdapter(spinAdapterState);

        // Choosing a real state only records its id. Districts are not fetched again here, so the
        // district list keeps the rows of the last fetch.
        geography1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    StateId = arrayListStateId.get(position);
                } else {
                    // Choosing the blank row clears the state id and every lower level. Each child
                    // list is cut down to one blank row and its adapter is told, so no stale
                    // district, taluka or village names stay on screen. The village id itself is
                    // not cleared here.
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
        // District adapter, built the same way as the state one, with black rows and every row
        // enabled.
        spinAdapterDistrict = new ArrayAdapter<String>(CloseCaseFormFillActivity.this, R.layout.spinner_item, arrayListDistrictName) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
            }
        };
        spinAdapterDistrict.setDropDownViewResource(R.layout.spinner_item);
        //New customized spinner
        geography2.setAdapter(spinAdapterDistrict);
        geography2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Like the state listener, a real row only records the id. The blank row clears
                // the district id, the taluka lists and the village lists.
                if (position > 0) {
                    String item = (String) adapterView.getItemAtPosition(position);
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

        // Taluka adapter, built like the others and attached to the third spinner.
        spinAdapterTaluka = new ArrayAdapter<String>(CloseCaseFormFillActivity.this, R.layout.spinner_item, arrayListTalukaName) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
            }
        };
        spinAdapterTaluka.setDropDownViewResource(R.layout.spinner_item);
        //New customized spinner
        geography3.setAdapter(spinAdapterTaluka);
        geography3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // A real row records the taluka id. The blank row clears the taluka id and cuts
                // the village lists down to one blank entry.
                if (position > 0) {
                    String item = (String) adapterView.getItemAtPosition(position);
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

        // The village adapter feeds an AutoCompleteTextView rather than a spinner, so typed text
        // can filter the names and free text can stand in for a village.
        spinAdapterVillage = new ArrayAdapter<String>(CloseCaseFormFillActivity.this, R.layout.spinner_item, arrayListVillageName) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return true;
                } else {
                    return true;
                }
            }
        };
        spinAdapterVillage.setDropDownViewResource(R.layout.spinner_item);
        //New customized spinner
        textView.setAdapter(spinAdapterVillage);
        // The image opens the full village drop-down.
        image.setOnClickListener(view -> textView.showDropDown());
        textView.setOnItemClickListener((adapterView, view, position, l) -> {

            String selectedItem = (String) adapterView.getItemAtPosition(position);

            String item = (String) adapterView.getItemAtPosition(position);
            // The click position counts rows in the filtered drop-down, not in the full list, so
            // the id is found from the name's index in the full list. For example, with names
            // ["A","B","C"] and "C" typed, the one visible row has position 0, indexOf gives 2,
            // and the id at index 2 is taken. A name that is not found leaves VillageId as it was.
            position = arrayListVillageName.indexOf(selectedItem);
            if (position >= 0) {
                VillageId = arrayListVillageId.get(position);

            }
        });
        // Cancel behaves exactly like the back key, including the redirect to the open-form list.
        btncancel.setOnClickListener(view -> {
            onBackPressed();
        });
        // Case name rules. In geography mode, the village field text wins when present. With the
        // field blank, a blank CaseName also blanks VillageId, and a non-blank CaseName is
        // replaced by the current VillageId. Without geography, or with no setting at all, the
        // read-only case name field is used.
        opencasee.setOnClickListener(view -> {
            if ("1".equals(AppConstant.GeographyLevelEnabled)) {
                if (Utils.isStringNullOrBlank(textView.getText().toString())) {
                    if (Utils.isStringNullOrBlank(CaseName)) {
                        CaseName = "";
                        VillageId = "";
                    } else {
                        CaseName = VillageId;
                    }
                } else {
                    CaseName = textView.getText().toString();
                }
            } else {
                CaseName = casename.getText().toString();
            }
            // A null formdata is turned into an empty string before the save. It is set by the
            // bridge's showToast and is not part of the posted JSON.
            if (AppConstant.formdata == null) {
                AppConstant.formdata = "";
            }
            // Both a blank id and the literal text "null" are sent as an empty Gl4.
            if (Utils.isStringNullOrBlank(VillageId) || VillageId.equals("null")) {
                VillageId = "";
            }
            formSubmitAPI();
        });

        // The tab screen opens only when the case has earlier management form entries. Otherwise
        // an alert explains why nothing happens.
        textview_next.setOnClickListener(view -> {
            if (mdBean.getArlstlastCaseManagementFormModel() != null && !mdBean.getArlstlastCaseManagementFormModel().isEmpty()) {
                SharedPreferences prefs1 = closecasefctx.getSharedPreferences(Utils.PREFERENCE, MODE_PRIVATE);
                SharedPreferences.Editor editor1 = prefs1.edit();
                Gson gson1 = new Gson();
                String json1 = gson1.toJson(mdBean);
                editor1.putString("MyObject", json1);
                // The bean is written back under the same key with commit, which writes
                // synchronously, so the stored copy is in place before the next activity starts.
                editor1.commit();
                Intent intent = new Intent(this, DyanmicTablayoutActivity.class);
                intent.putExtra("mdBeanModule", mdBeanModule);
                intent.putExtra("passedOrCommunity", passedOrCommunity);
                // The "INTENT" extra tells the tab screen that it was opened from a closed case,
                // and isRedirectedTotabs is sent as 0.
                intent.putExtra("INTENT", "ClosedCase");
                intent.putExtra("isRedirectedTotabs", 0);
                startActivity(intent);
            } else {
                alertBoxShow(closecasefctx, getString(R.string.msgalertfromdetails));
            }
        });

        //Initialise EasyLocationUtility object
        this.locationUtility = new EasyLocationUtility(this);
        // The utility must exist before this call and before onPause or onResume, because both use
        // it without a null check.
        getLocationUpdates();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context through LocaleHelper before the activity uses it, so resources
        // resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    /**
     * Parses the text and lets through only a JSON object, a JSON array or JSON null, each written
     * back out by org.json. Anything else becomes "{}". For example, {"a":1} is returned as
     * {"a":1}, while a bare word such as abc, which the tokener reads as a string, or broken text
     * that throws a JSONException, both give {}.
     */
    private static String toJsonLiteral(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray || parsed == JSONObject.NULL) {
                return parsed.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Builds the save request from the current fields and hands it to the save task. CaseName, the
     * four ids and the coordinates must already be set by the open-case handler and the location
     * callback. org.json drops a key whose value is null, so a null id is left out of the body
     * rather than sent as null.
     */
    private void formSubmitAPI() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Id", mdBean.getId());
            obj.put("ModuleId", AppConstant.moduelidcasemange);
            obj.put("CaseManagementId", mdBean.getCaseManagementId());
            obj.put("UserId", Utils.getSharedPreferences(closecasefctx, "user_id"));
            // CaseName holds the value set by the open-case handler. In geography mode with a
            // blank village field and an earlier non-blank name, that value is the village id.
            obj.put("CaseName", CaseName);
            obj.put("Gl1", StateId);
            obj.put("Gl2", DistrictId);
            obj.put("Gl3", TalukaId);
            obj.put("Gl4", VillageId);
            // CustomGl sends the village field's current text, whether it is a matched name, the
            // stored custom text or typed text.
            obj.put("CustomGl", textView.getText().toString());
            // The flag is always sent as 0 from this screen, and the stored response goes into
            // both response fields unchanged.
            obj.put("IsFormClosed", 0);
            obj.put("FormResponse", mdBean.getFormResponse());
            obj.put("FullFormWithResponse", mdBean.getFormResponse());
            obj.put("Status", mdBean.getStatus());
            // Both dates are sent empty.
            obj.put("CreatedDate", "");
            obj.put("ModifiedDate", "");
            // Prefixing "" makes each coordinate a string. An empty string means no fix was
            // received for that pair.
            obj.put("StartLatitude", "" + StartLatitude);
            obj.put("StartLongitude", "" + StartLongitude);
            obj.put("SubmitLatitude", "" + SubmitLatitude);
            obj.put("SubmitLongitude", "" + SubmitLongitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SaveCommunityMemberPostTestTask myRequest = new SaveCommunityMemberPostTestTask();
        // String.valueOf uses the object's toString, which is its compact JSON text.
        myRequest.execute(String.valueOf(obj));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bridge exposed to the page script as formio_interface. Methods marked JavascriptInterface
     * are called on a WebView background thread, so anything that touches views must be posted to
     * the main thread.
     */
    public class JavaScriptInterfaceNew {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }

        @android.webkit.JavascriptInterface
        public void next(final boolean data) {
            // The argument is ignored. Each page change scrolls the outer scroll view back to the
            // top, posted with runOnUiThread because this runs off the main thread.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @android.webkit.JavascriptInterface
        public void previous(final boolean data) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @android.webkit.JavascriptInterface
        public void showToast(String toast) {
            // Despite the name, no toast is shown. The submission JSON is kept in
            // AppConstant.formdata, where the open-case handler only replaces null with an empty
            // string.
            AppConstant.formdata = toast;
        }

        @android.webkit.JavascriptInterface
        public void render(boolean data) {
        }

    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true stops the WebView from loading the URL itself, and returning false lets
         * it load. Which one happens is left to Utils.openLinkOutsideForm.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return Utils.openLinkOutsideForm(view, url);
        }
    }

    /**
     * Posts the case JSON with a progress dialog. A true Status opens the open-form list, a false
     * Status or an unreadable reply does nothing further, and a null result shows the form error
     * alert.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is made with the activity context when the task object is created, so a task
         * must be built while the activity is alive.
         */
        Dialog dialog = new Dialog(closecasefctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            com.as.delta.helper.AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            String url = "https://app-host.example:2021/api/Module/AddUpdateCaseManagementData";

            try {
                // params[0] is the JSON text from formSubmitAPI. Any exception, network or
                // otherwise, is printed and turned into a null result.
                return post2(url, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result means the request failed. onPostExecute then hides the dialog and says
            // the form was not saved.
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            com.as.delta.helper.AppProgressDialog.hide(dialog);
            // A blank body is handled the same way as a failed request, with the form error alert.
            if (!Utils.isStringNullOrBlank(jsonString)) {

                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getBoolean throws when Status is missing or not a boolean, and the catch
                    // below swallows that, so such a reply leaves the user on this screen with no
                    // message.
                    Boolean status = jsonObject.getBoolean("Status");
                    if (status == true) {
                        //redirect to the open form list
                        Intent intent = new Intent(closecasefctx, OpenFormActivity.class);
                        intent.putExtra("mdBean", mdBeanModule);
                        intent.putExtra("passedOrCommunity", passedOrCommunity);
                        closecasefctx.startActivity(intent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            } else {
                alertBoxShow(closecasefctx, getString(R.string.Formerror));
            }
        }

        /**
         * Sends the JSON with a bearer token read from the "token" preference. The body is
         * returned whatever the HTTP status code, so an error reply still reaches onPostExecute as
         * text.
         */
        String post2(String urlapi, String jsonobj) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, jsonobj);
            Request request = new Request.Builder()
                    .url(urlapi)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(closecasefctx, "token"))
                    .post(body)
                    .build();
            // execute blocks until the reply arrives or a timeout fires, which is why this runs
            // only from doInBackground.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads villages for one taluka id and then shows the case's village in the village field. It
     * has no progress dialog.
     */
    public class GetAllVillagesTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The taluka id, language id and client id go into the query string as they are,
                // without URL encoding.
                String url = "https://app-host.example:2021/api/MasterData/GetAllVillagesByTalukaIdByLanguage?Id=" + params[0] + "&LanguageId=" + Utils.getSharedPreferences(closecasefctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(closecasefctx, "ClientId");
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A null or blank body, for example after a network error, leaves the village lists
            // and the field unchanged.
            if (!Utils.isStringNullOrBlank(jsonString)) {
                try {
                    // The lists are cleared and given a blank head before parsing. If the JSON
                    // turns out to be unreadable, the lists are left holding only that blank
                    // entry.
                    arrayListVillageName.clear();
                    arrayListVillageId.clear();
                    arrayListVillageName.add("");
                    arrayListVillageId.add("");

                    JSONObject jso = new JSONObject(jsonString);
                    boolean status = jso.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = jso.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListVillageName.add(jsonObject1.getString("VillageName"));
                            arrayListVillageId.add(jsonObject1.getString("VillageId"));
                        }
                        // After a successful fill the blank head is removed, so index 0 is the
                        // first real village. For example, a Data array with villages A and B
                        // first gives ["", "A", "B"], which then becomes ["A", "B"]. A false
                        // Status skips this step and leaves the single blank row.
                        arrayListVillageId.remove(0);
                        arrayListVillageName.remove(0);
                        spinAdapterVillage.notifyDataSetChanged();

                        // A blank CustomGl means the case uses a listed village, matched by the
                        // bean's own Gl4. The literal "null" matches on the current VillageId
                        // instead. Any other text is shown as it stands as a custom village.
                        // setText with false as the second argument fills the field without
                        // opening the filter drop-down.
                        if (Utils.isStringNullOrBlank(mdBean.getCustomGl())) {
                            for (int i = 0; i < arrayListVillageId.size(); i++) {
                                if (mdBean.getGl4().equals(arrayListVillageId.get(i))) {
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
                        // When Status is false, the server's Message is shown in an error alert.
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), closecasefctx, jso.getString("Message"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }


        }

        /**
         * Plain GET with no authorization header, unlike the save request. The body is returned
         * whatever the status code.
         */
        private String Get(String urlapi) throws IOException {
            Request request = new Request.Builder()
                    .url(urlapi)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads talukas for one district id and selects the row matching the current TalukaId. Like
     * the district fetch, it keeps the blank first row, so real rows start at index 1.
     */
    public class GetAllTalukaTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = "https://app-host.example:2021/api/MasterData/GetAllTalukasByDistrictIdByLanguage?Id=" + params[0] + "&LanguageId=" + Utils.getSharedPreferences(closecasefctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(closecasefctx, "ClientId");
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A blank body leaves the taluka lists as they were.
            if (!Utils.isStringNullOrBlank(jsonString)) {

                try {
                    arrayListTalukaName.clear();
                    arrayListTalukaId.clear();
                    arrayListTalukaName.add("");
                    arrayListTalukaId.add("");

                    JSONObject jso = new JSONObject(jsonString);
                    boolean status = jso.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = jso.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListTalukaName.add(jsonObject1.getString("TalukaName"));
                            arrayListTalukaId.add(jsonObject1.getString("TalukaId"));
                        }
                        spinAdapterTaluka.notifyDataSetChanged();
                        // The loop has no break, so if ids repeat, the last match is selected. For
                        // example, with ids ["", "7", "9"] and TalukaId "9", row 2 is selected. If
                        // nothing matches, the spinner's selection is not changed here.
                        for (int i = 0; i < arrayListTalukaId.size(); i++) {
                            if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                geography3.setSelection(i);
                            }
                        }
                        // Every branch repeats the same selection. Only GeoLevel "3" also clears
                        // VillageId when a match is found, so the village level is not carried
                        // into the save at that depth.
                        if (AppConstant.GeoLevel.equals("3")) {
                            for (int i = 0; i < arrayListTalukaId.size(); i++) {
                                if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                    geography3.setSelection(i);
                                    VillageId = "";
                                }
                            }
                        } else if (AppConstant.GeoLevel.equals("2")) {
                            for (int i = 0; i < arrayListTalukaId.size(); i++) {
                                if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                    geography3.setSelection(i);
                                }
                            }
                        } else if (AppConstant.GeoLevel.equals("1")) {
                            for (int i = 0; i < arrayListTalukaId.size(); i++) {
                                if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                    geography3.setSelection(i);
                                }
                            }
                        } else if (AppConstant.GeoLevel.equals("4")) {
                            for (int i = 0; i < arrayListTalukaId.size(); i++) {
                                if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                    geography3.setSelection(i);
                                }
                            }
                        } else {
                            for (int i = 0; i < arrayListTalukaId.size(); i++) {
                                if (TalukaId.equals(arrayListTalukaId.get(i))) {
                                    geography3.setSelection(i);
                                }
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), closecasefctx, jso.getString("Message"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }


        }

        private String Get(String urlapi) throws IOException {
            Request request = new Request.Builder()
                    .url(urlapi)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads districts for one state id and selects the row matching the current DistrictId. The
     * blank first row is kept.
     */
    public class GetAllDistrictsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = "https://app-host.example:2021/api/MasterData/GetAllDistrictsByStateIdByLanguage?Id=" + params[0] + "&LanguageId=" + Utils.getSharedPreferences(closecasefctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(closecasefctx, "ClientId");
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!Utils.isStringNullOrBlank(jsonString)) {

                try {
                    arrayListDistrictName.clear();
                    arrayListDistrictId.clear();
                    arrayListDistrictName.add("");
                    arrayListDistrictId.add("");

                    JSONObject jso = new JSONObject(jsonString);
                    boolean status = jso.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = jso.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListDistrictName.add(jsonObject1.getString("DistrictName"));
                            arrayListDistrictId.add(jsonObject1.getString("DistrictId"));
                        }
                        spinAdapterDistrict.notifyDataSetChanged();

                        // Selecting a row fires the district listener, which records that row's
                        // id, while the blank row triggers the reset of the lower levels. With no
                        // match, the selection is left alone.
                        for (int i = 0; i < arrayListDistrictId.size(); i++) {
                            if (DistrictId.equals(arrayListDistrictId.get(i))) {
                                geography2.setSelection(i);
                            }
                        }

                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), closecasefctx, jso.getString("Message"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        }

        private String Get(String urlapi) throws IOException {
            Request request = new Request.Builder()
                    .url(urlapi)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Loads every state for the user's language and client, under a progress dialog. Of the four
     * fetch tasks, it is the only one that shows a dialog.
     */
    public class GetAllStateTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(closecasefctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = "https://app-host.example:2021/api/MasterData/GetAllStatesWithLanguage?LanguageId=" + Utils.getSharedPreferences(closecasefctx, AppConstant.LANGUAGE_ID) + "&ClientId=" + Utils.getSharedPreferences(closecasefctx, "ClientId");
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // The dialog is hidden first, so it closes whether or not the body can be used.
            AppProgressDialog.hide(dialog);

            if (!Utils.isStringNullOrBlank(jsonString)) {

                try {
                    arrayListStateName.clear();
                    arrayListStateId.clear();
                    arrayListStateName.add("");
                    arrayListStateId.add("");

                    JSONObject jso = new JSONObject(jsonString);
                    boolean status = jso.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = jso.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            arrayListStateName.add(jsonObject1.getString("StateName"));
                            arrayListStateId.add(jsonObject1.getString("StateId"));
                        }
                        spinAdapterState.notifyDataSetChanged();

                        // Runs after notifyDataSetChanged, so the spinner already has the new rows
                        // when a selection is made. A StateId of "" matches the blank head and
                        // selects row 0.
                        for (int i = 0; i < arrayListStateId.size(); i++) {
                            if (StateId.equals(arrayListStateId.get(i))) {
                                geography1.setSelection(i);
                            }
                        }

                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), closecasefctx, jso.getString("Message"));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }


        }

        private String Get(String urlapi) throws IOException {
            Request request = new Request.Builder()
                    .url(urlapi)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    // To show an alert message
    public static void alertBoxShow(Context context, String alertMsg) {
        // Builds a modal alert with a single OK button that closes it.
        AlertDialog.Builder builder;
        // The custom dialog style is used only on Lollipop and later. Older versions use the
        // default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, R.style.alertDialogcustom);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("" + context.getString(R.string.alert));
        builder.setMessage(alertMsg);
        builder.setPositiveButton("" + context.getString(R.string.ok), (dialog, which) -> {
            // Do nothing but close the dialog
            dialog.cancel();
        });
        // Cannot be cancelled with the back key or by an outside tap, so OK is the only way to
        // close it.
        builder.setCancelable(false);
        AlertDialog alert = builder.show();
    }


    @Override
    public void onBackPressed() {
        // With a community or pass value the open-form list is started on top of this screen.
        // Without one, the usual back behaviour finishes the activity.
        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
            Intent intent = new Intent(closecasefctx, OpenFormActivity.class);
            intent.putExtra("mdBean", mdBeanModule);
            intent.putExtra("passedOrCommunity", passedOrCommunity);
            closecasefctx.startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts location updates only when permission is already granted. Without permission it does
     * nothing, and the permission result handler calls it again when permission is granted for
     * request code 1.
     */
    public void getLocationUpdates() {
        // interval 10s, fastest interval 5s, high accuracy priority
        this.locationUtility.setLocationRequestParams(10000, 5000, 100);
        if (this.locationUtility.permissionIsGranted()) {
            // Request code 1 is the code that onActivityResult and onRequestPermissionsResult
            // check before restarting updates.
            this.locationUtility.checkDeviceSettings(1);
            this.locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                public void onLocationResult(Location location) {
                    if (location != null) {
                        // The first fix fills the start coordinates and every later fix overwrites
                        // the submit pair. For example, fixes at 12.1,77.5 and then 12.2,77.6 give
                        // a start of 12.1,77.5 and a submit of 12.2,77.6. Null locations are
                        // skipped.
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

                public void onFailedRequest(String result) {
                    // A failed request is only logged, so the coordinates keep their previous
                    // values.
                    Log.e("ErrorLocation", "" + result);
                }
            });
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean result;
        // A value of 0 is PackageManager.PERMISSION_GRANTED. Only the first entry is checked, and
        // an empty array counts as refused.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            result = true;
        } else {
            result = false;
        }
        // Updates restart only for request code 1, the code used for the location settings check.
        if (result && requestCode == 1) {
            getLocationUpdates();
        }
    }

    //Activity result callback
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 restarts updates whatever the result. Code 1 needs resultCode -1, which is
        // RESULT_OK.
        if (requestCode == 101) {
            getLocationUpdates();
        } else if (resultCode == -1 && requestCode == 1) {
            getLocationUpdates();
        }
    }

    protected void onPause() {
        super.onPause();
        // Updates stop while the activity is not in front, so fixes are not collected in the
        // background.
        this.locationUtility.stopLocationUpdates();
    }

    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on the first start, when updates were just requested by
        // getLocationUpdates.
        this.locationUtility.resumeLocationUpdates();
    }
}
