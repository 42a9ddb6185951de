/*
 * Lists the sections of one community course module and opens the reading screen for it. onCreate
 * takes the module id, course id and title from the launching intent, then sets up the toolbar and
 * a RecyclerView whose adapter gets two lists: one slide bean per slide model and one parent bean
 * per section. GetOfflinecourseCourse fills these lists from courses stored through DbHandler.
 * Only if that leaves no section and the device is online does it start
 * GetCommunityCourseContents, which downloads the same JSON shape and appends to the same lists on
 * the UI thread. The start button passes the slide list and ids on to
 * CommunityCourseContentPageActivityForRead.
 */
package com.as.delta.pojo_completed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ModuleSectionListAdapter;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.SlideOptionModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCourseAllSectionListForRead extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and null before it. The adapter and the progress Dialog in
     * GetCommunityCourseContents both need it set first.
     */
    Context ctxNewModule;
    RecyclerView recView;
    TextView tv1;
    ModuleSectionListAdapter new_modules_adapter;
    /**
     * Parsing only appends to this list and then calls notifyDataSetChanged. onClick sends it as
     * an extra in whatever state it has at that moment.
     */
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    /**
     * getStringExtra returns null for an absent extra. A null ModuleId then matches no stored row
     * at the equals check, and the download URL carries the text null in its place.
     */
    String jsonResultForCourse, ModuleId, CommunityCourseId, ModuleTitle, RweCourseId;
    TextView btnStart;
    View ChildView;
    private Toolbar toolbar;
    /**
     * One client for this activity. A connection may take 30 seconds, and each read or write may
     * wait 50 seconds before the call fails with an exception.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true).build();
    /**
     * This field and the two below are only read by onClick, which forwards them as extras.
     */
    String CommunityCoursePostTestId;
    String CommunityCoursePreTestId;
    String EngagementPrimaryMemberId;
    /**
     * Only its JSON text is used, as an extra for the next screen.
     */
    JSONObject jObjCancelled = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any configuration change it makes is already in place
        // when the layout is inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_community_course_all_section_list);
        ctxNewModule = CommunityCourseAllSectionListForRead.this;
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        RweCourseId = CommunityCourseId;
        btnStart = (TextView) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar on the line
        // above, so these two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recView = (RecyclerView) findViewById(R.id.recView);
        // arrayListSections is declared further down, but its field initializer runs during
        // construction, before onCreate, so it is already a non-null empty list here.
        new_modules_adapter = new ModuleSectionListAdapter(ctxNewModule, arrayListNewModules, arrayListSections);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(mLayoutManager);
        // getDimension returns pixels as a float, and the cast truncates it: 12.75 becomes 12.
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // The list is filled from the local database; without a stored course it is fetched when
        // online.
        GetOfflinecourseCourse();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the home arrow, leads to onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStart:
                // The start button is always active. A tap during a download sends only the beans
                // appended so far, which may be none.
                startActivity(new Intent(ctxNewModule, CommunityCourseContentPageActivityForRead.class)
                        .putExtra("arrayListNewModules", arrayListNewModules)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("jObjCancelled", jObjCancelled.toString()));
                break;
            default:
                break;
        }
    }

    /**
     * Each item gets the same margin on all four sides. With a space of 8 px, two neighbouring
     * items are 16 px apart, because one's bottom adds to the next one's top, while the list edges
     * get 8 px.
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

    /**
     * Holds one parent bean per parsed section. The check at the end of GetOfflinecourseCourse
     * uses its emptiness to decide whether to download.
     */
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();

    /**
     * An inner AsyncTask, so it reads ModuleId, CommunityCourseId and the lists directly.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * between them.
     */
    public class GetCommunityCourseContents extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is constructed, so ctxNewModule must already be set. The only
         * construction is at the end of GetOfflinecourseCourse, after onCreate has assigned it.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strings) {
            String str = null;
            try {
                // Both ids are concatenated as they are, with no URL encoding.
                String url = "https://delta.example:2021/api/RweCourseTest/GetCourseContents?ModuleId=" + ModuleId + "&RweCourseId=" + CommunityCourseId;
                // Any exception, including a timeout, turns into a null result. onPostExecute then
                // hides the dialog and tells the user that loading failed.
                str = Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // Hiding comes first, so the dialog is closed on every outcome, including the parse
            // failures caught below.
            AppProgressDialog.hide(dialog);
            // A null or blank response is reported to the user.
            if (Utils.isStringNullOrBlank(aVoid)) {
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, getString(R.string.msg_nointernet));
            } else {
                try {
                    JSONObject jObj = new JSONObject(aVoid);

                    // A false Status shows the server's Message. A missing key throws here and is
                    // caught below.
                    if (jObj.getBoolean("Status")) {

                        // Data must hold ListCourseSection and ModifiedDate. Either one missing
                        // throws, and the catch below handles it.
                        JSONObject jObjData = jObj.getJSONObject("Data");
                        JSONArray jsonArrayListCourseSection = jObjData.getJSONArray("ListCourseSection");

                        // Parsing runs on the UI thread. Any missing key stops the loop. Sections
                        // added before that point stay in the lists, and the catch below refreshes
                        // the adapter.
                        for (int j = 0; j < jsonArrayListCourseSection.length(); j++) {
                            JSONObject jObjCourseSection = jsonArrayListCourseSection.getJSONObject(j);

                            ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                            moduleSectionBeanParent.setRweCourseId(jObjCourseSection.getString("RweCourseId"));
                            moduleSectionBeanParent.setSectionId(jObjCourseSection.getString("SectionId"));
                            moduleSectionBeanParent.setSectionTitle(jObjCourseSection.getString("SectionName"));

                            JSONArray jsonArrayListRweCourseSectionSlideModel = jObjCourseSection.getJSONArray("ListRweCourseSectionSlideModel");

                            ArrayList<String> SectionContentDescr = new ArrayList<>();
                            ArrayList<ModuleSectionBean> SlidesArrayList = new ArrayList<>();

                            // One bean per slide model. The fields of the slide's content entries
                            // are written onto this same bean in the loop below.
                            for (int i = 0; i < jsonArrayListRweCourseSectionSlideModel.length(); i++) {
                                ModuleSectionBean moduleSectionBean = new ModuleSectionBean();
                                // Online, ModifiedDate is taken from Data for every bean. The
                                // stored-course path reads it from the section instead, and only
                                // when present.
                                moduleSectionBean.setModuleContentModifiedDate(jObjData.getString("ModifiedDate"));
                                moduleSectionBean.setRweCourseId(jObjCourseSection.getString("RweCourseId"));
                                moduleSectionBean.setSectionId(jObjCourseSection.getString("SectionId"));
                                moduleSectionBean.setSectionTitle(jObjCourseSection.getString("SectionName"));

                                JSONObject jsonObject = jsonArrayListRweCourseSectionSlideModel.getJSONObject(i);
                                moduleSectionBean.setSlideType(jsonObject.getString("SlideType"));
                                moduleSectionBean.setShowmedia(jsonObject.getString("Showmedia"));
                                moduleSectionBean.setShowdescription(jsonObject.getString("Showdescription"));
                                moduleSectionBean.setIsShare(jsonObject.getString("IsWhatsAppShareable"));
                                moduleSectionBean.setMediaPosition(jsonObject.getString("MediaPosition"));
                                moduleSectionBean.setTitlePosition(jsonObject.getString("TitlePosition"));
                                moduleSectionBean.setDescriptionPositon(jsonObject.getString("DescriptionPositon"));

                                JSONArray jsonArrayListRweCourseSlideContentModel = jsonObject.getJSONArray("ListRweCourseSlideContentModel");
                                // Each content entry overwrites the same bean. With three entries,
                                // the bean keeps the third one's values, SectionContentDescr gains
                                // three titles, and SlidesArrayList receives this one bean three
                                // times.
                                for (int k = 0; k < jsonArrayListRweCourseSlideContentModel.length(); k++) {
                                    JSONObject jsonObjectSlide = jsonArrayListRweCourseSlideContentModel.getJSONObject(k);
                                    moduleSectionBean.setSectionMediaPath(jsonObjectSlide.getString("MediaPath"));
                                    // Replaces the SectionName set above with the slide's own
                                    // title.
                                    moduleSectionBean.setSectionTitle(jsonObjectSlide.getString("SlideTitle"));
                                    moduleSectionBean.setSlideId(jsonObjectSlide.getString("SlideId"));
                                    moduleSectionBean.setMediaType(jsonObjectSlide.getString("MediaType"));
                                    moduleSectionBean.setAudioImagesPath(jsonObjectSlide.getString("AudioImagesPath"));
                                    moduleSectionBean.setSlideDescription(jsonObjectSlide.getString("Description"));
                                    moduleSectionBean.setIncorrectAnswertext(jsonObjectSlide.getString("IncorrectAnswertext"));
                                    moduleSectionBean.setCorrectAnswerText(jsonObjectSlide.getString("CorrectAnswerText"));
                                    // getInt throws if IsSelfi is missing or not numeric, and that
                                    // stops the parsing.
                                    moduleSectionBean.setIsSelfie(jsonObjectSlide.getInt("IsSelfi"));
                                    SectionContentDescr.add(jsonObjectSlide.getString("SlideTitle"));

                                    // The comparison is case-sensitive against the SlideType
                                    // stored above. A slide without the options key gets no
                                    // options list at all.
                                    if (moduleSectionBean.getSlideType().equals("Interactive")) {
                                        if (jsonObjectSlide.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray jsonArrayListOptions = jsonObjectSlide.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> slideOptionsList = new ArrayList<>();
                                            for (int l = 0; l < jsonArrayListOptions.length(); l++) {
                                                JSONObject jsonObjectListSlideOption = jsonArrayListOptions.getJSONObject(l);
                                                SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                slideOptionModel.setDisplayOrderNumber(jsonObjectListSlideOption.getInt("DisplayOrderNumber"));
                                                slideOptionModel.setSlideId(jsonObjectListSlideOption.getInt("SlideId"));
                                                slideOptionModel.setSlideOptionId(jsonObjectListSlideOption.getInt("SlideOptionId"));
                                                slideOptionModel.setOptionText(jsonObjectListSlideOption.getString("OptionText"));
                                                slideOptionModel.setIsAnswer(jsonObjectListSlideOption.getInt("IsAnswer"));
                                                slideOptionModel.setSlideContentId(jsonObjectListSlideOption.getInt("SlideContentId"));
                                                slideOptionsList.add(slideOptionModel);
                                            }
                                            moduleSectionBean.setSlideOptionsList(slideOptionsList);
                                        }
                                    }
                                    SlidesArrayList.add(moduleSectionBean);
                                }
                                // These calls repeat for every slide model with the same two list
                                // objects. The parent therefore ends up holding the entries of all
                                // slides in the section.
                                moduleSectionBeanParent.setSectionContentDescr(SectionContentDescr);
                                moduleSectionBeanParent.setSlidesArrayList(SlidesArrayList);
                                // Added once per slide model, after its content loop. With an
                                // empty content array the bean carries only the section and
                                // slide-level fields.
                                arrayListNewModules.add(moduleSectionBean);
                            }
                            arrayListSections.add(moduleSectionBeanParent);
                        }
                        // A single refresh after all sections have been appended.
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Refreshes so that sections parsed before the failure are shown.
                    new_modules_adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Runs on the worker thread, because execute blocks until the response arrives. The body
         * is returned whatever the HTTP status, so an error body reaches the JSON parsing in
         * onPostExecute and is handled there.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            // A token missing from shared preferences still sends a header, built from whatever
            // getSharedPreferences returns.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    @Override
    public void onBackPressed() {
        // Also reached from every menu item through onOptionsItemSelected.
        super.onBackPressed();
    }

    /**
     * Goes through every stored course and parses each one whose moduleId equals ModuleId and
     * whose courseType is "community". Several matching rows are all appended. No matching row, or
     * an unreadable one, leaves the list to GetCommunityCourseContents when online, else empty.
     */
    void GetOfflinecourseCourse() {
        DbHandler dbHandler = new DbHandler(ctxNewModule);
        // Every stored course is scanned. Filtering happens in the loop, not in the query.
        ArrayList<HashMap<String, String>> list_of_courses = dbHandler.GetAllCourses();
        for (int im = 0; im < list_of_courses.size(); im++) {
            HashMap<String, String> mapOfCourse = list_of_courses.get(im);
            String moduleId = mapOfCourse.get("moduleId");
            String id = mapOfCourse.get("id");
            String courseType = mapOfCourse.get("courseType");
            String sectionArrayList = mapOfCourse.get("sectionArrayList");

            // ModuleId is the argument of equals, so a null ModuleId matches nothing instead of
            // throwing.
            if (moduleId.equals(ModuleId) && courseType.equals("community")) {
                try {
                    // The stored column holds the same JSON shape as the server's Data object.
                    JSONObject jObj = new JSONObject(sectionArrayList);

                    // A row without ListCourseSection adds nothing and raises no error. The list
                    // then stays empty unless another row matches.
                    if (jObj.has("ListCourseSection")) {

                        JSONArray jsonArrayListCourseSection = jObj.getJSONArray("ListCourseSection");

                        for (int j = 0; j < jsonArrayListCourseSection.length(); j++) {
                            JSONObject jObjCourseSection = jsonArrayListCourseSection.getJSONObject(j);

                            ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                            moduleSectionBeanParent.setRweCourseId(jObjCourseSection.getString("RweCourseId"));
                            moduleSectionBeanParent.setSectionId(jObjCourseSection.getString("SectionId"));
                            moduleSectionBeanParent.setSectionTitle(jObjCourseSection.getString("SectionName"));

                            JSONArray jsonArrayListRweCourseSectionSlideModel = jObjCourseSection.getJSONArray("ListRweCourseSectionSlideModel");

                            ArrayList<String> SectionContentDescr = new ArrayList<>();
                            ArrayList<ModuleSectionBean> SlidesArrayList = new ArrayList<>();

                            for (int i = 0; i < jsonArrayListRweCourseSectionSlideModel.length(); i++) {
                                ModuleSectionBean moduleSectionBean = new ModuleSectionBean();
                                // Stored sections may lack ModifiedDate. The bean then keeps its
                                // default for it instead of the parse failing.
                                if (jObjCourseSection.has("ModifiedDate")) {
                                    moduleSectionBean.setModuleContentModifiedDate(jObjCourseSection.getString("ModifiedDate"));
                                }
                                moduleSectionBean.setRweCourseId(jObjCourseSection.getString("RweCourseId"));
                                moduleSectionBean.setSectionId(jObjCourseSection.getString("SectionId"));
                                moduleSectionBean.setSectionTitle(jObjCourseSection.getString("SectionName"));

                                JSONObject jsonObject = jsonArrayListRweCourseSectionSlideModel.getJSONObject(i);
                                moduleSectionBean.setSlideType(jsonObject.getString("SlideType"));
                                moduleSectionBean.setShowmedia(jsonObject.getString("Showmedia"));
                                moduleSectionBean.setShowdescription(jsonObject.getString("Showdescription"));
                                moduleSectionBean.setIsShare(jsonObject.getString("IsWhatsAppShareable"));
                                moduleSectionBean.setMediaPosition(jsonObject.getString("MediaPosition"));
                                moduleSectionBean.setTitlePosition(jsonObject.getString("TitlePosition"));
                                moduleSectionBean.setDescriptionPositon(jsonObject.getString("DescriptionPositon"));

                                JSONArray jsonArrayListRweCourseSlideContentModel = jsonObject.getJSONArray("ListRweCourseSlideContentModel");
                                // As in the online path, each content entry overwrites the same
                                // bean, and the bean is added to SlidesArrayList once per entry.
                                for (int k = 0; k < jsonArrayListRweCourseSlideContentModel.length(); k++) {
                                    JSONObject jsonObjectSlide = jsonArrayListRweCourseSlideContentModel.getJSONObject(k);
                                    moduleSectionBean.setSectionMediaPath(jsonObjectSlide.getString("MediaPath"));
                                    moduleSectionBean.setSectionTitle(jsonObjectSlide.getString("SlideTitle"));
                                    moduleSectionBean.setSlideId(jsonObjectSlide.getString("SlideId"));
                                    moduleSectionBean.setAudioImagesPath(jsonObjectSlide.getString("AudioImagesPath"));
                                    moduleSectionBean.setMediaType(jsonObjectSlide.getString("MediaType"));
                                    moduleSectionBean.setSlideDescription(jsonObjectSlide.getString("Description"));
                                    moduleSectionBean.setIncorrectAnswertext(jsonObjectSlide.getString("IncorrectAnswertext"));
                                    moduleSectionBean.setCorrectAnswerText(jsonObjectSlide.getString("CorrectAnswerText"));
                                    moduleSectionBean.setIsSelfie(jsonObjectSlide.getInt("IsSelfi"));
                                    SectionContentDescr.add(jsonObjectSlide.getString("SlideTitle"));

                                    // Options are attached only to Interactive slides whose
                                    // content carries the options key.
                                    if (moduleSectionBean.getSlideType().equals("Interactive")) {
                                        if (jsonObjectSlide.has("ListRweCourseSlideOptionModel")) {
                                            JSONArray jsonArrayListOptions = jsonObjectSlide.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> slideOptionsList = new ArrayList<>();
                                            for (int l = 0; l < jsonArrayListOptions.length(); l++) {
                                                JSONObject jsonObjectListSlideOption = jsonArrayListOptions.getJSONObject(l);
                                                SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                slideOptionModel.setDisplayOrderNumber(jsonObjectListSlideOption.getInt("DisplayOrderNumber"));
                                                slideOptionModel.setSlideId(jsonObjectListSlideOption.getInt("SlideId"));
                                                slideOptionModel.setSlideOptionId(jsonObjectListSlideOption.getInt("SlideOptionId"));
                                                slideOptionModel.setOptionText(jsonObjectListSlideOption.getString("OptionText"));
                                                slideOptionModel.setIsAnswer(jsonObjectListSlideOption.getInt("IsAnswer"));
                                                slideOptionModel.setSlideContentId(jsonObjectListSlideOption.getInt("SlideContentId"));
                                                slideOptionsList.add(slideOptionModel);
                                            }
                                            moduleSectionBean.setSlideOptionsList(slideOptionsList);
                                        }
                                    }
                                    SlidesArrayList.add(moduleSectionBean);
                                }
                                moduleSectionBeanParent.setSectionContentDescr(SectionContentDescr);
                                moduleSectionBeanParent.setSlidesArrayList(SlidesArrayList);
                                // One bean per slide model, holding the last content entry's
                                // values.
                                arrayListNewModules.add(moduleSectionBean);
                            }
                            arrayListSections.add(moduleSectionBeanParent);
                        }
                        // Refreshes after each matching row, so rows parsed earlier remain
                        // visible.
                        new_modules_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    arrayListNewModules.clear();
                    arrayListSections.clear();
                    new_modules_adapter.notifyDataSetChanged();
                }
            }
        }
        // Downloads only when no section came from storage. Offline with no stored data, the list
        // stays empty and no message is shown.
        if (arrayListSections.isEmpty() && Utils.isConnectingToInternet(ctxNewModule)) {
            new GetCommunityCourseContents().execute();
        }
    }
}
