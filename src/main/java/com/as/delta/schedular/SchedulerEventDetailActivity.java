/*
 * Shows one scheduled training session, looked up by the id passed in the intent, and lets the
 * user respond to it. When the device is online, GetSchedulerDetailTask fetches the record from
 * the server, caches it in DbHandler and fills the screen. When offline, getofflineupdatedlist
 * reads the cached row instead. Accept, decline and mark-attended first write the new status
 * locally and redraw from the database, then post it through ChangeStatusTask if a connection
 * exists. Attached images open in a fullscreen dialog and files are downloaded into the "delta"
 * folder and opened as PDF, and in both cases the media is then flagged as seen. The shared fields
 * notiBean, mediaUrl, updatedStatus and the JSON payloads carry state between the click handlers
 * and the background tasks.
 */
package com.as.delta.schedular;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.AppProgressDialogMedia;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.SchedulerModel;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single scheduler entry; it handles every clickable view through one onClick switch,
 * except the view-image and download buttons, which get their own lambdas in onCreate.
 */
public class SchedulerEventDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Current session record. It starts as an empty model and is replaced either by the server
     * response or by the database row; every render and status update reads from it.
     */
    SchedulerModel notiBean=new SchedulerModel();
    Context ctxNoti;
    android.app.AlertDialog alertDialogEmail;
    AlertDialog alertDialog;
    ImageView imgNotiIcon;
    /**
     * Views whose visibility is switched by the status and expiry rules that are repeated in
     * getofflineupdatedlist, GetSchedulerDetailTask and ChangeStatusTask.
     */
    TextView txtDateModule,txtLine,btnSendEmail,btnAccept,btnMarkasattended,btnDownloadFile,txtSessionLinkUrl,txtSessionLinkText,txtSessionPassword,txtSessionId,txtSessionDuration,txtSessionTime,txtSessionDate,txtTitleDescription,txtTitleNoti,btnDecline,btnDeclinedAlready,btnRegisteredAlready,btnViewImage;
    /**
     * One shared HTTP client for all server calls: 15 s to connect, 30 s to read or write,
     * following both plain and SSL redirects.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30,TimeUnit.SECONDS).writeTimeout(30,TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();
    /**
     * NotificationIds is the record id from the intent, and from selects the back-navigation
     * behaviour. mediaUrl is the server-relative media path. updatedStatus holds the status most
     * recently chosen by the user until ChangeStatusTask confirms it.
     */
    String NotificationIds,from,mediaUrl,updatedStatus;
    boolean isChangeStatus;
    private Toolbar toolbar;
    TextInputEditText edtTextEmail;
    /**
     * Request bodies for the media-seen and status-change calls. They are kept as fields because
     * click handlers build them and background tasks are then started with their text.
     */
    JSONObject jObjMediaSeenStatus,jObjStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before the layout is inflated so that the string resources resolve
        // in the chosen language.
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(SchedulerEventDetailActivity.this);
        setContentView(R.layout.activity_scheduler_event_detail);
        ctxNoti=SchedulerEventDetailActivity.this;
        // Both extras may be absent; NotificationIds is used unchecked in the detail request and
        // the DB lookups, and from is compared in onBackPressed.
        from=getIntent().getStringExtra("from");
        NotificationIds=getIntent().getStringExtra("NotificationIds");
        toolbar=findViewById(R.id.toolbar); setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowTitleEnabled(false);

        btnSendEmail=findViewById(R.id.btnSendEmail);
        btnSendEmail.setOnClickListener(this);
        imgNotiIcon=findViewById(R.id.imgNotiIcon);
        txtLine=findViewById(R.id.txtLine);
        txtTitleNoti=findViewById(R.id.txtTitleNoti);
        txtSessionDate=findViewById(R.id.txtSessionDate);
        txtSessionTime=findViewById(R.id.txtSessionTime);
        txtSessionDuration=findViewById(R.id.txtSessionDuration);
        txtSessionId=findViewById(R.id.txtSessionId);
        txtSessionPassword=findViewById(R.id.txtSessionPassword);
        txtSessionLinkText=findViewById(R.id.txtSessionLinkText);
        txtSessionLinkUrl=findViewById(R.id.txtSessionLinkUrl);
        txtSessionLinkUrl.setOnClickListener(this);
        btnAccept=findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(this);
        btnMarkasattended=findViewById(R.id.btnMarkasattended);
        btnMarkasattended.setOnClickListener(this);
        btnDecline=findViewById(R.id.btnDecline);
        btnDecline.setOnClickListener(this);
        btnDeclinedAlready=findViewById(R.id.btnDeclinedAlready);
        btnDeclinedAlready.setOnClickListener(this);
        btnRegisteredAlready=findViewById(R.id.btnRegisteredAlready);
        btnRegisteredAlready.setOnClickListener(this);
        txtTitleDescription=findViewById(R.id.txtTitleDescription);
        txtDateModule=findViewById(R.id.txtDateModule);
        btnDownloadFile=findViewById(R.id.btnDownloadFile);
        btnViewImage=findViewById(R.id.btnViewImage);
        // Runs before any loading so that the offline path, which never sets mediaUrl from the
        // record, already has the stored media path for this id.
        GetAllSavedMedia();
        btnViewImage.setOnClickListener(v -> ShowFullscreenImage(mediaUrl));

        // Download button: if no local copy with the same file name exists, the file is fetched
        // from BaseURL plus mediaUrl; otherwise the existing copy is opened directly. Nothing
        // happens when mediaUrl is null or blank.
        btnDownloadFile.setOnClickListener(v -> {
            if (!Utils.isStringNullOrBlank(mediaUrl)) {
                if (!fileExist(mediaUrl)) {
                    // The task is started from a plain thread, so DownloadFile routes its dialog
                    // work through runOnUiThread.
                    new Thread(() -> {
                        try {
                            new DownloadFile("").execute(Utils.getSharedPreferences(ctxNoti, "BaseURL") + mediaUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                } else {
                    try {
                        Utils.showToast(ctxNoti, getString(R.string.alreadydownloaded));
                        // Keeps only the last path segment, e.g. "docs/2/guide.pdf" becomes
                        // "guide.pdf"; this is the same name rule that fileExist and DownloadFile
                        // use.
                        String fileName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1, mediaUrl.length());
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws and the catch below only logs it.
                        Uri uri = FileProvider.getUriForFile(SchedulerEventDetailActivity.this, "androidx.multidex.provider", new File(Utils.createDirectory(ctxNoti, "/delta/" + fileName)));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Every downloaded file is opened with the PDF MIME type, whatever its
                        // extension, and read permission on the content URI is granted to the
                        // viewer.
                        intent.setDataAndType(uri, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Online, the server copy drives the screen. Offline, email sending is hidden because it
        // needs the server, and the cached row is shown.
        if (Utils.isConnectingToInternet(ctxNoti)) {
            new GetSchedulerDetailTask().execute();
        } else {
            btnSendEmail.setVisibility(View.GONE);
            getofflineupdatedlist();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }

    /**
     * Fills the session date and time lines and the status date. When the language preference is
     * "1", the stored text is shown as-is; for any other value, the text is passed through
     * DateByLanguage for localized formatting.
     */
    private void convertDate() {

        if(!Utils.getSharedPreferences(ctxNoti, AppConstant.LANGUAGE_ID).equals("1")){
            txtSessionDate.setText(getString(R.string.sched_sessiondate) +" : "+ DateByLanguage.convertDateFromMMM(notiBean.getMeetingDate(),ctxNoti));
            txtSessionTime.setText(getString(R.string.sched_sessiontime)+" : "+DateByLanguage.convertTime(notiBean.getMeetingTime(),ctxNoti));
            try{
                // A status time that contains "T" is treated as a combined date-time and goes
                // through Utils.DateConvertHome in both language branches.
                if(notiBean.getNotificationStatusDateTime().contains("T")){
                    txtDateModule.setText(Utils.DateConvertHome(notiBean.getNotificationStatusDateTime(), ctxNoti));
                }else{
                    String date;
                    // Without "T", a colon is taken to mean a time-only value and anything else a
                    // date-only value. A null status time throws here, and the catch leaves the
                    // date label unchanged.
                    if(notiBean.getNotificationStatusDateTime().contains(":")){
                        date= DateByLanguage.convertTime(notiBean.getNotificationStatusDateTime(),ctxNoti);
                    }else{
                         date= DateByLanguage.convertDate(notiBean.getNotificationStatusDateTime(),ctxNoti);
                    }
                    txtDateModule.setText(date);
                }

            }catch (Exception e){e.printStackTrace();}
        }else{
            txtSessionDate.setText(getString(R.string.sched_sessiondate) + " : "+ notiBean.getMeetingDate());
            txtSessionTime.setText(getString(R.string.sched_sessiontime) + " : "+notiBean.getMeetingTime());
            try{
                if(notiBean.getNotificationStatusDateTime().contains("T")){
                    txtDateModule.setText(Utils.DateConvertHome(notiBean.getNotificationStatusDateTime(), ctxNoti));
                }else{
                    txtDateModule.setText(notiBean.getNotificationStatusDateTime());
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

   /**
    * Offline render and also the redraw after every local status change. It reloads notiBean from
    * the database by NotificationIds, overwriting any server-loaded copy, and then sets texts and
    * button visibility. If the database returns null, the screen is left as it was.
    */
   private void getofflineupdatedlist() {
        DbHandler dbHandler=new DbHandler(ctxNoti);
       notiBean=dbHandler.getSchedulerDataById(NotificationIds);
       if(notiBean!=null) {
           isChangeStatus = true;
           // Statuses Send, Delivered and View become Read in the local database only; the JSON
           // built here is not posted from this method.
           if (notiBean.getNotificationStatus().equals("Send")||notiBean.getNotificationStatus().equals("Delivered")||notiBean.getNotificationStatus().equals("View")) {
               try {
                   jObjStatus = new JSONObject();
                   jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                   jObjStatus.put("Status", "Read");
                   dbHandler.updateschedularlist(notiBean.getNotificationDetailsId()+"", "Read");
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
           convertDate();
           txtTitleDescription.setText(notiBean.getNotificationMessage());
           txtTitleNoti.setText(notiBean.getNotificationTitle());
           txtSessionDuration.setText(getString(R.string.sched_sessionduration) +" : " +  notiBean.getMeetingDuration());
           txtSessionId.setText(getString(R.string.sched_sessionid) +" : " + notiBean.getMeetingId());
           txtSessionPassword.setText(getString(R.string.sched_sessionpassword) +" : " + notiBean.getMeetingPassword());
           txtSessionLinkText.setText(getString(R.string.sched_sessionlink) +" : ");
           txtSessionLinkUrl.setText(notiBean.getMeetingLink()+"");

           // Declined, or either of the two listed Devanagari values, shows the declined badge and
           // hides the decline button, while the accept button stays as it was.
           if (notiBean.getNotificationStatus().equals("Declined")||notiBean.getNotificationStatus().equals("इंकार कर दिया")||notiBean.getNotificationStatus().equals("अस्वीकृत")) {
               btnDeclinedAlready.setVisibility(View.VISIBLE);
               btnRegisteredAlready.setVisibility(View.GONE);
               btnDecline.setVisibility(View.GONE);
           } else if (notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
               btnAccept.setVisibility(View.GONE);
               btnDecline.setVisibility(View.GONE);
               txtLine.setVisibility(View.GONE);
               btnDeclinedAlready.setVisibility(View.GONE);
               btnRegisteredAlready.setVisibility(View.VISIBLE);
               try {
                   // If the end date cannot be parsed, the exception is caught and the screen
                   // keeps the non-expired layout.
                   long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                   if (System.currentTimeMillis() > meetingEndTime) {
                       btnMarkasattended.setVisibility(View.VISIBLE);
                       btnSendEmail.setVisibility(View.GONE);
                       btnRegisteredAlready.setVisibility(View.GONE);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }

           }else  if (notiBean.getNotificationStatus().equals("Attended")||notiBean.getNotificationStatus().equals("उपस्थित")) {
               btnAccept.setVisibility(View.GONE);
               btnDecline.setVisibility(View.GONE);
               txtLine.setVisibility(View.GONE);
               btnMarkasattended.setVisibility(View.GONE);
           }
           // This expiry pass runs after the status branch and overrides it: once the meeting has
           // ended, accept, decline and email are hidden for every status. Only a registered
           // session keeps mark-attended; all others lose it.
           try {
               long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
               if (System.currentTimeMillis() > meetingEndTime) {
                   btnAccept.setVisibility(View.GONE);
                   btnDecline.setVisibility(View.GONE);
                   btnSendEmail.setVisibility(View.GONE);
                   txtLine.setVisibility(View.GONE);
                   if (notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
                       btnMarkasattended.setVisibility(View.VISIBLE);
                       btnSendEmail.setVisibility(View.GONE);
                       btnRegisteredAlready.setVisibility(View.GONE);
                   } else {
                       btnMarkasattended.setVisibility(View.GONE);
                   }
               }

           } catch (Exception e) {
               e.printStackTrace();
           }

           // Media type "Image" shows the view button and, if not yet seen ("0"), opens it at
           // once; "File" shows the download button and auto-downloads an unseen file. Empty or
           // any other type hides both.
           if (!TextUtils.isEmpty(notiBean.getMediaType())) {
               if((notiBean.getMediaType().equals("Image"))) {
                   btnDownloadFile.setVisibility(View.GONE);
                   btnViewImage.setVisibility(View.VISIBLE);
                   // Offline, mediaUrl comes only from GetAllSavedMedia, so it is null when no
                   // saved media row matched this id.
                   if (notiBean.getIsMediaSeen().equals("0")) {
                       ShowFullscreenImage(mediaUrl);
                   }
               }else if(notiBean.getMediaType().equals("File")){
                   btnDownloadFile.setVisibility(View.VISIBLE);
                   btnViewImage.setVisibility(View.GONE);
                   if (notiBean.getIsMediaSeen().equals("0") && !Utils.isStringNullOrBlank(mediaUrl)) {

                       if (!fileExist(mediaUrl)) {
                           new Thread(() -> {
                               try {
                                   new DownloadFile("").execute(Utils.getSharedPreferences(ctxNoti, "BaseURL") + mediaUrl);
                               } catch (Exception e) { e.printStackTrace(); }
                           }).start();
                       } else {
                           Utils.showToast(ctxNoti, getString(R.string.alreadydownloaded));
                       }
                   }
               }else{
                   btnViewImage.setVisibility(View.GONE);
                   btnDownloadFile.setVisibility(View.GONE);
               }
           } else {
               btnViewImage.setVisibility(View.GONE);
               btnDownloadFile.setVisibility(View.GONE);
           }

       }
    }



    /**
     * Every menu item, including the toolbar Up arrow, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Applies the post-meeting layout: once the end time has passed, mark-attended is shown and
     * email and the registered badge are hidden.
     */
    void CheckExpiryDate() {
        try {
            long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
            if (System.currentTimeMillis() > meetingEndTime) {
                //Mark as attended
                btnMarkasattended.setVisibility(View.VISIBLE);
                btnSendEmail.setVisibility(View.GONE);
                btnRegisteredAlready.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Accept and decline ask for confirmation first; mark-attended acts at once but only after
        // the meeting end time; email opens a popup; the link text opens the browser.
        switch (v.getId()){
            case R.id.btnAccept:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctxNoti,R.style.alertDialogcustom);
                builder.setTitle(getString(R.string.confirmation));
                builder.setMessage(getString(R.string.areyousuretoaccepttraining));
                // Order on "Yes": build the payload, remember the status for ChangeStatusTask,
                // save it locally, redraw from the database, and only then post to the server if
                // online. Offline, the change stays in the local database.
                builder.setPositiveButton(getString(R.string.yes), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.cancel();
                    try {
                        jObjStatus = new JSONObject();
                        jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                        jObjStatus.put("Status", "Registered");
                        updatedStatus = "Registered";

                        DbHandler dbHandler=new DbHandler(ctxNoti);
                        dbHandler.updateschedularlist(notiBean.getNotificationDetailsId()+"", "Registered");
                        // The redraw reads the row just updated, so the buttons reflect the new
                        // status before any server reply.
                        getofflineupdatedlist();

                            if (Utils.isConnectingToInternet(ctxNoti)) {
                                new ChangeStatusTask().execute(jObjStatus.toString());
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                builder.setNegativeButton(getString(R.string.no), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.cancel();
                });
                // Not cancelable, so only Yes or No closes the confirmation.
                builder.setCancelable(false);
                builder.show();
                break;

            case R.id.btnDecline:
                android.app.AlertDialog.Builder builderDecline = new android.app.AlertDialog.Builder(ctxNoti,R.style.alertDialogcustom);
                builderDecline.setTitle(getString(R.string.confirmation));
                builderDecline.setMessage(getString(R.string.areyousuretorejecttraining));
                // Same sequence as accept, with status "Declined".
                builderDecline.setPositiveButton(getString(R.string.yes), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.cancel();
                    try {
                        jObjStatus = new JSONObject();
                        jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                        jObjStatus.put("Status", "Declined");
                        updatedStatus = "Declined";
                        DbHandler dbHandler=new DbHandler(ctxNoti);
                        dbHandler.updateschedularlist(notiBean.getNotificationDetailsId()+"", "Declined");
                        getofflineupdatedlist();

                             if (Utils.isConnectingToInternet(ctxNoti)) {
                                new ChangeStatusTask().execute(jObjStatus.toString());
                             }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                builderDecline.setNegativeButton(getString(R.string.no), (DialogInterface.OnClickListener) (dialog, id) -> {
                    dialog.cancel();
                });
                builderDecline.setCancelable(false);
                builderDecline.show();
                break;

            case R.id.btnMarkasattended:
                try {
                    long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                    // A click before the meeting end time does nothing; if the end date fails to
                    // parse, the click is ignored.
                    if (System.currentTimeMillis() > meetingEndTime) {
                        try {
                            jObjStatus = new JSONObject();
                            jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                            jObjStatus.put("Status", "Attended");
                            updatedStatus = "Attended";
                            DbHandler dbHandler=new DbHandler(ctxNoti);
                            dbHandler.updateschedularlist(notiBean.getNotificationDetailsId()+"", "Attended");
                            getofflineupdatedlist();

                                if (Utils.isConnectingToInternet(ctxNoti)) {
                                    new ChangeStatusTask().execute(jObjStatus.toString());
                                }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnSendEmail:
                ShowEmailPopup();
                break;

            case R.id.txtSessionLinkUrl:
                try {
                    // Concatenating with "" turns a null link into the text "null", so both blank
                    // and "null" links are ignored instead of being parsed as a URI.
                    if (Utils.isStringNullOrBlank("" + notiBean.getMeetingLink()) || ("" + notiBean.getMeetingLink()).equals("null")) {

                    } else {
                        String linkUrl = "" + notiBean.getMeetingLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Any scheme is passed to ACTION_VIEW; if no app can handle it,
                        // startActivity throws and the catch only logs it.
                        intent.setData(Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // "notification" uses the normal back stack. "notify" returns RESULT_OK with result=true
        // to the caller. Any other value opens TrainingSchedulerHomeActivity and closes this
        // screen. A missing from extra throws here.
        if (from.equals("notification")) {
            super.onBackPressed();
        } else if(from.equals("notify")){
            Intent res=new Intent();
            res.putExtra("result",true);
            setResult(RESULT_OK,res);
            finish();
        }else{
            startActivity(new Intent(SchedulerEventDetailActivity.this, TrainingSchedulerHomeActivity.class));
            finish();
        }

    }

    /**
     * Opens a dialog holding the image and, on the first view, records that the media was seen.
     * The image path is relative to BaseURL when online and is treated as a local file path when
     * offline.
     */
    void ShowFullscreenImage(String strImagename){
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        // The visible window frame sets the minimum size of the dialog content, so the popup fills
        // the area not covered by system bars.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ctxNoti).inflate(R.layout.popup_fullscreen_image, viewGroup, false);
        dialogView.setMinimumWidth((int) (displayRectangle.width() * 1f));
        dialogView.setMinimumHeight((int) (displayRectangle.height() * 1f));
        builders.setView(dialogView);
        alertDialog = builders.create();
        // A transparent background removes the default dialog frame around the fullscreen layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView imgClose=dialogView.findViewById(R.id.imgClose);

        ImageView imgViewFullscreen = dialogView.findViewById(R.id.imgViewFullscreen);
        // Zeroes the image view's bounds before Glide loads into it.
        imgViewFullscreen.layout(0, 0, 0, 0);
        try{
            if (Utils.isConnectingToInternet(ctxNoti)) {
                Glide.with(ctxNoti)
                        .load(Utils.getSharedPreferences(ctxNoti, "BaseURL") + strImagename).placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .into(imgViewFullscreen);
            } else {
                try{
                    Glide.with(ctxNoti).load(Uri.fromFile(new File(strImagename))).into(imgViewFullscreen);
                }catch (Exception e){ e.printStackTrace();}
            }
            imgClose.setOnClickListener(v -> {
                alertDialog.dismiss();
            });

        }catch (Exception e){
            e.printStackTrace();
        }

            // The seen flag is written to the database and to the in-memory record before the
            // server call, so reopening the image does not repeat this block. The server post is
            // sent without a connectivity check; if it fails, the task only logs the error.
            if (notiBean.getIsMediaSeen().equals("0")) {
                try {
                    jObjMediaSeenStatus = new JSONObject();
                    jObjMediaSeenStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                    jObjMediaSeenStatus.put("MediaStatus", "1");
                    DbHandler dbHandler=new DbHandler(ctxNoti);
                    dbHandler.updateismediaseenstatus(notiBean.getNotificationDetailsId()+"","1");
                    notiBean.setIsMediaSeen("1");
                       new ChangeViewPictureStatusTask().execute(jObjMediaSeenStatus + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        alertDialog.show();

    }

    /**
     * Looks for the media file by its last path segment inside the "delta" directory; two URLs
     * that end in the same file name map to the same local file.
     */
    public boolean fileExist(String fname){
        String filename=fname.substring(fname.lastIndexOf('/')+1,fname.length());
        String paths= Utils.createDirectory(ctxNoti, "/delta/" + filename);
        File file = new File(paths);
        return file.exists();
    }

    /**
     * Popup asking for an email address to which the session details should be sent. Online, it
     * posts through SendEmailTask, which closes the popup only when the server reports success.
     * Offline, the address is stored in the database and the popup closes at once.
     */
    private void ShowEmailPopup() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.enter_email_popup, viewGroup, false);
        TextView btnDone = dialogView.findViewById(R.id.btnDone);
        edtTextEmail= dialogView.findViewById(R.id.edtTextMoreMemberCount);
        btnDone.setOnClickListener(v -> {
            try {
                String strEmail = edtTextEmail.getText().toString();
                // A blank address shows a toast and leaves the popup open.
                if (!Utils.isStringNullOrBlank(strEmail)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("NotificationDetailsId", notiBean.getNotificationDetailsId());
                    jsonObject.put("EmailId", strEmail+"");

                    if (Utils.isConnectingToInternet(ctxNoti)) {
                        new SendEmailTask().execute(jsonObject.toString());
                    }else{
                        DbHandler dbHandler=new DbHandler(ctxNoti);
                        dbHandler.updateschedularsendemail(notiBean.getNotificationDetailsId(),strEmail);
                        if (alertDialogEmail != null) {
                            alertDialogEmail.dismiss();
                        }
                    }
                } else {
                    Utils.showToast(ctxNoti,getString(R.string.msg_null_or_blankforsingle));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // The popup is cancelable, so back or an outside tap discards the entered address.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialogEmail = builder.create();
        alertDialogEmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogEmail.setCancelable(true);
        alertDialogEmail.show();
    }

    /**
     * Scans all saved scheduler media rows and keeps the mediaPath of the rows whose QuestionId
     * equals NotificationIds; if several match, the last one wins, and if none match, mediaUrl
     * stays unchanged.
     */
    void GetAllSavedMedia(){
        DbHandler db=new DbHandler(ctxNoti);
        ArrayList<HashMap<String, String>> mediaList = db.GetAllschedualrMedia();
        if(mediaList.size()>0 ){
            for(int i=0;i<mediaList.size();i++){
                HashMap<String, String> map=mediaList.get(i);
                String questionId=map.get("QuestionId");
                String mediaFor=map.get("MediaFor");
                String isDownloaded =map.get("isDownloaded");

                // A row without a QuestionId key makes this call throw, since the comparison is
                // made on the map value.
                if(questionId.equals(NotificationIds) ){
                    mediaUrl=map.get("mediaPath");
                }
            }
        }
    }

    /**
     * Downloads one URL into the "delta" directory under its last path segment. It shows a media
     * progress dialog while working, then, on success, marks the media seen and opens the file.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        Dialog dialog;

        /**
         * The dialog is created through runOnUiThread. onPreExecute queues its show the same way,
         * so the creation runs first and the dialog exists when it is shown.
         */
        public DownloadFile(String link) {
            if(ctxNoti!=null){
                ((SchedulerEventDetailActivity)ctxNoti).runOnUiThread(() -> dialog = new Dialog(ctxNoti));
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if(ctxNoti!=null){
                    ((SchedulerEventDetailActivity)ctxNoti).runOnUiThread(() -> AppProgressDialogMedia.show(dialog));
                }
            }catch (Exception e){e.printStackTrace();}
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only spaces are escaped, e.g. "files/my doc.pdf" becomes "files/my%20doc.pdf";
                // other unsafe characters are passed as they are.
                URL url = new URL(f_url[0].replaceAll(" ","%20"));
                URLConnection connection = url.openConnection();
                // This connection is used only for the content length; the bytes are read through
                // a second stream opened by url.openStream().
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // buffered input stream to read the file
                try (InputStream input = new BufferedInputStream(url.openStream(), 20000)) {
                // The local name is the last segment of the full URL, the same name that fileExist
                // and the click handler derive from mediaUrl.
                fileName=f_url[0].substring(f_url[0].lastIndexOf('/')+1, f_url[0].length());
                folder=Utils.createDirectory(ctxNoti, "/delta/");
                File file = new File(folder);
                // mkdirs creates any missing parent folders; its result is not checked, so a
                // failure shows up when the output stream is opened.
                if(!file.exists()){
                    file.mkdirs();
                }
                // Output stream to write file
                try (OutputStream output = new FileOutputStream(folder+fileName)) {

                // Copies in 1 KB chunks. Progress is the percentage of the reported length, e.g.
                // 3072 bytes read of 4096 gives 75. A length of -1 gives negative values, and a
                // length of 0 makes the division throw, which sends control to the catch below.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // The full local path is returned on success; onPostExecute only checks that it is
                // non-blank and not the error text.
                return folder+fileName;
                }
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partly written file is removed, or fileExist would take it as downloaded.
                if (folder != null && fileName != null) {
                    new File(folder + fileName).delete();
                }
                // This exact text is the failure marker that onPostExecute compares against.
                return "Something went wrong";
            }
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the progress dialog. On the failure marker it shows an "unable to download"
            // toast. On success it flags unseen media as seen locally and on the server, then
            // opens the file with a PDF viewer.
            if(ctxNoti!=null) {
                try {
                    ((SchedulerEventDetailActivity)ctxNoti).runOnUiThread(() -> AppProgressDialogMedia.hide(dialog));
                    if (!Utils.isStringNullOrBlank(result)) {
                        if (result.equals("Something went wrong")) {
                            Utils.showToast(ctxNoti, getString(R.string.unabletodownload));
                        } else {
                            if (notiBean.getIsMediaSeen().equals("0")) {
                                try {
                                    jObjMediaSeenStatus = new JSONObject();
                                    jObjMediaSeenStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                                    jObjMediaSeenStatus.put("MediaStatus", "1");
                                    DbHandler dbHandler=new DbHandler(ctxNoti);
                                    dbHandler.updateismediaseenstatus(notiBean.getNotificationDetailsId()+"","1");
                                    notiBean.setIsMediaSeen("1");
                                    new ChangeViewPictureStatusTask().execute(jObjMediaSeenStatus + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {

                                // The path is rebuilt from mediaUrl, not from result; both give
                                // the same file as long as mediaUrl has not changed since the
                                // download began.
                                String fileName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1, mediaUrl.length());
                                File file = new File(Utils.createDirectory(ctxNoti, "/delta/" + fileName));
                                Uri uri = FileProvider.getUriForFile(SchedulerEventDetailActivity.this, "androidx.multidex.provider", file);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Loads the record from the server and makes it the current notiBean. It caches the record if
     * it is new, marks unread statuses as Read, applies the status and expiry layout, fills all
     * texts and handles the attached media.
     */
    public class GetSchedulerDetailTask extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task object is constructed, so the task must be created
         * while ctxNoti is set.
         */
        Dialog dialog=new Dialog(ctxNoti);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // NotificationIds is appended without encoding, so a null id is sent as the text
                // "null".
                return Get("https://scheduler-api.example:2021/api/Scheduler/GetSchedulerDetail?Id="+NotificationIds);
            } catch (Exception e) {
                e.printStackTrace();
                // A network or I/O failure returns null, which onPostExecute skips without any
                // message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    // The response must be an object with a boolean "Status"; on true, "Data" is
                    // mapped onto SchedulerModel. On false, the server's "Message" is shown in an
                    // error box.
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("Status");
                    if (status) {
                        DbHandler dbHandler=new DbHandler(ctxNoti);

                        Gson gson = new GsonBuilder().create();
                        notiBean = gson.fromJson(String.valueOf(jObj.getJSONObject("Data")), SchedulerModel.class);

                        // Inserts only when no row with this id exists, so an existing cached row
                        // keeps its local status and flags.
                        if(!dbHandler.schedulerExist(notiBean.getNotificationDetailsId())) {
                            dbHandler.insertchedulargetmodulelist(notiBean);
                        }

                        // Unlike the offline path, the Read change is also posted to the server
                        // here.
                        if (notiBean.getNotificationStatus().equals("Send")||notiBean.getNotificationStatus().equals("Delivered")||notiBean.getNotificationStatus().equals("View")) {
                            try {
                                jObjStatus = new JSONObject();
                                jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                                jObjStatus.put("Status", "Read");
                                dbHandler.updateschedularlist(notiBean.getNotificationDetailsId()+"", "Read");

                                    if (Utils.isConnectingToInternet(ctxNoti)) {
                                        new ChangeStatusTask().execute(jObjStatus.toString());
                                    }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if(notiBean.getNotificationStatus().equals("Declined")||notiBean.getNotificationStatus().equals("इंकार कर दिया")||notiBean.getNotificationStatus().equals("अस्वीकृत")){
                            btnDeclinedAlready.setVisibility(View.VISIBLE);
                            btnRegisteredAlready.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                        }else  if(notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
                            btnAccept.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                            txtLine.setVisibility(View.GONE);
                            btnDeclinedAlready.setVisibility(View.GONE);
                            btnRegisteredAlready.setVisibility(View.VISIBLE);
                            try {
                                long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                                if (System.currentTimeMillis() > meetingEndTime) {
                                    btnMarkasattended.setVisibility(View.VISIBLE);
                                    btnSendEmail.setVisibility(View.GONE);
                                    btnRegisteredAlready.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else  if(notiBean.getNotificationStatus().equals("Attended")||notiBean.getNotificationStatus().equals("उपस्थित")) {
                            btnAccept.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                            txtLine.setVisibility(View.GONE);
                            btnMarkasattended.setVisibility(View.GONE);
                        }
                        try {
                            long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                            if (System.currentTimeMillis() > meetingEndTime) {
                                btnAccept.setVisibility(View.GONE);
                                btnDecline.setVisibility(View.GONE);
                                btnSendEmail.setVisibility(View.GONE);
                                txtLine.setVisibility(View.GONE);
                                if(notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
                                    btnMarkasattended.setVisibility(View.VISIBLE);
                                    btnRegisteredAlready.setVisibility(View.GONE);
                                }else{
                                    btnMarkasattended.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The header icon reflects the media type: one drawable for images, one
                        // for files, and the default for empty or other types.
                        if (TextUtils.isEmpty(notiBean.getMediaType())) {
                            imgNotiIcon.setImageResource(R.drawable.sched_inner_03);
                        } else {
                            if(notiBean.getMediaType().equals("Image")){
                                imgNotiIcon.setImageResource(R.drawable.inner3_03);
                            }else if(notiBean.getMediaType().equals("File")){
                                imgNotiIcon.setImageResource(R.drawable.inner1_03);
                            }else {
                                imgNotiIcon.setImageResource(R.drawable.sched_inner_03);
                            }

                        }

                        txtTitleDescription.setText(notiBean.getNotificationMessage());
                        txtTitleNoti.setText(notiBean.getNotificationTitle());
                        convertDate();
                        txtSessionDuration.setText(getString(R.string.sched_sessionduration) +" : " +  notiBean.getMeetingDuration());
                        txtSessionId.setText(getString(R.string.sched_sessionid) +" : " + notiBean.getMeetingId());
                        txtSessionPassword.setText(getString(R.string.sched_sessionpassword) +" : " + notiBean.getMeetingPassword());
                        txtSessionLinkText.setText(getString(R.string.sched_sessionlink) +" : ");
                        txtSessionLinkUrl.setText(notiBean.getMeetingLink()+"");


                        // The session id and password lines are made visible only when they hold a
                        // real value; a blank value or the text "null" leaves them as the layout
                        // defines.
                        if (!Utils.isStringNullOrBlank(notiBean.getMeetingId()) && !notiBean.getMeetingId().equals("null")  ) {
                            txtSessionId.setVisibility(View.VISIBLE);
                        }
                        if (!Utils.isStringNullOrBlank(notiBean.getMeetingPassword()) && !notiBean.getMeetingPassword().equals("null")  ) {
                            txtSessionPassword.setVisibility(View.VISIBLE);
                        }

                        // From here on, mediaUrl is taken from the server record rather than from
                        // the saved media rows.
                        if (notiBean == null || notiBean.getMediaType() == null || notiBean.getMediaType().equals("null")) {
                            btnViewImage.setVisibility(View.GONE);
                            btnDownloadFile.setVisibility(View.GONE);
                        } else {
                            mediaUrl=notiBean.getMediaPath();
                            if (notiBean.getMediaType().equals("Image")){
                                btnDownloadFile.setVisibility(View.GONE);
                                btnViewImage.setVisibility(View.VISIBLE);
                                if (notiBean.getIsMediaSeen().equals("0")) {
                                    ShowFullscreenImage(mediaUrl);
                                }
                            } else if(notiBean.getMediaType().equals("File")){
                                btnDownloadFile.setVisibility(View.VISIBLE);
                                btnViewImage.setVisibility(View.GONE);
                                // Same auto-download rule as offline: an unseen file with a
                                // non-blank path is fetched unless a copy with the same name
                                // already exists.
                                if (notiBean.getIsMediaSeen().equals("0") && !Utils.isStringNullOrBlank(mediaUrl)) {
                                    if (!fileExist(mediaUrl)) {
                                        new Thread(() -> {
                                            try {
                                                new DownloadFile("").execute(Utils.getSharedPreferences(ctxNoti, "BaseURL") + mediaUrl);
                                            } catch (Exception e) { e.printStackTrace(); }
                                        }).start();
                                    } else {
                                        Utils.showToast(ctxNoti,getString(R.string.alreadydownloaded));
                                    }
                                }
                            }else{
                                btnViewImage.setVisibility(View.GONE);
                                btnDownloadFile.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNoti, jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        }

        /**
         * Synchronous GET carrying the bearer token stored under "token". The body is returned
         * whatever the HTTP status, so a non-JSON error body fails in JSON parsing and is only
         * logged.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNoti, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts a status change and, when the server reports success, marks the record in the database
     * and applies updatedStatus to notiBean. It then repeats the status and expiry layout so the
     * screen matches the confirmed status.
     */
    public class ChangeStatusTask extends AsyncTask<String, Void, String> {

        Dialog dialog=new Dialog(ctxNoti);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The reply is URL-encoded here and decoded in onPostExecute, e.g. {"Status":true}
                // travels as %7B%22Status%22%3Atrue%7D and is restored before parsing.
                return URLEncoder.encode(post2("https://scheduler-api.example:2021/api/account/UpdateNotificationStatus", params[0]), "UTF-8");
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
                    // On SDK levels below 19 the text is left encoded, so the JSON parse below
                    // fails and the error is only logged.
                    if (Build.VERSION.SDK_INT >= 19) {
                        result = URLDecoder.decode(result, StandardCharsets.UTF_8.name());
                    }
                }catch (Exception e){ e.printStackTrace(); }
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("Status");
                    if (status) {
                        DbHandler dbHandler=new DbHandler(ctxNoti);
                        dbHandler.updateSchedulerStatus(NotificationIds);

                        isChangeStatus = true;
                        // updatedStatus is the value set by the last confirm action; if it was
                        // never set, the concatenation stores the text "null".
                        notiBean.setNotificationStatus(updatedStatus + "");
                        if (notiBean.getNotificationStatus().equals("Declined")||notiBean.getNotificationStatus().equals("इंकार कर दिया")||notiBean.getNotificationStatus().equals("अस्वीकृत")) {
                            btnDeclinedAlready.setVisibility(View.VISIBLE);
                            btnRegisteredAlready.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                        } else  if (notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
                            btnAccept.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                            txtLine.setVisibility(View.GONE);
                            btnDeclinedAlready.setVisibility(View.GONE);
                            btnRegisteredAlready.setVisibility(View.VISIBLE);
                            try {
                                long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                                if (System.currentTimeMillis() > meetingEndTime) {
                                    btnMarkasattended.setVisibility(View.VISIBLE);
                                    btnSendEmail.setVisibility(View.GONE);
                                    btnRegisteredAlready.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else  if (notiBean.getNotificationStatus().equals("Attended")||notiBean.getNotificationStatus().equals("उपस्थित")) {
                            btnAccept.setVisibility(View.GONE);
                            btnDecline.setVisibility(View.GONE);
                            txtLine.setVisibility(View.GONE);
                            btnMarkasattended.setVisibility(View.GONE);
                        }
                        try {
                            long meetingEndTime = Utils.ConvertDateToMilliseconds(notiBean.getMeetingEndDate());
                            if (System.currentTimeMillis() > meetingEndTime) {
                                btnAccept.setVisibility(View.GONE);
                                btnDecline.setVisibility(View.GONE);
                                btnSendEmail.setVisibility(View.GONE);
                                txtLine.setVisibility(View.GONE);
                                if(notiBean.getNotificationStatus().equals("Registered")||notiBean.getNotificationStatus().equals("पंजीकृत")||notiBean.getNotificationStatus().equals("नोंदणीकृत")) {
                                    btnMarkasattended.setVisibility(View.VISIBLE);
                                    btnRegisteredAlready.setVisibility(View.GONE);
                                }else{
                                    btnMarkasattended.setVisibility(View.GONE);
                                }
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

        /**
         * Posts the JSON body with a content-type header and returns the raw response text.
         */
        String post2(String url, String param) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, param);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Sends the session details to the entered address. On a successful reply it closes the email
     * popup and shows the server's message; on failure the popup stays open for another try.
     */
    public class SendEmailTask extends AsyncTask<String, Void, String> {

        Dialog dialog=new Dialog(ctxNoti);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return URLEncoder.encode(post2("https://scheduler-api.example:2021/api/Scheduler/SendSchedularDetailsByEmail", params[0]), "UTF-8");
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
                    // Reverses the encoding done in doInBackground so that the JSON can be parsed.
                    result = URLDecoder.decode(result, StandardCharsets.UTF_8.name());
                }catch (Exception e){ e.printStackTrace(); }
                try {
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("Status");
                    if (status) {
                        if (alertDialogEmail != null) {
                            alertDialogEmail.dismiss();
                        }
                        Utils.showToast(ctxNoti,jObj.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Same JSON post as the other tasks, with the bearer token from shared preferences added.
         */
        String post2(String url, String param) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, param);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNoti, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Reports to the server that the attached media was seen. The local seen flag is already set
     * by the caller before this task runs; on a successful reply it is set again and the scheduler
     * row is updated.
     */
    public class ChangeViewPictureStatusTask extends AsyncTask<String, Void, String> {

        Dialog dialog=new Dialog(ctxNoti);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Unlike the status and email tasks, the response text is returned unencoded and
                // parsed directly.
                return  post2("https://scheduler-api.example:2021/api/account/UpdateNotificationMediaStatus", params[0]);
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
                    JSONObject jObj = new JSONObject(result);
                    boolean status = jObj.getBoolean("Status");
                    if (status) {
                        DbHandler db=new DbHandler(ctxNoti);
                        // The database update uses the intent's NotificationIds, while the request
                        // body carries the record's NotificationDetailsId.
                        db.updateSchedulerStatus(NotificationIds);
                        notiBean.setIsMediaSeen("1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Posts the media-seen JSON with only a content-type header and returns the body text.
         */
        String post2(String url, String param) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, param);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

}
