/*
 * Runs a module's pre-survey one question at a time and turns the answers into a JSON result that
 * is saved locally and handed to the next screen. Questions come from the server or from a copy
 * saved in the local database, and both paths parse the same JSON shape into TestQuestion objects
 * in arrayListTestQuestions. SetQuestions draws the question at selectedQuestionsCount and Next
 * checks the answer before moving on. After the last answer is accepted, Next builds jObjResult,
 * and Submit stamps it, stores it and picks the next screen from the Is*Enabled extras. Back asks
 * for confirmation and stores a cancelled result instead.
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
import com.as.delta.adapters.MultiSelectOptionAdapter;
import com.as.delta.adapters.PretestMcqselectionid;
import com.as.delta.adapters.PretestmcqAdapter;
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for Next, Submit and the landscape-video button. It is
 * also the PretestMcqselectionid callback, so the single-choice option adapter can report which
 * option the user picked without holding a reference to the current question.
 */
public class PreTestActivity extends AppCompatActivity implements View.OnClickListener, PretestMcqselectionid {
    MyWebView webViewContent;
    /**
     * One client is shared by every network task below: 30 seconds to connect, 50 seconds each to
     * read and write. Redirects are followed, including ones that switch between http and https,
     * so a moved endpoint still returns a body to parse.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    RecyclerView recViewChainingRadio;
    LinearLayout linLayChainingOptions;
    private Toolbar toolbar;
    EditText edtTextOpenEnded;
    /**
     * Each panel holds the answer widgets for one family of question types. SetQuestions shows the
     * panel that matches the current question's type and hides the others.
     */
    LinearLayout linLayOpenEndedOptions, linLayRAdioSelectOptions, linLayMultiSelectOptions;
    RecyclerView recViewMultiCheckBox, recyclerradiocechk;
    TextView tv1, txtQuestiontext;
    /**
     * btnNext and btnSubmitTest take turns: Next is visible while questions remain, and once the
     * last answer is accepted Next is hidden and Submit is shown. Submit therefore only appears
     * after jObjResult has been built.
     */
    TextView txtpageCount, btnSubmitTest, btnNext, btnSeeVideoInLandscape;
    /**
     * These come straight from the launching intent. The Is* flags are compared with "1" in the
     * Submit handler, and ModuleId is compared with saved rows in onCreate, so the caller must
     * supply each of them. They are also forwarded unchanged to whichever screen comes next.
     */
    String isFirstTime, ModuleTitle, ModuleId, inserted_key_id, IsPreTestEnabled, IsCourseTestEnabled,
            IsPostTestSelfiEnabled, IsPreTestSelfiEnabled, IsPostTestEnabled;
    /**
     * The option layout uses fifteen fixed radio buttons, but the options themselves are drawn
     * through recyclerradiocechk. When Next moves past a single-choice question, buttons 1 to 14
     * are blanked and hidden.
     */
    RadioButton radioButton15, radioButton14, radioButton13, radioButton12, radioButton11, radioButton10,
            radioButton9, radioButton8, radioButton7, radioButton6, radioButton5, radioButton4, radioButton3, radioButton2, radioButton1;
    RadioGroup radioGroupOptions;
    /**
     * The whole test in display order. The list index is the question position that SetQuestions
     * and Next work with. Each question and option bean also carries the user's answer state
     * (selected option id, checked flags, open-ended text), and Next reads that state back when it
     * builds the result.
     */
    ArrayList<TestQuestion> arrayListTestQuestions = new ArrayList<>();
    MultiSelectOptionAdapter multiSelectOptionAdapter;
    ChainingOptionAdapter chainingOptionAdapter;
    /**
     * The question on screen. SetQuestions and Next both set it, and selectradiobuttonid writes
     * the picked option into it, so a pick always lands on whatever question is currently
     * displayed.
     */
    TestQuestion tqBeanSelected;
    Context ctxTest;
    /**
     * Rows from the local database as string maps. Test rows use the keys moduleId, id, testType
     * and PretestJsonResponse. Media rows use moduleId, QuestionId, isDownloaded, mediaPath and
     * audioImagePath. mediaListOffline is loaded in onCreate before any question is drawn, because
     * SetQuestions walks it without a null check.
     */
    ArrayList<HashMap<String, String>> savedCommunityTestList, mediaListOffline;
    /**
     * The outgoing result. Next fills its header and ListTestResponse after the last question, and
     * Submit adds the end time, location, Status and Stage before saving it and passing it on. The
     * back-confirmation path replaces it with a smaller cancelled result.
     */
    JSONObject jObjResult;
    /**
     * True only when the isFirstTime extra is exactly "1" and the device is online. In that case
     * the server copy of the test is fetched and any saved copy is ignored.
     */
    boolean isCallApi;
    /**
     * Index of the question being shown, starting at 0. Next raises it by one per accepted answer.
     * When it equals the list size, every question has been answered and the result is built.
     */
    int selectedQuestionsCount;
    /**
     * Both are formatted as "yyyy-MM-dd HH:mm:ss" in the English locale, so the digits stay ASCII
     * whatever language the app shows. StartDateTime is taken in onCreate and EndDateTime at
     * Submit.
     */
    String StartDateTime, EndDateTime;
    /**
     * RweTestId is fixed in onCreate from the launch value of CommunityCoursePreTestId and is sent
     * as EngagementPreTestId in every response entry. The other ids can be replaced by values
     * parsed from the test JSON.
     */
    String EngagementPrimaryMemberId, CommunityCoursePostTestId, CommunityCoursePreTestId, CommunityCourseId, CommunityCourseTestId,
            CourseTestId, RweTestId;
    TextView tv_pretestsurey;
    /**
     * Rebuilt for every single-choice question. It is handed this activity as the selection
     * callback, so picks reach selectradiobuttonid.
     */
    PretestmcqAdapter radiomcqquestionsAdapter;
    Locale myLocale;
    String currentLanguage = "";

