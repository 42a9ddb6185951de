/*
 * Shows a module's description and logo from the ModulesBean passed in the intent, and in the
 * "passed" mode also fills a bonuses-and-incentives panel with payout figures and a bonus list.
 * onCreate reads the extras and sets button visibility from the bean's test flags, then starts
 * GetCaseMangementTask when online. When that task finishes, it resets many static AppConstant
 * fields and sets up the case-management button for the matching module. The proceed and cancel
 * clicks open the teaching-aid screen or a section list, picked by the passedOrCommunity extra.
 * State reaches other screens through the static AppConstant fields and the mdBean extra passed
 * on.
 */
package com.as.delta.pojo_completed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.Form.CommunityEngagementopenFormActivity;
import com.as.delta.Form.OpenFormActivity;
import com.as.delta.R;
import com.as.delta.adapters.BonusAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.ModulesAllSectionListActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves both btnProceed and btnCancel, telling them apart by view id.
 */
public class CompleteModuleDescriptionActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txtModuleDescription, txtPayputPerEngage, txtMinEngagePerMonth, txtMinEngagePerModule, btnProceed;
    ModulesBean mdBean;
    ImageView imgModuleLogo;
    JSONObject jObjModules;
    /**
     * These strings are reloaded from mdBean in onClick just before they go into an intent, so the
     * values set in onCreate matter only where onClick does not reload them.
     */
    String ModuleId, CommunityCoursePreTestId, CommunityCoursePostTestId, ModuleTitle,
            CommunityCourseId, CourseTestId, RweTestId, passedOrCommunity;
    Context ctxModuleDescr;
    BonusAdapter adapterBonus;
    /**
     * Starts as an empty list in onCreate and is replaced by the bean's list only in "passed" mode
     * when that list is non-null, so BonusAdapter never receives null.
     */
    List<ModuleBonuses> modBonus;

    private Toolbar toolbar;
    TextView btnCancel,tv1;
    RecyclerView recViewBonus;
    LinearLayout linLayBonusAndIncentives;
    RelativeLayout rl_payput_per_engagement,rl_min_engagement_per_month,reltive_l_MinEngagePerModule;
    TextView casemanage;
    /**
     * Defaults to 0 when the extra is absent; only the value 1 changes back navigation.
     */
    int fromopenform;

    /**
     * Only GetCaseMangementTask.Get uses this client, with a 15 s connect timeout and 30 s read
     * and write timeouts.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        modBonus = new ArrayList<>();
        setContentView(R.layout.activity_complete_module_description);
        ctxModuleDescr = this;
        // The extra is required: without it, the getModuleId call a few lines down throws a
        // NullPointerException and onCreate fails.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        passedOrCommunity = getIntent().getStringExtra("passedOrCommunity");
        fromopenform =getIntent().getIntExtra("fromopenform",0);
        ModuleId=mdBean.getModuleId();
        // Published through a static field for other screens; the task stores the same id again
        // when case management is enabled.
        AppConstant.moduelidcasemange= mdBean.getModuleId();
        btnProceed = (TextView) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(mdBean.getModuleTitle());
        ModuleTitle=mdBean.getModuleTitle();
        // This static title lasts only until the task gets a non-blank response, because
        // onPostExecute resets AppConstant.moduletitle to an empty string.
        AppConstant.moduletitle=mdBean.getModuleTitle();
        casemanage=(TextView)findViewById(R.id.casemanage);
        linLayBonusAndIncentives= (LinearLayout) findViewById(R.id.linLayBonusAndIncentives);
        txtModuleDescription = (TextView) findViewById(R.id.txtModuleDescription);
        txtModuleDescription.setText(mdBean.getModuleDescription());
        imgModuleLogo = (ImageView) findViewById(R.id.imgModuleLogo);
        // With no connection the task is never started, so casemanage keeps the visibility set in
        // the layout.
        if (Utils.isConnectingToInternet(ctxModuleDescr)) {
            new GetCaseMangementTask().execute();
        }
        try {
            // Online, the logo URL is the bean's base URL joined to the logo path; offline, the
            // locally stored file is used. A null local path makes new File throw, and the catch
            // below absorbs that so the screen still opens.
            if (Utils.isConnectingToInternet(ctxModuleDescr)) {
                Glide.with(ctxModuleDescr)
                        .load(mdBean.getBaseURL() + mdBean.getModuleLogo())
                        .placeholder(R.drawable.new_module_03)
                        .into(imgModuleLogo);
            } else {
                Glide.with(ctxModuleDescr)
                        .load(Uri.fromFile(new File(mdBean.getLocalPathModuleLogo())))
                        .placeholder(R.drawable.new_module_03)
                        .into(imgModuleLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The bonus panel is built only when the extra equals exactly "passed"; the other modes
        // skip the whole block.
        if(!Utils.isStringNullOrBlank(passedOrCommunity)){
            if(passedOrCommunity.equals("passed")){
                if(mdBean.getArrayListModuleBonus()!=null)
                    modBonus= mdBean.getArrayListModuleBonus();
                linLayBonusAndIncentives.setVisibility(View.VISIBLE);
                // The test-flag block further down runs after this, so btnProceed can become
                // visible again when any test flag is 1.
                btnProceed.setVisibility(View.GONE);
                //Bonuses and Incentives
                txtPayputPerEngage = (TextView) findViewById(R.id.txtPayputPerEngage);
                rl_payput_per_engagement = (RelativeLayout) findViewById(R.id.rl_payput_per_engagement);

                // The check is against the text "null", as from a serialized JSON null; the getter
                // itself must return non-null, since equals runs outside any try here.
                if (mdBean.getPayputPerEngagement().equals("null")) {
                    rl_payput_per_engagement.setVisibility(View.GONE);
                } else {
                    txtPayputPerEngage.setText(mdBean.getPayputPerEngagement());
                }

                txtMinEngagePerMonth = (TextView) findViewById(R.id.txtMinEngagePerMonth);
                rl_min_engagement_per_month = (RelativeLayout) findViewById(R.id.rl_min_engagement_per_month);
                if (mdBean.getMinEngagementPerMonth().equals("null")) {
                    rl_min_engagement_per_month.setVisibility(View.GONE);
                } else {
                    txtMinEngagePerMonth.setText(mdBean.getMinEngagementPerMonth());
                }
                txtMinEngagePerModule= (TextView) findViewById(R.id.txtMinEngagePerModule);
                reltive_l_MinEngagePerModule=(RelativeLayout)findViewById(R.id.reltive_l_MinEngagePerModule);
                if (mdBean.getMinEngagementPerModule().equals("null")) {
                    reltive_l_MinEngagePerModule.setVisibility(View.GONE);
                } else {
                    txtMinEngagePerModule.setText(mdBean.getMinEngagementPerModule());
                }
                recViewBonus = (RecyclerView) findViewById(R.id.recViewBonus);

                adapterBonus = new BonusAdapter(ctxModuleDescr,modBonus);
                LinearLayoutManager layoutManagerBasicDocs = new LinearLayoutManager(ctxModuleDescr, LinearLayoutManager.VERTICAL, false);
                recViewBonus.setLayoutManager(layoutManagerBasicDocs);
                // Each item gets 10 px on every side, so two neighbouring items end up 20 px
                // apart.
                recViewBonus.addItemDecoration(new SpacesItemDecoration(10));
                recViewBonus.setItemAnimator(new DefaultItemAnimator());
                recViewBonus.setAdapter(adapterBonus);
                // An empty bonus list hides only the range section, while the rest of the bonus
                // panel stays visible.
                if (modBonus.size() == 0){
                    LinearLayout LinLayBonusRange= (LinearLayout) findViewById(R.id.linLayBonusRange);
                    LinLayBonusRange.setVisibility(View.GONE);
                }
            }
        }

        try{
            // Proceed is shown if any of the five flags is 1 and hidden otherwise. For example,
            // only the course test enabled gives visible, and all flags at 0 give gone. This runs
            // after the "passed" branch and overrides its choice.
            if ((mdBean.getIsPreTestEnabled()== 1) || (mdBean.getIsPostTestEnabled()== 1)|| (mdBean.getiIsPostTestSelfiEnabled()== 1)
                    || (mdBean.getIsPreTestSelfiEnabled()== 1)|| (mdBean.getIsCourseTestEnabled()== 1)) {
                btnProceed.setVisibility(View.VISIBLE);
            } else {
                btnProceed.setVisibility(View.GONE);
            }
            if(!Utils.isStringNullOrBlank(passedOrCommunity)) {
                // btnCancel visibility changes only in "community_academy" mode, following the
                // course-test flag; in other modes it keeps the layout's setting.
                if (passedOrCommunity.equals("community_academy")) {
                    if (mdBean.getIsCourseTestEnabled() == 1) {
                        btnCancel.setVisibility(View.VISIBLE);
                    } else {
                        btnCancel.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so resources
        // for this screen come from that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // String concatenation turns a null ModuleId into the text "null" rather than
                // throwing.
                jObjModules = new JSONObject();
                try {
                    jObjModules.put("ModuleId", "" + ModuleId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The fields are reloaded from the bean each time, so the extras match mdBean at
                // click time; RweTestId is always sent empty.
                ModuleId=mdBean.getModuleId();
                CommunityCourseId=mdBean.getCommunityCourseId();
                CommunityCoursePreTestId=mdBean.getCommunityCoursePreTestId();
                CommunityCoursePostTestId=mdBean.getCommunityCoursePostTestId();
                ModuleTitle=mdBean.getModuleTitle();
                CourseTestId=mdBean.getCourseTestId();
                RweTestId="";

                // Opens the teaching-aid screen with from set to "complete_module" and the full
                // bean; this activity stays on the back stack.
                startActivity(
                        new Intent(ctxModuleDescr, TeachingAidActivity.class)
                                .putExtra("ModuleId", ModuleId)
                                .putExtra("CommunityCourseId",CommunityCourseId)
                                .putExtra("CommunityCoursePreTestId",CommunityCoursePreTestId)
                                .putExtra("CommunityCoursePostTestId",CommunityCoursePostTestId)
                                .putExtra("ModuleTitle",ModuleTitle)
                                .putExtra("CourseTestId",CourseTestId)
                                .putExtra("RweTestId",RweTestId)
                                .putExtra("from","complete_module")
                                .putExtra("mdBean",mdBean)
                );

                break;
            case R.id.btnCancel:

                // In "community_academy" mode, cancel opens the read-only community section list.
                // In any other non-blank mode, and when the extra is null or blank, it opens
                // ModulesAllSectionListActivity with from set to "completed_module".
                if(!Utils.isStringNullOrBlank(passedOrCommunity)) {
                    if (passedOrCommunity.equals("community_academy")) {
                        // The course id comes straight from the bean, while ModuleTitle and
                        // ModuleId are the fields set in onCreate.
                        startActivity(
                                new Intent(ctxModuleDescr, CommunityCourseAllSectionListForRead.class)
                                        .putExtra("CommunityCourseId", mdBean.getCommunityCourseId())
                                        .putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId",ModuleId)
                        );
                    } else {
                        ModuleId=mdBean.getModuleId();
                        CommunityCourseId=mdBean.getCommunityCourseId();
                        CommunityCoursePreTestId=mdBean.getCommunityCoursePreTestId();
                        CommunityCoursePostTestId=mdBean.getCommunityCoursePostTestId();
                        ModuleTitle=mdBean.getModuleTitle();
                        CourseTestId=mdBean.getCourseTestId();

                        ModulesBean modBean = new ModulesBean();
                        modBean.setModuleId(ModuleId);
                        modBean.setModuleTitle(ModuleTitle);
                        modBean.setRweCourseId(mdBean.getRweCourseId());
                        modBean.setCourseTestId(CourseTestId);

                        startActivity(
                                new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                        .putExtra("mdBean", mdBean)
                                        .putExtra("from","completed_module")
                        );
                    }
                }
                else{
                    ModuleId=mdBean.getModuleId();
                    CommunityCourseId=mdBean.getCommunityCourseId();
                    CommunityCoursePreTestId=mdBean.getCommunityCoursePreTestId();
                    CommunityCoursePostTestId=mdBean.getCommunityCoursePostTestId();
                    ModuleTitle=mdBean.getModuleTitle();
                    CourseTestId=mdBean.getCourseTestId();

                    ModulesBean modBean = new ModulesBean();
                    modBean.setModuleId(ModuleId);
                    modBean.setModuleTitle(ModuleTitle);
                    modBean.setRweCourseId(mdBean.getRweCourseId());
                    modBean.setCourseTestId(CourseTestId);

                    startActivity(
                            new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                    .putExtra("mdBean", mdBean)
                                    .putExtra("from","completed_module")
                    );
                }



                break;
        }
    }

    /**
     * Adds the same fixed spacing around every bonus row; the activity builds it with 10.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All four offsets get the same value, so spacing is uniform whatever the item's
            // position.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, goes through onBackPressed, so the fromopenform
        // rule applies there too.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When opened from a form (fromopenform is 1), back starts HomeActivity with NEW_TASK and
        // CLEAR_TASK. That discards the whole existing task, this screen included, instead of
        // returning to the previous screen.
        if(fromopenform==1){
            Intent openform_intent = new Intent(this, HomeActivity.class);
            openform_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(openform_intent);
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Fetches case-management settings off the main thread and applies them to casemanage; it
     * takes no parameters and passes the raw response body, or null on any failure, to
     * onPostExecute.
     */
    public class GetCaseMangementTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created with the activity context when the task object is built; it is
         * shown in onPreExecute and hidden in onPostExecute.
         */
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The query carries the module id and the language id from shared preferences. Any
                // exception, including a timeout, is printed and turns into a null result.
                String jsonResponse = Get("https://learning-portal.example:2021/api/Module/GetCaseMangByRweUser?ModuleId=" + mdBean.getModuleId() + "&LanguageId=" + Utils.getSharedPreferences(ctxModuleDescr, AppConstant.LANGUAGE_ID));
                return jsonResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The dialog is hidden first, so it closes even when the response is blank or parsing
            // fails.
            AppProgressDialog.hide(dialog);
            try {
                // A null or blank response returns before the reset below, so the shared
                // AppConstant values from earlier screens are kept in that case.
                if (Utils.isStringNullOrBlank(response)) {return;}
                // The shared form and case state is cleared before Status is checked, so a
                // response with Status false still leaves these fields empty.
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
                // The two integer flags reset to 0, while every other field here resets to an
                // empty string.
                AppConstant.IsReminderEnabled = 0;
                AppConstant.IsSubCaseEnabled = 0;
                AppConstant.IDcases = "";
                AppConstant.FormJsonSubcase = "";
                AppConstant.CustomCaseLabel = "";
                AppConstant.IsCustomFormEnabled = "";
                AppConstant.texteditable = "";
                AppConstant.caseenngaementid = "";
                AppConstant.formdata = "";
                AppConstant.Z = "";
                AppConstant.GeoLevel = "";
                AppConstant.GeographyLevelEnabled = "";
                AppConstant.GL4Editable = "";
                AppConstant.Caseformpublic = "";
                AppConstant.moduletitle = "";
                JSONObject jsonObjB = new JSONObject(response);
                // With Status false the method returns and casemanage keeps its layout visibility.
                if (!jsonObjB.getBoolean("Status")) {return;}
                JSONArray jsonArrayData = jsonObjB.getJSONArray("Data");
                // Every entry is scanned, and only entries whose ModuleId equals the bean's id are
                // applied. If several match, the last one wins the button text and listener.
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject jsonObjMods = jsonArrayData.getJSONObject(i);
                    if(mdBean.getModuleId().equals(jsonObjMods.getString("ModuleId"))) {

                        String subscribe_msg = "";
                        String unsubscribe_msg = "";
                        // Resource strings are the default labels; a server label replaces them
                        // only when it is non-blank and not the text "null".
                        subscribe_msg = "" + getString(R.string.txt_engagecasemangement_completemod);
                        unsubscribe_msg = "" + getString(R.string.txt_learningcasemangement_completemod);

                        // A missing label key throws JSONException inside this inner try, which
                        // keeps the defaults and lets processing continue.
                        try {
                            if (!Utils.isStringNullOrBlank(jsonObjMods.getString("CustomButtonCommunityLabel")) && !jsonObjMods.getString("CustomButtonCommunityLabel").equals("null")) {
                                subscribe_msg = jsonObjMods.getString("CustomButtonCommunityLabel");
                            }
                            if (!Utils.isStringNullOrBlank(jsonObjMods.getString("CustomButtonLearningLabel")) && !jsonObjMods.getString("CustomButtonLearningLabel").equals("null")) {
                                unsubscribe_msg = jsonObjMods.getString("CustomButtonLearningLabel");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A failure here stops processing of the remaining modules
                        if ("community_academy".equals(passedOrCommunity)) {
                            // The flag is tested with contains, so values such as "1" or "11"
                            // enable case management, while "0" or "true" do not.
                            if (jsonObjMods.getString("IsCommunityCaseMangEnabled").contains("1")) {
                                AppConstant.moduelidcasemange= mdBean.getModuleId();
                                JSONObject jsonObjCaseMangInfo = jsonObjMods.getJSONObject("CommunityCaseManagementModel");
                                JSONArray jsonArrCaseFormInfo = jsonObjCaseMangInfo.getJSONArray("lstCaseManagementContentModel");
                                // The result is not kept, but a missing key throws here and ends
                                // the processing through the outer catch.
                                jsonObjCaseMangInfo.getJSONArray("lstCaseManagementDataModel");

                                // Each pass overwrites the two statics, so after the loop they
                                // hold the last entry's form. An empty array leaves both as the
                                // empty strings set above.
                                for (int k = 0; k < jsonArrCaseFormInfo.length(); k++) {
                                    JSONObject jsonObjCaseFormInfo = jsonArrCaseFormInfo.getJSONObject(k);
                                    AppConstant.Caseformpublic = jsonObjCaseFormInfo.getString("CaseManagementForm").toString();
                                    AppConstant.Z =AppConstant.Caseformpublic;
                                }

                                // The community branch opens the community engagement form,
                                // passing on the bean and the mode.
                                casemanage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent open_form = new Intent(CompleteModuleDescriptionActivity.this, CommunityEngagementopenFormActivity.class);
                                        open_form.putExtra("mdBean", mdBean);
                                        open_form.putExtra("passedOrCommunity", passedOrCommunity);
                                        startActivity(open_form);
                                    }
                                });

                                casemanage.setVisibility(View.VISIBLE);
                                // The community branch shows the community label, the server's
                                // CustomButtonCommunityLabel or its resource default.
                                casemanage.setText(subscribe_msg);
                                casemanage.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                casemanage.setVisibility(View.GONE);
                            }
                        } else {
                            // Any mode other than "community_academy", including "passed" and
                            // null, reads the course flag and the course model.
                            if (jsonObjMods.getString("IsCourseCaseMangEnabled").contains("1")) {
                                AppConstant.moduelidcasemange= mdBean.getModuleId();
                                JSONObject jsonObjCaseMangInfo = jsonObjMods.getJSONObject("CourseCaseManagementModel");
                                JSONArray jsonArrCaseFormInfo = jsonObjCaseMangInfo.getJSONArray("lstCaseManagementContentModel");
                                jsonObjCaseMangInfo.getJSONArray("lstCaseManagementDataModel");
                                for (int k = 0; k < jsonArrCaseFormInfo.length(); k++) {
                                    JSONObject jsonObjCaseFormInfo = jsonArrCaseFormInfo.getJSONObject(k);
                                    AppConstant.Caseformpublic = jsonObjCaseFormInfo.getString("CaseManagementForm").toString();
                                    AppConstant.Z =AppConstant.Caseformpublic;
                                }

                                casemanage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The course branch opens OpenFormActivity rather than the
                                        // community form, with the same two extras.
                                        Intent open_form = new Intent(CompleteModuleDescriptionActivity.this, OpenFormActivity.class);
                                        open_form.putExtra("mdBean", mdBean);
                                        open_form.putExtra("passedOrCommunity", passedOrCommunity);
                                        startActivity(open_form);
                                    }
                                });

                                casemanage.setVisibility(View.VISIBLE);
                                // The course branch shows the learning label, the server's
                                // CustomButtonLearningLabel or its resource default.
                                casemanage.setText(unsubscribe_msg);
                                casemanage.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                casemanage.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Sends a GET carrying a bearer token read from shared preferences under "token", and
         * returns the body text whatever the HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = null;
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .build();
            // execute blocks, which is acceptable only because this runs on the AsyncTask's worker
            // thread; network errors surface as IOException to doInBackground.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

}
