/*
 * Shows the sections of one module's course as a list, and opens the slide pages from a tapped
 * section or from the start button. Sections come first from the course JSON already stored in the
 * local database for this module. When none are found and the device is online, the course is
 * fetched from the server, parsed into section parents and a flat per-slide list, and stored as a
 * course row. While the fetched course is parsed, a slide's non-empty media and audio/image paths
 * can become media rows with background downloads, subject to a check for rows already stored, and
 * each finished download writes its local path and a downloaded flag back to its row. onCreate
 * loads the cache and checks for undownloaded media before it decides whether to fetch, and the
 * two lists are shared with the adapter by reference, so each change to them is followed by
 * notifyDataSetChanged.
 */
package com.as.delta.pojo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.as.delta.helper.AppProgressDialogMedia;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModuleSectionBeanParent;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SlideOptionModel;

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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the activity itself handles clicks on btnStart through
 * onClick below.
 */
public class ModulesAllSectionListActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = ModulesAllSectionListActivity.class.getSimpleName();
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * One static flag shared by every instance of the two download tasks that touch it, not a
     * counter. Each of those tasks sets it to true when it is built and back to false when it
     * finishes. With several downloads running, it turns false as soon as the first one finishes.
     */
    public static boolean isThreadAlive;
    /**
     * The activity itself. The download tasks cast it back to this class so they can reach
     * runOnUiThread from worker threads.
     */
    Context ctxNewModule;
    TextView btnStart;
    /**
     * Copied from intent extras in onCreate. from decides whether a tap on a section opens the
     * content pages and which start index the button sends, and fromPretest decides where back
     * navigation goes.
     */
    String fromPretest,ModuleId,RweCourseId,from;
    /**
     * The module passed in the "mdBean" extra. onCreate dereferences it at once, so every caller
     * must supply it.
     */
    ModulesBean mdBean2;
    private Toolbar toolbar;
    /**
     * Holds BaseURL plus the most recent media or audio/image path built while the fetched course
     * is parsed.
     */
    private String url;
    /**
     * Flat list with one bean per slide across all sections, in section order. It is passed whole
     * to the content pages, and the "count" extra is an index into it.
     */
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<>();
    /**
     * One parent bean per section. Row positions in the RecyclerView are indices into this list,
     * which the tap handler relies on.
     */
    ArrayList<ModuleSectionBeanParent> arrayListSections = new ArrayList<>();
    ModuleSectionListAdapter new_modules_adapter;
    TextView tv1;
    /**
     * Subfolder passed to Utils.createDirectory. The download tasks use the same literal, so
     * fileExist and the pending-media check look in the folder where downloads are written.
     */
    private static final String Media_DIRECTORY="/Delta/";
    /**
     * Starts true. CheckAllMediaDownloadedForThisCourse may set it to false, and nothing sets it
     * back, so it reflects only the check made in onCreate.
     */
    boolean isAllMediaDownloaded = true;
    /**
     * Used only by Get in the course fetch task. Redirects are followed, including those that
     * switch between http and https.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    // Section and slide JSON collected to be stored with the course
    JSONObject jObjSections2 = new JSONObject();
    JSONObject jObjSlidesMain =  new JSONObject();
/**
 * Wraps the base context through LocaleHelper.onAttach, so resources resolve in the app's chosen
 * language before any layout is inflated.
 */
