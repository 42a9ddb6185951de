/*
 * Shows one evaluated module's details from the ModulesBean passed in the launching intent: title,
 * attempts, description, logo, engagement figures and a list of bonuses. Rows whose value is the
 * text "null" are hidden. onCreate also rebuilds section and slide beans from the course saved in
 * the local database through GetOfflinecourseCourse. GetNewModuleContentTask parses the same
 * section and slide JSON from a server response and appends to the same two lists. Proceed posts
 * the module and test ids through AddUserToTestTask2; on success it stores the remaining attempts
 * and opens TestActivity, while Read course opens the section list. Both tasks share the one HTTP
 * client and show a progress dialog around their request.
 */
package com.as.delta.pojo_evaluated;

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
import com.as.delta.models.ModuleBonuses;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SlideOptionModel;
import com.as.delta.pojo.ModulesAllSectionListActivity;
import com.as.delta.pojo.TestActivity;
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

public class EvaluatedModuleDescriptionActivity extends AppCompatActivity implements View.OnClickListener {
    //RecyclerView
    RecyclerView recViewBonus;
    BonusAdapter adapterBonus;

    /**
     * Source of every displayed value; set once in onCreate from the intent extra "mdBean" and
     * later forwarded unchanged to the next screens.
     */
    ModulesBean mdBean;

    //variables for module details
    String ModuleId, RweCourseId, ModuleTitle, CourseTestId;

    //Views
    TextView txtAvailableAttempts, txtTotalAttempts, tv1;
    TextView txtMinEngagePerModule;
    RelativeLayout reltive_l_MinEngagePerModule;

    /**
     * Starts as an empty list so the adapter and the size check at the end of onCreate always have
     * a list, even when the bean carries no bonuses.
     */
    List<ModuleBonuses> modBonus = new ArrayList<>();

    /**
     * Rebuilt from scratch on every Proceed click, so no keys from an earlier click carry over.
     */
    JSONObject jObjModules;

    /**
     * Shared by both tasks; a connect that takes over 15 seconds, or a read or write that takes
     * over 30, throws, and redirects, including to or from HTTPS, are followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    //ArrayList
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    /**
     * Filled by GetOfflinecourseCourse and by GetNewModuleContentTask and never cleared here, so
     * each call appends to what an earlier call produced.
     */
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();

    //TextViews
    TextView txtModuleDescription;
    TextView txtPayputPerEngage;
    TextView txtMinEngagePerMonth;
    TextView btnProceed;
    TextView btnReadCourse;


    //Layout
    RelativeLayout rl_payput_per_engagement;
    RelativeLayout rl_min_engagement_per_month;

    //ImageViews
    ImageView imgModuleLogo;

    //Toolbar
    private Toolbar toolbar;

    //Context
    Context ctxModuleDescr;

    //DbHandler
    DbHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever configuration it applies is already in place
        // when the layout is inflated.
        LocaleHelper.updateConfig(EvaluatedModuleDescriptionActivity.this);
        setContentView(R.layout.activity_evaluated_module_description);
        ctxModuleDescr = EvaluatedModuleDescriptionActivity.this;
        db = new DbHandler(ctxModuleDescr);
        // Precondition: the intent must carry a ModulesBean under "mdBean", because its getters
        // are called below with no null check on the bean.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        // Without a list on the bean, modBonus stays the empty list from its declaration.
        if (mdBean.getArrayListModuleBonus() != null) {
            modBonus = mdBean.getArrayListModuleBonus();
        }
        //Extract module details from the passed bean
        ModuleId = mdBean.getModuleId();
        RweCourseId = mdBean.getRweCourseId();
        ModuleTitle = mdBean.getModuleTitle();
        CourseTestId = mdBean.getCourseTestId();
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(mdBean.getModuleTitle());

        txtAvailableAttempts = (TextView) findViewById(R.id.txtAvailableAttempts);
        txtTotalAttempts = (TextView) findViewById(R.id.txtTotalAttempts);
        txtAvailableAttempts.setText(mdBean.getAvailableAttempts());
        txtTotalAttempts.setText(mdBean.getNumberOfAttempts());