    /**
     * The base context is wrapped by LocaleHelper before anything else runs, so resources fetched
     * by this activity resolve in the user's chosen language from the first lookup onward.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale configuration is applied again after super.onCreate, before the layout is
        // inflated, so strings pulled from resources during setup match the stored language.
        LocaleHelper.updateConfig(PreTestActivity.this);
        ctxTest = PreTestActivity.this;
        setContentView(R.layout.activity_pre_test);

        // All launch parameters are plain string extras. A missing one reads as null, and the
        // isFirstTime checks below treat null and the literal text "null" the same as "not first
        // time".
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        inserted_key_id = getIntent().getStringExtra("inserted_key_id");
        IsPostTestEnabled = getIntent().getStringExtra("IsPostTestEnabled");
        IsPostTestSelfiEnabled = getIntent().getStringExtra("IsPostTestSelfiEnabled");
        IsPreTestEnabled = getIntent().getStringExtra("IsPreTestEnabled");
        IsPreTestSelfiEnabled = getIntent().getStringExtra("IsPreTestSelfiEnabled");
        IsCourseTestEnabled = getIntent().getStringExtra("IsCourseTestEnabled");

        btnSeeVideoInLandscape = findViewById(R.id.btnSeeVideoInLandscape);
        tv_pretestsurey = findViewById(R.id.tv_pretestsurey);
        btnSeeVideoInLandscape.setOnClickListener(this);
        EngagementPrimaryMemberId = getIntent().getStringExtra("EngagementPrimaryMemberId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        // Copied here, before any JSON parsing can overwrite CommunityCoursePreTestId. The
        // responses built later therefore carry the id this screen was launched with, even if the
        // saved or fetched test reports another one.
        RweTestId = CommunityCoursePreTestId;
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");

        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is enabled here, and onOptionsItemSelected sends every menu tap to the
        // back-confirmation dialog instead of leaving directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This has to run before any call to SetQuestions, which happens further down in this
        // method for a saved test. The media lookups there iterate mediaListOffline directly.
        GetAllSavedMedia();
        webViewContent = findViewById(R.id.webViewContent);
        // The custom chrome client lets HTML5 video in the question web view go fullscreen by
        // laying the player's view over the whole window.
        MyChrome myChrome = new MyChrome();
        webViewContent.setWebChromeClient(myChrome);
        recViewChainingRadio = findViewById(R.id.recViewChainingRadio);
        linLayChainingOptions = findViewById(R.id.linLayChainingOptions);
        edtTextOpenEnded = findViewById(R.id.edtTextOpenEnded);
        linLayOpenEndedOptions = findViewById(R.id.linLayOpenEndedOptions);
        linLayRAdioSelectOptions = findViewById(R.id.linLayRAdioSelectOptions);
        linLayMultiSelectOptions = findViewById(R.id.linLayMultiSelectOptions);
        recViewMultiCheckBox = findViewById(R.id.recViewMultiCheckBox);
        recyclerradiocechk = findViewById(R.id.recyclerradiocechk);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);

        btnSubmitTest = findViewById(R.id.btnSubmitTest);
        btnSubmitTest.setOnClickListener(this);
        radioButton15 = findViewById(R.id.radioButton15);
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
        // Button and header labels are chosen from the stored LanguageCode rather than from string
        // resources: "en" gets English text, "hi" gets the second set, and any other value,
        // including an unset preference, falls through to the third set of Devanagari labels.
        if (Utils.getSharedPreferences(ctxTest, "LanguageCode").equals("en")) {
            btnNext.setText("Next");
            btnSubmitTest.setText("Submit");
            tv_pretestsurey.setText("Pre Survey");
        } else if (Utils.getSharedPreferences(ctxTest, "LanguageCode").equals("hi")) {
            btnNext.setText("आगे");
            btnSubmitTest.setText("जमा करे");
            tv_pretestsurey.setText("पहला सर्वेक्षण");
        } else {
            btnNext.setText("पुढे");
            btnSubmitTest.setText("जमा करा");
            tv_pretestsurey.setText("प्रथम सर्वेक्षण");
        }

        // The start time is taken once, when the screen opens, so it covers time spent loading the
        // test as well as answering it.
        try {
            long st = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            StartDateTime = format.format(new Date(st));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fetch is forced only for isFirstTime "1" while online. For example, "1" while
        // offline, "0", a blank extra or the text "null" all leave isCallApi false, and the saved
        // copy is tried first.
        if (!Utils.isStringNullOrBlank(isFirstTime) && Utils.isConnectingToInternet(ctxTest)) {
            if (!isFirstTime.equals("null")) {
                if (isFirstTime.equals("1")) {
                    isCallApi = true;
                }
            }
        }
        if (isCallApi) {
            GetPreTestQuestionTask getPreTestQuestionTask = new GetPreTestQuestionTask();
            getPreTestQuestionTask.execute();
        } else {
            /* Load the saved test for this module, if any */
            DbHandler dbHandler = new DbHandler(ctxTest);
            // Every saved test row is read, and the loop below picks the one whose moduleId
            // matches this module.
            savedCommunityTestList = dbHandler.GetAllTest();
            // Stays false unless a saved copy parsed fully and its first question was drawn. A
            // false value leads to the network fallback further down.
            boolean isSaved = false;
            if (savedCommunityTestList.size() > 0) {

                // Rows are scanned in the order the database returned them. The loop stops at the
                // first row for this module, whatever its type or whether it parses.
                for (int j = 0; j < savedCommunityTestList.size(); j++) {
                    HashMap<String, String> hm = savedCommunityTestList.get(j);
                    String moduleId = hm.get("moduleId");
                    String id = hm.get("id");
                    String testType = hm.get("testType");
                    String PretestJsonResponse = hm.get("PretestJsonResponse");
                    if (ModuleId.equals(moduleId)) {

                        // Only rows of type "Community" are parsed. A matching row of another type
                        // still ends the search, leaving isSaved false, so the server copy is
                        // fetched if the device is online.
                        if (testType.equals("Community")) {
                            try {

                                // The saved JSON has the same shape as the server's Data object:
                                // header ids, then questions, each with a content list, options,
                                // an optional follow-up question and its follow-up options. Any
                                // missing key throws, and the catch below discards the partly
                                // built list.
                                JSONObject jTestObj = new JSONObject(PretestJsonResponse);
                                CommunityCourseId = jTestObj.getString("CommunityCourseId");
                                CommunityCoursePreTestId = jTestObj.getString("CommunityCoursePreTestId");
                                CommunityCoursePostTestId = jTestObj.getString("CommunityCoursePostTestId");
                                JSONArray jArraylstRweTestQuestionsModel = jTestObj.getJSONArray("lstRweTestQuestionsModel");

                                for (int k = 0; k < jArraylstRweTestQuestionsModel.length(); k++) {
                                    JSONObject jObj = jArraylstRweTestQuestionsModel.getJSONObject(k);
                                    TestQuestion tqb = new TestQuestion();
                                    tqb.setQuestionId(jObj.getString("QuestionId"));
                                    tqb.setQuestionType(jObj.getString("QuestionType"));
                                    // IsEvalQuestion decides later whether option scores count. At
                                    // 1 the chosen options' scores are sent; at any other value
                                    // the score is sent as "0.0".
                                    tqb.setIsEvalQuestion(jObj.getInt("IsEvalQuestion"));
                                    ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();

                                    JSONArray jArraylstTestQuestionContentModel = jObj.getJSONArray("lstRweTestQuestionContentModel");
                                    // Only the first content entry of each question is read. A
                                    // question whose content list is empty makes getJSONObject(0)
                                    // throw, which sends this whole saved copy to the catch.
                                    tqb.setQuestion(jArraylstTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                                    tqb.setQuestionContentId(jArraylstTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                                    tqb.setMediaPath(jArraylstTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                                    tqb.setMediaType(jArraylstTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                                    tqb.setAudioImagePath(jArraylstTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                                    tqb.setStatus(jArraylstTestQuestionContentModel.getJSONObject(0).getString("Status"));
                                    JSONArray jArraylstTestOptionsModel = jArraylstTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");

                                    for (int l = 0; l < jArraylstTestOptionsModel.length(); l++) {

                                        JSONObject jObj2 = jArraylstTestOptionsModel.getJSONObject(l);
                                        QuestionOptionsBean qob = new QuestionOptionsBean();
                                        qob.setOptionId(jObj2.getString("OptionId"));
                                        qob.setOptionDescription(jObj2.getString("OptionText"));
                                        qob.setQuestionContentId(jObj2.getInt("QuestionContentId"));
                                        qob.setHasFollowUpQuestion(jObj2.getInt("HasFollowUpQuestion"));
                                        // Scores are read as doubles so fractional marks survive.
                                        // They are later sent as text, so 1.5 becomes "1.5" and 2
                                        // becomes "2.0".
                                        qob.setScore(jObj2.getDouble("Score"));
                                        JSONArray jArraylstTestFollowupQuestionModel = jObj2.getJSONArray("lstTestFollowupQuestionModel");
                                        // Only the first follow-up question of an option is kept.
                                        // Options whose follow-up list is empty get no follow-up
                                        // model set, and code that reads the follow-up later first
                                        // checks HasFollowUpQuestion or isChecked.
                                        if (jArraylstTestFollowupQuestionModel.length() > 0) {
                                            FollowupQuestionModel fqb = new FollowupQuestionModel();
                                            JSONObject jObj3 = jArraylstTestFollowupQuestionModel.getJSONObject(0);
                                            fqb.setFollowUpQuestionId(jObj3.getInt("FollowUpQuestionId"));
                                            fqb.setOptionId(jObj3.getInt("OptionId"));
                                            fqb.setQuestionType(jObj3.getString("QuestionType"));
                                            fqb.setOptionText(jObj3.getString("OptionText"));
                                            JSONArray jArraylstTestFollowupOptionModel = jObj3.getJSONArray("lstTestFollowupOptionModel");

                                            ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                            for (int m = 0; m < jArraylstTestFollowupOptionModel.length(); m++) {
                                                FollowupOptionModel fobj = new FollowupOptionModel();
                                                JSONObject jObj4 = jArraylstTestFollowupOptionModel.getJSONObject(m);
                                                fobj.setFollowUpOptionId(jObj4.getInt("FollowUpOptionId"));
                                                fobj.setFollowUpQuestionId(jObj4.getInt("FollowUpQuestionId"));
                                                fobj.setOptionText(jObj4.getString("OptionText"));
                                                arrayListFollowingOptions.add(fobj);
                                            }
                                            fqb.setArrayListFollowingOptions(arrayListFollowingOptions);
                                            qob.setFollowupQueModel(fqb);
                                        }
                                        arrayListOptions.add(qob);
                                    }

                                    tqb.setArrayListOptions(arrayListOptions);
                                    arrayListTestQuestions.add(tqb);
                                }

                                // selectedQuestionsCount is still 0 here, so the first question is
                                // drawn. If the saved copy cannot be read or has no question, the
                                // catch below empties the list and isSaved stays false.
                                SetQuestions(selectedQuestionsCount);
                                isSaved = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                arrayListTestQuestions.clear();
                            }
                        }
                        // Only the first entry for this module is considered
                        break;
                    }
                }
            }

            // Without a usable saved copy the test has to come from the server. When offline there
            // is nothing to show, so the screen says so and closes instead of staying empty.
            if (!isSaved) {
                if (Utils.isConnectingToInternet(ctxTest)) {
                    GetPreTestQuestionTask getPreTestQuestionTask = new GetPreTestQuestionTask();
                    getPreTestQuestionTask.execute();
                } else {
                    Utils.showToast(ctxTest, getString(R.string.msg_nointernet));
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's Up arrow, goes through the same confirmation as
        // the hardware back key, so leaving mid-test always records the cancelled state.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // The three buttons share this one handler, told apart by view id.
        switch (v.getId()) {
            case R.id.btnSeeVideoInLandscape:
                // Replays the current question's video in a separate fullscreen activity. The
                // media type is checked first because the button is only meaningful for "Video"
                // questions.
                TestQuestion tq = tqBeanSelected;
                if (!Utils.isStringNullOrBlank(tq.getMediaType())) {
                    if (tq.getMediaType().equals("Video")) {
                        try {
                            boolean isLoadedOnline = true;
                            btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                            String offlineVideoPath = "";

                            // Every row is scanned without stopping, so if several rows match the
                            // question the last one decides both the path and whether the local
                            // copy is used. A match with isDownloaded other than "1" still streams
                            // from the server.
                            if (mediaListOffline.size() > 0) {
                                for (int i = 0; i < mediaListOffline.size(); i++) {
                                    HashMap<String, String> hm = mediaListOffline.get(i);
                                    String moduleId = hm.get("moduleId");
                                    String QuestionId = hm.get("QuestionId");
                                    String isDownloaded = hm.get("isDownloaded");

                                    if (QuestionId.equals(tq.getQuestionId())) {
                                        offlineVideoPath = hm.get("mediaPath");
                                        if (isDownloaded.equals("1")) {
                                            isLoadedOnline = false;
                                        }

                                    }
                                }
                            }
                            String videoPath = "";
                            if (isLoadedOnline) {
                                // The server path is the BaseURL preference joined to the
                                // question's relative media path with no separator added. For
                                // example, a prefix of "base/" and a media path of "m/q1.mp4" give
                                // "base/m/q1.mp4".
                                videoPath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tq.getMediaPath();
                            } else {
                                videoPath = offlineVideoPath;
                            }
                            // The flag tells the player whether videoPath is a local file path or
                            // a server address.
                            startActivity(new Intent(ctxTest, FullscreenVideoActivity.class)
                                    .putExtra("videoPath", "" + videoPath).putExtra("isLoadedOnline", isLoadedOnline));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.btnNext:
                // The question is read again from the list at the current index, so validation
                // works on the same object SetQuestions displayed and that the adapters wrote
                // into.
                tqBeanSelected = arrayListTestQuestions.get(selectedQuestionsCount);
                // The four single-choice types share one answer field, the selected option id,
                // which is stored through selectradiobuttonid when the user taps an option.
                if (tqBeanSelected.getQuestionType().equals("RegularMCQ") || tqBeanSelected.getQuestionType().equals("TrueFalse") ||
                        tqBeanSelected.getQuestionType().equals("AgreeDisagree") || tqBeanSelected.getQuestionType().equals("RatingScale")) {
                    // No selection means no progress: the index stays put and an alert asks for an
                    // answer. The same rule applies to every type below.
                    if (!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                        selectedQuestionsCount++;
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                            // The fixed radio group is cleared and its buttons emptied so that a
                            // choice from this question cannot show or stay checked on the next
                            // one.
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

                            // SetQuestions is only called while the raised index is still in
                            // range. On the last question the index reaches the list size and the
                            // completion block after this switch takes over.
                            SetQuestions(selectedQuestionsCount);
                        }
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {
                    // A multi-select question is answered when any of its option beans is checked.
                    // The checked flags live on the beans that were handed to
                    // MultiSelectOptionAdapter.
                    boolean isAnyOptionChecked = false;
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        QuestionOptionsBean qob = tqBeanSelected.getArrayListOptions().get(i);
                        if (qob.isChecked()) {
                            isAnyOptionChecked = true;
                        }
                    }
                    if (isAnyOptionChecked) {
                        selectedQuestionsCount++;

                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                            SetQuestions(selectedQuestionsCount);
                        }

                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_atleastone));
                    }
                } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
                    TestQuestion tqb = arrayListTestQuestions.get(selectedQuestionsCount);

                    // The typed text is copied onto the question before advancing because
                    // SetQuestions clears the shared edit box for the next question. Blank input,
                    // including spaces only if the helper treats those as blank, raises the
                    // open-ended alert instead.
                    if (Utils.isStringNullOrBlank(edtTextOpenEnded.getText().toString())) {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));
                    } else {
                        tqb.setOpenEndedAnswerText(edtTextOpenEnded.getText().toString());
                        selectedQuestionsCount++;
                        if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                            SetQuestions(selectedQuestionsCount);
                        }
                    }

                } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {
                    // Chaining questions are checked in two levels: a checked main option, then
                    // its follow-up. An open-ended follow-up needs a non-blank answer, and a
                    // choice follow-up needs at least one checked follow-up option, unless it has
                    // no follow-up options at all.
                    boolean isOptionsChecked = false;
                    boolean followUpOptions = false;
                    boolean isOptionsChainingChecked = false;
                    boolean isOpenEndedFollowUpQue = false;
                    boolean isAnyOptionChecked = false;
                    String FollowupOpenEndedAnswer = "";
                    // When several main options are checked, the flags are set by each in turn, so
                    // the last checked option with a follow-up decides whether the open-ended or
                    // the choice rule is applied.
                    for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {
                        QuestionOptionsBean qob = tqBeanSelected.getArrayListOptions().get(i);
                        if (qob.isChecked()) {
                            isAnyOptionChecked = true;
                            int hasFollowUpQue = tqBeanSelected.getArrayListOptions().get(i).getHasFollowUpQuestion();

                            if (hasFollowUpQue == 1) {
                                followUpOptions = true;

                                // Open-ended follow-ups carry their own answer on the follow-up
                                // model. It is copied out here and checked for blankness below.
                                if (qob.getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                    isAnyOptionChecked = true;
                                    isOpenEndedFollowUpQue = true;
                                    FollowupOpenEndedAnswer = qob.getFollowupQueModel().getOpenEndedAnswer();

                                } else {
                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = qob.getFollowupQueModel().getArrayListFollowingOptions();

                                    // A choice follow-up with an empty option list counts as
                                    // answered, since there is nothing to pick.
                                    if (arrayListFollowingOptions.size() > 0) {
                                        for (int j = 0; j < arrayListFollowingOptions.size(); j++) {
                                            if (arrayListFollowingOptions.get(j).isChecked()) {
                                                isOptionsChainingChecked = true;
                                                isAnyOptionChecked = true;
                                            }
                                        }
                                    } else {
                                        isOptionsChainingChecked = true;
                                        isAnyOptionChecked = true;
                                    }
                                    isOpenEndedFollowUpQue = false;


                                }
                            } else {
                                isAnyOptionChecked = true;
                            }


                        }

                    }
                    // For example, a checked option without a follow-up moves on at once. A
                    // checked option whose open-ended follow-up is blank shows the open-ended
                    // alert. A checked option whose choice follow-up has nothing picked shows the
                    // follow-up alert.
                    if (isAnyOptionChecked) {
                        if (followUpOptions) {
                            if (isOpenEndedFollowUpQue) {
                                if (!Utils.isStringNullOrBlank(FollowupOpenEndedAnswer)) {
                                    selectedQuestionsCount++;
                                    if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                        SetQuestions(selectedQuestionsCount);
                                    }
                                } else {
                                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.openended_msg));

                                }

                            } else {
                                if (isOptionsChainingChecked) {
                                    selectedQuestionsCount++;
                                    if (selectedQuestionsCount != arrayListTestQuestions.size()) {
                                        SetQuestions(selectedQuestionsCount);
                                    }
                                } else {
                                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest, getString(R.string.select_followup));

                                }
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
                // This runs after every Next press, but it only fires once the last question has
                // been accepted, because only then does the index equal the list size. Submit then
                // becomes the only way forward.
                if (selectedQuestionsCount == arrayListTestQuestions.size()) {
                    btnNext.setVisibility(View.GONE);
                    btnSubmitTest.setVisibility(View.VISIBLE);
                    try {
                        // The header is built fresh each time. It holds the module and course-test
                        // ids, the stored language id, the member id and the start time. Submit
                        // adds the closing fields.
                        jObjResult = new JSONObject();
                        jObjResult.put("ModuleId", ModuleId);
                        jObjResult.put("CourseTestId", CourseTestId);
                        jObjResult.put("LanguageId", Utils.getSharedPreferences(ctxTest, AppConstant.LANGUAGE_ID));
                        jObjResult.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
                        jObjResult.put("StartDateTime", StartDateTime);

                        JSONArray jArrayListTestResponse = new JSONArray();
                        // One response entry is written per question, in display order. Each entry
                        // carries RweTestId and the question's content id, and each type adds its
                        // own score and response texts.
                        for (int i = 0; i < arrayListTestQuestions.size(); i++) {
                            TestQuestion tqSo = arrayListTestQuestions.get(i);
                            JSONObject jobjListTestResponse = new JSONObject();
                            // For single-choice questions only the option whose id matches the
                            // stored selection contributes. Its description becomes the main
                            // response text, and its score is sent only when the question is
                            // evaluated.
                            if (tqSo.getQuestionType().equals("RegularMCQ") || tqSo.getQuestionType().equals("TrueFalse") ||
                                    tqSo.getQuestionType().equals("AgreeDisagree") || tqSo.getQuestionType().equals("RatingScale")) {

                                jobjListTestResponse.put("EngagementPreTestId", RweTestId);
                                jobjListTestResponse.put("QuestionContentId", tqSo.getQuestionContentId());

                                JSONObject TestResponseTextModel = new JSONObject();

                                for (int j = 0; j < tqSo.getArrayListOptions().size(); j++) {
                                    QuestionOptionsBean qob = tqSo.getArrayListOptions().get(j);
                                    if (tqSo.getSelectedOptionId().equals(qob.getOptionId())) {

                                        if (tqSo.getIsEvalQuestion() == 1) {

                                            jobjListTestResponse.put("Score", "" + qob.getScore());
                                        } else {
                                            jobjListTestResponse.put("Score", "0.0");
                                        }

                                        TestResponseTextModel.put("MainResponseText", qob.getOptionDescription());
                                        int hasFollowUpQue = qob.getHasFollowUpQuestion();
                                        if (hasFollowUpQue == 1) {
                                            TestResponseTextModel.put("FollowUpQuestionText", qob.getFollowupQueModel().getOptionText());

                                            ArrayList<FollowupOptionModel> arrayListFollowingOptions = qob.getFollowupQueModel().getArrayListFollowingOptions();
                                            // Every checked follow-up option overwrites the same
                                            // key, so if more than one were checked, the text of
                                            // the last one in list order is sent.
                                            for (int k = 0; k < arrayListFollowingOptions.size(); k++) {

                                                if (arrayListFollowingOptions.get(k).isChecked()) {
                                                    TestResponseTextModel.put("FollowUpResponseText", arrayListFollowingOptions.get(k).getOptionText());
                                                }

                                            }
                                        } else {
                                            TestResponseTextModel.put("FollowUpQuestionText", "");
                                            TestResponseTextModel.put("FollowUpResponseText", "");
                                        }
                                    }
                                }
                                jobjListTestResponse.put("TestResponseTextModel", TestResponseTextModel);

                            } else if (tqSo.getQuestionType().equals("MultiMCQ")) {
                                // Multi-select entries sum the scores of the checked options, but
                                // only on evaluated questions. Non-evaluated ones always total 0.
                                jobjListTestResponse.put("EngagementPreTestId", RweTestId);
                                jobjListTestResponse.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                double TotalScore = 0;
                                JSONObject TestResponseTextModel = new JSONObject();
                                StringBuilder mainResTxt = new StringBuilder();
                                boolean isOneZeroValueExist = false;
                                // The checked options' descriptions are joined, each followed by
                                // the separator literal, in list order. For example, checked
                                // options A scored 1.0 and B scored 2.0 give a score of "3.0". If
                                // B had scored 0, the rule after this loop would send "0.0".
                                for (int j = 0; j < arrayListTestQuestions.get(i).getArrayListOptions().size(); j++) {
                                    QuestionOptionsBean qob = tqSo.getArrayListOptions().get(j);
                                    if (tqSo.getIsEvalQuestion() == 1) {
                                        if (qob.isChecked()) {
                                            if (qob.getScore() <= 0) {
                                                isOneZeroValueExist = true;
                                            }
                                            TotalScore = TotalScore + qob.getScore();

                                        }
                                    } else {
                                        TotalScore = TotalScore + 0;

                                    }


                                    if (qob.isChecked()) {
                                        mainResTxt.append(qob.getOptionDescription() + "##$$99$$##");
                                    }


                                }
                                // A checked option with no positive score voids the whole score
                                if (isOneZeroValueExist) {
                                    TotalScore = 0.0;
                                }
                                // The total is sent as text, like every other score in the result.
                                jobjListTestResponse.put("Score", "" + TotalScore);
                                TestResponseTextModel.put("MainResponseText", mainResTxt);
                                TestResponseTextModel.put("FollowUpQuestionText", "");
                                TestResponseTextModel.put("FollowUpResponseText", "");
                                jobjListTestResponse.put("TestResponseTextModel", TestResponseTextModel);
                            } else if (tqSo.getQuestionType().equals("OpenEnded")) {
                                // Open-ended answers are never scored. The text saved from the
                                // edit box on Next is the main response.
                                jobjListTestResponse.put("EngagementPreTestId", RweTestId);
                                jobjListTestResponse.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                                jobjListTestResponse.put("Score", "0.0");
                                JSONObject TestResponseTextModel = new JSONObject();
                                TestResponseTextModel.put("MainResponseText", arrayListTestQuestions.get(i).getOpenEndedAnswerText());
                                TestResponseTextModel.put("FollowUpQuestionText", "");
                                TestResponseTextModel.put("FollowUpResponseText", "");
                                jobjListTestResponse.put("TestResponseTextModel", TestResponseTextModel);

                            } else if (tqSo.getQuestionType().equals("Chaining")) {
                                // The Score key is written for each option the loop visits, and
                                // the loop stops at the first checked option. The value sent is
                                // therefore that option's score, or "0.0" on a non-evaluated
                                // question.
                                jobjListTestResponse.put("EngagementPreTestId", RweTestId);
                                jobjListTestResponse.put("QuestionContentId", tqSo.getQuestionContentId());

                                JSONObject TestResponseTextModel = new JSONObject();
                                for (int j = 0; j < tqSo.getArrayListOptions().size(); j++) {
                                    QuestionOptionsBean qob = tqSo.getArrayListOptions().get(j);

                                    if (tqSo.getIsEvalQuestion() == 1) {
                                        jobjListTestResponse.put("Score", "" + qob.getScore());
                                    } else {
                                        jobjListTestResponse.put("Score", "0.0");
                                    }
                                    // Only the first checked main option is reported, because of
                                    // the break at the end of this block.
                                    if (qob.isChecked()) {

                                        TestResponseTextModel.put("MainResponseText", qob.getOptionDescription());
                                        int hasFollowUpQue = qob.getHasFollowUpQuestion();
                                        if (hasFollowUpQue == 1) {
                                            if (qob.isChecked()) {
                                                TestResponseTextModel.put("FollowUpQuestionText", qob.getFollowupQueModel().getOptionText());
                                                if (qob.getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                                    TestResponseTextModel.put("FollowUpResponseText", qob.getFollowupQueModel().getOpenEndedAnswer());
                                                } else {
                                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = qob.getFollowupQueModel().getArrayListFollowingOptions();
                                                    StringBuilder stringBuilderFRT = new StringBuilder();
                                                    // Checked follow-up choices are joined in list
                                                    // order, each followed by the same separator used
                                                    // for multi-select answers.
                                                    for (int k = 0; k < arrayListFollowingOptions.size(); k++) {
                                                        FollowupOptionModel fom = arrayListFollowingOptions.get(k);
                                                        if (fom.isChecked()) {

                                                            stringBuilderFRT.append(fom.getOptionText() + "##$$99$$##");

                                                        }
                                                    }
                                                    TestResponseTextModel.put("FollowUpResponseText", stringBuilderFRT.toString());
                                                }
                                            }

                                        } else {
                                            TestResponseTextModel.put("FollowUpQuestionText", "");
                                            TestResponseTextModel.put("FollowUpResponseText", "");
                                        }


                                        break;
                                    }
                                }
                                jobjListTestResponse.put("TestResponseTextModel", TestResponseTextModel);

                            }
                            jArrayListTestResponse.put(jobjListTestResponse);

                        }

                        // Any JSON failure while building leaves jObjResult partly filled and is
                        // only printed. Submit still works with whatever was added before the
                        // failure.
                        jObjResult.put("ListTestResponse", jArrayListTestResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case R.id.btnSubmitTest:
                try {
                    // The pre-test selfie screen comes first when enabled. It receives the result
                    // without an end time or status, plus every routing flag, so it can finish the
                    // result and choose the next step itself.
                    if (IsPreTestSelfiEnabled.equals("1")) {

                        ResetViews();
                        startActivity(new Intent(PreTestActivity.this, PreTestSelfieActivity.class)
                                .putExtra("jObjResult", jObjResult.toString()).putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId).putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                .putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle).putExtra("ModuleId", ModuleId)
                                .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                .putExtra("IsCourseTestEnabled", IsCourseTestEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                    } else if (IsCourseTestEnabled.equals("1")) {
                        // Course-test path: the result is stamped and stored as in progress,
                        // because more steps follow this pre-test.
                        try {
                            long st = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            EndDateTime = format.format(new Date(st));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No selfie was taken on this path, so SelfiUrl is sent empty. Latitude
                        // and longitude are whatever strings are currently stored in preferences.
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("SelfiUrl", "");
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxTest, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxTest, "CurrentLongitude"));
                        jObjResult.put("Status", "InProcess");
                        jObjResult.put("Stage", "Pre");
                        try {
                            DbHandler dbHandler = new DbHandler(ctxTest);
                            // The stored engagement row is keyed by inserted_key_id, so that extra
                            // must identify the row this session was started for.
                            dbHandler.updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                            // This repeats the outer condition, which was already true to reach
                            // this point, so this path goes to the course section list.
                            if (IsCourseTestEnabled.equals("1")) {

                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, CommunityCourseAllSectionList.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));


                            } else if (IsPostTestEnabled.equals("1")) {
                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, PostTestActivity.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));
                            } else if (IsPostTestSelfiEnabled.equals("1")) {

                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, PostTestSelfieActivity.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                            } else {
                                ResetViews();
                                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from
                                // Home cannot return to this test.
                                startActivity(new Intent(ctxTest, HomeActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (IsPostTestEnabled.equals("1")) {
                        // Post-test path without a course test: the same stamping and in-progress
                        // status, then straight to the post-test screen.
                        try {
                            long st = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            EndDateTime = format.format(new Date(st));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("SelfiUrl", "");
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxTest, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxTest, "CurrentLongitude"));
                        jObjResult.put("Status", "InProcess");
                        jObjResult.put("Stage", "Pre");
                        ResetViews();
                        DbHandler dbHandler = new DbHandler(ctxTest);
                        // The views are reset before saving and navigating, so any playing media
                        // stops before the next screen opens.
                        dbHandler.updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        startActivity(new Intent(PreTestActivity.this, PostTestActivity.class)
                                .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                .putExtra("IsCourseTestEnabled", IsCourseTestEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                    } else if (IsPostTestSelfiEnabled.equals("1")) {
                        // The post-test selfie path matches the post-test path except for the
                        // target screen.
                        try {
                            long st = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            EndDateTime = format.format(new Date(st));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("SelfiUrl", "");
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxTest, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxTest, "CurrentLongitude"));
                        jObjResult.put("Status", "InProcess");
                        jObjResult.put("Stage", "Pre");
                        ResetViews();
                        DbHandler dbHandler = new DbHandler(ctxTest);
                        dbHandler.updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        startActivity(new Intent(PreTestActivity.this, PostTestSelfieActivity.class)
                                .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                .putExtra("IsCourseTestEnabled", IsCourseTestEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                    } else {
                        // No follow-up step is enabled, so this is the only branch that marks the
                        // result "Complete".
                        try {
                            long st = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            EndDateTime = format.format(new Date(st));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("SelfiUrl", "");
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxTest, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxTest, "CurrentLongitude"));
                        jObjResult.put("Status", "Complete");
                        jObjResult.put("Stage", "Pre");

                        try {
                            DbHandler dbHandler = new DbHandler(ctxTest);
                            dbHandler.updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                            // The outer checks have already ruled out the course test, the
                            // post-test and the post-test selfie, so this chain reaches Home.
                            if (IsCourseTestEnabled.equals("1")) {
                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, CommunityCourseAllSectionList.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                            } else if (IsPostTestEnabled.equals("1")) {
                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, PostTestActivity.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                        .putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                            } else if (IsPostTestSelfiEnabled.equals("1")) {
                                ResetViews();
                                startActivity(new Intent(PreTestActivity.this, PostTestSelfieActivity.class)
                                        .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                        .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                        .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                        .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                        .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                                        .putExtra("inserted_key_id", inserted_key_id).putExtra("isFirstTime", isFirstTime));

                            } else {
                                ResetViews();
                                startActivity(new Intent(ctxTest, HomeActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void selectradiobuttonid(String optionId) {
        // Called by the single-choice adapter. The id is written onto whichever question is
        // displayed at the moment, which is what Next reads back.
        tqBeanSelected.setSelectedOptionId(optionId);
    }



    /**
     * Draws question pos: resets the open-ended box, moves the index and current question to pos,
     * sets the page counter and text, shows the answer panel for the type and loads any media. pos
     * must be a valid index, and an empty list makes the first call throw.
     */
    void SetQuestions(int pos) {
        edtTextOpenEnded.setText("");
        selectedQuestionsCount = pos;
        tqBeanSelected = arrayListTestQuestions.get(selectedQuestionsCount);
        // The counter is one-based. For example, pos 2 in a ten-question test shows "3/10".
        txtpageCount.setText((selectedQuestionsCount + 1) + "/" + arrayListTestQuestions.size());
        txtQuestiontext.setText(tqBeanSelected.getQuestion());
        // Single-choice types use the recycler adapter. It gets the question's own option list and
        // this activity as the callback, so the choice is stored on the question itself.
        if (tqBeanSelected.getQuestionType().equals("RegularMCQ") || tqBeanSelected.getQuestionType().equals("TrueFalse") ||
                tqBeanSelected.getQuestionType().equals("AgreeDisagree") || tqBeanSelected.getQuestionType().equals("RatingScale")) {

            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.VISIBLE);
            recyclerradiocechk.setVisibility(View.VISIBLE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayRAdioSelectOptions.setVisibility(View.VISIBLE);
            linLayChainingOptions.setVisibility(View.GONE);
            /*RADIO*/
            radiomcqquestionsAdapter = new PretestmcqAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "test", this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recyclerradiocechk.setLayoutManager(layoutManager);
            recyclerradiocechk.setItemAnimator(new DefaultItemAnimator());
            recyclerradiocechk.setAdapter(radiomcqquestionsAdapter);
            recyclerradiocechk.setHasFixedSize(true);

        } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {

            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.VISIBLE);
            linLayRAdioSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.GONE);
            /*MULTI SELECT CHECKBOX*/
            multiSelectOptionAdapter = new MultiSelectOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "pretest");
            // Each new multi-select question gets a new adapter over its own option list, so the
            // checked flags it sets stay with that question for the result.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recViewMultiCheckBox.setLayoutManager(layoutManager);
            recViewMultiCheckBox.setItemAnimator(new DefaultItemAnimator());
            recViewMultiCheckBox.setAdapter(multiSelectOptionAdapter);
            recViewMultiCheckBox.setHasFixedSize(true);
        } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
            /*OPEN ENDED*/
            linLayOpenEndedOptions.setVisibility(View.VISIBLE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.GONE);
        } else if (tqBeanSelected.getQuestionType().equals("Chaining")) {
            /*CHAINING NESTED*/
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.VISIBLE);
            // Chaining options and their follow-ups are drawn by one adapter over the question's
            // option list. The checked flags and follow-up answers that Next checks are read from
            // those same beans.
            chainingOptionAdapter = new ChainingOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), selectedQuestionsCount, "pretest");
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recViewChainingRadio.setLayoutManager(layoutManager);
            recViewChainingRadio.setItemAnimator(new DefaultItemAnimator());
            recViewChainingRadio.setAdapter(chainingOptionAdapter);
            recViewChainingRadio.setHasFixedSize(true);
        }
        // A blank media type hides the web view and the landscape button. Otherwise the type
        // decides how the media page is built below.
        if (!Utils.isStringNullOrBlank(tqBeanSelected.getMediaType())) {
            webViewContent.setVisibility(View.VISIBLE);
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
            // Images and GIFs are wrapped in a small HTML page at full width. The landscape button
            // is hidden because it only serves video.
            if (tqBeanSelected.getMediaType().equals("Image") || tqBeanSelected.getMediaType().equals("GIF")) {
                btnSeeVideoInLandscape.setVisibility(View.GONE);
                boolean isLoadedOnline = true;
                String filePath = "";
                // The whole offline list is scanned. A row for this question marked isDownloaded
                // "1" draws the page from the local file and blocks the online load after the
                // loop.
                if (mediaListOffline.size() > 0) {
                    for (int i = 0; i < mediaListOffline.size(); i++) {
                        HashMap<String, String> hm = mediaListOffline.get(i);
                        String moduleId = hm.get("moduleId");
                        String QuestionId = hm.get("QuestionId");
                        String isDownloaded = hm.get("isDownloaded");

                        if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                            filePath = hm.get("mediaPath");

                            if (isDownloaded.equals("1")) {
                                isLoadedOnline = false;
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
                                        "    <img src=\"file://" + filePath + "\">\n" +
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

                String html = "";
                // Online is the default: no matching row, or a row not marked as downloaded, loads
                // the image from BaseURL plus the media path.
                if (isLoadedOnline) {
                    String mediaPath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();

                    html = "<!DOCTYPE html>\n" +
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

                    // Loaded with loadData and no base URL, so the page depends entirely on the
                    // absolute address in the img tag.
                    webViewContent.loadData(html, "text/html; charset=UTF-8", null);

                }


            } else if (tqBeanSelected.getMediaType().equals("Video")) {
                // Video pages use an HTML5 video element with controls, and MyChrome supplies
                // fullscreen playback. The landscape button is shown so the video can also open in
                // its own activity.
                try {
                    boolean isLoadedOnline = true;
                    btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                    String filePath = "";
                    if (mediaListOffline.size() > 0) {
                        for (int i = 0; i < mediaListOffline.size(); i++) {
                            HashMap<String, String> hm = mediaListOffline.get(i);
                            String moduleId = hm.get("moduleId");
                            String QuestionId = hm.get("QuestionId");
                            String isDownloaded = hm.get("isDownloaded");

                            // The same lookup as for images: a matching row marked downloaded
                            // plays the local file, and anything else leaves the online path
                            // enabled.
                            if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                                filePath = hm.get("mediaPath");
                                if (isDownloaded.equals("1")) {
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
                                            "<div> <video controls controlsList=\"nodownload\"> <source src=\"file://" + filePath + "\"  type=\"video/mp4\"></video></div>\n" +
                                            "\n" +
                                            "</body>\n" +
                                            "\n" +
                                            "</html>";

                                    webViewContent.loadDataWithBaseURL("", html, "text/html; charset=utf-8", null, "");
                                    isLoadedOnline = false;
                                }
                            }
                        }
                    }

                    String html = "";
                    // The streamed video uses the same BaseURL-plus-path rule as the landscape
                    // button, so both play the same source.
                    if (isLoadedOnline) {
                        String videoPath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();
                        html = "<!DOCTYPE html>\n" +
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
                                "<div> <video controls controlsList=\"nodownload\"> <source src=\"" + videoPath + "\"  type=\"video/mp4\"></video></div>\n" +
                                "\n" +
                                "</body>\n" +
                                "\n" +
                                "</html>";

                        webViewContent.loadData(html, "text/html; charset=utf-8", null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tqBeanSelected.getMediaType().equals("Audio")) {
                // Audio pages show an optional cover image above an audio element. The page's
                // script plays the audio when the window gains focus and pauses it when focus is
                // lost.
                try {
                    btnSeeVideoInLandscape.setVisibility(View.GONE);
                    boolean isLoadedOnline = true;

                    if (mediaListOffline.size() > 0) {
                        String filePath = "";
                        String audioImagePath = "";
                        for (int i = 0; i < mediaListOffline.size(); i++) {
                            HashMap<String, String> hm = mediaListOffline.get(i);
                            String moduleId = hm.get("moduleId");
                            String QuestionId = hm.get("QuestionId");
                            String isDownloaded = hm.get("isDownloaded");

                            if (QuestionId.equals(tqBeanSelected.getQuestionId())) {
                                String mediaPathFile = hm.get("mediaPath");
                                // Blank paths and the literal text "null" are skipped, so such
                                // rows leave the file path empty.
                                if (!Utils.isStringNullOrBlank(mediaPathFile) && !mediaPathFile.equals("null")) {
                                    filePath = hm.get("mediaPath");
                                    // Spaces are escaped for use in the src attribute. For
                                    // example, "my clip.mp3" becomes "my%20clip.mp3".
                                    filePath = filePath.replaceAll(" ", "%20");
                                }

                                String audioImageFile = hm.get("audioImagePath");
                                if (!Utils.isStringNullOrBlank(audioImageFile) && !audioImageFile.equals("null")) {
                                    audioImagePath = hm.get("audioImagePath");
                                    audioImagePath = audioImagePath.replaceAll(" ", "%20");
                                }

                                if (isDownloaded.equals("1")) {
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
                                            "<img src=\"file://" + audioImagePath + "\">\n" +
                                            "<div> <audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                            "  <source src=\"file://" + filePath + "\" type=\"audio/mpeg\">\n" +
                                            "</audio><script> \n" +
                                            "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                            "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                            "</script></div>\n" +
                                            "\n" +
                                            "</body>\n" +
                                            "\n" +
                                            "</html>";

                                    webViewContent.loadDataWithBaseURL("", html, "text/html; charset=utf-8", null, "");

                                    isLoadedOnline = false;
                                }
                            }
                        }
                    }
                    if (isLoadedOnline) {
                        String filePath = "";
                        String audioImagePath = "";
                        filePath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath();
                        // The cover image is only added when the question has a real path.
                        // Otherwise the img tag gets an empty source.
                        if (!Utils.isStringNullOrBlank(tqBeanSelected.getAudioImagePath()) && !tqBeanSelected.getAudioImagePath().equals("null")) {
                            audioImagePath = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getAudioImagePath();
                            audioImagePath = audioImagePath.replaceAll(" ", "%20");
                        }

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
                                "<img src=\"" + audioImagePath + "\">\n" +
                                "<div> <audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                                "  <source src=\"" + filePath + "\" type=\"audio/mpeg\">\n" +
                                "</audio><script> \n" +
                                "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                                "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                                "</script></div>\n" +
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
                // A media type other than the four handled ones hides the web view, the same as
                // having no media at all.
                webViewContent.setVisibility(View.GONE);
                btnSeeVideoInLandscape.setVisibility(View.GONE);
            }
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
        } else {
            // Questions without media hide the web view and the landscape button, so nothing from
            // the previous question stays on screen.
            webViewContent.setVisibility(View.GONE);
            btnSeeVideoInLandscape.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackPressed() {
        // Leaving mid-test has to be confirmed. The dialog uses the app's custom alert style.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxTest, R.style.alertDialogcustom);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.areyousuretoexitpretest));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                try {
                    // The cancelled record is built from scratch. It lists every question's
                    // content id with its selected option id under ListPreTestResponse, whether or
                    // not the question was reached.
                    jObjResult = new JSONObject();
                    jObjResult.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);

                    jObjResult.put("StartDateTime", StartDateTime);
                    JSONArray jArrayListPreTestResponse = new JSONArray();
                    for (int i = 0; i < arrayListTestQuestions.size(); i++) {
                        JSONObject jobjListPreTestRes = new JSONObject();
                        jobjListPreTestRes.put("RweTestId", RweTestId);
                        jobjListPreTestRes.put("QuestionContentId", arrayListTestQuestions.get(i).getQuestionContentId());
                        jobjListPreTestRes.put("OptionId", arrayListTestQuestions.get(i).getSelectedOptionId());
                        jArrayListPreTestResponse.put(jobjListPreTestRes);
                    }
                    jObjResult.put("ListPreTestResponse", jArrayListPreTestResponse);

                    // Status "Cancelled" with Stage "Pre" tells later readers of the stored row
                    // where the session ended.
                    jObjResult.put("Status", "Cancelled");
                    jObjResult.put("Stage", "Pre");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    ResetViews();
                    // Store the cancelled state locally
                    DbHandler db = new DbHandler(ctxTest);
                    // The cancelled state is stored locally against inserted_key_id, and Home then
                    // opens as a fresh task so Back cannot return here.
                    db.updateExitFromCommunityEngageJson(jObjResult.toString(), inserted_key_id);
                    startActivity(new Intent(ctxTest, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        // The dialog cannot be dismissed by tapping outside it or by Back, so one of the two
        // buttons has to be chosen.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Forces resources to the given language code by changing the shared configuration in place.
     * Resources loaded afterwards use the new locale, but views already drawn keep their text.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Fetches the test for CommunityCoursePreTestId, fills arrayListTestQuestions and draws the
     * first question. A failed request or an unreadable response shows an error toast and closes
     * the screen.
     */
    public class GetPreTestQuestionTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created with the activity context when the task object is built,
         * so the task has to be created while the activity is alive.
         */
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The test is requested by the pre-test id from the launching intent, sent as the
                // CourseTestId query value.
                String url = "https://lms.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + CommunityCoursePreTestId;
                return Get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // A null result means the request threw in the background, and the screen cannot go on
            // without questions, so it closes.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // A false Status shows the server's Message and leaves the screen open without
                    // any questions.
                    if (jObj.getBoolean("Status")) {
                        JSONObject jObjData = jObj.getJSONObject("Data");
                        // These ids replace the launch values for forwarding to later screens.
                        // RweTestId keeps the launch value.
                        CommunityCourseId = jObjData.getString("CommunityCourseId");
                        CommunityCoursePreTestId = jObjData.getString("CommunityCoursePreTestId");
                        CommunityCoursePostTestId = jObjData.getString("CommunityCoursePostTestId");
                        JSONArray jArraylstRweTestQuestionsModel = jObjData.getJSONArray("lstRweTestQuestionsModel");

                        // Questions are appended to arrayListTestQuestions, which the saved-copy
                        // path clears on failure, so this fill starts from an empty list.
                        for (int k = 0; k < jArraylstRweTestQuestionsModel.length(); k++) {
                            JSONObject jObj2 = jArraylstRweTestQuestionsModel.getJSONObject(k);
                            TestQuestion tqb = new TestQuestion();
                            tqb.setQuestionId(jObj2.getString("QuestionId"));
                            tqb.setQuestionType(jObj2.getString("QuestionType"));
                            tqb.setIsEvalQuestion(jObj2.getInt("IsEvalQuestion"));
                            ArrayList<QuestionOptionsBean> arrayListOptions = new ArrayList<>();

                            JSONArray jArraylstTestQuestionContentModel = jObj2.getJSONArray("lstRweTestQuestionContentModel");
                            tqb.setQuestion(jArraylstTestQuestionContentModel.getJSONObject(0).getString("QuestionText"));
                            tqb.setQuestionContentId(jArraylstTestQuestionContentModel.getJSONObject(0).getString("QuestionContentId"));
                            tqb.setMediaPath(jArraylstTestQuestionContentModel.getJSONObject(0).getString("MediaPath"));
                            tqb.setMediaType(jArraylstTestQuestionContentModel.getJSONObject(0).getString("MediaType"));
                            tqb.setAudioImagePath(jArraylstTestQuestionContentModel.getJSONObject(0).getString("AudioImagePath"));
                            tqb.setStatus(jArraylstTestQuestionContentModel.getJSONObject(0).getString("Status"));
                            JSONArray jArraylstTestOptionsModel = jArraylstTestQuestionContentModel.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");

                            for (int l = 0; l < jArraylstTestOptionsModel.length(); l++) {

                                JSONObject jObj3 = jArraylstTestOptionsModel.getJSONObject(l);
                                QuestionOptionsBean qob = new QuestionOptionsBean();
                                qob.setOptionId(jObj3.getString("OptionId"));
                                qob.setOptionDescription(jObj3.getString("OptionText"));
                                qob.setQuestionContentId(jObj3.getInt("QuestionContentId"));
                                qob.setHasFollowUpQuestion(jObj3.getInt("HasFollowUpQuestion"));
                                qob.setScore(jObj3.getDouble("Score"));
                                JSONArray jArraylstTestFollowupQuestionModel = jObj3.getJSONArray("lstTestFollowupQuestionModel");
                                if (jArraylstTestFollowupQuestionModel.length() > 0) {
                                    FollowupQuestionModel fqb = new FollowupQuestionModel();
                                    JSONObject jObj4 = jArraylstTestFollowupQuestionModel.getJSONObject(0);
                                    fqb.setFollowUpQuestionId(jObj4.getInt("FollowUpQuestionId"));
                                    fqb.setOptionId(jObj4.getInt("OptionId"));
                                    fqb.setQuestionType(jObj4.getString("QuestionType"));
                                    fqb.setOptionText(jObj4.getString("OptionText"));
                                    JSONArray jArraylstTestFollowupOptionModel = jObj4.getJSONArray("lstTestFollowupOptionModel");

                                    ArrayList<FollowupOptionModel> arrayListFollowingOptions = new ArrayList<>();
                                    for (int m = 0; m < jArraylstTestFollowupOptionModel.length(); m++) {
                                        FollowupOptionModel fobj = new FollowupOptionModel();
                                        JSONObject jObj5 = jArraylstTestFollowupOptionModel.getJSONObject(m);
                                        fobj.setFollowUpOptionId(jObj5.getInt("FollowUpOptionId"));
                                        fobj.setFollowUpQuestionId(jObj5.getInt("FollowUpQuestionId"));
                                        fobj.setOptionText(jObj5.getString("OptionText"));
                                        arrayListFollowingOptions.add(fobj);
                                    }
                                    fqb.setArrayListFollowingOptions(arrayListFollowingOptions);
                                    qob.setFollowupQueModel(fqb);
                                }
                                arrayListOptions.add(qob);
                            }

                            tqb.setArrayListOptions(arrayListOptions);
                            arrayListTestQuestions.add(tqb);
                        }
                        // Draws the first question, since the index is still 0. An empty question
                        // list makes this throw, and the catch turns that into an error toast and
                        // closes the screen.
                        SetQuestions(selectedQuestionsCount);
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(ctxTest, getString(R.string.error));
                    finish();
                }
            } else {
                Utils.showToast(ctxTest, getString(R.string.error));
                finish();
            }
        }

        /**
         * Sends an authenticated GET. The token stored in preferences is passed in the
         * Authorization header with the "bearer" prefix.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            // The body is read in full whatever the HTTP status. A body that is not JSON fails in
            // onPostExecute, which then shows an error and closes the screen.
            return response.body().string();
        }
    }


    /**
     * Posts a finished pre-test result, given as the first parameter, and on success opens the
     * next screen using the same order of checks as Submit. A null or blank reply only hides the
     * progress dialog. A false Status shows the server's message.
     */
    public class SaveCommunityMemberPreTesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = "https://lms.example:2021/api/Module/SaveCommunityMemberPreTestResponse";
                // params[0] has to be the JSON text of the result. Any failure during the request
                // returns null to onPostExecute.
                return post2(url, params[0]);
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
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getBoolean("Status")) {
                        // Routing follows the same priority as Submit: course test, then
                        // post-test, then post-test selfie, then Home.
                        if (IsCourseTestEnabled.equals("1")) {
                            startActivity(new Intent(PreTestActivity.this, CommunityCourseAllSectionList.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id));


                        } else if (IsPostTestEnabled.equals("1")) {
                            startActivity(new Intent(PreTestActivity.this, PostTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id));
                        } else if (IsPostTestSelfiEnabled.equals("1")) {
                            startActivity(new Intent(PreTestActivity.this, PostTestSelfieActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId).putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId).putExtra("CommunityCourseId", CommunityCourseId).putExtra("ModuleTitle", ModuleTitle)
                                    .putExtra("ModuleId", ModuleId).putExtra("jsonResultForCourse", jObjResult.toString())
                                    .putExtra("IsPostTestEnabled", IsPostTestEnabled).putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled", IsPreTestEnabled).putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled).putExtra("inserted_key_id", inserted_key_id));

                        } else {
                            startActivity(new Intent(ctxTest, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts the JSON string with the app's JSON media type, adds the stored bearer token, and
         * returns the raw response body for onPostExecute to parse.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .post(body).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Replaces the whole option list of the question at questionPos, so later validation and
     * result building read the new beans. questionPos must be a valid index into
     * arrayListTestQuestions.
     */
    public void UpdateMultiSelectListOfOption(int questionPos, ArrayList<QuestionOptionsBean> arrayListOptions) {
        arrayListTestQuestions.get(questionPos).setArrayListOptions(arrayListOptions);
    }

    /*------------------------------------------------------GET ALL SAVED MEDIA---------------------------------------------------------------------------------------------------*/
    void GetAllSavedMedia() {
        // Reads every downloaded-media row once. The lookups in SetQuestions and the
        // landscape-video handler match these rows by QuestionId.
        DbHandler dbHandler = new DbHandler(ctxTest);
        mediaListOffline = dbHandler.GetAllMedia();
    }

    /*----------------------------------------------------------------CUSTOM CHROME CLIENT CLASS for FULLSCREEN VIDEOS--------------------------------------------------------------*/
    private class MyChrome extends WebChromeClient {

        /**
         * The fullscreen player view is held from show until hide. A non-null value means
         * fullscreen is active, which onShowCustomView uses to toggle.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * No state is set up here. Every field is filled when fullscreen starts.
         */
        MyChrome() {
        }

        /**
         * Returns no poster while nothing is fullscreen, and otherwise decodes a fixed drawable
         * resource id from the app's resources.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView: removes the player view, restores the saved UI flags and
         * orientation, then tells WebView that fullscreen has ended. It expects a preceding show,
         * since it uses the stored callback.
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
         * A second request while already fullscreen exits fullscreen instead of stacking a second
         * view, which makes the fullscreen control act as a toggle.
         */
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            // The current UI flags and requested orientation are saved before anything changes, so
            // onHideCustomView can put them back exactly.
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            // The window's system UI visibility is set to a fixed flag value while fullscreen, and
            // the saved value is restored on hide.
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * Replaces the web view's page with a blank one, which unloads any audio or video the question
     * was playing. Every path that leaves this screen calls it first.
     */
    void ResetViews() {

        try {
            if (webViewContent != null) {
                webViewContent.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives every item the same inset on all four sides. For example, a space of 8 puts 16 between
     * neighbouring items, 8 below one and 8 above the next.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Posts the given JSON to the same pre-test response endpoint and, on a true Status, opens
     * Home as a fresh task. A false Status shows the server's message, and a null reply only hides
     * the progress dialog.
     */
    public class ExitFromEngagementPreTesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxTest);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] must be the JSON text to send. Any exception during the request
                // returns null, which onPostExecute ignores.
                String url = "https://lms.example:2021/api/Module/SaveCommunityMemberPreTestResponse";
                return post2(url, params[0]);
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
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getBoolean("Status")) {
                        startActivity(new Intent(ctxTest, HomeActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));


                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxTest, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The same request builder as in SaveCommunityMemberPreTesTask: the stored bearer token
         * and a JSON body, with the raw body returned for parsing.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token"))
                    .post(body).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }
}
