/*
 * Runs the pre-test selfie step for a community engagement: the user taps the placeholder image to
 * take a front-camera photo, and Next or Final then stamps the result JSON with an end time,
 * location, status and stage. The JSON and photo details are written through DbHandler, and the
 * flags passed in the launching intent pick the next screen. Camera and storage permissions are
 * checked before each capture, and onActivityResult turns the returned thumbnail into a file on
 * disk. The three nested AsyncTasks post the photo or the JSON through one shared OkHttpClient and
 * route on the server's Status field, with the upload chaining into the save call.
 */
package com.as.delta.pojo_completed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.BitmapUtils;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.pojo.HomeActivity;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

/**
 * Holds the test context from the intent in plain string fields, plus the captured image as a
 * bitmap, a path, a name and a File. The click handler, the camera result callback and the nested
 * tasks all read these shared fields.
 */
public class PreTestSelfieActivity extends AppCompatActivity implements View.OnClickListener {

    String EndDateTime;
    String StartDateTime;
    /**
     * One client is shared by all three nested tasks: 30 s to connect, 50 s each to read and
     * write, following plain and TLS redirects. Its calls use execute(), which blocks, so they are
     * made only from doInBackground.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    TextView btnFinal;
    String inserted_key_id;
    long img_in_kb;
    TextView btnNext;
    /**
     * The running result record, parsed from the "jObjResult" extra; it stays null if that extra
     * is not valid JSON. Later steps add EndDateTime, Latitude, Longitude, Status, Stage and
     * sometimes SelfiUrl to this same object before storing or sending it.
     */
    JSONObject jObjResult;
    String jsonResultForCourse;
    Context ctxPreSelfie;
    /**
     * Each flag is compared with "1". The same values are forwarded unchanged to whichever screen
     * comes next.
     */
    String isFirstTime, EngagementPrimaryMemberId, CommunityCoursePostTestId, CommunityCoursePreTestId,
            CommunityCourseId, IsPostTestEnabled, IsPostTestSelfiEnabled, IsPreTestEnabled, IsPreTestSelfiEnabled, IsCourseTestEnabled,
            ModuleTitle, ModuleId;
    //selfie
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 140;
    /**
     * Subdirectory handed to Utils.createDirectory, which builds the folder that saveImage writes
     * into.
     */
    private static final String IMAGE_DIRECTORY = "/Delta";
    /**
     * Request code shared by the camera launch and onActivityResult. The camera is started with
     * the literal 1, so this check is what lets its result through.
     */
    private final int GALLERY = 1;
    private String userChoosenTask;
    ImageView imgProfile;
    /**
     * imageName is the bare file name, built from the current millisecond count plus ".JPEG"; it
     * is stored in the database and used as the upload part's file name. imageFilePath is where
     * BitmapUtils wrote the capture.
     */
    String imageFilePath, imageName;
    /**
     * Non-null only once a capture has produced a file. Next and Final refuse to continue while it
     * is null.
     */
    File fileImage;
    String fname;
    Uri selectedImage;
    String SelfiUrl;
    /**
     * Last thumbnail from the camera. It is kept across captures because the no-thumbnail branch
     * in onActivityResult falls back to it.
     */
    Bitmap bitmap;

    private Toolbar toolbar;

