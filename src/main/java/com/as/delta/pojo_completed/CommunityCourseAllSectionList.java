/*
 * Shows the sections and slides of one community course module in a vertical list. The content
 * comes from a matching row in the local database, or from the web service when no row matches or
 * a matching row cannot be parsed. onCreate reads course ids and test flags from the launching
 * intent and binds the adapter to two shared lists. It then calls GetOfflinecourseCourse, which
 * either fills those lists itself or starts GetCommunityCourseContents to parse the same JSON
 * shape from the network. The start button passes the slide list and intent values to the content
 * page. Back navigation marks the stored course JSON as cancelled and goes home, asking first if a
 * pre-test or post-test is enabled.
 */
package com.as.delta.pojo_completed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.SlideOptionModel;
import com.as.delta.pojo.HomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells views apart by id; only the start
 * button is registered.
 */
public class CommunityCourseAllSectionList extends AppCompatActivity implements View.OnClickListener {

    Context ctxNewModule;
    View ChildView;
    /**
     * Each of these except RweCourseId is read in onCreate from the intent extra of the same name;
     * RweCourseId is set to CommunityCourseId.
     */
    String RweCourseId,IsPostTestEnabled, IsPreTestEnabled,IsCourseTestEnabled,IsPostTestSelfiEnabled,IsPreTestSelfiEnabled, CommunityCoursePreTestId,CommunityCourseId, CommunityCoursePostTestId, EngagementPrimaryMemberId,ModuleTitle,ModuleId,inserted_key_id,isFirstTime,jsonResultForCourse;
    TextView btnStart;
    RecyclerView recView;
    ModuleSectionListAdapter new_modules_adapter;
    /**
     * Holds one bean per slide across all sections, in section order and then slide order. The
     * adapter holds this same list, so it is only ever added to or cleared in place, never
     * replaced.
     */
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    boolean isCallApi;
    TextView tv1;
    private Toolbar toolbar;
    /**
     * One client serves both the contents GET and the POST in ExitFromEngagementPreTesTask. A call
     * fails with an IOException after 30 s without a connection or 50 s without read or write
     * progress. Redirects are followed, including between HTTP and HTTPS.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    /**
     * Replaced in onCreate by the parsed intent JSON. If that text cannot be parsed the object
     * stays empty, so a later cancel saves only the Status and Stage keys.
     */
    JSONObject jObjCancelled = new JSONObject();
    /**
     * Holds one parent per section, each carrying its own slide list and title list; it is shared
     * with the adapter like arrayListNewModules.
     */
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_community_course_all_section_list);
        ctxNewModule = this;

        isFirstTime=getIntent().getStringExtra("isFirstTime");
        inserted_key_id=getIntent().getStringExtra("inserted_key_id");
        IsPostTestEnabled=getIntent().getStringExtra("IsPostTestEnabled");
        IsPostTestSelfiEnabled=getIntent().getStringExtra("IsPostTestSelfiEnabled");
        IsPreTestEnabled=getIntent().getStringExtra("IsPreTestEnabled");

        IsPreTestSelfiEnabled=getIntent().getStringExtra("IsPreTestSelfiEnabled");
        IsCourseTestEnabled=getIntent().getStringExtra("IsCourseTestEnabled");

        EngagementPrimaryMemberId=getIntent().getStringExtra("EngagementPrimaryMemberId");
        CommunityCoursePostTestId=getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId=getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCourseId=getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle=getIntent().getStringExtra("ModuleTitle");
        ModuleId=getIntent().getStringExtra("ModuleId");
        jsonResultForCourse=getIntent().getStringExtra("jsonResultForCourse");
        try {
            jObjCancelled=new JSONObject(jsonResultForCourse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RweCourseId=CommunityCourseId;
        btnStart=findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        tv1=findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recView=(RecyclerView) findViewById(R.id.recView);
        // The adapter is built over the still-empty shared lists; the loaders below fill them
        // later and call notifyDataSetChanged.
        new_modules_adapter = new ModuleSectionListAdapter(ctxNewModule,arrayListNewModules,arrayListSections
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctxNewModule,LinearLayoutManager.VERTICAL,false);
        recView.setLayoutManager(layoutManager);
        // getDimension returns pixels for this screen as a float, and the cast drops the fraction.
        int space = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(space));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            isCallApi = true;
        }
        // Runs on the main thread, so the database read and any stored JSON parsing finish before
        // onCreate returns.
        GetOfflinecourseCourse();
    }
    /**
     * Gives every item the same margin on all four sides. Margins of neighbouring items add up, so
     * with a space of 8 px two items sit 16 px apart while the list edges get 8 px.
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
            outRect.top=space;
        }
    }

    /**
     * attachBaseContext runs before onCreate, so every resource lookup in this activity goes
     * through the context that LocaleHelper.onAttach returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every menu item, not only the up button, runs the back logic, including its confirmation
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart: {
                // jObjCancelled goes as its JSON text. The slide list is sent as it is at tap
                // time, so tapping while the network task is still running passes an empty list.
                startActivity(new Intent(ctxNewModule, CommunityCourseContentPageActivity.class)
                        .putExtra("arrayListNewModules", arrayListNewModules)
                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                        .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                        .putExtra("CommunityCourseId", CommunityCourseId)
                        .putExtra("ModuleTitle", ModuleTitle)
                        .putExtra("ModuleId", ModuleId)
                        .putExtra("jObjCancelled", jObjCancelled.toString())
                        .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                        .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                        .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                        .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                        .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                        .putExtra("inserted_key_id",inserted_key_id)
                        .putExtra("isFirstTime",isFirstTime)
                );
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The pre-test check comes first, so when pre-test and post-test flags are both "1"
            // the pre-test message is shown. A flag missing from the intent is null, and calling
            // equals on it throws into the outer catch.
            if (IsPreTestEnabled.equals("1") || IsPreTestSelfiEnabled.equals("1")) {
                // The confirm path marks the course cancelled, saves it and goes home; the other
                // button only closes the dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                builder.setTitle(getString(R.string.confirmation));
                builder.setMessage(getString(R.string.areyousuretoexitpretest));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            // put overwrites any Status or Stage already present in the course
                            // JSON taken from the intent.
                            jObjCancelled.put("Status", "Cancelled");
                            jObjCancelled.put("Stage", "Course");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            DbHandler dbHandler=new DbHandler(ctxNewModule);
                            // The save happens before navigation, under the inserted_key_id passed
                            // in by the intent.
                            dbHandler.updateExitFromCommunityEngageJson(jObjCancelled.toString(),inserted_key_id);
                            // NEW_TASK together with CLEAR_TASK discards the current task, this
                            // activity included, and starts HomeActivity as the root of a new one,
                            // so back from home does not return here.
                            startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Leaves the user on this screen with nothing saved.
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // Not cancelable, so neither back nor a touch outside dismisses it; the user has
                // to pick one of the two buttons.
                builder.setCancelable(false);
                builder.show();
            }
            else if (IsPostTestEnabled.equals("1") || IsPostTestSelfiEnabled.equals("1")){
                // Reached only when neither pre-test flag is "1". It uses the same confirm and
                // cancel steps as above with the post-test message.
                final AlertDialog.Builder builder = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                builder.setTitle(getString(R.string.confirmation));
                builder.setMessage(getString(R.string.areyousuretoexitposttest));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            jObjCancelled.put("Status", "Cancelled");
                            jObjCancelled.put("Stage", "Course");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            DbHandler dbHandler=new DbHandler(ctxNewModule);
                            dbHandler.updateExitFromCommunityEngageJson(jObjCancelled.toString(),inserted_key_id);
                            startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }


            else {
                // With no test flag set, the course is marked cancelled and the user is sent home
                // straight away, without a dialog.
                try {
                    jObjCancelled.put("Status", "Cancelled");
                    jObjCancelled.put("Stage", "Course");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    DbHandler dbHandler=new DbHandler(ctxNewModule);
                    dbHandler.updateExitFromCommunityEngageJson(jObjCancelled.toString(),inserted_key_id);

                    startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            // Reached on a null flag or any other exception thrown outside the inner try blocks.
            // The default back behaviour then finishes the activity without updating the stored
            // JSON.
            e.printStackTrace();
            super.onBackPressed();
        }
    }
    /**
     * Scans stored course rows for a community course with this ModuleId and parses each match
     * into the shared lists. Only when no match remains loaded does it fall back to the network,
     * and with no connection it shows a toast and closes the activity.
     */
    void GetOfflinecourseCourse(){
        boolean isCourseTable=false;
        ArrayList<HashMap<String, String>> arrCourse=new ArrayList<>();
        DbHandler dbHandler=new DbHandler(ctxNewModule);
        // Every stored course row is read and scanned. Each row needs moduleId and courseType
        // values, because equals is called on them directly.
        arrCourse= dbHandler.GetAllCourses();

        // The loop does not stop at the first match: each matching row appends its sections to the
        // same lists.
        for(int i=0;i<arrCourse.size();i++){
            HashMap<String,String> map =arrCourse.get(i);
            String str_moduleId=map.get("moduleId");
            String str_id=map.get("id");
            String str_courseType=map.get("courseType");
            String str_courseJson=map.get("sectionArrayList");
            // The flag is set before parsing. A matching row with no ListCourseSection still
            // prevents the network request and leaves the list empty; unreadable JSON clears it.
            if(str_moduleId.equals(ModuleId)&&str_courseType.equals("community")){
                isCourseTable=true;
                try {
                    // A JSONException, such as a missing key or a non-numeric IsSelfi, stops
                    // parsing of this row. The lists are then cleared and the network request is
                    // used instead.
                    JSONObject js_alldata = new JSONObject(str_courseJson);
                    if(js_alldata.has("ListCourseSection")){
                        JSONArray jsonArrayAllSection = js_alldata.getJSONArray("ListCourseSection"); //Section
                        for (int in = 0; in < jsonArrayAllSection.length(); in++) {
                            JSONObject jsonSection = jsonArrayAllSection.getJSONObject(in);//sections

                            // A section with no slides still gets a parent entry but adds nothing
                            // to arrayListNewModules.
                            ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                            moduleSectionBeanParent.setRweCourseId(jsonSection.getString("RweCourseId"));
                            moduleSectionBeanParent.setSectionId(jsonSection.getString("SectionId"));
                            moduleSectionBeanParent.setSectionTitle(jsonSection.getString("SectionName"));

                            JSONArray jsonArraySlideList = jsonSection.getJSONArray("ListRweCourseSectionSlideModel");//slides
                            ArrayList<String> childItem = new ArrayList<>();
                            ArrayList<ModuleSectionBean> slidesArrayList = new ArrayList<>();

                            // Each slide makes one bean, which also carries its section's course
                            // id and section id so entries in the flat list keep their section.
                            for (int is = 0; is < jsonArraySlideList.length(); is++) {
                                ModuleSectionBean moduleSectionBean = new ModuleSectionBean();

                                // Stored rows take the modified date from the section object and
                                // skip it when it is absent. The network path instead reads it
                                // from the Data object and requires it there.
                                if (jsonSection.has("ModifiedDate")) {
                                    moduleSectionBean.setModuleContentModifiedDate(jsonSection.getString("ModifiedDate"));

                                }

                                moduleSectionBean.setRweCourseId(jsonSection.getString("RweCourseId"));
                                moduleSectionBean.setSectionId(jsonSection.getString("SectionId"));
                                moduleSectionBean.setSectionTitle(jsonSection.getString("SectionName"));

                                JSONObject jsonSlideSingle = jsonArraySlideList.getJSONObject(is);//single slide inside slideList array
                                moduleSectionBean.setSlideType(jsonSlideSingle.getString("SlideType"));
                                moduleSectionBean.setShowmedia(jsonSlideSingle.getString("Showmedia"));
                                moduleSectionBean.setShowdescription(jsonSlideSingle.getString("Showdescription"));
                                moduleSectionBean.setIsShare(jsonSlideSingle.getString("IsWhatsAppShareable"));

                                moduleSectionBean.setMediaPosition(jsonSlideSingle.getString("MediaPosition"));
                                moduleSectionBean.setTitlePosition(jsonSlideSingle.getString("TitlePosition"));
                                moduleSectionBean.setDescriptionPositon(jsonSlideSingle.getString("DescriptionPositon"));
                                JSONArray jsonArraySlideContent = jsonSlideSingle.getJSONArray("ListRweCourseSlideContentModel");

                                // Each content entry overwrites the same bean's fields and adds it
                                // to slidesArrayList again. For example, a slide with two content
                                // entries puts one bean into slidesArrayList twice, and both show
                                // the second entry's title.
                                for (int ik = 0; ik < jsonArraySlideContent.length(); ik++) {

                                    JSONObject jsonSlideContentDetails = jsonArraySlideContent.getJSONObject(ik);
                                    moduleSectionBean.setSectionMediaPath(jsonSlideContentDetails.getString("MediaPath"));
                                    // This replaces the section name set above, so in the bean
                                    // sectionTitle ends up holding the slide title, while the
                                    // parent keeps the section name.
                                    moduleSectionBean.setSectionTitle(jsonSlideContentDetails.getString("SlideTitle"));
                                    moduleSectionBean.setSlideId(jsonSlideContentDetails.getString("SlideId"));
                                    moduleSectionBean.setAudioImagesPath(jsonSlideContentDetails.getString("AudioImagesPath"));
                                    moduleSectionBean.setMediaType(jsonSlideContentDetails.getString("MediaType"));
                                    moduleSectionBean.setSlideDescription(jsonSlideContentDetails.getString("Description"));

                                    moduleSectionBean.setIncorrectAnswertext(jsonSlideContentDetails.getString("IncorrectAnswertext"));
                                    moduleSectionBean.setCorrectAnswerText(jsonSlideContentDetails.getString("CorrectAnswerText"));
                                    moduleSectionBean.setIsSelfie(jsonSlideContentDetails.getInt("IsSelfi"));

                                    // Collects one title per content entry, in order, for the
                                    // parent's description list.
                                    childItem.add(jsonSlideContentDetails.getString("SlideTitle"));

                                    // Options are parsed only for slides whose type is exactly
                                    // "Interactive" and that carry an option array; other slides
                                    // get no option list set here.
                                    if(moduleSectionBean.getSlideType().equals("Interactive")){
                                        if( jsonSlideContentDetails.has("ListRweCourseSlideOptionModel")){
                                            JSONArray ListRweCourseSlideOptionModel = jsonSlideContentDetails.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> arrayListSlideOptionModel = new ArrayList<>();

                                            for (int iSlideOption = 0; iSlideOption < ListRweCourseSlideOptionModel.length(); iSlideOption++) {
                                                JSONObject jsonObjectListRweCourseSlideOptionModel = ListRweCourseSlideOptionModel.getJSONObject(iSlideOption);
                                                SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                // getInt accepts a number or a numeric string. Any
                                                // other value throws a JSONException, which abandons
                                                // this row.
                                                slideOptionModel.setDisplayOrderNumber(jsonObjectListRweCourseSlideOptionModel.getInt("DisplayOrderNumber"));
                                                slideOptionModel.setSlideId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideId"));
                                                slideOptionModel.setSlideOptionId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideOptionId"));
                                                slideOptionModel.setOptionText(jsonObjectListRweCourseSlideOptionModel.getString("OptionText"));
                                                slideOptionModel.setIsAnswer(jsonObjectListRweCourseSlideOptionModel.getInt("IsAnswer"));
                                                slideOptionModel.setSlideContentId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideContentId"));
                                                arrayListSlideOptionModel.add(slideOptionModel);
                                            }
                                            moduleSectionBean.setSlideOptionsList(arrayListSlideOptionModel);
                                        }
                                    }
                                    slidesArrayList.add(moduleSectionBean);
                                }
                                moduleSectionBeanParent.setSectionContentDescr(childItem);
                                moduleSectionBeanParent.setSlidesArrayList(slidesArrayList);
                                // Added once per slide after its content loop, so a slide with no
                                // content entries still adds a bean with only the slide-level
                                // fields set.
                                arrayListNewModules.add(moduleSectionBean);
                            }
                            // The parent is added after all its slides, so sections keep their
                            // JSON order.
                            arrayListSections.add(moduleSectionBeanParent);
                        }
                        // Sends one notification per matching row, after all of that row's
                        // sections are added.
                        new_modules_adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    arrayListNewModules.clear();
                    arrayListSections.clear();
                    new_modules_adapter.notifyDataSetChanged();
                    isCourseTable=false;
                }
            }
        }
        // The flag reflects the last matching row: a later successful match sets it to true again
        // even after an earlier row failed.
        if(!isCourseTable) {
            if (Utils.isConnectingToInternet(ctxNewModule)) {
                new GetCommunityCourseContents().execute();
            } else {
                // With no usable stored copy and no connection, the activity closes right after
                // the toast.
                Utils.showToast(ctxNewModule, getString(R.string.msg_nointernet));
                finish();
            }
        }
    }



    /**
     * Fetches the module contents on a background thread while a progress dialog shows. Back on
     * the main thread, it parses them into the shared lists the same way the stored rows are
     * parsed.
     */
    public class GetCommunityCourseContents extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity as its context when the task object is created; onPreExecute
         * shows it and onPostExecute hides it.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... param) {
            String result = null;
            try {
                // Any exception from the blocking call, such as a network failure or a null body,
                // leaves result null.
                result = Get("https://courses.example:2021/api/RweCourseTest/GetCourseContents?ModuleId=" + ModuleId + "&RweCourseId=" + CommunityCourseId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);

            // A null or blank result, from a failed request or an empty body, shows an error
            // message.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject json = new JSONObject(result);

                    // getBoolean accepts a JSON boolean or the text "true" or "false"; a missing
                    // Status throws into the catch below.
                    boolean isSuccess = json.getBoolean("Status");

                    if (isSuccess) {
                        // Unlike stored rows, ListCourseSection and the Data-level ModifiedDate
                        // are both required here, and a missing one throws.
                        JSONObject jsonObjectData = json.getJSONObject("Data");
                        JSONArray jsonArrayAllSection = jsonObjectData.getJSONArray("ListCourseSection"); //Section

                        for (int in = 0; in < jsonArrayAllSection.length(); in++) {

                            JSONObject jsonSection = jsonArrayAllSection.getJSONObject(in);//sections

                            ModuleSectionBeanParent moduleSectionBeanParent = new ModuleSectionBeanParent();
                            moduleSectionBeanParent.setRweCourseId(jsonSection.getString("RweCourseId"));
                            moduleSectionBeanParent.setSectionId(jsonSection.getString("SectionId"));
                            moduleSectionBeanParent.setSectionTitle(jsonSection.getString("SectionName"));

                            JSONArray jsonArraySlideList = jsonSection.getJSONArray("ListRweCourseSectionSlideModel");//slides

                            ArrayList<String> childItem = new ArrayList<>();
                            ArrayList<ModuleSectionBean> slidesArrayList = new ArrayList<>();

                            for (int is = 0; is < jsonArraySlideList.length(); is++) {
                                ModuleSectionBean moduleSectionBean = new ModuleSectionBean();
                                // The same module-level date goes on every slide bean.
                                moduleSectionBean.setModuleContentModifiedDate(jsonObjectData.getString("ModifiedDate"));

                                moduleSectionBean.setRweCourseId(jsonSection.getString("RweCourseId"));
                                moduleSectionBean.setSectionId(jsonSection.getString("SectionId"));
                                moduleSectionBean.setSectionTitle(jsonSection.getString("SectionName"));

                                JSONObject jsonSlideSingle = jsonArraySlideList.getJSONObject(is);//single slide inside slideList array
                                moduleSectionBean.setSlideType(jsonSlideSingle.getString("SlideType"));
                                moduleSectionBean.setShowmedia(jsonSlideSingle.getString("Showmedia"));
                                moduleSectionBean.setShowdescription(jsonSlideSingle.getString("Showdescription"));
                                moduleSectionBean.setIsShare(jsonSlideSingle.getString("IsWhatsAppShareable"));
                                moduleSectionBean.setMediaPosition(jsonSlideSingle.getString("MediaPosition"));
                                moduleSectionBean.setTitlePosition(jsonSlideSingle.getString("TitlePosition"));
                                moduleSectionBean.setDescriptionPositon(jsonSlideSingle.getString("DescriptionPositon"));

                                JSONArray jsonArraySlideContent = jsonSlideSingle.getJSONArray("ListRweCourseSlideContentModel");

                                // As with stored rows, each content entry overwrites this bean and
                                // adds it to slidesArrayList again.
                                for (int ik = 0; ik < jsonArraySlideContent.length(); ik++) {

                                    JSONObject jsonSlideContentDetails = jsonArraySlideContent.getJSONObject(ik);
                                    moduleSectionBean.setSectionMediaPath(jsonSlideContentDetails.getString("MediaPath"));
                                    moduleSectionBean.setSectionTitle(jsonSlideContentDetails.getString("SlideTitle"));
                                    moduleSectionBean.setSlideId(jsonSlideContentDetails.getString("SlideId"));
                                    moduleSectionBean.setMediaType(jsonSlideContentDetails.getString("MediaType"));
                                    moduleSectionBean.setAudioImagesPath(jsonSlideContentDetails.getString("AudioImagesPath"));

                                    moduleSectionBean.setSlideDescription(jsonSlideContentDetails.getString("Description"));
                                    moduleSectionBean.setIncorrectAnswertext(jsonSlideContentDetails.getString("IncorrectAnswertext"));
                                    moduleSectionBean.setCorrectAnswerText(jsonSlideContentDetails.getString("CorrectAnswerText"));
                                    moduleSectionBean.setIsSelfie(jsonSlideContentDetails.getInt("IsSelfi"));

                                    childItem.add(jsonSlideContentDetails.getString("SlideTitle"));

                                    // Uses the same option rule as the stored-row path, written as
                                    // one condition.
                                    if(moduleSectionBean.getSlideType().equals("Interactive")
                                            &&jsonSlideContentDetails.has("ListRweCourseSlideOptionModel")){
                                        JSONArray ListRweCourseSlideOptionModel = jsonSlideContentDetails.getJSONArray("ListRweCourseSlideOptionModel");
                                        ArrayList<SlideOptionModel> arrayListSlideOptionModel = new ArrayList<>();
                                        for (int iSlideOption = 0; iSlideOption < ListRweCourseSlideOptionModel.length(); iSlideOption++) {
                                            JSONObject jsonObjectListRweCourseSlideOptionModel = ListRweCourseSlideOptionModel.getJSONObject(iSlideOption);
                                            SlideOptionModel slideOptionModel = new SlideOptionModel();
                                            slideOptionModel.setDisplayOrderNumber(jsonObjectListRweCourseSlideOptionModel.getInt("DisplayOrderNumber"));
                                            slideOptionModel.setSlideId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideId"));
                                            slideOptionModel.setSlideOptionId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideOptionId"));
                                            slideOptionModel.setOptionText(jsonObjectListRweCourseSlideOptionModel.getString("OptionText"));
                                            slideOptionModel.setIsAnswer(jsonObjectListRweCourseSlideOptionModel.getInt("IsAnswer"));
                                            slideOptionModel.setSlideContentId(jsonObjectListRweCourseSlideOptionModel.getInt("SlideContentId"));
                                            arrayListSlideOptionModel.add(slideOptionModel);
                                        }
                                        moduleSectionBean.setSlideOptionsList(arrayListSlideOptionModel);
                                    }

                                    slidesArrayList.add(moduleSectionBean);
                                }
                                moduleSectionBeanParent.setSectionContentDescr(childItem);
                                moduleSectionBeanParent.setSlidesArrayList(slidesArrayList);
                                // One bean per slide goes to the flat list that the start button
                                // passes on.
                                arrayListNewModules.add(moduleSectionBean);
                            }
                            arrayListSections.add(moduleSectionBeanParent);
                        }
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        // When Status is false the server's Message is shown and the lists stay as
                        // they were; a missing Message throws into the catch.
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, json.getString("Message"));
                    }
                } catch (Exception e) {
                    // Catches any parse failure, including a missing key. Sections already added
                    // stay in the lists, and the adapter is notified of them.
                    e.printStackTrace();
                    new_modules_adapter.notifyDataSetChanged();
                }

            } else {
                Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, getString(R.string.msg_nointernet));
            }
        }


    }

    /**
     * Sends a blocking GET, which Android only allows off the main thread. The bearer token is
     * read from shared preferences under "token". The body is returned whatever the HTTP status,
     * so an error response reaches the JSON parse in the caller.
     */
    private String Get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                .build();

        // execute blocks until the response arrives; string() then reads the whole body into
        // memory.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Posts the JSON text given as the first execute argument to the pre-test response endpoint.
     * If the returned Status is true it sends the user home with the task cleared; otherwise it
     * shows the server's Message.
     */
    public class ExitFromEngagementPreTesTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {

                // If execute is called with no argument, params[0] throws. The catch turns that
                // into a null result, and onPostExecute then only hides the dialog.
                result = post2("https://courses.example:2021/api/Module/SaveCommunityMemberPreTestResponse", params[0]);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Unlike the contents task, a null or blank result shows no message, and parse errors are
         * only printed.
         */
        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject json = new JSONObject(result);

                    boolean isSuccess = json.getBoolean("Status");

                    if (isSuccess) {
                        startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, json.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses the same client and headers as Get, but sends the given text as the body with
         * AppConstant.JSON_MEDIA_TYPE; the response body is returned regardless of HTTP status.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            return response.body().string();
        }
    }




}
