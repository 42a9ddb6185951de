/*
 * Shows the community course slides in a ViewPager2 that only the Next and Back buttons move,
 * carrying the engagement's ids, stage flags and running result JSON from the intent. Reaching the
 * end hands everything on through NextStepIntent, so the next screen sees the same flags and gets
 * the result under jsonResultForCourse. When neither post-test step is on, the result is written
 * to the engagement row by inserted_key_id and HomeActivity replaces the task. The adapter calls
 * LaunchCamera for photo slides. The target view and selfie flag are kept in fields so that a
 * permission grant can relaunch the camera and the captured thumbnail lands in that view.
 */
package com.as.delta.pojo_completed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.as.delta.R;
import com.as.delta.adapters.CommunityCourseContentAdapter;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.models.ModuleSectionBean;
import com.as.delta.pojo.HomeActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community course taught to the member, one slide a page (CommunityCourseContentAdapter).
 * After the last slide the engagement goes on to the post-test, the post-test selfie or home, in
 * that order by the flags, with the running result ("jObjCancelled") passed on as
 * jsonResultForCourse. Leaving part way keeps the result as cancelled at stage "Course".
 */
public class CommunityCourseContentPageActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_ID_CAMERA_PERMISSION = 141;
    Context ctxContentPage;
    ArrayList<ModuleSectionBean> arrayListNewModules;
    CommunityCourseContentAdapter contentAdapter;
    ViewPager2 viewPagerContent;
    TextView tv1, btnNext, btnBack;
    /**
     * Running engagement result; it starts from the jObjCancelled extra, or from an empty object
     * when that extra is missing or not valid JSON, and gains Status and Stage before it is
     * written.
     */
    JSONObject jObjCancelled;
    String EngagementPrimaryMemberId, CommunityCoursePostTestId, CommunityCoursePreTestId, CommunityCourseId, ModuleTitle, ModuleId,
            IsPostTestEnabled, IsPostTestSelfiEnabled, IsPreTestEnabled, IsPreTestSelfiEnabled, IsCourseTestEnabled, inserted_key_id, isFirstTime;
    ImageView imgViewSelfie;
    /**
     * Selfie flag of the photo slide that is waiting for camera permission, kept with
     * imgViewSelfie so the grant can relaunch the same capture.
     */
    int pendingIsSelfie;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_community_course_content_page);
        ctxContentPage = this;
        // The slide list must be present, because onClick compares the page index with its size.
        arrayListNewModules = (ArrayList<ModuleSectionBean>) getIntent().getSerializableExtra("arrayListNewModules");
        EngagementPrimaryMemberId = getIntent().getStringExtra("EngagementPrimaryMemberId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        IsPostTestEnabled = getIntent().getStringExtra("IsPostTestEnabled");
        IsPostTestSelfiEnabled = getIntent().getStringExtra("IsPostTestSelfiEnabled");
        IsPreTestEnabled = getIntent().getStringExtra("IsPreTestEnabled");
        IsPreTestSelfiEnabled = getIntent().getStringExtra("IsPreTestSelfiEnabled");
        IsCourseTestEnabled = getIntent().getStringExtra("IsCourseTestEnabled");
        inserted_key_id = getIntent().getStringExtra("inserted_key_id");
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        try {
            // new JSONObject throws for a missing or malformed extra; the catch leaves an empty
            // result instead of stopping the screen.
            jObjCancelled = new JSONObject(getIntent().getStringExtra("jObjCancelled"));
        } catch (Exception e) {
            e.printStackTrace();
            jObjCancelled = new JSONObject();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(ModuleTitle);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        // The slides are turned with Next and Back only.
        viewPagerContent = findViewById(R.id.viewPagerContent);
        viewPagerContent.setUserInputEnabled(false);
        contentAdapter = new CommunityCourseContentAdapter(ctxContentPage, arrayListNewModules);
        viewPagerContent.setAdapter(contentAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, Up included, goes through onBackPressed and its confirmation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // With three slides the indices run from 0 to 2: Next on 0 or 1 moves one page and Next on
        // 2 calls GoToNextStep, while Back on 0 opens the exit confirmation.
        int count = viewPagerContent.getCurrentItem();
        switch (v.getId()) {
            case R.id.btnNext:
                if (count < arrayListNewModules.size() - 1) {
                    // Passing false turns the page without the scroll animation.
                    viewPagerContent.setCurrentItem(count + 1, false);
                } else {
                    GoToNextStep();
                }
                break;
            case R.id.btnBack:
                if (count > 0) {
                    viewPagerContent.setCurrentItem(count - 1, false);
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * The step after the course: post-test, post-test selfie, else home, where the course ends the
     * engagement and the record is kept as complete at stage "Course".
     */
    void GoToNextStep() {
        // Flags are compared with the text 1; any other value counts as off.
        if (IsPostTestEnabled.equals("1")) {
            startActivity(NextStepIntent(PostTestActivity.class));
        } else if (IsPostTestSelfiEnabled.equals("1")) {
            startActivity(NextStepIntent(PostTestSelfieActivity.class));
        } else {
            try {
                jObjCancelled.put("Status", "Complete");
                jObjCancelled.put("Stage", "Course");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The completed result goes through updatePretestJsonInCommunity, keyed by
            // inserted_key_id, whereas a cancel goes through updateExitFromCommunityEngageJson.
            new DbHandler(ctxContentPage).updatePretestJsonInCommunity(jObjCancelled.toString(), inserted_key_id);
            // Clearing the task removes the course and earlier engagement screens, so Back from
            // home cannot reopen them.
            startActivity(new Intent(ctxContentPage, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * Copies every id and flag from the intent unchanged, so the next screen makes the same
     * choices; the result travels as jsonResultForCourse, the key PostTestSelfieActivity reads
     * when jObjResult is absent.
     */
    Intent NextStepIntent(Class<?> next) {
        return new Intent(ctxContentPage, next)
                .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                .putExtra("CommunityCourseId", CommunityCourseId)
                .putExtra("ModuleTitle", ModuleTitle)
                .putExtra("ModuleId", ModuleId)
                .putExtra("jsonResultForCourse", jObjCancelled.toString())
                .putExtra("IsPostTestEnabled", IsPostTestEnabled)
                .putExtra("IsPostTestSelfiEnabled", IsPostTestSelfiEnabled)
                .putExtra("IsPreTestEnabled", IsPreTestEnabled)
                .putExtra("IsPreTestSelfiEnabled", IsPreTestSelfiEnabled)
                .putExtra("IsCourseTestEnabled", IsCourseTestEnabled)
                .putExtra("inserted_key_id", inserted_key_id)
                .putExtra("isFirstTime", isFirstTime);
    }

    /**
     * Called by CommunityCourseContentAdapter for a photo slide; the photo taken is shown in
     * imgViewSelfie.
     */
    public void LaunchCamera(int isSelfie, ImageView imgViewSelfie) {
        // The view and flag are stored before the permission check, so onRequestPermissionsResult
        // can repeat the call with them.
        this.imgViewSelfie = imgViewSelfie;
        this.pendingIsSelfie = isSelfie;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_ID_CAMERA_PERMISSION);
            // Without the permission, the capture waits for the grant callback.
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Front-camera hints are added only for selfie slides, and the camera app decides whether
        // to honour them.
        if (isSelfie == 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        // Request code 1 is the value that onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial does nothing, and the slide stays without a photo.
        if (requestCode == REQUEST_ID_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LaunchCamera(pendingIsSelfie, imgViewSelfie);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Only the thumbnail in the data extra is read, and it is only shown; nothing here
            // stores it.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                imgViewSelfie.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxContentPage, R.style.alertDialogcustom);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.areyousuretoexitpretestfromcourse2));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                try {
                    jObjCancelled.put("Status", "Cancelled");
                    jObjCancelled.put("Stage", "Course");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cancel is written to the engagement row by inserted_key_id before home
                // replaces the task.
                new DbHandler(ctxContentPage).updateExitFromCommunityEngageJson(jObjCancelled.toString(), inserted_key_id);
                startActivity(new Intent(ctxContentPage, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // The dialog is not cancellable, so only Yes or No closes it.
        builder.setCancelable(false);
        builder.create().show();
    }
}
