/*
 * Shows a module's title, description, engagement figures, bonus list and logo, all taken from the
 * ModulesBean passed in the intent, and on a first visit prepares the module's content for offline
 * use. Unless DbHandler.pretestExist reports a row for the module, it runs a chain of AsyncTasks
 * on the shared OkHttpClient. When the pre-test is enabled and not yet completed, the chain
 * registers the user for the test, stores the test questions and then fetches the course;
 * otherwise it fetches the course directly. Each media or audio image path found is recorded as a
 * media row, downloaded off the UI thread and marked downloaded with its local path. The course
 * JSON is saved as an "rwe" course row, and Proceed marks the module "learning" before opening the
 * pre-test or the section list.
 */
package com.as.delta.pojo;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.BonusAdapter;
import com.as.delta.downloadhelp.CheckForSDCard;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.AppProgressDialogMedia;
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
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import pub.devrel.easypermissions.EasyPermissions;

public class ModuleDescriptionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Folder that every download task saves into, taken relative to whatever base
     * Utils.createDirectory resolves. fileExist and CheckPendingDownloadMedia look here for a file
     * named by the last path segment of its server path.
     */
    private static final String Media_DIRECTORY = "/Delta/";
    private static final String TAG = ModuleDescriptionActivity.class.getSimpleName();
    /**
     * RweCourseId and ModuleId are set from the bean in onCreate. CoursePreTestId is set only when
     * AddUserToTestTask3 gets Status true, and the three Community ids only when
     * GetTestQuestionTask parses a good reply, so until then they are null.
     */
    String RweCourseId, ModuleId, CoursePreTestId, CommunityCourseId, CommunityCoursePreTestId, CommunityCoursePostTestId;
    ImageView imgModuleLogo;
    TextView txtModuleDescription, btnProceed, btnCancel, tv1;
    Context ctxModuleDescr;
    /**
     * jObjModules is the POST body for AddUserToModuleTask and jObjModulesTest the body for
     * AddUserToTestTask3. Both are built in onCreate, and jObjModulesTest is rebuilt after a
     * successful module enrolment.
     */
    JSONObject jObjModules, jObjModulesTest;
    private Toolbar toolbar;
    TextView txtMinEngagePerModule, txtPayputPerEngage, txtMinEngagePerMonth;
    ModulesBean mdBean;
    ArrayList<HashMap<String, String>> savedCommunityTestList;
    ArrayList<HashMap<String, String>> mediaListOffline;
    /**
     * One client serves the four API tasks, with 15 s to connect and 30 s to read or write. The
     * download tasks open their own URLConnection, so these timeouts do not apply to file
     * downloads.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    RecyclerView recViewBonus;
    BonusAdapter adapterBonus;
    /**
     * A single static flag for the whole process. DownloadFilelangugaechange and DownloadFileAudio
     * set it in their constructors and clear it in onPostExecute, so it reflects whichever of them
     * started or finished last, not how many are still running.
     */
    public static boolean isThreadAlive;
    List<ModuleBonuses> modBonus = new ArrayList<>();
    /**
     * Parsed test questions. GetTestQuestionTask clears the list at the start of every non-blank
     * reply before it appends, so a second reply replaces the first rather than adding to it.
     */
    ArrayList<TestQuestion> arrayListTestQuestions = new ArrayList<>();
    /**
     * jObjSections2 receives the whole ListCourseSection array under that key. jObjSlidesMain has
     * ListSlideSection put again for every section, so after parsing it holds the slide array of
     * the last section only. Both are serialised into InsertCourse.
     */
    JSONObject jObjSections2 = new JSONObject(), jObjSlidesMain = new JSONObject();
    /**
     * Starts true and is only ever set to false, in CheckAllMediaDownloadedForThisCourse, so once
     * cleared it stays false for the life of this activity.
     */
    boolean isAllMediaDownloaded = true;
    /**
     * Filled by GetRweCourseTestTask: arrayListNewModules gets one bean per slide and
     * arrayListSections one parent per section.
     */
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();
    private String url;
    boolean isGetCourseId = false;
    RelativeLayout rl_payput_per_engagement, rl_min_engagement_per_month, reltive_l_MinEngagePerModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale before setContentView, so the layout is inflated with the
        // updated configuration.
        LocaleHelper.updateConfig(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_module_description);
        ctxModuleDescr = ModuleDescriptionActivity.this;
        // Every later step reads this bean. The caller must put a ModulesBean under the "mdBean"
        // extra.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        // If the bean has no bonus list, modBonus stays the empty list created with the field, so
        // the adapter and the size check below never see null.
        if (mdBean.getArrayListModuleBonus() != null) {
            modBonus = mdBean.getArrayListModuleBonus();
        }
        RweCourseId = mdBean.getRweCourseId();
        ModuleId = mdBean.getModuleId();
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(mdBean.getModuleTitle());
        txtModuleDescription = findViewById(R.id.txtModuleDescription);
        btnProceed = findViewById(R.id.btnProceed);
        imgModuleLogo = findViewById(R.id.imgModuleLogo);
        btnProceed.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtModuleDescription.setText(mdBean.getModuleDescription());
        txtPayputPerEngage = findViewById(R.id.txtPayputPerEngage);
        rl_payput_per_engagement = findViewById(R.id.rl_payput_per_engagement);
        // The literal text "null" counts as no value and hides the whole row. Any other text,
        // including an empty string, is shown as is. The same rule holds for the two engagement
        // rows below.
        if (mdBean.getPayputPerEngagement().equals("null")) {
            rl_payput_per_engagement.setVisibility(View.GONE);
        } else {
            txtPayputPerEngage.setText(mdBean.getPayputPerEngagement());
        }
        txtMinEngagePerMonth = findViewById(R.id.txtMinEngagePerMonth);
        rl_min_engagement_per_month = findViewById(R.id.rl_min_engagement_per_month);
        if (mdBean.getMinEngagementPerMonth().equals("null")) {
            rl_min_engagement_per_month.setVisibility(View.GONE);
        } else {
            txtMinEngagePerMonth.setText(mdBean.getMinEngagementPerMonth());
        }
        txtMinEngagePerModule = findViewById(R.id.txtMinEngagePerModule);
        reltive_l_MinEngagePerModule = findViewById(R.id.reltive_l_MinEngagePerModule);
        if (mdBean.getMinEngagementPerModule().equals("null")) {
            reltive_l_MinEngagePerModule.setVisibility(View.GONE);
        } else {
            txtMinEngagePerModule.setText(mdBean.getMinEngagementPerModule());
        }
        recViewBonus = findViewById(R.id.recViewBonus);
        // The adapter receives modBonus itself, either the bean's list or the empty default.
        adapterBonus = new BonusAdapter(ctxModuleDescr, modBonus);
        final RecyclerView.LayoutManager offerLayoutManager = new LinearLayoutManager(ctxModuleDescr, LinearLayoutManager.VERTICAL, false);
        recViewBonus.setLayoutManager(offerLayoutManager);
        // The decoration adds this many pixels on all four sides of every item. Two neighbouring
        // items therefore sit 20 px apart, while the first and last keep 10 px from the list
        // edges.
        int spacingInPixels = 10;
        recViewBonus.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recViewBonus.setItemAnimator(new DefaultItemAnimator());
        recViewBonus.setAdapter(adapterBonus);
        try {
            // Online, the logo is loaded from the bean's base URL joined to the logo path.
            // Offline, it is loaded from the local file path the bean holds. Any exception, such
            // as a missing local path, is caught, and the layout's own image stays.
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
        // With no bonuses, the whole bonus block is hidden, not just the empty list.
        if (modBonus.size() == 0) {
            LinearLayout linLayBonusRange = findViewById(R.id.linLayBonusRange);
            linLayBonusRange.setVisibility(View.GONE);
        }
        jObjModules = new JSONObject();
        try {
            // The "" + prefix turns the id into a string, so a null ModuleId is sent as the text
            // "null".
            jObjModules.put("ModuleId", "" + ModuleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jObjModulesTest = new JSONObject();
        try {
            jObjModulesTest.put("ModuleId", "" + ModuleId);
            // Integer.parseInt normalises the pre-test id before it is sent; for example "07" goes
            // out as "7".
            jObjModulesTest.put("CourseTestId", "" + Integer.parseInt(mdBean.getCoursePreTestId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The network chain runs only when DbHandler.pretestExist reports nothing for this module.
        // Once GetTestQuestionTask has stored its pre-test row, later visits show the description
        // without fetching anything.
        if (!new DbHandler(ctxModuleDescr).pretestExist(ModuleId)) {
            if (Utils.isConnectingToInternet(ctxModuleDescr)) {
                // Pre-test enabled and not completed leads to the test registration chain. Enabled
                // and already completed ("1") starts nothing here. Disabled goes straight to the
                // course fetch.
                if (mdBean.getIsCoursePreTestEnabled() == 1) {
                    if (!mdBean.getIsPreTestCompleted().equals("1")) {
                        // This starts a chain: AddUserToTestTask3, then GetTestQuestionTask, then
                        // GetRweCourseTestTask, then CheckPendingDownloadMedia, then InsertCourse.
                        // Each step starts only after the previous one gets Status true, so a
                        // failed reply or a parse error stops the rest of the chain.
                        new AddUserToTestTask3().execute("" + jObjModulesTest);
                    }
                } else {
                    // With the pre-test disabled there is no test registration or question
                    // download, only the course content and its media.
                    new GetRweCourseTestTask().execute();
                }
            } else {
                // The offline alert shows only when no pre-test row exists yet, because content
                // has never been fetched for this module.
                Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxModuleDescr, getString(R.string.msg_nointernet));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before the activity uses it, so resources
        // resolve in the chosen language from the first lookup.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // The local module state is updated before any network call, so the module is
                // marked "learning" even offline.
                UpdateStateOfModule();
                if (Utils.isConnectingToInternet(ctxModuleDescr)) {
                    // Fire and forget: navigation below does not wait for this reply, and offline
                    // the enrolment is simply not sent.
                    new AddUserToModuleTask().execute("" + jObjModules);
                }
                try {
                    if (mdBean.getIsCoursePreTestEnabled() == 1) {
                        // A completed pre-test ("1") skips the test and opens the section list.
                        // Otherwise the user is sent to take the pre-test first.
                        if (mdBean.getIsPreTestCompleted().equals("1")) {
                            startActivity(new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                    .putExtra("mdBean", mdBean)
                                    .putExtra("from", "new_module_description"));
                        } else {
                            // RweTestId comes from CoursePreTestId, which only AddUserToTestTask3
                            // sets. If this branch runs before that task has succeeded, the extra
                            // is null.
                            startActivity(new Intent(ctxModuleDescr, RweCoursePreTestActivity.class)
                                    .putExtra("ModuleTitle", mdBean.getModuleTitle())
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("RweTestId", CoursePreTestId)
                                    .putExtra("CourseTestId", mdBean.getCoursePreTestId())
                                    .putExtra("mdBean", mdBean));
                        }
                    } else {
                        // With the pre-test disabled this activity is finished before the section
                        // list is started, so Back from the list does not return here. The other
                        // two branches keep it on the stack.
                        finish();
                        startActivity(new Intent(ctxModuleDescr, ModulesAllSectionListActivity.class)
                                .putExtra("mdBean", mdBean)
                                .putExtra("from", "new_module_description"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnCancel: {
                onBackPressed();
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, behaves like Back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans all local module rows and sets the state to "learning" on the first row whose moduleId
     * equals this ModuleId, addressed by that row's id. If no row matches, or the list is empty,
     * nothing changes and no error is raised.
     */
    public void UpdateStateOfModule() {
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> moduleList = db.GetAllModuleList();
            if (moduleList.size() > 0) {
                for (int i = 0; i < moduleList.size(); i++) {
                    HashMap<String, String> map = moduleList.get(i);
                    String getModuleId = map.get("moduleId");
                    String getId = map.get("id");
                    String getDateModified = map.get("dateModified");
                    // The return after a successful update stops at the first match. If
                    // updateModuleState throws, the loop goes on and tries later rows with the
                    // same moduleId.
                    if (getModuleId.equals(ModuleId)) {
                        try {
                            db.updateModuleState("learning", getId);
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

    /**
     * Returns true if any stored media row, of any media type, has this QuestionId. Every row is
     * checked with no early exit, and a failure while reading the rows gives false.
     */
    private boolean CheckAlreadyInsertedTestMedia(String QuestionId) {
        boolean isAlreadyDownloaded = false;
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int k = 0; k < mediaList.size(); k++) {
                    HashMap<String, String> map1 = mediaList.get(k);
                    String getQuestionId = map1.get("QuestionId");
                    // The argument is on the left of equals, so rows whose QuestionId is null
                    // simply do not match.
                    if (QuestionId.equals(getQuestionId)) {
                        isAlreadyDownloaded = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyDownloaded;
    }

    /**
     * Returns true if any media row has this slideId, whatever its mediaType. An audio image row
     * for the slide therefore also counts as media already inserted.
     */
    boolean CheckAlreadyInsertedCourseMedia(String slideId) {
        boolean isAlreadyDownloaded = false;
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int l = 0; l < mediaList.size(); l++) {
                    HashMap<String, String> map1 = mediaList.get(l);
                    String getSlideId = map1.get("slideId");
                    if (getSlideId.equals(slideId)) {
                        isAlreadyDownloaded = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyDownloaded;
    }

    /**
     * Saves the course sections and slides JSON as an "rwe" course row for the bean's module. With
     * no stored courses it inserts. Otherwise, if no row has the same moduleId and courseType
     * "rwe", it inserts a new row. If such a row exists, it is either updated in place or left
     * untouched, and no second row is added. For example, stored rows for modules 5 and 7 plus a
     * bean for module 6 give an insert, while a bean for module 5 never does.
     */
    void InsertCourse(ModulesBean mdBean, String strSections, String strSlides) {
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> courseList = db.GetAllCourses();
            if (courseList.size() > 0) {
                boolean isCourseInsertedSuccessfully = false;
                for (int i = 0; i < courseList.size(); i++) {
                    HashMap<String, String> map = courseList.get(i);
                    String getModuleId = map.get("moduleId");
                    String getId = map.get("id");
                    String getCourseType = map.get("courseType");
                    String getCourseUpdateDate = map.get("courseUpdatedDate");
                    // Rows for other modules, or with a course type other than "rwe", are skipped
                    // and do not affect the choice.
                    if (getModuleId.equals(mdBean.getModuleId())) {
                        if (getCourseType.equals("rwe")) {
                            // When either the stored date or the bean's RweCourseModifiedDate is
                            // blank or the text "null", the dates cannot be compared, so the
                            // existing row is kept as is and counts as present.
                            if (Utils.isStringNullOrBlank(getCourseUpdateDate) || Utils.isStringNullOrBlank(mdBean.getRweCourseModifiedDate())
                                    || getCourseUpdateDate.equals("null") || mdBean.getRweCourseModifiedDate().equals("null")) {
                                isCourseInsertedSuccessfully = true;
                            } else {
                                // The update happens only when Utils.isDateAfter(stored date, bean
                                // date) returns true. The row's id picks the row, and the new JSON
                                // and the bean's date replace the stored ones. The break ends the
                                // scan at that row.
                                if (Utils.isDateAfter(getCourseUpdateDate, mdBean.getRweCourseModifiedDate())) {
                                    db.updateSingleCourse(mdBean.getCommunityCourseId(),
                                            mdBean.getCommunityCoursePreTestId(),
                                            mdBean.getRweCourseId(),
                                            mdBean.getCommunityCoursePostTestId(),
                                            mdBean.getCourseTestId(),
                                            strSections.toString(),
                                            strSlides.toString(),
                                            "rwe",
                                            Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                                            mdBean.getModuleId(),
                                            mdBean.getModuleType(),
                                            mdBean.getRweCourseModifiedDate(), getId);
                                    isCourseInsertedSuccessfully = true;
                                    break;
                                }
                                // Reached when isDateAfter is false: the stored row stays
                                // unchanged but still counts as present, which blocks the insert
                                // below.
                                isCourseInsertedSuccessfully = true;
                            }
                        }
                    }
                }
                // True only when no row matched both the moduleId and "rwe" in the scan above.
                if (!isCourseInsertedSuccessfully) {
                    db.insertCourse(mdBean.getCommunityCourseId(),
                            mdBean.getCommunityCoursePreTestId(),
                            mdBean.getRweCourseId(),
                            mdBean.getCommunityCoursePostTestId(),
                            mdBean.getCourseTestId(),
                            strSections.toString(),
                            strSlides.toString(),
                            "rwe",
                            Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                            mdBean.getModuleId(),
                            mdBean.getModuleType(),
                            mdBean.getRweCourseModifiedDate());
                }
            } else {
                // Empty course table: the first course is inserted with the same fields as the
                // insert above.
                db.insertCourse(mdBean.getCommunityCourseId(),
                        mdBean.getCommunityCoursePreTestId(),
                        mdBean.getRweCourseId(),
                        mdBean.getCommunityCoursePostTestId(),
                        mdBean.getCourseTestId(),
                        strSections.toString(),
                        strSlides.toString(),
                        "rwe",
                        Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                        mdBean.getModuleId(),
                        mdBean.getModuleType(),
                        mdBean.getRweCourseModifiedDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts downloads for this module's media rows that are still flagged isDownloaded "0".
     * When a file of the same name already sits in the media folder, the row is only marked
     * downloaded with that path and nothing is fetched. Rows of other modules, rows already at "1"
     * and every row while offline are left alone. Only the mediaTypes "media" and "audio_image"
     * are handled.
     */
    void CheckPendingDownloadMedia() {
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int j = 0; j < mediaList.size(); j++) {
                    HashMap<String, String> map1 = mediaList.get(j);
                    String getMediaType = map1.get("mediaType");
                    String getId = map1.get("id");
                    String getModuleId = map1.get("moduleId");
                    String getIsDownloaded = map1.get("isDownloaded");
                    String getmediaPathOnline = map1.get("mediaPathOnline");
                    String getAudioImagePathOnline = map1.get("audioImagePathOnline");
                    final String finalUrl;
                    // The connection is checked again for each row, so rows seen after the network
                    // drops are skipped and stay pending.
                    if (ModuleId.equals(getModuleId) && getIsDownloaded.equals("0") && Utils.isConnectingToInternet(ctxModuleDescr)) {
                        if (getMediaType.equals("media")) {
                            // fileExist looks only at the name after the last '/', so two server
                            // paths ending in the same file name count as one local file.
                            if (fileExist(getmediaPathOnline)) {
                                // The file name is the text after the last '/', for example
                                // "uploads/slides/intro.mp4" gives "intro.mp4", and the local path
                                // is the media folder joined with it.
                                String fileName = getmediaPathOnline.substring(getmediaPathOnline.lastIndexOf('/') + 1, getmediaPathOnline.length());
                                File myDir = new File(Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY + fileName));
                                DbHandler db1 = new DbHandler(ctxModuleDescr);
                                // Media rows store the local file in the first path argument.
                                // Audio image rows, below, use the second one and leave the first
                                // empty.
                                db1.updateCourseMedia("" + myDir, "", "1", getId);
                            } else {
                                // The stored path is relative, so the download URL is the BaseURL
                                // from shared preferences joined with it.
                                finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + getmediaPathOnline;
                                // The task is started from a worker thread. DownloadFile posts its
                                // dialog work to the UI thread itself for that reason.
                                new Thread(new Runnable() {
                                    @SuppressWarnings("unchecked")
                                    public void run() {
                                        try {
                                            new DownloadFile("media", "" + getId).execute(finalUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } else if (getMediaType.equals("audio_image")) {
                            // The same file check and download as for "media", applied to the
                            // audio image path.
                            if (fileExist(getAudioImagePathOnline)) {
                                String fileName = getAudioImagePathOnline.substring(getAudioImagePathOnline.lastIndexOf('/') + 1, getAudioImagePathOnline.length());
                                File myDir = new File(Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY + fileName));
                                DbHandler db1 = new DbHandler(ctxModuleDescr);
                                db1.updateCourseMedia("", "" + myDir, "1", getId);
                            } else {
                                finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + getAudioImagePathOnline;
                                new Thread(new Runnable() {
                                    @SuppressWarnings("unchecked")
                                    public void run() {
                                        try {
                                            new DownloadFile("audio_image", "" + getId).execute(finalUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "MediaFor" column, not mediaType, and clears isAllMediaDownloaded when any
     * "rwe_course" row of this module is still at "0". It never sets the flag back to true.
     */
    void CheckAllMediaDownloadedForThisCourse() {
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int j = 0; j < mediaList.size(); j++) {
                    HashMap<String, String> map1 = mediaList.get(j);
                    String getMediaType = map1.get("MediaFor");
                    String getId = map1.get("id");
                    String getModuleId = map1.get("moduleId");
                    String getIsDownloaded = map1.get("isDownloaded");
                    if (ModuleId.equals(getModuleId)) {
                        if (getMediaType.equals("rwe_course")) {
                            if (getIsDownloaded.equals("0")) {
                                isAllMediaDownloaded = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like CheckAlreadyInsertedCourseMedia, but only an "audio_image" row for the slide counts. A
     * "media" row for the same slide does not, so a slide can hold one row of each type.
     */
    boolean CheckAlreadyInsertedCourseAudioImage(String slideId) {
        boolean isAlreadyDownloaded = false;
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int l = 0; l < mediaList.size(); l++) {
                    HashMap<String, String> map1 = mediaList.get(l);
                    String getSlideId = map1.get("slideId");
                    String getMediaType = map1.get("mediaType");
                    if (getSlideId.equals(slideId)) {
                        if (getMediaType.equals("audio_image")) {
                            isAlreadyDownloaded = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyDownloaded;
    }

    /**
     * Gives every list item the same fixed padding on all four sides, in pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All four sides receive the same value, which doubles the gap between neighbours as
            // set in onCreate.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Downloads the pre-test questions and registers their media for offline use, then stores the
     * raw test data and hands over to GetRweCourseTestTask. It is started by AddUserToTestTask3.
     */
    public class GetTestQuestionTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task object is built, on the UI thread that calls
         * execute.
         */
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // GETs the test contents for the bean's CoursePreTestId. Any exception, including
                // a timeout of the shared client, yields null, which onPostExecute ignores.
                response = Get("https://lms-api.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + mdBean.getCoursePreTestId());
            } catch (Exception e) {
                response = null;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or blank reply only hides the dialog. Nothing is stored, no alert is shown
            // and the chain does not go on.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    arrayListTestQuestions.clear();
                    JSONObject jObjMain = new JSONObject(result);
                    boolean status = jObjMain.getBoolean("Status");
                    if (status) {
                        JSONObject objData = jObjMain.getJSONObject("Data");
                        // These fields are read with getString, so they must be present in Data or
                        // the whole reply is dropped by the outer catch.
                        CommunityCourseId = objData.getString("CommunityCourseId");
                        CommunityCoursePreTestId = objData.getString("CommunityCoursePreTestId");
                        CommunityCoursePostTestId = objData.getString("CommunityCoursePostTestId");
                        JSONArray arrayTestQuestions = objData.getJSONArray("lstRweTestQuestionsModel");
                        for (int i = 0; i < arrayTestQuestions.length(); i++) {
                            JSONObject objTestQue = arrayTestQuestions.getJSONObject(i);
                            TestQuestion testQue = new TestQuestion();
                            testQue.setQuestionId(objTestQue.getString("QuestionId"));
                            testQue.setQuestionType(objTestQue.getString("QuestionType"));
                            testQue.setIsEvalQuestion(objTestQue.getInt("IsEvalQuestion"));
                            ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();
                            JSONArray ListRweTestQuestionContentModel = objTestQue.getJSONArray("lstRweTestQuestionContentModel");
                            // IsNormalVideo is optional. All other content fields are required,
                            // and only the first element of the content array is read; an empty
                            // array throws and ends the parse.
                            if (ListRweTestQuestionContentModel.getJSONObject(0).has("IsNormalVideo")) {
                                testQue.setIsNormalVideo(ListRweTestQuestionContentModel.getJSONObject(0).getInt("IsNormalVideo"));
                            }
                            testQue.setQuestion(ListRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                            testQue.setQuestionContentId(ListRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                            testQue.setMediaPath(ListRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                            testQue.setMediaType(ListRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                            testQue.setAudioImagePath(ListRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                            testQue.setStatus(ListRweTestQuestionContentModel.getJSONObject(0).getString("Status"));
                            // Options come from the first content element as well.
                            JSONArray ListRweTestOptionsModel = ListRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                            for (int j = 0; j < ListRweTestOptionsModel.length(); j++) {
                                JSONObject objOptions = ListRweTestOptionsModel.getJSONObject(j);
                                QuestionOptionsBean queOptList = new QuestionOptionsBean();
                                queOptList.setOptionId(objOptions.getString("OptionId"));
                                queOptList.setOptionDescription(objOptions.getString("OptionText"));
                                queOptList.setQuestionContentId(objOptions.getInt("QuestionContentId"));
                                queOptList.setHasFollowUpQuestion(objOptions.getInt("HasFollowUpQuestion"));
                                queOptList.setScore(objOptions.getDouble("Score"));
                                JSONArray ListTestFollowupQuestionModel = objOptions.getJSONArray("lstTestFollowupQuestionModel");
                                // Only the first follow-up question of an option is kept. Options
                                // without one get an empty follow-up model, so later code can read
                                // its option list without a null check.
                                if (ListTestFollowupQuestionModel.length() > 0) {
                                    FollowupQuestionModel followupQueModel = new FollowupQuestionModel();
                                    JSONObject obFFollowupQueModel = ListTestFollowupQuestionModel.getJSONObject(0);
                                    followupQueModel.setFollowUpQuestionId(obFFollowupQueModel.getInt("FollowUpQuestionId"));
                                    followupQueModel.setOptionId(obFFollowupQueModel.getInt("OptionId"));
                                    followupQueModel.setQuestionType(obFFollowupQueModel.getString("QuestionType"));
                                    followupQueModel.setOptionText(obFFollowupQueModel.getString("OptionText"));

                                    JSONArray ListTestFollowupOptionModel = obFFollowupQueModel.getJSONArray("lstTestFollowupOptionModel");
                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                    for (int k = 0; k < ListTestFollowupOptionModel.length(); k++) {
                                        FollowupOptionModel followOptionModel = new FollowupOptionModel();
                                        JSONObject objListTestFollowupOptionModel = ListTestFollowupOptionModel.getJSONObject(k);
                                        followOptionModel.setFollowUpOptionId(objListTestFollowupOptionModel.getInt("FollowUpOptionId"));
                                        followOptionModel.setFollowUpQuestionId(objListTestFollowupOptionModel.getInt("FollowUpQuestionId"));
                                        followOptionModel.setOptionText(objListTestFollowupOptionModel.getString("OptionText"));
                                        arrayListFollowingOptions.add(followOptionModel);
                                    }
                                    followupQueModel.setArrayListFollowingOptions(arrayListFollowingOptions);
                                    queOptList.setFollowupQueModel(followupQueModel);
                                } else {
                                    FollowupQuestionModel followupQueModel = new FollowupQuestionModel();
                                    followupQueModel.setArrayListFollowingOptions(new ArrayList<FollowupOptionModel>());
                                    queOptList.setFollowupQueModel(followupQueModel);
                                }
                                arrayListOptions.add(queOptList);
                            }
                            testQue.setArrayListOptions(arrayListOptions);
                            arrayListTestQuestions.add(testQue);
                            // Media queuing has its own try, so a failure here skips this
                            // question's downloads but still lets the parsing of later questions
                            // continue.
                            try {
                                // Without an SD card a toast shows once per question. Without the
                                // storage write permission nothing is queued and no message is
                                // shown.
                                if (CheckForSDCard.isSDCardPresent()) {
                                    if (EasyPermissions.hasPermissions(ctxModuleDescr, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        if (!Utils.isStringNullOrBlank(testQue.getMediaPath())) {
                                            if (!testQue.getMediaPath().equals("null")) {
                                                // Checks for any media row with this QuestionId, of
                                                // any type. This check runs before the audio image
                                                // row for the same question is inserted below, so it
                                                // is not affected by it.
                                                if (!CheckAlreadyInsertedTestMedia2(testQue.getQuestionId())) {
                                                    DbHandler db = new DbHandler(ctxModuleDescr);
                                                    // Records the question's media as a row with the
                                                    // slide and section ids "NA", the question and
                                                    // content ids, the server path, the flag "0" and the
                                                    // tag "rwepretestcourse". The returned row key is
                                                    // what DownloadFile later updates with the local
                                                    // path.
                                                    final int keyId = db.insertMedia("NA", "NA", "", "", Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"), mdBean.getModuleId(), mdBean.getModuleType(), "", "media", testQue.getQuestionId(), testQue.getQuestionContentId(), testQue.getMediaPath(), "", "0", "rwepretestcourse");
                                                    final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + testQue.getMediaPath();
                                                    // The download runs on a worker thread, so the
                                                    // parsing of the remaining questions does not wait
                                                    // for it.
                                                    new Thread(new Runnable() {
                                                        @SuppressWarnings("unchecked")
                                                        public void run() {
                                                            try {
                                                                new DownloadFile("media", "" + keyId).execute(finalUrl);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }
                                        if (!Utils.isStringNullOrBlank(testQue.getAudioImagePath())) {
                                            if (!testQue.getAudioImagePath().equals("null")) {
                                                // The check here is specific to "audio_image",
                                                // because the "media" row for the same question may
                                                // have just been inserted above.
                                                if (!CheckAlreadyInsertedTestAudioImage(testQue.getQuestionId())) {
                                                    DbHandler db = new DbHandler(ctxModuleDescr);
                                                    final int keyId = db.insertMedia("NA", "NA", "", "", Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"), mdBean.getModuleId(), mdBean.getModuleType(), "", "audio_image", testQue.getQuestionId(), testQue.getQuestionContentId(), "", testQue.getAudioImagePath(), "0", "rwepretestcourse");
                                                    final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + testQue.getAudioImagePath();
                                                    new Thread(new Runnable() {
                                                        @SuppressWarnings("unchecked")
                                                        public void run() {
                                                            try {
                                                                new DownloadFile("audio_image", "" + keyId).execute(finalUrl);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(ctxModuleDescr, "SD Card not found", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The raw Data object is stored once per module. This is the row that
                        // pretestExist in onCreate later finds, which stops the chain on later
                        // visits.
                        DbHandler db = new DbHandler(ctxModuleDescr);
                        if (!db.pretestExist(ModuleId)) {
                            db.insertPPretestTest("Beforetest", mdBean.getModuleId(), mdBean.getModuleType(), objData.toString(), "", "", "");
                        }
                        // The course content is fetched only after the whole question list has
                        // been parsed and stored.
                        new GetRweCourseTestTask().execute();
                    } else {
                        // With Status false the server's Message is shown, and the course fetch
                        // does not start.
                        String message = jObjMain.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxModuleDescr, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the bearer token saved in shared preferences and returns the body whatever the
         * HTTP status, so error replies go through the same Status check or fail to parse.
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

    /**
     * Downloads one file into the media folder, then sets the matching media row to downloaded
     * with the local path. mediaType decides which path column is written, and key_id is the row
     * id returned by insertMedia.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        Dialog dialog;
        String mediaType = "";
        private String key_id;

        public DownloadFile(String mediaType, String key_id) {
            this.mediaType = mediaType;
            this.key_id = key_id;
            try {
                // Every caller builds this task on a worker thread, so the Dialog is created on
                // the UI thread by posting. The show in onPreExecute is posted later from the same
                // thread, so it runs after the dialog exists.
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new Dialog(ctxModuleDescr);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread that calls execute, here a worker thread, which is
            // why showing the dialog is posted to the UI thread.
            super.onPreExecute();
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialog.show(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream out = null;
            try {
                // Spaces in the server path are sent as %20 in the request. The saved file name
                // below still comes from the raw URL, so "my clip.mp4" is requested as
                // "my%20clip.mp4" and saved as "my clip.mp4".
                URL urll = new URL(url[0].replaceAll(" ", "%20"));
                // This first connection is used only to read the content length; the bytes come
                // from the separate stream opened next.
                URLConnection connection = urll.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                // A 20000-byte buffer wraps the stream, while the copy loop reads 1024 bytes at a
                // time.
                input = new BufferedInputStream(urll.openStream(), 20000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentDateandTime = sdf.format(new Date());
                // The local name is the text after the last '/', the same rule fileExist and
                // CheckPendingDownloadMedia use, so a later check can find the file.
                fileName = url[0].substring(url[0].lastIndexOf('/') + 1, url[0].length());

                // The folder is created here if it is missing, before the output file is opened.
                folder = Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY);
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // An existing file with the same name is overwritten.
                out = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is bytes so far times 100 over the reported length. For
                    // example, 512000 of 1024000 bytes gives 50. This task does not override
                    // onProgressUpdate, so the values are not shown.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    out.write(data, 0, count);
                }
                out.flush();
                out.close();
                input.close();
                // On success the result is the full local path, which onPostExecute writes to the
                // row.
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                Utils.closeQuietly(out);
                Utils.closeQuietly(input);
            }
            // Any exception, such as a bad URL or a failed read, falls through to this fixed
            // failure text after the streams are closed quietly in finally.
            return "Something went wrong";
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String message) {
            // Hiding the dialog is posted to the UI thread too, matching how it was shown.
            if (ctxModuleDescr != null) {
                ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppProgressDialog.hide(dialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // This sentinel must match the failure return of doInBackground exactly. On failure
            // the row keeps isDownloaded "0", so CheckPendingDownloadMedia picks it up again the
            // next time the course content is fetched.
            if (!message.equals("Something went wrong")) {
                // "audio_image" results go to the second path column and "media" to the first. Any
                // other type leaves the row unchanged.
                if (mediaType.equals("audio_image")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia("", message, "1", key_id);
                } else if (mediaType.equals("media")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia(message, "", "1", key_id);
                }
            }
        }
    }

    /**
     * Same download and row update as DownloadFile, but it shows AppProgressDialogMedia instead of
     * AppProgressDialog. It is used for slide media when the saved language differs from
     * AppConstant.alreadysavedlanguage.
     */
    private class DownloadFilemedialanguagechange extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        Dialog dialog;
        String mediaType = "";
        private String key_id;

        /**
         * Built on a worker thread as well, so the dialog is created by posting to the UI thread.
         */
        public DownloadFilemedialanguagechange(String mediaType, String key_id) {
            this.mediaType = mediaType;
            this.key_id = key_id;
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new Dialog(ctxModuleDescr);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream out = null;
            try {
                // Spaces are replaced with %20 only in the request URL; the saved name keeps them.
                URL urll = new URL(url[0].replaceAll(" ", "%20"));
                URLConnection connection = urll.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(urll.openStream(), 20000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentDateandTime = sdf.format(new Date());
                fileName = url[0].substring(url[0].lastIndexOf('/') + 1, url[0].length());

                folder = Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY);
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                out = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // As in DownloadFile, the percentages are published but not shown by this
                    // task.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    out.write(data, 0, count);
                }
                out.flush();
                out.close();
                input.close();
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            } finally {
                Utils.closeQuietly(out);
                Utils.closeQuietly(input);
            }
            return "Something went wrong";
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String message) {
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed download leaves the row at "0", so CheckPendingDownloadMedia can retry it
            // later.
            if (!message.equals("Something went wrong")) {
                if (mediaType.equals("audio_image")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia("", message, "1", key_id);
                } else if (mediaType.equals("media")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia(message, "", "1", key_id);
                }
            }
        }
    }

    /**
     * Downloads a slide's audio image after a language change and shows AppProgressDialogMedia. It
     * also sets the static isThreadAlive flag for as long as it runs.
     */
    private class DownloadFilelangugaechange extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private boolean isDownloaded;
        Dialog dialog;
        String mediaType = "";
        private String key_id;

        public DownloadFilelangugaechange(String mediaType, String key_id) {
            this.mediaType = mediaType;
            // The flag is set when the task object is built, before execute, and is cleared in
            // onPostExecute.
            isThreadAlive = true;
            this.key_id = key_id;
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new Dialog(ctxModuleDescr);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream out = null;
            try {
                // Unlike DownloadFile, the URL is used as is, with no %20 replacement of spaces.
                URL urll = new URL(url[0]);
                URLConnection connection = urll.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(urll.openStream(), 20000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentDateandTime = sdf.format(new Date());
                fileName = url[0].substring(url[0].lastIndexOf('/') + 1, url[0].length());

                folder = Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY);
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                out = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    out.write(data, 0, count);
                }
                out.flush();
                out.close();
                input.close();
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(out);
                Utils.closeQuietly(input);
            }
            return "Something went wrong";
        }

        /**
         * Empty override: the published percentages are dropped.
         */
        protected void onProgressUpdate(String... message) {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String message) {
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!message.equals("Something went wrong")) {
                if (mediaType.equals("audio_image")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia("", message, "1", key_id);
                } else if (mediaType.equals("media")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia(message, "", "1", key_id);
                }
            }
            // Cleared after the row update, so a reader that sees false can expect the row to be
            // written already, when this task was the last one to run.
            isThreadAlive = false;
        }
    }

    /**
     * Downloads a slide's audio image when the language is unchanged and no audio image row exists
     * yet for the slide. It behaves like DownloadFilelangugaechange, including the isThreadAlive
     * flag.
     */
    private class DownloadFileAudio extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        Dialog dialog;
        String mediaType = "";
        private String key_id;

        public DownloadFileAudio(String mediaType, String key_id) {
            this.mediaType = mediaType;
            // Shares the static flag with DownloadFilelangugaechange.
            isThreadAlive = true;
            this.key_id = key_id;
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new Dialog(ctxModuleDescr);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (ctxModuleDescr != null) {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            InputStream input = null;
            OutputStream out = null;
            try {
                // No %20 replacement here either, so the URL must already be valid as given.
                URL urll = new URL(url[0]);
                URLConnection connection = urll.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(urll.openStream(), 20000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentDateandTime = sdf.format(new Date());
                fileName = url[0].substring(url[0].lastIndexOf('/') + 1, url[0].length());

                folder = Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY);
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                out = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    out.write(data, 0, count);
                }
                out.flush();
                out.close();
                input.close();
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(out);
                Utils.closeQuietly(input);
            }
            return "Something went wrong";
        }

        protected void onProgressUpdate(String... message) {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String message) {
            if (ctxModuleDescr != null) {
                try {
                    ((ModuleDescriptionActivity) ctxModuleDescr).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!message.equals("Something went wrong")) {
                if (mediaType.equals("audio_image")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia("", message, "1", key_id);
                } else if (mediaType.equals("media")) {
                    DbHandler db = new DbHandler(ctxModuleDescr);
                    db.updateCourseMedia(message, "", "1", key_id);
                }
            }
            // Reset even when the download failed, since onPostExecute runs in both cases.
            isThreadAlive = false;
        }
    }

    /**
     * Checks whether the media folder holds a file named like the last segment of the given path.
     * For example "a/b/logo.png" checks for "logo.png" there.
     */
    public boolean fileExist(String fileName) {
        try {
            String str1 = fileName;
            // With no '/' in the path, lastIndexOf gives -1 and the whole string is used as the
            // name.
            String filename = str1.substring(str1.lastIndexOf('/') + 1, str1.length());
            File myDir = new File(Utils.createDirectory(ctxModuleDescr, Media_DIRECTORY + filename));
            return myDir.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the path throws, such as for a null argument, so such input
        // reads as "not present".
        return false;
    }


    /**
     * Returns true if any media row, of any type, has this QuestionId. GetTestQuestionTask uses it
     * to avoid inserting a second "media" row for a question.
     */
    private boolean CheckAlreadyInsertedTestMedia2(String QuestionId) {
        boolean isAlreadyDownloaded = false;
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int k = 0; k < mediaList.size(); k++) {
                    HashMap<String, String> map1 = mediaList.get(k);
                    String getQuestionId = map1.get("QuestionId");
                    if (QuestionId.equals(getQuestionId)) {
                        isAlreadyDownloaded = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyDownloaded;
    }

    /**
     * Returns true only if a row with this QuestionId also has mediaType "audio_image", so a
     * question's media row does not block its audio image row.
     */
    private boolean CheckAlreadyInsertedTestAudioImage(String QuestionId) {
        boolean isAlreadyDownloaded = false;
        try {
            DbHandler db = new DbHandler(ctxModuleDescr);
            ArrayList<HashMap<String, String>> mediaList = db.GetAllMedia();
            if (mediaList.size() > 0) {
                for (int l = 0; l < mediaList.size(); l++) {
                    HashMap<String, String> map1 = mediaList.get(l);
                    String getQuestionId = map1.get("QuestionId");
                    String getMediaType = map1.get("mediaType");
                    if (QuestionId.equals(getQuestionId)) {
                        if (getMediaType.equals("audio_image")) {
                            isAlreadyDownloaded = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAlreadyDownloaded;
    }

    /**
     * Downloads the course sections and slides for this module, queues their media for download,
     * and saves the whole course with InsertCourse. It ends the chain started in onCreate.
     */
    public class GetRweCourseTestTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // GETs the course contents for this ModuleId and RweCourseId. An exception yields
                // null, which onPostExecute ignores.
                response = Get("https://lms-api.example:2021/api/RweCourseTest/GetCourseContents?ModuleId="
                        + ModuleId
                        + "&RweCourseId="
                        + RweCourseId
                );
            } catch (Exception e) {
                response = null;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // The maps list is not used below; the two lists after it are created once per reply
            // and shared by every section.
            ArrayList<HashMap<String, String>> arrayListModules = new ArrayList<>();
            // sectionContentDescr and arrayListStandardSections collect entries from all sections,
            // and the same list objects are passed to every section parent's setters.
            ArrayList<String> sectionContentDescr = new ArrayList<>();
            ArrayList<ModuleSectionBean> arrayListStandardSections = new ArrayList<>();
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjMain = new JSONObject(result);
                    boolean status = jObjMain.getBoolean("Status");
                    if (status) {
                        // Rows left pending from earlier visits are retried before the rows below
                        // are inserted, so a file whose download starts below is not fetched twice.
                        CheckPendingDownloadMedia();
                        JSONObject jObjData = jObjMain.getJSONObject("Data");
                        JSONArray arrayStandardCourses = jObjData.getJSONArray("ListCourseSection");
                        // The whole section array is kept as received, so InsertCourse saves the
                        // full course and not only the parsed fields.
                        jObjSections2.put("ListCourseSection", arrayStandardCourses);
                        for (int i = 0; i < arrayStandardCourses.length(); i++) {
                            JSONObject jObjCourse = arrayStandardCourses.getJSONObject(i);
                            ModuleSectionBeanParent sectionBeanParent = new ModuleSectionBeanParent();
                            sectionBeanParent.setRweCourseId(jObjCourse.getString("RweCourseId"));
                            sectionBeanParent.setSectionId(jObjCourse.getString("SectionId"));
                            sectionBeanParent.setSectionTitle(jObjCourse.getString("SectionName"));
                            JSONArray arraySlides = jObjCourse.getJSONArray("ListRweCourseSectionSlideModel");
                            jObjSlidesMain.put("ListSlideSection", arraySlides);
                            for (int j = 0; j < arraySlides.length(); j++) {
                                // One bean per slide; the section-level fields are copied into it
                                // so each slide can be used on its own.
                                ModuleSectionBean sectionBean = new ModuleSectionBean();
                                // Every slide takes the reply-level ModifiedDate, which is also
                                // written into each media row inserted below.
                                sectionBean.setModuleContentModifiedDate(jObjData.getString("ModifiedDate"));
                                sectionBean.setRweCourseId(jObjCourse.getString("RweCourseId"));
                                sectionBean.setSectionId(jObjCourse.getString("SectionId"));
                                sectionBean.setSectionTitle(jObjCourse.getString("SectionName"));
                                JSONObject objContent = arraySlides.getJSONObject(j);
                                sectionBean.setSlideType(objContent.getString("SlideType"));
                                sectionBean.setShowmedia(objContent.getString("Showmedia"));
                                sectionBean.setShowdescription(objContent.getString("Showdescription"));
                                sectionBean.setIsShare(objContent.getString("IsWhatsAppShareable"));
                                sectionBean.setMediaPosition(objContent.getString("MediaPosition"));
                                sectionBean.setTitlePosition(objContent.getString("TitlePosition"));
                                sectionBean.setDescriptionPositon(objContent.getString("DescriptionPositon"));
                                JSONArray arrayParts = objContent.getJSONArray("ListRweCourseSlideContentModel");
                                ArrayList<SlideOptionModel> slideOptionsArrayList;
                                // For a slide with several content parts, each part overwrites the
                                // bean's fields, so the last part's values remain. The same bean
                                // is appended to arrayListStandardSections once per part.
                                for (int k = 0; k < arrayParts.length(); k++) {
                                    JSONObject objParts = arrayParts.getJSONObject(k);
                                    sectionBean.setSectionMediaPath(objParts.getString("MediaPath"));
                                    sectionBean.setSectionTitle(objParts.getString("SlideTitle"));
                                    sectionBean.setSlideId(objParts.getString("SlideId"));
                                    sectionBean.setAudioImagesPath(objParts.getString("AudioImagesPath"));
                                    sectionBean.setMediaType(objParts.getString("MediaType"));
                                    sectionBean.setSlideDescription(objParts.getString("Description"));
                                    sectionBean.setIncorrectAnswertext(objParts.getString("IncorrectAnswertext"));
                                    sectionBean.setCorrectAnswerText(objParts.getString("CorrectAnswerText"));
                                    sectionBean.setIsSelfie(objParts.getInt("IsSelfi"));
                                    // One title per content part is added, across all sections, in
                                    // reply order.
                                    sectionContentDescr.add(objParts.getString("SlideTitle"));
                                    // Options are read only for "Interactive" slides that carry
                                    // ListRweCourseSlideOptionModel. Other slides keep whatever
                                    // option list the bean starts with.
                                    if (sectionBean.getSlideType().equals("Interactive")) {
                                        if (objParts.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray arraySlideOptionModel = objParts.getJSONArray("ListRweCourseSlideOptionModel");
                                            slideOptionsArrayList = new ArrayList<>();
                                            for (int l = 0; l < arraySlideOptionModel.length(); l++) {
                                                JSONObject objSlideOptionModel = arraySlideOptionModel.getJSONObject(l);
                                                SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                slideOptionModel.setDisplayOrderNumber(objSlideOptionModel.getInt("DisplayOrderNumber"));
                                                slideOptionModel.setSlideId(objSlideOptionModel.getInt("SlideId"));
                                                slideOptionModel.setSlideOptionId(objSlideOptionModel.getInt("SlideOptionId"));
                                                slideOptionModel.setOptionText(objSlideOptionModel.getString("OptionText"));
                                                slideOptionModel.setIsAnswer(objSlideOptionModel.getInt("IsAnswer"));
                                                slideOptionModel.setSlideContentId(objSlideOptionModel.getInt("SlideContentId"));
                                                slideOptionsArrayList.add(slideOptionModel);
                                            }
                                            sectionBean.setSlideOptionsList(slideOptionsArrayList);
                                        }
                                    }
                                    arrayListStandardSections.add(sectionBean);
                                    // A failure while queuing media downloads only skips this slide content
                                    try {
                                        if (!Utils.isStringNullOrBlank(objParts.getString("MediaPath")) && !objParts.getString("MediaPath").equals("null")) {
                                            url = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + objParts.getString("MediaPath");
                                            // When the saved language id differs from
                                            // AppConstant.alreadysavedlanguage, a new media row is
                                            // inserted and downloaded without checking for an
                                            // existing one. When they are equal, a row is added
                                            // only if none exists for the slide.
                                            if (!AppConstant.alreadysavedlanguage.equals(Utils.getSharedPreferences(ctxModuleDescr, AppConstant.LANGUAGE_ID))) {
                                                DbHandler db = new DbHandler(ctxModuleDescr);
                                                // Records the slide's media with the slide and
                                                // section ids, module ids, content date, type
                                                // "media", the server path, the flag "0" and the tag
                                                // "rwe_course". The returned key ties the later
                                                // download result to this row.
                                                final int keyId = db.insertMedia(objParts.getString("SlideId"),
                                                        jObjCourse.getString("SectionId"), "", "",
                                                        Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                                                        mdBean.getModuleId(), mdBean.getModuleType(),
                                                        sectionBean.getModuleContentModifiedDate(),
                                                        "media",
                                                        "",
                                                        "",
                                                        objParts.getString("MediaPath"),
                                                        "",
                                                        "0",
                                                        "rwe_course");
                                                final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") +
                                                        objParts.getString("MediaPath");
                                                new Thread(new Runnable() {
                                                    @SuppressWarnings("unchecked")
                                                    public void run() {
                                                        try {
                                                            // After a language change, media is fetched with the
                                                            // task that shows AppProgressDialogMedia.
                                                            new DownloadFilemedialanguagechange("media", "" + keyId).execute(finalUrl);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            } else {
                                                // CheckAlreadyInsertedCourseMedia matches any row
                                                // for the slide, so an audio image row stored
                                                // earlier for this slide also blocks this insert.
                                                if (!CheckAlreadyInsertedCourseMedia(objParts.getString("SlideId"))) {
                                                    DbHandler db = new DbHandler(ctxModuleDescr);
                                                    final int keyId = db.insertMedia(objParts.getString("SlideId"),
                                                            jObjCourse.getString("SectionId"), "", "",
                                                            Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                                                            mdBean.getModuleId(), mdBean.getModuleType(),
                                                            sectionBean.getModuleContentModifiedDate(),
                                                            "media",
                                                            "",
                                                            "",
                                                            objParts.getString("MediaPath"),
                                                            "",
                                                            "0",
                                                            "rwe_course");
                                                    final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") +
                                                            objParts.getString("MediaPath");
                                                    new Thread(new Runnable() {
                                                        @SuppressWarnings("unchecked")
                                                        public void run() {
                                                            try {
                                                                new DownloadFile("media", "" + keyId).execute(finalUrl);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }
                                        // Same rules for the audio image path. It is stored in the
                                        // second path column, with the media path left empty.
                                        if (!Utils.isStringNullOrBlank(objParts.getString("AudioImagesPath")) && !objParts.getString("AudioImagesPath").equals("null")) {
                                            url = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + objParts.getString("AudioImagesPath");
                                            if (!AppConstant.alreadysavedlanguage.equals(Utils.getSharedPreferences(ctxModuleDescr, AppConstant.LANGUAGE_ID))) {
                                                DbHandler db = new DbHandler(ctxModuleDescr);
                                                final int keyId = db.insertMedia(objParts.getString("SlideId"),
                                                        jObjCourse.getString("SectionId"), "", "",
                                                        Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                                                        mdBean.getModuleId(),
                                                        mdBean.getModuleType(),
                                                        sectionBean.getModuleContentModifiedDate(),
                                                        "audio_image",
                                                        "",
                                                        "",
                                                        "",
                                                        objParts.getString("AudioImagesPath"),
                                                        "0",
                                                        "rwe_course");
                                                final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + objParts.getString("AudioImagesPath");
                                                new Thread(new Runnable() {
                                                    @SuppressWarnings("unchecked")
                                                    public void run() {
                                                        try {
                                                            new DownloadFilelangugaechange("audio_image", "" + keyId).execute(finalUrl);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            } else {
                                                url = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + objParts.getString("AudioImagesPath");
                                                // The type-specific check matters here, because the
                                                // "media" row for the same slide may have just been
                                                // inserted above.
                                                if (!CheckAlreadyInsertedCourseAudioImage(objParts.getString("SlideId"))) {
                                                    DbHandler db = new DbHandler(ctxModuleDescr);
                                                    final int keyId = db.insertMedia(objParts.getString("SlideId"),
                                                            jObjCourse.getString("SectionId"), "", "",
                                                            Utils.getSharedPreferences(ctxModuleDescr, "user_id_of_user"),
                                                            mdBean.getModuleId(),
                                                            mdBean.getModuleType(),
                                                            sectionBean.getModuleContentModifiedDate(),
                                                            "audio_image",
                                                            "",
                                                            "",
                                                            "",
                                                            objParts.getString("AudioImagesPath"),
                                                            "0",
                                                            "rwe_course");
                                                    final String finalUrl = Utils.getSharedPreferences(ctxModuleDescr, "BaseURL") + objParts.getString("AudioImagesPath");
                                                    new Thread(new Runnable() {
                                                        @SuppressWarnings("unchecked")
                                                        public void run() {
                                                            try {
                                                                new DownloadFileAudio("audio_image", "" + keyId).execute(finalUrl);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Re-set after each slide with the same shared lists, so the final
                                // parents hold every entry gathered up to the end of the reply.
                                sectionBeanParent.setSectionContentDescr(sectionContentDescr);
                                sectionBeanParent.setSlidesArrayList(arrayListStandardSections);
                                // Added once per slide, after all of its content parts are
                                // applied.
                                arrayListNewModules.add(sectionBean);
                            }
                            arrayListSections.add(sectionBeanParent);
                        }
                        // Runs after every section is parsed, passing the full sections JSON and
                        // the slides JSON. InsertCourse uses the bean's RweCourseModifiedDate to
                        // decide between inserting, updating or keeping the stored row.
                        InsertCourse(mdBean, jObjSections2.toString(), jObjSlidesMain.toString());
                    } else {
                        String message = jObjMain.getString("Message");
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxModuleDescr, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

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

    /**
     * Registers the user for the module's pre-test by POSTing jObjModulesTest, keeps the returned
     * RweTestId, records the pre-test locally, and starts GetTestQuestionTask.
     */
    public class AddUserToTestTask3 extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Any exception gives a null response, which onPostExecute ignores.
                response = post2("https://lms-api.example:2021/api/Module/AddRweUserToTest", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjMain = new JSONObject(result);
                    boolean status = jObjMain.getBoolean("Status");
                    if (status) {
                        JSONObject jObjData = jObjMain.getJSONObject("Data");
                        // The RweTestId from the reply is the value onClick passes to the pre-test
                        // screen as "RweTestId".
                        CoursePreTestId = jObjData.getString("RweTestId");
                        isGetCourseId = true;
                        try {
                            if (!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts())) {
                                if (!mdBean.getNumberOfAttempts().equals("999999")
                                        && !mdBean.getNumberOfAttempts().equals("null")) {
                                    int numberOfAttaemptsAllowed = Integer.parseInt(jObjData.getString("NumberOfAttempts"));
                                    int currentAttempNumber = Integer.parseInt(jObjData.getString("AttemptNumber"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DbHandler db = new DbHandler(ctxModuleDescr);
                        // The local pre-test record is written once per module; later successful
                        // replies do not overwrite it.
                        if (!db.checkPreTextOfflineExist(ModuleId)) {
                            // Stores the module id, the bean's pre-test id normalised by parseInt,
                            // the RweTestId from the reply, and the module title. A non-numeric
                            // pre-test id throws here, and the outer catch then ends the chain
                            // before the questions are fetched.
                            db.insertpretestmodule(ModuleId, "" + Integer.parseInt(mdBean.getCoursePreTestId()), CoursePreTestId, mdBean.getModuleTitle());
                        }
                        // The question fetch starts only after a successful registration.
                        new GetTestQuestionTask().execute();
                    } else {
                        String message = jObjMain.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxModuleDescr, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * POSTs the JSON body with the bearer token from shared preferences and returns the body
         * whatever the HTTP status.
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

    /**
     * Enrols the user in the module when Proceed is tapped and online. Its reply only rebuilds
     * jObjModulesTest and never changes the screen or starts another task.
     */
    public class AddUserToModuleTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxModuleDescr);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = post2("https://lms-api.example:2021/api/Module/AddRweUserToModule", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjMain = new JSONObject(result);
                    boolean status = jObjMain.getBoolean("Status");
                    if (status) {
                        // After Status true the test body is rebuilt from the current ModuleId and
                        // the bean's pre-test id. A failure in the reply is silent.
                        jObjModulesTest = new JSONObject();
                        try {
                            jObjModulesTest.put("ModuleId", "" + ModuleId);
                            jObjModulesTest.put("CourseTestId", "" + Integer.parseInt(mdBean.getCoursePreTestId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mdBean.getIsCoursePreTestEnabled() == 1) {
                            if (!mdBean.getIsPreTestCompleted().equals("1")) {
                                jObjModulesTest = new JSONObject();
                                try {
                                    jObjModulesTest.put("ModuleId", "" + ModuleId);
                                    jObjModulesTest.put("CourseTestId", "" + Integer.parseInt(mdBean.getCoursePreTestId()));
                                } catch (JSONException e) {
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
         * Same request as AddUserToTestTask3.post2: a JSON body, the bearer token and the raw
         * response body returned.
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
}
