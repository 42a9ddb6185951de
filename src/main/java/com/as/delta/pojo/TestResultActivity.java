/*
 * Shows the result of a finished module test by posting the answers JSON from the launching Intent
 * to the server and then filling in the score, the pass or fail text and the follow-up buttons.
 * Control runs from onCreate to RweUserTestResultTask. On a pass, its onPostExecute marks the
 * module complete in the local database and starts GetCaseMangementTask, whose response decides
 * which case-management buttons appear and what labels they carry. Both tasks share one
 * OkHttpClient and send the bearer token kept in shared preferences. Static AppConstant fields
 * carry the module id from onCreate into the second request.
 */
package com.as.delta.pojo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.Form.CommunityEngagementopenFormActivity;
import com.as.delta.Form.OpenFormActivity;
import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo_completed.TeachingAidActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestResultActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Read once from the launching Intent in onCreate; apart from ModuleId and ModuleTitle, these
     * are only forwarded to TeachingAidActivity.
     */
    String ModuleId, RweTestId, CourseTestId, ModuleTitle, CommunityCoursePreTestId, CommunityCoursePostTestId, CommunityCourseId;
    LinearLayout linear_casemgmt;
    /**
     * The case-management views (txtopencasemgmt, learningcasemmgt, engageemtcasemgmt) keep their
     * layout visibility until GetCaseMangementTask sets it from the server flags.
     */
    TextView txtResultScore, txtPassedOrFailed, txtMessagePassedOrFailed, btnDashboard, btnTeachingAid,
            tv1, txtopencasemgmt,learningcasemmgt, engageemtcasemgmt, learningcasemanage, engagementcasemanage;

    Context ctxTestResult;
    /**
     * The answers exactly as the caller built them; their string form becomes the POST body.
     */
    JSONObject jObjResult;
    FormListBean formlistbean;
    /**
     * Shared by both tasks: 15 s to connect, 30 s for each read or write, and redirects are
     * followed, including between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).followRedirects(true)
            .followSslRedirects(true).build();
    ModulesBean mdBean;
    Locale myLocale;
    String currentLanguage = "";
    private Toolbar toolbar;

    ArrayList<FormListBean> productList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper's locale so resources resolve in the chosen
        // language before any view is inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctxTestResult = this;
        // Runs before setContentView so that strings in the inflated layout use the chosen
        // language.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_test_result);
        try {
            // The caller must pass the answers as a JSON string extra; a parse failure is only
            // logged and leaves jObjResult null.
            jObjResult = new JSONObject(getIntent().getStringExtra("jObjResult"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The module bean is required: the next lines dereference it at once, and onPostExecute
        // later reads its test flags and module id.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");

        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");

        RweTestId = getIntent().getStringExtra("RweTestId");
        CourseTestId = getIntent().getStringExtra("CourseTestId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        // GetCaseMangementTask builds its query from this static copy, and moduletitle is blanked
        // again when that task gets a non-blank response.
        AppConstant.moduelidcasemange=ModuleId;
        AppConstant.moduletitle=mdBean.getModuleTitle();

        txtPassedOrFailed = findViewById(R.id.txtPassedOrFailed);
        txtMessagePassedOrFailed = findViewById(R.id.txtMessagePassedOrFailed);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        txtResultScore = findViewById(R.id.txtResultScore);
        btnDashboard = findViewById(R.id.btnDashboard);
        btnDashboard.setOnClickListener(this);
        btnTeachingAid = findViewById(R.id.btnTeachingAid);
        btnTeachingAid.setOnClickListener(this);
        txtopencasemgmt=findViewById(R.id.txtopencasemgmt);
        linear_casemgmt=findViewById(R.id.linear_casemgmt);
        engageemtcasemgmt=findViewById(R.id.engageemtcasemgmt);
        learningcasemmgt=findViewById(R.id.learningcasemmgt);
        // Listeners are attached now, but whether these buttons are visible is decided only after
        // the case-management response.
        learningcasemmgt.setOnClickListener(this);
        engageemtcasemgmt.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is handled by onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The POST starts only when a connection is reported; otherwise an alert is shown and the
        // score and status views keep their layout defaults.
        if (Utils.isConnectingToInternet(ctxTestResult)) {
            RweUserTestResultTask rweUserTestResultTask = new RweUserTestResultTask();
            rweUserTestResultTask.execute(jObjResult.toString());
        } else {
            Utils.alertBoxShow(ctxTestResult, getString(R.string.msg_nointernet));
        }
    }

    /**
     * Updates the shared resource Configuration in place. Only resources loaded after this call
     * use the new language; text already on screen is not refreshed.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar up arrow, is treated as back, and back sends the
        // user home.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Routes the four clickable views; a click on any other id matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnDashboard:
                Intent intent = new Intent(TestResultActivity.this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the home
                // screen cannot return to this result screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.learningcasemmgt:
                Intent intent2 = new Intent(TestResultActivity.this, OpenFormActivity.class);
                intent2.putExtra("mdBean", mdBean);
                // The two form screens get the same module bean but a different passedOrCommunity
                // value: "passed" here and "community_academy" for the community button.
                intent2.putExtra("passedOrCommunity", "passed");
                startActivity(intent2);
                break;
            case R.id.engageemtcasemgmt:
                Intent intent3 = new Intent(TestResultActivity.this, CommunityEngagementopenFormActivity.class);
                intent3.putExtra("mdBean", mdBean);
                intent3.putExtra("passedOrCommunity", "community_academy");
                startActivity(intent3);
                break;
            case R.id.btnTeachingAid:
                    // Forwards every id taken from the Intent, plus from="test_result" and
                    // isFirstTime="1", to the teaching aid screen.
                    Intent intent4 = new Intent(TestResultActivity.this, TeachingAidActivity.class)
                            .putExtra("ModuleTitle", ModuleTitle)
                            .putExtra("ModuleId", ModuleId)
                            .putExtra("CourseTestId", CourseTestId)
                            .putExtra("RweTestId", RweTestId)
                            .putExtra("CommunityCourseId", CommunityCourseId)
                            .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                            .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                            .putExtra("from", "test_result")
                            .putExtra("mdBean", mdBean)
                            .putExtra("isFirstTime", "1");
                    startActivity(intent4);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; home is then started as a fresh task, so back never
        // returns to an earlier screen in the stack.
        super.onBackPressed();
        Intent intent = new Intent(TestResultActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows a modal alert whose only button, OK, opens the home screen with the stack cleared.
     * Because it is not cancelable, OK is the only way out.
     */
    private void alertBoxShowWithHeder(String header, String msg) {
        AlertDialog.Builder alertdialog;
        // The custom dialog style is applied only on API 21 and above; older devices get the
        // default builder.
        if (Build.VERSION.SDK_INT >= 21) {
            alertdialog = new AlertDialog.Builder(ctxTestResult, R.style.alertDialogcustom);
        } else {
            alertdialog = new AlertDialog.Builder(ctxTestResult);
        }
        alertdialog.setTitle(header);
        alertdialog.setMessage(msg);
        alertdialog.setPositiveButton("" + getString(R.string.ok), (dialog, which) -> {
            Intent intent = new Intent(TestResultActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        alertdialog.setCancelable(false);
        alertdialog.show();
    }

    /**
     * Marks the current module complete in the local database. It scans every stored module row
     * for one whose moduleId equals ModuleId and updates that row's state by its row id. With an
     * empty list nothing happens. A row without moduleId throws inside the outer try, which logs
     * the error and ends the scan.
     */
    public void UpdateStateOfModule() {
        DbHandler dbHandler = new DbHandler(ctxTestResult);
        ArrayList<HashMap<String, String>> arrayList = dbHandler.GetAllModuleList();
        if (arrayList.size() > 0) {
            try {
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> str = arrayList.get(i);
                    String moduleId = str.get("moduleId");
                    String idd = str.get("id");
                    String dateModified = str.get("dateModified");
                    if (moduleId.equals(ModuleId)) {
                        {
                            try {
                                // only the first matching module is marked complete
                                new DbHandler(ctxTestResult).updateModuleState("complete", idd);
                                // If updateModuleState throws, the error is logged and the loop
                                // goes on to any later matching row.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the answers and renders the result. The progress dialog is shown on the main thread,
     * the POST runs in the background, and the JSON is applied to the views back on the main
     * thread.
     */
    public class RweUserTestResultTask extends AsyncTask<String, Void, String> {
        /**
         * Built on the activity context when the task object is created; it stays up for the whole
         * request.
         */
        Dialog dialog = new Dialog(ctxTestResult);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Any network or IO exception leaves the response null. onPostExecute then hides
                // the progress dialog and shows an error dialog.
                response = post2("https://learning-api.example:2021/api/Module/AddRweUserTestResponse", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null or blank body, whatever caused it, ends in the error dialog with the
            // no-internet message, and its OK goes home.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Expected shape:
                    // {"Status":true,"Data":{"ResultScore","TotalScore","Status"}}. For example,
                    // ResultScore "7" and TotalScore "10" display as "7/10". When the outer Status
                    // is false, the server's Message is shown in the error dialog instead.
                    if (object.getBoolean("Status")) {
                        JSONObject jobj = object.getJSONObject("Data");
                        txtResultScore.setText(jobj.getString("ResultScore") + "/" + jobj.getString("TotalScore"));
                        String status = jobj.getString("Status");
                        // Only the exact text "Failed" counts as a failure. Any other value, for
                        // example "Passed", takes the pass branch, which completes the module and
                        // fetches the case-management settings.
                        if (status.equals("Failed")) {
                            txtResultScore.setBackgroundResource(R.drawable.circle_red_testresult);
                            txtPassedOrFailed.setText(R.string.oops);
                            txtMessagePassedOrFailed.setText(R.string.msg_result_failed);
                            btnTeachingAid.setVisibility(View.GONE);
                        } else {
                            btnTeachingAid.setVisibility(View.VISIBLE);
                            // The module is marked complete in the database first, synchronously
                            // on the main thread, and only then does the GET start.
                            UpdateStateOfModule();
                            GetCaseMangementTask getCaseMangementTask= new GetCaseMangementTask();
                            getCaseMangementTask.execute();
                        }
                    } else {
                        alertBoxShowWithHeder(getString(R.string.error),object.getString("Message"));
                    }

                    // modules without any test have no teaching aid step
                    if (mdBean.getIsPreTestEnabled()==0 && mdBean.getIsPostTestEnabled()==0
                            && mdBean.getiIsPostTestSelfiEnabled()==0 && mdBean.getIsPreTestSelfiEnabled()==0
                            && mdBean.getIsCourseTestEnabled()==0) {
                        // This check runs after either branch. For a module with all five test
                        // flags at 0, it hides the button and replaces the message even after a
                        // "Failed" result or an outer Status of false.
                        btnTeachingAid.setVisibility(View.GONE);
                        txtMessagePassedOrFailed.setText(R.string.module_passed_new_string);
                    }
                } catch (Exception e) {
                    // A missing key or a wrong type anywhere in the response is only logged, which
                    // can leave the screen partly filled.
                    e.printStackTrace();
                }
            } else {
                alertBoxShowWithHeder(getString(R.string.error), getString(R.string.msg_nointernet));
            }
        }

        /**
         * Performs a synchronous POST, so it must run off the main thread. The body of the reply
         * is returned whatever its HTTP status, so a server error body also reaches onPostExecute
         * and is parsed there.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTestResult, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }

    /**
     * Fetches the case-management settings for the current module and sets the visibility and
     * labels of the learning and community buttons from them.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        /**
         * A separate progress dialog from the POST task; it is shown for the duration of the GET.
         */
        Dialog dialog1 = new Dialog(ctxTestResult);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog1);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The module id comes from the static AppConstant copy set in onCreate. Any
                // exception is logged and leaves the response null, which skips all processing in
                // onPostExecute.
                response =Get("https://learning-api.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + (AppConstant.moduelidcasemange));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            AppProgressDialog.hide(dialog1);
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    // Any non-blank response resets these shared static values to empty strings or
                    // 0 before the JSON is even parsed, so they are cleared even when Status turns
                    // out false.
                    AppConstant.copyformpreviewdata = "";
                    AppConstant.vvv = "";
                    AppConstant.fabformjsonnnn = "";
                    AppConstant.communityformeditable = "";
                    AppConstant.formeditable = "";
                    AppConstant.formfabempty = "";
                    AppConstant.subcasefillformchangedata = "";
                    AppConstant.formdetailschangedateonprogreess = "";
                    AppConstant.FORMJSONSUBCASE = "";
                    AppConstant.FORMJsonInnerform = "";
                    AppConstant.FOrmbeanmodel = "";
                    AppConstant.copyformchangedata = "";
                    AppConstant.changedataempty = "";
                    AppConstant.changeprogressdata = "";
                    AppConstant.newpreview = "";
                    AppConstant.changedata = "";
                    AppConstant.IsReminderEnabled = 0;
                    AppConstant.IsSubCaseEnabled = 0;
                    AppConstant.IDcases = "";
                    AppConstant.FormJsonSubcase = "";
                    AppConstant.CustomCaseLabel = "";
                    AppConstant.IsCustomFormEnabled = "";
                    AppConstant.texteditable = "";
                    AppConstant.caseenngaementid="";
                    AppConstant.formdata = "";
                    AppConstant.Z = "";
                    AppConstant.GeoLevel = "";
                    AppConstant.GeographyLevelEnabled = "";
                    AppConstant.GL4Editable = "";
                    AppConstant.Caseformpublic = "";
                    AppConstant.moduletitle = "";
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Only entries whose ModuleId equals this module's id, compared as
                            // exact strings, are applied. If several entries match, each is
                            // applied in order and the last one decides the final state.
                            if(mdBean.getModuleId().equals(object.getString("ModuleId"))) {
                                String coursetitle  = null;
                                String communitytitle = null;
                                try {

                                    // A blank label becomes "", so the button keeps its layout
                                    // text. A missing key throws inside this try and leaves any
                                    // title not yet assigned as null.
                                    if (Utils.isStringNullOrBlank(object.getString("CustomButtonCommunityLabel"))) {
                                        communitytitle = "";
                                    } else {
                                        communitytitle = object.getString("CustomButtonCommunityLabel");
                                    }


                                    if (Utils.isStringNullOrBlank(object.getString("CustomButtonLearningLabel"))) {
                                        coursetitle = "";
                                    } else {
                                        coursetitle= object.getString("CustomButtonLearningLabel");
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The flags are tested with contains, so a value such as "1" or
                                // "10" counts as enabled. When both flags hold "1", the header and
                                // both buttons are shown; community only shows the community
                                // button; course only shows the learning button.
                                if(object.getString("IsCommunityCaseMangEnabled").contains("1")) {
                                    if (object.getString("IsCommunityCaseMangEnabled").contains("1") && object.getString("IsCourseCaseMangEnabled").contains("1")) {
                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.VISIBLE);
                                        if (!Utils.isStringNullOrBlank(coursetitle)) {
                                            // org.json returns a JSON null from getString as the
                                            // text "null", so that text is filtered out here as
                                            // well.
                                            if(!coursetitle.equals("null")){
                                                learningcasemmgt.setText(coursetitle);
                                            }
                                        }

                                        if (!Utils.isStringNullOrBlank(communitytitle)) {
                                            if(!communitytitle.equals("null")){
                                                engageemtcasemgmt.setText(communitytitle);
                                            }
                                        }
                                    }
                                    else if(object.getString("IsCommunityCaseMangEnabled").contains("1") && object.getString("IsCourseCaseMangEnabled").contains("0")){

                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.GONE);
                                        if (!Utils.isStringNullOrBlank(communitytitle)) {
                                            if(!communitytitle.equals("null")){
                                                engageemtcasemgmt.setText(communitytitle);
                                            }
                                        }
                                    }
                                    else if(object.getString("IsCommunityCaseMangEnabled").contains("0") && object.getString("IsCourseCaseMangEnabled").contains("1")){

                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.GONE);
                                        if (!Utils.isStringNullOrBlank(coursetitle)) {
                                            if(!coursetitle.equals("null")){
                                                learningcasemmgt.setText(coursetitle);
                                            }
                                        }
                                    }
                                }
                                else  if(object.getString("IsCourseCaseMangEnabled").equals("1")) {
                                    if (object.getString("IsCommunityCaseMangEnabled").contains("1") && object.getString("IsCourseCaseMangEnabled").contains("1")) {
                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.VISIBLE);
                                        if (!Utils.isStringNullOrBlank(coursetitle)) {
                                            if(!coursetitle.equals("null")){
                                                learningcasemmgt.setText(coursetitle);
                                            }
                                        }

                                        if (!Utils.isStringNullOrBlank(communitytitle)) {
                                            if(!communitytitle.equals("null")){
                                                engageemtcasemgmt.setText(communitytitle);
                                            }
                                        }
                                    }
                                    else if(object.getString("IsCommunityCaseMangEnabled").contains("1") && object.getString("IsCourseCaseMangEnabled").contains("0")){
                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.GONE);
                                        if (!Utils.isStringNullOrBlank(communitytitle)) {
                                            if(!communitytitle.equals("null")){
                                                engageemtcasemgmt.setText(communitytitle);
                                            }
                                        }
                                    }
                                    else if(object.getString("IsCommunityCaseMangEnabled").contains("0") && object.getString("IsCourseCaseMangEnabled").contains("1")){
                                        txtopencasemgmt.setVisibility(View.VISIBLE);
                                        learningcasemmgt.setVisibility(View.VISIBLE);
                                        engageemtcasemgmt.setVisibility(View.GONE);
                                        if (!Utils.isStringNullOrBlank(coursetitle)) {
                                            if(!coursetitle.equals("null")){
                                                learningcasemmgt.setText(coursetitle);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }  catch (Exception e) {
                // A parse error is only logged; the buttons then keep whatever visibility they
                // already had.
                e.printStackTrace();
            }
        }

                /**
                 * Performs a synchronous GET with the same content type and bearer token as the
                 * POST and must run off the main thread. The body is returned whatever the HTTP
                 * status.
                 */
                private String Get(String url) throws IOException {
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTestResult, "token"))
                            .build();

                    Response response = client.newCall(request).execute();
                    return response.body().string();
                }
            }
        }
