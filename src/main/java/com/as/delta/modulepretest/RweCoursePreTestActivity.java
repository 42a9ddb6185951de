/*
 * Runs a module's pre-test. Questions come from a JSON copy cached locally under type "Beforetest"
 * or, when none is cached and the device is online, from the server via GetTestQuestionTask;
 * either way they become TestQuestion beans in arrayListTestQuestions. SetQuestions shows the bean
 * at index selectedQuestionsCount with answer widgets for its type and its image, audio or video.
 * Next and Back move that index; Next stores answers on the beans and, after the last one, builds
 * jObjResult and reveals Submit. Submit saves the result and marks the module locally. Offline it
 * opens the section list at once; online it does so after RweUserPreTestResultTask and
 * CompletePreTestStatusTask succeed.
 */
package com.as.delta.modulepretest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ChainingOptionAdapter;
import com.as.delta.adapters.MultiSelectOptionAdapter;
import com.as.delta.downloadhelp.CheckForSDCard;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.MyWebView;
import com.as.delta.helper.Utils;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.models.TestQuestion;
import com.as.delta.pojo.FullscreenVideoActivity;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.ModulesAllSectionListActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for Submit, Next, Back and the landscape-video button, and onClick
 * dispatches on the clicked view's id. The AsyncTask inner classes work on this activity's fields
 * and open its next screens from their onPostExecute.
 */