    /**
     * Sets the locale before inflating the layout, copies every intent extra into fields, parses
     * the result JSON, and wires the buttons, toolbar and selfie image to this activity's click
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so that the inflated views resolve strings in the chosen
        // language.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_pre_test_selfie);
        ctxPreSelfie = this;
        // Each getStringExtra yields null if the launching screen left that key out.
        isFirstTime = getIntent().getStringExtra("isFirstTime");
        inserted_key_id = getIntent().getStringExtra("inserted_key_id");
        IsPostTestEnabled = getIntent().getStringExtra("IsPostTestEnabled");
        IsPostTestSelfiEnabled = getIntent().getStringExtra("IsPostTestSelfiEnabled");
        IsPreTestEnabled = getIntent().getStringExtra("IsPreTestEnabled");
        IsPreTestSelfiEnabled = getIntent().getStringExtra("IsPreTestSelfiEnabled");
        IsCourseTestEnabled = getIntent().getStringExtra("IsCourseTestEnabled");
        EngagementPrimaryMemberId = getIntent().getStringExtra("EngagementPrimaryMemberId");
        CommunityCoursePostTestId = getIntent().getStringExtra("CommunityCoursePostTestId");
        CommunityCoursePreTestId = getIntent().getStringExtra("CommunityCoursePreTestId");
        CommunityCourseId = getIntent().getStringExtra("CommunityCourseId");
        ModuleTitle = getIntent().getStringExtra("ModuleTitle");
        ModuleId = getIntent().getStringExtra("ModuleId");
        String jsonDataForSending;
        jsonDataForSending = getIntent().getStringExtra("jObjResult");
        jsonResultForCourse = getIntent().getStringExtra("jObjResult");
        // On a parse failure the trace is printed and jObjResult stays null.
        try {
            jObjResult = new JSONObject(jsonDataForSending);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnFinal = findViewById(R.id.btnFinal);
        btnFinal.setOnClickListener(this);


        // Set an toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The up arrow is shown and the title is hidden. Any menu item, including the up arrow,
        // ends up in onBackPressed's confirmation dialog.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgProfile = findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(this);
        // Runs after imgProfile is found, because it replaces that view's placeholder drawable.
        checkLanguage();
    }

    /**
     * Wraps the base context through LocaleHelper so that resources are looked up in the stored
     * language from the moment the activity is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every menu item, the toolbar's up arrow included, is treated as back, so leaving always goes
     * through the exit confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Next and Final run the same code. The selfie image starts a capture once permissions are in
     * place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnNext:

                try {
                    // EndDateTime is formatted as "yyyy-MM-dd HH:mm:ss" with an English locale, so
                    // digits stay ASCII whatever the UI language is. It is also printed to stdout.
                    long millis = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date resultdate = new Date(millis);
                    System.out.println(sdf.format(resultdate));
                    String curDatetime = sdf.format(resultdate);
                    EndDateTime = curDatetime;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Without a captured file nothing is saved, and an alert asks for the pre-test
                // selfie.
                if (fileImage != null) {
                    try {
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxPreSelfie,"CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxPreSelfie,"CurrentLongitude"));
                        // Status is "InProcess" if a later step remains (course test, post-test or
                        // post-test selfie flag equal to "1"), otherwise "Complete". For example,
                        // course "0" and post-test "1" gives "InProcess", and all three "0" gives
                        // "Complete".
                        if(IsCourseTestEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else if(IsPostTestEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else if(IsPostTestSelfiEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else {
                            jObjResult.put("Status", "Complete");
                        }

                        // Marks this record as coming from the pre-test stage, the same stage that
                        // the exit path and the upload task write.
                        jObjResult.put("Stage", "Pre");
                        // The updated JSON is written first, then the selfie name and path, both
                        // keyed by inserted_key_id. Navigation happens only after both writes.
                        new DbHandler(ctxPreSelfie).updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        new DbHandler(ctxPreSelfie).updatePreTestSelfie(imageName,fname, inserted_key_id);
                        // Routing follows the same priority as the status above: course sections,
                        // then post-test, then post-test selfie, otherwise home. Each of the three
                        // test screens gets the ids, the updated JSON under "jsonResultForCourse",
                        // all five flags, the row key and isFirstTime.
                        if(IsCourseTestEnabled.equals("1")){
                            startActivity(new Intent(this, CommunityCourseAllSectionList.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else if(IsPostTestEnabled.equals("1")){
                            startActivity(new Intent(this, PostTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else if(IsPostTestSelfiEnabled.equals("1")){
                            startActivity(new Intent(this, PostTestSelfieActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else {

                            // NEW_TASK with CLEAR_TASK empties the back stack, so back from home
                            // cannot return to this test flow.
                            startActivity(new Intent(ctxPreSelfie, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when no capture has set fileImage yet.
                    Utils.alertBoxShow(ctxPreSelfie, getString(R.string.takepreselfi));
                }

                break;
            // Same steps as btnNext: timestamp, the same file gate, the same status rule, the same
            // two database writes and the same routing, without the stdout print.
            case R.id.btnFinal:
                try {
                    long millis = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date resultdate = new Date(millis);
                    String curDatetime = sdf.format(resultdate);
                    EndDateTime = curDatetime;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Same fileImage gate as Next. Any JSONException stops the handler before
                // navigation.
                if (fileImage != null) {
                    try {
                        jObjResult.put("EndDateTime", EndDateTime);
                        jObjResult.put("Latitude", Utils.getSharedPreferences(ctxPreSelfie,"CurrentLattitude"));
                        jObjResult.put("Longitude", Utils.getSharedPreferences(ctxPreSelfie,"CurrentLongitude"));
                        if(IsCourseTestEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else if(IsPostTestEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else if(IsPostTestSelfiEnabled.equals("1")){
                            jObjResult.put("Status", "InProcess");
                        }else {
                            jObjResult.put("Status", "Complete");
                        }

                        jObjResult.put("Stage", "Pre");
                        new DbHandler(ctxPreSelfie).updatePretestJsonInCommunity(jObjResult.toString(), inserted_key_id);
                        new DbHandler(ctxPreSelfie).updatePreTestSelfie(imageName,fname, inserted_key_id);
                        if(IsCourseTestEnabled.equals("1")){
                            startActivity(new Intent(this, CommunityCourseAllSectionList.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else if(IsPostTestEnabled.equals("1")){
                            startActivity(new Intent(this, PostTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else if(IsPostTestSelfiEnabled.equals("1")){
                            startActivity(new Intent(this, PostTestSelfieActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id)
                                    .putExtra("isFirstTime",isFirstTime));
                        }else {

                            startActivity(new Intent(ctxPreSelfie, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.alertBoxShow(ctxPreSelfie, getString(R.string.takepreselfi));
                }

                break;
            // The camera opens right away only when both permissions are already held. Otherwise
            // the request dialog appears, and onRequestPermissionsResult launches the camera once
            // both are granted.
            case R.id.imgProfile:
                if (checkAndRequestPermissions(this)) {
                    LaunchCamera();
                }
                break;
        }
    }

    /**
     * Collects whichever of CAMERA and WRITE_EXTERNAL_STORAGE is not granted and requests them
     * together under code 140. It returns true only when both are already held, so a false result
     * means a request is now pending.
     */
    public boolean checkAndRequestPermissions(Activity context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int ccamaPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (ccamaPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Non-empty means at least one permission is missing, so the system prompt is shown and
        // the caller must wait for the callback.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Ignores grantResults and checks the live permission state again. Camera is checked first, so
     * when both are denied only the camera toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Only one toast appears per result. The storage message shows only when the
                // camera is granted but storage is not.
                if (ContextCompat.checkSelfPermission(PreTestSelfieActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to Camara.",
                            Toast.LENGTH_SHORT).show();
                } else if (ContextCompat.checkSelfPermission(PreTestSelfieActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Requires Access to your Storage.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    LaunchCamera();

                }
        }


    }

    /**
     * Checks the permissions again before starting the capture intent, so a direct call with a
     * permission missing only triggers a request. Any failure to start the camera is printed and
     * ignored.
     */
    public void LaunchCamera() {
        if (checkAndRequestPermissions(this)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // These extras ask the camera app for the front lens. Apps that do not read them
                // ignore them and use their usual default.
                intent.putExtra(
                        "android.intent.extras.CAMERA_FACING",
                        Camera.CameraInfo.CAMERA_FACING_FRONT);
                intent.putExtra(
                        "android.intent.extras.LENS_FACING_FRONT", 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                } else {
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                // Request code 1 equals GALLERY, which is the code onActivityResult checks before
                // reading the photo.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns the bitmap's size in bytes. Below HONEYCOMB_MR1 it is rowBytes times height, for
     * example 400 row bytes by 100 rows is 40000. Newer versions use getByteCount.
     */
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG under the app's IMAGE_DIRECTORY folder and returns
     * the absolute path. It also sets imageName as a side effect. On an IOException it returns an
     * empty string, which the caller turns into a null fileImage.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressing into memory first means the file is opened only after the JPEG bytes already
        // exist.
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File wallpaperDirectory = new File(Utils.createDirectory(ctxPreSelfie, IMAGE_DIRECTORY));
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }

        try {
            // Naming by the current millisecond count keeps successive captures from overwriting
            // each other.
            imageName = Calendar.getInstance().getTimeInMillis() + ".JPEG";

            File f = new File(wallpaperDirectory, imageName);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

            // Registers the new file with the media scanner so that gallery apps can list it. The
            // null callback means nothing waits for the scan.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/JPEG"}, null);

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Reached only after an IOException.
        return "";
    }

    /**
     * Handles the camera result. The small bitmap in the "data" extra is shown, written to disk,
     * and stored as fname, imageName and fileImage for Next and Final to use. The result code is
     * not read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == GALLERY)) {
            if (data != null) {
                try {
                    selectedImage = data.getData();
                    // String.valueOf on a null Bitmap returns the text "null", so this comparison
                    // detects a result that came back without a thumbnail.
                    String selectemage = String.valueOf((Bitmap) data.getExtras().get("data"));
                    if (selectemage.equals("null")) {
                        // With no new thumbnail, the bitmap from the previous capture is shown and
                        // saved again through saveImage.
                        imgProfile.setImageBitmap(bitmap);
                        fname = saveImage(bitmap);
                        fileImage = fname.isEmpty() ? null : new File(fname);
                    } else {
                        // The thumbnail is loaded into the view with Glide before being written to
                        // local storage.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        Glide.with(ctxPreSelfie).load(bitmap).into(imgProfile);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        try {
                            // BitmapUtils picks the file path. imageName is then made separately
                            // from the current time, so it is not taken from this path.
                            imageFilePath = BitmapUtils.storeImageOnLocalPathFromUrl(ctxPreSelfie, bitmap, ".jpeg");
                            // Any exception in this block is printed and leaves fileImage as it
                            // was, so an earlier capture still lets Next and Final proceed.
                            imageName = Calendar.getInstance().getTimeInMillis() + ".JPEG";
                            fname = imageFilePath;
                            fileImage = new File(imageFilePath);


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
     * Replaces the default back action with a confirmation dialog and does not call super, so the
     * activity is left only through the Yes path. Yes marks the record Cancelled at stage Pre,
     * writes it through DbHandler and opens home on a cleared task; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctxPreSelfie, R.style.alertDialogcustom);
        builder1.setTitle(getString(R.string.confirmation));
        builder1.setMessage(getString(R.string.areyousuretoexitpretest));
        builder1.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            // A JSONException here is printed, and the record is still written
                            // with whatever fields were set.
                            jObjResult.put("Status", "Cancelled");
                            jObjResult.put("Stage", "Pre");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The JSON is written before navigation. If either step throws, the
                            // trace is printed and the user stays on this screen.
                            new DbHandler(ctxPreSelfie).updateExitFromCommunityEngageJson(jObjResult.toString(), inserted_key_id);
                            startActivity(new Intent(ctxPreSelfie, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder1.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Non-cancelable, so a back press or an outside touch cannot dismiss it; the user must
        // pick Yes or No.
        builder1.setCancelable(false);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Chooses the placeholder selfie drawable from the stored language id "1", "2" or "3". Any
     * other id leaves the image set in the layout.
     */
    private void checkLanguage() {
        String lang = Utils.getSharedPreferences(ctxPreSelfie, AppConstant.LANGUAGE_ID);
        if (lang.equals("2")) {
            imgProfile.setImageResource(R.drawable.selfie_hi);

        } else if (lang.equals("1")) {
            imgProfile.setImageResource(R.drawable.selfie_03);

        } else if (lang.equals("3")) {
            imgProfile.setImageResource(R.drawable.selfie_mr);
        }

    }

    /**
     * Uploads fileImage as a multipart form and, on success, stores the returned attachment
     * location as SelfiUrl. It then chains into SaveCommunityMemberPreTesTask with the updated
     * JSON. Its string parameters are not read.
     */
    public class UploadPreSelfieTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is built when the task is constructed, so the task must be created
         * while the activity context is still valid.
         */
        Dialog dialog = new Dialog(ctxPreSelfie);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... json) {
            // A network or IO failure is printed and leaves the response empty, which
            // onPostExecute then skips without any message.
            String response = "";
            try {
                response = post2("https://api.example:2021/api/Attachment/UploadFiles", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // An empty or blank result only hides the progress dialog; no error is shown.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    boolean status = jsonRootObject.getBoolean("Status");
                    if (status) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
                        // Only the first element of Data is read, and its AttachmentLocation
                        // becomes SelfiUrl. An empty array throws and ends in the outer catch.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        SelfiUrl = jsonObject.getString("AttachmentLocation");

                        try {
                            jObjResult.put("EndDateTime", EndDateTime);
                            jObjResult.put("SelfiUrl", "" + SelfiUrl);
                            jObjResult.put("Latitude", Utils.getSharedPreferences(ctxPreSelfie, "CurrentLattitude"));
                            jObjResult.put("Longitude", Utils.getSharedPreferences(ctxPreSelfie, "CurrentLongitude"));

                            // Status here is always "InProcess", unlike the flag-based choice in
                            // onClick.
                            jObjResult.put("Status", "InProcess");


                            jObjResult.put("Stage", "Pre");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The save call starts only after the upload succeeds and the JSON holds
                        // SelfiUrl, so the server never gets a record without an attachment from
                        // this path.
                        new SaveCommunityMemberPreTesTask().execute(jObjResult.toString());
                    } else {

                        String message = jsonRootObject.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxPreSelfie, message);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String post2(String url, String json) throws IOException {

            // The form has a "file" part with imageName as its file name and fileImage's bytes
            // typed image/JPEG, plus a "Type" field of "CommunityMember". Unlike the two JSON
            // posts, no Authorization header is added.
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", imageName, RequestBody.create(MediaType.parse("image/JPEG"), fileImage))
                    .addFormDataPart("Type", "CommunityMember")
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)

                    .build();

            // Blocking call on the shared client. The body is read fully as a string.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts the given JSON string, taken from the first argument, to the pre-test response
     * endpoint. When the reply's Status is true it opens home on a cleared task; otherwise it
     * shows the server's Message.
     */
    public class ExitFromEngagementPreTesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxPreSelfie);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... json) {
            String response = "";
            try {
                // Uses the same endpoint as SaveCommunityMemberPreTesTask; only the handling of a
                // successful reply differs.
                response = post2("https://api.example:2021/api/Module/SaveCommunityMemberPreTestResponse", json[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    boolean status = jsonRootObject.getBoolean("Status");
                    // A Status of true sends the user home and clears the back stack. A missing
                    // Status key throws and only prints a trace.
                    if (status) {

                        startActivity(new Intent(ctxPreSelfie, HomeActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    } else {

                        String message = jsonRootObject.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxPreSelfie, message);

                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Sends the JSON with a bearer token read from the "token" shared preference. The
         * content-type header repeats the media type already given to the request body.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxPreSelfie, "token"))
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts the pre-test JSON from its first argument. When the reply's Status is true it routes
     * onward by the same flag priority as onClick; otherwise it shows the server's Message in an
     * error alert.
     */
    public class SaveCommunityMemberPreTesTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxPreSelfie);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... json) {
            String response = "";
            try {
                response = post2("https://api.example:2021/api/Module/SaveCommunityMemberPreTestResponse", json[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    boolean status = jsonRootObject.getBoolean("Status");
                    if (status) {
                        // Same routing order as onClick: course sections, post-test, post-test
                        // selfie, then home. These intents do not carry isFirstTime, unlike the
                        // ones started from onClick.
                        if(IsCourseTestEnabled.equals("1")){
                            startActivity(new Intent(PreTestSelfieActivity.this, CommunityCourseAllSectionList.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id));
                        }
                        else if(IsPostTestEnabled.equals("1")){
                            startActivity(new Intent(PreTestSelfieActivity.this, PostTestActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id));
                        }
                        else if(IsPostTestSelfiEnabled.equals("1")){
                            startActivity(new Intent(PreTestSelfieActivity.this, PostTestSelfieActivity.class)
                                    .putExtra("EngagementPrimaryMemberId", EngagementPrimaryMemberId)
                                    .putExtra("CommunityCoursePostTestId", CommunityCoursePostTestId)
                                    .putExtra("CommunityCoursePreTestId", CommunityCoursePreTestId)
                                    .putExtra("CommunityCourseId", CommunityCourseId)
                                    .putExtra("ModuleTitle",ModuleTitle)
                                    .putExtra("ModuleId",ModuleId)
                                    .putExtra("jsonResultForCourse",jObjResult.toString())
                                    .putExtra("IsPostTestEnabled",IsPostTestEnabled)
                                    .putExtra("IsPostTestSelfiEnabled",IsPostTestSelfiEnabled)
                                    .putExtra("IsPreTestEnabled",IsPreTestEnabled)
                                    .putExtra("IsPreTestSelfiEnabled",IsPreTestSelfiEnabled)
                                    .putExtra("IsCourseTestEnabled",IsCourseTestEnabled)
                                    .putExtra("inserted_key_id",inserted_key_id));
                        }else {
                            // When no later step is enabled, the pre-test ends by returning home
                            // on a cleared task.
                            startActivity(new Intent(ctxPreSelfie, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }

                    } else {

                        String message = jsonRootObject.getString("Message");
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxPreSelfie, message);
                    }
                } catch (
                        Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Same JSON request shape as the exit task's post2, with the same bearer header taken from
         * the stored token, sent on the shared client.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxPreSelfie, "token"))
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

}
