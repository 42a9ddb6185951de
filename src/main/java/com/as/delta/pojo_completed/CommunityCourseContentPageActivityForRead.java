/*
 * Pages through a slide list with CommunityCourseContentAdapterForRead, with swiping turned off so
 * that Next and Back are the only controls. The adapter can call LaunchCamera, which keeps the
 * target view and selfie flag in fields so the permission callback can retry and the captured
 * thumbnail can be shown there. Only the slides and the title are read from the intent; no
 * engagement ids or result JSON are.
 */
package com.as.delta.pojo_completed;

import android.Manifest;
import android.content.Context;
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
import com.as.delta.adapters.CommunityCourseContentAdapterForRead;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.models.ModuleSectionBean;

import java.util.ArrayList;

/**
 * The community course read again by the ASHA, one slide a page (CommunityCourseContentAdapterForRead).
 * Nothing is recorded: Next after the last slide and Back before the first leave the course.
 */
public class CommunityCourseContentPageActivityForRead extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_ID_CAMERA_PERMISSION = 141;
    ArrayList<ModuleSectionBean> arrayListNewModules;
    ViewPager2 viewPagerContent;
    TextView tv1, btnNext, btnBack;
    ImageView imgViewSelfie;
    int pendingIsSelfie;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_community_course_content_page);
        // The list must be in the extra, since onClick uses its size to find the last slide.
        arrayListNewModules = (ArrayList<ModuleSectionBean>) getIntent().getSerializableExtra("arrayListNewModules");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv1 = findViewById(R.id.tv1);
        tv1.setText(getIntent().getStringExtra("ModuleTitle"));
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        viewPagerContent = findViewById(R.id.viewPagerContent);
        // Swiping is off, so pages change only through onClick.
        viewPagerContent.setUserInputEnabled(false);
        viewPagerContent.setAdapter(new CommunityCourseContentAdapterForRead(this, arrayListNewModules));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed is not overridden here, so Up, and Back on the first slide, close the
        // screen with no confirmation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int count = viewPagerContent.getCurrentItem();
        switch (v.getId()) {
            case R.id.btnNext:
                // With four slides, Next on index 3 finishes the activity; Back on index 0 does
                // the same through onBackPressed.
                if (count < arrayListNewModules.size() - 1) {
                    viewPagerContent.setCurrentItem(count + 1, false);
                } else {
                    finish();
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
     * Called by CommunityCourseContentAdapterForRead for a photo slide; the photo taken is only
     * shown in imgViewSelfie.
     */
    public void LaunchCamera(int isSelfie, ImageView imgViewSelfie) {
        this.imgViewSelfie = imgViewSelfie;
        // Stored before the permission check, so the grant callback can repeat the call with the
        // same view and flag.
        this.pendingIsSelfie = isSelfie;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_ID_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isSelfie == 1) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial nothing happens, and no photo is shown.
        if (requestCode == REQUEST_ID_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LaunchCamera(pendingIsSelfie, imgViewSelfie);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Only the thumbnail from the data extra is read; it is displayed but never saved.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                imgViewSelfie.setImageBitmap(bitmap);
            }
        }
    }
}
