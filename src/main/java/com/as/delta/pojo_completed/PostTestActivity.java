/*
 * Runs a post-test one question at a time. Questions come either from a saved test row in the
 * local database or from a network fetch, are parsed into TestQuestion objects, and are shown by
 * SetQuestions, which picks an option panel by question type and renders any image, GIF, video or
 * audio in a web view. The Next handler checks the current answer, advances the shared index
 * selectedQuestionsCount and, after the last question, builds the answer payload jObjResult.
 * Submit either hands that payload to the selfie screen or completes it, stores it and returns
 * home; a confirmed back press stores a cancelled payload instead. SetQuestions must run before
 * Next, because Next reads tqBeanSelected and the option lists that SetQuestions gave to the
 * adapters.
 */
package com.as.delta.pojo_completed;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.ChainingOptionAdapter;
import com.as.delta.adapters.Mcqselectionid;
import com.as.delta.adapters.MultiSelectOptionAdapter;
import com.as.delta.adapters.PosttestmcqAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.MyWebView;
import com.as.delta.helper.Utils;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.models.TestQuestion;
import com.as.delta.pojo.FullscreenVideoActivity;
import com.as.delta.pojo.HomeActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks on its Next, Submit and landscape-video buttons. It also
 * receives the choice adapter's selection callback through Mcqselectionid, which is why
 * SetQuestions passes this to PosttestmcqAdapter.
 */
public class PostTestActivity extends AppCompatActivity implements View.OnClickListener, Mcqselectionid {
    
    /**
     * One client is shared by the fetch task and both post tasks. It allows 30 seconds to connect
     * and 50 seconds for each read or write, and it follows plain and TLS redirects.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    
    /**
     * Holds the activity itself; it is used as the Context for preferences, the database, dialogs
     * and adapters, including inside the inner task classes.
     */
    Context ctxTest;
    private Toolbar toolbar;
    /**
     * Matched against the moduleId of saved test rows in onCreate and written into the finished
     * payload.
     */
    String ModuleId;
    String EngagementPrimaryMemberId;
    String CommunityCourseId;
    /**
     * The pre-test and post-test ids start as intent extras and are overwritten by the values
     * inside the test JSON, whether that JSON comes from the database or from the network.
     */
    String CommunityCoursePreTestId;
    String CommunityCoursePostTestId;
    String CommunityCourseTestId;
    String CourseTestId;
    /**
     * Both times use the pattern yyyy-MM-dd HH:mm:ss. StartDateTime is stamped once in onCreate;
     * EndDateTime is stamped on each Submit press.
     */
    String StartDateTime;
    String EndDateTime;
    TextView btnNext, btnSubmitTest, txtQuestiontext;
    TextView txtpageCount, tv1;
    /**
     * The answer payload. It is first assigned only when the last question has been answered, or
     * when the user confirms exit, so Submit, which is hidden until then, can read it.
     */
    JSONObject jObjResult;
    
    /**
     * These fixed radio buttons are cleared and hidden each time Next moves past a choice
     * question; the choices themselves are shown through recyclerradiocechk.
     */
    RadioButton radioButton14, radioButton13, radioButton12, radioButton11, radioButton10, radioButton9, radioButton8, radioButton7, radioButton6, radioButton5, radioButton4, radioButton3, radioButton2, radioButton1;
    TextView btnSeeVideoInLandscape;
    RadioGroup radioGroupOptions;
    /**
     * Copied from the post-test id extra once in onCreate and not changed afterwards, so each
     * response entry carries the id the screen was opened with, even if parsing replaces
     * CommunityCoursePostTestId.
     */
    String RweTestId;
    String ModuleTitle;
    MyWebView webViewContent;
    
    /**
     * Questions in display order. Both loaders append to this list, and selectedQuestionsCount
     * indexes into it.
     */
    ArrayList<TestQuestion> arrayListTestQuestions;
    /**
     * The question currently on screen. SetQuestions sets it, the radio callback writes the
     * selected option id into it, and Next validates against it.
     */
    TestQuestion tqBeanSelected;
    /**
     * Zero-based index of the shown question. Once the last answer is accepted it equals the
     * question count, and that equality triggers building the payload.
     */
    int selectedQuestionsCount;
    
    /**
     * Shared by every OpenEnded question; SetQuestions empties it, and Next copies its text into
     * the question before moving on.
     */
    EditText edtTextOpenEnded;
    RecyclerView recViewChainingRadio, recViewMultiCheckBox;
    /**
     * Lists the options of single-choice question types through PosttestmcqAdapter.
     */
    RecyclerView recyclerradiocechk;
    LinearLayout linLayOpenEndedOptions, linLayChainingOptions, linLayMultiSelectOptions;
    ChainingOptionAdapter chainingOptionAdapter;
    MultiSelectOptionAdapter multiSelectOptionAdapter;
    PosttestmcqAdapter radiomcqquestionsAdapter;
    
    /**
     * Key of the local database row that Submit and exit update with the payload; it is also
     * forwarded to the selfie screen.
     */
    String inserted_key_id;
    /**
     * Stays false unless onCreate finds isFirstTime equal to "1" while online; when true, the
     * database lookup is skipped and the test is fetched.
     */
    boolean isCallApi;
    
    /**
     * All saved test rows read from the database; onCreate uses the rows whose moduleId and
     * testType match.
     */
    ArrayList<HashMap<String, String>> savedCommunityTestList;
    
    /**
     * Flags arrive as strings from the intent and are compared with "1"; only
     * IsPostTestSelfiEnabled decides anything in this class.
     */
    String IsPostTestEnabled;
    String IsPostTestSelfiEnabled;
    String IsPreTestEnabled;
    String IsPreTestSelfiEnabled;
    String isFirstTime;
    /**
     * Saved media rows, read by the keys QuestionId, mediaPath, audioImagePath and isDownloaded. A
     * row matching the shown question whose isDownloaded is "1" makes the media load from the
     * local file instead of BaseURL.
     */
    ArrayList<HashMap<String, String>> mediaListOffline;
    String currentLanguage = "";
    
