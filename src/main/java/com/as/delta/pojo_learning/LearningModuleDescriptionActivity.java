/*
 * Shows one learning module's details and sends the learner on to its content, its section list or
 * its pre-test. onCreate reads a serialized ModulesBean from the launching intent and fills the
 * header, attempt, payout, engagement and bonus views from it. It then rebuilds the module's
 * slides from the course JSON cached in the local database and reads the saved resume point. The
 * Proceed button picks a destination from the pre-test flags and the resume count. When a pre-test
 * is still due, it either registers the user for the test on the server or reuses a test id
 * already stored offline.
 */
package com.as.delta.pojo_learning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.BonusAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.models.SlideOptionModel;
import com.as.delta.models.TestQuestion;
import com.as.delta.modulepretest.RweCoursePreTestActivity;
import com.as.delta.pojo.ModuleContentPagesActivity;
import com.as.delta.pojo.ModulesAllSectionListActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * All state lives in instance fields that the inner AsyncTask classes read and write directly, so
 * those tasks must run on this activity's instance and finish their onPostExecute on the UI thread
 * before the fields are trusted.
 */
public class LearningModuleDescriptionActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar tool_bar;
    ProgressBar progressBar5;
    TextView txtPercentage, txtTotalAttempts, txtMinEngagePerModule, txtMinEngagePerMonth, txtPayputPerEngage, txtModuleDescription, tv1;
    /**
     * Resume position within the flattened slide list, taken from the local user table by
     * CheckResumeCourseRead; a value above zero makes Proceed open the content pages instead of
     * the section list.
     */
    int count;
    Context ctxModuleDescr;
    ImageView imgModuleLogo;
    ArrayList<HashMap<String, String>> savedCommunityTestList;
    LinearLayout linLayResume;
    RelativeLayout reltive_l_MinEngagePerModule, rl_min_engagement_per_month, rl_payput_per_engagement;
    TextView btnProceed, btnCancel;
    /**
     * Module being described. It is required: every method dereferences it without a null check,
     * so launching without the "mdBean" extra fails in onCreate.
     */
    ModulesBean mdBean;
    RecyclerView recViewBonus;
    BonusAdapter adapterBonus;

    private static String TAG = LearningModuleDescriptionActivity.class.getSimpleName();
    JSONObject jObjsectionArrayList, jObjModules;
    /**
     * Copies of identifiers from mdBean; CourseTestId can later be overwritten by
     * GetRweCourseTestTask with the value the server returns.
     */
    String ModuleId, RweCourseId, ModuleTitle, CourseTestId;
    /**
     * One client shared by every request in this activity: 30 seconds to connect and 50 seconds
     * each to read and write, with both plain and HTTPS redirects followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Flat list with one entry per slide across all sections, in section then slide order; its
     * size is the slide total used to turn a percentage into a resume index, and it is passed
     * whole to the content pages.
     */
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    /**
     * Starts empty so the bonus adapter and the size check at the end of onCreate work even when
     * the bean carries no bonus list.
     */
    List<ModuleBonuses> modBonus = new ArrayList<>();
    /**
     * One parent per section, each holding that section's slide beans and slide titles.
     */
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();
    /**
     * Filled only by GetTestQuestionTask, one entry per question in the server's order.
     */
    ArrayList<TestQuestion> arrayListTestQuestions = new ArrayList<>();

    TextView txtCompletionLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LocaleHelper.updateConfig runs before setContentView so the layout is inflated under the
        // configuration it applies.
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(LearningModuleDescriptionActivity.this);
        setContentView(R.layout.activity_learning_module_description);

        ctxModuleDescr = LearningModuleDescriptionActivity.this;
        // getSerializableExtra yields a copy deserialized from the intent, so changes made here to
        // mdBean, such as marking the pre-test done, only travel onward through the extras this
        // activity passes.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");

        if (mdBean.getArrayListModuleBonus() != null) {
            modBonus = mdBean.getArrayListModuleBonus();
        }

        ModuleId = mdBean.getModuleId();
        RweCourseId = mdBean.getRweCourseId();
        ModuleTitle = mdBean.getModuleTitle();
        CourseTestId = mdBean.getCourseTestId();

        progressBar5 = (ProgressBar) findViewById(R.id.progressBar5);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(mdBean.getModuleTitle());
        txtTotalAttempts = (TextView) findViewById(R.id.txtTotalAttempts);
        linLayResume = (LinearLayout) findViewById(R.id.linLayResume);
        txtCompletionLevel = (TextView) findViewById(R.id.txtCompletionLevel);
        // Shown as available over total, for example "2/5"; the row may be hidden just below.
        txtTotalAttempts.setText(mdBean.getAvailableAttempts() + "/" +mdBean.getNumberOfAttempts());

        // The attempts row is hidden when the total is blank, equals the literal "999999", or
        // equals the literal text "null"; only other values leave it visible.
        if(!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts())){
            if(mdBean.getNumberOfAttempts().equals("999999") || mdBean.getNumberOfAttempts().equals("null")){
                RelativeLayout relLayAttempts = (RelativeLayout) findViewById(R.id.relLayAttempts);
                relLayAttempts.setVisibility(View.GONE);
            }
        }else{
            RelativeLayout relLayAttempts = (RelativeLayout) findViewById(R.id.relLayAttempts);
            relLayAttempts.setVisibility(View.GONE);
        }

        imgModuleLogo = (ImageView) findViewById(R.id.imgModuleLogo);
        txtModuleDescription = (TextView) findViewById(R.id.txtModuleDescription);
        btnProceed = (TextView) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);

        tool_bar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtModuleDescription.setText(mdBean.getModuleDescription());

        txtPayputPerEngage = (TextView) findViewById(R.id.txtPayputPerEngage);
        rl_payput_per_engagement = (RelativeLayout) findViewById(R.id.rl_payput_per_engagement);
        // The payout row is shown or hidden according to the payout value itself. The literal
        // string "null" marks an absent value, and a Java null here throws
        // NullPointerException.
        if(mdBean.getPayputPerEngagement().equals("null")){
            rl_payput_per_engagement.setVisibility(View.GONE);
        }
        else{
            txtPayputPerEngage.setText(mdBean.getPayputPerEngagement());
        }

        txtMinEngagePerMonth = (TextView) findViewById(R.id.txtMinEngagePerMonth);
        rl_min_engagement_per_month = (RelativeLayout) findViewById(R.id.rl_min_engagement_per_month);
        // Same rule as the payout row: the literal string "null" hides the monthly engagement row,
        // any other text is shown as is.
        if(mdBean.getMinEngagementPerMonth().equals("null")){
            rl_min_engagement_per_month.setVisibility(View.GONE);
        }
        else{
            txtMinEngagePerMonth.setText(mdBean.getMinEngagementPerMonth());
        }

        txtMinEngagePerModule = (TextView) findViewById(R.id.txtMinEngagePerModule);
        reltive_l_MinEngagePerModule = (RelativeLayout) findViewById(R.id.reltive_l_MinEngagePerModule);
        // Same literal "null" rule for the per-module engagement row.
        if(mdBean.getMinEngagementPerModule().equals("null")){
            reltive_l_MinEngagePerModule.setVisibility(View.GONE);
        }
        else{
            txtMinEngagePerModule.setText(mdBean.getMinEngagementPerModule());
        }

        // bonuses
        recViewBonus = (RecyclerView) findViewById(R.id.recViewBonus);
        // The adapter is given the same list object held in modBonus, which is either the bean's
        // list or the empty default.
        adapterBonus = new BonusAdapter(ctxModuleDescr, modBonus);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctxModuleDescr, LinearLayoutManager.VERTICAL, false);
        // layout manager
        recViewBonus.setLayoutManager(mLayoutManager);
        // adding inter spaces between cards
        recViewBonus.addItemDecoration(new LearningModuleDescriptionActivity.SpacesItemDecoration(10));
        // setting default animator
        recViewBonus.setItemAnimator(new DefaultItemAnimator());
        recViewBonus.setAdapter(adapterBonus);

        // Online, the logo URL is the bean's base URL with the logo path appended directly, with
        // no separator added; offline, the image comes from the locally stored file path. Any
        // exception, including a null local path reaching the File constructor, is printed and
        // leaves the view as laid out.
        try {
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

        // Pre-test enabled (1) and not yet completed ("0") hides the resume row and completion
        // level, since the module has not been started; a null IsPreTestCompleted would throw
        // here.
        if (mdBean.getIsCoursePreTestEnabled() == 1 && mdBean.getIsPreTestCompleted().equals("0")) {
            linLayResume.setVisibility(View.GONE);
            txtCompletionLevel.setVisibility(View.GONE);
        }

        // Fills arrayListNewModules and arrayListSections from the database and, for a matching
        // course, reads the resume point, all before the first onResume.
        GetOfflinecourseCourse();

        // With no bonuses the whole bonus block is hidden rather than showing an empty list.
        if (modBonus.size() == 0) {
            LinearLayout linLayBonusRange = (LinearLayout) findViewById(R.id.linLayBonusRange);
            linLayBonusRange.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is whatever LocaleHelper.onAttach returns, so resources loaded later
        // through this activity follow that context's configuration.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {

        // Only the two buttons registered in onCreate reach this switch; other ids fall through
        // without action.
        switch (v.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;

            case R.id.btnProceed:
                // Before deciding, the pre-test status is refreshed from the local table: the
                // presence of a row with this module's id is enough to set the bean's flag to "1".
                // A database error is printed and the bean's existing flag is used.
                try {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    ArrayList<HashMap<String, String>> PreTestCompletedList = db.GetIsPreTestCompletedStatus();
                    if (PreTestCompletedList.size() > 0) {
                        for (int i = 0; i < PreTestCompletedList.size(); i++) {
                            HashMap<String, String> upcL = PreTestCompletedList.get(i);
                            String moduleId = upcL.get("moduleId");
                            String IsPreTestCompleted = upcL.get("IsPreTestCompleted");
                            if (mdBean.getModuleId().equals(moduleId)) {
                                mdBean.setIsPreTestCompleted("1");
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Three outcomes: pre-test enabled and done, pre-test enabled and not done,
                // pre-test disabled. The first and last share the same content routing.
                if (mdBean.getIsCoursePreTestEnabled() == 1) {
                    if (mdBean.getIsPreTestCompleted().equals("1")) {
                        jObjModules = new JSONObject();
                        try {
                            jObjModules.put("ModuleId", "" + ModuleId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // count above zero means a saved resume point exists, so the learner goes
                        // straight to the slide pages with the flat slide list; otherwise the
                        // section list opens from the start.
                        if (count > 0) {
                            startActivity(new Intent(ctxModuleDescr, ModuleContentPagesActivity.class)
                                    .putExtra("arrayListNewModules", arrayListNewModules)
                                    .putExtra("CourseTestId", CourseTestId)
                                    .putExtra("moduleId", ModuleId)
                                    .putExtra("moduleTitle", ModuleTitle)
                                    .putExtra("from", "learning_module_description")
                                    .putExtra("mdBean", mdBean));
                        } else {
                            startActivity(new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                    .putExtra("mdBean", mdBean)
                                    .putExtra("from", "learning_module_description"));
                        }
                    } else {
                        // jObjectPreTest is the request body for the pre-test registration call;
                        // it carries the module id and the pre-test id, both as strings.
                        jObjModules = new JSONObject();
                        JSONObject jObjectPreTest = new JSONObject();
                        try {
                            jObjModules.put("ModuleId", "" + ModuleId);
                            jObjectPreTest.put("ModuleId", "" + ModuleId);

                            // Integer.parseInt normalises the pre-test id, for example "007" is
                            // sent as "7"; a non-numeric id throws NumberFormatException, which
                            // this JSONException catch does not handle.
                            jObjModules.put("CourseTestId", "" + Integer.parseInt(mdBean.getCoursePreTestId()));
                            jObjectPreTest.put("CourseTestId", "" + Integer.parseInt(mdBean.getCoursePreTestId()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Online, the server registers the user and returns the test id; offline,
                        // only a pre-test already cached in the local table can be opened.
                        if (Utils.isConnectingToInternet(ctxModuleDescr))
                            new AddUserToTestTask4().execute(jObjectPreTest.toString());
                        else{
                            getofflinetest();
                        }
                    }
                } else {
                    // Pre-test disabled: routing depends only on the resume count.
                    jObjModules = new JSONObject();
                    try {
                        jObjModules.put("ModuleId", "" + ModuleId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (count > 0) {
                        startActivity(new Intent(ctxModuleDescr, ModuleContentPagesActivity.class)
                                .putExtra("arrayListNewModules", arrayListNewModules)
                                .putExtra("CourseTestId", CourseTestId)
                                .putExtra("moduleId", ModuleId)
                                .putExtra("moduleTitle", ModuleTitle)
                                .putExtra("from", "learning_module_description")
                                .putExtra("mdBean", mdBean));
                    } else {
                        startActivity(new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                .putExtra("mdBean", mdBean)
                                .putExtra("from", "learning_module_description"));
                    }
                }
                break;
        }
    }

    /**
     * Looks through the cached pre-test rows and opens the pre-test screen for a row whose module
     * id matches, using that row's stored test id. There is no break, so each matching row starts
     * an activity; with no match nothing happens and the learner stays here.
     */
    private void getofflinetest() {
        DbHandler db = new DbHandler(ctxModuleDescr);
        ArrayList<HashMap<String, String>> pretest = db.Getnewmodulepretest();
        if (pretest.size() > 0) {
            for (int i = 0; i < pretest.size(); i++) {
                String moduleId, courseTestId, moduleTitle, rwetestid;
                HashMap<String, String> tp = pretest.get(i);
                moduleId = tp.get("ModuleId");
                courseTestId = tp.get("CourseTestId");
                moduleTitle = tp.get("ModuleTitle");
                rwetestid = tp.get("RweTestId");

                // moduleId comes from the database map; a row without a "ModuleId" value would
                // throw NullPointerException here.
                if (moduleId.equals(ModuleId)) {
                    startActivity(new Intent(ctxModuleDescr, RweCoursePreTestActivity.class)
                            .putExtra("ModuleTitle", moduleTitle)
                            .putExtra("ModuleId", ModuleId)
                            .putExtra("RweTestId", rwetestid)
                            .putExtra("CourseTestId", mdBean.getCoursePreTestId())
                            .putExtra("mdBean", mdBean));
                }
            }
        }
    }

    /**
     * any toolbar menu item navigates back
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed finishes or pops first, then the superclass still gets the item so its
        // default handling runs as well.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    //get all offline course datas start//
    void GetOfflinecourseCourse() {

        // Reads every cached course row and parses only those whose module id matches this module
        // and whose course type is exactly "rwe".
        DbHandler db = new DbHandler(ctxModuleDescr);
        ArrayList<HashMap<String, String>> listCourses = db.GetAllCourses();

        for (int i = 0; i < listCourses.size(); i++) {

            String moduleId, id, courseType, sectionArrayList;

            HashMap<String, String> lC = listCourses.get(i);
            moduleId = lC.get("moduleId");
            id = lC.get("id");
            courseType = lC.get("courseType");
            sectionArrayList = lC.get("sectionArrayList");

            // A null module id or course type in a row throws NullPointerException, which nothing
            // in this method catches.
            if (moduleId.equals(mdBean.getModuleId())) {

                if (courseType.equals("rwe")) {
                    try {
                        // The cached column holds the course JSON as text; a row without the
                        // "ListCourseSection" key adds nothing and skips the resume check.
                        JSONObject jObjCourseJson = new JSONObject(sectionArrayList);

                        if (jObjCourseJson.has("ListCourseSection")) {

                            JSONArray jsonArrayCourseSection = jObjCourseJson.getJSONArray("ListCourseSection");

                            // Every getString and getInt below throws JSONException on a missing
                            // key, which jumps to the catch and abandons the rest of this row,
                            // keeping any sections and slides already added.
                            for (int j = 0; j < jsonArrayCourseSection.length(); j++) {

                                JSONObject jsonObjSection = jsonArrayCourseSection.getJSONObject(j);

                                // The section parent carries the course id, section id and name;
                                // the same three values are copied onto each slide bean so a slide
                                // can be used without its parent.
                                ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                                moduleSectionBeanParent.setRweCourseId(jsonObjSection.getString("RweCourseId"));
                                moduleSectionBeanParent.setSectionId(jsonObjSection.getString("SectionId"));
                                moduleSectionBeanParent.setSectionTitle(jsonObjSection.getString("SectionName"));

                                JSONArray sectionArray = jsonObjSection.getJSONArray("ListRweCourseSectionSlideModel");

                                ArrayList<String> arrayListSlideDescr = new ArrayList<>();
                                ArrayList<ModuleSectionBean> arrayListSlides = new ArrayList<>();

                                // One ModuleSectionBean is built per slide. Display flags and
                                // positions come from the slide object; title, media, text and
                                // answers come from its content entries.
                                for (int k = 0; k < sectionArray.length(); k++) {
                                    ModuleSectionBean mSB = new ModuleSectionBean();
                                    mSB.setRweCourseId(jsonObjSection.getString("RweCourseId"));
                                    mSB.setSectionId(jsonObjSection.getString("SectionId"));
                                    mSB.setSectionTitle(jsonObjSection.getString("SectionName"));

                                    JSONObject jsonObject = sectionArray.getJSONObject(k);

                                    mSB.setSlideType(jsonObject.getString("SlideType"));
                                    mSB.setShowmedia(jsonObject.getString("Showmedia"));
                                    mSB.setShowdescription(jsonObject.getString("Showdescription"));
                                    mSB.setIsShare(jsonObject.getString("IsWhatsAppShareable"));
                                    mSB.setMediaPosition(jsonObject.getString("MediaPosition"));
                                    mSB.setTitlePosition(jsonObject.getString("TitlePosition"));
                                    mSB.setDescriptionPositon(jsonObject.getString("DescriptionPositon"));

                                    JSONArray slideContentArray = jsonObject.getJSONArray("ListRweCourseSlideContentModel");

                                    // Each content entry writes into the same mSB, so after the
                                    // loop the bean holds the last entry's values, and
                                    // arrayListSlides receives that same reference once per entry.
                                    // A slide with two content entries therefore appears twice in
                                    // the section's list but once in arrayListNewModules.
                                    for (int l = 0; l < slideContentArray.length(); l++) {
                                        JSONObject jObjContent = slideContentArray.getJSONObject(l);

                                        mSB.setSectionMediaPath(jObjContent.getString("MediaPath"));
                                        // The slide title replaces the section name set a few
                                        // lines earlier, so the bean's section title ends up as
                                        // the slide's title.
                                        mSB.setSectionTitle(jObjContent.getString("SlideTitle"));
                                        mSB.setSlideId(jObjContent.getString("SlideId"));
                                        mSB.setAudioImagesPath(jObjContent.getString("AudioImagesPath"));
                                        mSB.setMediaType(jObjContent.getString("MediaType"));
                                        mSB.setSlideDescription(jObjContent.getString("Description"));
                                        mSB.setIncorrectAnswertext(jObjContent.getString("IncorrectAnswertext"));
                                        mSB.setCorrectAnswerText(jObjContent.getString("CorrectAnswerText"));

                                        // The JSON key is spelled "IsSelfi" and is read as an int.
                                        mSB.setIsSelfie(jObjContent.getInt("IsSelfi"));
                                        arrayListSlideDescr.add(jObjContent.getString("SlideTitle"));

                                        // Options are read only for slides typed exactly
                                        // "Interactive" and only when the option array is present;
                                        // other slides keep whatever default option list the bean
                                        // has.
                                        if (mSB.getSlideType().equals("Interactive")) {

                                            if (jObjContent.has("ListRweCourseSlideOptionModel")) {

                                                JSONArray slideOptionsArray = jObjContent.getJSONArray("ListRweCourseSlideOptionModel");
                                                ArrayList<SlideOptionModel> optionList = new ArrayList<>();
                                                for (int m = 0; m < slideOptionsArray.length(); m++) {

                                                    JSONObject jObjOption = slideOptionsArray.getJSONObject(m);

                                                    SlideOptionModel som = new SlideOptionModel();
                                                    som.setDisplayOrderNumber(jObjOption.getInt("DisplayOrderNumber"));
                                                    som.setSlideId(jObjOption.getInt("SlideId"));
                                                    som.setSlideOptionId(jObjOption.getInt("SlideOptionId"));
                                                    som.setOptionText(jObjOption.getString("OptionText"));
                                                    som.setIsAnswer(jObjOption.getInt("IsAnswer"));
                                                    som.setSlideContentId(jObjOption.getInt("SlideContentId"));

                                                    optionList.add(som);
                                                }
                                                mSB.setSlideOptionsList(optionList);
                                            }
                                        }
                                        arrayListSlides.add(mSB);
                                    }

                                    // Both setters receive the same growing lists on every slide
                                    // iteration, so after the loop the parent holds all of the
                                    // section's titles and slides.
                                    moduleSectionBeanParent.setSectionContentDescr(arrayListSlideDescr);
                                    moduleSectionBeanParent.setSlidesArrayList(arrayListSlides);

                                    // Added after the content loop, so the flat list gets one
                                    // entry per slide, carrying its last content entry's values.
                                    arrayListNewModules.add(mSB);
                                }
                                arrayListSections.add(moduleSectionBeanParent);
                            }

                            // Called once per matching course row, after all its sections are
                            // parsed, so the percentage conversion sees the full slide count.
                            CheckResumeCourseRead();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*-------********** Check Is User Has Resume Of the Previous Course **********--------*/
    void CheckResumeCourseRead() {

        try {
            // Looks up this module's saved progress, keyed by the "name" column holding the module
            // id, and sets count, the percentage label and the progress bar. Any failure, such as
            // a non-numeric percentage, is printed and leaves the earlier values.
            DbHandler dbhandle = new DbHandler(this);
            ArrayList<HashMap<String, String>> userL = dbhandle.GetUsers();
            if (userL.size() > 0) {
                for (int i = 0; i < userL.size(); i++) {
                    HashMap<String, String> upcL = userL.get(i);
                    String name = upcL.get("name");
                    String resumeid = upcL.get("resumeid");
                    String percentage = upcL.get("percentage");

                    if (name.equals(ModuleId)) {
                        // resumeid is the stored slide index; Integer.parseInt on a null or blank
                        // value throws and ends the lookup.
                        count = Integer.parseInt(resumeid);
                        txtPercentage.setText(percentage + "%");
                        progressBar5.setProgress(Integer.parseInt(percentage));
                        // When progress exists but no index was stored, the index is derived from
                        // the percentage and saved back. For 40% of 25 slides, 40 × 25 / 100 gives
                        // 10; for 30% of 7 slides, integer division gives 210 / 100 = 2.
                        if (Integer.parseInt(percentage) > 0 && count == 0) {
                            count = (Integer.parseInt(percentage) * arrayListNewModules.size()) / 100;
                            // Storing the derived index means the next call reads a non-zero
                            // resumeid and skips this calculation.
                            dbhandle.UpdateUserDetails(count + "", ModuleId, percentage + "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads progress each time the screen returns, for example after the content pages, so
        // the bar and resume choice reflect what was read there. Without slides there is nothing
        // to convert a percentage against, so the check is skipped.
        if (arrayListNewModules.size() > 0)
            CheckResumeCourseRead();
    }

    public void UpdateStateOfModule() {
        try {
            // Sets the stored state of this module's row to "learning", identified by its row id.
            DbHandler dbHandler = new DbHandler(ctxModuleDescr);
            String moduleId, id, dateModified;
            ArrayList<HashMap<String, String>> listModules = dbHandler.GetAllModuleList();
            if (listModules.size() > 0) {
                for (int j = 0; j < listModules.size(); j++) {
                    HashMap<String, String> lM = listModules.get(j);
                    moduleId = lM.get("moduleId");
                    id = lM.get("id");
                    dateModified = lM.get("dateModified");

                    // The loop stops at the first matching row only when the update succeeds; if
                    // updateModuleState throws, the error is printed and later rows with the same
                    // module id are tried.
                    if (moduleId.equals(ModuleId)) {
                        try {
                            dbHandler.updateModuleState("learning", id);
                            break;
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

    /*-------********** Add User to Test API Start **********--------*/
    public class AddUserToTestTask4 extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed, so the task must be created on the UI
         * thread while the activity context is still valid.
         */
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and hidden first thing in onPostExecute, whether the call
            // succeeded or not.
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // post2 blocks, which is why it runs here on the background thread; any exception
                // becomes a null result, which onPostExecute ignores apart from closing the
                // dialog.
                return post2("https://learning-api.example:2021/api/Module/AddRweUserToTest", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null or blank body, from a failed request or an empty response, ends here with no
            // message to the user.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The JSON "Status" field, not the HTTP code, decides success; on false the
                    // server's "Message" is shown in an error alert.
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject jsonObjData = jsonObject.getJSONObject("Data");

                        // The test id issued by the server for this user's registration; it is
                        // used unless a cached row for the module already has one.
                        String RweTestId = jsonObjData.getString("RweTestId");
                        try {

                            // The attempt fields are parsed only when the module has a limited
                            // attempt total, using the same "999999" and "null" exclusions as
                            // onCreate; a parse failure is printed and does not stop the flow.
                            if (!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts()))
                                if (!mdBean.getNumberOfAttempts().equals("999999") && !mdBean.getNumberOfAttempts().equals("null")) {

                                    int attemptLeft = Integer.parseInt(jsonObjData.getString("NumberOfAttempts"));
                                    int attemptsOcc = Integer.parseInt(jsonObjData.getString("AttemptNumber"));

                                    DbHandler dbAttempts = new DbHandler(ctxModuleDescr);
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DbHandler db = new DbHandler(ctxModuleDescr);
                        ArrayList<HashMap<String, String>> pretest = db.Getnewmodulepretest();
                        if (pretest.size() > 0) {
                            String moduleId, courseTestId, moduleTitle;
                            String rwetestid = "";
                            boolean isexist = false;
                            // Scans the cached pre-test rows for this module; on a match rwetestid
                            // keeps that row's stored id because the loop breaks right after
                            // reading it.
                            for (int i = 0; i < pretest.size(); i++) {
                                HashMap<String, String> tp = pretest.get(i);
                                moduleId = tp.get("ModuleId");
                                courseTestId = tp.get("CourseTestId");
                                moduleTitle = tp.get("ModuleTitle");
                                rwetestid = tp.get("RweTestId");
                                if (moduleId.equals(ModuleId)) {
                                    isexist = true;
                                    break;
                                }
                            }
                            // With no cached row, the server's test id is stored with the module
                            // id, the normalised pre-test id and the title, so later offline taps
                            // through getofflinetest can find it.
                            if (isexist == false) {
                                DbHandler db1 = new DbHandler(ctxModuleDescr);
                                db1.insertpretestmodule(ModuleId, "" + Integer.parseInt(mdBean.getCoursePreTestId()), RweTestId, mdBean.getModuleTitle());

                                startActivity(new Intent(ctxModuleDescr, RweCoursePreTestActivity.class)
                                        .putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId)
                                        .putExtra("RweTestId", RweTestId)
                                        .putExtra("CourseTestId", mdBean.getCoursePreTestId())
                                        .putExtra("mdBean", mdBean));
                            } else {
                                // A cached row exists, so the stored test id is reused and the one
                                // just returned by the server is not saved.
                                startActivity(new Intent(ctxModuleDescr, RweCoursePreTestActivity.class)
                                        .putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId)
                                        .putExtra("RweTestId", rwetestid)
                                        .putExtra("CourseTestId", mdBean.getCoursePreTestId())
                                        .putExtra("mdBean", mdBean));
                            }
                        } else {
                            // Empty table: same as the no-match case, store the new id and open
                            // the pre-test.
                            DbHandler db1 = new DbHandler(ctxModuleDescr);
                            db1.insertpretestmodule(ModuleId, "" + Integer.parseInt(mdBean.getCoursePreTestId()), RweTestId, mdBean.getModuleTitle());
                            startActivity(new Intent(ctxModuleDescr, RweCoursePreTestActivity.class)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("RweTestId", RweTestId)
                                    .putExtra("CourseTestId", mdBean.getCoursePreTestId())
                                    .putExtra("mdBean", mdBean));
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String post2(String url, String json) throws IOException {
            // Sends the JSON string as the body with the bearer token read from shared preferences
            // under "token"; the token is read on each call, not cached.
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .post(body)
                    .build();
            // The body text is returned for any HTTP status, so error responses are still handed
            // to the JSON parsing in onPostExecute.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
    /*-------********** Add User to Test API End **********--------*/


    /*-------********** Add User to Module API Start **********--------*/
    public class AddUserToModuleTask extends AsyncTask<String, Void, String> {
        /**
         * Built at task construction for the same UI-thread reason as in AddUserToTestTask4.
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
                // Exceptions become a null result, which onPostExecute skips without informing the
                // user.
                return post2("https://learning-api.example:2021/api/Module/AddRweUserToModule", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a failure produces feedback: a false "Status" shows the server's
                    // "Message"; success changes nothing on screen.
                    if (!jsonObject.getBoolean("Status")) {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same request shape as the test-registration call: JSON body, content-type header and
         * bearer token.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
    /*-------********** Add User to Module API End **********--------*/

    /*-------********** Course Contents API Start **********--------*/
    public class GetRweCourseTestTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // ModuleId and RweCourseId are joined into the query string exactly as stored.
                return Get("https://learning-api.example:2021/api/RweCourseTest/GetCourseContents?ModuleId=" + ModuleId + "&RweCourseId=" + RweCourseId);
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

                        JSONObject jsonObjData = jsonObject.getJSONObject("Data");

                        // The server's course test id replaces the field set from the bean in
                        // onCreate, so later question requests use this value.
                        CourseTestId = jsonObjData.getString("CourseTestId");
                        String BaseURL = jsonObjData.getString("BaseURL");
                        JSONArray jsonArrayCourseSection = jsonObjData.getJSONArray("ListCourseSection");

                        // Same section and slide parsing as GetOfflinecourseCourse, plus the
                        // content's modified date on each slide; results are appended to the same
                        // lists the offline parse fills.
                        for (int j = 0; j < jsonArrayCourseSection.length(); j++) {
                            JSONObject jsonObjSection = jsonArrayCourseSection.getJSONObject(j);

                            ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                            moduleSectionBeanParent.setRweCourseId(jsonObjSection.getString("RweCourseId"));
                            moduleSectionBeanParent.setSectionId(jsonObjSection.getString("SectionId"));
                            moduleSectionBeanParent.setSectionTitle(jsonObjSection.getString("SectionName"));

                            JSONArray sectionArray = jsonObjSection.getJSONArray("ListRweCourseSectionSlideModel");

                            ArrayList<String> arrayListSlideDescr = new ArrayList<>();
                            ArrayList<ModuleSectionBean> arrayListSlides = new ArrayList<>();

                            for (int k = 0; k < sectionArray.length(); k++) {
                                ModuleSectionBean mSB = new ModuleSectionBean();

                                // Every slide bean gets the single course-level "ModifiedDate"
                                // from the data object.
                                mSB.setModuleContentModifiedDate(jsonObjData.getString("ModifiedDate"));

                                mSB.setRweCourseId(jsonObjSection.getString("RweCourseId"));
                                mSB.setSectionId(jsonObjSection.getString("SectionId"));
                                mSB.setSectionTitle(jsonObjSection.getString("SectionName"));

                                JSONObject jsonObject1 = sectionArray.getJSONObject(k);

                                mSB.setSlideType(jsonObject1.getString("SlideType"));

                                mSB.setShowmedia(jsonObject1.getString("Showmedia"));
                                mSB.setShowdescription(jsonObject1.getString("Showdescription"));
                                mSB.setIsShare(jsonObject1.getString("IsWhatsAppShareable"));
                                mSB.setMediaPosition(jsonObject1.getString("MediaPosition"));
                                mSB.setTitlePosition(jsonObject1.getString("TitlePosition"));
                                mSB.setDescriptionPositon(jsonObject1.getString("DescriptionPositon"));

                                JSONArray slideContentArray = jsonObject1.getJSONArray("ListRweCourseSlideContentModel");

                                // As in the offline parse, each content entry overwrites the same
                                // mSB and appends that reference, so the bean keeps the last
                                // entry's values.
                                for (int l = 0; l < slideContentArray.length(); l++) {
                                    JSONObject jObjContent = slideContentArray.getJSONObject(l);
                                    mSB.setSectionMediaPath(jObjContent.getString("MediaPath"));
                                    mSB.setSectionTitle(jObjContent.getString("SlideTitle"));
                                    mSB.setSlideId(jObjContent.getString("SlideId"));
                                    mSB.setMediaType(jObjContent.getString("MediaType"));
                                    mSB.setAudioImagesPath(jObjContent.getString("AudioImagesPath"));
                                    mSB.setSlideDescription(jObjContent.getString("Description"));
                                    mSB.setIncorrectAnswertext(jObjContent.getString("IncorrectAnswertext"));
                                    mSB.setCorrectAnswerText(jObjContent.getString("CorrectAnswerText"));
                                    mSB.setIsSelfie(jObjContent.getInt("IsSelfi"));

                                    arrayListSlideDescr.add(jObjContent.getString("SlideTitle"));

                                    // Options are read only for "Interactive" slides whose content
                                    // carries the option array.
                                    if (mSB.getSlideType().equals("Interactive")) {
                                        if (jObjContent.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray slideOptionsArray = jObjContent.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> optionList = new ArrayList<>();
                                            for (int m = 0; m < slideOptionsArray.length(); m++) {
                                                JSONObject jObjOption = slideOptionsArray.getJSONObject(m);
                                                SlideOptionModel som = new SlideOptionModel();
                                                som.setDisplayOrderNumber(jObjOption.getInt("DisplayOrderNumber"));
                                                som.setSlideId(jObjOption.getInt("SlideId"));
                                                som.setSlideOptionId(jObjOption.getInt("SlideOptionId"));
                                                som.setOptionText(jObjOption.getString("OptionText"));
                                                som.setIsAnswer(jObjOption.getInt("IsAnswer"));
                                                som.setSlideContentId(jObjOption.getInt("SlideContentId"));

                                                optionList.add(som);
                                            }
                                            mSB.setSlideOptionsList(optionList);
                                        }
                                    }
                                    arrayListSlides.add(mSB);
                                }

                                moduleSectionBeanParent.setSectionContentDescr(arrayListSlideDescr);
                                moduleSectionBeanParent.setSlidesArrayList(arrayListSlides);

                                // One flat entry per slide, added after its content loop.
                                arrayListNewModules.add(mSB);
                            }
                            arrayListSections.add(moduleSectionBeanParent);
                        }

                        // Runs once after every section has been added, so the resume index is
                        // derived from the full slide count.
                        CheckResumeCourseRead();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * GET request carrying the bearer token from shared preferences; the body text is returned
         * whatever the HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
    /*-------********** Course Contents API End **********--------*/

    /*-------********** Space Between two items in RecyclerView Start **********--------*/
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels applied to all four sides of each item.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same space on every side means two adjacent bonus cards sit 20 pixels apart: 10
            // below one plus 10 above the next, with 10 at the list's outer edges.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
    /*-------********** Space Between two items in RecyclerView End **********--------*/

    /*-------********** Get Questions API Start **********--------*/
    public class GetTestQuestionTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task is constructed, so the task must be created on the UI thread.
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
                // Uses the CourseTestId field as it stands when the task runs, which may be the
                // bean's value or the one set by GetRweCourseTestTask.
                return Get("https://learning-api.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + CourseTestId);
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

                        JSONObject jsonObjData = jsonObject.getJSONObject("Data");

                        // Reading these three ids with getString makes the keys required; a
                        // missing one throws and the catch abandons the whole parse.
                        String CommunityCourseId = jsonObjData.getString("CommunityCourseId");
                        String CommunityCoursePreTestId = jsonObjData.getString("CommunityCoursePreTestId");
                        String CommunityCoursePostTestId = jsonObjData.getString("CommunityCoursePostTestId");

                        JSONArray jsonArrayQuestions = jsonObjData.getJSONArray("lstRweTestQuestionsModel");

                        // Each question becomes one TestQuestion appended to
                        // arrayListTestQuestions; calling the task twice appends the questions
                        // again.
                        for (int i = 0; i < jsonArrayQuestions.length(); i++) {
                            JSONObject jsonObject1 = jsonArrayQuestions.getJSONObject(i);

                            TestQuestion testQuestion = new TestQuestion();
                            testQuestion.setQuestionId(jsonObject1.getString("QuestionId"));
                            testQuestion.setQuestionType(jsonObject1.getString("QuestionType"));
                            testQuestion.setIsEvalQuestion(jsonObject1.getInt("IsEvalQuestion"));

                            ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();
                            JSONArray jsonArrayQuestionContent = jsonObject1.getJSONArray("lstRweTestQuestionContentModel");

                            // Only the first content entry of a question is read; an empty content
                            // array throws here and ends parsing for all remaining questions.
                            JSONObject jObjForNormalVideo = jsonArrayQuestionContent.getJSONObject(0);
                            // IsNormalVideo is optional; without it the question keeps the model's
                            // default.
                            if (jObjForNormalVideo.has("IsNormalVideo")) {
                                testQuestion.setIsNormalVideo(jsonArrayQuestionContent.getJSONObject(0).getInt("IsNormalVideo"));
                            }

                            testQuestion.setQuestion(jsonArrayQuestionContent.getJSONObject(0).getString("QuestionText"));
                            testQuestion.setQuestionContentId(jsonArrayQuestionContent.getJSONObject(0).getString("QuestionContentId"));
                            testQuestion.setMediaPath(jsonArrayQuestionContent.getJSONObject(0).getString("MediaPath"));
                            testQuestion.setMediaType(jsonArrayQuestionContent.getJSONObject(0).getString("MediaType"));
                            testQuestion.setAudioImagePath(jsonArrayQuestionContent.getJSONObject(0).getString("AudioImagePath"));
                            testQuestion.setStatus(jsonArrayQuestionContent.getJSONObject(0).getString("Status"));

                            JSONArray jsonArrayOptions = jsonArrayQuestionContent.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");

                            // Each option keeps its text, numeric score as a double and follow-up
                            // flag; the follow-up model is attached whatever the flag says.
                            for (int j = 0; j < jsonArrayOptions.length(); j++) {
                                JSONObject jsonObject2 = jsonArrayOptions.getJSONObject(j);

                                QuestionOptionsBean qOBean = new QuestionOptionsBean();
                                qOBean.setOptionId(jsonObject2.getString("OptionId"));
                                qOBean.setOptionDescription(jsonObject2.getString("OptionText"));
                                qOBean.setQuestionContentId(jsonObject2.getInt("QuestionContentId"));
                                qOBean.setHasFollowUpQuestion(jsonObject2.getInt("HasFollowUpQuestion"));
                                qOBean.setScore(jsonObject2.getDouble("Score"));

                                JSONArray jsonLstTestFollowupQuestionModel = jsonObject2.getJSONArray("lstTestFollowupQuestionModel");
                                // Only the first follow-up question of an option is used, with all
                                // of its follow-up options.
                                if (jsonLstTestFollowupQuestionModel.length() > 0) {
                                    FollowupQuestionModel fQueModel = new FollowupQuestionModel();
                                    JSONObject jObj = jsonLstTestFollowupQuestionModel.getJSONObject(0);
                                    fQueModel.setFollowUpQuestionId(jObj.getInt("FollowUpQuestionId"));
                                    fQueModel.setOptionId(jObj.getInt("OptionId"));
                                    fQueModel.setQuestionType(jObj.getString("QuestionType"));
                                    fQueModel.setOptionText(jObj.getString("OptionText"));

                                    JSONArray jsonLstTestFollowupOptionModel = jObj.getJSONArray("lstTestFollowupOptionModel");
                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                    for (int k = 0; k < jsonLstTestFollowupOptionModel.length(); k++) {
                                        FollowupOptionModel foModel = new FollowupOptionModel();
                                        JSONObject jObjOption = jsonLstTestFollowupOptionModel.getJSONObject(k);
                                        foModel.setFollowUpOptionId(jObjOption.getInt("FollowUpOptionId"));
                                        foModel.setFollowUpQuestionId(jObjOption.getInt("FollowUpQuestionId"));
                                        foModel.setOptionText(jObjOption.getString("OptionText"));

                                        arrayListFollowingOptions.add(foModel);
                                    }
                                    fQueModel.setArrayListFollowingOptions(arrayListFollowingOptions);

                                    qOBean.setFollowupQueModel(fQueModel);
                                } else {
                                    // With no follow-ups the option still gets a model holding an
                                    // empty option list, so readers can iterate the list without a
                                    // null check.
                                    FollowupQuestionModel fQueModel = new FollowupQuestionModel();
                                    fQueModel.setArrayListFollowingOptions(new ArrayList<FollowupOptionModel>());
                                    qOBean.setFollowupQueModel(fQueModel);
                                }

                                arrayListOptions.add(qOBean);
                            }
                            testQuestion.setArrayListOptions(arrayListOptions);

                            arrayListTestQuestions.add(testQuestion);
                        }

                        // The raw data object is cached locally under "Beforetest" only when no
                        // pre-test is stored yet for this module, so an existing cache is never
                        // replaced here.
                        DbHandler dbHandler = new DbHandler(ctxModuleDescr);
                        boolean isPreTestAvail = dbHandler.pretestExist(ModuleId);
                        if (!isPreTestAvail) {
                            DbHandler dbHandlerr = new DbHandler(ctxModuleDescr);
                            dbHandlerr.insertPPretestTest("Beforetest", mdBean.getModuleId(), mdBean.getModuleType(), jsonObjData.toString(), "", "", "");
                        }
                    } else {
                        // A false "Status" shows the server's message; a null or blank result
                        // shows nothing.
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same GET shape as the course-content request: content-type header and bearer token,
         * returning the body text.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .build();
            // Synchronous execute, which is why Get is only called from doInBackground.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
    /*-------********** Get Questions API End **********--------*/
}
