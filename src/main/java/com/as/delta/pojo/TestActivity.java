/*
 * Runs one test for a module. It downloads the test's questions in a background task, shows them
 * one at a time, and checks that each is answered before moving on. After the last question it
 * builds a JSON result, which the submit button passes to TestResultActivity. GetTestQuestionTask
 * parses the response into arrayListTestQuestions and calls SetQuestions, which points
 * tqBeanSelected at the question at selectedQuestionsCount and shows the matching answer area and
 * media page. Answers live on the shared TestQuestion and option objects: the adapters and
 * selectradiobuttonid write them, and onClick reads them.
 */
package com.as.delta.pojo;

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
import com.as.delta.adapters.RadiomcqquestionsAdapter;
import com.as.delta.adapters.SelectionId;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.MyWebView;
import com.as.delta.helper.Utils;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.QuestionOptionsBean;
import com.as.delta.models.TestQuestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the Next, Submit and landscape-video buttons, and
 * SelectionId so the radio-list adapter can report which option was chosen on the current
 * question.
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener, SelectionId {
    MyWebView webViewContent;
    /**
     * Shared HTTP client with a 15 second connect timeout and 30 second read and write timeouts.
     * It follows redirects, including ones that switch between http and https. Only
     * GetTestQuestionTask.Get uses it here.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();
    /**
     * Filled from the "Data" object of the questions response and only forwarded to
     * TestResultActivity on submit. They stay null until that response has been parsed.
     */
    String CommunityCourseId, CommunityCoursePreTestId, CommunityCoursePostTestId;
    /**
     * Read from the launching intent in onCreate. CourseTestId selects the questions to download
     * and is written into the result. RweTestId is copied into every answer entry. ModuleTitle is
     * shown in the toolbar text.
     */
    String CourseTestId, ModuleTitle, ModuleId,RweTestId;
    RecyclerView recViewChainingRadio;
    ChainingOptionAdapter chainingOptionAdapter;
    MultiSelectOptionAdapter multiSelectOptionAdapter;
    private Toolbar toolbar;
    TextView tv1;
    /**
     * Index of the question on screen. onClick advances it only after the current answer passes
     * its check. It equals arrayListTestQuestions.size() once the last question is answered, and
     * that is the signal to swap Next for Submit.
     */
    int selectedQuestionsCount;
    TextView btnNext, btnSubmitTest, btnSeeVideoInLandscape;
    /**
     * Filled once in onPostExecute, in the order the server sends. The question and option objects
     * in it hold the answers until the result JSON is built from them.
     */
    ArrayList<TestQuestion> arrayListTestQuestions = new ArrayList<>();
    RadioGroup radioGroupOptions;
    /**
     * These fixed radio buttons are only cleared and hidden in onClick. The options of the
     * radio-style question types are drawn by RadiomcqquestionsAdapter in recyclerradiocechk
     * instead.
     */
    RadioButton radioButton1, radioButton14, radioButton13, radioButton12, radioButton11, radioButton10, radioButton9, radioButton8, radioButton7, radioButton6, radioButton5, radioButton4, radioButton3, radioButton2;
    TextView txtpageCount, txtQuestiontext;
    EditText edtTextOpenEnded;
    LinearLayout linLayOpenEndedOptions, linLayMultiSelectOptions, linLayChainingOptions;
    RecyclerView recViewMultiCheckBox;
    RecyclerView recyclerradiocechk;
    ModulesBean mdBean;
    /**
     * Same object as arrayListTestQuestions.get(selectedQuestionsCount) after each SetQuestions
     * call. It is null until the first question is shown, so a click before loading finishes
     * throws inside the handler's try block and is only printed.
     */
    TestQuestion tqBeanSelected;
    RadiomcqquestionsAdapter radiomcqquestionsAdapter;
    Locale myLocale;
    String currentLanguage = "";
    Context ctxTest;
    /**
     * Built when the last question is answered. It holds ModuleId, CourseTestId, LanguageId and
     * ListTestResponse, and is passed as a string to TestResultActivity when Submit is pressed.
     */
    JSONObject jObjResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxTest = this;
        // Runs before setContentView, so whatever configuration LocaleHelper applies is already in
        // place when the layout is inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_test);
        // mdBean and most ids are only carried through to TestResultActivity. CourseTestId also
        // picks the test to download, and RweTestId tags every answer in the result.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        CourseTestId = getIntent().getStringExtra("CourseTestId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        RweTestId=getIntent().getStringExtra("RweTestId");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables arrives in onOptionsItemSelected, which routes it to the exit
        // confirmation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnSeeVideoInLandscape = (TextView) findViewById(R.id.btnSeeVideoInLandscape);
        btnSeeVideoInLandscape.setOnClickListener(this);
        webViewContent = findViewById(R.id.webViewContent);
        // MyChrome lets HTML5 video in the question page go full screen over the activity's decor
        // view.
        webViewContent.setWebChromeClient(new MyChrome());

        recViewChainingRadio = (RecyclerView) findViewById(R.id.recViewChainingRadio);
        linLayChainingOptions = (LinearLayout) findViewById(R.id.linLayChainingOptions);
        edtTextOpenEnded = (EditText) findViewById(R.id.edtTextOpenEnded);
        linLayOpenEndedOptions = (LinearLayout) findViewById(R.id.linLayOpenEndedOptions);
        linLayMultiSelectOptions = (LinearLayout) findViewById(R.id.linLayMultiSelectOptions);
        recViewMultiCheckBox = (RecyclerView) findViewById(R.id.recViewMultiCheckBox);
        recyclerradiocechk = (RecyclerView) findViewById(R.id.recyclerradiocechk);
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
        // Questions are fetched only when a connection is reported. Otherwise only an alert is
        // shown, the screen has no question, and tqBeanSelected stays null.
        if (Utils.isConnectingToInternet(ctxTest)) {
            new GetTestQuestionTask().execute();
        } else {
            Utils.alertBoxShow(ctxTest, getString(R.string.msg_nointernet));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this activity are resolved from the context returned by
        // LocaleHelper.onAttach rather than the plain base context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, goes through the exit confirmation in
        // onBackPressed instead of finishing the activity directly.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSeeVideoInLandscape:
                try {
                    // Only a question whose media type is exactly "Video" opens
                    // FullscreenVideoActivity. The video address is the stored BaseURL preference
                    // with the question's media path appended, and it is marked as loaded online.
                    TestQuestion testQuestion = tqBeanSelected;
                    if (!Utils.isStringNullOrBlank(testQuestion.getMediaType())) {
                        if (testQuestion.getMediaType().equals("Video")) {
                            String videoPath = Utils.getSharedPreferences(ctxTest, "BaseURL") + testQuestion.getMediaPath();
                            Intent i = new Intent(ctxTest, FullscreenVideoActivity.class).putExtra("videoPath", videoPath + "")
                                    .putExtra("isLoadedOnline", true);
                            startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnSubmitTest:
                try {
                    // The connection is checked again at click time. The web view is blanked
                    // before the result screen starts, so the question's media page does not stay
                    // loaded behind it.
                    if (Utils.isConnectingToInternet(ctxTest) == true) {
                        ResetViews();// for unSubscribe web view.
                        // jObjResult exists only after the last Next click, which is also when
                        // this button becomes visible.
                        startActivity(new Intent(TestActivity.this, TestResultActivity.class)
                                .putExtra("jObjResult", jObjResult.toString())
                                .putExtra("ModuleTitle", ModuleTitle)
                                .putExtra("CourseTestId", CourseTestId)
                                .putExtra("RweTestId", RweTestId)
                                .putExtra("ModuleId", ModuleId)
                                .putExtra("CommunityCourseId", CommunityCourseId)
                                .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                .putExtra("mdBean", mdBean));
                    } else {
                        Utils.alertBoxShow(ctxTest, getString(R.string.msg_nointernet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnNext:
                try {
                    // Four question types share the radio-list layout and are validated the same
                    // way: an option id must already have been stored through selectradiobuttonid.
                    if(tqBeanSelected.getQuestionType().equals("RegularMCQ")||
                            tqBeanSelected.getQuestionType().equals("TrueFalse")||
                            tqBeanSelected.getQuestionType().equals("AgreeDisagree")||
                            tqBeanSelected.getQuestionType().equals("RatingScale"))
                    {
                        if(!Utils.isStringNullOrBlank(tqBeanSelected.getSelectedOptionId())) {
                            // The counter is bumped inside the comparison, so it advances whenever
                            // the answer is valid. The next question is loaded only while the
                            // counter is still below the list size. Example: with 3 questions,
                            // Next on index 2 makes it 3, nothing is loaded, and the last-question
                            // block below shows Submit.
                            if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                // Clears and hides the fixed radio buttons before the next
                                // question is drawn. The list view that SetQuestions fills for
                                // radio types is rebuilt separately.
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
                        }
                        else
                        {
                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                    getString(R.string.select_atleastone));
                        }
                    }
                    else if(tqBeanSelected.getQuestionType().equals("MultiMCQ"))
                    {
                        boolean isopAvailable=false;
                        // A multi-select question passes once any option in its list is checked.
                        // The checked flags are read from the same list that SetQuestions handed
                        // to MultiSelectOptionAdapter.
                        for (int i=0;i<tqBeanSelected.getArrayListOptions().size();i++)
                        {
                            QuestionOptionsBean option = tqBeanSelected.getArrayListOptions().get(i);
                            if (option.isChecked()==true) {
                                isopAvailable = true;
                            } }
                        if(isopAvailable==true) {
                            if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                SetQuestions(selectedQuestionsCount);
                            }
                        }
                        else
                        {
                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                    getString(R.string.select_atleastone));
                        }
                    }
                    else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
                        // This is the same object as tqBeanSelected. The typed text is saved on it
                        // only when non-blank, and the shared field is emptied again by the next
                        // SetQuestions call.
                        TestQuestion testQuestion = arrayListTestQuestions.get(selectedQuestionsCount);
                        if (Utils.isStringNullOrBlank(edtTextOpenEnded.getText().toString())) {
                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                    getString(R.string.openended_msg));
                        } else {
                            testQuestion.setOpenEndedAnswerText(edtTextOpenEnded.getText().toString());
                            if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                SetQuestions(selectedQuestionsCount);
                            }
                        }
                    }
                    else if (tqBeanSelected.getQuestionType().equals("Chaining")) {
                        boolean selectedAtleastOption = false;
                        boolean isFollowUpQueAnswerAvailable = false;
                        boolean isFollowUpOpEnd = false;
                        boolean isFollowUpOptionSelected = false;
                        boolean isFollowupQuestionHas = false;
                        String colOpenEnded = "";
                        // Walks every option. Each checked option with a follow-up sets the flags.
                        // With several such options, the last one decides whether the follow-up is
                        // treated as open-ended, while isFollowUpOptionSelected stays true once
                        // any follow-up choice anywhere is checked.
                        for (int i = 0; i < tqBeanSelected.getArrayListOptions().size(); i++) {

                            QuestionOptionsBean option = tqBeanSelected.getArrayListOptions().get(i);
                            if (option.isChecked()) {
                                selectedAtleastOption = true;
                                if (option.getHasFollowUpQuestion() == 1) {
                                    isFollowupQuestionHas=true;
                                    // The follow-up's typed answer is read from its model, not
                                    // from a view on this screen.
                                    if(option.getFollowupQueModel().getQuestionType().equals("OpenEnded"))
                                    {
                                        colOpenEnded=option.getFollowupQueModel().getOpenEndedAnswer();
                                        isFollowUpQueAnswerAvailable = true;
                                        isFollowUpOpEnd = true;

                                    }
                                    else
                                    {
                                        isFollowUpQueAnswerAvailable = true;
                                        isFollowUpOpEnd = false;
                                        ArrayList<FollowupOptionModel> listOptions = option.getFollowupQueModel().getArrayListFollowingOptions();
                                        if (listOptions.size() > 0) {
                                            for (int j = 0; j < listOptions.size(); j++) {
                                                FollowupOptionModel followupOptionModel = listOptions.get(j);
                                                if (followupOptionModel.isChecked()) {
                                                    isFollowUpOptionSelected = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Passes when an option is checked and, if it has a follow-up, the
                        // open-ended follow-up answer is non-blank or a follow-up choice is
                        // checked. A checked option without a follow-up passes directly. Each
                        // failing case shows its own alert and leaves the counter unchanged.
                        if (selectedAtleastOption) {
                            if (isFollowupQuestionHas) {
                                if (isFollowUpQueAnswerAvailable) {
                                    if (isFollowUpOpEnd) {
                                        if (!Utils.isStringNullOrBlank(colOpenEnded)) {
                                            if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                                SetQuestions(selectedQuestionsCount);
                                            }
                                        } else {
                                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                                    getString(R.string.openended_msg));
                                        }
                                    } else {
                                        if (isFollowUpOptionSelected) {
                                            if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                                SetQuestions(selectedQuestionsCount);
                                            }
                                        } else {
                                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                                    getString(R.string.select_followup));
                                        }
                                    }

                                } else {
                                    Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                            getString(R.string.select_atleastone));
                                }

                            } else {
                                if ((selectedQuestionsCount += 1) != arrayListTestQuestions.size()) {
                                    SetQuestions(selectedQuestionsCount);
                                }
                            }


                        } else {
                            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxTest,
                                    getString(R.string.select_atleastone));
                        }

                    }
                    //check it last question or not..
                    if (selectedQuestionsCount == arrayListTestQuestions.size()) {
                        btnNext.setVisibility(View.GONE);
                        btnSubmitTest.setVisibility(View.VISIBLE);

                        try {
                            jObjResult = new JSONObject();
                            jObjResult.put("ModuleId", ModuleId);
                            jObjResult.put("CourseTestId", CourseTestId);
                            jObjResult.put("LanguageId", Utils.getSharedPreferences(ctxTest,AppConstant.LANGUAGE_ID));
                            // One entry per question, in list order. Each entry has RweTestId,
                            // QuestionContentId, a Score string, and a TestResponseTextModel
                            // object with MainResponseText, FollowUpQuestionText and
                            // FollowUpResponseText.
                            JSONArray jArrScore = new JSONArray();
                            for (int j = 0; j < arrayListTestQuestions.size(); j++) {
                                TestQuestion tqBean = arrayListTestQuestions.get(j);
                                JSONObject jObjQue = new JSONObject();
                                // Each branch mirrors the Next check for that type. The four
                                // radio-style types share one branch keyed on the stored option
                                // id.
                                if(tqBean.getQuestionType().equals("RegularMCQ")||
                                        tqBean.getQuestionType().equals("TrueFalse")||
                                        tqBean.getQuestionType().equals("AgreeDisagree")||
                                        tqBean.getQuestionType().equals("RatingScale"))
                                {
                                    jObjQue.put("RweTestId", RweTestId);
                                    jObjQue.put("QuestionContentId", arrayListTestQuestions.get(j).getQuestionContentId());
                                    JSONObject jsonObjectRespo = new JSONObject();
                                    // Finds the option whose id equals the stored selection. Score
                                    // is that option's score as a string, e.g. 2.0 gives "2.0", or
                                    // "0.0" when IsEvalQuestion is not 1.
                                    for (int k = 0; k < tqBean.getArrayListOptions().size(); k++) {
                                        QuestionOptionsBean qBean = tqBean.getArrayListOptions().get(k);
                                        if(tqBean.getSelectedOptionId().equals(qBean.getOptionId()))
                                        {
                                            if(tqBean.getIsEvalQuestion()==1) {
                                                jObjQue.put("Score", qBean.getScore() + "");
                                            }
                                            else
                                            {
                                                jObjQue.put("Score", 0.0+"");
                                            }
                                            // MainResponseText is the chosen option's text.
                                            // Options with a follow-up also send the follow-up
                                            // question's text, and options without one send two
                                            // empty strings.
                                            jsonObjectRespo.put("MainResponseText", qBean.getOptionDescription());
                                            if(qBean.getHasFollowUpQuestion()==1)
                                            {
                                                jsonObjectRespo.put("FollowUpQuestionText", qBean.getFollowupQueModel().getOptionText());
                                                ArrayList<FollowupOptionModel> listOptions=qBean.getFollowupQueModel().getArrayListFollowingOptions();
                                                // Each put overwrites the previous one, so with
                                                // several checked follow-up choices only the text of
                                                // the last one remains. With none checked, the
                                                // FollowUpResponseText key is left out.
                                                for(int l=0;l<listOptions.size();l++){
                                                    FollowupOptionModel followupOptionModel=listOptions.get(l);
                                                    if(followupOptionModel.isChecked()){
                                                        jsonObjectRespo.put("FollowUpResponseText", followupOptionModel.getOptionText());
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                jsonObjectRespo.put("FollowUpQuestionText", "");
                                                jsonObjectRespo.put("FollowUpResponseText", "");
                                            }

                                        }

                                    }
                                    jObjQue.put("TestResponseTextModel", jsonObjectRespo);
                                }
                                else if(tqBean.getQuestionType().equals("MultiMCQ"))
                                {
                                    jObjQue.put("RweTestId", RweTestId);
                                    jObjQue.put("QuestionContentId", arrayListTestQuestions.get(j).getQuestionContentId());
                                    JSONObject jsonObjectRespo = new JSONObject();
                                    // Each checked option's text is followed by the "##$$99$$##"
                                    // marker, so checking A and B gives "A##$$99$$##B##$$99$$##".
                                    StringBuilder sbOptions=new StringBuilder();
                                    boolean foundNonEvaluative = false;
                                    // For an evaluated question the scores of checked options are
                                    // summed, but any checked option scoring zero or less sets
                                    // foundNonEvaluative. Example: checked scores 1.0 and 2.0 give
                                    // "3.0", while checked 1.0 and 0.0 give "0.0".
                                    double totalScore=0;
                                    for (int k = 0; k < arrayListTestQuestions.get(j).getArrayListOptions().size(); k++) {
                                        QuestionOptionsBean qBean = tqBean.getArrayListOptions().get(k);
                                        if(tqBean.getIsEvalQuestion()==1)
                                        {
                                            if(qBean.isChecked()) {
                                                if (qBean.getScore() <= 0) {
                                                    foundNonEvaluative = true;
                                                }
                                                totalScore = totalScore + qBean.getScore();
                                            }
                                        }
                                        else
                                        {
                                            totalScore=totalScore+0.0;
                                        }
                                        if(qBean.isChecked())
                                        {
                                            sbOptions.append(qBean.getOptionDescription()+"##$$99$$##");
                                        }
                                    }
                                    // The ternary mixes int 0 with a double, so the 0 is promoted
                                    // and written as "0.0". A non-evaluated question keeps
                                    // totalScore at 0 and also gives "0.0".
                                    jObjQue.put("Score", (foundNonEvaluative?0 :totalScore) + "");
                                    jsonObjectRespo.put("MainResponseText", sbOptions);
                                    jsonObjectRespo.put("FollowUpQuestionText", "");
                                    jsonObjectRespo.put("FollowUpResponseText", "");
                                    jObjQue.put("TestResponseTextModel", jsonObjectRespo);
                                }
                                else if(tqBean.getQuestionType().equals("OpenEnded"))
                                {
                                    jObjQue.put("RweTestId", RweTestId);
                                    jObjQue.put("QuestionContentId", arrayListTestQuestions.get(j).getQuestionContentId());
                                    // Open-ended answers always score "0.0" and send the text
                                    // saved by the Next handler as the main response.
                                    jObjQue.put("Score", 0.0+"");
                                    JSONObject jsonObjectRespo = new JSONObject();
                                    jsonObjectRespo.put("MainResponseText", arrayListTestQuestions.get(j).getOpenEndedAnswerText());
                                    jsonObjectRespo.put("FollowUpQuestionText", "");
                                    jsonObjectRespo.put("FollowUpResponseText", "");
                                    jObjQue.put("TestResponseTextModel", jsonObjectRespo);
                                }
                                else if(tqBean.getQuestionType().equals("Chaining"))
                                {
                                    jObjQue.put("RweTestId", RweTestId);
                                    jObjQue.put("QuestionContentId", tqBean.getQuestionContentId());
                                    JSONObject jsonObjectRespo = new JSONObject();
                                    // Options are walked in order, and Score is rewritten at each
                                    // step until the loop breaks at the first checked option. The
                                    // score sent is therefore that option's score, or "0.0" for a
                                    // non-evaluated question.
                                    for (int k = 0; k < tqBean.getArrayListOptions().size(); k++) {
                                        QuestionOptionsBean qBean = tqBean.getArrayListOptions().get(k);
                                        if(tqBean.getIsEvalQuestion()==1) {
                                            jObjQue.put("Score", qBean.getScore()+"");
                                        }
                                        else
                                        {
                                            jObjQue.put("Score", 0.0+"");
                                        }
                                        if(qBean.isChecked())
                                        {
                                            jsonObjectRespo.put("MainResponseText", qBean.getOptionDescription());
                                            if(qBean.getHasFollowUpQuestion()==1)
                                            {
                                                if(qBean.isChecked()) {
                                                    jsonObjectRespo.put("FollowUpQuestionText", qBean.getFollowupQueModel().getOptionText());
                                                    // An open-ended follow-up sends its typed answer.
                                                    // Otherwise every checked follow-up choice is joined
                                                    // with the same marker used for multi-select
                                                    // answers.
                                                    if (qBean.getFollowupQueModel().getQuestionType().equals("OpenEnded")) {
                                                        jsonObjectRespo.put("FollowUpResponseText", qBean.getFollowupQueModel().getOpenEndedAnswer());
                                                    } else {
                                                        ArrayList<FollowupOptionModel> listOptions = qBean.getFollowupQueModel().getArrayListFollowingOptions();
                                                        StringBuilder sbOptions = new StringBuilder();
                                                        for (int l = 0; l < listOptions.size(); l++) {
                                                            FollowupOptionModel followupOptionModel = listOptions.get(l);
                                                            if (followupOptionModel.isChecked()) {
                                                                sbOptions.append(followupOptionModel.getOptionText() + "##$$99$$##");
                                                            }
                                                        }
                                                        jsonObjectRespo.put("FollowUpResponseText", sbOptions.toString());
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                jsonObjectRespo.put("FollowUpQuestionText", "");
                                                jsonObjectRespo.put("FollowUpResponseText", "");
                                            }
                                            break;
                                        }
                                    }
                                    jObjQue.put("TestResponseTextModel", jsonObjectRespo);
                                }
                                // A question of any other type still adds an entry here, with no
                                // keys in it.
                                jArrScore.put(jObjQue);
                            }
                            jObjResult.put("ListTestResponse", jArrScore);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Gives every item the same margin on all four sides, in pixels. With 5, neighbouring items
     * end up 10 pixels apart and the outer items sit 5 pixels from the list edge.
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

    @Override
    public void selectradiobuttonid(String id) {
        // Called back by RadiomcqquestionsAdapter, which receives this activity as its
        // SelectionId. It stores the id on the question on screen, where the Next check and the
        // result builder read it.
        tqBeanSelected.setSelectedOptionId(id);
    }

    /**
     * Shows the question at position. It sets the counter and tqBeanSelected, writes "n/total"
     * (index 0 of 5 shows "1/5"), and shows only the answer area for the question type. It then
     * builds a fresh adapter over that question's own option list and loads its media. Position
     * must be a valid index; with an empty list, get throws here.
     */
    void SetQuestions(int position) {
        // The shared open-ended field is emptied for every question, so text typed for one
        // question never carries over to the next.
        edtTextOpenEnded.setText("");
        selectedQuestionsCount = position;
        tqBeanSelected = arrayListTestQuestions.get(position);
        txtpageCount.setText((position + 1) + "/" +
                arrayListTestQuestions.size());
        txtQuestiontext.setText(tqBeanSelected.getQuestion());
        if (tqBeanSelected.getQuestionType().equals("RegularMCQ")||
                tqBeanSelected.getQuestionType().equals("TrueFalse")||
                tqBeanSelected.getQuestionType().equals("AgreeDisagree")||
                tqBeanSelected.getQuestionType().equals("RatingScale")) {
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.VISIBLE);
            recyclerradiocechk.setVisibility(View.VISIBLE);
            linLayMultiSelectOptions.setVisibility(View.GONE);
            linLayChainingOptions.setVisibility(View.GONE);

            // A new adapter is built per question and bound to that question's option list and
            // index, so selections are recorded on that question's objects.
            radiomcqquestionsAdapter = new RadiomcqquestionsAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), position, "test", this);
            LinearLayoutManager mLayoutManagerLeaderBoard = new LinearLayoutManager(ctxTest, RecyclerView.VERTICAL, false);
            recyclerradiocechk.setLayoutManager(mLayoutManagerLeaderBoard);
            // SetQuestions runs once per question, so the decoration is added only when none
            // exists; otherwise the spacing would stack up with each question.
            if (recyclerradiocechk.getItemDecorationCount() == 0) {
                recyclerradiocechk.addItemDecoration(new SpacesItemDecoration(5));
            }
            recyclerradiocechk.setItemAnimator(new DefaultItemAnimator());
            recyclerradiocechk.setAdapter(radiomcqquestionsAdapter);
            recyclerradiocechk.setHasFixedSize(true);
        } else if (tqBeanSelected.getQuestionType().equals("MultiMCQ")) {
            linLayOpenEndedOptions.setVisibility(View.GONE);
            radioGroupOptions.setVisibility(View.GONE);
            recyclerradiocechk.setVisibility(View.GONE);
            linLayMultiSelectOptions.setVisibility(View.VISIBLE);
            linLayChainingOptions.setVisibility(View.GONE);

            // The multi-select adapter shares the question's option list, which is where the Next
            // check and the result builder look for checked flags.
            multiSelectOptionAdapter = new MultiSelectOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), position, "test");
            LinearLayoutManager mLayoutManagerLeaderBoard = new LinearLayoutManager(ctxTest, RecyclerView.VERTICAL, false);
            recViewMultiCheckBox.setLayoutManager(mLayoutManagerLeaderBoard);
            recViewMultiCheckBox.setItemAnimator(new DefaultItemAnimator());
            recViewMultiCheckBox.setAdapter(multiSelectOptionAdapter);
            recViewMultiCheckBox.setHasFixedSize(true);

        } else if (tqBeanSelected.getQuestionType().equals("OpenEnded")) {
            // Open-ended questions need no adapter; the text field is read when Next is pressed.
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

            // Chaining questions use the same pattern as the radio list: one adapter per question
            // over its option list, with the spacing decoration added only once.
            chainingOptionAdapter = new ChainingOptionAdapter(ctxTest, tqBeanSelected.getArrayListOptions(), position, "test");
            LinearLayoutManager mLayoutManagerLeaderBoard = new LinearLayoutManager(ctxTest, LinearLayoutManager.VERTICAL, false);
            recViewChainingRadio.setLayoutManager(mLayoutManagerLeaderBoard);
            if (recViewChainingRadio.getItemDecorationCount() == 0) {
                recViewChainingRadio.addItemDecoration(new SpacesItemDecoration(5));
            }
            recViewChainingRadio.setItemAnimator(new DefaultItemAnimator());
            recViewChainingRadio.setAdapter(chainingOptionAdapter);
            recViewChainingRadio.setHasFixedSize(true);
        }
        // set media...
        if (!Utils.isStringNullOrBlank(tqBeanSelected.getMediaType())) {
            webViewContent.setVisibility(View.VISIBLE);
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
            // Images and GIFs share one page whose single img tag is stretched to the full page
            // width and height.
            if (tqBeanSelected.getMediaType().equals("Image") || tqBeanSelected.getMediaType().equals("GIF")) {
                btnSeeVideoInLandscape.setVisibility(View.GONE);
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
                        "    <img src=\"" + Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath() + "\">\n" +
                        "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                        "\n" +
                        "     <!-- For Audio we need to specify the type -->\n" +
                        "\n" +
                        "</body>\n" +
                        "\n" +
                        "</html>";
                webViewContent.loadData(html, "text/html; charset=UTF-8", null);
            } else if (tqBeanSelected.getMediaType().equals("Video")) {
                try {

                    // Only videos show the button that opens FullscreenVideoActivity; every other
                    // media branch hides it.
                    btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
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
                            "<div> <video controls controlsList=\"nodownload\"> <source src=\"" + Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath() + "\"  type=\"video/mp4\"></video></div>\n" +
                            "\n" +
                            "</body>\n" +
                            "\n" +
                            "</html>";
                    webViewContent.loadData(html, "text/html; charset=utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (tqBeanSelected.getMediaType().equals("Audio")) {
                try {
                    btnSeeVideoInLandscape.setVisibility(View.GONE);
                    String audioImagePath = "";
                    // The cover image address is used only when the stored path is non-blank and
                    // not the text "null". Spaces in it become %20, while the audio source address
                    // is left as it is.
                    if (!Utils.isStringNullOrBlank(tqBeanSelected.getAudioImagePath()) && !tqBeanSelected.getAudioImagePath().equals("null")) {
                        String ImgURL = Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getAudioImagePath();
                        audioImagePath = ImgURL.replaceAll(" ", "%20");
                    }

                    // The page's script plays the audio when the window gains focus and pauses it
                    // when the window loses focus.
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
                            "<div> <img src=\"" + audioImagePath + "\">\n" + "<audio id=\"player\" controls controlsList=\"nodownload\">\n" +
                            "  <source src=\"" + Utils.getSharedPreferences(ctxTest, "BaseURL") + tqBeanSelected.getMediaPath() + "\" type=\"audio/mpeg\">\n" +
                            "</audio><script> \n" +
                            "window.onfocus = function() { document.getElementById('player').play(); };\n" +
                            "window.onblur = function() { document.getElementById('player').pause(); };\n" +
                            "</script></div>\n" +
                            "\n" +
                            "</body>\n" +
                            "\n" +
                            "</html>";
                    webViewContent.loadData(html, "text/html; charset=utf-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Media types other than Image, GIF, Video and Audio hide both the web view and
                // the landscape button.
                webViewContent.setVisibility(View.GONE);
                btnSeeVideoInLandscape.setVisibility(View.GONE);
            }
            webViewContent.setBackgroundColor(Color.parseColor("#EFF1F5"));
        } else {
            webViewContent.setVisibility(View.GONE);
            btnSeeVideoInLandscape.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the questions. It shows a progress dialog, performs the GET off the main thread, and
     * then, on the main thread, parses the response into arrayListTestQuestions and shows the
     * first question. Each execute call needs a new instance.
     */
    public class GetTestQuestionTask extends AsyncTask<String, Void, String> {
        Dialog dialog;

        public GetTestQuestionTask() {
            // The dialog is built with the activity's context when the task is created, so the
            // task must be created while the activity is alive.
            dialog = new Dialog(ctxTest);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up for the whole request and is hidden first thing in
            // onPostExecute, whatever the outcome.
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = null;
            // Network and read errors are caught here and printed, and null is returned in their
            // place.
            try {
                jsonResponse = Get("https://lms.example:2021/api/RweCourseTest/GetTestContents?CourseTestId=" + CourseTestId);
                return jsonResponse;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // A null or blank response, which is what doInBackground returns on any failure,
            // shows an error alert. The progress dialog has already been hidden at this point.
            if (!Utils.isStringNullOrBlank(response)) {
                try {
                    // "Status" must be true; otherwise the server's "Message" is shown. Any
                    // missing key or wrong value type throws JSONException, which the catch below
                    // only prints. The list is then left partly filled with no question on screen.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Status")) {
                        //  main Container..
                        JSONObject jObjData = jsonObject.getJSONObject("Data");
                        CommunityCourseId = jObjData.getString("CommunityCourseId");
                        CommunityCoursePreTestId = jObjData.getString("CommunityCoursePreTestId");
                        CommunityCoursePostTestId = jObjData.getString("CommunityCoursePostTestId");
                        JSONArray jArrQuestions = jObjData.getJSONArray("lstRweTestQuestionsModel");
                        for (int i = 0; i < jArrQuestions.length(); i++) {
                            JSONObject jObjQuestionData = jArrQuestions.getJSONObject(i);
                            TestQuestion question = new TestQuestion();
                            // QuestionType drives every branch in SetQuestions and onClick.
                            // IsEvalQuestion is read as an int, and only the value 1 gives
                            // non-zero scores in the result.
                            question.setQuestionId(jObjQuestionData.getString("QuestionId"));
                            question.setQuestionType(jObjQuestionData.getString("QuestionType"));
                            question.setIsEvalQuestion(jObjQuestionData.getInt("IsEvalQuestion"));
                            ArrayList<QuestionOptionsBean> listOptions = new ArrayList<>();
                            // Only the first entry of lstRweTestQuestionContentModel is read. It
                            // supplies the question text, content id, media fields, status and the
                            // option list.
                            JSONArray jArrSubQuestion = jObjQuestionData.getJSONArray("lstRweTestQuestionContentModel");
                            question.setQuestion(jArrSubQuestion.getJSONObject(0).getString("QuestionText"));
                            question.setQuestionContentId(jArrSubQuestion.getJSONObject(0).getString("QuestionContentId"));
                            question.setMediaPath(jArrSubQuestion.getJSONObject(0).getString("MediaPath"));
                            question.setMediaType(jArrSubQuestion.getJSONObject(0).getString("MediaType"));
                            question.setAudioImagePath(jArrSubQuestion.getJSONObject(0).getString("AudioImagePath"));
                            question.setStatus(jArrSubQuestion.getJSONObject(0).getString("Status"));

                            JSONArray jArrOptions = jArrSubQuestion.getJSONObject(0).getJSONArray("lstRweTestOptionsModel");
                            for (int j = 0; j < jArrOptions.length(); j++) {
                                JSONObject jObjOptionData = jArrOptions.getJSONObject(j);
                                QuestionOptionsBean optionBean = new QuestionOptionsBean();
                                optionBean.setOptionId(jObjOptionData.getString("OptionId"));
                                optionBean.setOptionDescription(jObjOptionData.getString("OptionText"));
                                optionBean.setQuestionContentId(jObjOptionData.getInt("QuestionContentId"));
                                optionBean.setHasFollowUpQuestion(jObjOptionData.getInt("HasFollowUpQuestion"));
                                // Score is read as a double; it feeds the totals built after the
                                // last Next click.
                                optionBean.setScore(jObjOptionData.getDouble("Score"));
                                JSONArray jArrFollowupQuestion = jObjOptionData.getJSONArray("lstTestFollowupQuestionModel");
                                // Only the first follow-up question of an option is read. Options
                                // without one still get an empty FollowupQuestionModel with an
                                // empty choice list, so every parsed option carries a follow-up
                                // model.
                                if (jArrFollowupQuestion.length() > 0) {
                                    FollowupQuestionModel followupQueModel = new FollowupQuestionModel();
                                    JSONObject jObjFlwoupQuestion = jArrFollowupQuestion.getJSONObject(0);
                                    followupQueModel.setFollowUpQuestionId(jObjFlwoupQuestion.getInt("FollowUpQuestionId"));
                                    followupQueModel.setOptionId(jObjFlwoupQuestion.getInt("OptionId"));
                                    followupQueModel.setQuestionType(jObjFlwoupQuestion.getString("QuestionType"));
                                    followupQueModel.setOptionText(jObjFlwoupQuestion.getString("OptionText"));

                                    JSONArray jArrFollowupOption = jObjFlwoupQuestion.getJSONArray("lstTestFollowupOptionModel");
                                    ArrayList<FollowupOptionModel> listFollowingOptionModels = new ArrayList<>();
                                    for (int k = 0; k < jArrFollowupOption.length(); k++) {
                                        FollowupOptionModel followingOption = new FollowupOptionModel();
                                        JSONObject jObjFlowingOption = jArrFollowupOption.getJSONObject(k);
                                        followingOption.setFollowUpOptionId(jObjFlowingOption.getInt("FollowUpOptionId"));
                                        followingOption.setFollowUpQuestionId(jObjFlowingOption.getInt("FollowUpQuestionId"));
                                        followingOption.setOptionText(jObjFlowingOption.getString("OptionText"));
                                        listFollowingOptionModels.add(followingOption);
                                    }
                                    followupQueModel.setArrayListFollowingOptions(listFollowingOptionModels);
                                    optionBean.setFollowupQueModel(followupQueModel);
                                } else {
                                    FollowupQuestionModel queModel = new FollowupQuestionModel();
                                    ArrayList<FollowupOptionModel> listFollowingOptionModels = new ArrayList<>();
                                    queModel.setArrayListFollowingOptions(listFollowingOptionModels);
                                    optionBean.setFollowupQueModel(queModel);
                                }
                                listOptions.add(optionBean);
                            }
                            question.setArrayListOptions(listOptions);
                            // Questions are appended to the existing list, which this activity
                            // fills only once, from onCreate.
                            arrayListTestQuestions.add(question);
                        }
                        // call setQuestion..
                        SetQuestions(selectedQuestionsCount);
                    } else {
                        Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxTest,
                                jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utils.alertBoxShowWithHeder("" + getString(R.string.error), ctxTest,
                        getString(R.string.msg_nointernet));
            }
        }

        /**
         * Synchronous GET that sends the stored "token" preference as a bearer Authorization
         * header. The body is returned whatever the HTTP status, so an error body still reaches
         * the JSON parsing in onPostExecute.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxTest, "token")).build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the test is always confirmed first. Because the dialog is not cancelable, back
        // or an outside touch does not dismiss it, and one of the two buttons must be pressed.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctxTest, R.style.alertDialogcustom);
        alertDialog.setTitle(getString(R.string.confirmation));
        alertDialog.setMessage(getString(R.string.confirm_exit_from_test));
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    ResetViews();// for unSubscribe web view.
                    // The clear-task flags drop this activity and everything below it, so Home
                    // becomes the only screen and the unsent answers are discarded.
                    startActivity(new Intent(ctxTest, HomeActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows HTML5 video full screen by placing the view the WebView supplies over the decor view.
     * When that view is closed, it restores the saved system UI flags and requested orientation.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        public Bitmap getDefaultVideoPoster() {
            // Returns no poster while nothing is full screen; otherwise it returns a bitmap
            // decoded from a fixed resource id.
            if (mCustomView == null) return null;
            return BitmapFactory.decodeResource(TestActivity.this.getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView in reverse order: remove the view, restore the flags and
         * orientation, then tell the WebView the view is gone. It uses mCustomView and
         * mCustomViewCallback as set by a show, so it must only follow one.
         */
        public void onHideCustomView() {
            ((FrameLayout) TestActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            TestActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            TestActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        /**
         * A second show while one is active closes the current full-screen view instead of showing
         * the new one. Otherwise the flags and orientation in effect are saved before the
         * full-screen view is added.
         */
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }

            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = TestActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = TestActivity.this.getRequestedOrientation();

            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) TestActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));

            // Applies a fixed set of system UI flags while in full screen; onHideCustomView puts
            // the saved value back.
            TestActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * Replaces the option list stored on the question at posQuestion, which must be a valid index.
     * The Next check and the result builder read checked flags from whichever list is stored
     * there.
     */
    public void UpdateMultiSelectListOfOption(int posQuestion, ArrayList<QuestionOptionsBean> listOptions) {
        TestQuestion testQuestion = arrayListTestQuestions.get(posQuestion);
        testQuestion.setArrayListOptions(listOptions);
    }

    void ResetViews() {
        try {
            if (webViewContent != null) {
                // Loading a blank page replaces the question's media page before the screen is
                // left; any error is only printed.
                webViewContent.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the locale on this activity's resources in place and pushes the configuration with
     * the current display metrics. Views already inflated keep their text until they are set
     * again.
     */
    public void setLocale(String lang) {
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
