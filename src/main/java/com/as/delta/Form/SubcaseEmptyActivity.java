/*
 * An activity that shows one sub-case form in a WebView, using Form.io, and posts the answers to a
 * server, either as a finished form or as an in-progress draft when the user leaves. The form
 * definition and case data come from the FormListBean stored under "MyObject" in shared
 * preferences, always read from the first parent sub-case, its first inner form and that form's
 * first structure. The page script calls back through JavaScriptInterfaceNew: each change is kept
 * in AppConstant.changeprogressdata, and a submit stores AppConstant.formdata and then runs
 * submitApi. submitApi and BackpressApi build the same payload and hand it to
 * SavepostSubcaseEmptyForm, whose onPostExecute records the saved entry and writes the bean back
 * to preferences. Location fixes, WebView camera requests and file picks arrive through the
 * permission and activity-result callbacks.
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
import com.as.delta.adapters.Onbackpressinterface;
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
import com.as.delta.models.SubcaseFormStructureModel;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SubcaseEmptyActivity extends AppCompatActivity implements Onbackpressinterface{
    /**
     * Required by Onbackpressinterface; this screen ignores the selection.
     */
    @Override
    public void selectradiobuttonid(boolean Isselect) {

    }

    /**
     * Request code for the camera and storage request raised by checkAndRequestPermissions. It is
     * kept apart from the location request code 1, the settings-screen code 101 and the file
     * chooser code 111, so that each result can be routed.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    /**
     * Shared by every SavepostSubcaseEmptyForm task. A connect that takes longer than 30 s, or a
     * read or write that takes longer than 50 s, fails the call.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    Context fctx;
    TextView txtview_casename;
    EditText et_casename;
    TextView title;
    WebView mwebview;
    String formlable;
    FormListBean mdBean;
    ModulesBean mdBeanModule;
    String passedOrCommunity;
    String opencaseClosedCase;
    /**
     * Payload of the most recent submit or draft. It is kept on the activity so that onPostExecute
     * can copy its fields into the stored entry after the server accepts it.
     */
    JSONObject jObjResult;
    Toolbar toolbar;
    TextView btncancel;
    NestedScrollView nestedScrollView;
    ArrayList<SubcaseFormDataModel> arListFormData = new ArrayList<>();
    /**
     * Set by BackpressApi before it posts. onPostExecute reads it to choose between opening the
     * tab screen straight away and showing the success alert.
     */
    boolean IsonSubcasebackpressed = false;
    EasyLocationUtility locationUtility;
    boolean locationPermissionAsked;
    /**
     * WebView media request waiting on a runtime permission; onRequestPermissionsResult grants or
     * denies it.
     */
    private PermissionRequest cameraRequest;
    /**
     * Sent as text. Each stays empty until a location fix arrives, so a post made before any fix
     * sends empty coordinates.
     */
    String StartLatitude = "",StartLongitude= "",SubmitLatitude = "",SubmitLongitude = "";
    /**
     * False until the first location fix has been stored as the start coordinates.
     */
    boolean isFirstLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_subcase_empty);
        fctx = this;
        // A new sub-case's draft starts empty, not with an earlier form's answers.
        AppConstant.changeprogressdata = "";
        toolbar = findViewById(R.id.toolbar);
        mwebview = findViewById(R.id.webView);
        txtview_casename = findViewById(R.id.txtview_casename);
        et_casename = findViewById(R.id.casename);
        title = findViewById(R.id.title);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        btncancel =findViewById(R.id.btncancel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SharedPreferences mPrefs = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gsont = new Gson();
        String jsons = mPrefs.getString("MyObject", "");
        mdBean = gsont.fromJson(jsons, FormListBean.class);
        opencaseClosedCase = getIntent().getStringExtra("opencaseClosedCase");
        mdBeanModule = (ModulesBean)  getIntent().getSerializableExtra("mdBeanModule");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        // Every index here is 0, so the bean must hold at least one parent sub-case and one inner
        // form, or onCreate throws.
        arListFormData=    mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();
        formlable=  mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getFormLable();
        title.setText(mdBean.getCaseName());
        if (!Utils.isStringNullOrBlank(formlable)){
            txtview_casename.setText(formlable);
        }else {
            txtview_casename.setText(getString(R.string.title));
        }
        // The form definition is pasted straight into the page script below, so it must be valid
        // JavaScript object text.
        AppConstant.FormJsonSubcase = mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformstruutrearraylist().get(0).getFormJson();
        WebSettings webSettings = mwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mwebview.setVerticalScrollBarEnabled(true);
        mwebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mwebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Exposed to the page script as 'formio_interface'
        mwebview.addJavascriptInterface(new JavaScriptInterfaceNew(fctx), "formio_interface");
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                cameraRequest = request;
                if (checkAndRequestPermissions()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        request.grant(request.getResources());
                    }
                }
            }

            // For Android 4.1+
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                openImageChooserActivity();
            }

            //For Android 5.0+
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessage = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });
        String values = "<html>\n" +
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
                + AppConstant.FormJsonSubcase +
                " ,{  noAlerts: true} " +
                ").then(function(form) {" +
                "form.on('change', (component) => {  console.log(JSON.stringify(component.data));formio_interface.change(JSON.stringify(component.data));" +
                "}); " +
                "form.on('submit', function(submission) { console.log(JSON.stringify(submission));formio_interface.showToast(JSON.stringify(submission));" +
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
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(SubcaseEmptyActivity.this).create();
        // The progress dialog stays up until the first onPageFinished hides it.
        final Dialog dialog = new Dialog(SubcaseEmptyActivity.this);
        AppProgressDialog.show(dialog);
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link handling is left to Utils.openLinkOutsideForm, which decides whether the
                // WebView loads the URL.
                return Utils.openLinkOutsideForm(view, url);
            }
            public void onPageFinished(WebView view, String url) {
                if (dialog.isShowing()){
                    AppProgressDialog.hide(dialog);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(SubcaseEmptyActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(R.string.formloaderror);
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();

            }
        });

        mwebview.loadDataWithBaseURL("file:///android_asset/", values, "text/html; charset=utf-8", "UTF-8", null);

        // Cancel goes through onBackPressed, so it also posts the draft the way the back key does.
        btncancel.setOnClickListener(v -> {
            onBackPressed();
        });
        locationUtility = new EasyLocationUtility(this);
        // Started after the page load begins, so that the start coordinates reflect where the form
        // was opened.
        getLocationUpdates();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, is handled as a back press and saves the draft.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    public class JavaScriptInterfaceNew {
        Context mContext;
        JavaScriptInterfaceNew(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void showToast(String toast) {
            AppConstant.formdata=toast;
            runOnUiThread(() -> submitApi());
        }
        @JavascriptInterface
        public void next(boolean value) {
            // Moves the surrounding scroll view to the top when the form changes page; previous
            // does the same.
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }

        @JavascriptInterface
        public void render(boolean value) {
        }
        @JavascriptInterface
        public void previous(boolean value) {
            runOnUiThread(() -> nestedScrollView.scrollTo(0, 0));
        }
        @JavascriptInterface
        public void change(String data) {
            AppConstant.changedata = data.toString();
            AppConstant.changeprogressdata = "{\"data\":" + AppConstant.changedata + "}";

        }
    }
    /**
     * Reads the whole "SubcaseResponse" asset as UTF-8, sizing the buffer from available(). It
     * returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("SubcaseResponse");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {

            ex.printStackTrace();

            return null;

        }

        return json;

    }
    /**
     * Posts the finished form, but only when a case name has been typed; otherwise it shows the
     * mandatory-fields alert and posts nothing. The payload takes form content and language IDs
     * from the first form structure, uses the Form.io submission as both response fields, and sets
     * Status "Completed" with Id 0 and FormType 2.
     */
    public void submitApi() {
        String caseName = et_casename.getText().toString();


        String formcontentId=mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformstruutrearraylist().get(0).getFormcontentId();

        String languageId=mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformstruutrearraylist().get(0).getLanguageId();


        if(!Utils.isStringNullOrBlank(caseName)) {
            jObjResult = new JSONObject();
                        try {
                            jObjResult.put("Id", 0);
                            jObjResult.put("CaseManagementdataId",mdBean.getId());
                            jObjResult.put("FormType", 2);
                            jObjResult.put("CaseName", caseName);
                            jObjResult.put("FormContentId", formcontentId);
                            jObjResult.put("LanguageId", languageId);
                            jObjResult.put("FormResponse", AppConstant.formdata);
                            jObjResult.put("FullFormWithResponse", AppConstant.formdata);
                            jObjResult.put("Status", "Completed");
                            jObjResult.put("Quarter", "");
                            jObjResult.put("AssessmentType", "");
                            jObjResult.put("IsConvertedToPrimaryCase", 0);
                            jObjResult.put("CreatedDate", "");
                            jObjResult.put("SubmissionDate", "");
                            jObjResult.put("PrimaryCreationDate", "");
                            jObjResult.put("StartLatitude", ""+StartLatitude);
                            jObjResult.put("StartLongitude", ""+StartLongitude);
                            jObjResult.put("SubmitLatitude", ""+SubmitLatitude);
                            jObjResult.put("SubmitLongitude", ""+SubmitLongitude);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The network call runs on the AsyncTask's background thread; this method
                        // returns straight away.
                        new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
            }else {
                Utils.alertBoxShow(fctx,getString(R.string.allafeilds_mendatory));
            }
    }
    //update sucess alert box
    public static void alertBoxShow(final Context context, String msg, ModulesBean mdBeanModule, String passedOrCommunity, String opencaseClosedCase) {
        AlertDialog.Builder alertDialog = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(context,R.style.alertDialogcustom);
        }else
        {
            alertDialog = new AlertDialog.Builder(context);
        }
        // Setting Dialog Title
        alertDialog.setTitle(""+context.getString(R.string.alert));
        // Setting Dialog Message
        alertDialog.setMessage(msg);
        // Setting Positive "OK" Button
        alertDialog.setPositiveButton(""+context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (!Utils.isStringNullOrBlank(passedOrCommunity)) {
                            Intent logIntent_old = new Intent(context, DyanmicTablayoutActivity.class);
                            logIntent_old.putExtra("mdBeanModule", mdBeanModule);
                            logIntent_old.putExtra("passedOrCommunity", passedOrCommunity);
                            logIntent_old.putExtra("INTENT", opencaseClosedCase);
                            logIntent_old.putExtra("isRedirectedTotabs",1);
                            context.startActivity(logIntent_old);
                        }
                    }
                });
        alertDialog.setCancelable(false);
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Posts one JSON payload to the case-management save endpoint. It shows a progress dialog
     * while the call runs, then hides it and acts on the reply.
     */
    public class SavepostSubcaseEmptyForm extends AsyncTask<String, Void, String> {
        /**
         * Built together with the task, so it uses the activity's context from when the task was
         * created.
         */
        Dialog dialog = new Dialog(fctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                AppProgressDialog.show(dialog);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... jsonStringData) {
            String responsedata = null;
            try {
                // Any failure, including the 30 s connect or 50 s read/write timeouts, is caught
                // and yields null. onPostExecute then hides the dialog and, after a submit, says
                // that the form was not saved.
                responsedata = post2("https://forms.example:2021/api/Module/AddUpdateCaseManagementFilledFormData", jsonStringData[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsedata;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                AppProgressDialog.hide(dialog);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AppConstant.changeprogressdata = "";
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getBoolean("Status")) {
                        JSONObject jsobj = jobj.getJSONObject("Data");
                        Date currentDate = Calendar.getInstance().getTime();
                        // The day-month-year text is converted by
                        // Utils.DateConvertForEngagementDetail before it is stored as the entry's
                        // start date.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        String date = formatter.format(currentDate);
                        String SubmitresponseDate = Utils.DateConvertForEngagementDetail(date,fctx);
                        arListFormData=    mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformdata();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(jObjResult.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                            SubcaseFormDataModel mdBeanformdata = new SubcaseFormDataModel();
                            try {
                                mdBeanformdata.setId(jsobj.getString("Id"));
                                mdBeanformdata.setCaseManagementdataID(jsonObject.getString("CaseManagementdataId"));
                                mdBeanformdata.setFormType(jsonObject.getString("FormType"));
                                mdBeanformdata.setName(jsonObject.getString("CaseName"));
                                mdBeanformdata.setStartDate(SubmitresponseDate);
                                mdBeanformdata.setFormcontentId(jsonObject.getString("FormContentId"));
                                mdBeanformdata.setLanguageId(jsonObject.getString("LanguageId"));
                                mdBeanformdata.setIsConvertedToPrimaryCase(jsonObject.getString("IsConvertedToPrimaryCase"));
                                // IsCaseCreated takes the same value as IsConvertedToPrimaryCase,
                                // which is "0" for every payload built here.
                                mdBeanformdata.setIsCaseCreated(jsonObject.getString("IsConvertedToPrimaryCase"));
                                mdBeanformdata.setStatus(jsonObject.getString("Status"));
                                mdBeanformdata.setFormResponse(jsonObject.getString("FormResponse"));
                                mdBeanformdata.setFullFormWithResponse(jsonObject.getString("FullFormWithResponse"));
                                arListFormData.add(mdBeanformdata);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The bean is serialized again under the same "MyObject" key that
                            // onCreate reads, and commit writes it synchronously.
                            SharedPreferences mPrefs_State = fctx.getSharedPreferences(Utils.PREFERENCE, 0);
                            SharedPreferences.Editor prefsEditor_state = mPrefs_State.edit();
                            Gson gson1 = new Gson();
                            String json1 = gson1.toJson(mdBean);
                            prefsEditor_state.putString("MyObject", json1);
                            prefsEditor_state.commit();

                        // After a back press the tab screen opens without an alert, because the
                        // activity has already finished.
                        if (IsonSubcasebackpressed){
                            Intent logIntent_old = new Intent(fctx, DyanmicTablayoutActivity.class);
                            logIntent_old.putExtra("mdBeanModule", mdBeanModule);
                            logIntent_old.putExtra("passedOrCommunity", passedOrCommunity);
                            logIntent_old.putExtra("INTENT", opencaseClosedCase);
                            logIntent_old.putExtra("isRedirectedTotabs",1);
                            fctx.startActivity(logIntent_old);
                        }else {
                            alertBoxShow(fctx, getString(R.string.Formregister),mdBeanModule,passedOrCommunity,opencaseClosedCase);
                        }
                    } else {
                        Utils.alertBoxShow(fctx, jobj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!IsonSubcasebackpressed) {
                Utils.alertBoxShow(fctx, getString(R.string.Formerror));
            }
        }
        /**
         * Sends the JSON with a bearer token taken from the "token" preference and blocks until
         * the reply arrives. The body is returned for any HTTP status, so onPostExecute decides
         * success from the "Status" field.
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

    @Override
    public void onBackPressed() {
              if (!Utils.isStringNullOrBlank(passedOrCommunity)){
                        try {
                            BackpressApi();
                            super.onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
               }

    }
    /**
     * Saves the current answers as a draft with Status "Inprocess". Unlike submitApi it does not
     * check the case name, so a blank name is posted too. The response fields carry the wrapped
     * change data, or an empty string when nothing was changed after onCreate.
     */
    public void BackpressApi() throws JSONException {
        String caseName = et_casename.getText().toString();


        String formcontentId=mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformstruutrearraylist().get(0).getFormcontentId();

        String languageId=mdBean.getParentSubcaseModelArrayList().get(0).getArlstlistInnerFormSubcase().get(0).getArlstlistsubcaseformstruutrearraylist().get(0).getLanguageId();


        // Must be set before the task starts so that onPostExecute takes the back-press path.
        IsonSubcasebackpressed=true;
        if(AppConstant.changeprogressdata==null){
            AppConstant.changeprogressdata="";
        }
            jObjResult = new JSONObject();
                    try {
                        jObjResult.put("Id", 0);
                        jObjResult.put("CaseManagementdataId",mdBean.getId());
                        jObjResult.put("FormType", 2);
                        jObjResult.put("CaseName", caseName);
                        jObjResult.put("FormContentId", formcontentId);
                        jObjResult.put("LanguageId", languageId);
                        jObjResult.put("FormResponse", AppConstant.changeprogressdata);
                        jObjResult.put("FullFormWithResponse", AppConstant.changeprogressdata);
                        jObjResult.put("Status", "Inprocess");
                        jObjResult.put("Quarter", "");
                        jObjResult.put("AssessmentType", "");
                        jObjResult.put("IsConvertedToPrimaryCase", 0);
                        jObjResult.put("CreatedDate", "");
                        jObjResult.put("SubmissionDate", "");
                        jObjResult.put("PrimaryCreationDate", "");
                        jObjResult.put("StartLatitude", ""+StartLatitude);
                        jObjResult.put("StartLongitude", ""+StartLongitude);
                        jObjResult.put("SubmitLatitude", ""+SubmitLatitude);
                        jObjResult.put("SubmitLongitude", ""+SubmitLongitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new SavepostSubcaseEmptyForm().execute(String.valueOf(jObjResult));
       }

    /**
     * When location permission is held, it checks device settings with request code 1 and
     * subscribes to updates. The first non-null fix fills the start coordinates, and each later
     * fix overwrites the submit coordinates. With only one fix, the submit pair stays empty.
     */
    public void getLocationUpdates(){
        locationUtility.setLocationRequestParams(10000, 5000, 100);
        if (locationUtility.permissionIsGranted()) {
            // Permission is granted, so enable the GPS-location components.
            locationUtility.checkDeviceSettings(1);

                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        if (location != null) {
                            if (!isFirstLocation){
                                StartLatitude = ""+location.getLatitude();
                                StartLongitude = ""+location.getLongitude();
                                isFirstLocation = true;
                            }else {
                                SubmitLatitude = ""+location.getLatitude();
                                SubmitLongitude = ""+location.getLongitude();
                            }
                        }
                    }

                    @Override
                    public void onFailedRequest(String result) {
                        Log.e("ErrorLocation","" + result);
                    }
                });
            } else {
                // Only the "community_academy" list asks for location. It asks directly the first
                // time or when Android says a rationale should be shown. Otherwise it offers the
                // app's settings page, and the result of that page, code 101, runs this method
                // again. Other lists never ask, so their coordinates stay empty.
                if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")){
                    // Open dialogue to request new permission
                    if (!locationPermissionAsked || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationPermissionAsked = true;
                        locationUtility.requestPermission(1);
                    } else {
                        AlertDialog.Builder Ad = new AlertDialog.Builder(this,R.style.alertDialogcustom);
                        Ad.setTitle(""+ getString(R.string.gps_requiredpertitle));
                        Ad.setMessage(""+ getString(R.string.gps_requiredperdescr));
                        Ad.setPositiveButton(""+ getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent permissionintent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(permissionintent, 101);
                            }
                        });
                        Ad.setCancelable(false);
                        Ad.show();
                    }

                }
            }
        }
    /**
     * Storage is checked only below Android Q and counts as granted from Q onwards. The method
     * returns true only when nothing is missing. Otherwise it requests the missing permissions
     * with REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, and the pending WebView request is
     * settled later in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions() {
        int storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? ContextCompat.checkSelfPermission(fctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        int camera = ContextCompat.checkSelfPermission(fctx, Manifest.permission.CAMERA);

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
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Checks the permission state again instead of reading grantResults. Camera is checked
            // first, then storage below Android Q; the first one missing denies the WebView
            // request, and if both are held every requested resource is granted.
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

        // The location part looks only at the first result. A grant restarts updates for request
        // code 1, and a denial repeats the request-or-settings choice used in getLocationUpdates.
        String singlePermission = permissions.length > 0 ? permissions[0] : null;
        boolean locationPermissionIsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (locationPermissionIsGranted) {
            switch (requestCode) {
                case 1:
                    getLocationUpdates();
                    break;
            }

        } else {

            if (!Utils.isStringNullOrBlank(passedOrCommunity) && passedOrCommunity.equals("community_academy")){
                // Open dialogue to request new permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locationUtility.requestPermission(1);
                } else {
                    AlertDialog.Builder Ad = new AlertDialog.Builder(this,R.style.alertDialogcustom);
                    Ad.setTitle(""+ getString(R.string.gps_requiredpertitle));
                    Ad.setMessage(""+ getString(R.string.gps_requiredperdescr));
                    Ad.setPositiveButton(""+ getString(R.string.gps_takemetosettings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent permissionintent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(permissionintent, 101);
                        }
                    });
                    Ad.setCancelable(false);
                    Ad.show();
                }

            }
        }
    }
    /**
     * Only one of these callbacks is set per pick: the single-Uri one by openFileChooser, and the
     * array one by onShowFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 111;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 returns from the app settings page, so location permission is checked again.
        // Codes other than 101 and the file chooser code are treated as the device-settings check
        // from getLocationUpdates.
        if (requestCode == 101) {
            getLocationUpdates();
        } else if(requestCode == FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage && null == uploadMessage)
                return;
            // A cancelled pick or missing data gives null, which the single-Uri callback receives
            // as no file. That callback is then cleared so that it is used only once.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessage != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }else {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    getLocationUpdates();
                }
            } else {
                Log.e("", "Unable to proceed: required device settings not satisfied");
            }
        }
    }
    private void openImageChooserActivity() {
        // Accepts any openable content of any MIME type and lets the user choose the app that
        // supplies it.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }
    /**
     * Passes a one-element array holding the picked URI, or null when the pick was cancelled or
     * returned no data, so the WebView's file input is always answered.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || uploadMessage == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessage.onReceiveValue(results);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates run only while the activity is in the foreground and resume in
        // onResume.
        locationUtility.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationUtility.resumeLocationUpdates();
    }
}
