/*
 * Shows one notification's title, message, date and attached media. The content comes either from
 * a NotificationBean passed in the intent or, when the "from" extra is "notification", from a
 * server fetch that rebuilds the bean. The detail id for that fetch is found by matching the
 * stored user id against a JSON array of ids. If the status is Send, Delivered or View,
 * ChangeStatusTask posts a Read update, and a successful reply sets isChangeStatus, which
 * onBackPressed hands back as the activity result. An image opens in a fullscreen dialog and a
 * file is downloaded into a "/delta/" directory and opened as a PDF; the first view or download of
 * either reports media-seen to the server. The click listeners, the tasks and the helpers all
 * share the notiBean, mediaUrl and NotificationDetailId fields, so later steps act on whatever the
 * latest load stored there.
 */
package com.as.delta.pojo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.NotificationBean;
import com.bumptech.glide.Glide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends AppCompatActivity {
    public static final String TAG = "NotificationDetailActivity";
    /**
     * Set to this activity in onCreate. The tasks cast it back to NotificationDetailActivity to
     * reach runOnUiThread, and their Dialog field initializers need it to be set before any task
     * is constructed.
     */
    Context ctxNoti;
    /**
     * Starts as the bean from the intent and is replaced by GetNotificationDetailTask after a
     * fetch. Later calls read its base URL, detail id and media-seen flag from whichever bean is
     * current.
     */
    NotificationBean notiBean;
    ImageView imgNotiIcon;
    TextView txtDateModule, txtTitleDescription, txtTitleNoti, btnDownloadFile, btnViewImage;
    private Toolbar toolbar;
    /**
     * NotificationDetailId comes from the matching JSON entry on the notification path, or from
     * the bean otherwise; it is only used as the query value of the detail fetch.
     */
    String NotificationDetailId, from;
    /**
     * JSON array text in which each object carries a UserId and a NotificationDetailId.
     */
    String NotificationIds;
    JSONObject jObjStatus, jObjMediaSeenStatus;
    /**
     * Stays false unless an UpdateNotificationStatus reply has Status true; it is returned under
     * "result" when the screen closes.
     */
    boolean isChangeStatus;
    /**
     * Relative media path. The bean's base URL is prepended for downloading and loading, and the
     * text after its last '/' names the local copy.
     */
    String mediaUrl;
    /**
     * Holds the most recently built fullscreen dialog; the close button dismisses whatever this
     * field points to.
     */
    AlertDialog alertDialog;
    String notitest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the chosen locale before the layout is inflated, so the views pick up strings in
        // that language.
        LocaleHelper.updateConfig(NotificationDetailActivity.this);
        setContentView(R.layout.activity_notification_detail);
        ctxNoti = NotificationDetailActivity.this;
        from = getIntent().getStringExtra("from");
        NotificationIds = getIntent().getStringExtra("NotificationIds");
        notitest = getIntent().getStringExtra("test");
        // Both paths below call getters on this bean at once, so callers must always pass it.
        notiBean = (NotificationBean) getIntent().getSerializableExtra("notiBean");


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imgNotiIcon = findViewById(R.id.imgNotiIcon);
        txtTitleNoti = findViewById(R.id.txtTitleNoti);
        txtTitleDescription = findViewById(R.id.txtTitleDescription);
        txtDateModule = findViewById(R.id.txtDateModule);
        btnDownloadFile = findViewById(R.id.btnDownloadFile);
        btnViewImage = findViewById(R.id.btnViewImage);

        // Chooses a formatter by the shape of the value: text containing "T" goes to
        // DateConvertHome, text with a ':' but no "T" (such as "10:30") goes to
        // DateByLanguage.convertTime, and anything else goes to DateConvertNotification. A parse
        // failure is only printed, which leaves the date view as inflated.
        try {
            if (notiBean.getNotificationStatusDateTime().contains("T")) {
                txtDateModule.setText(Utils.DateConvertHome(notiBean.getNotificationStatusDateTime(), ctxNoti));
            } else {
                String CreatedDate = notiBean.getNotificationStatusDateTime().contains(":") ?
                        DateByLanguage.convertTime(notiBean.getNotificationStatusDateTime(), ctxNoti) :
                        Utils.DateConvertNotification(notiBean.getNotificationStatusDateTime(), ctxNoti);
                txtDateModule.setText(CreatedDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Renders from the intent bean first; on the notification path the fetch result overwrites
        // these views when it arrives.
        txtTitleDescription.setText(notiBean.getNotificationMessage());
        txtTitleNoti.setText(notiBean.getNotificationTitle());

        // Reads mediaUrl at click time, so the dialog shows whatever path the latest load stored;
        // the field is null until one of the load paths sets it.
        btnViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFullscreenImage(mediaUrl);
            }
        });

        // Does nothing for a blank path. It starts a download when no local copy exists and
        // otherwise opens the stored copy directly.
        btnDownloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isStringNullOrBlank(mediaUrl)) {
                    if (!fileExist(mediaUrl)) {
                        // The task is built and executed on a new thread; its constructor and
                        // pre/post steps push their dialog work back to the UI thread through
                        // runOnUiThread.
                        Thread t2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new DownloadFile("").execute(notiBean.getBaseUrl() + mediaUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t2.start();
                    } else {
                        try {
                            Utils.showToast(ctxNoti, getString(R.string.alreadydownloaded));
                            // Takes the text after the last '/', so "docs/2/report.pdf" gives
                            // "report.pdf"; fileExist and DownloadFile derive the name the same
                            // way, so all three refer to the same file.
                            String mediaUrlName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1, mediaUrl.length());
                            File file = new File(Utils.createDirectory(ctxNoti, "/delta/" + mediaUrlName));
                            // The authority must match a FileProvider registered under
                            // "com.as.delta.provider". The content URI plus the read grant added
                            // below lets the external viewer open a file the app stores itself.
                            Uri pdfFile = FileProvider.getUriForFile(getApplicationContext(), "com.as.delta.provider", file);
                            Intent objIntent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type is fixed to PDF whatever the file's extension.
                            objIntent.setDataAndType(pdfFile, "application/pdf");
                            objIntent.setFlags(0x40000000);
                            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(objIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // When offline, only the intent render above happens: no fetch, no status update, and the
        // media buttons keep their layout visibility.
        if (Utils.isConnectingToInternet(ctxNoti)) {
            // The "from" extra must be present here, since equals is called on it directly.
            if (from.equals("notification")) {
                try {
                    // Every entry is checked and the last one whose UserId equals the stored
                    // "RweUserId" wins. With no match NotificationDetailId stays null, and the
                    // fetch below still runs.
                    JSONArray jsonArray = new JSONArray(NotificationIds);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jOBj = jsonArray.getJSONObject(i);
                        if (Utils.getSharedPreferences(ctxNoti, "RweUserId")
                                .equals("" + jOBj.getString("UserId"))) {
                            NotificationDetailId = "" + jOBj.getString("NotificationDetailId");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The push path carries only ids, so all rendering, status and media handling for
                // it happens in GetNotificationDetailTask.onPostExecute rather than in the branch
                // below.
                new GetNotificationDetailTask().execute();
            } else {
                // The icon is chosen by media type; this path uses viewposterimage for images,
                // while the fetch path uses inner3_03.
                if (notiBean.getNotificationMediaType().equals("Image")) {
                    imgNotiIcon.setImageResource(R.drawable.viewposterimage);
                } else if (notiBean.getNotificationMediaType().equals("File")) {
                    imgNotiIcon.setImageResource(R.drawable.inner1_03);
                } else {
                    imgNotiIcon.setImageResource(R.drawable.inner2_03);
                }
                NotificationDetailId = notiBean.getNotificationDetailsId();
                String CreatedDate = notiBean.getNotificationStatusDateTime().contains("T") ? Utils.DateConvertHome(notiBean.getNotificationStatusDateTime(), ctxNoti) : notiBean.getNotificationStatusDateTime().contains(":") ?
                        DateByLanguage.convertTime(notiBean.getNotificationStatusDateTime(), ctxNoti) :
                        Utils.DateConvertNotification(notiBean.getNotificationStatusDateTime(), ctxNoti);
                txtDateModule.setText(CreatedDate);
                txtTitleDescription.setText(notiBean.getNotificationMessage());
                txtTitleNoti.setText(notiBean.getNotificationTitle());
                // Send, Delivered and View are treated as unread. Any other status sends no
                // update, so reopening an already read notification does not post again.
                if (notiBean.getNotificationStatus().equals("Send") || notiBean.getNotificationStatus().equals("Delivered") || notiBean.getNotificationStatus().equals("View")) {
                    try {
                        jObjStatus = new JSONObject();
                        jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                        jObjStatus.put("Status", "Read");
                        new ChangeStatusTask().execute(jObjStatus.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // mediaUrl is stored before the media handling below so that ShowFullscreenImage,
                // the buttons and DownloadFile all see this path.
                mediaUrl = notiBean.getNotificationMediaPath();
                if (notiBean.getNotificationMediaType().equals("Image")) {
                    btnDownloadFile.setVisibility(View.GONE);
                    btnViewImage.setVisibility(View.VISIBLE);
                    // A NotificationIsMediaSeen value of 0 means the media has not been seen. The
                    // image then opens automatically once, and ShowFullscreenImage reports it as
                    // seen.
                    if (notiBean.getNotificationIsMediaSeen() == 0) {
                        ShowFullscreenImage(mediaUrl);
                    }
                } else if (notiBean.getNotificationMediaType().equals("File")) {
                    btnDownloadFile.setVisibility(View.VISIBLE);
                    btnViewImage.setVisibility(View.GONE);
                    // A file is auto-downloaded only on a first view and only when no local copy
                    // with the same name exists.
                    if (notiBean.getNotificationIsMediaSeen() == 0) {
                        if (!Utils.isStringNullOrBlank(mediaUrl) && !fileExist(mediaUrl)) {
                            Thread t2 = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        new DownloadFile("").execute(notiBean.getBaseUrl() + mediaUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            t2.start();
                        }
                    }
                } else {
                    // Media types other than Image and File get no media buttons.
                    btnViewImage.setVisibility(View.GONE);
                    btnDownloadFile.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper, so resources resolve in the chosen language
        // from the moment the context is attached.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes through onBackPressed, so the
        // status result is always set before the activity finishes.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog sized to the visible window, loads baseUrl + url into it with Glide, and
     * posts media-seen when the bean's flag is 0, then shows it.
     */
    void ShowFullscreenImage(String url) {
        Rect displayRectangle = new Rect();
        Window window = (getWindow());
        // The visible display frame leaves out the system bars. Multiplying by 1.0 sets the
        // minimum size equal to the frame, so a 1080x2000 frame gives a 1080x2000 minimum.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(ctxNoti).inflate(R.layout.popup_fullscreen_image, viewGroup, false);
        final float width = (float) 1.0;
        float height = (float) 1.0;
        dialogView.setMinimumWidth((int) (displayRectangle.width() * width));
        dialogView.setMinimumHeight((int) (displayRectangle.height() * height));
        builder.setView(dialogView);
        alertDialog = builder.create();
        // A transparent window background lets only the inflated layout show around the image.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        ImageView imgFullScreen = dialogView.findViewById(R.id.imgViewFullscreen);
        imgFullScreen.layout(0, 0, 0, 0);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        try {
            // The same default image is shown while loading and when loading fails; the try only
            // catches exceptions raised while setting up the request.
            Glide.with(ctxNoti).load(notiBean.getBaseUrl() + url)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(imgFullScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bean's flag is not changed here, so further calls on this screen while it stays 0
        // post the media-seen update again.
        if (notiBean.getNotificationIsMediaSeen() == 0) {
            try {
                jObjMediaSeenStatus = new JSONObject();
                jObjMediaSeenStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                jObjMediaSeenStatus.put("MediaStatus", "1");
                new ChangeViewPictureStatusTask().execute("" + jObjMediaSeenStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always returned, with isChangeStatus under "result", so the calling screen
        // can tell whether a Read update succeeded.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", isChangeStatus);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Streams a URL into the "/delta/" directory and returns the saved path, or the text
     * "Something went wrong" on any exception. onPostExecute then opens the file.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        Dialog dialog;

        /**
         * The Dialog is created on the UI thread. onPreExecute posts its show to the same UI queue
         * later, so the create runnable runs before the show runnable.
         */
        public DownloadFile(String url) {
            if (ctxNoti != null) {
                ((NotificationDetailActivity) ctxNoti).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = new Dialog(ctxNoti);
                    }
                });
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (ctxNoti != null) {
                    ((NotificationDetailActivity) ctxNoti).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.show(dialog);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only spaces are encoded, so "my file.pdf" becomes "my%20file.pdf" and every
                // other character is sent unchanged.
                URL url = new URL(params[0].replaceAll(" ", "%20"));
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 20000);

                SimpleDateFormat simpleDateFormatreferral = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String date = simpleDateFormatreferral.format(new Date());

                // The name comes from the unencoded parameter, so the local file keeps its spaces
                // and matches the name fileExist derives from mediaUrl.
                fileName = params[0].substring(params[0].lastIndexOf('/') + 1, params[0].length());
                // Creates the folder with mkdirs when it is missing; the boolean result is not
                // checked.
                folder = Utils.createDirectory(ctxNoti, "/delta/");
                File newFolder = new File(folder);
                if (!newFolder.exists()) {
                    boolean success = newFolder.mkdirs();
                }
                output = new FileOutputStream(folder +
                        fileName);

                // Copies in 1024-byte chunks. Progress is total*100/fileLength computed in long
                // before the int cast, so 512000 of 1024000 bytes gives 50 without int overflow.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }

                // Closes explicitly on success; the finally block then closes both streams again
                // quietly.
                output.flush();
                output.close();
                input.close();
                return folder + fileName;
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is deleted once its output stream has been opened, so a
                // failed download does not leave a file that fileExist would later report as
                // present.
                if (output != null) {
                    Utils.closeQuietly(output);
                    new File(folder + fileName).delete();
                }
                // onPostExecute compares against this exact text to tell failure from a returned
                // path.
                return "Something went wrong";
            } finally {
                Utils.closeQuietly(input);
                Utils.closeQuietly(output);
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            if (ctxNoti != null) {
                try {
                    ((NotificationDetailActivity) ctxNoti).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppProgressDialogMedia.hide(dialog);
                        }
                    });
                    if (!Utils.isStringNullOrBlank(result)) {
                        if (result.equals("Something went wrong")) {
                            Utils.showToast(ctxNoti, getString(R.string.unabletodownload));
                        } else {
                            if (notiBean.getNotificationIsMediaSeen() == 0) {
                                try {
                                    jObjMediaSeenStatus = new JSONObject();
                                    jObjMediaSeenStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                                    jObjMediaSeenStatus.put("MediaStatus", "1");
                                    new ChangeViewPictureStatusTask().execute("" + jObjMediaSeenStatus);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                String mediaUrlName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1, mediaUrl.length());
                                File file = new File(Utils.createDirectory(ctxNoti, "/delta/" + mediaUrlName));
                                Uri URI = FileProvider.getUriForFile(NotificationDetailActivity.this, "com.as.delta.provider", file);
                                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                                objIntent.setDataAndType(URI, "application/pdf");
                                objIntent.setFlags(0x40000000);
                                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(objIntent);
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
     * Checks only local storage, using the same last-segment name and "/delta/" directory as the
     * download and open code; no network call is made.
     */
    public boolean fileExist(String url) {
        String mediaUrlName = url.substring(url.lastIndexOf('/') + 1, url.length());
        File file = new File(Utils.createDirectory(ctxNoti, "/delta/" + mediaUrlName));
        return file.exists();
    }

    /**
     * One client is shared by all three tasks, with a 15-second connect timeout, 30-second read
     * and write timeouts, and redirects followed. As a field initializer it is built when the
     * activity instance is created.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Posts {NotificationId, Status:"Read"} and sets isChangeStatus only when the reply's Status
     * is true. A network exception returns null, which skips parsing.
     */
    public class ChangeStatusTask extends AsyncTask<String, Void, String> {
        /**
         * The Dialog is built at construction time, so the task must be created after ctxNoti is
         * set and on a thread that can create dialogs.
         */
        Dialog dialog = new Dialog(ctxNoti);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://app-server.example:2021/api/account/UpdateNotificationStatus", params[0]);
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
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.getBoolean("Status")) {
                        isChangeStatus = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the body text whatever the HTTP status; a body that is not JSON makes the
         * JSONObject constructor throw in onPostExecute, where it is caught.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder().url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts {NotificationId, MediaStatus:"1"} to record that the media was viewed or downloaded.
     * The reply is parsed but does not change isChangeStatus or the bean.
     */
    public class ChangeViewPictureStatusTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNoti);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://app-server.example:2021/api/account/UpdateNotificationMediaStatus", params[0]);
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
                    JSONObject jobj = new JSONObject(result);
                    jobj.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Identical to ChangeStatusTask.post2: a JSON POST through the shared client that returns
         * the body as text.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder().url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Fetches one notification by detail id, rebuilds notiBean from the reply and then does the
     * same rendering, status update and media handling as the intent path in onCreate.
     */
    public class GetNotificationDetailTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNoti);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // NotificationDetailId is appended to the query without URL encoding.
                return Get("https://app-server.example:2021/api/account/GetNotificationListByDetailId" +
                        "?NotificationDetailId=" + NotificationDetailId);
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
                    // The reply is expected to carry Status, Data and Message. When Status is
                    // false, Message is shown in an error alert and the views keep the intent
                    // render.
                    JSONObject jObjResult = new JSONObject(result);
                    if (jObjResult.getBoolean("Status")) {
                        JSONObject jobjData = jObjResult.getJSONObject("Data");
                        // A fresh bean receives only the keys present in Data. The date, status
                        // and media-type getters used below need those keys, and a missing one
                        // throws into the outer catch.
                        notiBean = new NotificationBean();
                        if (jobjData.has("NotificationDetailsId")) {
                            notiBean.setNotificationDetailsId(jobjData.getString("NotificationDetailsId"));
                        }
                        if (jobjData.has("NotificationMessageId")) {
                            notiBean.setNotificationMessageId(jobjData.getString("NotificationMessageId"));
                        }
                        if (jobjData.has("UserId")) {
                            notiBean.setUserId(jobjData.getString("UserId"));
                        }
                        if (jobjData.has("UserName")) {
                            notiBean.setUserName(jobjData.getString("UserName"));
                        }
                        if (jobjData.has("GroupedBy")) {
                            notiBean.setGroupedBy(jobjData.getString("GroupedBy"));
                        }
                        if (jobjData.has("GroupedByText")) {
                            notiBean.setGroupedByText(jobjData.getString("GroupedByText"));
                        }
                        if (jobjData.has("NotificationTitle")) {
                            notiBean.setNotificationTitle(jobjData.getString("NotificationTitle"));
                        }
                        if (jobjData.has("NotificationMessage")) {
                            notiBean.setNotificationMessage(jobjData.getString("NotificationMessage"));
                        }
                        if (jobjData.has("NotificationStatus")) {
                            notiBean.setNotificationStatus(jobjData.getString("NotificationStatus"));
                        }
                        if (jobjData.has("NotificationStatusDateTime")) {
                            notiBean.setNotificationStatusDateTime(jobjData.getString("NotificationStatusDateTime"));
                        }
                        if (jobjData.has("NotificationMediaPath")) {
                            notiBean.setNotificationMediaPath(jobjData.getString("NotificationMediaPath"));
                        }
                        if (jobjData.has("NotificationMediaType")) {
                            notiBean.setNotificationMediaType(jobjData.getString("NotificationMediaType"));
                        }
                        if (jobjData.has("BaseUrl")) {
                            notiBean.setBaseUrl(jobjData.getString("BaseUrl"));
                        }
                        if (jobjData.has("NotificationIsMediaSeen")) {
                            notiBean.setNotificationIsMediaSeen(jobjData.getInt("NotificationIsMediaSeen"));
                        }


                        // This path checks only for a ':'. A value with one goes to convertTime
                        // and any other goes to DateConvertNotification; there is no "T" branch
                        // here as there is in onCreate.
                        String CreatedDate = notiBean.getNotificationStatusDateTime().contains(":") ?
                                DateByLanguage.convertTime(notiBean.getNotificationStatusDateTime(), ctxNoti) :
                                Utils.DateConvertNotification(notiBean.getNotificationStatusDateTime(), ctxNoti);
                        txtDateModule.setText(CreatedDate);
                        txtTitleDescription.setText(notiBean.getNotificationMessage());
                        txtTitleNoti.setText(notiBean.getNotificationTitle());
                        if (notiBean.getNotificationStatus().equals("Send") || notiBean.getNotificationStatus().equals("Delivered") || notiBean.getNotificationStatus().equals("View")) {
                            try {
                                jObjStatus = new JSONObject();
                                jObjStatus.put("NotificationId", notiBean.getNotificationDetailsId());
                                jObjStatus.put("Status", "Read");
                                new ChangeStatusTask().execute(jObjStatus.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mediaUrl = notiBean.getNotificationMediaPath();
                        // Same media rules as the intent path: images open automatically on first
                        // view, and files download automatically on first view when no local copy
                        // exists.
                        if (notiBean.getNotificationMediaType().equals("Image")) {
                            btnDownloadFile.setVisibility(View.GONE);
                            btnViewImage.setVisibility(View.VISIBLE);
                            if (notiBean.getNotificationIsMediaSeen() == 0) {
                                ShowFullscreenImage(mediaUrl);
                            }
                        } else if (notiBean.getNotificationMediaType().equals("File")) {
                            btnDownloadFile.setVisibility(View.VISIBLE);
                            btnViewImage.setVisibility(View.GONE);
                            if (notiBean.getNotificationIsMediaSeen() == 0 && !Utils.isStringNullOrBlank(mediaUrl)) {
                                if (!fileExist(mediaUrl)) {
                                    Thread t2 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                new DownloadFile("").execute(notiBean.getBaseUrl() + mediaUrl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    t2.start();
                                }
                            }
                        } else {
                            btnViewImage.setVisibility(View.GONE);
                            btnDownloadFile.setVisibility(View.GONE);
                        }
                        // The icon is set after the buttons; unlike the intent path, images get
                        // inner3_03 here.
                        if (notiBean.getNotificationMediaType().equals("Image")) {
                            imgNotiIcon.setImageResource(R.drawable.inner3_03);
                        } else if (notiBean.getNotificationMediaType().equals("File")) {
                            imgNotiIcon.setImageResource(R.drawable.inner1_03);
                        } else {
                            imgNotiIcon.setImageResource(R.drawable.inner2_03);
                        }

                    } else {
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNoti, jObjResult.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends the stored "token" preference as a bearer Authorization header and returns the
         * body text whatever the HTTP status.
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
}