public class RweCoursePreTestActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    Context ctxTest;
    /**
     * One client is shared by all network requests here. Connections time out after 30 seconds and
     * reads and writes after 50, and both plain and HTTPS redirects are followed.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Filled once in onCreate by GetAllSavedMedia and read by SetQuestions through the keys
     * "QuestionId", "isDownloaded", "mediaPath" and "audioImagePath". Nothing else in this class
     * reloads it, so media rows that GetTestQuestionTask inserts are not in this list until the
     * activity is created again.
     */
    ArrayList<HashMap<String, String>> mediaListOffline;

    TextView txtQuestiontext, txtpageCount, btnNext, btnBack;
    RadioGroup radioGroupOptions;

    /**
     * Fourteen fixed answer slots for the single-choice types. Option index i is shown on
     * radioButton(i+1), so options past the fourteenth get no button. SetQuestions and the Next
     * handler both rely on this index-to-slot mapping, so a change to one must be made in the
     * other.
     */
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7, radioButton8,
            radioButton9, radioButton10, radioButton11, radioButton12, radioButton13, radioButton14;
    TextView tv1, btnSeeVideoInLandscape, txtQuestionCountText;
    MyWebView webViewContent;
    /**
     * Zero-based index of the question on screen, and also the count of answers Next has accepted.
     * It reaches arrayListTestQuestions.size() once the last answer is accepted; at that point
     * Next is swapped for Submit, and Back steps down by two from that value.
     */
    int selectedQuestionsCount;
    /**
     * 0 routes playback through playerView and any other value through player_view_normal. It is
     * set from the question bean before each setupExoPlayer call and reset to 0 at the start of
     * SetQuestions.
     */
    int isNormalOrVrVideo;

    ImageView fullscreenButton;

    /**
     * jObjResult holds the full answer payload. It is built only when the last answer is accepted,
     * and Submit, which becomes visible at that same moment, serializes it.
     */
    JSONObject jObjResult, jObjQuestion;

    /**
     * ModuleId, ModuleTitle, CourseTestId and RweTestId come from the launching Intent. The three
     * Community ids are read from the cached or fetched test JSON.
     */
    String ModuleId, ModuleTitle, CourseTestId, RweTestId, CommunityCourseId,
            CommunityCoursePreTestId, CommunityCoursePostTestId;
    MultiSelectOptionAdapter multiSelectOptionAdapter;
    ChainingOptionAdapter chainingOptionAdapter;
    RecyclerView recViewMultiCheckBox, recViewChainingRadio;

    NestedScrollView nestedScrollView;
    TextView btnSubmitTest;

    /**
     * Questions in the order the JSON lists them. Answers live on these beans (selected option id,
     * checked flags, open-ended text), which is why Back can redisplay an earlier choice.
     */
    ArrayList<TestQuestion> arrayListTestQuestions = new ArrayList<>();

    /**
     * The bean at selectedQuestionsCount, assigned by SetQuestions. It stays null until
     * SetQuestions has run once, and both the Next handler and the landscape handler read it.
     */
    TestQuestion tqBeanSelected;
    EditText edtTextOpenEnded;

    LinearLayout linLayOpenEndedOptions, linLayMultiSelectOptions, linLayChainingOptions;

    /**
     * Wraps the base context with LocaleHelper.onAttach before the activity uses it, so resources
     * are looked up through the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctxTest = RweCoursePreTestActivity.this;
        LocaleHelper.updateConfig(RweCoursePreTestActivity.this);
        setContentView(R.layout.activity_rwecoursetest);

        // Must come before any SetQuestions call. SetQuestions hides playerView and
        // player_view_normal, and setupExoPlayer needs dataSourceFactory; settingComponents
        // assigns all three.
        settingComponents();

        // The caller must supply mdBean. Submit, GetTestQuestionTask and CompletePreTestStatusTask
        // read its module id, module type and course ids.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");

        // The chained assignment stores the test id both in this field and in the static
        // AppConstant.testid.
        AppConstant.testid = CourseTestId = getIntent().getStringExtra("CourseTestId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        RweTestId = getIntent().getStringExtra("RweTestId");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was installed as the action
        // bar just above. Taps on the Up arrow reach onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtQuestionCountText = findViewById(R.id.txtQuestionCountText);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        btnSeeVideoInLandscape = findViewById(R.id.btnSeeVideoInLandscape);
        btnSeeVideoInLandscape.setOnClickListener(this);

        webViewContent = findViewById(R.id.webViewContent);
        // MyChrome lets HTML5 media inside the WebView go fullscreen by laying a custom view over
        // the window, and restores the window when it closes.
        webViewContent.setWebChromeClient(new MyChrome());

        recViewChainingRadio = findViewById(R.id.recViewChainingRadio);
        linLayChainingOptions = findViewById(R.id.linLayChainingOptions);

        edtTextOpenEnded = findViewById(R.id.edtTextOpenEnded);
        linLayOpenEndedOptions = findViewById(R.id.linLayOpenEndedOptions);

        linLayMultiSelectOptions = findViewById(R.id.linLayMultiSelectOptions);
        recViewMultiCheckBox = findViewById(R.id.recViewMultiCheckBox);

        tv1 = findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);

        btnSubmitTest = findViewById(R.id.btnSubmitTest);
        btnSubmitTest.setOnClickListener(this);

        radioButton14 = findViewById(R.id.radioButton14);
        radioButton13 = findViewById(R.id.radioButton13);
        radioButton12 = findViewById(R.id.radioButton12);
        radioButton11 = findViewById(R.id.radioButton11);
        radioButton10 = findViewById(R.id.radioButton10);
        radioButton9 = findViewById(R.id.radioButton9);
        radioButton8 = findViewById(R.id.radioButton8);
        radioButton7 = findViewById(R.id.radioButton7);
        radioButton6 = findViewById(R.id.radioButton6);
        radioButton5 = findViewById(R.id.radioButton5);
        radioButton4 = findViewById(R.id.radioButton4);
        radioButton3 = findViewById(R.id.radioButton3);
        radioButton2 = findViewById(R.id.radioButton2);
        radioButton1 = findViewById(R.id.radioButton1);

        radioGroupOptions = findViewById(R.id.radioGroupOptions);
        txtQuestiontext = findViewById(R.id.txtQuestiontext);
        txtpageCount = findViewById(R.id.txtpageCount);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // Loads mediaListOffline before the cached test is shown below, because SetQuestions calls
        // size() on it for image, video and audio questions.
        GetAllSavedMedia();

        // Looks for a cached test for this module. The search stops at the first row whose
        // moduleId matches, whatever its testType, so only that one row is ever considered.
        savedCommunityTestList = new DbHandler(ctxTest).GetAllPretesttt();
        if (savedCommunityTestList.size() > 0) {

            for (int i = 0; i < savedCommunityTestList.size(); i++) {

                HashMap<String, String> mapData = new HashMap<String, String>();
                mapData = savedCommunityTestList.get(i);
                String modid = mapData.get("moduleId");
                String id = mapData.get("id");
                String testType = mapData.get("testType");
                String PretestJsonResponse = mapData.get("PretestJsonResponse");

                // ModuleId from the Intent must be non-null, since equals is called on it for
                // every row until a match.
                if (ModuleId.equals(modid)) {

                    // Only a "Beforetest" row is parsed. A matching row of another type ends the
                    // search with no questions loaded.
                    if (testType.equals("Beforetest")) {

                        try {
                            // The keys read here match those in GetTestQuestionTask.onPostExecute,
                            // which stores the server's Data object under type "Beforetest". The
                            // two parsers must be kept in step when the format changes.
                            JSONObject jsonObject = new JSONObject(PretestJsonResponse);

                            CommunityCourseId = jsonObject.getString("CommunityCourseId");
                            CommunityCoursePreTestId = jsonObject.getString("CommunityCoursePreTestId");
                            CommunityCoursePostTestId = jsonObject.getString("CommunityCoursePostTestId");

                            JSONArray jsonArray = jsonObject.getJSONArray("lstRweTestQuestionsModel");
                            for (int j = 0; j < jsonArray.length(); j++) {

                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                TestQuestion tqBean = new TestQuestion();
                                tqBean.setQuestionId(jsonObject1.getString("QuestionId"));
                                tqBean.setQuestionType(jsonObject1.getString("QuestionType"));
                                tqBean.setIsEvalQuestion(jsonObject1.getInt("IsEvalQuestion"));

                                ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();

                                JSONArray lstRweTestQuestionContentModel = jsonObject1.getJSONArray("lstRweTestQuestionContentModel");
                                // Only the first entry of lstRweTestQuestionContentModel is used.
                                // An empty array throws JSONException, which the catch below
                                // swallows; questions parsed before it stay in the list and
                                // SetQuestions is not called.
                                tqBean.setQuestion(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                                tqBean.setQuestionContentId(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                                tqBean.setMediaPath(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                                tqBean.setMediaType(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                                tqBean.setAudioImagePath(lstRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                                tqBean.setStatus(lstRweTestQuestionContentModel.getJSONObject(0).getString("Status"));

                                JSONArray optionModelArray = lstRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                                for (int k = 0; k < optionModelArray.length(); k++) {
                                    JSONObject objectOptions = optionModelArray.getJSONObject(k);
                                    QuestionOptionsBean qobBean = new QuestionOptionsBean();
                                    qobBean.setOptionId(objectOptions.getString("OptionId"));
                                    qobBean.setOptionDescription(objectOptions.getString("OptionText"));
                                    qobBean.setQuestionContentId(objectOptions.getInt("QuestionContentId"));
                                    qobBean.setHasFollowUpQuestion(objectOptions.getInt("HasFollowUpQuestion"));
                                    // Score is read as a double. The Next handler later turns it
                                    // into the Score text of the result payload.
                                    qobBean.setScore(objectOptions.getDouble("Score"));

                                    JSONArray lstTestFollowupQuestionModel = objectOptions.getJSONArray("lstTestFollowupQuestionModel");
                                    // Only the first follow-up question of an option is kept. An
                                    // option whose follow-up list is empty gets no
                                    // FollowupQueModel in this parser.
                                    if (lstTestFollowupQuestionModel.length() > 0) {
                                        FollowupQuestionModel followupQue = new FollowupQuestionModel();
                                        JSONObject objectFollowupQuestion = lstTestFollowupQuestionModel.getJSONObject(0);
                                        followupQue.setFollowUpQuestionId(objectFollowupQuestion.getInt("FollowUpQuestionId"));
                                        followupQue.setOptionId(objectFollowupQuestion.getInt("OptionId"));
                                        followupQue.setQuestionType(objectFollowupQuestion.getString("QuestionType"));
                                        followupQue.setOptionText(objectFollowupQuestion.getString("OptionText"));

                                        JSONArray lstTestFollowupOptionModelArray = objectFollowupQuestion.getJSONArray("lstTestFollowupOptionModel");
                                        ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                        for (int l = 0; l < lstTestFollowupOptionModelArray.length(); l++) {

                                            FollowupOptionModel followingOptionsModel = new FollowupOptionModel();
                                            JSONObject optfollowmodeljsonobject = lstTestFollowupOptionModelArray.getJSONObject(l);
                                            followingOptionsModel.setFollowUpOptionId(optfollowmodeljsonobject.getInt("FollowUpOptionId"));
                                            followingOptionsModel.setFollowUpQuestionId(optfollowmodeljsonobject.getInt("FollowUpQuestionId"));
                                            followingOptionsModel.setOptionText(optfollowmodeljsonobject.getString("OptionText"));

                                            arrayListFollowingOptions.add(followingOptionsModel);
                                        }

                                        followupQue.setArrayListFollowingOptions(arrayListFollowingOptions);
                                        qobBean.setFollowupQueModel(followupQue);
                                    }

                                    arrayListOptions.add(qobBean);
                                }

                                tqBean.setArrayListOptions(arrayListOptions);
                                arrayListTestQuestions.add(tqBean);
                            }
                            // selectedQuestionsCount still holds its default 0 here, so the first
                            // question is shown.
                            SetQuestions(selectedQuestionsCount);

                        } catch (Exception e) {
                            // Any missing key or malformed JSON ends the parse silently. No
                            // question is then shown from the cache, and the screen depends on the
                            // network fetch below.
                            e.printStackTrace();
                        }

                    }

                    // The search ends after the first row for this module, whether it was parsed
                    // or not.
                    break;
                }
            }
        }

        // A pre-test that isn't cached for this module is fetched.
        if (!new DbHandler(ctxTest).pretestExist(ModuleId) && Utils.isConnectingToInternet(ctxTest)) {
            // Runs asynchronously. Its onPostExecute clears arrayListTestQuestions before parsing,
            // so questions parsed from a cache above are replaced, not duplicated.
            new GetTestQuestionTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, goes to the exit confirmation in onBackPressed
        // instead of finishing directly.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops media before leaving. ResetPlayer releases any ExoPlayer instance, and loading
     * about:blank replaces the page, ending WebView audio. Errors are only logged.
     */
    void ResetViews() {
        try {
            if (webViewContent != null) {
                ResetPlayer();
                webViewContent.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every saved media row and keeps the result in the mediaListOffline field for
     * SetQuestions. CheckAlreadyInsertedTestMedia, by contrast, queries afresh each time.
     */
    void GetAllSavedMedia() {
        mediaListOffline = new DbHandler(ctxTest).GetAllMedia();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Submit is visible only after Next has built jObjResult, which is why it can be
            // serialized here. The result is stored locally as type "Aftertest", under mdBean's
            // module id and type, before any network call.
            case R.id.btnSubmitTest:

                DbHandler db = new DbHandler(ctxTest);
                db.insertpretestresult("Aftertest", mdBean.getModuleId(),
                        mdBean.getModuleType(), jObjResult.toString(),
                        "", "", "");

                // Reads back the saved result rows and walks them with the same
                // first-matching-module rule as onCreate. An "Aftertest" row's questions are
                // parsed into beans local to this loop.
                savedCommunityTestList = new DbHandler(ctxTest).GetAllPretestttResult();
                if (savedCommunityTestList.size() > 0) {

                    for (int i = 0; i < savedCommunityTestList.size(); i++) {

                        HashMap<String, String> mapData = new HashMap<String, String>();
                        mapData = savedCommunityTestList.get(i);
                        String modid = mapData.get("moduleId");
                        String id = mapData.get("id");
                        String testType = mapData.get("testType");
                        String PretestJsonResponse = mapData.get("PretestJsonResponse");

                        if (ModuleId.equals(modid)) {

                            if (testType.equals("Aftertest")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(PretestJsonResponse);

                                    String CourseTestId = mapData.get("CourseTestId");

                                    if (jsonObject.has("lstRweTestQuestionsModel")) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("lstRweTestQuestionsModel");
                                        for (int j = 0; j < jsonArray.length(); j++) {

                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                            TestQuestion tqBean = new TestQuestion();
                                            tqBean.setQuestionId(jsonObject1.getString("QuestionId"));
                                            tqBean.setQuestionType(jsonObject1.getString("QuestionType"));
                                            tqBean.setIsEvalQuestion(jsonObject1.getInt("IsEvalQuestion"));

                                            ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();

                                            JSONArray lstRweTestQuestionContentModel = jsonObject1.getJSONArray("lstRweTestQuestionContentModel");
                                            tqBean.setQuestion(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                                            tqBean.setQuestionContentId(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                                            tqBean.setMediaPath(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                                            tqBean.setMediaType(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                                            tqBean.setAudioImagePath(lstRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                                            tqBean.setStatus(lstRweTestQuestionContentModel.getJSONObject(0).getString("Status"));

                                            JSONArray optionModelArray = lstRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                                            for (int k = 0; k < optionModelArray.length(); k++) {
                                                JSONObject objectOptions = optionModelArray.getJSONObject(k);
                                                QuestionOptionsBean qobBean = new QuestionOptionsBean();
                                                qobBean.setOptionId(objectOptions.getString("OptionId"));
                                                qobBean.setOptionDescription(objectOptions.getString("OptionText"));
                                                qobBean.setQuestionContentId(objectOptions.getInt("QuestionContentId"));
                                                qobBean.setHasFollowUpQuestion(objectOptions.getInt("HasFollowUpQuestion"));
                                                qobBean.setScore(objectOptions.getDouble("Score"));

                                                JSONArray lstTestFollowupQuestionModel = objectOptions.getJSONArray("lstTestFollowupQuestionModel");
                                                if (lstTestFollowupQuestionModel.length() > 0) {
                                                    FollowupQuestionModel followupQue = new FollowupQuestionModel();
                                                    JSONObject objectFollowupQuestion = lstTestFollowupQuestionModel.getJSONObject(0);
                                                    followupQue.setFollowUpQuestionId(objectFollowupQuestion.getInt("FollowUpQuestionId"));
                                                    followupQue.setOptionId(objectFollowupQuestion.getInt("OptionId"));
                                                    followupQue.setQuestionType(objectFollowupQuestion.getString("QuestionType"));
                                                    followupQue.setOptionText(objectFollowupQuestion.getString("OptionText"));

                                                    JSONArray lstTestFollowupOptionModelArray = objectFollowupQuestion.getJSONArray("lstTestFollowupOptionModel");
                                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                                    for (int l = 0; l < lstTestFollowupOptionModelArray.length(); l++) {

                                                        FollowupOptionModel followingOptionsModel = new FollowupOptionModel();
                                                        JSONObject optfollowmodeljsonobject = lstTestFollowupOptionModelArray.getJSONObject(l);
                                                        followingOptionsModel.setFollowUpOptionId(optfollowmodeljsonobject.getInt("FollowUpOptionId"));
                                                        followingOptionsModel.setFollowUpQuestionId(optfollowmodeljsonobject.getInt("FollowUpQuestionId"));
                                                        followingOptionsModel.setOptionText(optfollowmodeljsonobject.getString("OptionText"));

                                                        arrayListFollowingOptions.add(followingOptionsModel);
                                                    }

                                                    followupQue.setArrayListFollowingOptions(arrayListFollowingOptions);
                                                    qobBean.setFollowupQueModel(followupQue);
                                                }

                                                arrayListOptions.add(qobBean);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }

                ModulesBean mdbean = new ModulesBean();
                mdbean.setModuleId(ModuleId);
                mdbean.setModuleTitle(ModuleTitle);
                mdbean.setRweCourseId(mdBean.getRweCourseId());
                mdbean.setCourseTestId(mdBean.getCourseTestId());
                // Sets this module's stored state to "learning" (see UpdateStateOfModule).
                UpdateStateOfModule();

                DbHandler db3 = new DbHandler(ctxTest);
                // The completed flag is written locally before the connectivity check, so it is
                // set on both the online and the offline path.
                db3.updateModulepretestcompleted("" + ModuleId, "" + 1);

                // Online, the answers are sent and the pre-test is marked complete on the server,
                // which then opens the sections (RweUserPreTestResultTask).
                if (Utils.isConnectingToInternet(ctxTest)) {
                    // Online, the switch ends here and navigation is left to the tasks. The
                    // answers are posted first, completion is reported second, and the section
                    // list opens only after both return Status true. A failed request leaves the
                    // user on this screen with Submit still shown.
                    new RweUserPreTestResultTask().execute(jObjResult.toString());
                    break;
                }

                // Offline, the section list opens at once. NEW_TASK with CLEAR_TASK removes this
                // activity and everything below it from the back stack, so Back cannot return to
                // the test.
                Intent intent = new Intent(ctxTest, ModulesAllSectionListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("mdBean", mdBean);
                intent.putExtra("from", "learning_module_description");
                intent.putExtra("fromPretest", "fromPretest");
                startActivity(intent);
                break;

            // Next checks the current answer for its question type, stores it on the bean and
            // advances. A failed check only shows an alert and leaves the index unchanged.
            case R.id.btnNext:

                // The four single-choice types share one RadioGroup and the same fourteen-slot
                // mapping.
                if (tqBeanSelected.getQuestionType().equals("RegularMCQ")
                        || tqBeanSelected.getQuestionType().equals("TrueFalse")
                        || tqBeanSelected.getQuestionType().equals("AgreeDisagree")
                        || tqBeanSelected.getQuestionType().equals("RatingScale")) {

                    // Maps the checked slot back to an option id: radioButton3 checked gives
                    // option index 2. If no slot is checked, a selectedOptionId stored on an
                    // earlier visit remains and still passes the check below.
                    if (radioButton1.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(0).getOptionId());
                    } else if (radioButton2.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(1).getOptionId());
                    } else if (radioButton3.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(2).getOptionId());
                    } else if (radioButton4.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(3).getOptionId());
                    } else if (radioButton5.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(4).getOptionId());
                    } else if (radioButton6.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(5).getOptionId());
                    } else if (radioButton7.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(6).getOptionId());
                    } else if (radioButton8.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(7).getOptionId());
                    } else if (radioButton9.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(8).getOptionId());
                    } else if (radioButton10.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(9).getOptionId());
                    } else if (radioButton11.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(10).getOptionId());
                    } else if (radioButton12.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(11).getOptionId());
                    } else if (radioButton13.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(12).getOptionId());
                    } else if (radioButton14.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(13).getOptionId());
                    }

                    // A blank selectedOptionId means nothing has been chosen. The
                    // select_atleastone alert is then shown and the index stays where it is.
                    if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {

                        // Accepting the answer advances the index. On the last question the index
                        // becomes size() and no new question is shown; the end block of this case
                        // then swaps the buttons and builds the result.
                        selectedQuestionsCount++;
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {

                            // Clearing every slot before the next question matters. SetQuestions
                            // copies any checked slot back into selectedOptionId for a
                            // single-choice question, so a check left on radioButton2 would be
                            // recorded as option index 1 of the next one.
                            radioGroupOptions.clearCheck();

                            radioButton1.setText("");
                            radioButton1.setVisibility(View.GONE);

                            radioButton2.setText("");
                            radioButton2.setVisibility(View.GONE);

                            radioButton3.setText("");
                            radioButton3.setVisibility(View.GONE);

                            radioButton4.setText("");
                            radioButton4.setVisibility(View.GONE);

                            radioButton5.setText("");
                            radioButton5.setVisibility(View.GONE);

                            radioButton6.setText("");
                            radioButton6.setVisibility(View.GONE);

                            radioButton7.setText("");
                            radioButton7.setVisibility(View.GONE);

                            radioButton8.setText("");
                            radioButton8.setVisibility(View.GONE);

                            radioButton9.setText("");
                            radioButton9.setVisibility(View.GONE);

                            radioButton10.setText("");
                            radioButton10.setVisibility(View.GONE);

                            radioButton11.setText("");
                            radioButton11.setVisibility(View.GONE);

                            radioButton12.setText("");
                            radioButton12.setVisibility(View.GONE);

                            radioButton13.setText("");
                            radioButton13.setVisibility(View.GONE);

                            radioButton14.setText("");
                            radioButton14.setVisibility(View.GONE);

                            SetQuestions(selectedQuestionsCount);
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }

                } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {

                    // For MultiMCQ the checked flags sit on the option beans of this question.
                    // This list was handed to the MultiSelectOptionAdapter in SetQuestions and can
                    // be replaced through UpdateMultiSelectListOfOption. Any one checked option is
                    // enough to advance.
                    boolean isSelect = false;
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        if (tqBeanSelected.getArrayListOptions().get(i).isChecked()) {
                            isSelect = true;
                        }
                    }

                    if (isSelect) {
                        selectedQuestionsCount++;
                        // As with single choice, advancing past the last question shows nothing
                        // new; the end block below then reveals Submit.
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {

                            SetQuestions(selectedQuestionsCount);
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }

                } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {

                    // tqBean here is the same question as tqBeanSelected. The typed text is stored
                    // on it, but SetQuestions clears the box on every visit, so returning to an
                    // open-ended question shows an empty field that must be filled again.
                    TestQuestion tqBean = arrayListTestQuestions.get(selectedQuestionsCount);
                    if (Utils.isStringNullOrBlank(edtTextOpenEnded.getText().toString())) {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));
                    } else {

                        tqBean.setOpenEndedAnswerText(edtTextOpenEnded.getText().toString());

                        selectedQuestionsCount++;
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                            SetQuestions(selectedQuestionsCount);
                        }
                    }
                } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {

                    // Chaining answers are checked on two levels. A main option must be checked.
                    // If that option has a follow-up, it also needs either non-blank open-ended
                    // text or at least one checked follow-up option. Each checked option sets the
                    // flags in turn, and they are never reset inside the loop.
                    boolean isSelect = false;
                    boolean isFollowup = false;
                    boolean isFollowUpCheckSelect = false;
                    boolean isFolowupOpenEnded = false;
                    boolean isSelectAtleastonefollowup = false;
                    String openendedtext = "";
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        if (tqBeanSelected.getArrayListOptions().get(i).isChecked()) {
                            if (tqBeanSelected.getArrayListOptions().get(i).getHasFollowUpQuestion() == 1) {
                                // getFollowupQueModel() is called only when HasFollowUpQuestion is
                                // 1. Options loaded from the network always carry a model,
                                // possibly with an empty option list.
                                if (tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                    openendedtext = tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getOpenEndedAnswer();
                                    isFollowUpCheckSelect = true;
                                    isFolowupOpenEnded = true;
                                    isSelect = true;
                                    isFollowup = true;
                                } else {
                                    ArrayList<FollowupOptionModel> arrfollowupoptions = tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getArrayListFollowingOptions();
                                    if (arrfollowupoptions.size() > 0) {
                                        for (int f = 0; f < arrfollowupoptions.size(); f++) {
                                            if (arrfollowupoptions.get(f).isChecked()) {
                                                isSelectAtleastonefollowup = true;
                                            }
                                        }
                                    }

                                    isFollowUpCheckSelect = true;
                                    isFolowupOpenEnded = false;
                                    isSelect = true;
                                    isFollowup = true;
                                }
                            } else {
                                isSelect = true;
                            }
                        }
                    }

                    // A checked option whose follow-up is open-ended with blank text shows
                    // openended_msg, and the same option with text advances. A checked option with
                    // a multiple-choice follow-up but no follow-up choice shows select_followup.
                    if (isSelect) {
                        if (isFollowup) {
                            if (isFollowUpCheckSelect) {
                                if (isFolowupOpenEnded) {
                                    if (!Utils.isStringNullOrBlank(openendedtext)) {
                                        selectedQuestionsCount++;
                                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                            SetQuestions(selectedQuestionsCount);
                                        }
                                    } else {
                                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));
                                    }
                                } else {
                                    if (isSelectAtleastonefollowup) {
                                        selectedQuestionsCount++;
                                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                            SetQuestions(selectedQuestionsCount);
                                        }
                                    } else {
                                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_followup));
                                    }
                                }
                            } else {
                                Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                            }
                        } else {
                            selectedQuestionsCount++;
                            if (selectedQuestionsCount != arrayListTestQuestions.size()) {

                                SetQuestions(selectedQuestionsCount);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                }

                // Runs after every Next click but acts only while the index equals the question
                // count, that is, once the last answer has been accepted. Submit then replaces
                // Next, and the payload is rebuilt from all beans, so answers changed via Back are
                // included.
                if (selectedQuestionsCount == arrayListTestQuestions.size()) {

                    btnNext.setVisibility(View.GONE);
                    btnSubmitTest.setVisibility(View.VISIBLE);

                    try {
                        // Payload shape: ModuleId, CourseTestId, the stored LanguageId, and
                        // ListTestResponse with one object per question in list order. Each object
                        // holds RweTestId, QuestionContentId, Score and a TestResponseTextModel of
                        // main and follow-up texts.
                        jObjResult = new JSONObject();
                        jObjResult.put("ModuleId", ModuleId);
                        jObjResult.put("CourseTestId", CourseTestId);
                        jObjResult.put("LanguageId", Utils.getSharedPreferences(ctxTest, AppConstant.LANGUAGE_ID));

                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < arrayListTestQuestions.size(); i++) {
                            JSONObject jsonObject = new JSONObject();

                            TestQuestion tqBean = arrayListTestQuestions.get(i);
                            // Single-choice score is the selected option's Score when
                            // IsEvalQuestion is 1, otherwise "0.0". The double is concatenated
                            // into text, so a Score of 2 is sent as "2.0".
                            if (tqBean.getQuestionType().equals("RegularMCQ")
                                    || tqBean.getQuestionType().equals("TrueFalse")
                                    || tqBean.getQuestionType().equals("AgreeDisagree")
                                    || tqBean.getQuestionType().equals("RatingScale")) {

                                jsonObject.put("RweTestId", RweTestId);
                                jsonObject.put("QuestionContentId", tqBean.getQuestionContentId());

                                // jResponseObj is filled only for the option whose id equals the
                                // selected id; the other options leave it untouched.
                                JSONObject jResponseObj = new JSONObject();
                                for (int k = 0; k < tqBean.getArrayListOptions().size(); k++) {

                                    QuestionOptionsBean bean = tqBean.getArrayListOptions().get(k);

                                    if (tqBean.getSelectedOptionId().equals(bean.getOptionId())) {

                                        if (tqBean.getIsEvalQuestion() == 1) {

                                            jsonObject.put("Score", "" + bean.getScore());

                                        } else {
                                            jsonObject.put("Score", "0.0");
                                        }

                                        jResponseObj.put("MainResponseText", bean.getOptionDescription());

                                        // If several follow-up options are checked, each put
                                        // replaces the previous one, so only the last checked in
                                        // list order is sent.
                                        if (bean.getHasFollowUpQuestion() == 1) {
                                            jResponseObj.put("FollowUpQuestionText", bean.getFollowupQueModel().getOptionText());
                                            ArrayList<FollowupOptionModel> arrayListFollowingOptions = bean.getFollowupQueModel().getArrayListFollowingOptions();
                                            for (int f = 0; f < arrayListFollowingOptions.size(); f++) {
                                                if (arrayListFollowingOptions.get(f).isChecked()) {
                                                    jResponseObj.put("FollowUpResponseText", arrayListFollowingOptions.get(f).getOptionText());
                                                }
                                            }
                                        } else {
                                            jResponseObj.put("FollowUpQuestionText", "");
                                            jResponseObj.put("FollowUpResponseText", "");
                                        }
                                    }

                                }
                                jsonObject.put("TestResponseTextModel", jResponseObj);

                            } else if (tqBean.getQuestionType().equals("MultiMCQ")) {

                                jsonObject.put("RweTestId", RweTestId);
                                jsonObject.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());

                                // For an evaluated MultiMCQ question, the score is the sum of the
                                // checked options' scores. Any checked option scoring 0 or less
                                // makes the whole score 0.0. So checked 1.0 and 0.5 send "1.5",
                                // while checked 1.0 and 0.0 send "0.0". A non-evaluated question
                                // always sends "0.0".
                                boolean issingleopt = false;
                                double score = 0.0;
                                StringBuilder stringBuilder = new StringBuilder();
                                JSONObject jResponseObj = new JSONObject();
                                for (int k = 0; k < arrayListTestQuestions.get(i).getArrayListOptions().size(); k++) {

                                    QuestionOptionsBean bean = arrayListTestQuestions.get(i).getArrayListOptions().get(k);

                                    if (tqBean.getIsEvalQuestion() == 1) {

                                        if (bean.isChecked()) {
                                            if (bean.getScore() <= 0.0) {
                                                issingleopt = true;
                                            }
                                            score = score + bean.getScore();
                                        }

                                    } else {
                                        score = score + 0.0;
                                    }

                                    if (bean.isChecked()) {
                                        // Checked option texts are joined with the "##$$99$$##"
                                        // separator, which also follows the last text: A and B
                                        // give "A##$$99$$##B##$$99$$##".
                                        stringBuilder.append(bean.getOptionDescription() + "##$$99$$##");
                                    }
                                }
                                jsonObject.put("Score", "" + (issingleopt ? 0.0 : score));
                                jResponseObj.put("MainResponseText", stringBuilder);
                                jResponseObj.put("FollowUpQuestionText", "");
                                jResponseObj.put("FollowUpResponseText", "");

                                jsonObject.put("TestResponseTextModel", jResponseObj);
                            } else if (tqBean.getQuestionType().equals("OpenEnded")) {

                                jsonObject.put("RweTestId", RweTestId);
                                jsonObject.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                jsonObject.put("Score", "0.0");

                                JSONObject jResponseObj = new JSONObject();
                                // Open-ended questions always score "0.0", and their typed text
                                // becomes MainResponseText.
                                jResponseObj.put("MainResponseText", arrayListTestQuestions.get(i).getOpenEndedAnswerText());
                                jResponseObj.put("FollowUpQuestionText", "");
                                jResponseObj.put("FollowUpResponseText", "");
                                jsonObject.put("TestResponseTextModel", jResponseObj);

                            } else if (tqBean.getQuestionType().equals("Chaining")) {

                                // Chaining score is overwritten for each option until the loop
                                // breaks at the first checked one, so it ends as that option's
                                // score. With scores 1, 2 and 3 and the second checked, "2.0" is
                                // sent; a non-evaluated question sends "0.0".
                                jsonObject.put("RweTestId", RweTestId);
                                jsonObject.put("QuestionContentId", tqBean.getQuestionContentId());

                                JSONObject jResponseObj = new JSONObject();
                                for (int k = 0; k < tqBean.getArrayListOptions().size(); k++) {

                                    QuestionOptionsBean bean = tqBean.getArrayListOptions().get(k);

                                    if (tqBean.getIsEvalQuestion() == 1) {

                                        jsonObject.put("Score", "" + bean.getScore());

                                    } else {
                                        jsonObject.put("Score", "0.0");
                                    }

                                    if (bean.isChecked()) {

                                        jResponseObj.put("MainResponseText", bean.getOptionDescription());

                                        if (bean.getHasFollowUpQuestion() == 1) {
                                            if (bean.isChecked()) {
                                                jResponseObj.put("FollowUpQuestionText", bean.getFollowupQueModel().getOptionText());

                                                // An open-ended follow-up sends its typed answer.
                                                // Otherwise the checked follow-up texts are joined
                                                // with the same separator as MultiMCQ, trailing
                                                // separator included.
                                                if (bean.getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                                    jResponseObj.put("FollowUpResponseText", bean.getFollowupQueModel().getOpenEndedAnswer());
                                                } else {
                                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = bean.getFollowupQueModel().getArrayListFollowingOptions();

                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    for (int f = 0; f < arrayListFollowingOptions.size(); f++) {

                                                        FollowupOptionModel fob = arrayListFollowingOptions.get(f);

                                                        if (fob.isChecked()) {

                                                            stringBuilder.append(fob.getOptionText() + "##$$99$$##");
                                                        }
                                                    }
                                                    jResponseObj.put("FollowUpResponseText", stringBuilder.toString());
                                                }
                                            }
                                        } else {
                                            jResponseObj.put("FollowUpQuestionText", "");
                                            jResponseObj.put("FollowUpResponseText", "");
                                        }
                                        // Only the first checked main option is reported.
                                        break;
                                    }

                                }
                                jsonObject.put("TestResponseTextModel", jResponseObj);
                            }

                            jsonArray.put(jsonObject);
                        }

                        jObjResult.put("ListTestResponse", jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Back steps to the previous question, or at the first question asks whether to leave
            // the test.
            case R.id.btnBack:
                if (selectedQuestionsCount > 0) {
                    // Leaving the end state brings Next back and hides Submit. The result is then
                    // rebuilt only when the last question is answered again.
                    btnNext.setVisibility(View.VISIBLE);
                    btnSubmitTest.setVisibility(View.GONE);
                    // The slots are cleared for the same reason as in Next: SetQuestions copies
                    // any checked slot into the answer of the single-choice question it shows.
                    radioGroupOptions.clearCheck();

                    radioButton1.setText("");
                    radioButton1.setVisibility(View.GONE);

                    radioButton2.setText("");
                    radioButton2.setVisibility(View.GONE);

                    radioButton3.setText("");
                    radioButton3.setVisibility(View.GONE);

                    radioButton4.setText("");
                    radioButton4.setVisibility(View.GONE);

                    radioButton5.setText("");
                    radioButton5.setVisibility(View.GONE);

                    radioButton6.setText("");
                    radioButton6.setVisibility(View.GONE);

                    radioButton7.setText("");
                    radioButton7.setVisibility(View.GONE);

                    radioButton8.setText("");
                    radioButton8.setVisibility(View.GONE);

                    radioButton9.setText("");
                    radioButton9.setVisibility(View.GONE);

                    radioButton10.setText("");
                    radioButton10.setVisibility(View.GONE);

                    radioButton11.setText("");
                    radioButton11.setVisibility(View.GONE);

                    radioButton12.setText("");
                    radioButton12.setVisibility(View.GONE);

                    radioButton13.setText("");
                    radioButton13.setVisibility(View.GONE);

                    radioButton14.setText("");
                    radioButton14.setVisibility(View.GONE);

                    // At the end, the index is one past the last question shown, so two steps back
                    // land on the question before it. With 5 questions, index 5 after the fifth
                    // answer becomes 3, showing question 4. With a single question, index 1 drops
                    // to 0 and shows it again.
                    if (selectedQuestionsCount == arrayListTestQuestions.size() && selectedQuestionsCount > 1) {
                        selectedQuestionsCount--;
                        selectedQuestionsCount--;
                    } else {
                        selectedQuestionsCount--;
                    }
                    SetQuestions(selectedQuestionsCount);
                } else {
                    // At index 0 the user must confirm leaving. Yes opens HomeActivity as a fresh
                    // task, which closes this screen.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ctxTest, R.style.alertDialogcustom);
                    dialog.setTitle(getString(R.string.confirmation));
                    dialog.setMessage(getString(R.string.confirm_exit_from_test));
                    dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            try {
                                startActivity(new Intent(ctxTest, HomeActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            case R.id.btnSeeVideoInLandscape:

                // Opens the video in FullscreenVideoActivity with request code 112 and hands over
                // the current position and window, so playback continues there; onActivityResult
                // seeks back on return. The path is always BaseURL plus the remote media path,
                // with isLoadedOnline set to true, and exoPlayerInstance must be non-null here.
                TestQuestion tqBean = tqBeanSelected;
                if (!Utils.isStringNullOrBlank(tqBean.getMediaType())) {
                    if (tqBean.getMediaType().equals("Video")) {
                        String pathVideo = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBean.getMediaPath();
                        startActivityForResult(new Intent(ctxTest, FullscreenVideoActivity.class)
                                .putExtra("videoPath", "" + pathVideo)
                                .putExtra("isLoadedOnline", true)
                                .putExtra("isNormalOrVrVideo", isNormalOrVrVideo)
                                .putExtra("playbackPosition", exoPlayerInstance.getCurrentPosition())
                                .putExtra("currentWindow", exoPlayerInstance.getCurrentWindowIndex()), 112);
                    }
                }
                break;
        }
    }

    /**
     * Queries the media table afresh on every call rather than using mediaListOffline, so a row
     * inserted earlier in the same fetch loop is seen. Returns true if any row's QuestionId
     * matches; a database error yields false.
     */
    private boolean CheckAlreadyInsertedTestMedia(String QuestionId) {
        boolean isExist = false;
        try {
            ArrayList<HashMap<String, String>> mediaListOffline = new DbHandler(ctxTest).GetAllMedia();
            if (mediaListOffline.size() > 0) {

                for (int r = 0; r < mediaListOffline.size(); r++) {
                    if (QuestionId.equals(mediaListOffline.get(r).get("QuestionId"))) {
                        isExist = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * True when any saved pre-test row's "ModuleId" equals this module's id. This table's rows use
     * the capitalised key, unlike the "moduleId" rows read elsewhere.
     */
    private boolean isPretestSaved(ArrayList<HashMap<String, String>> pretestlist) {
        for (int i = 0; i < pretestlist.size(); i++) {
            if (ModuleId.equals(pretestlist.get(i).get("ModuleId"))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the question at the given index and makes it current. It first tears down the previous
     * question's player and text, then fills one of four answer areas by type, then shows the
     * media. Any exception, such as an index outside the list, is caught and logged, leaving the
     * screen partly reset.
     */
    void SetQuestions(int selectedQuestionsCount) {
        try {

            // The old player is released and both player views hidden before anything new is
            // shown, so no sound from the previous question carries over.
            isNormalOrVrVideo = 0;
            ResetPlayer();
            player_view_normal.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            edtTextOpenEnded.setText("");
            // The parameter shadows the field. Writing it back keeps the field equal to the index
            // actually shown, whoever the caller is.
            this.selectedQuestionsCount = selectedQuestionsCount;

            tqBeanSelected = arrayListTestQuestions.get(selectedQuestionsCount);
            // Counters are 1-based for the user: index 2 of 5 questions shows "3/5" and "Question
            // 3".
            txtpageCount.setText((selectedQuestionsCount + 1) + "/" + arrayListTestQuestions.size());
            txtQuestionCountText.setText(getString(R.string.text_question) + " " + (selectedQuestionsCount + 1));
            txtQuestiontext.setText(tqBeanSelected.getQuestion());

            if (tqBeanSelected.getQuestionType().equals("RegularMCQ")
                    || tqBeanSelected.getQuestionType().equals("TrueFalse")
                    || tqBeanSelected.getQuestionType().equals("AgreeDisagree")
                    || tqBeanSelected.getQuestionType().equals("RatingScale")) {

                linLayOpenEndedOptions.setVisibility(View.GONE);
                radioGroupOptions.setVisibility(View.VISIBLE);
                linLayMultiSelectOptions.setVisibility(View.GONE);
                linLayChainingOptions.setVisibility(View.GONE);

                // Fills slot i+1 with option i's text and restores the check when selectedOptionId
                // matches. A blank id and the literal text "null" both count as no answer.
                for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {

                    QuestionOptionsBean bean = tqBeanSelected.getArrayListOptions().get(i);
                    if (i == 0) {
                        radioButton1.setText(bean.getOptionDescription());
                        radioButton1.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton1.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 1) {
                        radioButton2.setText(bean.getOptionDescription());
                        radioButton2.setVisibility(View.VISIBLE);
                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton2.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 2) {
                        radioButton3.setText(bean.getOptionDescription());
                        radioButton3.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton3.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 3) {
                        radioButton4.setText(bean.getOptionDescription());
                        radioButton4.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton4.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 4) {
                        radioButton5.setText(bean.getOptionDescription());
                        radioButton5.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton5.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 5) {
                        radioButton6.setText(bean.getOptionDescription());
                        radioButton6.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton6.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 6) {
                        radioButton7.setText(bean.getOptionDescription());
                        radioButton7.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton7.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 7) {
                        radioButton8.setText(bean.getOptionDescription());
                        radioButton8.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton8.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 8) {
                        radioButton9.setText(bean.getOptionDescription());
                        radioButton9.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton9.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 9) {
                        radioButton10.setText(bean.getOptionDescription());
                        radioButton10.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton10.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 10) {
                        radioButton11.setText(bean.getOptionDescription());
                        radioButton11.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton11.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 11) {
                        radioButton12.setText(bean.getOptionDescription());
                        radioButton12.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton12.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 12) {
                        radioButton13.setText(bean.getOptionDescription());
                        radioButton13.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton13.setChecked(true);
                                }
                            }
                        }

                    } else if (i == 13) {
                        radioButton14.setText(bean.getOptionDescription());
                        radioButton14.setVisibility(View.VISIBLE);

                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            if (!tqBeanSelected.getSelectedOptionId().equals("null")) {
                                if (tqBeanSelected.getSelectedOptionId().equals(bean.getOptionId())) {
                                    radioButton14.setChecked(true);
                                }
                            }
                        }
                    }

                    // Runs inside the option loop, once per option, copying whichever slot is
                    // checked into selectedOptionId through the slot mapping. With no slot
                    // checked, the id is left unchanged.
                    if (radioButton1.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(0).getOptionId());
                    } else if (radioButton2.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(1).getOptionId());
                    } else if (radioButton3.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(2).getOptionId());
                    } else if (radioButton4.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(3).getOptionId());
                    } else if (radioButton5.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(4).getOptionId());
                    } else if (radioButton6.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(5).getOptionId());
                    } else if (radioButton7.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(6).getOptionId());
                    } else if (radioButton8.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(7).getOptionId());
                    } else if (radioButton9.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(8).getOptionId());
                    } else if (radioButton10.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(9).getOptionId());
                    } else if (radioButton11.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(10).getOptionId());
                    } else if (radioButton12.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(11).getOptionId());
                    } else if (radioButton13.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(12).getOptionId());
                    } else if (radioButton14.isChecked()) {
                        tqBeanSelected.setSelectedOptionId(tqBeanSelected.getArrayListOptions().get(13).getOptionId());
                    }
                }

            } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {

                linLayOpenEndedOptions.setVisibility(View.GONE);
                radioGroupOptions.setVisibility(View.GONE);
                linLayMultiSelectOptions.setVisibility(View.VISIBLE);
                linLayChainingOptions.setVisibility(View.GONE);

                // A new adapter is built on each visit over the option list stored on the
                // question, so flags set during an earlier visit are passed in again.
                multiSelectOptionAdapter = new MultiSelectOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "rwecoursepretest");
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
                recViewMultiCheckBox.setLayoutManager(mLayoutManager);
                recViewMultiCheckBox.setItemAnimator(new DefaultItemAnimator());
                recViewMultiCheckBox.setAdapter(multiSelectOptionAdapter);
                recViewMultiCheckBox.setHasFixedSize(true);

            } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {

                linLayOpenEndedOptions.setVisibility(View.VISIBLE);
                radioGroupOptions.setVisibility(View.GONE);
                linLayMultiSelectOptions.setVisibility(View.GONE);
                linLayChainingOptions.setVisibility(View.GONE);

            } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {

                linLayOpenEndedOptions.setVisibility(View.GONE);
                radioGroupOptions.setVisibility(View.GONE);
                linLayMultiSelectOptions.setVisibility(View.GONE);
                linLayChainingOptions.setVisibility(View.VISIBLE);

                // As for MultiMCQ, a new ChainingOptionAdapter receives the question's option
                // list, its index and the same tag string on every visit.
                chainingOptionAdapter = new ChainingOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(),
                        selectedQuestionsCount, "rwecoursepretest");
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
                recViewChainingRadio.setLayoutManager(mLayoutManager);
                recViewChainingRadio.setItemAnimator(new DefaultItemAnimator());
                recViewChainingRadio.setAdapter(chainingOptionAdapter);
                recViewChainingRadio.setHasFixedSize(true);
            }

            // Media by type: Image and GIF go into the WebView as an HTML page, Video into
            // ExoPlayer, and Audio into an HTML page with an audio element. A blank type hides
            // both the WebView and the landscape button.
            if (!Utils.isStringNullOrBlank(tqBeanSelected.getMediaType())) {

                webViewContent.setVisibility(View.VISIBLE);
                webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));

                // Image and GIF share one page layout, and the landscape button is hidden for
                // them.
                if (tqBeanSelected.getMediaType().equals("Image") || tqBeanSelected.getMediaType().equals("GIF")) {

                    btnSeeVideoInLandscape.setVisibility(View.GONE);
                    webViewContent.setVisibility(View.VISIBLE);

                    // This flag also means "fall back to the remote copy". It starts set, and is
                    // cleared when a downloaded copy for this question is found, so with an empty
                    // table the remote image is loaded.
                    boolean isimageloaded = true;
                    // Every row for this question that is marked downloaded loads its local file;
                    // if several match, the last one's page stays.
                    if (mediaListOffline.size() > 0) {

                        isimageloaded = true;
                        for (int r = 0; r < mediaListOffline.size(); r++) {

                            HashMap<String, String> map = new HashMap<>();
                            map = mediaListOffline.get(r);
                            String moduleid = map.get("moduleId");
                            String QuestionId = map.get("QuestionId");
                            String isDownloaded = map.get("isDownloaded");

                            if (QuestionId.equals(tqBeanSelected.getQuestionId())) {

                                // Local copies are addressed as file URLs built from the stored
                                // path.
                                String mediaPath = "file://" + map.get("mediaPath");

                                //loading Local content
                                if (isDownloaded.equals("1")) {

                                    // Clearing the flag skips the remote fallback below.
                                    isimageloaded = false;
                                    String html = "<!DOCTYPE html>\n" +
                                            "<html lang=\"en\">\n" +
                                            "\n" +
                                            "<head>\n" +
                                            "    <meta charset=\"utf-8\">\n" +
                                            "    <title></title>\n" +
                                            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">\n" +
                                            "    <style>\n" +
                                            "        img {\n" +
                                            "            width: 100%;\n" +
                                            "            height: 100%;\n" +
                                            "        }\n" +
                                            "\n" +
                                            "        video {\n" +
                                            "            width: 100%;\n" +
                                            "            height: auto;\n" +
                                            "        }\n" +
                                            "\n" +
                                            "        audio {\n" +
                                            "            width: 100%;\n" +
                                            "            height: auto;\n" +
                                            "        }\n" +
                                            "\n" +
                                            "    </style>\n" +
                                            "</head>\n" +
                                            "\n" +
                                            "<body>\n" +
                                            "    <img src=\"" + mediaPath + "\">\n" +
                                            "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                                            "\n" +
                                            "     <!-- For Audio we need to specify the type -->\n" +
                                            "\n" +
                                            "</body>\n" +
                                            "\n" +
                                            "</html>";

                                    webViewContent.loadDataWithBaseURL("", html, "text/html; charset=UTF-8", null, "");
                                }
                            }
                        }
                    }

                    if (isimageloaded) {

                        // The remote address is the BaseURL preference with the question's
                        // MediaPath appended: base "B/" and path "img/q.png" give "B/img/q.png".
                        String baseurl = Utils.getSharedPreferences(ctxTest, "BaseURL");
                        String mediaPath = baseurl + tqBeanSelected.getMediaPath();

                        String html = "<!DOCTYPE html>\n" +
                                "<html lang=\"en\">\n" +
                                "\n" +
                                "<head>\n" +
                                "    <meta charset=\"utf-8\">\n" +
                                "    <title></title>\n" +
                                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">\n" +
                                "    <style>\n" +
                                "        img {\n" +
                                "            width: 100%;\n" +
                                "            height: 100%;\n" +
                                "        }\n" +
                                "\n" +
                                "        video {\n" +
                                "            width: 100%;\n" +
                                "            height: auto;\n" +
                                "        }\n" +
                                "\n" +
                                "        audio {\n" +
                                "            width: 100%;\n" +
                                "            height: auto;\n" +
                                "        }\n" +
                                "\n" +
                                "    </style>\n" +
                                "</head>\n" +
                                "\n" +
                                "<body>\n" +
                                "    <img src=\"" + mediaPath + "\">\n" +
                                "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                                "\n" +
                                "     <!-- For Audio we need to specify the type -->\n" +
                                "\n" +
                                "</body>\n" +
                                "\n" +
                                "</html>";

                        webViewContent.loadData(html, "text/html; charset=UTF-8", null);
                    }

                } else if (tqBeanSelected.getMediaType().equals("Video")) {

                    // setupExoPlayer runs first with the remote path and may run again below; each
                    // call releases the previous instance, so only the last player remains.
                    // Offline with one matching media row, the remote player is built and then
                    // replaced by one on the local path.
                    try {

                        btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                        webViewContent.setVisibility(View.GONE);
                        isNormalOrVrVideo = tqBeanSelected.getIsNormalVideo();
                        String baseurl = Utils.getSharedPreferences(ctxTest, "BaseURL");
                        String mediaPath = baseurl + tqBeanSelected.getMediaPath();
                        setupExoPlayer(isNormalOrVrVideo, mediaPath);
                        try {
                            btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                            // Offline, each media row for this question replaces the player with
                            // its local path, whether or not it is marked downloaded. With no such
                            // row, the remote player built above stays. Online, the player is
                            // rebuilt from the same remote path.
                            if (!Utils.isConnectingToInternet(ctxTest)) {

                                if (mediaListOffline.size() > 0) {

                                    for (int r = 0; r < mediaListOffline.size(); r++) {

                                        HashMap<String, String> map = new HashMap<>();
                                        map = mediaListOffline.get(r);
                                        String moduleid = map.get("moduleId");
                                        String QuestionId = map.get("QuestionId");
                                        String isDownloaded = map.get("isDownloaded");

                                        if (QuestionId.equals(tqBeanSelected.getQuestionId())) {

                                            String mediaPath1 = map.get("mediaPath");

                                            btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                                            webViewContent.setVisibility(View.GONE);
                                            isNormalOrVrVideo = tqBeanSelected.getIsNormalVideo();
                                            setupExoPlayer(isNormalOrVrVideo, mediaPath1);
                                        }
                                    }
                                }

                            } else {

                                btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                                webViewContent.setVisibility(View.GONE);
                                isNormalOrVrVideo = tqBeanSelected.getIsNormalVideo();
                                String baseurl1 = Utils.getSharedPreferences(ctxTest, "BaseURL");
                                String mediaPath1 = baseurl1 + tqBeanSelected.getMediaPath();
                                setupExoPlayer(isNormalOrVrVideo, mediaPath1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (tqBeanSelected.getMediaType().equals("Audio")) {

                    try {

                        btnSeeVideoInLandscape.setVisibility(View.GONE);
                        webViewContent.setVisibility(View.VISIBLE);

                        boolean isaudioloaded1 = true;
                        String mediaPath = "";
                        String imgpath = "";
                        // The same fallback rule as for images applies: the remote audio below is
                        // loaded unless a downloaded copy for this question was found.
                        if (mediaListOffline.size() > 0) {

                            isaudioloaded1 = true;
                            for (int r = 0; r < mediaListOffline.size(); r++) {

                                HashMap<String, String> map = new HashMap<>();
                                map = mediaListOffline.get(r);
                                String moduleid = map.get("moduleId");
                                String QuestionId = map.get("QuestionId");
                                String isDownloaded = map.get("isDownloaded");
                                String mediaPathimg = map.get("audioImagePath");
                                // This static is assigned for every row scanned, before the
                                // question check. It therefore ends holding the last row's
                                // audioImagePath, not necessarily this question's.
                                AppConstant.audioimgpath = mediaPathimg;
                                if (QuestionId.equals(tqBeanSelected.getQuestionId())) {

                                    String localMediaPath = map.get("mediaPath");
                                    if (!Utils.isStringNullOrBlank(localMediaPath)) {
                                        if (!localMediaPath.equals("null")) {
                                            mediaPath = "file://" + map.get("mediaPath");
                                            mediaPath = mediaPath.replaceAll(" ", "%20");
                                        }
                                    }


                                    String localImgPath = map.get("audioImagePath");
                                    if (!Utils.isStringNullOrBlank(localImgPath)) {
                                        if (!localImgPath.equals("null")) {
                                            imgpath = "file://" + map.get("audioImagePath");
                                            imgpath = imgpath.replaceAll(" ", "%20");
                                        }
                                    }

                                    //loading Local content
                                    if (isDownloaded.equals("1")) {

                                        // The page's script plays the audio whenever the window
                                        // gains focus and pauses it when focus is lost.
                                        String html = "<!DOCTYPE html>\n" +
                                                "<html lang=\"en\">\n" +
                                                "\n" +
                                                "<head>\n" +
                                                "    <meta charset=\"utf-8\">\n" +
                                                "    <title></title>\n" +
                                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">\n" +
                                                "    <style>\n" +
                                                "        img {\n" +
                                                "            width: 100%;\n" +
                                                "            height: auto;\n" +
                                                "        }\n" +
                                                "\n" +
                                                "        video {\n" +
                                                "            width: 100%;\n" +
                                                "            height: auto;\n" +
                                                "        }\n" +
                                                "    </style>\n" +
                                                "</head>\n" +
                                                "\n" +
                                                "<body>\n" +
                                                "<div> <img src=\"" + imgpath + "\">\n" +
                                                "<audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                                "  <source src=\"" + mediaPath + "\" type=\"audio/mpeg\">\n" +
                                                "</audio>" +
                                                "<script> \n" +
                                                "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                                "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                                "</script>" +
                                                "</div>\n" +
                                                "\n" +
                                                "</body>\n" +
                                                "\n" +
                                                "</html>";

                                        isaudioloaded1 = false;
                                        webViewContent.loadDataWithBaseURL("", html, "text/html; charset=utf-8", null, "");
                                    }
                                }
                            }
                        }

                        if (isaudioloaded1) {

                            String baseurl = Utils.getSharedPreferences(ctxTest, "BaseURL");
                            String mediaPathlive = baseurl + tqBeanSelected.getMediaPath();
                            // The cover image is optional. Blank or "null" gives an empty src;
                            // otherwise BaseURL is prefixed and spaces are encoded. The audio
                            // source itself is built from BaseURL and MediaPath directly.
                            String imgpathlive = tqBeanSelected.getAudioImagePath();

                            if (!Utils.isStringNullOrBlank(imgpathlive) && !imgpathlive.equals("null")) {
                                imgpathlive = baseurl + tqBeanSelected.getAudioImagePath();
                                imgpathlive = imgpathlive.replaceAll(" ", "%20");
                            } else
                                imgpathlive = "";

                            String html = "<!DOCTYPE html>\n" +
                                    "<html lang=\"en\">\n" +
                                    "\n" +
                                    "<head>\n" +
                                    "    <meta charset=\"utf-8\">\n" +
                                    "    <title></title>\n" +
                                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">\n" +
                                    "    <style>\n" +
                                    "        img {\n" +
                                    "            width: 100%;\n" +
                                    "            height: auto;\n" +
                                    "        }\n" +
                                    "\n" +
                                    "        video {\n" +
                                    "            width: 100%;\n" +
                                    "            height: auto;\n" +
                                    "        }\n" +
                                    "    </style>\n" +
                                    "</head>\n" +
                                    "\n" +
                                    "<body>\n" +
                                    "<div> <img src=\"" + imgpathlive + "\">\n" +
                                    "<audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                    "  <source src=\"" + Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath() + "\" type=\"audio/mpeg\">\n" +
                                    "</audio>" +
                                    "<script> \n" +
                                    "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                    "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                    "</script>" +
                                    "</div>\n" +
                                    "\n" +
                                    "</body>\n" +
                                    "\n" +
                                    "</html>";

                            webViewContent.loadData(html, "text/html; charset=utf-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // A MediaType other than the four handled ones hides the WebView and the
                    // landscape button.
                    webViewContent.setVisibility(View.GONE);
                    btnSeeVideoInLandscape.setVisibility(View.GONE);
                }
            } else {
                webViewContent.setVisibility(View.GONE);
                btnSeeVideoInLandscape.setVisibility(View.GONE);
            }

            // Posting defers the scroll until after the visibility changes above are laid out; the
            // view then scrolls to y = 60 px.
            nestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.scrollTo(0, 60);
                }
            });
            // The landscape button ends hidden for every question, whatever the media branches set
            // above. The player's own fullscreen icon, wired in setupExoPlayer, opens the same
            // fullscreen screen.
            btnSeeVideoInLandscape.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the test from the server, rebuilds arrayListTestQuestions, shows the current
     * question and caches the received JSON locally. The progress dialog is created along with the
     * task and shown before the request starts.
     */
    public class GetTestQuestionTask extends AsyncTask<String, Void, String> {

        // header loading and dismissing
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            try {
                //GET rwe course contents
                String responsePostMessage = Get("https://lms.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + CourseTestId);
                return responsePostMessage;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String mResponse) {
            AppProgressDialog.hide(dialog);

            // A null or blank response skips parsing entirely, so any questions already loaded
            // from the cache stay on screen.
            if (!Utils.isStringNullOrBlank(mResponse)) {
                try {

                    // Cleared before parsing so a repeat fetch, or a cache already loaded in
                    // onCreate, is replaced rather than appended to.
                    arrayListTestQuestions.clear();
                    JSONObject jobjRoot = new JSONObject(mResponse);
                    // A false Status shows the server's Message and leaves the list empty.
                    if (jobjRoot.getBoolean("Status")) {

                        JSONObject jsonobjdata = jobjRoot.getJSONObject("Data");
                        CommunityCourseId = jsonobjdata.getString("CommunityCourseId");
                        CommunityCoursePreTestId = jsonobjdata.getString("CommunityCoursePreTestId");
                        CommunityCoursePostTestId = jsonobjdata.getString("CommunityCoursePostTestId");

                        JSONArray jsonArray = jsonobjdata.getJSONArray("lstRweTestQuestionsModel");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TestQuestion tqBean = new TestQuestion();
                            tqBean.setQuestionId(jsonObject.getString("QuestionId"));
                            tqBean.setQuestionType(jsonObject.getString("QuestionType"));
                            tqBean.setIsEvalQuestion(jsonObject.getInt("IsEvalQuestion"));

                            ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();

                            JSONArray lstRweTestQuestionContentModel = jsonObject.getJSONArray("lstRweTestQuestionContentModel");

                            // IsNormalVideo is optional and set only when present. It later
                            // selects the player view for video questions.
                            if (lstRweTestQuestionContentModel.getJSONObject(0).has("IsNormalVideo")) {
                                tqBean.setIsNormalVideo(lstRweTestQuestionContentModel.getJSONObject(0).getInt("IsNormalVideo"));
                            }
                            tqBean.setQuestion(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                            tqBean.setQuestionContentId(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                            tqBean.setMediaPath(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                            tqBean.setMediaType(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                            tqBean.setAudioImagePath(lstRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                            tqBean.setStatus(lstRweTestQuestionContentModel.getJSONObject(0).getString("Status"));

                            JSONArray optionModelArray = lstRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                            for (int k = 0; k < optionModelArray.length(); k++) {
                                JSONObject objectOptions = optionModelArray.getJSONObject(k);
                                QuestionOptionsBean qobBean = new QuestionOptionsBean();
                                qobBean.setOptionId(objectOptions.getString("OptionId"));
                                qobBean.setOptionDescription(objectOptions.getString("OptionText"));
                                qobBean.setQuestionContentId(objectOptions.getInt("QuestionContentId"));
                                qobBean.setHasFollowUpQuestion(objectOptions.getInt("HasFollowUpQuestion"));
                                qobBean.setScore(objectOptions.getDouble("Score"));

                                JSONArray lstTestFollowupQuestionModel = objectOptions.getJSONArray("lstTestFollowupQuestionModel");
                                if (lstTestFollowupQuestionModel.length() > 0) {
                                    FollowupQuestionModel followupQue = new FollowupQuestionModel();
                                    JSONObject objectFollowupQuestion = lstTestFollowupQuestionModel.getJSONObject(0);
                                    followupQue.setFollowUpQuestionId(objectFollowupQuestion.getInt("FollowUpQuestionId"));
                                    followupQue.setOptionId(objectFollowupQuestion.getInt("OptionId"));
                                    followupQue.setQuestionType(objectFollowupQuestion.getString("QuestionType"));
                                    followupQue.setOptionText(objectFollowupQuestion.getString("OptionText"));

                                    JSONArray lstTestFollowupOptionModelArray = objectFollowupQuestion.getJSONArray("lstTestFollowupOptionModel");
                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                    for (int l = 0; l < lstTestFollowupOptionModelArray.length(); l++) {

                                        FollowupOptionModel followingOptionsModel = new FollowupOptionModel();
                                        JSONObject optfollowmodeljsonobject = lstTestFollowupOptionModelArray.getJSONObject(l);
                                        followingOptionsModel.setFollowUpOptionId(optfollowmodeljsonobject.getInt("FollowUpOptionId"));
                                        followingOptionsModel.setFollowUpQuestionId(optfollowmodeljsonobject.getInt("FollowUpQuestionId"));
                                        followingOptionsModel.setOptionText(optfollowmodeljsonobject.getString("OptionText"));

                                        arrayListFollowingOptions.add(followingOptionsModel);
                                    }

                                    followupQue.setArrayListFollowingOptions(arrayListFollowingOptions);
                                    qobBean.setFollowupQueModel(followupQue);
                                } else {

                                    FollowupQuestionModel followupQue = new FollowupQuestionModel();
                                    followupQue.setArrayListFollowingOptions(new ArrayList<>());
                                    qobBean.setFollowupQueModel(followupQue);
                                }

                                arrayListOptions.add(qobBean);
                            }

                            tqBean.setArrayListOptions(arrayListOptions);
                            arrayListTestQuestions.add(tqBean);

                            // register the question media in the local media table
                            try {
                                // Media rows are added only when external storage is present and
                                // write permission is granted. Both rows carry the tag
                                // "rwepretestcourse", with type "media" for the main file and
                                // "audio_image" for the audio cover.
                                if (CheckForSDCard.isSDCardPresent()) {

                                    try {
                                        if (EasyPermissions.hasPermissions(ctxTest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                            if (!Utils.isStringNullOrBlank(tqBean.getMediaPath())) {
                                                if (!tqBean.getMediaPath().equals("null")) {
                                                    if (!CheckAlreadyInsertedTestMedia(tqBean.getQuestionId())) {

                                                        new DbHandler(ctxTest).insertMedia("NA", "NA"
                                                                , "", "", Utils.getSharedPreferences(ctxTest, "user_id_of_user"),
                                                                mdBean.getModuleId(), mdBean.getModuleType(), "",
                                                                "media", tqBean.getQuestionId(), tqBean.getQuestionContentId(),
                                                                tqBean.getMediaPath(), "",
                                                                "0", "rwepretestcourse");
                                                    }
                                                }
                                            }

                                            if (!Utils.isStringNullOrBlank(tqBean.getAudioImagePath())) {
                                                if (!tqBean.getAudioImagePath().equals("null")) {

                                                    new DbHandler(ctxTest).insertMedia("NA", "NA"
                                                            , "", "", Utils.getSharedPreferences(ctxTest, "user_id_of_user"),
                                                            mdBean.getModuleId(), mdBean.getModuleType(), "",
                                                            "audio_image", tqBean.getQuestionId(), tqBean.getQuestionContentId(),
                                                            "", tqBean.getAudioImagePath(),
                                                            "0", "rwepretestcourse");
                                                }
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    try {
                                        // Shown inside the question loop, so a test of N questions
                                        // shows N toasts when no card is found.
                                        Toast.makeText(ctxTest, "SD Card not found", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Called once after all questions are parsed, at the current index, which
                        // is normally 0.
                        SetQuestions(selectedQuestionsCount);

                        //insert json response in sqlite
                        DbHandler db = new DbHandler(ctxTest);
                        // The Data object is cached only when the module has no cached pre-test
                        // yet. It is stored in the same shape the onCreate parser reads.
                        boolean ispretest = db.pretestExist(ModuleId);
                        if (!ispretest) {

                            DbHandler db2 = new DbHandler(ctxTest);
                            db2.insertPPretestTest("Beforetest", mdBean.getModuleId(),
                                    mdBean.getModuleType(), jsonobjdata.toString(),
                                    "", "", "");
                        }

                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxTest, jobjRoot.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the bearer token from the "token" preference. OkHttp returns a Response for any
         * HTTP status, so error bodies are passed on and parsed like normal ones; the whole body
         * is read into one string.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Reads the bundled asset pretest.json as UTF-8, sizing the buffer from available(). Returns
     * null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("pretest.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Handles WebView fullscreen. The page's custom view is laid over the whole window, and the
     * earlier UI flags and orientation are restored when it closes.
     */
    private class MyChrome extends WebChromeClient {

        /**
         * mCustomView is set in onShowCustomView and cleared in onHideCustomView, so it is
         * non-null exactly while a custom view is shown.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        /**
         * Returns a bitmap decoded from a fixed resource id, but only while a custom view is
         * shown; otherwise it returns null.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Reverses onShowCustomView and notifies the WebView through the saved callback. It must
         * only run after a show, since the callback is dereferenced.
         */
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        /**
         * A second show request while one is active closes the current view instead of replacing
         * it. The view is added at full width and height (-1 is MATCH_PARENT), and the window's UI
         * visibility flags are set to a fixed value that onHideCustomView later undoes.
         */
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * Back never finishes directly and always asks for confirmation. Yes stops media with
     * ResetViews and opens HomeActivity as a new task, clearing this screen.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(ctxTest, R.style.alertDialogcustom);
        dialog.setTitle(getString(R.string.confirmation));
        dialog.setMessage(getString(R.string.areyousuretoexitpretestfromcourse2));
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    ResetViews();
                    startActivity(new Intent(ctxTest, HomeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // setCancelable(false) makes the dialog ignore Back and taps outside it, so only Yes or No
        // close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Replaces the option list on the question at the given index. For MultiMCQ, the Next check
     * and the result payload read whatever list is stored here.
     */
    public void UpdateMultiSelectListOfOption(int selectedQuestionsCount, ArrayList<QuestionOptionsBean> arrayListOptions) {
        TestQuestion tqBean = arrayListTestQuestions.get(selectedQuestionsCount);
        tqBean.setArrayListOptions(arrayListOptions);
    }

    /**
     * Only the framework's own view state is saved. The questions, index and answers are not, so a
     * recreated activity starts the test again from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }



    //exoplayer implementation starts
    Long playbackPosition = new Long(0);
    /**
     * playbackPosition and currentWindow are saved by releasePlayer and reset to 0 and 1 by
     * ResetPlayer. restartPlayer and onActivityResult use them to seek.
     */
    int currentWindow = 1;
    /**
     * Built once in settingComponents with a user agent made from the app name; every media source
     * in setupExoPlayer uses it.
     */
    DataSource.Factory dataSourceFactory;
    SimpleExoPlayer exoPlayerInstance;
    /**
     * Two views for two kinds of video; only the one that isNormalOrVrVideo selects is made
     * visible and attached.
     */
    PlayerView playerView, player_view_normal;
    /**
     * Looks up both player views and builds dataSourceFactory. onCreate calls it before any
     * question is shown.
     */
    private void settingComponents() {

        playerView = findViewById(R.id.player_view);
        player_view_normal = findViewById(R.id.player_view_normal);

        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "" + getString(R.string.app_name)));
    }


    /**
     * Pauses rather than releases: it records the position and window, stops playback and pauses
     * the active view, keeping the instance for restartPlayer.
     */
    private void releasePlayer() {
        if (exoPlayerInstance != null) {
            playbackPosition = exoPlayerInstance.getCurrentPosition();
            currentWindow = exoPlayerInstance.getCurrentWindowIndex();
            exoPlayerInstance.setPlayWhenReady(false);

            if (isNormalOrVrVideo == 0) {
                playerView.onPause();
            } else {
                player_view_normal.onPause();
            }
        }
    }

    /**
     * Releases the instance fully and forgets the saved position. exoPlayerInstance is then null,
     * so restartPlayer, onResume and onActivityResult do nothing until setupExoPlayer builds a new
     * one.
     */
    void ResetPlayer() {
        if (exoPlayerInstance != null) {
            playbackPosition = new Long(0);
            currentWindow = 1;
            exoPlayerInstance.setPlayWhenReady(false);

            exoPlayerInstance.stop();
            exoPlayerInstance.release();
            exoPlayerInstance = null;
        }
    }

    /**
     * Reattaches the instance to the active view and seeks to the position saved by releasePlayer
     * or returned from fullscreen.
     */
    private void restartPlayer() {
        if (exoPlayerInstance != null) {

            if (isNormalOrVrVideo == 0) {
                playerView.setPlayer(exoPlayerInstance);
            } else {
                player_view_normal.setPlayer(exoPlayerInstance);
            }
            exoPlayerInstance.seekTo(currentWindow, playbackPosition);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (exoPlayerInstance != null) {
            restartPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower the player is paused in onPause, on later APIs in onStop. So a
        // visible but paused activity, as in multi-window mode, keeps playing on newer devices.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 112 comes from the fullscreen launches in this class. A RESULT_OK must
        // carry a data Intent; the window and position are read from it with defaults 1 and 0
        // before playback resumes.
        if (requestCode == 1 || requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                if (exoPlayerInstance != null) {
                    currentWindow = data.getIntExtra("currentWindow", 1);
                    playbackPosition = data.getLongExtra("playbackPosition", 0);

                    exoPlayerInstance.seekTo(currentWindow, playbackPosition);
                    exoPlayerInstance.setPlayWhenReady(true);
                }
            }
        }
    }

    Locale myLocale;

    /**
     * Changes the locale of this activity's Resources in place. Views already inflated keep their
     * text until it is set again.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    boolean fullscreen = false;
    String currentLanguage = "";
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only the view that playback uses, chosen by the same isNormalOrVrVideo rule as
        // everywhere else.
        if (exoPlayerInstance != null) {
            if (isNormalOrVrVideo == 0) {
                playerView.onResume();
            } else {
                player_view_normal.onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        ResetPlayer();
        super.onDestroy();
    }

    /**
     * Builds a new player for one video. It releases any old one, wires the fullscreen icon of the
     * chosen view, prepares a progressive source for the path and starts playback. The view is
     * chosen from the field isNormalOrVrVideo, so callers must set that field first.
     */
    private void setupExoPlayer(int normalOrVrVideo, String videoPath) {
        try {
            ResetPlayer();
            exoPlayerInstance = ExoPlayerFactory.newSimpleInstance(this);

            if (isNormalOrVrVideo == 0) {
                fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
            } else {
                fullscreenButton = player_view_normal.findViewById(R.id.exo_fullscreen_icon);
            }

            // Each setup sets the icon's listener again, replacing the one from the previous
            // video; it opens fullscreen the same way as the landscape button.
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        TestQuestion tqBean = tqBeanSelected;
                        if (!Utils.isStringNullOrBlank(tqBean.getMediaType())
                                && tqBean.getMediaType().equals("Video")) {
                            String pathVideo = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBean.getMediaPath();
                            startActivityForResult(new Intent(ctxTest, FullscreenVideoActivity.class)
                                    .putExtra("videoPath", "" + pathVideo)
                                    .putExtra("isLoadedOnline", true)
                                    .putExtra("isNormalOrVrVideo", isNormalOrVrVideo)
                                    .putExtra("playbackPosition", exoPlayerInstance.getCurrentPosition())
                                    .putExtra("currentWindow", exoPlayerInstance.getCurrentWindowIndex()), 112);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // resize mode "fit"
            playerView.setResizeMode(0);
            // scale to fit with cropping
            exoPlayerInstance.setVideoScalingMode(2);

            // Both remote URLs and stored local paths from SetQuestions arrive here and are read
            // through dataSourceFactory.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse("" + videoPath));
            exoPlayerInstance.prepare(mediaSource);

            // The other view is hidden so that only one player surface shows at a time.
            if (isNormalOrVrVideo == 0) {
                player_view_normal.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                playerView.setPlayer(exoPlayerInstance);
                playerView.onResume();
            } else {
                playerView.setVisibility(View.GONE);
                player_view_normal.setVisibility(View.VISIBLE);
                player_view_normal.setPlayer(exoPlayerInstance);
                player_view_normal.onResume();
            }

            // Playback starts as soon as the prepared source is ready.
            exoPlayerInstance.setPlayWhenReady(true);
            exoPlayerInstance.addListener(new Player.EventListener() {
                // Whenever tracks change, sensor rotation is turned off on playerView's surface,
                // which is cast to SphericalGLSurfaceView. This always targets playerView,
                // whichever view is playing.
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    ((SphericalGLSurfaceView) playerView.getVideoSurfaceView()).setUseSensorRotation(false);
                }

                // The flag belongs to this listener, so each player built by setupExoPlayer gets
                // its own first retry.
                boolean retried = false;

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    try {
                        // The first playback error triggers a retry; a later error is shown to the
                        // user instead of being retried again.
                        if (!retried) {
                            retried = true;
                            exoPlayerInstance.retry();
                            exoPlayerInstance.retry();
                        } else {
                            Toast.makeText(ctxTest, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //exoplayer implementation ends


    public class CompletePreTestStatusTask extends AsyncTask<String, Void, String> {

        // header loading and dismissing
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            try {
                // Posts the JSON string given to execute(), which RweUserPreTestResultTask builds
                // with only ModuleId. Any exception returns null, and onPostExecute then only
                // hides the dialog.
                String responsePostMessage = post2("https://lms.example:2021/api/Module/UpdateIsPreTestComplete", strUrl[0]);
                return responsePostMessage;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String mResponse) {
            AppProgressDialog.hide(dialog);

            if (!Utils.isStringNullOrBlank(mResponse)) {
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);

                    // On success, both branches run ResetViews, write the local completed flag and
                    // open the section list. They differ only in whether a pre-test row is
                    // inserted first.
                    if (jsonObject.getBoolean("Status")) {

                        ModulesBean mdbean = new ModulesBean();
                        mdbean.setModuleId(ModuleId);
                        mdbean.setModuleTitle(ModuleTitle);
                        mdbean.setRweCourseId(mdBean.getRweCourseId());
                        mdbean.setCourseTestId(mdBean.getCourseTestId());


                        DbHandler db2 = new DbHandler(ctxTest);
                        // Getpretest returns saved rows keyed by "ModuleId", and isPretestSaved
                        // decides which branch runs.
                        ArrayList<HashMap<String, String>> pretestlist = db2.Getpretest();
                        if (pretestlist.size() > 0 && isPretestSaved(pretestlist)) {

                            for (int i = 0; i < pretestlist.size(); i++) {

                                HashMap<String, String> map = new HashMap<>();
                                map = pretestlist.get(i);
                                // These locals shadow the activity fields only inside the loop;
                                // the calls after it use the fields again.
                                String ModuleId = map.get("ModuleId");
                                String CourseTestId = map.get("CourseTestId");
                                String ModuleTitle = map.get("ModuleTitle");
                                String RweTestId = map.get("RweTestId");

                                ModuleId.equals(RweCoursePreTestActivity.this.ModuleId);
                            }

                            ResetViews();
                            DbHandler db = new DbHandler(ctxTest);
                            db.updateModulepretestcompleted("" + ModuleId, "" + 1);
                            startActivity(new Intent(ctxTest, ModulesAllSectionListActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .putExtra("mdBean", mdBean)
                                    .putExtra("from", "learning_module_description")
                                    .putExtra("fromPretest", "fromPretest"));

                        } else {

                            // Runs only when no saved row has this module id. CoursePreTestId is
                            // parsed as an int and turned back into text, so "007" is stored as
                            // "7". A non-numeric id throws, the catch below logs it, and no
                            // navigation happens.
                            db2.insertpretest(ModuleId, "" + Integer.parseInt(mdBean.getCoursePreTestId()), RweTestId, ModuleTitle);
                            ResetViews();
                            DbHandler db = new DbHandler(ctxTest);
                            db.updateModulepretestcompleted("" + ModuleId, "" + 1);
                            startActivity(new Intent(ctxTest, ModulesAllSectionListActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .putExtra("mdBean", mdBean)
                                    .putExtra("from", "learning_module_description")
                                    .putExtra("fromPretest", "fromPretest"));
                        }

                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxTest, jsonObject.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Posts the JSON body with AppConstant.JSON_MEDIA_TYPE and the bearer token. Like Get, it
         * returns the body text for any HTTP status.
         */
        String post2(String url, String json) throws IOException {

            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }

    /**
     * Posts the answer payload. On Status true it starts CompletePreTestStatusTask with a body
     * holding only ModuleId, so completion is reported only after the answers are accepted.
     */
    public class RweUserPreTestResultTask extends AsyncTask<String, Void, String> {

        // header loading and dismissing
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... strUrl) {
            try {
                String responsePostMessage = post2("https://lms.example:2021/api/Module/AddRweUserTestResponse", strUrl[0]);
                return responsePostMessage;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String mResponse) {
            AppProgressDialog.hide(dialog);

            try {
                // A null response from a failed request makes this parse throw. The catch logs it,
                // nothing further happens, and the user stays on the test.
                JSONObject jobjRoot = new JSONObject(mResponse);
                if (jobjRoot.getBoolean("Status")) {

                    JSONObject jobjData = jobjRoot.getJSONObject("Data");

                    //hit service to update completion of pretest in status
                    JSONObject jObjRequest = new JSONObject();
                    // The completion request carries only ModuleId; the answers were already sent
                    // in the request that produced this response.
                    jObjRequest.put("ModuleId", ModuleId);
                    String jsonstring = "" + jObjRequest;
                    CompletePreTestStatusTask completePreTestStatusTask = new CompletePreTestStatusTask();
                    completePreTestStatusTask.execute(jsonstring);

                } else {
                    Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxTest, jobjRoot.getString("Message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String post2(String url, String json) throws IOException {

            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }

    }

    /**
     * Gives every item the same margin in pixels on all four sides, so two adjacent items end up
     * twice that far apart: with space 8 the gap between them is 16.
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
     * onCreate fills this list with cached pre-test rows, and Submit later refills it with result
     * rows.
     */
    ArrayList<HashMap<String, String>> savedCommunityTestList;
    /**
     * Supplied by the launching Intent and passed on to the section list screen after submission.
     */
    ModulesBean mdBean;

    /**
     * Finds the first module row whose moduleId equals this module and sets its state to
     * "learning" by row id. The loop stops only after a successful update, so if the update
     * throws, the scan continues to later rows.
     */
    public void UpdateStateOfModule() {
        try {
            DbHandler db = new DbHandler(ctxTest);
            ArrayList<HashMap<String, String>> modulelist = db.GetAllModuleList();
            if (modulelist.size() > 0) {
                for (int i = 0; i < modulelist.size(); i++) {

                    HashMap<String, String> map = new HashMap<>();
                    map = modulelist.get(i);
                    String moduleId = map.get("moduleId");
                    String id = map.get("id");
                    String DateModified = map.get("dateModified");

                    if (moduleId.equals(ModuleId)) {
                        try {
                            db.updateModuleState("learning", id);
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
}