    /**
     * The list exists before onCreate, so either loader can append to it without a null check.
     */
    public PostTestActivity() {
        arrayListTestQuestions = new ArrayList<>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxTest = this;
        // The saved language configuration is applied before setContentView, so it is in place
        // before the layout is inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_post_test);
    
        // Every extra is read as a String; a missing extra gives null, which the isFirstTime check
        // below allows for with isStringNullOrBlank.
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        inserted_key_id = getIntent().getStringExtra("inserted_key_id");
        IsPostTestEnabled = getIntent().getStringExtra("IsPostTestEnabled");
        IsPostTestSelfiEnabled = getIntent().getStringExtra("IsPostTestSelfiEnabled");
        IsPreTestEnabled = getIntent().getStringExtra("IsPreTestEnabled");
        IsPreTestSelfiEnabled = getIntent().getStringExtra("IsPreTestSelfiEnabled");
    
    
        btnSeeVideoInLandscape = (TextView) findViewById(R.id.btnSeeVideoInLandscape);
        btnSeeVideoInLandscape.setOnClickListener(this);
        EngagementPrimaryMemberId = getIntent().getStringExtra("EngagementPrimaryMemberId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        // Fixed here, before any parsing can replace CommunityCoursePostTestId.
        RweTestId = CommunityCoursePostTestId;
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, and its Up arrow reaches
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        webViewContent = findViewById(R.id.webViewContent);
        // MyChrome lets an HTML5 video in the question page go fullscreen over the window.
        webViewContent.setWebChromeClient(new MyChrome());
        recViewChainingRadio = (RecyclerView) findViewById(R.id.recViewChainingRadio);
        linLayChainingOptions = (LinearLayout) findViewById(R.id.linLayChainingOptions);
        edtTextOpenEnded = (EditText) findViewById(R.id.edtTextOpenEnded);
        linLayOpenEndedOptions = (LinearLayout) findViewById(R.id.linLayOpenEndedOptions);
        linLayMultiSelectOptions = (LinearLayout) findViewById(R.id.linLayMultiSelectOptions);
        recViewMultiCheckBox = (RecyclerView) findViewById(R.id.recViewMultiCheckBox);
        recyclerradiocechk = (RecyclerView) findViewById(R.id.recyclerradiocechk);
    
        // Must run before any SetQuestions call, because SetQuestions and the video button read
        // mediaListOffline to choose between local and remote media.
        GetAllSavedMedia();
        //Topic Title
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        btnSubmitTest = (TextView) findViewById(R.id.btnSubmitTest);
        btnSubmitTest.setOnClickListener(this);
        radioButton14 = (RadioButton) findViewById(R.id.radioButton14);
        radioButton13 = (RadioButton) findViewById(R.id.radioButton13);
        radioButton12 = (RadioButton) findViewById(R.id.radioButton12);
        radioButton11 = (RadioButton) findViewById(R.id.radioButton11);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        radioButton9 = (RadioButton) findViewById(R.id.radioButton9);
        radioButton8 = (RadioButton) findViewById(R.id.radioButton8);
        radioButton7 = (RadioButton) findViewById(R.id.radioButton7);
        radioButton6 = (RadioButton) findViewById(R.id.radioButton6);
        radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioGroupOptions = (RadioGroup) findViewById(R.id.radioGroupOptions);
        txtQuestiontext = (TextView) findViewById(R.id.txtQuestiontext);
        txtpageCount = (TextView) findViewById(R.id.txtpageCount);
        btnNext = (TextView) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // The button labels come from the LanguageCode preference: "en" and "hi" each get their
        // own pair of labels, and any other code gets the third pair.
        if (Utils.getSharedPreferences(ctxTest, "LanguageCode").equals("en")) {
            btnNext.setText("Next");
            btnSubmitTest.setText("Submit");
        } else if (Utils.getSharedPreferences(ctxTest, "LanguageCode").equals("hi")) {
            btnNext.setText("आगे");
            btnSubmitTest.setText("जमा करे");
        } else {
            btnNext.setText("पुढे");
            btnSubmitTest.setText("जमा करा");
        }
        
        try {
            // Locale.ENGLISH keeps the digits and separators of the timestamp independent of the
            // device locale.
            long timestamp = System.currentTimeMillis();
            String StartDateTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(timestamp));
            this.StartDateTime = StartDateTime1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isCallApi becomes true only when all four conditions hold: isFirstTime is non-blank, the
        // device is online, it is not the text "null", and it equals "1". For example, "1" while
        // offline leaves it false, so the saved copy is tried first.
        if (!Utils.isStringNullOrBlank(isFirstTime)) {
            if (Utils.isConnectingToInternet(ctxTest) && !isFirstTime.equals("null")) {
                if (isFirstTime.equals("1")) {
                    isCallApi = true;
                }
            }
        }
        
        // The online path loads questions asynchronously. The database path below parses
        // synchronously and shows the first question before onCreate returns.
        if (isCallApi) {
            new GetPostTestQuestionTask().execute();
        } else {
            // Each saved row is a map with moduleId, id, testType and PosttestJsonResponse; only
            // PosttestJsonResponse is parsed.
            savedCommunityTestList = new DbHandler(ctxTest).GetAllTest();
            boolean isTestExistInDb = false;
            if (savedCommunityTestList.size() > 0) {
                for (int i = 0; i < savedCommunityTestList.size(); i++) {
                    HashMap<String, String> temp = savedCommunityTestList.get(i);
                    String moduleId = temp.get("moduleId");
                    String testId = temp.get("id");
                    String testType = temp.get("testType");
                    String postTestJson = temp.get("PosttestJsonResponse");
                    // A row is used only if its moduleId equals this screen's ModuleId and its
                    // testType is "Community".
                    if (ModuleId.equals(moduleId)) {
                        if (testType.equals("Community")) {
                            try {
                                // The stored JSON has the same shape as the Data object of the
                                // online response, so this parse mirrors the one in
                                // GetPostTestQuestionTask.
                                JSONObject jObj = new JSONObject(postTestJson);
                                CommunityCourseId = jObj.getString("CommunityCourseId");
                                CommunityCoursePreTestId = jObj.getString("CommunityCoursePreTestId");
                                CommunityCoursePostTestId = jObj.getString("CommunityCoursePostTestId");
                                JSONArray jsonArray = jObj.getJSONArray("lstRweTestQuestionsModel");
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jObjQuestion = jsonArray.getJSONObject(k);
                                    TestQuestion testQuestion = new TestQuestion();
                                    testQuestion.setQuestionId(jObjQuestion.getString("QuestionId"));
                                    testQuestion.setQuestionType(jObjQuestion.getString("QuestionType"));
                                    // IsEvalQuestion 1 marks a scored question; for any other
                                    // value, the payload builder writes a score of "0.0".
                                    testQuestion.setIsEvalQuestion(jObjQuestion.getInt("IsEvalQuestion"));
                                    ArrayList<QuestionOptionsBean> optionList = new ArrayList<>();
                                    JSONArray lstRweTestQuestionContentModel = jObjQuestion.getJSONArray("lstRweTestQuestionContentModel");
                                    // Only the first element of lstRweTestQuestionContentModel is
                                    // read, for the text, ids, media fields and options. An empty
                                    // array throws JSONException, which the catch below handles.
                                    testQuestion.setQuestion(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                                    testQuestion.setQuestionContentId(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                                    testQuestion.setMediaPath(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                                    testQuestion.setMediaType(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                                    testQuestion.setAudioImagePath(lstRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                                    testQuestion.setStatus(lstRweTestQuestionContentModel.getJSONObject(0).getString("Status"));
                                    JSONArray jsonArrayOptions = lstRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                                    for (int l = 0; l < jsonArrayOptions.length(); l++) {
                                        JSONObject jObjOptions = jsonArrayOptions.getJSONObject(l);
                                        QuestionOptionsBean questionOptionsBean = new QuestionOptionsBean();
                                        questionOptionsBean.setOptionId(jObjOptions.getString("OptionId"));
                                        questionOptionsBean.setOptionDescription(jObjOptions.getString("OptionText"));
                                        // Score is read as a double, and the payload later writes
                                        // it as text, for example 1.0 becomes "1.0".
                                        questionOptionsBean.setQuestionContentId(jObjOptions.getInt("QuestionContentId"));
                                        questionOptionsBean.setHasFollowUpQuestion(jObjOptions.getInt("HasFollowUpQuestion"));
                                        questionOptionsBean.setScore(jObjOptions.getDouble("Score"));
                                        JSONArray lstTestFollowupQuestionModel = jObjOptions.getJSONArray("lstTestFollowupQuestionModel");
                                        // Only the first follow-up question of an option is kept;
                                        // an empty follow-up array leaves the option without a
                                        // follow-up model.
                                        if (lstTestFollowupQuestionModel.length() > 0) {
                                            FollowupQuestionModel followupQuestionModel = new FollowupQuestionModel();
                                            JSONObject jObjFollowupQues = lstTestFollowupQuestionModel.getJSONObject(0);
                                            followupQuestionModel.setFollowUpQuestionId(jObjFollowupQues.getInt("FollowUpQuestionId"));
                                            followupQuestionModel.setOptionId(jObjFollowupQues.getInt("OptionId"));
                                            followupQuestionModel.setQuestionType(jObjFollowupQues.getString("QuestionType"));
                                            followupQuestionModel.setOptionText(jObjFollowupQues.getString("OptionText"));
                                            JSONArray lstTestFollowupOptionModel = jObjFollowupQues.getJSONArray("lstTestFollowupOptionModel");
                                            ArrayList<FollowupOptionModel> arrayListFolloupOptions = new ArrayList<>();
                                            for (int m = 0; m < lstTestFollowupOptionModel.length(); m++) {
                                                FollowupOptionModel followupOptionModel = new FollowupOptionModel();
                                                JSONObject jsonObjectFolloup = lstTestFollowupOptionModel.getJSONObject(m);
                                                followupOptionModel.setFollowUpOptionId(jsonObjectFolloup.getInt("FollowUpOptionId"));
                                                followupOptionModel.setFollowUpQuestionId(jsonObjectFolloup.getInt("FollowUpQuestionId"));
                                                followupOptionModel.setOptionText(jsonObjectFolloup.getString("OptionText"));
                                                arrayListFolloupOptions.add(followupOptionModel);
                                            }
                                            followupQuestionModel.setArrayListFollowingOptions(arrayListFolloupOptions);
                                            questionOptionsBean.setFollowupQueModel(followupQuestionModel);
                                        }
                                        optionList.add(questionOptionsBean);
                                    }
                                    testQuestion.setArrayListOptions(optionList);
                                    arrayListTestQuestions.add(testQuestion);
                                }
                                // selectedQuestionsCount is still 0 here, so the first question is
                                // shown as soon as one matching row parses.
                                SetQuestions(selectedQuestionsCount);
                                isTestExistInDb = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!isTestExistInDb) {
                                    arrayListTestQuestions.clear();
                                }
                            }
                        }
                    }
                }
            }
            // If no saved row matched or could be read, the test is fetched online. Without a connection the screen
            // closes with a toast, because there are no questions to show.
            if (!isTestExistInDb) {
                if (Utils.isConnectingToInternet(ctxTest)) {
                    new GetPostTestQuestionTask().execute();
                } else {
                    Utils.showToast(ctxTest, getString(R.string.msg_nointernet));
                    finish();
                }
            }
        }
    }
    
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper, so resources resolve in the chosen language
        // from the very start of the activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar Up arrow, goes through the same exit confirmation
        // as the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    
    
    /**
     * Handles the three buttons. Submit is visible only after Next has built jObjResult, and Next
     * is hidden at that same moment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitTest:
                try {
                    // Stamped each time Submit is pressed; the selfie branch stamps it but does
                    // not add it to the payload it forwards.
                    long timestamp = System.currentTimeMillis();
                    String EndDateTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(timestamp));
                    this.EndDateTime = EndDateTime1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
    
                // With selfies on, the payload goes to PostTestSelfieActivity as built by Next,
                // and the rest of the post-test data travels as extras. The web view is blanked
                // first.
                if (IsPostTestSelfiEnabled.equals("1")) {
                    ResetViews();
                    startActivity(new Intent(PostTestActivity.this, PostTestSelfieActivity.class)
                            .putExtra("jObjResult", jObjResult.toString())
                            .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                            .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                            .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                            .putExtra("CommunityCourseId", CommunityCourseId)
                            .putExtra("ModuleTitle", ModuleTitle)
                            .putExtra("ModuleId", ModuleId)
                            .putExtra("inserted_key_id", inserted_key_id)
                            .putExtra("isFirstTime", isFirstTime));
                } else {
                    // Without a selfie, the payload is completed here: SelfiUrl is empty, the
                    // position comes from the stored CurrentLattitude and CurrentLongitude
                    // preferences, and Status and Stage mark a finished post-test.
                    try {
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("SelfiUrl", "");
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxTest, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxTest, "CurrentLongitude"));
                        jObjResult.put("Status", "Complete");
                        jObjResult.put("Stage", "Post");
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        // Writes the completed payload into the database row keyed by
                        // inserted_key_id, then returns home.
                        new DbHandler(ctxTest).updatePosttestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        if (IsPostTestSelfiEnabled.equals("1")) {
                            ResetViews();
                            startActivity(new Intent(PostTestActivity.this, PostTestSelfieActivity.class)
                                    .putExtra("jObjResult", jObjResult.toString())
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("inserted_key_id", inserted_key_id)
                                    .putExtra("isFirstTime", isFirstTime));
                        } else {
                            ResetViews();
                            // NEW_TASK together with CLEAR_TASK starts HomeActivity as the only
                            // activity in a fresh task, so back cannot return to this test.
                            startActivity(new Intent(PostTestActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            
            case R.id.btnNext:
                // RegularMCQ, TrueFalse, AgreeDisagree and RatingScale share one rule: an option
                // id must have been stored through selectradiobuttonid.
                if (tqBeanSelected.getQuestionType().equals("RegularMCQ")
                        || tqBeanSelected.getQuestionType().equals("TrueFalse")
                        || tqBeanSelected.getQuestionType().equals("AgreeDisagree")
                        || tqBeanSelected.getQuestionType().equals("RatingScale")) {
                    if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                        // The index advances only after validation passes. SetQuestions is skipped
                        // when it reaches the question count, because that index has no question.
                        selectedQuestionsCount += 1;
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                            // Resets the fixed radio group before the next question so no text or
                            // selection from this question stays visible.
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
                        // With no option chosen, an alert is shown and the index stays put, so the
                        // same question remains on screen.
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {
                    // A multi-select answer passes if at least one option in the question's list
                    // reports isChecked; these are the same objects given to
                    // MultiSelectOptionAdapter.
                    boolean isOptionSelected = false;
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        if (tqBeanSelected.getArrayListOptions().get(i).isChecked()) {
                            isOptionSelected = true;
                        }
                    }
                    if (isOptionSelected) {
                        selectedQuestionsCount += 1;
                        if (selectedQuestionsCount != arrayListTestQuestions.size())
                            SetQuestions(selectedQuestionsCount);
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
                    // The typed text is stored on the question at the current index before
                    // advancing; the payload builder later reads it back from there.
                    TestQuestion testQuestion = arrayListTestQuestions.get(selectedQuestionsCount);
                    if (Utils.isStringNullOrBlank(edtTextOpenEnded.getText().toString())) {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));
                    } else {
                        testQuestion.setOpenEndedAnswerText(edtTextOpenEnded.getText().toString());
                        selectedQuestionsCount += 1;
                        if (selectedQuestionsCount != arrayListTestQuestions.size())
                            SetQuestions(selectedQuestionsCount);
                    }
                } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {
                    // A chaining answer needs a chosen option. If that option has a follow-up, an
                    // OpenEnded follow-up needs a non-blank answer, and any other follow-up needs
                    // at least one checked follow-up option.
                    String openEndedAnswer = "";
                    boolean isOptionSelected = false;
                    boolean hasFollowingQuestion = false;
                    boolean isContainOpenEnded = false;
                    boolean isOpendEndedQuestioningFilled = false;
                    boolean isFollowingOptionSelected = false;
                    // Every checked option updates the flags, so with several checked options,
                    // isContainOpenEnded and openEndedAnswer come from the last checked option
                    // that has a follow-up.
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        if (tqBeanSelected.getArrayListOptions().get(i).isChecked()) {
                            isOptionSelected = true;
                            if (tqBeanSelected.getArrayListOptions().get(i).getHasFollowUpQuestion() == 1) {
                                hasFollowingQuestion = true;
                                if (tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                    isContainOpenEnded = true;
                                    openEndedAnswer = tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getOpenEndedAnswer();
                                } else {
                                    isContainOpenEnded = false;
                                    // Follow-up choices count as answered if any one of them is
                                    // checked.
                                    ArrayList<FollowupOptionModel> arrayListFollowupOptions = tqBeanSelected.getArrayListOptions().get(i).getFollowupQueModel().getArrayListFollowingOptions();
                                    if (arrayListFollowupOptions.size() > 0) {
                                        boolean isAnyFollowupChecked = false;
                                        for (int j = 0; j < arrayListFollowupOptions.size(); j++) {
                                            if (arrayListFollowupOptions.get(j).isChecked()) {
                                                isAnyFollowupChecked = true;
                                            }
                                        }
                                        if (isAnyFollowupChecked) {
                                            isFollowingOptionSelected = true;
                                        }
                                    } else {
                                        // A non-open follow-up with no options counts as answered,
                                        // so a question whose follow-up offers no choices cannot
                                        // block progress.
                                        isFollowingOptionSelected = true;
                                    }
                                }
                            }
                        }
                    }
                    // The flags then pick one outcome: advance, the open-ended prompt, the
                    // follow-up prompt, or the select-at-least-one prompt.
                    if (isOptionSelected) {
                        if (hasFollowingQuestion) {
                            if (isContainOpenEnded) {
                                if (!Utils.isStringNullOrBlank(openEndedAnswer)) {
                                    isOpendEndedQuestioningFilled = true;
                                } else {
                                    isOpendEndedQuestioningFilled = false;
                                }
                            }
                        }
                        if (hasFollowingQuestion) {
                            if (isContainOpenEnded) {
                                if (isOpendEndedQuestioningFilled) {
                                    selectedQuestionsCount += 1;
                                    if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                        SetQuestions(selectedQuestionsCount);
                                    }
                                } else {
                                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));
                                }
                            } else {
                                if (isFollowingOptionSelected) {
                                    selectedQuestionsCount += 1;
                                    if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                        SetQuestions(selectedQuestionsCount);
                                    }
                                } else {
                                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_followup));
                                }
                            }
                        } else {
                            selectedQuestionsCount += 1;
                            if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                SetQuestions(selectedQuestionsCount);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                }
                
                // Runs after every Next press but acts only when the index has reached the
                // question count. For five questions, accepting the fifth answer makes the index
                // 5, which swaps Next for Submit and builds the payload.
                if (selectedQuestionsCount == arrayListTestQuestions.size()) {
                    btnNext.setVisibility(View.GONE);
                    btnSubmitTest.setVisibility(View.VISIBLE);
                    try {
                        // Built fresh from the answers stored on all questions, so any earlier
                        // payload object is replaced.
                        jObjResult = new JSONObject();
                        jObjResult.put("ModuleId", this.ModuleId);
                        jObjResult.put("CourseTestId", this.CourseTestId);
                        // LanguageId is read from preferences under the AppConstant key, not from
                        // the intent.
                        jObjResult.put("LanguageId", Utils.getSharedPreferences(ctxTest, AppConstant.LANGUAGE_ID));
                        jObjResult.put("EngagementPrimaryMemberId", this.EngagementPrimaryMemberId);
                        jObjResult.put("StartDateTime", StartDateTime);
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < arrayListTestQuestions.size(); i++) {
                            TestQuestion testQuestion = arrayListTestQuestions.get(i);
                            JSONObject jObj = new JSONObject();
                            // Choice answers are matched by the stored option id. The matching
                            // option supplies the score, which is used only for evaluation
                            // questions, and its text as MainResponseText.
                            if (testQuestion.getQuestionType().equals("RegularMCQ")
                                    || testQuestion.getQuestionType().equals("TrueFalse")
                                    || testQuestion.getQuestionType().equals("AgreeDisagree")
                                    || testQuestion.getQuestionType().equals("RatingScale")) {
                                jObj.put("EngagementPostTestId", RweTestId);
                                jObj.put("QuestionContentId", testQuestion.getQuestionContentId());
                                JSONObject jObjQuestionTextModel = new JSONObject();
                                for (int j = 0; j < testQuestion.getArrayListOptions().size(); j++) {
                                    QuestionOptionsBean obOptions = testQuestion.getArrayListOptions().get(j);
                                    if (testQuestion.getSelectedOptionId().equals(obOptions.getOptionId())) {
                                        // An evaluation question sends the chosen option's score
                                        // as text; any other question sends "0.0".
                                        if (testQuestion.getIsEvalQuestion() == 1) {
                                            jObj.put("Score", "" + obOptions.getScore());
                                        } else {
                                            jObj.put("Score", "0.0");
                                        }
                                        jObjQuestionTextModel.put("MainResponseText", obOptions.getOptionDescription());
                                        //followup question present
                                        if (obOptions.getHasFollowUpQuestion() == 1) {
                                            jObjQuestionTextModel.put("FollowUpQuestionText", obOptions.getFollowupQueModel().getOptionText());
                                            ArrayList<FollowupOptionModel> arrayListSecond = obOptions.getFollowupQueModel().getArrayListFollowingOptions();
                                            for (int k = 0; k < arrayListSecond.size(); k++) {
                                                if (arrayListSecond.get(k).isChecked()) {
                                                    jObjQuestionTextModel.put("FollowUpResponseText", arrayListSecond.get(k).getOptionText());
                                                }
                                            }
                                        } else {
                                            jObjQuestionTextModel.put("FollowUpQuestionText", "");
                                            jObjQuestionTextModel.put("FollowUpResponseText", "");
                                        }
                                    }
                                }
                                jObj.put("TestResponseTextModel", jObjQuestionTextModel);
                            } else if (testQuestion.getQuestionType().equals("MultiMCQ")) {
                                jObj.put("EngagementPostTestId", RweTestId);
                                jObj.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                JSONObject jObjQuestionTextModel = new JSONObject();
                                boolean isAnyWrong = false;
                                double finalScore = 0.0;
                                StringBuilder sbAnswers = new StringBuilder();
                                for (int m = 0; m < arrayListTestQuestions.get(i).getArrayListOptions().size(); m++) {
                                    QuestionOptionsBean obOption = testQuestion.getArrayListOptions().get(m);
                                    if (testQuestion.getIsEvalQuestion() == 1) {
                                        if (obOption.isChecked()) {
                                            if (obOption.getScore() <= 0) {
                                                isAnyWrong = true;
                                            }
                                            finalScore += obOption.getScore();
                                        }
                                    } else {
                                        // Non-evaluation questions keep finalScore at 0.0, so they
                                        // always send "0.0".
                                        finalScore += 0.0;
                                    }
                                    if (obOption.isChecked()) {
                                        // Each checked option's text is appended and followed by
                                        // the same separator literal, so the receiver can split
                                        // the texts apart; the last one also ends with the
                                        // separator.
                                        sbAnswers.append(obOption.getOptionDescription() + "##$$99$$##");
                                    }
                                }
    
                                jObj.put("Score", "" + (isAnyWrong ? 0.0 : finalScore));
                                jObjQuestionTextModel.put("MainResponseText", sbAnswers);
                                jObjQuestionTextModel.put("FollowUpQuestionText", "");
                                jObjQuestionTextModel.put("FollowUpResponseText", "");
                                jObj.put("TestResponseTextModel", jObjQuestionTextModel);
                            } else if (testQuestion.getQuestionType().equals("OpenEnded")) {
                                jObj.put("EngagementPostTestId", RweTestId);
                                jObj.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                // Open-ended answers are never scored; the typed text becomes
                                // MainResponseText.
                                jObj.put("Score", "0.0");
                                JSONObject jObjQuestionTextModel = new JSONObject();
                                jObjQuestionTextModel.put("MainResponseText", arrayListTestQuestions.get(i).getOpenEndedAnswerText());
                                jObjQuestionTextModel.put("FollowUpQuestionText", "");
                                jObjQuestionTextModel.put("FollowUpResponseText", "");
                                jObj.put("TestResponseTextModel", jObjQuestionTextModel);
                            } else if (testQuestion.getQuestionType().equals("Chaining")) {
                                jObj.put("EngagementPostTestId", RweTestId);
                                jObj.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                JSONObject jObjQuestionTextModel = new JSONObject();
    
                                // Score is written on each pass, but the loop breaks at the first
                                // checked option just after writing that option's score. So an
                                // evaluation question sends the chosen option's score, for example
                                // "2.0" if the second option scores 2.0 and is chosen.
                                for (int j = 0; j < arrayListTestQuestions.get(i).getArrayListOptions().size(); j++) {
                                    if (arrayListTestQuestions.get(i).getIsEvalQuestion() == 1) {
                                        jObj.put("Score", arrayListTestQuestions.get(i).getArrayListOptions().get(j).getScore() + "");
                                    } else {
                                        jObj.put("Score", "0.0");
                                    }
    
                                    if (arrayListTestQuestions.get(i).getArrayListOptions().get(j).isChecked()) {
                                        jObjQuestionTextModel.put("MainResponseText", arrayListTestQuestions.get(i).getArrayListOptions().get(j).getOptionDescription());
    
                                        if (arrayListTestQuestions.get(i).getArrayListOptions().get(j).getHasFollowUpQuestion() == 1) {
                                            if (arrayListTestQuestions.get(i).getArrayListOptions().get(j).isChecked()) {
                                                jObjQuestionTextModel.put("FollowUpQuestionText", arrayListTestQuestions.get(i).getArrayListOptions().get(j).getFollowupQueModel().getOptionText());
                                                // An open-ended follow-up sends its typed answer.
                                                // Otherwise every checked follow-up option's text is
                                                // joined with the same separator used for MultiMCQ.
                                                if (arrayListTestQuestions.get(i).getArrayListOptions().get(j).getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                                    jObjQuestionTextModel.put("FollowUpResponseText", arrayListTestQuestions.get(i).getArrayListOptions().get(j).getFollowupQueModel().getOpenEndedAnswer());
                                                } else {
                                                    ArrayList<FollowupOptionModel> arrayListFollowupOptions = arrayListTestQuestions.get(i).getArrayListOptions().get(j).getFollowupQueModel().getArrayListFollowingOptions();
                                                    StringBuilder sbFollowup = new StringBuilder();
                                                    for (int k = 0; k < arrayListFollowupOptions.size(); k++) {
                                                        if (arrayListFollowupOptions.get(k).isChecked()) {
                                                            sbFollowup.append(arrayListFollowupOptions.get(k).getOptionText() + "##$$99$$##");
                                                        }
                                                    }
                                                    jObjQuestionTextModel.put("FollowUpResponseText", sbFollowup.toString());
                                                }
                                            }
                                        } else {
                                            jObjQuestionTextModel.put("FollowUpQuestionText", "");
                                            jObjQuestionTextModel.put("FollowUpResponseText", "");
                                        }
                                        // Stops at the first checked option, so only one main
                                        // response is recorded for a chaining question.
                                        break;
                                    }
                                }
    
                                jObj.put("TestResponseTextModel", jObjQuestionTextModel);
                            }
                            jsonArray.put(jObj);
                        }
                        jObjResult.put("ListTestResponse", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            
            case R.id.btnSeeVideoInLandscape:
                // Opens the current question's video fullscreen; question types without video fall
                // through without any action.
                TestQuestion testQuestion = tqBeanSelected;
    
                if (!Utils.isStringNullOrBlank(testQuestion.getMediaType()) && testQuestion.getMediaType().equals("Video")) {
                    try {
                        btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                        String mediaPath = "";
                        boolean isLoadedOnline = true;
                        // The path from a matching media row is used only if that row is marked
                        // downloaded. Otherwise isLoadedOnline stays true, and the path is
                        // replaced by BaseURL plus the question's MediaPath.
                        if (mediaListOffline.size() > 0) {
                            for (int i = 0; i < mediaListOffline.size(); i++) {
                                HashMap<String, String> temp = mediaListOffline.get(i);
                                String moduleId = temp.get("moduleId");
                                String QuestionId = temp.get("QuestionId");
                                String isDownloaded = temp.get("isDownloaded");
                                if (QuestionId.equals(testQuestion.getQuestionId())) {
                                    mediaPath = temp.get("mediaPath");
                                    if (isDownloaded.equals("1")) {
                                        isLoadedOnline = false;
                                    }
                                }
                            }
                        }
                        if (isLoadedOnline) {
                            String videoUrl = Utils.getSharedPreferences(ctxTest, "BaseURL") + testQuestion.getMediaPath();
                            mediaPath = videoUrl;
                        }
                        
                        // The target screen receives the path or URL together with isLoadedOnline,
                        // which tells it whether the path is local or remote.
                        startActivity(new Intent(ctxTest, FullscreenVideoActivity.class)
                                .putExtra("videoPath", "" + mediaPath).putExtra("isLoadedOnline", isLoadedOnline));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    
    @Override
    public void selectradiobuttonid(String RadiobuttonID) {
        // Called by PosttestmcqAdapter when a choice is picked; it stores the id on the shown
        // question, which Next then checks for non-blank.
        tqBeanSelected.setSelectedOptionId(RadiobuttonID);
    }
    
    
    /**
     * Shows the question at the given index and records that index in the field, so callers can
     * pass either the field itself or a new index. An index outside the list throws from
     * ArrayList.get.
     */
    void SetQuestions(int selectedQuestionsCount) {
        // Clears the shared open-ended box so the previous question's text does not carry over.
        edtTextOpenEnded.setText("");
        this.selectedQuestionsCount = selectedQuestionsCount;
        tqBeanSelected = arrayListTestQuestions.get(selectedQuestionsCount);
        // Displays the one-based position over the total; index 2 of 10 questions shows "3/10".
        txtpageCount.setText((selectedQuestionsCount + 1) + "/" + arrayListTestQuestions.size());
        txtQuestiontext.setText(tqBeanSelected.getQuestion());
        // Each question type shows exactly one answer panel and hides the others. The choice types
        // share the recycler panel, and the RadioGroup is also set visible.
        if (tqBeanSelected.getQuestionType().equals("RegularMCQ")
                || tqBeanSelected.getQuestionType().equals("TrueFalse")
                || tqBeanSelected.getQuestionType().equals("AgreeDisagree")
                || tqBeanSelected.getQuestionType().equals("RatingScale")) {
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.VISIBLE);
            recyclerradiocechk.setVisibility(View.VISIBLE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.GONE);
            // A new adapter is built for each question over that question's own option list; this
            // activity is passed as the selection callback.
            radiomcqquestionsAdapter = new PosttestmcqAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "test", this);
            final LinearLayoutManager aLayoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recyclerradiocechk.setLayoutManager(aLayoutManager);
            recyclerradiocechk.setItemAnimator(new DefaultItemAnimator());
            recyclerradiocechk.setAdapter(radiomcqquestionsAdapter);
            recyclerradiocechk.setHasFixedSize(true);
        } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.VISIBLE);
            linLayChainingOptions.setVisibility(View.GONE);
            // The multi-select and chaining adapters get the option lists directly, and Next later
            // reads isChecked from those same objects.
            multiSelectOptionAdapter = new MultiSelectOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "posttest");
            final LinearLayoutManager aLayoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recViewMultiCheckBox.setLayoutManager(aLayoutManager);
            recViewMultiCheckBox.setItemAnimator(new DefaultItemAnimator());
            recViewMultiCheckBox.setAdapter(multiSelectOptionAdapter);
            recViewMultiCheckBox.setHasFixedSize(true);
        } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
            // OpenEnded uses only the shared text box; it has no adapter.
            linLayOpenEndedOptions.setVisibility(View.VISIBLE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.GONE);
        } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.VISIBLE);
            chainingOptionAdapter = new ChainingOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "posttest");
            final LinearLayoutManager aLayoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recViewChainingRadio.setLayoutManager(aLayoutManager);
            recViewChainingRadio.setItemAnimator(new DefaultItemAnimator());
            recViewChainingRadio.setAdapter(chainingOptionAdapter);
            recViewChainingRadio.setHasFixedSize(true);
        }
        // A blank MediaType hides the web view and the video button. Otherwise the web view is
        // shown, and the known types Image, GIF, Video and Audio are rendered as small HTML pages.
        if (!Utils.isStringNullOrBlank(tqBeanSelected.getMediaType())) {
            webViewContent.setVisibility(View.VISIBLE);
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
            // Images and GIFs have no fullscreen button, because only video uses it.
            if (tqBeanSelected.getMediaType().equals("Image") || tqBeanSelected.getMediaType().equals("GIF")) {
                btnSeeVideoInLandscape.setVisibility(View.GONE);
                boolean isLoadedOnline = true;
                // Every media row with this QuestionId and isDownloaded "1" loads its local file;
                // when such a row exists, the remote load below is skipped.
                if (mediaListOffline.size() > 0) {
                    for (int i = 0; i < mediaListOffline.size(); i++) {
                        HashMap<String, String> temp = mediaListOffline.get(i);
                        String moduleId = temp.get("moduleId");
                        String QuestionId = temp.get("QuestionId");
                        String isDownloaded = temp.get("isDownloaded");
                        if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                            String mediaPath = temp.get("mediaPath");
                            if (isDownloaded.equals("1")) {
                                isLoadedOnline = false;
                                webViewContent.loadDataWithBaseURL("", "<!DOCTYPE html>\n" +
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
                                        "    <img src=\"file://" + mediaPath + "\">\n" +
                                        "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                                        "\n" +
                                        "     <!-- For Audio we need to specify the type -->\n" +
                                        "\n" +
                                        "</body>\n" +
                                        "\n" +
                                        "</html>", "text/html; charset=UTF-8", null, "");
                            }
                        }
                        
                    }
                }
                
                // The remote source is BaseURL from preferences followed by the question's
                // MediaPath, placed straight into the img tag.
                if (isLoadedOnline) {
                    String mediaPath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();
                    webViewContent.loadData("<!DOCTYPE html>\n" +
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
                            "</html>", "text/html; charset=UTF-8", null);
                }
            } else if (tqBeanSelected.getMediaType().equals("Video")) {
                try {
                    // Video questions show the landscape button, whose handler repeats the same
                    // local-or-remote choice for the fullscreen player.
                    btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                    boolean isLoadedOnline = true;
                    if (mediaListOffline.size() > 0) {
                        for (int i = 0; i < mediaListOffline.size(); i++) {
                            HashMap<String, String> temp = mediaListOffline.get(i);
                            String moduleId = temp.get("moduleId");
                            String QuestionId = temp.get("QuestionId");
                            String isDownloaded = temp.get("isDownloaded");
                            if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                                String mediaPath = temp.get("mediaPath");
                                if (isDownloaded.equals("1")) {
                                    isLoadedOnline = false;
                                    webViewContent.loadDataWithBaseURL("", "<!DOCTYPE html>\n" +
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
                                            "<div> <video controls controlsList=\"nodownload\"> <source src=\"file://" + mediaPath + "\"  type=\"video/mp4\"></video></div>\n" +
                                            "\n" +
                                            "</body>\n" +
                                            "\n" +
                                            "</html>", "text/html; charset=utf-8", null, "");
                                }
                            }
                            
                        }
                    }
                    // Without a downloaded copy, the video tag streams from BaseURL plus MediaPath
                    // as mp4.
                    if (isLoadedOnline) {
                        
                        String videoUrl = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();
                        
                        webViewContent.loadData("<!DOCTYPE html>\n" +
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
                                "<div> <video controls controlsList=\"nodownload\"> <source src=\"" + videoUrl + "\"  type=\"video/mp4\"></video></div>\n" +
                                "\n" +
                                "</body>\n" +
                                "\n" +
                                "</html>", "text/html; charset=utf-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else if (tqBeanSelected.getMediaType().equals("Audio")) {
                try {
                    // Audio shows a cover image above a player. The inline script plays the audio
                    // when the window gains focus and pauses it when focus is lost.
                    btnSeeVideoInLandscape.setVisibility(View.GONE);
                    boolean isLoadedOnline = true;
                    if (mediaListOffline.size() > 0) {
                        // The image and audio paths start empty and are filled from the last
                        // matching row, with spaces replaced by %20.
                        String imagePath = "", mediaPath = "";
                        for (int i = 0; i < mediaListOffline.size(); i++) {
                            HashMap<String, String> temp = mediaListOffline.get(i);
                            String moduleId = temp.get("moduleId");
                            String QuestionId = temp.get("QuestionId");
                            String isDownloaded = temp.get("isDownloaded");
                            if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                                String savedMediaPath = temp.get("mediaPath");
                                // Stored paths can be the text "null"; such values, and blank
                                // ones, leave the path empty.
                                if (!Utils.isStringNullOrBlank(savedMediaPath) && !savedMediaPath.equals("null")) {
                                    mediaPath = temp.get("mediaPath").replaceAll(" ", "%20");
                                }
                                String savedImagePath = temp.get("audioImagePath");
                                if (!Utils.isStringNullOrBlank(savedImagePath) && !savedImagePath.equals("null")) {
                                    imagePath = temp.get("audioImagePath").replaceAll(" ", "%20");
                                }
                                if (isDownloaded.equals("1")) {
                                    isLoadedOnline = false;
                                    webViewContent.loadDataWithBaseURL("", "<!DOCTYPE html>\n" +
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
                                            "<img src=\"file://" + imagePath + "\">\n" +
                                            "<div> <audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                            "  <source src=\"file://" + mediaPath + "\" type=\"audio/mpeg\">\n" +
                                            "</audio><script> \n" +
                                            "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                            "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                            "</script></div>\n" +
                                            "\n" +
                                            "</body>\n" +
                                            "\n" +
                                            "</html>", "text/html; charset=utf-8", null, "");
                                }
                            }
                        }
                    }
                    // Online audio uses BaseURL plus MediaPath for the sound. The cover image is
                    // added only when AudioImagePath is neither blank nor "null", and only the
                    // image URL has spaces encoded.
                    if (isLoadedOnline) {
                        String audioUrl = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();
                        String audioImageUrl = "";
                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getAudioImagePath()) && !tqBeanSelected.getAudioImagePath().equals("null")) {
                            audioImageUrl = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getAudioImagePath();
                            audioImageUrl = audioImageUrl.replaceAll(" ", "%20");
                        }
                        webViewContent.loadData("<!DOCTYPE html>\n" +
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
                                "<img src=\"" + audioImageUrl + "\">\n" +
                                "<div> <audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                "  <source src=\"" + audioUrl + "\" type=\"audio/mpeg\">\n" +
                                "</audio><script> \n" +
                                "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                "</script></div>\n" +
                                "\n" +
                                "</body>\n" +
                                "\n" +
                                "</html>", "text/html; charset=utf-8", null);
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else {
                // Any other MediaType value hides the web view and the video button.
                webViewContent.setVisibility(View.GONE);
                btnSeeVideoInLandscape.setVisibility(View.GONE);
            }
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
        } else {
            webViewContent.setVisibility(View.GONE);
            btnSeeVideoInLandscape.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onBackPressed() {
        
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(ctxTest, R.style.alertDialogcustom);
        alertDialogBuilder2.setTitle(getString(R.string.confirmation));
        
        alertDialogBuilder2.setMessage(getString(R.string.areyousuretoexitposttest));
        
        alertDialogBuilder2.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
    
                // Yes builds a cancelled payload: each question gets its content id and selected
                // option id, which is whatever the radio callback stored and may be empty for
                // other question types.
                try {
                    jObjResult = new JSONObject();
                    jObjResult.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                    jObjResult.put("StartDateTime", StartDateTime);
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < arrayListTestQuestions.size(); i++) {
                        JSONObject jObjSub = new JSONObject();
                        jObjSub.put("RweTestId", RweTestId);
                        jObjSub.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                        jObjSub.put("OptionId", arrayListTestQuestions.get(i).getSelectedOptionId());
                        jsonArray.put(jObjSub);
                    }
                    // Both list keys refer to the same array of responses.
                    jObjResult.put("ListPostTestResponse", jsonArray);
                    jObjResult.put("ListPreTestResponse", jsonArray);
                    
                    jObjResult.put("Status", "Cancelled");
                    jObjResult.put("Stage", "Post");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The web view is blanked before the cancelled payload is written to the row
                    // keyed by inserted_key_id and the app returns home in a fresh task.
                    ResetViews();
                    new DbHandler(ctxTest).updateExitFromCommunityEngageJson(jObjResult.toString(), inserted_key_id);
                    startActivity(new Intent(ctxTest, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        alertDialogBuilder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        
        AlertDialog alertDialog = alertDialogBuilder2.create();
        alertDialog.setCancelable(false);
        
        alertDialog.show();
        
    }
    
    /**
     * Replaces the option list of the question at the given index; the index must be within
     * arrayListTestQuestions.
     */
    public void UpdateMultiSelectListOfOption(int questionNumber, ArrayList<QuestionOptionsBean> arrayListOptions) {
        arrayListTestQuestions.get(questionNumber).setArrayListOptions(arrayListOptions);
    }
    
    /**
     * Moves the web view's fullscreen video view onto the window's decor view and restores the
     * window afterwards. It keeps the view, its callback, and the orientation and system UI flags
     * that were in place before.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Without a fullscreen view, null lets the web view use its own poster; otherwise a
            // bundled drawable resource is decoded.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(PostTestActivity.this.getApplicationContext().getResources(), 2130837573);
        }
        
        @Override
        public void onHideCustomView() {
            ((FrameLayout) PostTestActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            PostTestActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            PostTestActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }
        
        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is already up hides the current one instead of
            // stacking a new view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // The current flags and orientation are saved first, so onHideCustomView can restore
            // them exactly.
            this.mOriginalSystemUiVisibility = PostTestActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = PostTestActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) PostTestActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            PostTestActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
    
    /**
     * Fetches the post-test by CommunityCoursePostTestId. The parsed questions are added to
     * arrayListTestQuestions, and the index at that moment, 0 on first load, is shown. A null or
     * blank response hides the progress dialog and closes the screen with a toast.
     */
    public class GetPostTestQuestionTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created with the activity context when the task object is built;
         * it is shown before the request and hidden first in onPostExecute.
         */
        Dialog dialog = new Dialog(ctxTest);
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }
        
        @Override
        protected String doInBackground(String... param) {
            try {
                // Requests the test contents for CommunityCoursePostTestId. Any exception, such as
                // a network failure, becomes a null result.
                return Get("https://lms.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + CommunityCoursePostTestId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    // The local jObjResult hides the activity field, so parsing here never touches
                    // the answer payload.
                    JSONObject jObjResult = new JSONObject(s);
                    boolean status = jObjResult.getBoolean("Status");
                    // Status is read and tested twice with the same key; both tests must be true
                    // before the Data object is parsed.
                    if (status) {
                        boolean statusRes = jObjResult.getBoolean("Status");
                        if (statusRes) {
                            JSONObject jObj = jObjResult.getJSONObject("Data");
                            CommunityCourseId = jObj.getString("CommunityCourseId");
                            CommunityCoursePreTestId = jObj.getString("CommunityCoursePreTestId");
                            CommunityCoursePostTestId = jObj.getString("CommunityCoursePostTestId");
                            
                            JSONArray jsonArray = jObj.getJSONArray("lstRweTestQuestionsModel");
                            // Same parsing rules as the saved copy in onCreate: only the first
                            // content model and the first follow-up are read, and questions are
                            // appended to the shared list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObjQuestion = jsonArray.getJSONObject(i);
                                
                                TestQuestion testQuestion = new TestQuestion();
                                testQuestion.setQuestionId(jObjQuestion.getString("QuestionId"));
                                testQuestion.setQuestionType(jObjQuestion.getString("QuestionType"));
                                testQuestion.setIsEvalQuestion(jObjQuestion.getInt("IsEvalQuestion"));
                                ArrayList<QuestionOptionsBean> optionList = new ArrayList<>();
                                JSONArray lstRweTestQuestionContentModel = jObjQuestion.getJSONArray("lstRweTestQuestionContentModel");
                                testQuestion.setQuestion(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                                testQuestion.setQuestionContentId(lstRweTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                                testQuestion.setMediaPath(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                                testQuestion.setMediaType(lstRweTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                                testQuestion.setAudioImagePath(lstRweTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                                testQuestion.setStatus(lstRweTestQuestionContentModel.getJSONObject(0).getString("Status"));
                                JSONArray jsonArrayOptions = lstRweTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                                for (int l = 0; l < jsonArrayOptions.length(); l++) {
                                    JSONObject jObjOptions = jsonArrayOptions.getJSONObject(l);
                                    QuestionOptionsBean questionOptionsBean = new QuestionOptionsBean();
                                    questionOptionsBean.setOptionId(jObjOptions.getString("OptionId"));
                                    questionOptionsBean.setOptionDescription(jObjOptions.getString("OptionText"));
                                    questionOptionsBean.setQuestionContentId(jObjOptions.getInt("QuestionContentId"));
                                    questionOptionsBean.setHasFollowUpQuestion(jObjOptions.getInt("HasFollowUpQuestion"));
                                    questionOptionsBean.setScore(jObjOptions.getDouble("Score"));
                                    JSONArray lstTestFollowupQuestionModel = jObjOptions.getJSONArray("lstTestFollowupQuestionModel");
                                    if (lstTestFollowupQuestionModel.length() > 0) {
                                        FollowupQuestionModel followupQuestionModel = new FollowupQuestionModel();
                                        JSONObject jObjFollowupQues = lstTestFollowupQuestionModel.getJSONObject(0);
                                        followupQuestionModel.setFollowUpQuestionId(jObjFollowupQues.getInt("FollowUpQuestionId"));
                                        followupQuestionModel.setOptionId(jObjFollowupQues.getInt("OptionId"));
                                        followupQuestionModel.setQuestionType(jObjFollowupQues.getString("QuestionType"));
                                        followupQuestionModel.setOptionText(jObjFollowupQues.getString("OptionText"));
                                        JSONArray lstTestFollowupOptionModel = jObjFollowupQues.getJSONArray("lstTestFollowupOptionModel");
                                        ArrayList<FollowupOptionModel> arrayListFolloupOptions = new ArrayList<>();
                                        for (int m = 0; m < lstTestFollowupOptionModel.length(); m++) {
                                            FollowupOptionModel followupOptionModel = new FollowupOptionModel();
                                            JSONObject jsonObjectFolloup = lstTestFollowupOptionModel.getJSONObject(m);
                                            followupOptionModel.setFollowUpOptionId(jsonObjectFolloup.getInt("FollowUpOptionId"));
                                            followupOptionModel.setFollowUpQuestionId(jsonObjectFolloup.getInt("FollowUpQuestionId"));
                                            followupOptionModel.setOptionText(jsonObjectFolloup.getString("OptionText"));
                                            arrayListFolloupOptions.add(followupOptionModel);
                                        }
                                        followupQuestionModel.setArrayListFollowingOptions(arrayListFolloupOptions);
                                        questionOptionsBean.setFollowupQueModel(followupQuestionModel);
                                    }
                                    optionList.add(questionOptionsBean);
                                }
                                testQuestion.setArrayListOptions(optionList);
                                arrayListTestQuestions.add(testQuestion);
                            }
                            // Shows the question at the current index, which is 0 unless questions
                            // were already showing.
                            SetQuestions(selectedQuestionsCount);
                        } else {
                            // A false Status shows the server's Message in an error alert and
                            // leaves the screen open without questions.
                            Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObjResult.getString("Message"));
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObjResult.getString("Message"));
                    }
                    
                } catch (Exception e) {
                    // A malformed response is only printed, so the screen stays open with no
                    // question shown.
                    e.printStackTrace();
                }
            } else {
                Utils.showToast(ctxTest, getString(R.string.msg_nointernet));
                finish();
            }
        }
        
        private String Get(String url) throws IOException {
            // A synchronous GET that sends the stored token as a bearer Authorization header and
            // returns the response body as text; it runs on the task's background thread.
            Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token")).build();
            
            return client.newCall(request)
                    .execute().body().string();
        }
    }
    
    /**
     * Gives each RecyclerView item the same inset on all four sides; with space 8, each side gets
     * 8 pixels, so two stacked items sit 16 pixels apart.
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
     * Posts a JSON body to the pre-test response endpoint and goes home in a fresh task when the
     * response Status is true. The body is expected as the first execute argument.
     */
    public class ExitFromEngagementPreTesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxTest);
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }
        
        @Override
        protected String doInBackground(String... param) {
            try {
                // param[0] is sent as the request body; calling execute without an argument throws
                // inside the try, which gives a null result.
                return post2("https://lms.example:2021/api/Module/SaveCommunityMemberPreTestResponse", param[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            // A null or blank result only hides the dialog; a false Status shows the server's
            // Message.
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    JSONObject jObjResult = new JSONObject(s);
                    boolean status = jObjResult.getBoolean("Status");
                    if (status) {
                        startActivity(new Intent(ctxTest, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObjResult.getString("Message"));
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        String post2(String url, String json) throws IOException {
            // Sends the JSON body as a POST with the stored bearer token and returns the response
            // body text; it runs synchronously on the background thread.
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder().url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token")).post(body).build();
            
            return client.newCall(request)
                    .execute().body().string();
        }
    }
    
    /**
     * Posts a JSON post-test response and, when Status is true, continues to the selfie screen or
     * home depending on IsPostTestSelfiEnabled. The body is expected as the first execute
     * argument.
     */
    public class SaveCommunityMemberPostTestTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxTest);
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }
        
        @Override
        protected String doInBackground(String... param) {
            try {
                return post2("https://lms.example:2021/api/Module/SaveCommunityMemberPostTestResponse", param[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(s)) {
                try {
                    // The response is parsed into jObjResponse, so the activity's jObjResult,
                    // which is forwarded to the selfie screen, still holds the built answers.
                    JSONObject jObjResponse = new JSONObject(s);
                    boolean status = jObjResponse.getBoolean("Status");
                    if (status) {
                        if (IsPostTestSelfiEnabled.equals("1")) {
                            // Unlike Submit's selfie hand-off, this one does not pass isFirstTime,
                            // so the selfie screen finds it missing.
                            startActivity(new Intent(PostTestActivity.this, PostTestSelfieActivity.class)
                                    .putExtra("jObjResult", jObjResult.toString())
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId)
                                    .putExtra("inserted_key_id", inserted_key_id));
                        } else {
                            startActivity(new Intent(PostTestActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObjResponse.getString("Message"));
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder().url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token")).post(body).build();
            
            return client.newCall(request)
                    .execute().body().string();
        }
    }
    
    void GetAllSavedMedia() {
        try {
            // Reads every saved media row once, for SetQuestions and the video button to search.
            // If the read throws, the exception is printed and the field keeps its previous value.
            mediaListOffline = new DbHandler(ctxTest).GetAllMedia();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    void ResetViews() {
        try {
            if (webViewContent != null) {
                // Loading a blank page replaces the question's media page, so any embedded video
                // or audio is unloaded before another screen starts.
                webViewContent.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    Locale myLocale;
    
    public void setLocale(String lang) {
        // Creates the locale from a language code such as "hi", then updates the resources'
        // configuration. Views that are already inflated keep their text until they are recreated.
        myLocale = new Locale(lang);
        
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
}
