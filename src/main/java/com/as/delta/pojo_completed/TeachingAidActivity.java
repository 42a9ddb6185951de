/*
 * Shows a module's teaching-aid screen with its title and engagement introduction and opens the
 * add-community-member screen on a button tap. When the screen is reached from a test result and a
 * connection is available, it syncs the module's community course and community tests into the
 * local database for offline use. The sync is a chain: GetCommunityCourseContents fetches the
 * course, stores it and its slide media rows, and on any non-blank response starts
 * GetCommunityDataTask. That task stores the pre-test and post-test JSON and question media rows,
 * then calls CheckPendingDownloadMediaTest. The scan marks files already on disk as downloaded and
 * starts one DownloadFile per remaining row, which writes the saved path back. All of them share
 * the activity context, one OkHttp client and one media directory name.
 */
package com.as.delta.pojo_completed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.R;
import com.as.delta.downloadhelp.CheckForSDCard;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SlideOptionModel;
import com.as.delta.models.TestQuestion;
import com.as.delta.pojo.HomeActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener, so the one button registered in onCreate is handled by onClick.
 * The intent extras read in onCreate are kept in fields and passed on from there.
 */
public class TeachingAidActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Activity context set in onCreate. Every task, dialog and DbHandler below is built from it,
     * so none of them may be created before onCreate runs.
     */
    Context ctxTeachingAid;
    ModulesBean mdBean;
    TextView tv1, txtDescription,btnAddCommunityMember;
    /**
     * Raw string extras from the launching intent. from selects both the network sync in onCreate
     * and the back behaviour. ModuleTitle is shown in tv1. ModuleTitle, ModuleId, the community
     * course and test ids and isFirstTime are forwarded in onClick.
     */
    String from, isFirstTime, CommunityCourseId, CommunityCoursePreTestId, CommunityCoursePostTestId, RweTestId, CourseTestId, ModuleTitle, ModuleId;
    private Toolbar toolbar;
    /**
     * Shared by both Get helpers: 30 seconds to connect, 50 to read or write, and redirects are
     * followed, including ones that switch between http and https. Calls on it are synchronous, so
     * it is only used from doInBackground.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Directory name that fileExist, CheckPendingDownloadMediaTest and DownloadFile each hand to
     * Utils.createDirectory. The existence check and the download target must agree on it, or
     * finished files are fetched again.
     */
    private String Media_DIRECTORY = "/Delta/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any configuration change it makes is in place when the
        // layout inflates.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_teaching_aid);
        ctxTeachingAid = this;
        // mdBean drives both the introduction text and the sync. The sync tasks read module and
        // course ids from the bean, not from the separate string extras.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        from = getIntent().getStringExtra("from");
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        RweTestId = getIntent().getStringExtra("RweTestId");
        CourseTestId = getIntent().getStringExtra("CourseTestId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        btnAddCommunityMember=(TextView)findViewById(R.id.btnAddCommunityMember);
        txtDescription=(TextView)findViewById(R.id.txtDescription);
        btnAddCommunityMember.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the test_result entry triggers the course and test sync, and only when Utils
        // reports a connection; offline, nothing is fetched and the screen still shows. Both
        // branches enable the up arrow, which onOptionsItemSelected turns into onBackPressed.
        if (from.equals("test_result")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (Utils.isConnectingToInternet(ctxTeachingAid)) {
                new GetCommunityCourseContents(mdBean).execute();
            }
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false); // Disable the default app title
        // The literal text "null" is treated like a blank value, as everywhere else in this class.
        // Any exception here, such as a missing mdBean, is logged, and the layout's default
        // description stays.
        try {
            if (!Utils.isStringNullOrBlank(mdBean.getEngagementIntroduction())
                    && !mdBean.getEngagementIntroduction().equals("null")) {
                txtDescription.setText(mdBean.getEngagementIntroduction());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity uses it, so every
        // resource lookup here goes through the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is routed to onBackPressed, so the up arrow follows the same from-based
        // rules as the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View view) {
        // Only this id starts AddCommunityMemberActivity; clicks from any other view are ignored.
        if (view.getId()==R.id.btnAddCommunityMember) {
            // Pass necessary data to the new Activity using Intent extras
            startActivity(new Intent(TeachingAidActivity.this,
                    AddCommunityMemberActivity.class)
                    .putExtra("ModuleTitle", ModuleTitle)
                    .putExtra("ModuleId", ModuleId)
                    .putExtra("CommunityCourseId", CommunityCourseId)
                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                    .putExtra("mdBean",mdBean)
                    .putExtra("isFirstTime",isFirstTime));
        }
    }

    /**
     * Fetches the module's community course contents, builds section, slide and option beans, and
     * records media rows for slides. It then saves the course JSON and chains
     * GetCommunityDataTask. Each instance runs once.
     */
    public class GetCommunityCourseContents extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog owned by this task. It is shown in onPreExecute and hidden at the start
         * of onPostExecute, whatever the outcome.
         */
        Dialog dialog = new Dialog(ctxTeachingAid);

        ModulesBean tempModuleBean2;
        /**
         * Wrapper objects that InsertCommunityCourse stores as strings. The first holds the whole
         * ListCourseSection array; the second holds the ListSlideSection array put while walking
         * the sections.
         */
        JSONObject jObjSections2CommunityCourse = new JSONObject();
        JSONObject jObjSlidesMainCommunityCourse = new JSONObject();
        ArrayList<ModuleSectionBean> arrayListModuleSectionCommunityCourseOffline = new ArrayList<>();

        public GetCommunityCourseContents(ModulesBean tempModuleBean) {
            this.tempModuleBean2 = tempModuleBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String responseString = Get("https://lms-api.example:2021/api/RweCourseTest/GetCourseContents" +
                        "?ModuleId=" + tempModuleBean2.getModuleId() + "&RweCourseId=" + tempModuleBean2.getCommunityCourseId());
                return responseString;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            // Hides the dialog first, so an exception during parsing cannot leave it on screen.
            AppProgressDialog.hide(dialog);
            // A null or blank body ends the task here. Nothing is stored, and GetCommunityDataTask
            // is not started, so the whole chain stops.
            if (!Utils.isStringNullOrBlank(responseStr)) {
                JSONObject jObj = null;
                boolean status = false;
                try {
                    jObj = new JSONObject(responseStr);
                    // When Status is false, parsing and storage are skipped, but the finally block
                    // still starts GetCommunityDataTask. A missing Status key throws into the
                    // catch, with the same result.
                    status = jObj.getBoolean("Status");
                    if (status) {
                        JSONObject data = jObj.getJSONObject("Data");
                        JSONArray jArray = data.getJSONArray("ListCourseSection");
                        jObjSections2CommunityCourse.put("ListCourseSection", jArray);
                        // Walks sections, then the slides of each section, then the content
                        // entries of each slide. getString and getJSONArray throw on any missing
                        // key, which abandons the rest of the parse and skips
                        // InsertCommunityCourse. Media rows inserted before that point remain.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject sectionObj = jArray.getJSONObject(i);
                            ModuleSectionBeanParent tempModuleSectionBeanParent = new ModuleSectionBeanParent();
                            tempModuleSectionBeanParent.setRweCourseId(sectionObj.getString("RweCourseId"));
                            tempModuleSectionBeanParent.setSectionId(sectionObj.getString("SectionId"));
                            tempModuleSectionBeanParent.setSectionTitle(sectionObj.getString("SectionName"));
                            JSONArray slidesArray = sectionObj.getJSONArray("ListRweCourseSectionSlideModel");
                            jObjSlidesMainCommunityCourse.put("ListSlideSection", slidesArray);
                            ArrayList<String> slideDescriptionList = new ArrayList<>();
                            ArrayList<ModuleSectionBean> slideArrayList = new ArrayList<>();
                            for (int j = 0; j < slidesArray.length(); j++) {
                                JSONObject mSectionObject = slidesArray.getJSONObject(j);
                                ModuleSectionBean tempModuleSectionBean = new ModuleSectionBean();
                                // The course-level ModifiedDate from Data is copied onto each
                                // slide bean and later stored with that slide's media rows.
                                tempModuleSectionBean.setModuleContentModifiedDate(data.getString("ModifiedDate"));
                                tempModuleSectionBean.setRweCourseId(sectionObj.getString("RweCourseId"));
                                tempModuleSectionBean.setSectionId(sectionObj.getString("SectionId"));
                                tempModuleSectionBean.setSectionTitle(sectionObj.getString("SectionName"));
                                tempModuleSectionBean.setSlideType(mSectionObject.getString("SlideType"));
                                tempModuleSectionBean.setShowmedia(mSectionObject.getString("Showmedia"));
                                tempModuleSectionBean.setShowdescription(mSectionObject.getString("Showdescription"));
                                tempModuleSectionBean.setIsShare(mSectionObject.getString("IsWhatsAppShareable"));
                                tempModuleSectionBean.setMediaPosition(mSectionObject.getString("MediaPosition"));
                                tempModuleSectionBean.setTitlePosition(mSectionObject.getString("TitlePosition"));
                                tempModuleSectionBean.setDescriptionPositon(mSectionObject.getString("DescriptionPositon"));
                                JSONArray jArray2 = mSectionObject.getJSONArray("ListRweCourseSlideContentModel");
                                // Each content entry writes into the same slide bean, replacing
                                // the section title with the slide title. The bean is appended to
                                // slideArrayList once per entry.
                                for (int k = 0; k < jArray2.length(); k++) {
                                    JSONObject mSectionObjectObj = jArray2.getJSONObject(k);
                                    tempModuleSectionBean.setSectionMediaPath(mSectionObjectObj.getString("MediaPath"));
                                    tempModuleSectionBean.setSectionTitle(mSectionObjectObj.getString("SlideTitle"));
                                    tempModuleSectionBean.setSlideId(mSectionObjectObj.getString("SlideId"));
                                    tempModuleSectionBean.setMediaType(mSectionObjectObj.getString("MediaType"));
                                    tempModuleSectionBean.setAudioImagesPath(mSectionObjectObj.getString("AudioImagesPath"));
                                    tempModuleSectionBean.setSlideDescription(mSectionObjectObj.getString("Description"));
                                    tempModuleSectionBean.setIncorrectAnswertext(mSectionObjectObj.getString("IncorrectAnswertext"));
                                    tempModuleSectionBean.setCorrectAnswerText(mSectionObjectObj.getString("CorrectAnswerText"));
                                    tempModuleSectionBean.setIsSelfie(mSectionObjectObj.getInt("IsSelfi"));
                                    slideDescriptionList.add(mSectionObjectObj.getString("SlideTitle"));
                                    // Options are parsed only for slides typed Interactive that
                                    // carry the option list. Other slides keep whatever option
                                    // list the bean starts with.
                                    if (tempModuleSectionBean.getSlideType().equals("Interactive")) {
                                        if (mSectionObjectObj.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray jArrayOptionModels = mSectionObjectObj.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> arrayListOptions = new ArrayList<>();
                                            for (int idx = 0; idx < jArrayOptionModels.length(); idx++) {
                                                JSONObject mSectionObjectItem = jArrayOptionModels.getJSONObject(idx);
                                                SlideOptionModel tempSlideOptionModel = new SlideOptionModel();
                                                tempSlideOptionModel.setDisplayOrderNumber(mSectionObjectItem.getInt("DisplayOrderNumber"));
                                                tempSlideOptionModel.setSlideId(mSectionObjectItem.getInt("SlideId"));
                                                tempSlideOptionModel.setSlideOptionId(mSectionObjectItem.getInt("SlideOptionId"));
                                                tempSlideOptionModel.setOptionText(mSectionObjectItem.getString("OptionText"));
                                                tempSlideOptionModel.setIsAnswer(mSectionObjectItem.getInt("IsAnswer"));
                                                tempSlideOptionModel.setSlideContentId(mSectionObjectItem.getInt("SlideContentId"));
                                                arrayListOptions.add(tempSlideOptionModel);
                                            }
                                            tempModuleSectionBean.setSlideOptionsList(arrayListOptions);
                                        }
                                    }
                                    slideArrayList.add(tempModuleSectionBean);

                                    // The already-inserted check runs once, before both inserts.
                                    // So a slide with both a media path and an audio image path
                                    // gets two rows in the same pass, while a slide already
                                    // recorded gets neither. A failure here is logged and the
                                    // parse continues with the next entry.
                                    try {
                                        boolean isSlideMediaInserted = CheckAlreadyInsertedCourseMedia(mSectionObjectObj.getString("SlideId"));
                                        if (!Utils.isStringNullOrBlank(mSectionObjectObj.getString("MediaPath"))) {
                                            if (!mSectionObjectObj.getString("MediaPath").equals("null")) {
                                                if (!isSlideMediaInserted) {
                                                    // Records the slide and section ids, the user id
                                                    // from shared preferences, the module's id and type,
                                                    // and the course modified date. The online path goes
                                                    // in the position that the audio_image call below
                                                    // leaves empty, and the row is tagged
                                                    // community_course.
                                                    new DbHandler(ctxTeachingAid).insertMedia(
                                                            mSectionObjectObj.getString("SlideId"),
                                                            sectionObj.getString("SectionId"),
                                                            "", "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean2.getModuleId(),
                                                            tempModuleBean2.getModuleType(), tempModuleSectionBean.getModuleContentModifiedDate(),
                                                            "media", "", "", mSectionObjectObj.getString("MediaPath"), "", "0", "community_course");
                                                }
                                            }
                                        }
                                        if (!Utils.isStringNullOrBlank(mSectionObjectObj.getString("AudioImagesPath"))) {
                                            if (!mSectionObjectObj.getString("AudioImagesPath").equals("null")) {
                                                if (!isSlideMediaInserted) {
                                                    // Same row shape as the media insert, but typed
                                                    // audio_image, with the path one position later.
                                                    new DbHandler(ctxTeachingAid).insertMedia(
                                                            mSectionObjectObj.getString("SlideId"),
                                                            sectionObj.getString("SectionId"),
                                                            "", "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean2.getModuleId(),
                                                            tempModuleBean2.getModuleType(), tempModuleSectionBean.getModuleContentModifiedDate(),
                                                            "audio_image", "", "", "", mSectionObjectObj.getString("AudioImagesPath"), "0", "community_course");
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                tempModuleSectionBeanParent.setSectionContentDescr(slideDescriptionList);
                                tempModuleSectionBeanParent.setSlidesArrayList(slideArrayList);
                                arrayListModuleSectionCommunityCourseOffline.add(tempModuleSectionBean);
                            }
                        }
                        // Reached only when Status was true and every section parsed without
                        // throwing. It stores the two JSON wrappers, not the bean lists built
                        // above.
                        InsertCommunityCourse(tempModuleBean2, jObjSections2CommunityCourse, jObjSlidesMainCommunityCourse);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Chains the test sync whether parsing succeeded or threw, but only for a
                    // non-blank response. Passes 0 as the task's count.
                    new GetCommunityDataTask(tempModuleBean2, 0).execute();
                }
            }
        }

        /**
         * Synchronous OkHttp GET carrying a bearer token read from the shared-preferences key
         * token. The body is returned whatever the HTTP status, so an error body reaches the JSON
         * parser and is judged by its Status field or fails to parse. This copy is used by this
         * task in place of the activity's identical Get.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTeachingAid, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Reports whether any stored media row has the given slide id. It reads every row through
     * GetAllMedia and compares each slideId, without stopping at the first match. A row whose
     * slideId is null throws; the exception is logged and the result is whatever was found before
     * that row.
     */
    boolean CheckAlreadyInsertedCourseMedia(String slide_id) {
        boolean isExist = false;
        try {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            DbHandler dbHandler = new DbHandler(ctxTeachingAid);
            arrayList = dbHandler.GetAllMedia();
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> tempHashMap = arrayList.get(i);
                    String slideId = tempHashMap.get("slideId");
                    if (slideId.equals(slide_id)) {
                        isExist = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    /**
     * Stores one community course row per module. The first matching row is updated only when both
     * dates are present, neither is the text "null", and Utils.isDateAfter returns true for the
     * stored date against the module's CommunityCourseModifiedDate. A match that fails those
     * checks leaves the table untouched, because isFound still blocks the insert. No matching row,
     * or an empty table, inserts a new row.
     */
    void InsertCommunityCourse(ModulesBean tempModuleBean3, JSONObject jObjSections2, JSONObject jObjSlidesMain) {
        boolean isFound = false;
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        DbHandler dbHandler = new DbHandler(ctxTeachingAid);
        arrayList = dbHandler.GetAllCourses();
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                HashMap<String, String> tempHashMap = arrayList.get(i);
                String moduleId = tempHashMap.get("moduleId");
                String selectID = tempHashMap.get("id");
                String courseType = tempHashMap.get("courseType");
                String courseUpdatedDate = tempHashMap.get("courseUpdatedDate");
                // A match needs the same module id and courseType community. A row with a null
                // moduleId or courseType throws out of this method, and the caller's catch logs
                // it.
                if (moduleId.equals(tempModuleBean3.getModuleId()) && (courseType.equals("community"))) {
                    isFound = true;
                    if (!Utils.isStringNullOrBlank(courseUpdatedDate) && !Utils.isStringNullOrBlank(tempModuleBean3.getCommunityCourseModifiedDate())) {
                        if (!courseUpdatedDate.equals("null") && !tempModuleBean3.getCommunityCourseModifiedDate().equals("null")) {
                            if (Utils.isDateAfter(courseUpdatedDate, tempModuleBean3.getCommunityCourseModifiedDate())) {
                                dbHandler.updateSingleCourse(tempModuleBean3.getCommunityCourseId(), tempModuleBean3.getCommunityCoursePreTestId(), tempModuleBean3.getRweCourseId(), tempModuleBean3.getCommunityCoursePostTestId(), tempModuleBean3.getCourseTestId()
                                        , jObjSections2.toString(), jObjSlidesMain.toString(), "community", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), tempModuleBean3.getCommunityCourseModifiedDate(), selectID);
                                // Stops after the first update, so any duplicate row for the same
                                // module is left as it is.
                                break;
                            }
                        }
                    }

                }
            }
            if (!isFound) {
                dbHandler.insertCourse(tempModuleBean3.getCommunityCourseId(), tempModuleBean3.getCommunityCoursePreTestId(), tempModuleBean3.getRweCourseId(), tempModuleBean3.getCommunityCoursePostTestId(), tempModuleBean3.getCourseTestId()
                        , jObjSections2.toString(), jObjSlidesMain.toString(), "community", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), tempModuleBean3.getCommunityCourseModifiedDate());
            }
        } else {
            dbHandler.insertCourse(tempModuleBean3.getCommunityCourseId(), tempModuleBean3.getCommunityCoursePreTestId(), tempModuleBean3.getRweCourseId(), tempModuleBean3.getCommunityCoursePostTestId(), tempModuleBean3.getCourseTestId()
                    , jObjSections2.toString(), jObjSlidesMain.toString(), "community", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), tempModuleBean3.getCommunityCourseModifiedDate());
        }
    }

    /**
     * Activity-level Get, used by GetCommunityDataTask because that task has no Get of its own. It
     * uses the same headers, client and behaviour as the copy inside GetCommunityCourseContents.
     */
    private String Get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTeachingAid, "token"))
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Fetches the module's community pre-test and post-test and stores each test's JSON in the
     * module's Community test row. It records media rows for questions, then starts the pending
     * media scan.
     */
    public class GetCommunityDataTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxTeachingAid);
        ModulesBean tempModuleBean3;
        /**
         * Set from the constructor's count; GetCommunityCourseContents passes 0.
         */
        int apiCount = 0;

        public GetCommunityDataTask(ModulesBean tempModuleBean, int count) {
            this.tempModuleBean3 = tempModuleBean;
            apiCount = count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Each test id defaults to "0" and is replaced only when its enabled flag is
                // exactly 1. For example, a pre-test enabled with id 41 and a disabled post-test
                // give CommunityPreTestId=41&CommunityPostTestId=0. CommunityCourseId is always
                // sent as 0.
                String CommunityPreTestId = "0";
                String CommunityPostTestId = "0";
                if (tempModuleBean3.getIsPreTestEnabled() == 1) {
                    CommunityPreTestId = tempModuleBean3.getCommunityCoursePreTestId();
                }
                if (tempModuleBean3.getIsPostTestEnabled() == 1) {
                    CommunityPostTestId = tempModuleBean3.getCommunityCoursePostTestId();
                }
                String responseStr = Get("https://lms-api.example:2021/api/RweCourseTest/GetModuleCourseTest" +
                        "?ModuleId=" + tempModuleBean3.getModuleId() +
                        "&CommunityCourseId=0&CommunityPreTestId=" + CommunityPreTestId +
                        "&CommunityPostTestId=" + CommunityPostTestId);
                return responseStr;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String responseStr) {
            // As in the course task, the dialog is hidden before parsing. A null or blank response
            // ends the chain here with no media scan.
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(responseStr)) {
                JSONObject jObj = null;
                boolean status = false;
                try {
                    jObj = new JSONObject(responseStr);
                    status = jObj.getBoolean("Status");
                    if (status) {
                        JSONObject data = jObj.getJSONObject("Data");
                        JSONObject mDataPreTestCommunity = new JSONObject();
                        // A missing or JSON-null pre-test model skips both storage and question
                        // media for the pre-test; the post-test block below still runs.
                        if (data.has("CommunityPreTestModel") && !data.isNull("CommunityPreTestModel")) {
                            mDataPreTestCommunity = data.getJSONObject("CommunityPreTestModel");
                            String moduleId = tempModuleBean3.getModuleId();
                            JSONArray arrayListPreQuestionCommunity = mDataPreTestCommunity.getJSONArray("lstRweTestQuestionsModel");
                            // The pre-test JSON is stored only when the pre-test is enabled, but
                            // the question media rows below are recorded either way.
                            if (tempModuleBean3.getIsPreTestEnabled() == 1) {
                                boolean isFound = false;
                                ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                                DbHandler dbHandler = new DbHandler(ctxTeachingAid);
                                arrayList = dbHandler.GetAllTest();
                                if (arrayList.size() > 0) {
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        HashMap<String, String> tempHashMap = arrayList.get(i);
                                        String moduleId_local = tempHashMap.get("moduleId");
                                        String selectID = tempHashMap.get("id");
                                        String PretestModifyDate = tempHashMap.get("PretestModifyDate");
                                        String testType = tempHashMap.get("testType");
                                        // Pre-test and post-test share one row per module with
                                        // testType Community. If the update throws
                                        // SQLiteException, the break is skipped and the scan goes
                                        // on to later rows, while isFound, already true, still
                                        // blocks the insert.
                                        if (moduleId.equals(moduleId_local) && (testType.equals("Community"))) {
                                            isFound = true;
                                            try {
                                                new DbHandler(ctxTeachingAid).updateCommunityPreTest("Community",
                                                        tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), mDataPreTestCommunity.toString(), tempModuleBean3.getCommunityPreTestModifiedDate(), selectID);
                                                break;
                                            } catch (SQLiteException sqliteException) {
                                                sqliteException.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                if (!isFound) {
                                    try {
                                        // A new row gets the pre-test JSON and pre-test date, with
                                        // the post-test positions empty. The post-test block below
                                        // then finds this row and updates it instead of adding a
                                        // second one, which depends on this block running first.
                                        new DbHandler(ctxTeachingAid).insertTest("Community",
                                                tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), mDataPreTestCommunity.toString(), "", "", tempModuleBean3.getCommunityPreTestModifiedDate());
                                    } catch (SQLiteException sqliteException) {
                                        sqliteException.printStackTrace();
                                    }
                                }
                            }
                            // Each question reads only the first entry of its content list. An
                            // empty content list or a missing key, including the options array
                            // read just after, throws outside the per-question try. That abandons
                            // the rest of the parse, so the post-test and the media scan are
                            // skipped.
                            for (int i = 0; i < arrayListPreQuestionCommunity.length(); i++) {
                                JSONObject mDataObjectPreTest = arrayListPreQuestionCommunity.getJSONObject(i);
                                TestQuestion tempQuestion = new TestQuestion();
                                tempQuestion.setQuestionId(mDataObjectPreTest.getString("QuestionId"));
                                tempQuestion.setQuestionType(mDataObjectPreTest.getString("QuestionType"));
                                tempQuestion.setIsEvalQuestion(mDataObjectPreTest.getInt("IsEvalQuestion"));
                                JSONArray jsonArray2 = mDataObjectPreTest.getJSONArray("lstRweTestQuestionContentModel");
                                tempQuestion.setQuestion(jsonArray2.getJSONObject(0).getString("QuestionText"));
                                tempQuestion.setQuestionContentId(jsonArray2.getJSONObject(0).getString("QuestionContentId"));
                                tempQuestion.setMediaPath(jsonArray2.getJSONObject(0).getString("MediaPath"));
                                tempQuestion.setMediaType(jsonArray2.getJSONObject(0).getString("MediaType"));
                                tempQuestion.setAudioImagePath(jsonArray2.getJSONObject(0).getString("AudioImagePath"));
                                tempQuestion.setStatus(jsonArray2.getJSONObject(0).getString("Status"));
                                jsonArray2.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                                try {
                                    // Question media rows are recorded only when an SD card is
                                    // present and the storage write permission is granted. Without
                                    // a card, a toast appears for every question; without the
                                    // permission, the question is skipped silently. Errors inside
                                    // are logged per question and the loop goes on.
                                    if (CheckForSDCard.isSDCardPresent()) {
                                        if (EasyPermissions.hasPermissions(ctxTeachingAid, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                            // One check runs before both inserts, as with slides:
                                            // a question with both paths gets two rows, and one
                                            // already recorded gets none. These rows use NA for
                                            // slide and section and are tagged pre_test.
                                            boolean isQuestionMediaInserted = CheckAlreadyInsertedTestMedia(tempQuestion.getQuestionId());
                                            if (!Utils.isStringNullOrBlank(tempQuestion.getMediaPath())) {
                                                if (!tempQuestion.getMediaPath().equals("null")) {
                                                    if (!isQuestionMediaInserted) {
                                                        new DbHandler(ctxTeachingAid).insertMedia("NA",
                                                                "NA", "",
                                                                "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(),
                                                                tempModuleBean3.getModuleType(), "", "media", tempQuestion.getQuestionId(),
                                                                tempQuestion.getQuestionContentId(), tempQuestion.getMediaPath(), "",
                                                                "0", "pre_test");
                                                    }
                                                }
                                            }

                                            if (!Utils.isStringNullOrBlank(tempQuestion.getAudioImagePath())) {
                                                if (!tempQuestion.getAudioImagePath().equals("null")) {
                                                    if (!isQuestionMediaInserted) {
                                                        new DbHandler(ctxTeachingAid).insertMedia("NA",
                                                                "NA", "",
                                                                "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(),
                                                                tempModuleBean3.getModuleType(), "", "audio_image", tempQuestion.getQuestionId(),
                                                                tempQuestion.getQuestionContentId(), "", tempQuestion.getAudioImagePath(), "0", "pre_test");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ctxTeachingAid, "SD Card not found", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        JSONObject mDataPostTestCommunity = new JSONObject();
                        if (data.has("CommunityPostTestModel") && !data.isNull("CommunityPostTestModel")) {
                            // The post-test model is parsed even when the post-test is disabled;
                            // only its storage depends on the enabled flag.
                            mDataPostTestCommunity = data.getJSONObject("CommunityPostTestModel");
                            // Storage errors here are caught as a whole, so a failure while saving
                            // still lets the question loop below run.
                            try {
                                String moduleId = tempModuleBean3.getModuleId();
                                if (tempModuleBean3.getIsPostTestEnabled() == 1) {
                                    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                                    DbHandler dbHandler = new DbHandler(ctxTeachingAid);
                                    arrayList = dbHandler.GetAllTest();
                                    boolean isFound = false;
                                    if (arrayList.size() > 0) {
                                        for (int i = 0; i < arrayList.size(); i++) {
                                            HashMap<String, String> tempHashMap = arrayList.get(i);
                                            String moduleId_local = tempHashMap.get("moduleId");
                                            String selectID = tempHashMap.get("id");
                                            String testType = tempHashMap.get("testType");
                                            String PosttestModifyDate = tempHashMap.get("PosttestModifyDate");
                                            // Same lookup as for the pre-test: only the post-test
                                            // JSON and date of the first Community row for the
                                            // module are updated.
                                            if (moduleId.equals(moduleId_local) && (testType.equals("Community"))) {
                                                isFound = true;
                                                try {
                                                    new DbHandler(ctxTeachingAid).updateCommunityPostTest(mDataPostTestCommunity.toString(),
                                                            tempModuleBean3.getCommunityPostTestModifiedDate(), selectID);
                                                    break;
                                                } catch (SQLiteException sqliteException) {
                                                    sqliteException.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    if (!isFound) {
                                        try {
                                            // Inserted only when the pre-test block left no row,
                                            // for example when the pre-test is disabled. The
                                            // pre-test positions stay empty, and the date goes one
                                            // position earlier than in the pre-test insert.
                                            new DbHandler(ctxTeachingAid).insertTest("Community",
                                                    tempModuleBean3.getModuleId(), tempModuleBean3.getModuleType(), "", mDataPostTestCommunity.toString(), tempModuleBean3.getCommunityPostTestModifiedDate(), "");
                                        } catch (SQLiteException sqliteException) {
                                            sqliteException.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Unlike the pre-test loop, these questions run without a per-question
                            // try. A missing key, an empty content list or a failed insert throws
                            // to the outer catch and skips CheckPendingDownloadMediaTest.
                            JSONArray arrayListPostQuestionCommunity = mDataPostTestCommunity.getJSONArray("lstRweTestQuestionsModel");
                            for (int i = 0; i < arrayListPostQuestionCommunity.length(); i++) {
                                JSONObject mDataObjectPostTestCommunity = arrayListPostQuestionCommunity.getJSONObject(i);
                                TestQuestion tempQuestion = new TestQuestion();
                                tempQuestion.setQuestionId(mDataObjectPostTestCommunity.getString("QuestionId"));
                                tempQuestion.setQuestionType(mDataObjectPostTestCommunity.getString("QuestionType"));
                                tempQuestion.setIsEvalQuestion(mDataObjectPostTestCommunity.getInt("IsEvalQuestion"));
                                JSONArray jsonArray2 = mDataObjectPostTestCommunity.getJSONArray("lstRweTestQuestionContentModel");
                                tempQuestion.setQuestion(jsonArray2.getJSONObject(0).getString("QuestionText"));
                                tempQuestion.setQuestionContentId(jsonArray2.getJSONObject(0).getString("QuestionContentId"));
                                tempQuestion.setMediaPath(jsonArray2.getJSONObject(0).getString("MediaPath"));
                                tempQuestion.setMediaType(jsonArray2.getJSONObject(0).getString("MediaType"));
                                tempQuestion.setAudioImagePath(jsonArray2.getJSONObject(0).getString("AudioImagePath"));

                                tempQuestion.setStatus(jsonArray2.getJSONObject(0).getString("Status"));
                                jsonArray2.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");


                                // Same SD card and permission gate as the pre-test, with rows
                                // tagged post_test.
                                if (CheckForSDCard.isSDCardPresent()) {
                                    if (EasyPermissions.hasPermissions(ctxTeachingAid, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                        boolean isQuestionMediaInserted = CheckAlreadyInsertedTestMedia(tempQuestion.getQuestionId());
                                        if (!Utils.isStringNullOrBlank(tempQuestion.getMediaPath())) {
                                            if (!tempQuestion.getMediaPath().equals("null")) {
                                                if (!isQuestionMediaInserted) {
                                                    new DbHandler(ctxTeachingAid).insertMedia("NA",
                                                            "NA", "",
                                                            "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(),
                                                            tempModuleBean3.getModuleType(), "", "media", tempQuestion.getQuestionId(),
                                                            tempQuestion.getQuestionContentId(), tempQuestion.getMediaPath(), "",
                                                            "0", "post_test");
                                                }
                                            }
                                        }
                                        if (!Utils.isStringNullOrBlank(tempQuestion.getAudioImagePath())) {
                                            if (!tempQuestion.getAudioImagePath().equals("null")) {
                                                if (!isQuestionMediaInserted) {
                                                    new DbHandler(ctxTeachingAid).insertMedia("NA",
                                                            "NA", "",
                                                            "", Utils.getSharedPreferences(ctxTeachingAid, "user_id_of_user"), tempModuleBean3.getModuleId(),
                                                            tempModuleBean3.getModuleType(), "", "audio_image", tempQuestion.getQuestionId(),
                                                            tempQuestion.getQuestionContentId(), "", tempQuestion.getAudioImagePath(), "0", "post_test");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(ctxTeachingAid, "SD Card not found", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // Reached only when Status was true and both test blocks finished without
                        // throwing. The scan covers every pending media row in the table,
                        // including slide rows from the course task.
                        CheckPendingDownloadMediaTest();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Reports whether any stored media row has the given question id. Comparing from the
     * argument's side means rows whose QuestionId is null simply do not match. A null argument
     * throws, is logged, and gives false.
     */
    boolean CheckAlreadyInsertedTestMedia(String question_id) {
        boolean isExist = false;
        try {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            DbHandler dbHandler = new DbHandler(ctxTeachingAid);
            arrayList = dbHandler.GetAllMedia();
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> tempHashMap = arrayList.get(i);
                    String QuestionId = tempHashMap.get("QuestionId");
                    if (question_id.equals(QuestionId)) {
                        isExist = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    /**
     * Walks every media row and acts only on rows whose isDownloaded is "0", checking the
     * connection again for each row. If a file with the same name is already in the media
     * directory, the row is marked downloaded with that local path. Otherwise a DownloadFile task
     * is started for BaseURL plus the stored online path. Any exception ends the whole scan and
     * leaves the remaining rows pending.
     */
    void CheckPendingDownloadMediaTest() {
        try {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            DbHandler dbHandler = new DbHandler(ctxTeachingAid);
            arrayList = dbHandler.GetAllMedia();
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap<String, String> tempHashMap = arrayList.get(i);
                    String mediaType = tempHashMap.get("mediaType");
                    String id = tempHashMap.get("id");
                    String isDownloaded = tempHashMap.get("isDownloaded");
                    String mediaPathOnline = tempHashMap.get("mediaPathOnline");
                    String audioImagePathOnline = tempHashMap.get("audioImagePathOnline");
                    // A row with a null isDownloaded or mediaType throws and ends the scan. Rows
                    // whose mediaType is neither media nor audio_image are skipped.
                    if (isDownloaded.equals("0")) {
                        if (Utils.isConnectingToInternet(ctxTeachingAid)) {
                            if (mediaType.equals("media")) {
                                if (fileExist(mediaPathOnline)) {
                                    // The name is the text after the last slash, or the whole path
                                    // when there is none; for example, /files/intro.mp4 gives
                                    // intro.mp4.
                                    String FileName = mediaPathOnline.substring(mediaPathOnline.lastIndexOf('/') + 1, mediaPathOnline.length());
                                    File file = new File(Utils.createDirectory(ctxTeachingAid, Media_DIRECTORY + FileName));
                                    String isDownloaded2 = "1";
                                    // A media row gets the local path in the first position and an
                                    // audio_image row gets it in the second, matching
                                    // DownloadFile.onPostExecute.
                                    new DbHandler(ctxTeachingAid).updateCourseMedia(file + "", "", isDownloaded2, id);
                                } else {
                                    String downloadedUrl_1 = Utils.getSharedPreferences(ctxTeachingAid, "BaseURL") + mediaPathOnline;
                                    // Each pending row starts its own task with its own dialog.
                                    // Tasks started with execute run one after another, so the
                                    // downloads happen one at a time.
                                    new DownloadFile(mediaType, id).execute(downloadedUrl_1);
                                }
                            } else if (mediaType.equals("audio_image")) {
                                if (fileExist(audioImagePathOnline)) {
                                    String FileName = audioImagePathOnline.substring(audioImagePathOnline.lastIndexOf('/') + 1, audioImagePathOnline.length());
                                    File file = new File(Utils.createDirectory(ctxTeachingAid, Media_DIRECTORY + FileName));
                                    String isDownloaded2 = "1";
                                    new DbHandler(ctxTeachingAid).updateCourseMedia("", file + "", isDownloaded2, id);
                                } else {
                                    String downloadedUrl_1 = Utils.getSharedPreferences(ctxTeachingAid, "BaseURL") + audioImagePathOnline;
                                    new DownloadFile(mediaType, id).execute(downloadedUrl_1);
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

    public boolean fileExist(String fname) {
        boolean isExist = false;
        // Looks for a local copy by file name only, ignoring the online directory, so two online
        // paths ending in the same name map to one local file. A null name throws to the caller.
        String FileName = fname.substring(fname.lastIndexOf('/') + 1, fname.length());
        File file = new File(Utils.createDirectory(ctxTeachingAid, Media_DIRECTORY + FileName));
        isExist = file.exists();
        return isExist;
    }

    /**
     * Downloads one file into the media directory and writes its local path back onto the media
     * row whose id it was given. The mediaType decides which path position is set.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private String fileName, mediaType = "";
        private String folder;
        Dialog dialog = new Dialog(ctxTeachingAid);
        private boolean isDownloaded;
        private String key_id;
        private ProgressDialog progressDialog;

        /**
         * key_id is the media row id from CheckPendingDownloadMediaTest. mediaType must be media
         * or audio_image for onPostExecute to record anything.
         */
        public DownloadFile(String mediaType, String key_id) {
            this.mediaType = mediaType;
            this.key_id = key_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            URLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Spaces are escaped only for the request. The saved file keeps the name with
                // spaces, which is also the name fileExist builds from the stored online path.
                URL url = new URL(f_url[0].replaceAll(" ", "%20"));
                connection = url.openConnection();
                connection.connect();
                // The content length comes from this first connection and is used only for
                // progress; openStream below opens a separate connection for the bytes.
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 20000);
                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.ENGLISH).format(new Date());
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                folder = Utils.createDirectory(ctxTeachingAid, Media_DIRECTORY);
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }
                output = new FileOutputStream(folder + fileName);
                byte[] data = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks and publishes the percentage so far; for example, 512000
                // of 1024000 bytes publishes 50. onProgressUpdate does nothing with it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The returned path is what onPostExecute stores; null means the download failed.
                return folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A partly written file is deleted, so fileExist cannot mistake it for a finished
                // download on a later scan.
                if (output != null) {
                    new File(folder + fileName).delete();
                }
                return null;
            } finally {
                // Closing here covers the failure paths as well; only HTTP connections are
                // disconnected.
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String message) {
            String isDownloaded = "1";
            AppProgressDialog.hide(dialog);
            // A failed download leaves the row pending so a later scan retries it.
            if (message == null) {
                return;
            }
            // An audio_image result fills the second path position and a media result fills the
            // first; any other type records nothing.
            if (mediaType.equals("audio_image")) {
                new DbHandler(ctxTeachingAid).updateCourseMedia("", message, isDownloaded, key_id);
            } else if (mediaType.equals("media")) {
                new DbHandler(ctxTeachingAid).updateCourseMedia(message, "", isDownloaded, key_id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A blank from makes back do nothing, and so does any value other than the two handled
        // below.
        if (Utils.isStringNullOrBlank(from)) {
        } else {
            // complete_module returns to the previous screen in the normal way.
            if (from.equals("complete_module")) {
                super.onBackPressed();
            } else if (from.equals("test_result")) {
                // test_result opens HomeActivity as a fresh task, clearing this activity's task,
                // so back never returns into the test flow.
                Intent i = new Intent(TeachingAidActivity.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
    }

}