        // The bottom layout is hidden when the attempt count is blank, or when it is "999999" or
        // the text "null". Any other value, such as "3", leaves it visible. The catch keeps a
        // failure here from stopping the rest of the setup.
        try {
            if (!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts())) {
                if (mdBean.getNumberOfAttempts().equals("999999") ||
                        mdBean.getNumberOfAttempts().equals("null")) {
                    LinearLayout linLayBottom = (LinearLayout) findViewById(R.id.linLayBottom);
                    linLayBottom.setVisibility(View.GONE);
                }
            } else {
                LinearLayout linLayBottom = (LinearLayout) findViewById(R.id.linLayBottom);
                linLayBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtModuleDescription = (TextView) findViewById(R.id.txtModuleDescription);
        txtModuleDescription.setText(mdBean.getModuleDescription());

        imgModuleLogo = (ImageView) findViewById(R.id.imgModuleLogo);

        btnProceed = (TextView) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);

        try {
            // With zero attempts left, Proceed is hidden. If the value is null, the exception is
            // caught and the button stays visible.
            if (mdBean.getAvailableAttempts().equals("0")) {

                btnProceed.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        btnReadCourse = (TextView) findViewById(R.id.btnReadCourse);
        btnReadCourse.setOnClickListener(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtPayputPerEngage = (TextView) findViewById(R.id.txtPayputPerEngage);
        rl_payput_per_engagement = (RelativeLayout) findViewById(R.id.rl_payput_per_engagement);

        // Precondition: the three engagement values below must be non-null Strings, because equals
        // is called on them outside any try. The text "null" hides the whole row rather than
        // showing that word.
        if (mdBean.getPayputPerEngagement().equals("null")) {
            rl_payput_per_engagement.setVisibility(View.GONE);
        }else {
            txtPayputPerEngage.setText(mdBean.getPayputPerEngagement());
        }

        txtMinEngagePerMonth = (TextView) findViewById(R.id.txtMinEngagePerMonth);
        rl_min_engagement_per_month = (RelativeLayout) findViewById(R.id.rl_min_engagement_per_month);
        if (mdBean.getMinEngagementPerMonth().equals("null")) {
            rl_min_engagement_per_month.setVisibility(View.GONE);
        }else {
            txtMinEngagePerMonth.setText(mdBean.getMinEngagementPerMonth());
        }

        txtMinEngagePerModule = (TextView) findViewById(R.id.txtMinEngagePerModule);
        reltive_l_MinEngagePerModule = (RelativeLayout) findViewById(R.id.reltive_l_MinEngagePerModule);
        if (mdBean.getMinEngagementPerModule().equals("null")) {
            reltive_l_MinEngagePerModule.setVisibility(View.GONE);
        }else {
            txtMinEngagePerModule.setText(mdBean.getMinEngagementPerModule());
        }

        recViewBonus = (RecyclerView) findViewById(R.id.recViewBonus);
        // The adapter wraps modBonus as it stands now. An empty list still gets an adapter, and
        // the section around it is hidden at the end of onCreate.
        adapterBonus = new BonusAdapter(ctxModuleDescr, modBonus);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxModuleDescr, LinearLayoutManager.VERTICAL, false);
        recViewBonus.setLayoutManager(mLayoutManager);

        // Each item gets 10 pixels on all four sides, so two neighbouring items end up 20 pixels
        // apart.
        int spacingInPixels = 10;
        recViewBonus.addItemDecoration(new EvaluatedModuleDescriptionActivity.SpacesItemDecoration(spacingInPixels));
        recViewBonus.setItemAnimator(new DefaultItemAnimator());
        recViewBonus.setAdapter(adapterBonus);

        // When online, the logo loads from the base URL joined with the logo name. When offline,
        // it loads from the locally saved file path. The placeholder drawable shows until the
        // image arrives. A null local path throws inside the try and is only logged.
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

        // Section data is always rebuilt from the database, online or not. Offline, the bottom
        // layout is also hidden, even if the attempts check above left it visible.
        if (Utils.isConnectingToInternet(ctxModuleDescr)) {
            GetOfflinecourseCourse();
        } else {
            GetOfflinecourseCourse();
            LinearLayout linLayBottom = (LinearLayout) findViewById(R.id.linLayBottom);
            linLayBottom.setVisibility(View.GONE);
        }

        // An empty bonus list hides the whole bonus range layout, not just the RecyclerView.
        if (modBonus.size() == 0) {
            LinearLayout linLayBonusRange = (LinearLayout) findViewById(R.id.linLayBonusRange);
            linLayBonusRange.setVisibility(View.GONE);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context through LocaleHelper before the activity attaches it, so
        // resources resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Handles both buttons registered in onCreate, telling them apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnProceed:
                jObjModules = new JSONObject();
                try {
                    jObjModules.put("ModuleId", "" + ModuleId);
                    // Parsing CourseTestId to int and back turns a value like "07" into "7". Only
                    // JSONException is caught here, so CourseTestId must parse as an int.
                    jObjModules.put("CourseTestId", "" + Integer.parseInt(CourseTestId));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request starts only when a connection is reported; otherwise the no-internet
                // alert shows and no task is created.
                if (Utils.isConnectingToInternet(ctxModuleDescr)) {
                    new AddUserToTestTask2().execute(jObjModules.toString());
                } else {
                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxModuleDescr, getString(R.string.msg_nointernet));
                }
                break;

            case R.id.btnReadCourse:

                ModulesBean mBean = new ModulesBean();
                mBean.setModuleId(ModuleId);
                mBean.setModuleTitle(ModuleTitle);
                mBean.setRweCourseId(RweCourseId);
                mBean.setCourseTestId(CourseTestId);

                // Opens the section list with the bean this screen received, plus a "from" extra
                // naming this screen as the caller.
                startActivity(new Intent(ctxModuleDescr,
                        ModulesAllSectionListActivity.class).putExtra("mdBean", mdBean)
                        .putExtra("from","evaluated_module_description"));

                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the user for the module's test. The JSON string goes to doInBackground, the
     * progress dialog covers the request, and the reply is parsed back on the main thread in
     * onPostExecute.
     */
    public class AddUserToTestTask2 extends AsyncTask<String, Void, String> {
        /**
         * Created when the task object is built, which happens in onClick on the main thread.
         */
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... jObj) {
            try {
                // Any exception, such as a timeout or I/O failure, is logged and becomes a null
                // result, which onPostExecute turns into the no-internet alert.
                return post2("https://learning-portal.example:2021/api/Module/AddRweUserToTest", jObj[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // A null response (request failed in doInBackground) or a blank one closes the
            // dialog and shows a network alert to the user.
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // A false Status shows the server's Message in an error alert and does not
                    // open the test.
                    boolean Status = mainJson.getBoolean("Status");
                    if (Status) {
                        JSONObject jObjData = mainJson.getJSONObject("Data");
                        String RweTestId = jObjData.getString("RweTestId");

                        try {
                            // Remaining attempts are recomputed only when the bean has a real
                            // limit, using the same blank, "999999" and "null" rules as onCreate.
                            // For example, NumberOfAttempts "3" and AttemptNumber "1" store 2 for
                            // this ModuleId. Parse errors are caught, so the test still opens.
                            if (!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts())) {
                                if (!mdBean.getNumberOfAttempts().equals("999999") &&
                                        !mdBean.getNumberOfAttempts().equals("null")) {
                                    int NumberOfAttemptsto = Integer.parseInt(jObjData.getString("NumberOfAttempts"));
                                    int AttemptNumber = Integer.parseInt(jObjData.getString("AttemptNumber"));

                                    int RemainingAttempts = NumberOfAttemptsto - AttemptNumber;
                                    DbHandler db = new DbHandler(ctxModuleDescr);
                                    db.updateModuleAttempts("" + ModuleId, "" + RemainingAttempts);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The test screen opens whether or not the attempt update succeeded,
                        // carrying the RweTestId returned by the server along with the module
                        // details.
                        startActivity(new Intent(ctxModuleDescr, TestActivity.class)
                                .putExtra("ModuleTitle", ModuleTitle)
                                .putExtra("ModuleId", ModuleId)
                                .putExtra("RweTestId", RweTestId)
                                .putExtra("CourseTestId", CourseTestId)
                                .putExtra("mdBean", mdBean)
                        );


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, mainJson.getString("Message"));
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing key is only logged, so the user sees the dialog
                    // close with no alert.
                    e.printStackTrace();
                }
            } else {
                Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxModuleDescr, getString(R.string.msg_nointernet));
            }
        }

        /**
         * Runs a blocking call, so it must stay off the main thread, as doInBackground keeps it.
         * The bearer token is read from shared preferences under "token". The body text is
         * returned whatever the HTTP status, so an error page reaches the JSON parser.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization",
                            "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }


    /**
     * Walks every course row in the database and parses only rows whose moduleId matches this bean
     * and whose courseType is "rwe". Each such row's stored JSON string is turned into section
     * parents and slide beans, which are appended to the two list fields.
     */
    void GetOfflinecourseCourse() {


        DbHandler db = new DbHandler(ctxModuleDescr);
        ArrayList<HashMap<String, String>> data = db.GetAllCourses();

        for (int i = 0; i < data.size(); i++) {


            HashMap<String, String> map = data.get(i);
            String moduleId = map.get("moduleId");
            String id = map.get("id");
            String courseType = map.get("courseType");
            String jsonObjsectionArrayList = map.get("sectionArrayList");


            // Each row must have non-null moduleId and courseType values, since equals is called
            // on them directly.
            if (moduleId.equals(mdBean.getModuleId())) {
                if (courseType.equals("rwe")) {

                    try {

                        JSONObject jObj = new JSONObject(jsonObjsectionArrayList);

                        JSONArray array = null;
                        // A stored object without ListCourseSection adds nothing for that row.
                        if (jObj.has("ListCourseSection")) {
                            array = jObj.getJSONArray("ListCourseSection");

                            for (int j = 0; j < array.length(); j++) {
                                JSONObject modulesJSONObject = array.getJSONObject(j);
                                ModuleSectionBeanParent model = new ModuleSectionBeanParent();
                                model.setRweCourseId(modulesJSONObject.getString("RweCourseId"));
                                model.setSectionId(modulesJSONObject.getString("SectionId"));
                                model.setSectionTitle(modulesJSONObject.getString("SectionName"));

                                JSONArray jObjRweCourseSectionSlideModel = modulesJSONObject.getJSONArray("ListRweCourseSectionSlideModel");

                                ModuleSectionBean mbeanNew = null;
                                // Both lists are created once per section and shared by all of its
                                // slides, so they grow as each slide is parsed.
                                ArrayList<String> ListOfSlideTitlesForMemory = new ArrayList<String>();
                                ArrayList<ModuleSectionBean> listSec = new ArrayList<>();

                                // One bean per slide, starting from the section's ids and name.
                                // The content loop below may replace the title.
                                for (int k = 0; k < jObjRweCourseSectionSlideModel.length(); k++) {
                                    mbeanNew = new ModuleSectionBean();
                                    mbeanNew.setRweCourseId(modulesJSONObject.getString("RweCourseId"));
                                    mbeanNew.setSectionId(modulesJSONObject.getString("SectionId"));
                                    mbeanNew.setSectionTitle(modulesJSONObject.getString("SectionName"));

                                    JSONObject jsonObjSlide = jObjRweCourseSectionSlideModel.getJSONObject(k);
                                    mbeanNew.setSlideType(jsonObjSlide.getString("SlideType"));
                                    mbeanNew.setShowmedia(jsonObjSlide.getString("Showmedia"));
                                    mbeanNew.setShowdescription(jsonObjSlide.getString("Showdescription"));
                                    mbeanNew.setMediaPosition(jsonObjSlide.getString("MediaPosition"));
                                    mbeanNew.setTitlePosition(jsonObjSlide.getString("TitlePosition"));
                                    mbeanNew.setDescriptionPositon(jsonObjSlide.getString("DescriptionPositon"));

                                    JSONArray jsonArray = jsonObjSlide.getJSONArray("ListRweCourseSlideContentModel");

                                    // Each content entry writes its fields onto the same slide
                                    // bean and adds that bean to listSec again. For example, a
                                    // slide with two content entries puts the same bean object
                                    // into listSec twice, holding the second entry's values.
                                    for (int h = 0; h < jsonArray.length(); h++) {
                                        JSONObject jsonObjContent = jsonArray.getJSONObject(h);
                                        mbeanNew.setSectionMediaPath(jsonObjContent.getString("MediaPath"));
                                        // The slide title replaces the section name written a few
                                        // lines above.
                                        mbeanNew.setSectionTitle(jsonObjContent.getString("SlideTitle"));
                                        mbeanNew.setSlideId(jsonObjContent.getString("SlideId"));
                                        mbeanNew.setAudioImagesPath(jsonObjContent.getString("AudioImagesPath"));
                                        mbeanNew.setMediaType(jsonObjContent.getString("MediaType"));


                                        mbeanNew.setSlideDescription(jsonObjContent.getString("Description"));
                                        mbeanNew.setIncorrectAnswertext(jsonObjContent.getString("IncorrectAnswertext"));
                                        mbeanNew.setCorrectAnswerText(jsonObjContent.getString("CorrectAnswerText"));
                                        // The JSON key is "IsSelfi" and must hold an int,
                                        // otherwise getInt throws and parsing of this row stops.
                                        mbeanNew.setIsSelfie(jsonObjContent.getInt("IsSelfi"));
                                        ListOfSlideTitlesForMemory.add(jsonObjContent.getString("SlideTitle"));


                                        // Options are parsed only for slides of type "Interactive"
                                        // that carry an option array. Other slides keep whatever
                                        // option list the bean starts with.
                                        if (mbeanNew.getSlideType().equals("Interactive")) { // adding option texts to model class for interactive slides
                                            if (jsonObjContent.has("ListRweCourseSlideOptionModel")) {
                                                JSONArray jsnArryOpt = jsonObjContent.getJSONArray("ListRweCourseSlideOptionModel");
                                                ArrayList<SlideOptionModel> arrayOpt = new ArrayList<>();
                                                for (int g = 0; g < jsnArryOpt.length(); g++) {
                                                    JSONObject jsnObjOpt = jsnArryOpt.getJSONObject(g);
                                                    SlideOptionModel model2 = new SlideOptionModel();
                                                    model2.setDisplayOrderNumber(jsnObjOpt.getInt("DisplayOrderNumber"));
                                                    model2.setSlideId(jsnObjOpt.getInt("SlideId"));
                                                    model2.setSlideOptionId(jsnObjOpt.getInt("SlideOptionId"));
                                                    model2.setOptionText(jsnObjOpt.getString("OptionText"));
                                                    model2.setIsAnswer(jsnObjOpt.getInt("IsAnswer"));
                                                    model2.setSlideContentId(jsnObjOpt.getInt("SlideContentId"));
                                                    arrayOpt.add(model2);
                                                }
                                                mbeanNew.setSlideOptionsList(arrayOpt);
                                            }
                                        }
                                        listSec.add(mbeanNew);
                                    }

                                    // Runs after every slide, setting the same growing list
                                    // objects again, so once the section is done the parent holds
                                    // the titles and beans of all its slides.
                                    model.setSectionContentDescr(ListOfSlideTitlesForMemory);

                                    model.setSlidesArrayList(listSec);

                                    // One entry per slide: the bean as left by its last content
                                    // entry.
                                    arrayListNewModules.add(mbeanNew);

                                }
                                // The parent is added even when the section has no slides; its two
                                // setters then never ran.
                                arrayListSections.add(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }


    /**
     * Fetches the module's course contents from the server and parses them into the same two lists
     * with the same rules as GetOfflinecourseCourse. It also stamps each slide bean with the Data
     * object's ModifiedDate.
     */
    public class GetNewModuleContentTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // ModuleId and RweCourseId are appended into the query string exactly as stored,
                // with no encoding.
                return Get("https://learning-portal.example:2021/api/RweCourseTest/GetCourseContents?ModuleId=" + ModuleId + "&RweCourseId=" + RweCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // Unlike AddUserToTestTask2, a null or blank response closes the dialog with no alert.
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    boolean Status = mainJson.getBoolean("Status");
                    if (Status) {
                        JSONObject jObjData = mainJson.getJSONObject("Data");
                        JSONArray jObjRweCourseSection = jObjData.getJSONArray("ListCourseSection");
                        for (int i = 0; i < jObjRweCourseSection.length(); i++) {
                            JSONObject modulesJSONObject = jObjRweCourseSection.getJSONObject(i);
                            ModuleSectionBeanParent model = new ModuleSectionBeanParent();
                            model.setRweCourseId(modulesJSONObject.getString("RweCourseId"));
                            model.setSectionId(modulesJSONObject.getString("SectionId"));
                            model.setSectionTitle(modulesJSONObject.getString("SectionName"));

                            JSONArray jObjRweCourseSectionSlideModel = modulesJSONObject.getJSONArray("ListRweCourseSectionSlideModel");

                            ModuleSectionBean mbeanNew = null;
                            ArrayList<String> ListOfSlideTitlesForMemory = new ArrayList<String>();
                            ArrayList<ModuleSectionBean> listSec = new ArrayList<>();

                            for (int k = 0; k < jObjRweCourseSectionSlideModel.length(); k++) {

                                mbeanNew = new ModuleSectionBean();
                                // ModifiedDate is read from the top-level Data object, so every
                                // slide in the response gets the same value.
                                mbeanNew.setModuleContentModifiedDate(jObjData.getString("ModifiedDate"));

                                mbeanNew.setRweCourseId(modulesJSONObject.getString("RweCourseId"));
                                mbeanNew.setSectionId(modulesJSONObject.getString("SectionId"));
                                mbeanNew.setSectionTitle(modulesJSONObject.getString("SectionName"));

                                JSONObject jsonObjSlide = jObjRweCourseSectionSlideModel.getJSONObject(k);
                                mbeanNew.setSlideType(jsonObjSlide.getString("SlideType"));
                                mbeanNew.setShowmedia(jsonObjSlide.getString("Showmedia"));
                                mbeanNew.setShowdescription(jsonObjSlide.getString("Showdescription"));
                                mbeanNew.setMediaPosition(jsonObjSlide.getString("MediaPosition"));
                                mbeanNew.setTitlePosition(jsonObjSlide.getString("TitlePosition"));
                                mbeanNew.setDescriptionPositon(jsonObjSlide.getString("DescriptionPositon"));

                                JSONArray jsonArray = jsonObjSlide.getJSONArray("ListRweCourseSlideContentModel");

                                for (int h = 0; h < jsonArray.length(); h++) {
                                    JSONObject jsonObjContent = jsonArray.getJSONObject(h);
                                    mbeanNew.setSectionMediaPath(jsonObjContent.getString("MediaPath"));
                                    mbeanNew.setSectionTitle(jsonObjContent.getString("SlideTitle"));
                                    mbeanNew.setSlideId(jsonObjContent.getString("SlideId"));
                                    mbeanNew.setMediaType(jsonObjContent.getString("MediaType"));
                                    mbeanNew.setAudioImagesPath(jsonObjContent.getString("AudioImagesPath"));

                                    mbeanNew.setSlideDescription(jsonObjContent.getString("Description"));
                                    mbeanNew.setIncorrectAnswertext(jsonObjContent.getString("IncorrectAnswertext"));
                                    mbeanNew.setCorrectAnswerText(jsonObjContent.getString("CorrectAnswerText"));
                                    mbeanNew.setIsSelfie(jsonObjContent.getInt("IsSelfi"));
                                    ListOfSlideTitlesForMemory.add(jsonObjContent.getString("SlideTitle"));

                                    if (mbeanNew.getSlideType().equals("Interactive")) { // adding option texts to model class for interactive slides
                                        if (jsonObjContent.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray jsnArryOpt = jsonObjContent.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> arrayOpt = new ArrayList<>();
                                            for (int g = 0; g < jsnArryOpt.length(); g++) {
                                                JSONObject jsnObjOpt = jsnArryOpt.getJSONObject(g);
                                                SlideOptionModel model2 = new SlideOptionModel();
                                                model2.setDisplayOrderNumber(jsnObjOpt.getInt("DisplayOrderNumber"));
                                                model2.setSlideId(jsnObjOpt.getInt("SlideId"));
                                                model2.setSlideOptionId(jsnObjOpt.getInt("SlideOptionId"));
                                                model2.setOptionText(jsnObjOpt.getString("OptionText"));
                                                model2.setIsAnswer(jsnObjOpt.getInt("IsAnswer"));
                                                model2.setSlideContentId(jsnObjOpt.getInt("SlideContentId"));
                                                arrayOpt.add(model2);
                                            }
                                            mbeanNew.setSlideOptionsList(arrayOpt);
                                        }
                                    }


                                    listSec.add(mbeanNew);
                                }


                                model.setSectionContentDescr(ListOfSlideTitlesForMemory);

                                model.setSlidesArrayList(listSec);

                                arrayListNewModules.add(mbeanNew);
                            }
                            // Appended after its slides are parsed, so parents keep the order of
                            // ListCourseSection.
                            arrayListSections.add(model);
                        }


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, mainJson.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        /**
         * Blocking GET carrying the same bearer token as post2, so it too must run off the main
         * thread. The body text is returned regardless of HTTP status.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization",
                            "bearer " + Utils.getSharedPreferences(ctxModuleDescr, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Pads every item with the same offset on all four sides, including the first and last items,
     * so the list also gets a margin at its edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }


}
