/*
 * Walks a learner through one module's slides, one index at a time, and hands off to the module
 * test after the last one. The slide list, the module bean and the starting position arrive as
 * intent extras. onCreate picks the first slide, either from the count extra or from a resume row
 * in DbHandler, and SetQuesion rebuilds the page for whatever index count holds. The Next and Back
 * handlers move count, hold Interactive slides until an answer is checked and Photo slides until a
 * photo is uploaded or captured offline, and save progress through
 * UpdateOrInsertResumeCourseCount. SetQuesion also copies slide text and media paths into static
 * AppConstant fields, which the share dialog later reads, while inner AsyncTasks post JSON or a
 * multipart photo through one shared OkHttpClient and update local rows from the replies.
 */
package com.as.delta.pojo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.SlideOptionAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.BitmapUtils;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.MyWebView;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SlideOptionModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleContentPagesActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    public static final String TAG = ModuleContentPagesActivity.class.getSimpleName();
    TextView txtPageCount, txtSectionTitle, txtSectionDescription, btnshare,
            btnNext, btnBack, btnTest, btnGoToHome, btnSeeVideoInLandscape;
    ImageView imgViewContent, imgProfile, imgVideo, imgViewSelfie;
    ModulesBean mdBean;
    String moduleTitle, ModuleId, countStr;
    /**
     * from holds the tag of the screen that opened this one. learning_module_description and
     * new_module_description turn on resume tracking, and completed_module swaps the final Test
     * button for Home. htmlstring is rebuilt on every share submit, and fileUri holds the JPEG
     * path written by shareImage.
     */
    String from, htmlstring, fileUri;
    String LanguageId;
    Context ctxNewModule;
    ArrayList<ModuleSectionBean> arrayListNewModules = new ArrayList<ModuleSectionBean>();
    /**
     * count is the index of the slide on screen and the cursor that every handler moves. Once Next
     * passes the last slide it equals the list size while that last slide stays visible, and the
     * Back handler depends on this. isSelfi is copied from the current Photo slide so the camera
     * tap knows which front-camera extras to add.
     */
    int isSelfi, count, sharecount = 0;
    JSONObject jObjAddToTest;
    String CourseTestId;
    /**
     * SelfiUrl is non-blank only after a photo for the current Photo slide has been uploaded, or
     * captured while offline. The Next handler requires it and clears it after moving on.
     * imageName and imageFilePath describe the last stored capture, which UploadSelfieTask sends.
     */
    String fname, SelfiUrl = "", imageFilePath, imageName;
    WebView webViewDescription;
    MyWebView webViewContent;
    RelativeLayout relLayVideo, relLayTop;
    LinearLayout linLayPlayVideo, linLayOptions, linLayTitle,
            linLayDescription, linLayParent, l_share, linLayUploadPhoto;
    RecyclerView recViewOtions;
    SlideOptionAdapter optionAdapter;
    /**
     * Folder name that saveImage passes to Utils.createDirectory; captures saved through that path
     * land here.
     */
    private static final String IMAGE_DIRECTORY = "/Delta";
    Uri selectedImage;
    Bitmap bitmap;
    /**
     * The file UploadSelfieTask posts as the multipart file part. Only onActivityResult assigns
     * it, so an upload always sends the most recent capture.
     */
    File fileImage;
    long img_in_kb;
    /**
     * Holds the member-count dialog built in ShowMoreMemberCountAdd. Both of its buttons dismiss
     * it through this field, which is assigned before show(), so neither button can be tapped
     * while the field is unset.
     */
    AlertDialog alertDialogNotSignedIn;
    EditText edtTextMoreMemberCount;
    /**
     * Raw text typed into the member-count box. It is parsed as an int when an existing share row
     * is updated, and stored exactly as typed when a new row is inserted.
     */
    String SecondaryMembersCount;


    TextView tv1;
    /**
     * One client serves every request made by the inner tasks. It allows 15 seconds to connect and
     * 30 seconds each to read and to write, and it follows redirects, including those between http
     * and https.
     */
    OkHttpClient client = new OkHttpClient
            .Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever configuration LocaleHelper applies is already in
        // place when the layout and its strings are inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_module_content_pages);

        // ctxNewModule must be set before GetAllSavedMedia below, which opens DbHandler with it,
        // and before any task or dialog built later from this context.
        ctxNewModule = this;
        // Extras in order: the module bean, the ordered slide list, the starting index as text,
        // the caller tag, the module title, the course test id and the module id. The title is
        // shown in the toolbar text view tv1, because the action bar's own title is switched off
        // below.
        mdBean = (ModulesBean) getIntent().getSerializableExtra("mdBean");
        arrayListNewModules = (ArrayList) getIntent().getSerializableExtra("arrayListNewModules");
        countStr = getIntent().getStringExtra("count");
        from = getIntent().getStringExtra("from");
        moduleTitle = getIntent().getStringExtra("moduleTitle");
        CourseTestId = getIntent().getStringExtra("CourseTestId");
        ModuleId = getIntent().getStringExtra("moduleId");
        toolbar = findViewById(R.id.toolbar);
        btnSeeVideoInLandscape = findViewById(R.id.btnSeeVideoInLandscape);
        btnSeeVideoInLandscape.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(moduleTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Loads the offline media rows once. SetQuesion and the landscape button search only this
        // in-memory list, so rows added to the table after this call are not seen until the
        // activity is created again.
        GetAllSavedMedia();
        txtPageCount = findViewById(R.id.txtPageCount);
        txtSectionTitle = findViewById(R.id.txtSectionTitle);
        txtSectionDescription = findViewById(R.id.txtSectionDescription);
        imgViewContent = findViewById(R.id.imgViewContent);
        relLayVideo = findViewById(R.id.relLayVideo);
        linLayPlayVideo = findViewById(R.id.linLayPlayVideo);
        imgProfile = findViewById(R.id.imgProfile);
        imgVideo = findViewById(R.id.imgVideo);
        webViewDescription = findViewById(R.id.webViewDescription);
        webViewDescription.getSettings().setJavaScriptEnabled(true);
        webViewContent = findViewById(R.id.webViewContent);
        // MyChrome lets an HTML5 video in the slide page take over the whole window.
        // webViewDescription gets no such client.
        webViewContent.setWebChromeClient(new MyChrome());
        recViewOtions = findViewById(R.id.recViewOtions);
        linLayOptions = findViewById(R.id.linLayOptions);
        relLayTop = findViewById(R.id.relLayTop);
        linLayTitle = findViewById(R.id.linLayTitle);
        linLayDescription = findViewById(R.id.linLayDescription);
        linLayParent = findViewById(R.id.linLayParent);
        linLayUploadPhoto = findViewById(R.id.linLayUploadPhoto);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnTest = findViewById(R.id.btnTest);
        btnTest.setOnClickListener(this);
        btnGoToHome = findViewById(R.id.btnGoToHome);
        btnGoToHome.setOnClickListener(this);
        btnshare = findViewById(R.id.btnshare);
        btnshare.setOnClickListener(this);
        // Needs imgProfile, which is looked up above; it sets the photo tile's placeholder for the
        // stored language.
        checkLanguage();

        // The first slide is drawn from a 20 ms delayed post rather than inline, so it runs on the
        // main thread after onCreate has returned. The two description callers resume from the
        // stored position. Any other caller takes the index from the count extra: the text null
        // keeps count at 0, and a blank extra shows no slide at all. Example: a count extra of 3
        // opens the fourth slide, shown as 4/N.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isStringNullOrBlank(from)) {

                    if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                        CheckResumeCourseRead();
                    } else {
                        if (!Utils.isStringNullOrBlank(countStr)) {
                            if (!countStr.equals("null")) {
                                count = Integer.parseInt(countStr);
                            }
                            try {
                                SetQuesion(count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (!Utils.isStringNullOrBlank(countStr)) {
                        if (!countStr.equals("null")) {
                            count = Integer.parseInt(countStr);
                        }
                        try {
                            SetQuesion(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 20);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every menu item, including the toolbar Up arrow enabled in onCreate, is treated as Back, so
     * progress is saved and media stopped in the same way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back moves count down and redraws. Because count equals the size once Next has
            // passed the last slide while that slide is still shown, that case steps back by two.
            // Example with five slides: count 5 becomes 3 and page 4/5 appears; count 3 becomes 2
            // and page 3/5 appears. A one-slide module at its end, or count 0, leaves the screen
            // through onBackPressed instead.
            case R.id.btnBack:
                checkLanguage();
                try {
                    if (count <= arrayListNewModules.size() && count > 0) {
                        // Leaving the end state, so Next comes back and the Test and Home buttons
                        // hide.
                        btnNext.setVisibility(View.VISIBLE);
                        btnTest.setVisibility(View.GONE);
                        btnGoToHome.setVisibility(View.GONE);
                        if (count == arrayListNewModules.size()) {
                            if (arrayListNewModules.size() == 1) {
                                onBackPressed();
                            } else {
                                count--;
                                count--;
                            }
                        } else {
                            count--;
                        }
                        try {
                            SetQuesion(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the two description callers track resume progress. The stored index
                        // is only ever raised by UpdateOrInsertResumeCourseCount, so stepping back
                        // does not lower it.
                        if (!Utils.isStringNullOrBlank(from)) {
                            if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                                UpdateOrInsertResumeCourseCount();
                            }
                        }
                    } else {
                        if (count == 0) {
                            onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnGoToHome:
                // Blanks the content WebView first so its media stops, then starts HomeActivity as
                // the root of a fresh task, which clears the back stack.
                ResetViews();
                startActivity(new Intent(ctxNewModule, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case R.id.btnNext:
                try {
                    // Nothing happens once count has reached the size, because the Test or Home
                    // button has taken over by then.
                    if (count < arrayListNewModules.size()) {
                        ModuleSectionBean bean = arrayListNewModules.get(count);
                        // An Interactive slide advances only through one of the two answer dialogs
                        // below. One with an empty option list takes no action here.
                        if (bean.getSlideType().equals("Interactive")) {
                            if (bean.getSlideOptionsList().size() > 0) {
                                boolean ischecked = false;
                                int Crtanswer = 0;
                                int selectedanswer = 0;
                                // Scores the options held by the adapter. Crtanswer counts every
                                // correct option; selectedanswer adds one for each checked correct
                                // option and subtracts one for each checked wrong one. The two
                                // match only when every correct option and no wrong option is
                                // checked. Example with A and B correct and C wrong: A and B
                                // checked gives 2 against 2, right; A, B and C gives 1, wrong; A
                                // alone gives 1, wrong.
                                for (int i = 0; i < optionAdapter.GetSelectedOptionList().size(); i++) {
                                    SlideOptionModel resposeModel = optionAdapter.GetSelectedOptionList().get(i);

                                    if (resposeModel.getIsAnswer() == 1) {
                                        Crtanswer++;
                                    }

                                    // ischecked records whether anything was checked at all, so an
                                    // untouched slide gets the reminder toast instead of a
                                    // wrong-answer dialog.
                                    if (resposeModel.isChecked()) {
                                        if (!ischecked) {
                                            ischecked = true;
                                        }
                                        if (resposeModel.getIsAnswer() == 1) {
                                            selectedanswer++;
                                        } else {
                                            selectedanswer--;
                                        }
                                    }
                                }
                                if (ischecked) {
                                    if (selectedanswer == Crtanswer) {
                                        // The right-answer dialog shows the slide's correct-answer
                                        // HTML in a WebView. The WebViewClient keeps links tapped
                                        // inside it loading in that same view.
                                        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);
                                        final WebView DialogWebView = view.findViewById(R.id.DialogWebView);
                                        DialogWebView.loadDataWithBaseURL(null, bean.getCorrectAnswerText(), "text/html", "utf-8", null);
                                        AlertDialog.Builder builder;
                                        // From Lollipop on, the custom dialog style is applied;
                                        // older releases get the default dialog theme.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            builder = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                                        } else {
                                            builder = new AlertDialog.Builder(ctxNewModule);
                                        }
                                        builder.setTitle(getString(R.string.Right_answer));
                                        DialogWebView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                view.loadUrl(url);
                                                return true;
                                            }
                                        });

                                        // On OK, count moves on, the next slide is drawn and
                                        // progress is saved for the description callers. When
                                        // count then equals the size, the end button appears;
                                        // outside completed_module the test request starts at once
                                        // through ButtonTestClick, without waiting for a tap on
                                        // Test.
                                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.cancel();
                                                count++;
                                                try {
                                                    SetQuesion(count);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (!Utils.isStringNullOrBlank(from)) {
                                                    if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                                                        UpdateOrInsertResumeCourseCount();
                                                    }
                                                }

                                                if (count == arrayListNewModules.size()) {
                                                    if (!Utils.isStringNullOrBlank(from)) {
                                                        if (from.equals("completed_module")) {
                                                            btnNext.setVisibility(View.GONE);
                                                            btnGoToHome.setVisibility(View.VISIBLE);
                                                        } else {
                                                            btnNext.setVisibility(View.GONE);
                                                            btnTest.setVisibility(View.VISIBLE);
                                                            ButtonTestClick();
                                                        }
                                                    } else {
                                                        btnNext.setVisibility(View.GONE);
                                                        btnTest.setVisibility(View.VISIBLE);
                                                        ButtonTestClick();
                                                    }

                                                }
                                            }
                                        });

                                        // Not cancelable, so OK is the only way out, and the slide
                                        // advances with it.
                                        builder.setCancelable(false);
                                        // The second setView replaces the first, so the dialog
                                        // shows the whole inflated layout, WebView included, on a
                                        // white background.
                                        builder.setView(DialogWebView);
                                        builder.setView(view);
                                        view.setBackgroundResource(R.color.white);
                                        builder.show();
                                    } else {
                                        // A wrong answer is not retried: this dialog shows the
                                        // incorrect-answer HTML under a different title, and after
                                        // OK the flow continues exactly as it does after a right
                                        // answer.
                                        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);

                                        final WebView DialogWebView = view.findViewById(R.id.DialogWebView);
                                        DialogWebView.loadDataWithBaseURL(null, bean.getIncorrectAnswertext(), "text/html", "utf-8", null);
                                        AlertDialog.Builder builder;
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                            builder = new AlertDialog.Builder(ctxNewModule, R.style.alertDialogcustom);
                                        } else {
                                            builder = new AlertDialog.Builder(ctxNewModule);
                                        }
                                        builder.setTitle(getString(R.string.oops));
                                        DialogWebView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                view.loadUrl(url);
                                                return true;
                                            }
                                        });

                                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.cancel();
                                                count++;
                                                try {
                                                    SetQuesion(count);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (!Utils.isStringNullOrBlank(from)) {
                                                    if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                                                        UpdateOrInsertResumeCourseCount();
                                                    }
                                                }
                                                if (count == arrayListNewModules.size()) {
                                                    if (!Utils.isStringNullOrBlank(from)) {
                                                        if (from.equals("completed_module")) {
                                                            btnNext.setVisibility(View.GONE);
                                                            btnGoToHome.setVisibility(View.VISIBLE);
                                                        } else {
                                                            btnNext.setVisibility(View.GONE);
                                                            btnTest.setVisibility(View.VISIBLE);
                                                            ButtonTestClick();
                                                        }
                                                    } else {
                                                        btnNext.setVisibility(View.GONE);
                                                        btnTest.setVisibility(View.VISIBLE);
                                                        ButtonTestClick();
                                                    }

                                                }
                                            }
                                        });

                                        builder.setCancelable(false);
                                        builder.setView(DialogWebView);
                                        builder.setView(view);
                                        view.setBackgroundResource(R.color.white);
                                        builder.show();
                                    }
                                } else {
                                    // Nothing checked: a toast asks for an answer and count stays
                                    // where it is.
                                    Utils.showToast(ctxNewModule, getString(R.string.interactive_valid));
                                }
                            }
                        } else if (bean.getSlideType().equals("Photo")) {
                            // A Photo slide needs SelfiUrl, which a successful upload or an
                            // offline capture fills in. On the last slide the camera tile is made
                            // unclickable and no redraw happens, so the captured photo stays on
                            // screen with Test or Home.
                            if (!Utils.isStringNullOrBlank(SelfiUrl)) {
                                count++;
                                if (count == arrayListNewModules.size()) {
                                    imgProfile.setClickable(false);
                                    imgProfile.setFocusable(false);
                                    if (!Utils.isStringNullOrBlank(from)) {
                                        if (from.equals("completed_module")) {
                                            btnNext.setVisibility(View.GONE);
                                            btnGoToHome.setVisibility(View.VISIBLE);
                                        } else {
                                            btnNext.setVisibility(View.GONE);
                                            btnTest.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        btnNext.setVisibility(View.GONE);
                                        btnTest.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    try {
                                        imgProfile.setClickable(true);
                                        imgProfile.setFocusable(true);
                                        // Restores the language placeholder on imgProfile,
                                        // replacing the previous capture, before the next slide is
                                        // drawn.
                                        checkLanguage();
                                        SetQuesion(count);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!Utils.isStringNullOrBlank(from)) {
                                    if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                                        UpdateOrInsertResumeCourseCount();
                                    }
                                }
                                // Cleared after every accepted advance, so the next Photo slide
                                // asks for its own photo.
                                SelfiUrl = "";
                            } else {
                                Utils.showToast(ctxNewModule, getString(R.string.upload_course_selfie));
                            }
                        } else {
                            // Content and other slide types advance freely. At the end count
                            // equals the size, and SetQuesion then fails on get before touching
                            // the layout, so the last slide stays visible while Next is swapped
                            // for Test, or for Home under completed_module.
                            count++;
                            try {
                                SetQuesion(count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (count == arrayListNewModules.size()) {
                                if (!Utils.isStringNullOrBlank(from)) {
                                    if (from.equals("completed_module")) {
                                        btnNext.setVisibility(View.GONE);
                                        btnGoToHome.setVisibility(View.VISIBLE);
                                    } else {
                                        btnNext.setVisibility(View.GONE);
                                        btnTest.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btnNext.setVisibility(View.GONE);
                                    btnTest.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!Utils.isStringNullOrBlank(from)) {
                                if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                                    UpdateOrInsertResumeCourseCount();
                                }
                            }
                        }

                        // Runs after the slide-type branch once the only slide of a one-slide
                        // module has been passed. A Photo slide without a photo or an Interactive
                        // slide not yet answered leaves count at 0, so Next stays.
                        if (1 == arrayListNewModules.size() && count == arrayListNewModules.size()) {
                            if (!Utils.isStringNullOrBlank(from)) {
                                if (from.equals("completed_module")) {
                                    btnNext.setVisibility(View.GONE);
                                    btnGoToHome.setVisibility(View.VISIBLE);
                                } else {
                                    btnNext.setVisibility(View.GONE);
                                    btnTest.setVisibility(View.VISIBLE);
                                }
                            } else {
                                btnNext.setVisibility(View.GONE);
                                btnTest.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnSeeVideoInLandscape:
                try {
                    // Plays the current slide's video in FullscreenVideoActivity. The same offline
                    // lookup as in SetQuesion picks the path: a row matching both the slide id and
                    // the section id supplies its mediaPath, but only a row marked isDownloaded 1
                    // keeps it. Otherwise the BaseURL preference plus the slide's media path is
                    // used. Spaces become %20 in either case, and the isLoadedOnline flag goes
                    // along with the path.
                    ModuleSectionBean bean = arrayListNewModules.get(count);
                    try {
                        boolean isLoadedOnline = true;
                        String s = "";
                        if (!Utils.isStringNullOrBlank(bean.getMediaType())) {
                            if (!bean.getMediaType().equals("null")) {
                                if (bean.getMediaType().equals("Video")) {
                                    try {
                                        if (mediaListOffline.size() > 0) {
                                            for (int i = 0; i < mediaListOffline.size(); i++) {
                                                HashMap<String, String> map = mediaListOffline.get(i);
                                                String moduleId = map.get("moduleId");
                                                String slideId = map.get("slideId");
                                                String isDownloaded = map.get("isDownloaded");
                                                String sectionId = map.get("sectionId");

                                                // There is no break, so when several rows match, the
                                                // last one decides both the path and the flag.
                                                if (slideId.equals(bean.getSlideId()) && (sectionId.equals(bean.getSectionId()))) {
                                                    s = map.get("mediaPath");
                                                    s = s.replaceAll(" ", "%20");
                                                    if (isDownloaded.equals("1")) {
                                                        isLoadedOnline = false;
                                                    }
                                                }
                                            }
                                        }
                                        if (isLoadedOnline) {
                                            s = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getSectionMediaPath();
                                            s = s.replaceAll(" ", "%20");
                                        }
                                        startActivity(new Intent(ctxNewModule, FullscreenVideoActivity.class).putExtra("videoPath", "" + s).putExtra("isLoadedOnline", isLoadedOnline));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnTest:
                ButtonTestClick();
                break;
            case R.id.btnshare:
                // Sharing first asks for a member count; the share itself happens only after a
                // valid submit in that dialog.
                ShowMoreMemberCountAdd();
                break;
        }
    }

    private void getVideoUrl() {
        ContentValues values = new ContentValues(4);
        long current = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Video.Media.DATE_ADDED, current);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, "http://media.example/smallvideo.mp4");
        Uri url = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hey this is the video subject");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey this is the video text");
        intent.putExtra(Intent.EXTRA_STREAM, url);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }

    private void ShareGif(String EncodedPath) {
        String description = AppConstant.getslidedescription;

        File outputDir = new File("output.txt");

        Spanned spannedString = Html.fromHtml(description);
        String DecodedString = Html.fromHtml(spannedString.toString()).toString();
        String root = Environment.getExternalStorageDirectory().toString();
        String fileurl = new String(root + "/11zon");
        File file = new File(fileurl, "temporary_file.gif");
        Uri Imageuri = Uri.fromFile(file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.setType("image/gif");
        share.putExtra(Intent.EXTRA_STREAM, Imageuri);
        share.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject text");
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Downloads the slide image with Glide, writes it as a JPEG at quality 70 to testimg.jpg in
     * the app's 11zon folder, registers that file with MediaStore and shares the returned content
     * URI together with the slide title and description text. The progress dialog is hidden when
     * the chooser starts, when writing fails with an IOException, and when Glide reports a failed
     * load.
     */
    public void shareImage(String imagePathOfSlideDescription) {
        Dialog dl = new Dialog(ctxNewModule);
        AppProgressDialog.show(dl);

        String description = AppConstant.getslidedescription;
        File outputDir = new File("output.txt");
        Spanned spannedString = Html.fromHtml(description);
        String descriptionText = Html.fromHtml(spannedString.toString()).toString();

        try {
            Glide.with(this)
                    .asBitmap()
                    .load(imagePathOfSlideDescription)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // Utils.createDirectory resolves the folder path; mkdirs runs only
                                // when the folder is missing.
                                File myDir = new File(Utils.createDirectory(ctxNewModule, "/11zon"));
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                fileUri = myDir.getAbsolutePath() + File.separator + "testimg.jpg";
                                FileOutputStream out = new FileOutputStream(fileUri);
                                resource.compress(Bitmap.CompressFormat.JPEG, 70, out);
                                out.flush();
                                out.close();

                                // The JPEG is decoded back from disk, so the gallery copy is the
                                // compressed version rather than the downloaded bitmap.
                                Bitmap bm = BitmapFactory.decodeFile(fileUri);
                                String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "IMG_" + Calendar.getInstance().getTime(), null);
                                // A gallery that refuses the image answers null, which ends here
                                // as a failed write does.
                                if (insertImage == null) {
                                    throw new IOException("The gallery did not take the image");
                                }
                                Uri Imageuri = Uri.parse(insertImage);

                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setPackage("com.whatsapp");
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_STREAM, Imageuri);
                                // Html.fromHtml turns the wrapped description into styled text,
                                // and string concatenation flattens that to plain text after the
                                // title and a newline.
                                share.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                                share.putExtra(Intent.EXTRA_SUBJECT, "Subject text");

                                // The dialog is hidden before the chooser starts, so it does not
                                // stay up behind the share screen.
                                AppProgressDialog.hide(dl);
                                startActivity(Intent.createChooser(share, "Share Image"));
                            } catch (IOException e) {
                                AppProgressDialog.hide(dl);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            AppProgressDialog.hide(dl);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Request code shared by checkAndRequestPermissions and onRequestPermissionsResult; answers to
     * requests under other codes fall through that switch.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS2 = 141;


    /**
     * Returns true only when read access to storage is already granted. Otherwise it starts the
     * request under code 16 and returns false. The share paths here call it and go on to share
     * straight away, without waiting for the user's answer.
     */
    public boolean checkPermission() {
        boolean isGranted = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
        }
        return isGranted;
    }

    /**
     * Asks how many members the slide is being shared with, records that against the module, then
     * shares the current slide to one fixed messaging package. The record is written and sent
     * before the share intent is built, and a blank entry stops everything with an alert. The
     * shared content comes from the AppConstant fields that SetQuesion writes while drawing
     * slides.
     */
    private void ShowMoreMemberCountAdd() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content root for its layout parameters but not attached; the
        // AlertDialog built at the end hosts it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.whtsappsharecount_popup, viewGroup, false);

        TextView btnSubmit = dialogView.findViewById(R.id.btnDone);
        TextView btncancelpopup = dialogView.findViewById(R.id.btncanceel);

        edtTextMoreMemberCount = dialogView.findViewById(R.id.edtTextMoreMemberCount);

        btncancelpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogNotSignedIn.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the entry is checked, so a blank entry shows its alert
                // with the dialog already gone.
                alertDialogNotSignedIn.dismiss();

                SecondaryMembersCount = edtTextMoreMemberCount.getText().toString();
                if (!Utils.isStringNullOrBlank(SecondaryMembersCount)) {
                    try {
                        DbHandler db = new DbHandler(ModuleContentPagesActivity.this);
                        // Share rows are keyed by the module id in their name field. The resumeid
                        // field carries the share count, memberscount carries the running member
                        // total, and id is the row key used for updates and deletes.
                        ArrayList<HashMap<String, String>> resultantlist = db.GetSharecount();
                        if (resultantlist.size() > 0) {
                            boolean isAvailable = false;
                            for (int i = 0; i < resultantlist.size(); i++) {
                                HashMap<String, String> hash = resultantlist.get(i);
                                String name = hash.get("name");
                                String id = hash.get("id");
                                String oldshareInedigt_count = hash.get("resumeid");
                                String membersCount = hash.get("memberscount");
                                // A match adds the typed count to the stored total and raises the
                                // share count by one. Example: stored share count 2 and members 4,
                                // typed 3, gives share count 3 and members 7; a blank stored share
                                // count becomes 1. The loop does not stop at the first match. Text
                                // that is not a number makes parseInt throw, the catch below ends
                                // the update, and sharing still goes ahead.
                                if (name.equals(ModuleId)) {

                                    int oldmembersCount = 0;
                                    if (!TextUtils.isEmpty(membersCount)) {
                                        oldmembersCount = Integer.parseInt(membersCount);
                                    } else {
                                        oldmembersCount = 0;
                                    }

                                    int finalNew = 0;
                                    if (!TextUtils.isEmpty(SecondaryMembersCount)) {
                                        finalNew = Integer.parseInt(SecondaryMembersCount);
                                    } else {
                                        finalNew = 0;
                                    }


                                    finalNew = oldmembersCount + finalNew;


                                    isAvailable = true;
                                    DbHandler db1 = new DbHandler(ModuleContentPagesActivity.this);
                                    db1.UpdateSharecount("" + (!TextUtils.isEmpty(oldshareInedigt_count) ? Integer.parseInt(oldshareInedigt_count) + 1 : 0 + 1), !TextUtils.isEmpty(id) ? Integer.parseInt(id) : 0, String.valueOf(finalNew));
                                }
                            }
                            // No row for this module yet: a new one starts at share count 1 with
                            // the typed members text stored as is.
                            if (!isAvailable) {
                                DbHandler db1 = new DbHandler(ModuleContentPagesActivity.this);
                                db1.insertsharecount(ModuleId, "" + 1, SecondaryMembersCount);
                            }
                        } else {
                            DbHandler db1 = new DbHandler(ModuleContentPagesActivity.this);
                            db1.insertsharecount(ModuleId, "" + 1, SecondaryMembersCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Online, the recorded counts are sent at once, one request per row; a row is
                    // cleared once the server has taken it.
                    if (Utils.isConnectingToInternet(ctxNewModule)) {
                        // Reads the table again, so the row just written is sent together with any
                        // rows left from earlier offline or failed shares. Each task gets the JSON
                        // body and the row id that it deletes on success.
                        for (HashMap<String, String> share : new DbHandler(ModuleContentPagesActivity.this).GetSharecount()) {
                            try {
                                new UpdatewhatsUpShareData().execute(new JSONObject().put("ModuleId", share.get("name")).put("ShareCount", share.get("resumeid")).put("MembersCount", share.get("memberscount")).toString(), share.get("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    String description1 = AppConstant.getslidedescription;

                    File outputDir = new File("output.txt");

                    Spanned spannedString1 = Html.fromHtml(description1);
                    String DecodedString = Html.fromHtml(spannedString1.toString()).toString();
                    String FinalCOnvertedText = DecodedString;
                    // htmlstring wraps the raw slide description in a minimal page; each branch
                    // below flattens it to plain text for the message.
                    htmlstring = "<!DOCTYPE html>\n<html>\n<head>\n<title> </title>\n</head>\n<body>\n" + AppConstant.getslidedescription + "</body>\n</html>";
                    if (!Utils.isStringNullOrBlank(AppConstant.mediatype)) {
                        // The text null matches none of the media branches, so nothing at all is
                        // shared for it.
                        if (!AppConstant.mediatype.equals("null")) {
                            if (AppConstant.mediatype.equals("Image")) {


                                // Online, the image is downloaded and saved again by shareImage.
                                // Offline, the stored offline path is parsed as a URI and shared
                                // directly with a read grant.
                                if (Utils.isConnectingToInternet(ctxNewModule)) {
                                    checkPermission();
                                    shareImage(AppConstant.imagepathslidedescription);

                                } else {
                                    Uri bmpUri = Uri.parse(AppConstant.offlineimagepathslidedescription);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.whatsapp");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    shareIntent.setType("image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(shareIntent, "Share images..."));
                                }
                            } else if (AppConstant.mediatype.equals("Video")) {
                                // This offline path is set only when the slide matched a stored
                                // offline row. For an online-only slide it is empty, so no
                                // earlier slide's video is sent.
                                Uri bmpUri = Uri.parse(AppConstant.getvideooffline);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setType("*/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                startActivity(shareIntent);

                            } else if (AppConstant.mediatype.equals("Audio")) {
                                // Shares the offline audio path set by SetQuesion. A Content slide
                                // clears it, and it is filled again only when a stored row for the
                                // slide has a usable mediaPath.
                                Uri bmpUri = Uri.parse(AppConstant.getofflieonaudiaudioPath);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setType("*/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                startActivity(shareIntent);
                            } else if (AppConstant.mediatype.equals("GIF")) {

                                try {
                                    if (Utils.isConnectingToInternet(ctxNewModule)) {
                                        checkPermission();
                                        // Without a downloaded file for this slide, the image is
                                        // fetched again and shared as an Image slide's is.
                                        if (Utils.isStringNullOrBlank(AppConstant.offlineimagepathslidedescription)) {
                                            shareImage(AppConstant.imagepathslidedescription);
                                            return;
                                        }
                                        // FileProvider turns the local file into a content URI
                                        // under the package name plus .provider as authority, and
                                        // the read-grant flag lets the receiving app open it.
                                        File newImage = new File(AppConstant.offlineimagepathslidedescription);
                                        Uri contentUri = FileProvider.getUriForFile(ctxNewModule, ctxNewModule.getApplicationContext().getPackageName() + ".provider", newImage);

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.whatsapp");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                        shareIntent.setType("image/gif");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(shareIntent, "Share gif..."));
                                    } else {
                                        // Offline, the stored GIF file is shared the same way; it
                                        // does not fall back to a download.
                                        File newImage = new File(AppConstant.offlineimagepathslidedescription);
                                        Uri contentUri = FileProvider.getUriForFile(ctxNewModule, ctxNewModule.getApplicationContext().getPackageName() + ".provider", newImage);

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.whatsapp");
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                        shareIntent.setType("image/gif");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(shareIntent, "Share gif..."));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // No media type: only the title and the description text are sent.
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstant.getslidetitle + "\n" + Html.fromHtml(htmlstring));
                            startActivity(Intent.createChooser(sendIntent, "Share Text Using"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {


                    // A blank entry records and shares nothing; the alert asks for the member
                    // count.
                    Utils.alertBoxShow(ctxNewModule, getString(R.string.sharememberscount));
                }


            }
        });

        // Built and shown last. setCancelable(false) leaves Done and the cancel button as the only
        // ways to close it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogNotSignedIn = alertDialogBuilder.create();
        alertDialogNotSignedIn.setCancelable(false);
        alertDialogNotSignedIn.show();
    }

    private void gettetximage(String text) throws FileNotFoundException {


        Uri bmpUri = Uri.parse(AppConstant.imagepathslidedescription.replaceAll(" ", "%20"));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Launch sharing dialog for image
        startActivity(Intent.createChooser(shareIntent, "Share images..."));
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Reads the asset file named by htmlText as UTF-8, joins its lines with no separator, strips
     * the HTML and shares the trimmed text through a chooser. If the asset cannot be read, text
     * stays null and the chooser opens without text.
     */
    private void shareText(String htmlText) {
        String text = null;
        try {

            StringBuilder buf = new StringBuilder();
            InputStream json = getAssets().open(htmlText);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            String webText = Html.fromHtml(buf.toString()).toString();
            text = webText.trim();

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing html Text");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(sendIntent, "Share Text Using"));
    }

    // Screen width relative to 200px, as a percentage.
    private int getScale() {
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Example: a 1080 px wide display gives 1080 / 200 = 5.4, returned as 540.
        Double val = new Double(width) / new Double(200);
        val = val * 100d;
        return val.intValue();
    }


    /**
     * Rebuilds the page for slide pos in four stages: order the title, media and description
     * blocks; set the page count and description; load media into webViewContent; append the
     * option list or the photo tile. The get at the start throws for an index outside the list,
     * and the outer catch swallows it before the layout is cleared, which keeps the last slide
     * visible once count reaches the size. Each later stage has its own catch, so a failure in one
     * still lets the next run.
     */
    void SetQuesion(int pos) {
        try {
            final ModuleSectionBean bean = arrayListNewModules.get(pos);
            linLayParent.removeAllViews();
            // Each of the three slots takes the first block whose position equals it, checked as
            // title, then media, then description. Example: title 2, media 1, description 3 gives
            // media, title, description. When blocks share a slot only the first is added, and a
            // block whose position matches no slot is left out. The media block always brings the
            // landscape button right after it.
            if (bean.getTitlePosition().equals("1")) {
                linLayParent.addView(linLayTitle);
            } else if (bean.getMediaPosition().equals("1")) {
                linLayParent.addView(relLayTop);
                linLayParent.addView(btnSeeVideoInLandscape);
            } else if (bean.getDescriptionPositon().equals("1")) {
                linLayParent.addView(linLayDescription);
            }

            if (bean.getTitlePosition().equals("2")) {
                linLayParent.addView(linLayTitle);
            } else if (bean.getMediaPosition().equals("2")) {

                linLayParent.addView(relLayTop);
                linLayParent.addView(btnSeeVideoInLandscape);

            } else if (bean.getDescriptionPositon().equals("2")) {


                linLayParent.addView(linLayDescription);

            }

            if (bean.getTitlePosition().equals("3")) {
                linLayParent.addView(linLayTitle);
            } else if (bean.getMediaPosition().equals("3")) {
                linLayParent.addView(relLayTop);
                linLayParent.addView(btnSeeVideoInLandscape);
            } else if (bean.getDescriptionPositon().equals("3")) {
                linLayParent.addView(linLayDescription);
            }


            // The show flags only hide or show blocks that were placed above; they do not change
            // their order.
            if (bean.getShowmedia().equals("1")) {
                relLayTop.setVisibility(View.VISIBLE);
            } else {
                relLayTop.setVisibility(View.GONE);
            }


            if (bean.getShowdescription().equals("1")) {
                linLayDescription.setVisibility(View.VISIBLE);
            } else {
                linLayDescription.setVisibility(View.GONE);
            }

            // Example: pos 0 in a ten-slide list shows 1/10.
            txtPageCount.setText(pos + 1 + "/" + arrayListNewModules.size());
            txtSectionTitle.setText("" + bean.getSectionTitle());
            // Hidden for every slide here and shown again only by the Video branch below.
            btnSeeVideoInLandscape.setVisibility(View.GONE);
            try {
                // Only Content slides can be shared, and only they set the media type, title,
                // description and default image URL that the share dialog reads. The share button
                // follows the slide's share flag; a blank flag leaves it as the previous slide had
                // it.
                if (bean.getSlideType().equals("Content")) {

                    if (!Utils.isStringNullOrBlank(bean.getShare())) {
                        if (bean.getShare().equals("1")) {
                            btnshare.setVisibility(View.VISIBLE);
                        } else {
                            btnshare.setVisibility(View.GONE);
                        }
                    }

                    txtSectionDescription.setVisibility(View.VISIBLE);
                    AppConstant.mediatype = bean.getMediaType();

                    AppConstant.getslidedescription = bean.getSlideDescription();
                    AppConstant.getslidetitle = bean.getSectionTitle();
                    // Unencoded default. The Image branch below replaces it with the %20 form when
                    // the image loads online.
                    AppConstant.imagepathslidedescription = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getSectionMediaPath();
                    // The offline paths are set again below only when this slide has a stored
                    // media row, so a slide without one shares no earlier slide's file.
                    AppConstant.offlineimagepathslidedescription = "";
                    AppConstant.getvideooffline = "";
                    AppConstant.getofflieonaudiaudioPath = "";

                    // A description that is neither blank nor the text null goes into the WebView
                    // as HTML, and the plain TextView is hidden.
                    if (!Utils.isStringNullOrBlank(bean.getSlideDescription()) && !(bean.getSlideDescription().equals("null"))) {

                        webViewDescription.setVisibility(View.VISIBLE);
                        txtSectionDescription.setVisibility(View.GONE);

                        if (!Utils.isStringNullOrBlank(bean.getShare())) {
                            if (bean.getShare().equals("1")) {
                                btnshare.setVisibility(View.VISIBLE);
                            } else {
                                btnshare.setVisibility(View.GONE);
                            }
                        }
                        webViewDescription.loadDataWithBaseURL(null, "" + bean.getSlideDescription(), "text/html", "utf-8", null);

                    }
                } else {

                    // Interactive slides show no description and cannot be shared; their options
                    // are added in the last stage.
                    if (bean.getSlideType().equals("Interactive")) {
                        webViewDescription.setVisibility(View.GONE);
                        txtSectionDescription.setVisibility(View.GONE);
                        btnshare.setVisibility(View.GONE);
                    } else {


                        // Other types, such as Photo, show the description as styled text in the
                        // TextView and cannot be shared.
                        webViewDescription.setVisibility(View.GONE);
                        txtSectionDescription.setVisibility(View.VISIBLE);
                        btnshare.setVisibility(View.GONE);
                        if (!Utils.isStringNullOrBlank(bean.getSlideDescription()) && !(bean.getSlideDescription().equals("null"))) {


                            Spanned slideDesc_HTML;
                            // FROM_HTML_MODE_LEGACY exists from Nougat on; earlier releases use
                            // the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                slideDesc_HTML = Html.fromHtml(bean.getSlideDescription(), Html.FROM_HTML_MODE_LEGACY);
                            } else {
                                slideDesc_HTML = Html.fromHtml(bean.getSlideDescription());
                            }
                            txtSectionDescription.setText(slideDesc_HTML);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (Utils.isStringNullOrBlank(bean.getMediaType()) || bean.getMediaType().equals("null")) {
                    // no media for this slide
                } else if (bean.getMediaType().equals("Image") || bean.getMediaType().equals("GIF")) {
                    try {
                        boolean isLoadedOnline = true;
                        String imageUrl = "";
                        if (mediaListOffline.size() > 0) {
                            for (int i = 0; i < mediaListOffline.size(); i++) {
                                HashMap<String, String> map = mediaListOffline.get(i);
                                String moduleId = map.get("moduleId");
                                String slideId = map.get("slideId");
                                String isDownloaded = map.get("isDownloaded");
                                String sectionId = map.get("sectionId");

                                if (slideId.equals(bean.getSlideId()) && (sectionId.equals(bean.getSectionId()))) {

                                    String isImageOfflinePath = map.get("mediaPath");
                                    isImageOfflinePath = isImageOfflinePath.replaceAll(" ", "%20");
                                    // The offline path is recorded for sharing even when the file
                                    // is not marked downloaded. It is only ever written for slides
                                    // that have a matching row; a Content slide clears it above.
                                    AppConstant.offlineimagepathslidedescription = isImageOfflinePath;
                                    if (isDownloaded.equals("1")) {
                                        isLoadedOnline = false;
                                        isImageOfflinePath = "<!DOCTYPE html>\n" +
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
                                                "    <img src=\"" + "file://" + isImageOfflinePath + "\">\n" +
                                                "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                                                "\n" +
                                                "     <!-- For Audio we need to specify the type -->\n" +
                                                "\n" +
                                                "</body>\n" +
                                                "\n" +
                                                "</html>";

                                        webViewContent.loadDataWithBaseURL("", isImageOfflinePath, "text/html; charset=UTF-8", null, "");
                                    }
                                }
                            }
                        }
                        // Without a downloaded copy, the image comes from the BaseURL preference
                        // plus the slide's media path, with spaces encoded. Example: the media
                        // path a b.png becomes the base URL followed by a%20b.png, which is also
                        // stored for sharing.
                        if (isLoadedOnline) {
                            imageUrl = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getSectionMediaPath();
                            imageUrl = imageUrl.replaceAll(" ", "%20");
                            AppConstant.imagepathslidedescription = imageUrl;
                            imageUrl = "<!DOCTYPE html>\n" +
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
                                    "    <img src=\"" + imageUrl + "\">\n" +
                                    "    <!-- This image tag supports all formats (PNG,JPG,GIF) -->\n" +
                                    "\n" +
                                    "     <!-- For Audio we need to specify the type -->\n" +
                                    "\n" +
                                    "</body>\n" +
                                    "\n" +
                                    "</html>";

                            webViewContent.loadData(imageUrl, "text/html; charset=UTF-8", null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ErrorInMedia", "ErrorInMedia");

                    }
                } else if (bean.getMediaType().equals("Video")) {
                    // Video slides show the landscape button. The lookup mirrors the image one: it
                    // records the offline path for sharing and embeds a video tag pointing at the
                    // local file only when isDownloaded is 1.
                    btnSeeVideoInLandscape.setVisibility(View.VISIBLE);
                    try {
                        boolean isLoadedOnline = true;
                        String videoUrl = "";
                        if (mediaListOffline.size() > 0) {
                            for (int i = 0; i < mediaListOffline.size(); i++) {
                                HashMap<String, String> map = mediaListOffline.get(i);
                                String moduleId = map.get("moduleId");
                                String slideId = map.get("slideId");
                                String isDownloaded = map.get("isDownloaded");
                                String sectionId = map.get("sectionId");

                                if (slideId.equals(bean.getSlideId()) && (sectionId.equals(bean.getSectionId()))) {

                                    String isImageOfflinePath = map.get("mediaPath");
                                    isImageOfflinePath = isImageOfflinePath.replaceAll(" ", "%20");
                                    AppConstant.getvideooffline = isImageOfflinePath;
                                    if (isDownloaded.equals("1")) {
                                        isLoadedOnline = false;
                                        isImageOfflinePath = "<!DOCTYPE html>\n" +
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
                                                "<div>" + " <video controls controlsList=\"nodownload\"> <source src=\"file://" + isImageOfflinePath + "\"  type=\"video/mp4\"></video>" + "</div>\n" +
                                                "\n" +
                                                "</body>\n" +
                                                "\n" +
                                                "</html>";
                                        webViewContent.loadDataWithBaseURL("", isImageOfflinePath, "text/html; charset=utf-8", null, "");
                                    }

                                }
                            }
                        }
                        if (isLoadedOnline) {
                            videoUrl = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getSectionMediaPath();
                            videoUrl = videoUrl.replaceAll(" ", "%20");
                            videoUrl = "<!DOCTYPE html>\n" +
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
                                    "<div>" + " <video controls controlsList=\"nodownload\"> <source src=\"" + videoUrl + "\"  type=\"video/mp4\"></video>" + "</div>\n" +
                                    "\n" +
                                    "</body>\n" +
                                    "\n" +
                                    "</html>";
                            // getonlinevideo keeps the media path without the BaseURL prefix and
                            // without encoding.
                            AppConstant.getonlinevideo = bean.getSectionMediaPath();
                            webViewContent.loadData(videoUrl, "text/html; charset=utf-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bean.getMediaType().equals("Audio")) {
                    // An audio row gives two paths: mediaPath for the sound and audioImagePath for
                    // the picture above the player. Each is kept only when it is neither blank nor
                    // the text null, and both are %20 encoded.
                    try {
                        boolean isLoadedOnline = true;
                        String audioUrl = "";
                        if (mediaListOffline.size() > 0) {
                            String imageurlfromoffline = "";
                            String audiofromoffline = "";
                            for (int i = 0; i < mediaListOffline.size(); i++) {
                                HashMap<String, String> map = mediaListOffline.get(i);
                                String moduleId = map.get("moduleId");
                                String slideId = map.get("slideId");
                                String isDownloaded = map.get("isDownloaded");
                                String sectionId = map.get("sectionId");

                                if (slideId.equals(bean.getSlideId()) && (sectionId.equals(bean.getSectionId()))) {

                                    String isImageOfflinePath = map.get("mediaPath");
                                    // Stored raw, before the blank and null checks that guard the
                                    // encoded copy below.
                                    AppConstant.getofflienaudio = isImageOfflinePath;
                                    if (!Utils.isStringNullOrBlank(isImageOfflinePath) && !isImageOfflinePath.equals("null")) {
                                        isImageOfflinePath = isImageOfflinePath.replaceAll(" ", "%20");
                                        AppConstant.getofflieonaudiaudioPath = isImageOfflinePath;
                                        audiofromoffline = isImageOfflinePath;
                                    }
                                    isImageOfflinePath = map.get("audioImagePath");
                                    if (!Utils.isStringNullOrBlank(isImageOfflinePath) && !isImageOfflinePath.equals("null")) {
                                        isImageOfflinePath = isImageOfflinePath.replaceAll(" ", "%20");
                                        AppConstant.getofflieonaudioImagePath = isImageOfflinePath;
                                        imageurlfromoffline = isImageOfflinePath;
                                    }

                                    if (isDownloaded.equals("1")) {
                                        isLoadedOnline = false;
                                        String offlineAudioHtml = "<!DOCTYPE html>\n" +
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
                                                "<img src=\"" + "file://" + imageurlfromoffline + "\">\n" +
                                                "<div>" + " <audio id=\"player\" controls controlsList=\"nodownload\">\n" + "  <source src=\"file://" + audiofromoffline + "\" type=\"audio/mpeg\">\n" + "</audio><script> \n" + "window.onfocus = function() { document.getElementById('player').play(); };\n" + "window.onblur = function() { document.getElementById('player').pause(); };\n" + "</script>" + "</div>\n" +
                                                "\n" +
                                                "</body>\n" +
                                                "\n" +
                                                "</html>";

                                        webViewContent.loadDataWithBaseURL("", offlineAudioHtml, "text/html; charset=utf-8", null, "");
                                    }

                                }
                            }
                        }
                        if (isLoadedOnline) {
                            audioUrl = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getSectionMediaPath();
                            String getAudioImage = bean.getAudioImagesPath();
                            // Without an audio image, the img tag gets an empty source.
                            if (!Utils.isStringNullOrBlank(getAudioImage) && !getAudioImage.equals("null")) {
                                getAudioImage = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + bean.getAudioImagesPath();
                                getAudioImage = getAudioImage.replaceAll(" ", "%20");

                            } else {
                                getAudioImage = "";
                            }

                            audioUrl = audioUrl.replaceAll(" ", "%20");
                            audioUrl = "<!DOCTYPE html>\n" +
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
                                    "<img src=\"" + getAudioImage + "\">\n" +
                                    "<div>" + " <audio id=\"player\" controls controlsList=\"nodownload\">\n" + "  <source src=\"" + audioUrl + "\" type=\"audio/mpeg\">\n" + "</audio><script> \n" + "window.onfocus = function() { document.getElementById('player').play(); };\n" + "window.onblur = function() { document.getElementById('player').pause(); };\n" + "</script>" + "</div>\n" +
                                    "\n" +
                                    "</body>\n" +
                                    "\n" +
                                    "</html>";

                            webViewContent.loadData(audioUrl, "text/html; charset=utf-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ErrorInMedia", "ErrorInMedia");
            }

            try {
                // These two views are hidden for every slide; media appears only through
                // webViewContent.
                relLayVideo.setVisibility(View.GONE);
                imgViewContent.setVisibility(View.GONE);

                // Options and the photo tile are appended after the three ordered blocks. The Next
                // handler reads answers from whichever adapter this call created, so optionAdapter
                // always belongs to the slide drawn last.
                if (bean.getSlideType().equals("Interactive")) {
                    if (bean.getSlideOptionsList().size() > 0) {
                        linLayParent.addView(linLayOptions);
                        linLayOptions.setVisibility(View.VISIBLE);
                        optionAdapter = new SlideOptionAdapter(ctxNewModule, bean.getSlideOptionsList());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
                        recViewOtions.setLayoutManager(mLayoutManager);
                        recViewOtions.setItemAnimator(new DefaultItemAnimator());
                        recViewOtions.setAdapter(optionAdapter);
                        recViewOtions.setHasFixedSize(true);
                    }
                }
                if (bean.getSlideType().equals("Photo")) {

                    linLayParent.addView(linLayUploadPhoto);
                    linLayUploadPhoto.setVisibility(View.VISIBLE);
                    // isSelfi is read when the tile is tapped, so the camera uses the value of the
                    // Photo slide drawn last.
                    isSelfi = bean.getIsSelfie();
                    linLayParent.setVisibility(View.VISIBLE);
                    imgProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LaunchCamera(isSelfi, imgProfile);
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading about:blank replaces the current page, so any video or audio it holds stops before
     * the screen is left. It is called before going home, before opening the test and on Back.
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

    /**
     * Builds the ModuleId and CourseTestId body and, when online, starts two independent requests:
     * adding the user to the test and sending the stored percentage. Offline, only an alert is
     * shown; count and the end buttons stay as they are, so Test can be tapped again later.
     */
    void ButtonTestClick() {
        jObjAddToTest = new JSONObject();
        try {
            jObjAddToTest.put("ModuleId", "" + ModuleId);
            jObjAddToTest.put("CourseTestId", "" + CourseTestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            new AddUserToTestTask().execute("" + jObjAddToTest);
            resumeSavedApi();
        } else {
            Utils.alertBoxShowWithHeder("" + getString(R.string.alert), ctxNewModule, getString(R.string.msg_nointernet));
        }
    }

    /**
     * Sends the module's stored learning percentage. A reply that parses as JSON removes the local
     * resume row through DeleteResumeCourseCount, whatever its Status.
     */
    private void resumeSavedApi() {
        DbHandler db = new DbHandler(ctxNewModule);
        try {
            JSONObject jObjResumeApi = new JSONObject();
            jObjResumeApi.put("ModuleId", "" + ModuleId);
            String getcount = db.getPercentage(ModuleId);

            jObjResumeApi.put("Percentage", "" + getcount);

            new ResumeApipercent().execute("" + jObjResumeApi.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the uploaded photo's server location against the course, module, user and slide. A
     * reply that parses as JSON counts as success: a toast appears and the captured bitmap is
     * shown in imgViewSelfie.
     */
    public class SaveCourseSelfieResponse extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                return post2("https://lms-api.example:2021/api/RweCourseTest/SaveCourseSelfieResponse", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    System.out.println("SaveCourseSelfie Response" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jObjReponse = new JSONObject(result);
                    Utils.showToast(ctxNewModule, getString(R.string.Selfie_uploaded_successfully));
                    try {
                        imgViewSelfie.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Posts the JSON with the bearer token from the token preference and returns the body as
         * text. Any exception reaches doInBackground, which returns null, so onPostExecute only
         * hides the dialog.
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

    /**
     * Sends the percentage with no progress dialog, so it runs unseen beside the test request.
     */
    private class ResumeApipercent extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String res = post3("https://lms-api.example:2021/api/Module/UpdateLearningPercentage", params[0]);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjResponse = new JSONObject(result);
                    // Runs for any reply that parses, so a stored percentage is dropped once the
                    // server has answered.
                    DeleteResumeCourseCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String post3(String url, String json) throws IOException {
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

    /**
     * Registers the user for the module test. On success it marks the module evaluated, updates
     * the attempts left and opens TestActivity; a failed call or a reply that does not parse only
     * hides the dialog.
     */
    public class AddUserToTestTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://lms-api.example:2021/api/Module/AddRweUserToTest", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjResponse = new JSONObject(result);
                    // Only a true Status marks the module as evaluated and opens TestActivity
                    // with the returned RweTestId. Otherwise the server message is shown.
                    if (jObjResponse.getBoolean("Status")) {
                        UpdateStateOfModule();
                        JSONObject jObjData = jObjResponse.getJSONObject("Data");
                        String RweTestId = jObjData.getString("RweTestId");

                        try {
                            // Update attempts in db as per API response.
                            if (!Utils.isStringNullOrBlank(mdBean.getNumberOfAttempts()) && !mdBean.getNumberOfAttempts().equals("999999") && !mdBean.getNumberOfAttempts().equals("null")) {
                                // Attempts left are the total minus the attempt just started.
                                // Example: NumberOfAttempts 3 and AttemptNumber 1 store 2. Skipped
                                // when the bean's attempts are blank, the text null, or 999999.
                                int totalAttempts = Integer.parseInt(jObjData.getString("NumberOfAttempts"));
                                int currentAtempt = Integer.parseInt(jObjData.getString("AttemptNumber"));

                                int finalAttemptLeft = totalAttempts - currentAtempt;
                                DbHandler db = new DbHandler(ctxNewModule);
                                db.updateModuleAttempts("" + ModuleId, "" + finalAttemptLeft);
                            }
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                        // Media stops before TestActivity opens. This activity is not finished, so
                        // Back from the test returns here.
                        ResetViews();
                        startActivity(new Intent(ctxNewModule, TestActivity.class).putExtra("ModuleTitle", moduleTitle).putExtra("ModuleId", ModuleId).putExtra("RweTestId", RweTestId).putExtra("CourseTestId", CourseTestId).putExtra("mdBean", mdBean));
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jObjResponse.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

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

    /**
     * Puts the same gap, in pixels, on all four sides of every item, so neighbouring items end up
     * two gaps apart.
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
     * Sends one stored share row. params[0] is the JSON body and params[1] the local row id, kept
     * in shareId for onPostExecute. A true Status deletes that row; false shows the server message
     * and keeps the row for the next submit, as a failed call does.
     */
    public class UpdatewhatsUpShareData extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);
        String shareId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                shareId = params[1];
                return post4("https://lms-api.example:2021/api/Module/UpdateWhatsAppShareData", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjResponse = new JSONObject(result);
                    if (!jObjResponse.getBoolean("Status")) {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jObjResponse.getString("Message"));
                    } else {
                        new DbHandler(ctxNewModule).DeleteSharecount(Integer.parseInt(shareId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String post4(String url, String json) throws IOException {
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

    /**
     * Uploads the last capture as a multipart form. The body is built from fileImage, imageName
     * and a fixed Type field, not from the task arguments.
     */
    public class UploadSelfieTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://lms-api.example:2021/api/Attachment/UploadFiles", "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jObjResponse = new JSONObject(result);
                    // A true Status takes the stored location from the first Data entry. That
                    // value becomes SelfiUrl, which unlocks Next on the Photo slide, and the
                    // response record is built for the slide at count when the reply arrives.
                    if (jObjResponse.getBoolean("Status")) {
                        JSONArray jArrData = jObjResponse.getJSONArray("Data");
                        JSONObject jObjData = jArrData.getJSONObject(0);
                        SelfiUrl = jObjData.getString("AttachmentLocation");

                        try {
                            JSONObject jObjParam = new JSONObject();
                            ModuleSectionBean bean = arrayListNewModules.get(count);
                            jObjParam.put("CourseResponseId", 0);
                            jObjParam.put("CourseId", bean.getRweCourseId());
                            jObjParam.put("ModuleId", ModuleId);
                            jObjParam.put("RweUserId", "" + Utils.getSharedPreferences(ctxNewModule, "RweUserId"));
                            jObjParam.put("SlideId", bean.getSlideId());
                            jObjParam.put("ImagePath", SelfiUrl);

                            if (Utils.isConnectingToInternet(ctxNewModule)) {
                                new SaveCourseSelfieResponse().execute(jObjParam.toString());
                            } else {
                                imgViewSelfie.setImageBitmap(bitmap);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jObjResponse.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String post2(String url, String json) throws IOException {
            RequestBody postBody = new MultipartBody.Builder().setType(MultipartBody.FORM).

                    addFormDataPart("file", imageName, RequestBody.create(MediaType.parse("image/JPEG"), fileImage)).addFormDataPart("Type", "CourseUserResponseSelfie").build();
            Request request = new Request.Builder()
                    .url(url).post(postBody).build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Returns true only when camera and write-storage access are both granted. Otherwise it asks
     * for just the missing ones in one request under REQUEST_ID_MULTIPLE_PERMISSIONS2 and returns
     * false.
     */
    public boolean checkAndRequestPermissions(Activity context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS2);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Reads the current permission state instead of grantResults and reports only the first
        // missing permission, camera before storage. The camera is not opened from here, so the
        // user taps the tile again.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS2: {
                if (ContextCompat.checkSelfPermission(ctxNewModule,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ctxNewModule, "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(ctxNewModule,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ctxNewModule, "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctxNewModule, R.string.camera_permission_success, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Keeps the target ImageView for the upload callbacks, then opens the system capture screen
     * under request code 1, which onActivityResult matches. isSelfi 1 adds the front-camera
     * extras; any other value sends the two facing extras as 0. Without both permissions nothing
     * is launched.
     */
    public void LaunchCamera(int isSelfi, ImageView imgViewSelfie) {
        this.imgViewSelfie = imgViewSelfie;
        if (checkAndRequestPermissions(this)) {
            try {
                if (isSelfi == 1) {
                    Intent imageCaptureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    imageCaptureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    if (Build.VERSION.SDK_INT >= 22) {
                        imageCaptureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    } else {
                        imageCaptureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                    imageCaptureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                    startActivityForResult(imageCaptureIntent, 1);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkAndRequestPermissions(this);
        }
    }

    /**
     * Handles only request code 1 with non-null data. No output URI is given to the capture
     * intent, so the photo arrives as the small data thumbnail. String.valueOf turns a missing
     * thumbnail into the text null, which is how that case is detected.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (null != data) {
                try {

                    selectedImage = data.getData();
                    Bitmap bitmap1 = (Bitmap) data.getExtras().get("data");
                    String blankString = String.valueOf(bitmap1);
                    if (blankString.equals("null")) {
                        // A missing thumbnail reuses the bitmap kept from an earlier capture and
                        // saves it through saveImage.
                        imgProfile.setImageBitmap(bitmap);
                        fname = saveImage(bitmap);
                        fileImage = new File(fname);
                    } else {
                        // The thumbnail is shown with Glide and stored by BitmapUtils as a .jpeg
                        // file. imageName is the current time in milliseconds plus .JPEG, the file
                        // name that the upload sends.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        Glide.with(ctxNewModule).load(bitmap).into(imgProfile);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        try {
                            imageFilePath = BitmapUtils.storeImageOnLocalPathFromUrl(ctxNewModule, bitmap,
                                    ".jpeg");
                            imageName = "" + Calendar.getInstance().getTimeInMillis() + ".JPEG";
                            fname = imageName;
                            fileImage = new File(imageFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Online, the upload runs; offline, SelfiUrl gets a non-blank marker so Next
                    // accepts the slide, and the photo is shown at once.
                    if (fileImage != null) {
                        if (Utils.isConnectingToInternet(ctxNewModule)) {
                            new UploadSelfieTask().execute();
                        } else {
                            SelfiUrl = "fname";
                            imgViewSelfie.setImageBitmap(bitmap);
                        }

                    } else {
                        // No stored file: the alert text depends on whether the current slide asks
                        // for a selfie.
                        try {
                            if(arrayListNewModules.get(count).getIsSelfie()==1){
                                Utils.alertBoxShow(ctxNewModule, getString(R.string.takepreselfi));

                            }else {
                                Utils.alertBoxShow(ctxNewModule, getString(R.string.pleaseuploadyourphoto));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Byte size of the pixel data. Before Honeycomb MR1 getByteCount is not available, so row
     * stride times height gives the same figure. Example: a 100 × 50 ARGB_8888 bitmap has 400-byte
     * rows, so 20000 bytes.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }
    /**
     * Picks a decode sample size from the photo size in options and the requested box. It starts
     * at the smaller of the rounded height and width ratios, then grows by one while the sampled
     * pixels exceed twice the requested count. Example: 4000 × 1000 into 1000 × 1000 gives ratios
     * 1 and 4, so 1. Then 4,000,000 pixels exceed the 2,000,000 cap, so it becomes 2, and
     * 1,000,000 fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;

        int scaleFactor = 1;

        if (photoHeight > reqHeight || photoWidth > reqWidth) {
            final int heightRatio = Math.round((float) photoHeight / reqHeight);
            final int widthRatio = Math.round((float) photoWidth / reqWidth);
            scaleFactor = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Keep increasing the factor while the scaled image exceeds twice the requested pixel count.
        final float totalPixels = photoWidth * photoHeight;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (scaleFactor * scaleFactor) > totalReqPixelsCap) {
            scaleFactor++;
        }

        return scaleFactor;
    }

    /**
     * Compresses the bitmap into an in-memory buffer, with the resize target and JPEG quality
     * chosen by the img_in_kb band. It then writes the buffer to a millisecond-named .JPEG file in
     * IMAGE_DIRECTORY, asks the media scanner to index it and returns the absolute path. It also
     * sets imageName to that file name. An IOException while writing returns an empty string.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        if (img_in_kb > 500 && img_in_kb <= 1024) {
            myBitmap = Utils.getResizedBitmap(myBitmap, 200);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        } else if (img_in_kb > 1024 && img_in_kb <= 2048) {
            myBitmap = Utils.getResizedBitmap(myBitmap, 350);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        } else if (img_in_kb > 2048 && img_in_kb <= 3072) {
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 65, bytes);
            myBitmap = Utils.getResizedBitmap(myBitmap, 300);

        } else if (img_in_kb >= 3072 && img_in_kb <= 5120) {
            myBitmap = Utils.getResizedBitmap(myBitmap, 200);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        } else if (img_in_kb > 5120) {
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 55, bytes);
            myBitmap = Utils.getResizedBitmap(myBitmap, 400);
        } else {
            myBitmap = Utils.getResizedBitmap(myBitmap, 100);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytesData = byteBuffer.array();
            try {
                bytes.write(bytesData);
                bytes.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //create a file to write bitmap data
        File f = new File(Utils.createDirectory(ctxNewModule,IMAGE_DIRECTORY ));
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            imageName = "" + Calendar.getInstance().getTimeInMillis() + ".JPEG";
            File f1 = new File(f, imageName);
            f1.createNewFile();
            FileOutputStream fo = new FileOutputStream(f1);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(this, new String[]{f1.getPath()},
                    new String[]{"image/JPEG"}, null);
            fo.close();

            return f1.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Resolves a content URI to a file path through the DATA column of the first row. When the
     * resolver returns no cursor, the URI's own path is returned.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Marks this module evaluated (AppConstant.moduleTypeEvaluate) in the local module list once
     * the test has been opened on the server.
     */
    public void UpdateStateOfModule() {
        try {
            DbHandler db = new DbHandler(ctxNewModule);
            ArrayList<HashMap<String, String>> listNew = db.GetAllModuleList();
            if (listNew.size() > 0) {
                // Stops at the first row whose moduleId matches. If that update throws, the loop
                // goes on to later rows.
                for (int i = 0; i < listNew.size(); i++) {
                    HashMap<String, String> hash = listNew.get(i);
                    String moduleIdFromList = hash.get("moduleId");
                    String id = hash.get("id");
                    String dateModified = hash.get("dateModified");

                    if (moduleIdFromList.equals(ModuleId)) {
                        try {
                            db.updateModuleState(AppConstant.moduleTypeEvaluate, id);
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

    /**
     * Shows HTML5 video full screen by laying the WebView's custom view over the whole decor view.
     * When that view is hidden, it restores the saved system UI flags and orientation.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        /**
         * Returns null while no custom view is shown, and a fixed drawable resource otherwise.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView: it removes the view, restores the flags and orientation, then
         * tells the WebView through the saved callback. Precondition: a custom view is showing,
         * since mCustomViewCallback is called without a null check.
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
         * A second show while one is already up hides the current view instead of swapping it. The
         * previous flags and orientation are saved first, so onHideCustomView can put them back;
         * the new view fills the window, with -1 meaning MATCH_PARENT.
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
     * Opens at the stored resume index for this module. The first row named with ModuleId wins,
     * and an index at or past the end is clamped to the last slide. Example: a stored 8 with eight
     * slides opens index 7, page 8/8. Without a row, count keeps its current value, 0 on first
     * open, and that slide is shown.
     */
    void CheckResumeCourseRead() {
        DbHandler db = new DbHandler(this);
        boolean isAvailable = false;
        ArrayList<HashMap<String, String>> listNew = db.GetUsers();
        if (listNew.size() > 0) {
            for (int i = 0; i < listNew.size(); i++) {
                HashMap<String, String> hash = listNew.get(i);
                String name = hash.get("name");
                String id = hash.get("id");
                String resumeId = hash.get("resumeid");
                if (name.equals(ModuleId)) {
                    isAvailable = true;
                    // Assign resume db value to count
                    count = Integer.parseInt(resumeId);
                    try {
                        if (count >= arrayListNewModules.size()) {
                            count = arrayListNewModules.size() - 1;
                            SetQuesion(count);
                        } else {
                            SetQuesion(count);
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!isAvailable) {
            SetQuesion(count);
        }
    }

    /**
     * Stores count as the resume index, with its rounded percentage of the slide total. Example:
     * count 3 of 8 is 37.5, stored as 38; count 8 of 8 is 100. An existing row is updated only
     * when count is higher than its stored value, so going back never lowers it; with no row, a
     * new one is inserted.
     */
    void UpdateOrInsertResumeCourseCount() {
        DbHandler db = new DbHandler(this);
        // Calculate percentage
        double pos = (count);
        double size = (arrayListNewModules.size());
        double hundred = (100);
        double result = (pos / size);
        result = (result * hundred);
        int finalPercentage = ((int) (Math.round(result)));

        if (count <= (arrayListNewModules.size())) {
            // Update resumeCount according dynamic position.
            if (db.percentageExist(ModuleId)) {
                int dbValue = Integer.parseInt(db.getPercentageCount(ModuleId));
                if (dbValue < count) {
                    db.UpdateUserDetails("" + count, ModuleId, "" + finalPercentage);
                }
            } else {
                db.insertUserDetails(ModuleId, "" + count, "" + finalPercentage);
            }
        }
    }

    /**
     * Removes this module's resume row if one exists. It is called once the percentage request
     * returns a reply that parses as JSON.
     */
    void DeleteResumeCourseCount() {
        DbHandler db = new DbHandler(this);
        if (db.percentageExist(ModuleId)) {
            db.DeleteUser(ModuleId);
        }
    }

    class Browser_home extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * Stops media, saves progress for the two description callers, then leaves. On the first
     * slide, a caller tagged learning_module_description gets the section list reopened with the
     * module bean, and this screen finishes. Every other case uses the normal back. The Back
     * button and the toolbar both end up here.
     */
    @Override
    public void onBackPressed() {
        ResetViews();

        if (!Utils.isStringNullOrBlank(from)) {
            if (from.equals("learning_module_description") || from.equals("new_module_description")) {
                UpdateOrInsertResumeCourseCount();
            }
        }

        if (count == 0) {
            if ("learning_module_description".equals(from)) {
                finish();
                startActivity(new Intent(ctxNewModule, ModulesAllSectionListActivity.class).putExtra("mdBean", mdBean).putExtra("from", from));
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rows of the offline media table, one map per row with moduleId, slideId, sectionId,
     * isDownloaded, mediaPath and, for audio, audioImagePath. The list is empty until
     * GetAllSavedMedia runs in onCreate.
     */
    ArrayList<HashMap<String, String>> mediaListOffline = new ArrayList<>();

    void GetAllSavedMedia() {
        DbHandler db = new DbHandler(ctxNewModule);
        mediaListOffline = db.GetAllMedia();
    }

    /**
     * Sets the photo tile's placeholder from the stored language id 1, 2 or 3. Any other id leaves
     * imgProfile as it is, including a previous capture.
     */
    private void checkLanguage(){
        String getlangfromApp = Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID);
        if(getlangfromApp.equals("2")){
            imgProfile.setImageResource(R.drawable.selfie_hi);
        }else if(getlangfromApp.equals("1")){
            imgProfile.setImageResource(R.drawable.selfie_03);
        }else if(getlangfromApp.equals("3")){
            imgProfile.setImageResource(R.drawable.selfie_mr);
        }
    }
}
