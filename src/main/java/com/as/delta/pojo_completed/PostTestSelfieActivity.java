/*
 * Waits for a front-camera photo and stores its thumbnail as a JPEG through BitmapUtils. On Finish
 * it stamps the running result with the end time, location, Complete and stage Post, then writes
 * the result and the photo's name and path to the engagement row keyed by inserted_key_id. Tapping
 * the image first asks for camera and storage permission, and the permission callback relaunches
 * the camera once both are held. fileImage stays null until a photo is stored, and Finish refuses
 * to go on while it is null. Back and Up both go through a confirmation that records a cancel at
 * stage Post.
 */
package com.as.delta.pojo_completed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.BitmapUtils;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.pojo.HomeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The post-test selfie, always the last step of a community engagement. The running result comes
 * as "jObjResult" from PostTestActivity and as "jsonResultForCourse" from the screens that skip
 * the post-test; with the selfie taken it is completed and kept in the engagement's row with the
 * photo, for SyncDataHelper to send, and the ASHA goes home.
 */
public class PostTestSelfieActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the combined camera and storage request, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    Context ctxPostSelfie;
    JSONObject jObjResult;
    /**
     * fname is the full path that BitmapUtils returns and imageName is its last segment; both are
     * written along with the result.
     */
    String inserted_key_id, EndDateTime, imageName, fname;
    /**
     * Stays null until a photo has been stored, and Finish checks it.
     */
    File fileImage;
    ImageView imgProfile;
    TextView btnFinal;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_post_test_selfie);
        ctxPostSelfie = this;
        inserted_key_id = getIntent().getStringExtra("inserted_key_id");
        String jsonResult = getIntent().getStringExtra("jObjResult");
        // PostTestActivity's key is tried first; the course screens send jsonResultForCourse
        // instead.
        if (jsonResult == null) {
            jsonResult = getIntent().getStringExtra("jsonResultForCourse");
        }
        try {
            // A missing or malformed value throws, leaving an empty result that still gets the end
            // fields and Status on Finish.
            jObjResult = new JSONObject(jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
            jObjResult = new JSONObject();
        }
        btnFinal = findViewById(R.id.btnFinal);
        btnFinal.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imgProfile = findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(this);
        // Runs after imgProfile is found, since it sets that view's image.
        checkLanguage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up routes to the same confirmation as Back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinal:
                // Without a stored photo, Finish only shows the takepreselfi alert.
                if (fileImage != null) {
                    try {
                        // The fixed pattern and English locale keep the timestamp text independent
                        // of the app's language.
                        EndDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                        jObjResult.put("EndDateTime", EndDateTime);
                        // The location comes from preferences under these keys, as last written
                        // elsewhere; nothing here reads the GPS.
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxPostSelfie, "CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxPostSelfie, "CurrentLongitude"));
                        jObjResult.put("Status", "Complete");
                        jObjResult.put("Stage", "Post");
                        // Two writes keyed by inserted_key_id, first the result JSON and then the
                        // photo name and path; an exception from a put skips both writes, and the
                        // screen stays.
                        new DbHandler(ctxPostSelfie).updatePosttestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        new DbHandler(ctxPostSelfie).updatePostTestSelfie(imageName, fname, inserted_key_id);
                        startActivity(new Intent(ctxPostSelfie, HomeActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.alertBoxShow(ctxPostSelfie, getString(R.string.takepreselfi));
                }
                break;
            case R.id.imgProfile:
                LaunchCamera();
                break;
        }
    }

    /**
     * Asks for the camera and storage when not held; the grant comes back to
     * onRequestPermissionsResult.
     */
    boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only the missing permissions are requested; with both held, the method returns true and
        // the camera opens at once.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Checks the current grant state rather than grantResults, camera first: with both
            // refused only the camera toast appears, and the camera opens only when both are held.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to Camara.", Toast.LENGTH_SHORT).show();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Requires Access to your Storage.", Toast.LENGTH_SHORT).show();
            } else {
                LaunchCamera();
            }
        }
    }

    /**
     * The front camera is asked for; only the thumbnail in the result's "data" extra is kept.
     */
    void LaunchCamera() {
        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Front-facing hints, including the Camera.CameraInfo constant; the camera app may
            // ignore them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                try {
                    imgProfile.setImageBitmap(bitmap);
                    // The thumbnail is written as a JPEG and its path returned; fileImage and
                    // imageName are set only after that call returns, so a throw keeps the
                    // previous photo's values, or none.
                    fname = BitmapUtils.storeImageOnLocalPathFromUrl(ctxPostSelfie, bitmap, ".jpeg");
                    fileImage = new File(fname);
                    imageName = fileImage.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaving needs confirmation; "Yes" keeps the record as cancelled at stage "Post" and goes
     * home.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxPostSelfie, R.style.alertDialogcustom);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.areyousuretoexitposttest));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                try {
                    jObjResult.put("Status", "Cancelled");
                    jObjResult.put("Stage", "Post");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cancel goes to updateExitFromCommunityEngageJson, the same method the course
                // screen uses on exit.
                new DbHandler(ctxPostSelfie).updateExitFromCommunityEngageJson(jObjResult.toString(), inserted_key_id);
                startActivity(new Intent(ctxPostSelfie, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Not cancellable, so only Yes or No dismisses it.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The selfie prompt image in the app's language.
     */
    private void checkLanguage() {
        String lang = Utils.getSharedPreferences(ctxPostSelfie, AppConstant.LANGUAGE_ID);
        // As RegisterActivity writes LANGUAGE_ID, 2 goes with hi and 3 with mr; any value other
        // than 1, 2 or 3 leaves the layout's own image.
        if (lang.equals("2")) {
            imgProfile.setImageResource(R.drawable.selfie_hi);
        } else if (lang.equals("1")) {
            imgProfile.setImageResource(R.drawable.selfie_03);
        } else if (lang.equals("3")) {
            imgProfile.setImageResource(R.drawable.selfie_mr);
        }
    }
}