@Override
protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity is in front, including while the downloads it
        // starts are running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Applies the stored locale before setContentView, so the layout inflates with the chosen
        // language's strings.
        LocaleHelper.updateConfig(ModulesAllSectionListActivity.this);
        setContentView(R.layout.activity_modules_all_section_list);
        ctxNewModule = ModulesAllSectionListActivity.this;
        fromPretest = getIntent().getStringExtra("fromPretest");
        from = getIntent().getStringExtra("from");
        // getSerializableExtra returns null when the extra is missing, and the next line would
        // then throw a NullPointerException.
        mdBean2 = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        ModuleId = mdBean2.getModuleId();
        RweCourseId = mdBean2.getRweCourseId();
        btnStart = (TextView) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        tv1 = (TextView)findViewById(R.id.tv1);
        tv1.setText(mdBean2.getModuleTitle());
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // recView is the field declared further down. The touch listener reads it later, so it
        // must be assigned before that listener runs.
        recView = (RecyclerView) findViewById(R.id.recView);
        // The adapter holds the same two list objects, so rows added later appear after
        // notifyDataSetChanged without the adapter being reassigned.
        new_modules_adapter = new ModuleSectionListAdapter(ctxNewModule,arrayListNewModules, arrayListSections);
        final RecyclerView.LayoutManager mLayoutManagerNewModules;
        mLayoutManagerNewModules = new LinearLayoutManager(ctxNewModule, RecyclerView.VERTICAL, false);
        recView.setLayoutManager(mLayoutManagerNewModules);
        // getDimension returns pixels as a float, and the cast truncates. The decoration adds this
        // value on all four sides of each row.
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recyclererview_space_new_lear_eaced_comaced);
        recView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);

        // Detects taps without taking touches away from the list: the intercept method always
        // returns false, so scrolling and the rows' own clicks keep working.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // onSingleTapUp returning true makes gestureDetector.onTouchEvent report true only
            // when the finger lifts after a single tap, so scrolls do not open a section.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // Stored in the ChildView field. It is null when the touch falls between rows or
                // below the last row.
                ChildView = recView.findChildViewUnder(e.getX(), e.getY());

                if(ChildView != null && gestureDetector.onTouchEvent(e)) {

                    int currentPosition = recView.getChildAdapterPosition(ChildView);
                    // A tap opens the content only when from is non-blank and is neither
                    // description source. From those two sources, only the start button opens the
                    // content.
                    if((!Utils.isStringNullOrBlank(from))&&(!from.equals("learning_module_description"))&&(!from.equals("new_module_description")))
                    {
                        // Start at the first slide of the tapped section
                        int count = currentPosition;
                        // count starts as the row position and keeps that value if no slide
                        // matches. Example: section A has 3 slides at flat indices 0 to 2, and
                        // section B follows; tapping B (position 1) finds B's first slide at index
                        // 3, so count becomes 3.
                        ModuleSectionBeanParent mdBeanP = arrayListSections.get(currentPosition);
                        // The break keeps the first match, which is the section's first slide,
                        // because slides are appended to the flat list in section order.
                        for(int i=0;i<arrayListNewModules.size();i++)
                        {
                            ModuleSectionBean mdBean3 = arrayListNewModules.get(i);
                            if(mdBeanP.getSectionId().equals(mdBean3.getSectionId()))
                            {
                                count = i;
                                break;
                            }
                        }
                        // The list goes through putExtra as a Serializable, so every bean in it,
                        // including its option lists, must be serializable for the activity to
                        // start. count is sent as a string.
                        startActivity(new Intent(ctxNewModule, ModuleContentPagesActivity.class)
                                .putExtra("arrayListNewModules",arrayListNewModules)
                                .putExtra("moduleTitle",mdBean2.getModuleTitle())
                                .putExtra("CourseTestId",mdBean2.getCourseTestId())
                                .putExtra("moduleId",mdBean2.getModuleId())
                                .putExtra("from",from)
                                .putExtra("count",count+"")
                                .putExtra("mdBean",mdBean2)
                        );


                    }
                }
                // The touch is never consumed, so the RecyclerView still scrolls and its children
                // still receive events even after a tap has opened the content pages.
                return false;
            }

            // Called only for a gesture whose intercept returned true, which never happens here,
            // so the body is empty.
            @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        // Runs first because it fills arrayListSections, and the emptiness of that list decides
        // further down whether the course is fetched from the server.
        GetOfflinecourseCourse();
        // Runs before the fetch, so media rows inserted by this visit's fetch do not affect this
        // visit's alert. They count on the next visit if they are still not downloaded.
        CheckAllMediaDownloadedForThisCourse();

        // When any stored media for this module's course is still undownloaded, an alert is shown
        // whose only button closes this screen. onCreate itself continues past this point.
        if(!isAllMediaDownloaded)
        {
            AlertDialog.Builder builder;
            // The themed builder is used only on Lollipop and later. Older releases get the
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
            } else {
                builder = new AlertDialog.Builder(ctxNewModule);
            }
            builder.setTitle("" + getString(R.string.alert));
            builder.setMessage("" + getString(R.string.download_media_alert));
            builder.setPositiveButton(
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });

            // Non-cancelable, so back presses and taps outside the dialog do not dismiss it; only
            // OK does, and OK finishes the activity.
            builder.setCancelable(false);
            builder.show();
        }
        // A course that isn't cached on this device is fetched and stored.
        if (arrayListSections.isEmpty() && Utils.isConnectingToInternet(ctxNewModule)) {
            // AsyncTask.execute runs tasks one at a time on the shared serial executor. The
            // downloads this task starts later therefore queue behind one another on that same
            // executor.
            new GetRweCourseTestTask().execute();
        }
    }//onCreate

    /**
     * Rebuilds the lists from stored course rows without any network access. For each row whose
     * moduleId matches this module and whose courseType is rwe, it parses the ListCourseSection
     * JSON written by InsertCourse into the same bean shapes the online parser builds. If several
     * rows match, each row's sections are appended. A JSONException stops parsing that row but
     * keeps the beans already added.
     */
    void GetOfflinecourseCourse() {
        ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllCourses();
        for(int k=0;k<map_list.size();k++)
        {
            HashMap<String,String> singe_map = map_list.get(k);
            String moduleId = singe_map.get("moduleId");
            String id = singe_map.get("id");
            String courseType = singe_map.get("courseType");
            String sectionArrayList = singe_map.get("sectionArrayList");
            if(moduleId.equals(mdBean2.getModuleId())&&(courseType.equals("rwe")))
            {
                try{
                    // sectionArrayList holds the string of jObjSections2 from the fetch task: an
                    // object whose ListCourseSection array is the server's section array, stored
                    // unchanged.
                    JSONObject jObjMain = new JSONObject(sectionArrayList);
                    if(jObjMain.has("ListCourseSection"))
                    {
                        JSONArray jArraySection = jObjMain.getJSONArray("ListCourseSection");
                        for (int j = 0; j < jArraySection.length(); j++) {
                            JSONObject jObjS = jArraySection.getJSONObject(j);
                            ModuleSectionBeanParent mdBean = new ModuleSectionBeanParent();
                            // getString throws JSONException for a missing key, and that aborts
                            // the rest of this row through the catch at the end.
                            mdBean.setRweCourseId(jObjS.getString("RweCourseId"));
                            mdBean.setSectionId(jObjS.getString("SectionId"));
                            mdBean.setSectionTitle(jObjS.getString("SectionName"));
                            JSONArray jArray2 = jObjS.getJSONArray("ListRweCourseSectionSlideModel");
                            ArrayList<String> arrayList = new ArrayList<String>();
                            ArrayList<ModuleSectionBean> arrayListSlides = new ArrayList<ModuleSectionBean>();
                            for (int i = 0; i < jArray2.length(); i++) {
                                ModuleSectionBean mBean = new ModuleSectionBean();
                                JSONObject jObj = jArray2.getJSONObject(i);
                                // Pulling items from the array
                                if(jObjS.has("ModifiedDate"))
                                    mBean.setModuleContentModifiedDate(jObjS.getString("ModifiedDate"));
                                // Section fields are copied into every slide bean, so a slide
                                // still knows its section once the flat list is used on its own.
                                mBean.setRweCourseId(jObjS.getString("RweCourseId"));
                                mBean.setSectionId(jObjS.getString("SectionId"));
                                mBean.setSectionTitle(jObjS.getString("SectionName"));

                                mBean.setSlideType(jObj.getString("SlideType"));
                                mBean.setShowmedia(jObj.getString("Showmedia"));
                                mBean.setShowdescription(jObj.getString("Showdescription"));
                                mBean.setIsShare(jObj.getString("IsWhatsAppShareable"));
                                mBean.setMediaPosition(jObj.getString("MediaPosition"));
                                mBean.setTitlePosition(jObj.getString("TitlePosition"));
                                mBean.setDescriptionPositon(jObj.getString("DescriptionPositon"));


                                // Each content entry writes onto the same slide bean, so with
                                // several entries the bean keeps the values of the last one, while
                                // arrayList gets one title per entry.
                                JSONArray jArray2slides = jObj.getJSONArray("ListRweCourseSlideContentModel");
                                for (int ii = 0; ii < jArray2slides.length(); ii++)
                                {
                                    JSONObject jObjslides = jArray2slides.getJSONObject(ii);

                                    mBean.setSectionMediaPath(jObjslides.getString("MediaPath"));
                                    // SectionTitle on the slide bean is replaced by the slide
                                    // title here. The section name set above remains only on
                                    // slides that have no content entries.
                                    mBean.setSectionTitle(jObjslides.getString("SlideTitle"));
                                    mBean.setSlideId(jObjslides.getString("SlideId"));
                                    mBean.setAudioImagesPath(jObjslides.getString("AudioImagesPath"));
                                    mBean.setMediaType(jObjslides.getString("MediaType"));
                                    mBean.setSlideDescription(jObjslides.getString("Description"));

                                    mBean.setIncorrectAnswertext(jObjslides.getString("IncorrectAnswertext"));
                                    mBean.setCorrectAnswerText(jObjslides.getString("CorrectAnswerText"));

                                    // org.json getInt accepts a JSON number or a numeric string,
                                    // and throws JSONException for anything else.
                                    mBean.setIsSelfie(jObjslides.getInt("IsSelfi"));

                                    arrayList.add(jObjslides.getString("SlideTitle"));
                                    // Options are read only for slides whose type is Interactive,
                                    // and only when the option array is present. Other slides keep
                                    // whatever option list the bean starts with.
                                    if(mBean.getSlideType().equals("Interactive"))
                                    {
                                        if(jObjslides.has("ListRweCourseSlideOptionModel"))
                                        {
                                            JSONArray jArrayOptions = jObjslides.getJSONArray("ListRweCourseSlideOptionModel");
                                            ArrayList<SlideOptionModel> options = new ArrayList<>();
                                            for(int opt = 0;opt<jArrayOptions.length();opt++)
                                            {
                                                JSONObject jObjOptions = jArrayOptions.getJSONObject(opt);
                                                SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                // Each option must carry all six fields. One missing
                                                // field throws and ends parsing of the whole stored
                                                // row.
                                                slideOptionModel.setDisplayOrderNumber(jObjOptions.getInt("DisplayOrderNumber"));
                                                slideOptionModel.setSlideId(jObjOptions.getInt("SlideId"));
                                                slideOptionModel.setSlideOptionId(jObjOptions.getInt("SlideOptionId"));
                                                slideOptionModel.setOptionText(jObjOptions.getString("OptionText"));
                                                slideOptionModel.setIsAnswer(jObjOptions.getInt("IsAnswer"));
                                                slideOptionModel.setSlideContentId(jObjOptions.getInt("SlideContentId"));
                                                options.add(slideOptionModel);
                                            }
                                            mBean.setSlideOptionsList(options);
                                        }
                                    }
                                    arrayListSlides.add(mBean);
                                }
                                // The same two list objects are set again for each slide, so after
                                // the loop the parent holds every title and slide bean of its
                                // section.
                                mdBean.setSectionContentDescr(arrayList);
                                mdBean.setSlidesArrayList(arrayListSlides);
                                // One bean per slide goes into the flat list, and its position
                                // there becomes the start index that the tap handler computes.
                                arrayListNewModules.add(mBean);
                            }
                            arrayListSections.add(mdBean);
                        }

                        // Called once per matching row, after all its sections have been added.
                        new_modules_adapter.notifyDataSetChanged();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    RecyclerView recView;
    View ChildView;
/**
 * Every menu item, including the toolbar's up arrow, goes through onBackPressed, so the pretest
 * routing applies to up as well.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    onBackPressed();
    return super.onOptionsItemSelected(item);
}
    @Override
    public void onClick(View v) {
        // Both branches open the content pages with the same extras. They differ in whether this
        // screen stays on the back stack and in the count sent.
        if(v.getId() == R.id.btnStart) {
            if (("learning_module_description".equals(from)) || ("new_module_description".equals(from)))
            {
                Intent intent = new Intent(ctxNewModule, ModuleContentPagesActivity.class)
                        .putExtra("arrayListNewModules", arrayListNewModules)
                        .putExtra("moduleTitle", mdBean2.getModuleTitle())
                        .putExtra("CourseTestId", mdBean2.getCourseTestId())
                        .putExtra("moduleId", mdBean2.getModuleId())
                        .putExtra("from", from)
                        .putExtra("count", "")
                        .putExtra("mdBean", mdBean2);
                // finish only marks this screen to close; the startActivity call below still runs.
                // Back from the content pages then skips this list and returns to the screen
                // before it.
                finish();

                startActivity(intent);

            }
            else
            {
                // Sends "0" as count, so the content pages open at the first slide of the flat
                // list, and this screen stays on the back stack.
                startActivity(new Intent(ctxNewModule, ModuleContentPagesActivity.class)
                        .putExtra("arrayListNewModules", arrayListNewModules)
                        .putExtra("moduleTitle", mdBean2.getModuleTitle())
                        .putExtra("CourseTestId", mdBean2.getCourseTestId())
                        .putExtra("moduleId", mdBean2.getModuleId())
                        .putExtra("from", from)
                        .putExtra("count", "0")
                        .putExtra("mdBean", mdBean2)
                );
            }

        }
    }
    /**
     * Inner, non-static task, so it reads the activity's ids, lists and adapter directly. The
     * request runs in the background, while parsing, database inserts and download launches all
     * run in onPostExecute on the main thread.
     */
    public class GetRweCourseTestTask extends AsyncTask<String, Void, String>
    {
        /**
         * Built when the task object is created, which happens in onCreate on the main thread.
         */
        Dialog dialog = new Dialog(ctxNewModule);
        @Override
        protected void onPreExecute() {
            AppProgressDialog.show(dialog);
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the request throws. onPostExecute then does nothing beyond hiding
            // the dialog.
            String result = null;
            try{
                // The query uses ModuleId and RweCourseId, both copied from the intent's module
                // bean in onCreate.
                result = Get("https://lms.example:2021/api/RweCourseTest/GetCourseContents?ModuleId="
                        +ModuleId+"&RweCourseId="+RweCourseId);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is hidden before any parsing, so it goes away on every outcome, including
            // a blank result or a parse error.
            AppProgressDialog.hide(dialog);
            ArrayList<String> arrayList = new ArrayList<String>();
            ArrayList<ModuleSectionBean> arrayListSlides = new ArrayList<ModuleSectionBean>();
            if(!Utils.isStringNullOrBlank(result))
            {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // A false Status skips all parsing, and the server's Message is shown in the
                    // error dialog in the else branch.
                    if(jObj.getBoolean("Status"))
                    {
                        // Rows left pending from earlier visits are retried before the rows below
                        // are inserted, so a file whose download starts below is not fetched twice.
                        CheckPendingDownloadMedia();
                        // The section array goes into jObjSections2 unchanged under the same key,
                        // so the offline loader can later read it with the same field names.
                        JSONObject jObjData = jObj.getJSONObject("Data");
                        JSONArray jArray = jObjData.getJSONArray("ListCourseSection");
                        jObjSections2.put("ListCourseSection",jArray);
                        for(int i=0;i<jArray.length();i++)
                        {
                            JSONObject jObjInner = jArray.getJSONObject(i);
                            ModuleSectionBeanParent mdBean = new ModuleSectionBeanParent();
                            // Fresh lists for each section are needed because the parent bean
                            // keeps references to them; reusing one list would merge every
                            // section's slides together.
                            arrayList = new ArrayList<String>();
                            arrayListSlides = new ArrayList<ModuleSectionBean>();

                            mdBean.setRweCourseId(jObjInner.getString("RweCourseId"));
                            mdBean.setSectionId(jObjInner.getString("SectionId"));
                            mdBean.setSectionTitle(jObjInner.getString("SectionName"));

                            JSONArray jArraySlide = jObjInner.getJSONArray("ListRweCourseSectionSlideModel");
                            jObjSlidesMain.put("ListSlideSection",jArraySlide);
                            {
                                for(int j=0;j<jArraySlide.length();j++)
                                {
                                    ModuleSectionBean mBean = new ModuleSectionBean();
                                    // Here the modified date comes from the Data object, so every
                                    // slide bean and every media row from this response shares one
                                    // date.
                                    mBean.setModuleContentModifiedDate(jObjData.getString("ModifiedDate"));
                                    mBean.setRweCourseId(jObjInner.getString("RweCourseId"));
                                    mBean.setSectionId(jObjInner.getString("SectionId"));
                                    mBean.setSectionTitle(jObjInner.getString("SectionName"));
                                    JSONObject jObjj = jArraySlide.getJSONObject(j);
                                    mBean.setSlideType(jObjj.getString("SlideType"));
                                    mBean.setShowmedia(jObjj.getString("Showmedia"));
                                    mBean.setShowdescription(jObjj.getString("Showdescription"));
                                    mBean.setIsShare(jObjj.getString("IsWhatsAppShareable"));
                                    mBean.setMediaPosition(jObjj.getString("MediaPosition"));
                                    mBean.setTitlePosition(jObjj.getString("TitlePosition"));
                                    mBean.setDescriptionPositon(jObjj.getString("DescriptionPositon"));
                                    JSONArray jArraySlideConent = jObjj.getJSONArray("ListRweCourseSlideContentModel");
                                    for(int k=0;k<jArraySlideConent.length();k++)//content
                                    {
                                        JSONObject jObjk = jArraySlideConent.getJSONObject(k);
                                        // Pulling items from the array
                                        mBean.setSectionMediaPath(jObjk.getString("MediaPath"));
                                        // As in the offline loader, the slide title replaces the
                                        // section name in SectionTitle for any slide that has
                                        // content entries.
                                        mBean.setSectionTitle(jObjk.getString("SlideTitle"));
                                        mBean.setSlideId(jObjk.getString("SlideId"));
                                        mBean.setAudioImagesPath(jObjk.getString("AudioImagesPath"));
                                        mBean.setMediaType(jObjk.getString("MediaType"));
                                        mBean.setSlideDescription(jObjk.getString("Description"));
                                        mBean.setIncorrectAnswertext(jObjk.getString("IncorrectAnswertext"));
                                        mBean.setCorrectAnswerText(jObjk.getString("CorrectAnswerText"));
                                        mBean.setIsSelfie(jObjk.getInt("IsSelfi"));

                                        arrayList.add(jObjk.getString("SlideTitle"));
                                        if(mBean.getSlideType().equals("Interactive"))
                                        {
                                            if(jObjk.has("ListRweCourseSlideOptionModel"))
                                            {
                                                JSONArray jArrayOptions = jObjk.getJSONArray("ListRweCourseSlideOptionModel");
                                                ArrayList<SlideOptionModel> options = new ArrayList<>();
                                                for(int opt = 0;opt<jArrayOptions.length();opt++)
                                                {
                                                    JSONObject jObjOptions = jArrayOptions.getJSONObject(opt);
                                                    SlideOptionModel slideOptionModel = new SlideOptionModel();
                                                    slideOptionModel.setDisplayOrderNumber(jObjOptions.getInt("DisplayOrderNumber"));
                                                    slideOptionModel.setSlideId(jObjOptions.getInt("SlideId"));
                                                    slideOptionModel.setSlideOptionId(jObjOptions.getInt("SlideOptionId"));
                                                    slideOptionModel.setOptionText(jObjOptions.getString("OptionText"));
                                                    slideOptionModel.setIsAnswer(jObjOptions.getInt("IsAnswer"));
                                                    slideOptionModel.setSlideContentId(jObjOptions.getInt("SlideContentId"));
                                                    options.add(slideOptionModel);
                                                }
                                                mBean.setSlideOptionsList(options);
                                            }
                                        }
                                        // The slide bean is added once per content entry, while
                                        // the flat list below receives it once per slide.
                                        arrayListSlides.add(mBean);

                                        // Each content entry's media handling has its own try, so
                                        // one failed insert or launch is logged and parsing moves
                                        // on to the next entry. The list updates made above are
                                        // kept.
                                        try {
                                            // org.json getString turns a JSON null into the text
                                            // "null", so this check skips both blank paths and
                                            // null paths.
                                            if((!Utils.isStringNullOrBlank(jObjk.getString("MediaPath")))&&(!jObjk.getString("MediaPath").equals("null")))
                                            {
                                                // MediaPath is relative, so the full address is the
                                                // BaseURL stored in shared preferences with the path
                                                // appended.
                                                url = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("MediaPath");
                                                // When the app's stored language differs from
                                                // AppConstant.alreadysavedlanguage, a new media row
                                                // is inserted without looking for an existing one.
                                                // When they match, a row is inserted only if none
                                                // exists for this SlideId.
                                                if(!AppConstant.alreadysavedlanguage.equals(Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID)))
                                                {
                                                    // The returned key_id is the id of the new row. The
                                                    // download task later updates that same row with the
                                                    // local path and the downloaded flag "1".
                                                    final int key_id = new DbHandler(ctxNewModule).insertMedia(jObjk.getString("SlideId"),jObjInner.getString("SectionId"),"","",
                                                            Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),
                                                            mdBean2.getModuleId(),
                                                            mdBean2.getModuleType(),mBean.getModuleContentModifiedDate(),"media","","",
                                                            jObjk.getString("MediaPath"),
                                                            "","0","rwe_course");
                                                    final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("MediaPath");

                                                    // execute is called from a plain thread, so
                                                    // onPreExecute runs on that thread rather than the
                                                    // main one. That is why the download tasks post
                                                    // their dialog work through runOnUiThread.
                                                    Thread thread2 = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try{
                                                                new DownloadFilemedialanguagechange("media",""+key_id).execute(urll);
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    thread2.start();
                                                }
                                                else
                                                {
                                                    // Matches any stored row with this SlideId, whatever
                                                    // its type or module. One audio/image row for the
                                                    // slide is therefore enough to skip inserting the
                                                    // media row.
                                                    if(!CheckAlreadyInsertedCourseMedia(jObjk.getString("SlideId")))
                                                    {
                                                        final int key_id = new DbHandler(ctxNewModule).insertMedia(jObjk.getString("SlideId"),jObjInner.getString("SectionId"),"","",
                                                                Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),
                                                                mdBean2.getModuleId(),
                                                                mdBean2.getModuleType(),mBean.getModuleContentModifiedDate(),"media","","",
                                                                jObjk.getString("MediaPath"),
                                                                "","0","rwe_course");
                                                        final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("MediaPath");
                                                        Thread thread2 = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try{

                                                                    new DownloadFile("media",""+key_id).execute(urll);
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        thread2.start();
                                                    }
                                                }


                                            }
                                            // Audio/image paths are handled separately from the
                                            // main media path: they get their own row of type
                                            // audio_image, whose path sits in the audio/image
                                            // column.
                                            if((!Utils.isStringNullOrBlank(jObjk.getString("AudioImagesPath")))&&(!jObjk.getString("AudioImagesPath").equals("null")))
                                            {
                                                url = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("AudioImagesPath");

                                                if(!AppConstant.alreadysavedlanguage.equals(Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID)))
                                                {
                                                    final int key_id = new DbHandler(ctxNewModule).insertMedia(jObjk.getString("SlideId"),jObjInner.getString("SectionId"),"","",
                                                            Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),
                                                            mdBean2.getModuleId(),
                                                            mdBean2.getModuleType(),mBean.getModuleContentModifiedDate(),"audio_image","","","",
                                                            jObjk.getString("AudioImagesPath"),"0","rwe_course");
                                                    final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("AudioImagesPath");
                                                    Thread thread2 = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try{

                                                                new DownloadFilelangugaechange("audio_image",""+key_id).execute(urll);
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    thread2.start();
                                                }
                                                else
                                                {
                                                    url = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("AudioImagesPath");
                                                    // Unlike the media check, this one matches type as
                                                    // well. Example: on a later visit, a slide that has
                                                    // only a media row stored still gets its audio/image
                                                    // row inserted and downloaded.
                                                    if(!CheckAlreadyInsertedCourseAudioImage(jObjk.getString("SlideId")))
                                                    {
                                                        final int key_id = new DbHandler(ctxNewModule).insertMedia(jObjk.getString("SlideId"),jObjInner.getString("SectionId"),"","",
                                                                Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),
                                                                mdBean2.getModuleId(),
                                                                mdBean2.getModuleType(),mBean.getModuleContentModifiedDate(),"audio_image","","","",
                                                                jObjk.getString("AudioImagesPath"),"0","rwe_course");
                                                        final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+jObjk.getString("AudioImagesPath");
                                                        Thread thread2 = new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try{

                                                                    new DownloadFileAudio("audio_image",""+key_id).execute(urll);
                                                                }
                                                                catch (Exception e)
                                                                {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        thread2.start();
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Set after the content loop, so the parent holds every
                                    // content title and slide bean gathered for this section so
                                    // far.
                                    mdBean.setSectionContentDescr(arrayList);
                                    mdBean.setSlidesArrayList(arrayListSlides);
                                    // One entry per slide, added after its content entries have
                                    // been applied, so the bean carries the last entry's values.
                                    arrayListNewModules.add(mBean);
                                }
                                arrayListSections.add(mdBean);
                            }
                        }
                        // The adapter is refreshed before storing.
                        new_modules_adapter.notifyDataSetChanged();
                        // Stores the section and slide JSON with the module's metadata.
                        // InsertCourse decides whether to insert, update, or leave an existing row
                        // unchanged.
                        InsertCourse(mdBean2,jObjSections2.toString(),jObjSlidesMain.toString());

                    }
                    else
                    {
                        // Shows the server's own Message text in an error dialog titled with the
                        // localised error string.
                        Utils.alertBoxShowWithHeder(""+getString(R.string.error),ctxNewModule,jObj.getString("Message"));
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends a GET with the bearer token taken from shared preferences. Call.execute blocks, so
         * this may only run off the main thread, as doInBackground does.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer "+Utils.getSharedPreferences(ctxNewModule,"token"))
                    .build();
            // A non-2xx response still returns its body text. onPostExecute then tries to parse
            // it, and text that is not JSON ends in the catch there.
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        }
    }
    /**
     * Saves the parsed course for offline use. An empty course table gets a plain insert. A
     * matching rwe row for this module is updated only when both dates are present, neither is the
     * text "null", and Utils.isDateAfter accepts the stored date against the incoming one; any
     * other matching row is left as it is. With no matching row, a new one is inserted. Every
     * exception is logged and ignored.
     */
    void InsertCourse(ModulesBean mdBeannn,String sections,String slidescontrain)
    {
        try{
            boolean alreadySaved = false;
            ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllCourses();
            // An empty table takes the else branch and inserts directly, without scanning.
            if(map_list.size()>0)
            {
                for(int k=0;k<map_list.size();k++)
                {
                    HashMap<String,String> singe_map = map_list.get(k);
                    String moduleId = singe_map.get("moduleId");
                    String id = singe_map.get("id");
                    String courseType = singe_map.get("courseType");
                    String courseUpdatedDate = singe_map.get("courseUpdatedDate");
                    // The same match rule as the offline loader: same moduleId, and a courseType
                    // of rwe.
                    if(moduleId.equals(mdBeannn.getModuleId())&&(courseType.equals("rwe")))
                    {
                        if((!Utils.isStringNullOrBlank(courseUpdatedDate))&&(!Utils.isStringNullOrBlank(mdBeannn.getRweCourseModifiedDate()))&&(!courseUpdatedDate.equals("null"))&&(!mdBeannn.getRweCourseModifiedDate().equals("null"))&&(Utils.isDateAfter(courseUpdatedDate,mdBeannn.getRweCourseModifiedDate())))
                        {
                            new DbHandler(ctxNewModule).updateSingleCourse(mdBeannn.getCommunityCourseId(),mdBeannn.getCommunityCoursePreTestId(),mdBeannn.getRweCourseId(),mdBeannn.getCommunityCoursePostTestId(),
                                    mdBeannn.getCourseTestId(),sections.toString(),slidescontrain.toString(),"rwe",Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),mdBeannn.getModuleId(),
                                    mdBeannn.getModuleType(),mdBeannn.getRweCourseModifiedDate(),id);
                            alreadySaved = true;
                            // After an update the loop stops. Without an update it continues, so a
                            // later matching row could still be updated.
                            break;
                        }
                        // A matching row whose dates fail the test still counts as saved, so no
                        // duplicate row is inserted. Example: a stored row with a blank date is
                        // neither updated nor duplicated.
                        alreadySaved = true;
                    }
                }
                if(!alreadySaved)
                {
                    new DbHandler(ctxNewModule).insertCourse(mdBeannn.getCommunityCourseId(),mdBeannn.getCommunityCoursePreTestId(),mdBeannn.getRweCourseId(),mdBeannn.getCommunityCoursePostTestId(),
                            mdBeannn.getCourseTestId(),sections.toString(),slidescontrain.toString(),"rwe",Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),mdBeannn.getModuleId(),
                            mdBeannn.getModuleType(),mdBeannn.getRweCourseModifiedDate());

                }
            }
            else
            {
                new DbHandler(ctxNewModule).insertCourse(mdBeannn.getCommunityCourseId(),mdBeannn.getCommunityCoursePreTestId(),mdBeannn.getRweCourseId(),mdBeannn.getCommunityCoursePostTestId(),
                        mdBeannn.getCourseTestId(),sections.toString(),slidescontrain.toString(),"rwe",Utils.getSharedPreferences(ctxNewModule,"user_id_of_user"),mdBeannn.getModuleId(),
                        mdBeannn.getModuleType(),mdBeannn.getRweCourseModifiedDate());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Resumes downloads left unfinished for this module. Each row of this module with isDownloaded
     * "0" is handled only while the device is online. If a file with the same name is already in
     * the media folder, the row is marked downloaded with that local path and no network call is
     * made; otherwise the file is downloaded again into the same row. Rows are not filtered by
     * MediaFor here.
     */
    void CheckPendingDownloadMedia()
    {
        try{
            ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllMedia();
            if(map_list.size()>0)
            {
                for(int k=0;k<map_list.size();k++)
                {
                    HashMap<String,String> singe_map = map_list.get(k);
                    String mediaType = singe_map.get("mediaType");
                    final String id = singe_map.get("id");
                    String moduleId = singe_map.get("moduleId");
                    String isDownloaded = singe_map.get("isDownloaded");
                    String mediaPathOnline = singe_map.get("mediaPathOnline");
                    String audioImagePathOnline = singe_map.get("audioImagePathOnline");
                    // ModuleId comes from the intent's bean and is non-null here. A row whose
                    // moduleId is null simply fails the match.
                    if(ModuleId.equals(moduleId)&&(isDownloaded.equals("0"))&&(Utils.isConnectingToInternet(ctxNewModule)))
                    {
                        if(mediaType.equals("media"))
                        {
                            // Only the last path segment is compared. Example: "a/intro.mp4" and
                            // "b/intro.mp4" both map to the same local intro.mp4, so either counts
                            // as present.
                            boolean sdCard = fileExist(mediaPathOnline);
                            if(sdCard){
                                String fileName1 = "";
                                File f1;
                                fileName1 = mediaPathOnline.substring(mediaPathOnline.lastIndexOf('/') + 1, mediaPathOnline.length());
                                // The stored local path is the string Utils.createDirectory
                                // returns for the media folder plus the file name, the same
                                // location the download tasks write to.
                                f1 = new File(Utils.createDirectory(ctxNewModule, Media_DIRECTORY+fileName1));
                                // The first argument is the media column and the second the
                                // audio/image column, matching the order DownloadFile uses when it
                                // finishes.
                                new DbHandler(ctxNewModule).updateCourseMedia(""+f1,"","1",id);
                            }
                            else
                            {
                                final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+mediaPathOnline;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{

                                            // id is final so the Runnable can capture it. The row
                                            // is updated by id when the download finishes.
                                            new DownloadFile("media",""+id).execute(urll);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                        else
                        {
                            // Rows of any other type are left untouched.
                            if(mediaType.equals("audio_image"))
                            {
                                boolean sdCard = fileExist(audioImagePathOnline);
                                if(sdCard){
                                    String fileName1 = "";
                                    File f1;
                                    fileName1 = audioImagePathOnline.substring(audioImagePathOnline.lastIndexOf('/') + 1, audioImagePathOnline.length());
                                    f1 = new File(Utils.createDirectory(ctxNewModule, Media_DIRECTORY+fileName1));
                                    new DbHandler(ctxNewModule).updateCourseMedia("",""+f1,"1",id);
                                }
                                else{
                                    final String urll = Utils.getSharedPreferences(ctxNewModule,"BaseURL")+audioImagePathOnline;
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{

                                                new DownloadFile("audio_image",""+id).execute(urll);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Streams one file into the media folder and returns its local path, or the text "Something
     * went wrong" on any exception. On success onPostExecute stores the path in row key_id, in the
     * column chosen by mediaType.
     */
    private class DownloadFile extends AsyncTask<String,String,String> {
        Dialog dialog;
        String mediaType = "";
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        /**
         * Id of the media row to update, kept as a string as it was passed in.
         */
        private String key_id;
        /**
         * Usually built on a worker thread. Creating a Dialog needs a thread with a Looper, so its
         * creation is posted to the main thread.
         */
        public DownloadFile(String type,String keyid)
        {
            mediaType = type;
            this.key_id = keyid;
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        dialog= new Dialog(ctxNewModule);
                    }
                });
            }
        }
        /**
         * Runs on the thread that called execute, so showing the dialog is posted to the main
         * thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        AppProgressDialog.show(dialog);
                    }
                });
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only spaces are encoded, so a path with spaces still forms a valid address.
                // Example: "My File.mp4" is requested as "My%20File.mp4" but saved under the name
                // "My File.mp4".
                URL url = new URL(f_url[0].replaceAll(" ","%20"));
                // This connection is used only to read the content length. openStream below opens
                // a second connection, and that one delivers the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),20000);
                SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                s.format(new Date());

                // The local file name is the text after the last slash. Example:
                // ".../uploads/img/a.png" gives "a.png", and a path with no slash gives the whole
                // string.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                // The same folder fileExist and the pending-media check look in, so a finished
                // file is found there on later visits.
                folder = Utils.createDirectory(ctxNewModule,"/Delta/");

                File folder_fol = new File(folder);
                // mkdirs creates any missing parent folders as well.
                if (!folder_fol.exists()) {
                    folder_fol.mkdirs();
                }

                // Output stream
                output = new FileOutputStream(folder+fileName);
                // Bytes are copied 1 KB at a time from a stream with a 20000-byte buffer.
                byte data[] = new byte[1024];

                long total = 0;

                // Progress is the percentage of bytes copied so far. Example: 512000 of 1024000
                // bytes gives 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // This path is what onPostExecute stores in the row.
                return folder+fileName;

            } catch (Exception e) {
                // On any failure both streams are closed quietly. When the output file had been
                // opened, the partial file is deleted, so a broken download leaves no file for
                // fileExist to find.
                Log.e("Error: ", ""+e.getMessage());
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                if (output != null)
                    new File(folder+fileName).delete();
                // This exact text is the failure marker that onPostExecute compares against.
                return "Something went wrong";
            }
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String path) {
            // dismiss the dialog after the file was downloaded
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        AppProgressDialog.hide(dialog);
                    }
                });
            }
            // On failure the row is left untouched with isDownloaded "0", so the pending check
            // retries it on a later fetch.
            if(!path.equals("Something went wrong"))
            {
                // The type chosen at creation picks the column. Any other type leaves the row
                // unchanged.
                if(mediaType.equals("audio_image"))
                    new DbHandler(ctxNewModule).updateCourseMedia("",path,"1",key_id);
                else if(mediaType.equals("media"))
                    new DbHandler(ctxNewModule).updateCourseMedia(path,"","1",key_id);
            }

        }
    }
    /**
     * Same steps as DownloadFile, with spaces in the address encoded the same way. It downloads
     * media rows inserted while the stored language differs from alreadysavedlanguage.
     */
    private class DownloadFilemedialanguagechange extends AsyncTask<String,String,String> {
        Dialog dialog;
        String mediaType = "";
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        /**
         * Id of the media row that onPostExecute updates.
         */
        private String key_id;
        /**
         * The dialog is created on the main thread, for the same reason as in DownloadFile.
         */
        public DownloadFilemedialanguagechange(String type,String keyid)
        {
            mediaType = type;
            this.key_id = keyid;
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        dialog= new Dialog(ctxNewModule);
                    }
                });
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        AppProgressDialog.show(dialog);
                    }
                });
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Spaces become %20 here as well, while the saved file name keeps its spaces.
                URL url = new URL(f_url[0].replaceAll(" ","%20"));
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),20000);
                SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                s.format(new Date());

                // The local name is the text after the last slash, as in DownloadFile.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                folder = Utils.createDirectory(ctxNewModule,"/Delta/");

                File folder_fol = new File(folder);
                if (!folder_fol.exists()) {
                    folder_fol.mkdirs();
                }

                // Output stream
                output = new FileOutputStream(folder+fileName);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return folder+fileName;

            } catch (Exception e) {
                Log.e("Error: ", ""+e.getMessage());
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                // Removes the partial file only when the output stream had been opened.
                if (output != null)
                    new File(folder+fileName).delete();
                return "Something went wrong";
            }
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String path) {
            // dismiss the dialog after the file was downloaded
            if (ctxNewModule != null) {
                ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                    public void run() {
                        AppProgressDialog.hide(dialog);
                    }
                });
            }
            // On success the local path goes into the column chosen by mediaType, and the row is
            // marked with "1".
            if(!path.equals("Something went wrong"))
            {
                if(mediaType.equals("audio_image"))
                    new DbHandler(ctxNewModule).updateCourseMedia("",path,"1",key_id);
                else if(mediaType.equals("media"))
                    new DbHandler(ctxNewModule).updateCourseMedia(path,"","1",key_id);
            }

        }
    }
    /**
     * Downloads audio/image rows inserted while the stored language differs. Unlike DownloadFile,
     * it raises isThreadAlive, uses the media progress dialog, and wraps its dialog calls in try
     * blocks.
     */
    private class DownloadFilelangugaechange extends AsyncTask<String,String,String> {
        Dialog dialog;
        String mediaType = "";
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        private String key_id;
        public DownloadFilelangugaechange(String type,String keyid)
        {
            mediaType = type;
            // Set while the task is being built on the worker thread, before execute runs, and
            // cleared at the end of onPostExecute.
            ModulesAllSectionListActivity.isThreadAlive = true;
            this.key_id = keyid;
            try{
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            dialog= new Dialog(ctxNewModule);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            // Uses AppProgressDialogMedia rather than AppProgressDialog.
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The address is used as given, with no space replacement, unlike DownloadFile.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),20000);
                SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                s.format(new Date());

                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                folder = Utils.createDirectory(ctxNewModule,"/Delta/");

                File folder_fol = new File(folder);
                if (!folder_fol.exists()) {
                    folder_fol.mkdirs();
                }

                // Output stream
                output = new FileOutputStream(folder+fileName);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return folder+fileName;

            } catch (Exception e) {
                Log.e("Error: ", ""+e.getMessage());
                e.printStackTrace();
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                // The partial file is deleted only when the output stream had been opened.
                if (output != null)
                    new File(folder+fileName).delete();
                return "Something went wrong";
            }
        }

        /**
         * Overridden with an empty body, so the progress values published during the copy are
         * ignored.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }
        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String path) {
            // dismiss the dialog after the file was downloaded
            try{
                // The dialog-hide call is wrapped in a try, so a failure there still lets the row
                // update and the flag reset below run.
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e("Failed","dismiss dialog");
            }

            // Rows whose download failed keep isDownloaded "0" and are retried by the pending
            // check.
            if(!path.equals("Something went wrong"))
            {
                if(mediaType.equals("audio_image"))
                    new DbHandler(ctxNewModule).updateCourseMedia("",path,"1",key_id);
                else if(mediaType.equals("media"))
                    new DbHandler(ctxNewModule).updateCourseMedia(path,"","1",key_id);
            }
            // Runs on both success and failure, after any row update.
            ModulesAllSectionListActivity.isThreadAlive = false;
        }
    }
    /**
     * Downloads audio/image rows when the stored language matches. It behaves like
     * DownloadFilelangugaechange, including the isThreadAlive flag and the media dialog.
     */
    private class DownloadFileAudio extends AsyncTask<String,String,String> {
        Dialog dialog;
        String mediaType = "";
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        private String key_id;
        public DownloadFileAudio(String type,String keyid)
        {
            mediaType = type;
            // Raised while the task is built and cleared at the end of onPostExecute.
            ModulesAllSectionListActivity.isThreadAlive = true;
            this.key_id = keyid;
            try{
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            dialog= new Dialog(ctxNewModule);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The address is used exactly as given, without encoding spaces.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),20000);
                SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                s.format(new Date());

                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                folder = Utils.createDirectory(ctxNewModule,"/Delta/");

                File folder_fol = new File(folder);
                if (!folder_fol.exists()) {
                    folder_fol.mkdirs();
                }

                // Output stream
                output = new FileOutputStream(folder+fileName);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return folder+fileName;

            } catch (Exception e) {
                Log.e("Error: ", ""+e.getMessage());
                e.printStackTrace();
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                // The partial file is deleted only when the output stream had been opened.
                if (output != null)
                    new File(folder+fileName).delete();
                return "Something went wrong";
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String path) {
            // dismiss the dialog after the file was downloaded
            try{
                if (ctxNewModule != null) {
                    ((ModulesAllSectionListActivity) ctxNewModule).runOnUiThread(new Runnable() {
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // Only a successful path is written, marking the row with "1".
            if(!path.equals("Something went wrong"))
            {
                if(mediaType.equals("audio_image"))
                    new DbHandler(ctxNewModule).updateCourseMedia("",path,"1",key_id);
                else if(mediaType.equals("media"))
                    new DbHandler(ctxNewModule).updateCourseMedia(path,"","1",key_id);
            }
            // Cleared on both success and failure.
            ModulesAllSectionListActivity.isThreadAlive = false;
        }
    }
    /**
     * Scans every media row, of any module or type, and returns true if any row has this slideId.
     * Example: a slide whose only row is an audio_image row still returns true. The loop does not
     * stop early, but the result is the same.
     */
    boolean CheckAlreadyInsertedCourseMedia(String slideId)
    {
        boolean isHaveThisMedia = false;
        try
        {
            ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllMedia();
            if(map_list.size()>0)
            {
                for(int k=0;k<map_list.size();k++)
                {
                    HashMap<String,String> singe_map = map_list.get(k);
                    String slideId_singe = singe_map.get("slideId");
                    if(slideId_singe.equals(slideId))
                        isHaveThisMedia = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isHaveThisMedia;
    }
    /**
     * Sets isAllMediaDownloaded to false when any row for this module has MediaFor "rwe_course"
     * and isDownloaded "0". It never sets the flag back to true, and with no rows it leaves the
     * flag unchanged.
     */
    void CheckAllMediaDownloadedForThisCourse()
    {
        try
        {
            ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllMedia();
            if(map_list.size()>0)
            {
                for(int k=0;k<map_list.size();k++)
                {
                    HashMap<String,String> singe_map = map_list.get(k);
                    String mediaForType_singe = singe_map.get("MediaFor");
                    String id = singe_map.get("id");
                    String moduleId = singe_map.get("moduleId");
                    String isDownloaded = singe_map.get("isDownloaded");
                    if(ModuleId.equals(moduleId)&&(mediaForType_singe.equals("rwe_course"))&&(isDownloaded.equals("0")))
                        isAllMediaDownloaded = false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Like the media check, but a row counts only when both its slideId and its type audio_image
     * match.
     */
    boolean CheckAlreadyInsertedCourseAudioImage(String slideId)
    {
        boolean isHaveThisAudioImage = false;
        try
        {
            ArrayList<HashMap<String,String>> map_list = new DbHandler(ctxNewModule).GetAllMedia();
            if(map_list.size()>0)
            {
                for(int k=0;k<map_list.size();k++)
                {
                    HashMap<String,String> singe_map = map_list.get(k);
                    String slideId_singe = singe_map.get("slideId");
                    String mediaType_singe = singe_map.get("mediaType");
                    if((slideId_singe.equals(slideId))&&(mediaType_singe.equals("audio_image")))
                        isHaveThisAudioImage = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isHaveThisAudioImage;
    }


    /**
     * Adds the same gap on all four sides of each row. Example: with 8 px, adjacent rows end up 16
     * px apart and the outer edges get 8 px.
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


    // Checks whether the file named at the end of the given path is already in the media directory
    public boolean fileExist(String fname){
        String fileName1 = "";
        File f1;
        // The file name is the text after the last slash. Example: "uploads/img/a.png" gives
        // "a.png". With no slash, lastIndexOf returns -1 and the whole string is used.
        fileName1 = fname.substring(fname.lastIndexOf('/') + 1, fname.length());
        f1 = new File(Utils.createDirectory(ctxNewModule, Media_DIRECTORY+fileName1));
        // Only existence is checked. A partially written file that was not deleted would also
        // count as present.
        return f1.exists();
    }

    /**
     * Only a fromPretest value of exactly "fromPretest" routes to the home screen. A blank value,
     * the text "null", or any other value gives the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(!Utils.isStringNullOrBlank(fromPretest))
        {
            if(!fromPretest.equals("null"))
            {
                if(fromPretest.equals("fromPretest"))
                {
                    // NEW_TASK together with CLEAR_TASK empties the current task, so the home
                    // screen is left as its only activity and this screen is closed with the rest.
                    startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                else
                    super.onBackPressed();
            }
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }
}
