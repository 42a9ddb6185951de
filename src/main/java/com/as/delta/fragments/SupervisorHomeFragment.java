/*
 * Shows a supervisor's list of modules with per-module learning, pass, fail, evaluated and new
 * counts, and when online starts the background tasks that keep local data in step with the
 * server. onCreateView builds the list around arrayListNewModules, then queues a counts fetch, the
 * upload of locally changed scheduler rows, the geography-label and licence-flag fetches, and
 * three scheduler fetches. New scheduler rows with a media path get a media row, and a download
 * whose finished path is written back to that row. The status and picture-status tasks share
 * arListStatusAcceptedIds, so a row's picture result only marks it when its status post has
 * already succeeded. Every inner task reads ctxNewModule and client, so none may be created before
 * onCreateView has set ctxNewModule.
 */
package com.as.delta.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.adapters.SupervisorModuleListAdapter;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;
import com.as.delta.models.SchedulerModel;
import com.as.delta.pojo.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose inner AsyncTasks are non-static, except the geography task, so they read and
 * change this instance's list, context and HTTP client directly.
 */
public class SupervisorHomeFragment extends Fragment {
    /**
     * Passed to Utils.createDirectory. The download path is the returned folder and the file name
     * joined with nothing between them.
     */
    private static final String Media_DIRECTORY = "/delta/";
    /**
     * Set from getActivity() in onCreateView and later cast to HomeActivity, so the host activity
     * must be a HomeActivity.
     */
    Context ctxNewModule;
    /**
     * ChildView is overwritten with the row under each intercepted touch, and is null when the
     * touch falls between or below rows.
     */
    View viewHome,ChildView;
    RecyclerView recView;
    /**
     * Static and shared by every download task. Each constructor sets it true and each
     * onPostExecute sets it false, so with several downloads running it turns false as soon as any
     * one of them finishes.
     */
    public static boolean isThreadAlive;
    SupervisorModuleListAdapter new_modules_adapter;
    /**
     * The adapter holds this same list object, so every refresh clears it and refills it in place
     * instead of replacing it.
     */
    ArrayList<ModulesBean> arrayListNewModules = new ArrayList<>();
    /**
     * Notification ids whose UpdateNotificationStatus call returned Status true.
     * ChangeViewPictureStatusTask reads it before marking a row.
     */
    ArrayList<String> arListStatusAcceptedIds = new ArrayList<>();
    /**
     * A single client with 60-second connect, read and write timeouts serves every task here, and
     * it is handed to the static geography task.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated, so the views are created after the locale update.
        LocaleHelper.updateConfig(getContext());
        viewHome = inflater.inflate(R.layout.fragment_home_supervisor, container, false);
        ctxNewModule = getActivity();
        recView = viewHome.findViewById(R.id.recView);
        // The adapter starts with an empty list; rows appear only once
        // GetAshaLearningStatusCountsByModuleTask fills it and calls notifyDataSetChanged.
        new_modules_adapter = new SupervisorModuleListAdapter(ctxNewModule, arrayListNewModules);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctxNewModule, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(layoutManager);
        // Each row gets 10 px on every side, so two neighbouring rows end up 20 px apart.
        recView.addItemDecoration(new SpacesItemDecoration(10));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(new_modules_adapter);
        // Watches touches on the list without taking them over. onInterceptTouchEvent always
        // returns false, so scrolling and the rows' own click handling still get every event.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Returns true only for a single tap that lifts, so taps count and scroll or fling
            // gestures do not.
            GestureDetector gestureDetector = new GestureDetector(ctxNewModule, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
            	ChildView = recView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // Short-circuit order means the gesture detector is only fed events that land on a
                // row.
                if (ChildView != null && gestureDetector.onTouchEvent(motionEvent)) {
                    recView.getChildAdapterPosition(ChildView);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Static flag: the local database is cleared only on the first creation while it is true.
        // It is reset before clearing, so later creations of this fragment keep their data.
        if (AppConstant.firsttime) {
            AppConstant.firsttime = false;
            DbHandler db = new DbHandler(ctxNewModule);
            db.ClearDatabase();

        }
        // Every network task and the offline upload run only when a connection is reported;
        // otherwise only the no-internet alert is shown.
        if (Utils.isConnectingToInternet(ctxNewModule)) {
            // On the default AsyncTask executor these tasks run one at a time, in the order they
            // are queued here.
            new GetAshaLearningStatusCountsByModuleTask().execute();
             getofflineschedulartest();
            new GetAllGeographyLabelByClientIdTask(ctxNewModule, client).execute();
            new LicenceUpdateApi().execute();
            // Calendar.MONTH counts from 0, so one is added; March gives "3". The value has no
            // leading zero, which the "1" and "12" checks below rely on.
            String month = "";
            String year = "";
            Calendar c = Calendar.getInstance();
              month = ""+(c.get(Calendar.MONTH)+1);
            year = ""+c.get(Calendar.YEAR);
            // Load scheduler entries for the current, previous and next month
            new GetAllAccpetedSchedulerFirstTimeTask().execute("https://backend.example:2021/api/Scheduler/GetSchedulerByDate"+"?Month="+month +"&Year="+year);
            // January has no month 0, so the previous month wraps to December of the year before:
            // month 1 of 2024 requests month 12 of 2023.
            if (month.equals("1")){
                new GetAllAccpetedSchedulerFirstTimeTask().execute("https://backend.example:2021/api/Scheduler/GetSchedulerByDate"+"?Month="+12 +"&Year="+(Integer.parseInt(year)-1));
            }
            else {
                new GetAllAccpetedSchedulerFirstTimeTask().execute("https://backend.example:2021/api/Scheduler/GetSchedulerByDate"+"?Month="+(Integer.parseInt(month) -1) +"&Year="+year);
            }
            // December wraps forward to January of the next year: month 12 of 2024 requests month
            // 1 of 2025.
            if (month.equals("12")){
                new GetAllAccpetedSchedulerFirstTimeTask().execute("https://backend.example:2021/api/Scheduler/GetSchedulerByDate"+"?Month="+1 +"&Year="+(Integer.parseInt(year)+1));
            }
            else {
                new GetAllAccpetedSchedulerFirstTimeTask().execute("https://backend.example:2021/api/Scheduler/GetSchedulerByDate"+"?Month="+(Integer.parseInt(month) +1) +"&Year="+year);
            }
        }else {
            // With no connection the list stays empty and no sync or scheduler fetch is attempted.
            Utils.alertBoxShow(ctxNewModule,getString(R.string.msg_nointernet));
        }
        ((HomeActivity)ctxNewModule).isOnResumeCalled = false;

        // The tasks above finish after this returns, and each one updates the list, preferences or
        // database when its result arrives.
        return viewHome;
    }

    /**
     * Stores the client's four geography labels, which the member form and the ASHA lists read; the
     * ASHA's dashboard (HomeFragment) starts it too.
     */
    public static class GetAllGeographyLabelByClientIdTask extends AsyncTask<String, Void, String> {
        /**
         * The class is static, so it cannot see the fragment's fields; the context and the shared
         * client are passed in through the constructor.
         */
        Context ctxNewModule;
        OkHttpClient client;

        public GetAllGeographyLabelByClientIdTask(Context ctxNewModule, OkHttpClient client) {
            this.ctxNewModule = ctxNewModule;
            this.client = client;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            // Stays null if the request throws, and onPostExecute then does nothing.
            String responseString = null;
            try {
                // ClientId and the language id come from shared preferences and are joined into
                // the query string as they are, without URL encoding.
                responseString = Get("https://backend.example:2021/api/Client/GetAllGeographyLabelByClientId" + "?ClientId=" + Utils.getSharedPreferences(ctxNewModule, "ClientId") + "&LanguageId=" + Utils.getSharedPreferences(ctxNewModule, AppConstant.LANGUAGE_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // A null or blank body, from a failed request or an empty response, leaves the stored
            // labels unchanged.
            if (!Utils.isStringNullOrBlank(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getBoolean throws if Status is missing or not a boolean; the catch below
                    // then skips all storing.
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject json_data = jsonObject.getJSONObject("Data");
                        // Each getString throws if its key is missing, so the labels saved before
                        // it are kept. A Data object without GeographyLevelThree still stores
                        // levels one and two.
                        Utils.setSharedPreference(ctxNewModule, "GeographyLevelOne", json_data.getString("GeographyLevelOne"));
                        Utils.setSharedPreference(ctxNewModule, "GeographyLevelTwo", json_data.getString("GeographyLevelTwo"));
                        Utils.setSharedPreference(ctxNewModule, "GeographyLevelThree", json_data.getString("GeographyLevelThree"));
                        Utils.setSharedPreference(ctxNewModule, "GeographyLevelFour", json_data.getString("GeographyLevelFour"));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        /**
         * Unlike the other GET helpers this request sends no Authorization header. The whole body
         * is read into one string on the background thread.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Fetches the client's licence details and stores the helpdesk and scheduler switches as
     * strings in shared preferences.
     */
    private class LicenceUpdateApi extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            try {
                // The client id is read from preferences on the background thread when the task
                // runs.
                responseString = Get("https://backend.example:2021/api/Client/GetLicenseDetailByClientId?" + "ClientId=" + Utils.getSharedPreferences(ctxNewModule , "ClientId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            if (!Utils.isStringNullOrBlank(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("Status")) {
                        JSONObject json_data = jsonObject.getJSONObject("Data");
                        // The values are stored as getString returns them, so a JSON boolean is
                        // saved as "true" or "false". If IsSchedulerEnabled is missing, only the
                        // helpdesk value is stored.
                        Utils.setSharedPreference(ctxNewModule,"IsHelpdeskEnabled",json_data.getString("IsHelpdeskEnabled"));
                        Utils.setSharedPreference(ctxNewModule,"IsSchedulerEnabled",json_data.getString("IsSchedulerEnabled"));
                        }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        /**
         * Sends the bearer token saved under "token" in preferences.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Refreshes the module list and its counts, with a progress dialog shown for the whole
     * request.
     */
    public class GetAshaLearningStatusCountsByModuleTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built from ctxNewModule when the task object is created, so the task must
         * be created after onCreateView has set the context.
         */
        Dialog dialog = new Dialog(ctxNewModule);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts. It is hidden first thing in
            // onPostExecute, so failed and empty responses also dismiss it.
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            try {
                responseString = Get("https://backend.example:2021/api/Module/GetAshaLearningStatusCountsByModule");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            AppProgressDialog.hide(dialog);
            if (!Utils.isStringNullOrBlank(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("Status")) {
                        // Every item needs all nine keys. A missing key throws, ends the loop at
                        // that item, and skips the notifyDataSetChanged call below.
                        JSONArray json_data = jsonObject.getJSONArray("Data");
                        arrayListNewModules.clear();
                        for (int counter = 0; counter < json_data.length(); counter++) {
                            JSONObject jpjObj = json_data.getJSONObject(counter);
                            ModulesBean modulesBean = new ModulesBean();
                            modulesBean.setModuleId(jpjObj.getString("ModuleId"));
                            modulesBean.setModuleTitle(jpjObj.getString("ModuleTitle"));
                            modulesBean.setModuleLogo(jpjObj.getString("ModuleLogoImagePath"));
                            modulesBean.setBaseURL(jpjObj.getString("BaseURL"));
                            modulesBean.setAshaLearningModuleCounts(jpjObj.getString("AshaLearningModuleCounts"));
                            modulesBean.setAshaPassedModuleCounts(jpjObj.getString("AshaPassedModuleCounts"));
                            modulesBean.setAshaFailedModuleCounts(jpjObj.getString("AshaFailedModuleCounts"));
                            modulesBean.setAshaEvaluatedModuleCounts(jpjObj.getString("AshaEvaluatedModuleCounts"));
                            modulesBean.setAshaNewModuleCounts(jpjObj.getString("AshaNewModuleCounts"));
                            // Rows are appended to the list the adapter was built with, which
                            // is cleared before the loop.
                            arrayListNewModules.add(modulesBean);
                        }
                        // A single full refresh after the loop redraws every row, including rows
                        // from a previous load that were removed by the clear.
                        new_modules_adapter.notifyDataSetChanged();
                    } else {
                        // When Status is false, the server's Message text is shown in an error
                        // alert, and the list keeps whatever it showed before.
                        Utils.alertBoxShowWithHeder(getString(R.string.error), ctxNewModule, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Reads the scheduler rows awaiting upload and, for each one, posts its status and a media
     * status of "1". The row is marked as updated locally once its status post succeeds. An empty
     * list sends nothing.
     */
    private void getofflineschedulartest() {


        // Runs on the UI thread. Only the posts are handed to background tasks.
        DbHandler dbHandler = new DbHandler(ctxNewModule);
        ArrayList<SchedulerModel> schedulerarray = new ArrayList<>();
        schedulerarray = dbHandler.getSchedulerListForServerUpdate();
        // With an empty list no requests are made.
        if (schedulerarray.size()>0){

            for (int i = 0;i<schedulerarray.size();i++){
                SchedulerModel sModel = schedulerarray.get(i);
                JSONObject obj_event = new JSONObject();
                try {
                    obj_event.put("NotificationId", sModel.getNotificationDetailsId());
                    obj_event.put("Status", sModel.getNotificationStatus());
                    // The id goes to the task's constructor so its callback knows which local row
                    // to record and mark.
                    new ChangeStatusTask(sModel.getNotificationDetailsId()).execute(obj_event.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("NotificationId", sModel.getNotificationDetailsId());
                    jsonObject.put("MediaStatus", "1");
                    // Joining with "" calls toString on the object, so the body is the same JSON
                    // text as obj_event.toString() gives.
                    new ChangeViewPictureStatusTask(sModel.getNotificationDetailsId()).execute(""+jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject jsonEmail = new JSONObject();
                try {
                    jsonEmail.put("NotificationDetailsId", sModel.getNotificationDetailsId());
                    jsonEmail.put("EmailId", ""+sModel.getSendEmail());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
         }
    }

    /**
     * Posts one notification's status and, if the server answers with Status true, records the id
     * and marks the local scheduler row as updated.
     */
    public class ChangeStatusTask extends AsyncTask<String, Void, String> {
        String notificationId;
        public ChangeStatusTask(String notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            try {
                // The response is URL-encoded here and decoded again in onPostExecute, so the JSON
                // parser gets the original text. If post2 throws, nothing is encoded and null is
                // returned.
                responseString = URLEncoder.encode(post2("https://backend.example:2021/api/account/UpdateNotificationStatus", urls[0]), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            if (!Utils.isStringNullOrBlank(responseString)) {
                try {
                    // Decoding runs only on KitKat and later; on older devices the encoded text
                    // reaches the JSON parser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        responseString = URLDecoder.decode(responseString, StandardCharsets.UTF_8.name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("Status")) {
                        // The id is recorded before the database update so the picture-status task
                        // for the same row can find it.
                        arListStatusAcceptedIds.add(notificationId);
                        DbHandler dbHandler = new DbHandler(ctxNewModule);
                        dbHandler.updateSchedulerStatus(notificationId);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * POSTs the JSON text with AppConstant.JSON_MEDIA_TYPE and no Authorization header, and
         * returns the raw body.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);

            Request request = new Request.Builder()
                    .url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Posts a notification's media status and marks the local row only if that post and the
     * earlier status post were both accepted.
     */
    public class ChangeViewPictureStatusTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxNewModule);

        String notificationId;

        public ChangeViewPictureStatusTask(String notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            try {
                // The body is returned as received, with none of the encoding round trip used by
                // ChangeStatusTask.
                responseString = post2("https://backend.example:2021/api/account/UpdateNotificationMediaStatus", urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            if (!Utils.isStringNullOrBlank(responseString)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The row is marked only once its status update was accepted too.
                    if (jsonObject.getBoolean("Status") && arListStatusAcceptedIds.contains(notificationId)) {
                        DbHandler dbHandler = new DbHandler(ctxNewModule);
                        dbHandler.updateSchedulerStatus(notificationId);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);

            Request request = new Request.Builder()
                    .url(url).addHeader("content-type", "application/json; charset=utf-8")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Downloads one scheduler media file into the app's media folder and records its local path on
     * the media row named by key_id.
     */
    private class DownloadschedularMediaFile extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        String mediaType = "";
        private String key_id;
        Dialog dialog;

        /**
         * The constructor sets isThreadAlive at creation time, before execute is called.
         */
        public DownloadschedularMediaFile(String mediaType, String key_id) {
            this.mediaType = mediaType;
            this.key_id = key_id;
            isThreadAlive = true;

            // The constructor is called from a plain background thread, so the Dialog is created
            // through runOnUiThread; dialog stays null until that Runnable runs.
            if (ctxNewModule != null) {
                ((HomeActivity)ctxNewModule).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = new Dialog(ctxNewModule);
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override

        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only spaces are escaped, as %20; all other characters in the URL are used as
                // given.
                URL url = new URL(f_url[0].replaceAll(" ", "%20"));
                // This first connection is used only to read the content length; the bytes come
                // from the second connection that openStream opens below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // buffered input stream to read the file
                input = new BufferedInputStream(url.openStream(), 20000);

                // The name is the text after the last '/' in the unescaped URL, so ".../files/a
                // b.mp3" is saved as "a b.mp3".
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());


                folder = Utils.createDirectory(ctxNewModule.getApplicationContext(), Media_DIRECTORY);

                File file = new File(folder);
                // Creates any missing parent folders before the output stream is opened.
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Output stream to write file

                output = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total counts every byte written. With a 2048-byte file, 512 bytes give (512
                    // * 100) / 2048 = 25 percent.
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);

                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // On success the full local path is returned; onPostExecute rebuilds the same path
                // from folder and fileName.
                return folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage() + "..");
                e.printStackTrace();
                // output is non-null only once the file was opened, so a partly written file is
                // deleted and nothing is deleted if the failure came earlier.
                if (output != null) {
                    new File(folder + fileName).delete();
                }
                // This exact text tells onPostExecute that the download failed.
                return "Something went wrong";
            } finally {
                // Closes both streams on every path, including after the explicit closes above and
                // when only one stream was opened.
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
            }

        }



        @Override

        protected void onPostExecute(String message) {
            // Anything but the failure text counts as success.
            if (!message.equals("Something went wrong")) {
                if (mediaType.equals("audio_image")) {
                    DbHandler db = new DbHandler(ctxNewModule);
                }
                    else if (mediaType.equals("media")) {
                    DbHandler db = new DbHandler(ctxNewModule);
                    // Writes the local path and status "1" to the media row whose id was passed as
                    // key_id.
                    db.updateschedularMedia(folder + fileName,"","1",key_id);
                }
            }
            // Cleared after both success and failure.
            isThreadAlive = false;

        }
    }
    /**
     * Each instance fetches the scheduler entries for the one month and year in its URL and merges
     * them into the local table.
     */
    public class GetAllAccpetedSchedulerFirstTimeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            try {
                // A request failure leaves null, and onPostExecute then changes nothing.
                responseString = Get(urls[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            try {
                if (!Utils.isStringNullOrBlank(responseString)) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean isSuccess = jsonObject.getBoolean("Status");
                    if (isSuccess) {
                        Type listType;

                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // The TypeToken keeps the List<SchedulerModel> element type at runtime, so
                        // Gson builds SchedulerModel objects instead of plain maps.
                        listType = new TypeToken<List<SchedulerModel>>() {
                        }.getType();
                        // The Data array is turned back into text and parsed by Gson; for a List
                        // target Gson creates an ArrayList, so the assignment holds.
                        ArrayList<SchedulerModel> Get_Scheduler = gson.fromJson(String.valueOf(jsonObject.getJSONArray("Data")), listType);
                        if (Get_Scheduler != null && !Get_Scheduler.isEmpty()) {
                            DbHandler dbHandler = new DbHandler(ctxNewModule);
                            for (int arrInx = 0; arrInx < Get_Scheduler.size(); arrInx++) {
                                SchedulerModel mEmp = Get_Scheduler.get(arrInx);
                                // Matches on NotificationDetailsId: unknown ids are inserted, and
                                // known ids are overwritten with the server's copy.
                                boolean schedulerExists = dbHandler.schedulerExist(mEmp.getNotificationDetailsId());
                                if (schedulerExists == false) {
                                    dbHandler.insertchedulargetmodulelist(mEmp);
                                    // Media is set up only for newly inserted rows with a
                                    // non-empty path; updated rows never start a download here.
                                    if (!TextUtils.isEmpty(mEmp.getMediaPath())) {
                                        if (!CheckAlreadyInsertedMedia(mEmp.getNotificationDetailsId())) {
                                            // The new media row starts with status "0" and no
                                            // local path. The returned id becomes key_id, so the
                                            // finished download updates this exact row.
                                            int mediaid = dbHandler.insertschedularmedia("", "", "", "", Utils.getSharedPreferences(ctxNewModule, "user_id_of_user"), "", "",
                                                    "", "media", mEmp.getNotificationDetailsId(), "", mEmp.getMediaPath(), "", "0", "schedualrmedialist");
                                            // The download URL is the stored BaseURL followed by
                                            // the entry's media path, joined with nothing between
                                            // them.
                                            String url2 = Utils.getSharedPreferences(ctxNewModule, "BaseURL") + mEmp.getMediaPath();
                                            // The download task is created and started from a new
                                            // thread, which is why its constructor posts its
                                            // Dialog creation back to the UI thread.
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        new DownloadschedularMediaFile("media", mediaid + "").execute(url2);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            thread.start();
                                        }
                                    }
                                }else {
                                    // Existing rows are updated from the server copy and get no
                                    // media row or download.
                                    dbHandler.updateSchedulargetmodulelist(mEmp);
                                }
                            }
                        }
            }
        }           }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Sends the bearer token from preferences; the URL already carries the month and year.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxNewModule, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
        /**
         * Returns true if any stored media row has a QuestionId equal to the given notification
         * id. It scans every row from GetAllMedia, and an empty table or an exception gives false.
         */
        boolean CheckAlreadyInsertedMedia(String QuestionId) {
            boolean isExists = false;
            try {
                DbHandler dbHandler = new DbHandler(ctxNewModule);
                ArrayList<HashMap<String, String>> MediaList = new ArrayList<>();
                MediaList = dbHandler.GetAllMedia();
                if (MediaList.size() > 0) {
                    for (int i = 0; i < MediaList.size(); i++) {
                        HashMap<String, String> hashMap = MediaList.get(i);
                        String OrgQuestionId = hashMap.get("QuestionId");
                        String MediaFor = hashMap.get("MediaFor");
                        if (QuestionId.equals(OrgQuestionId)) {
                            isExists = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExists;
        }
    }
    /**
     * Adds the same inset on all four sides of each row, so neighbouring rows are 2 * space apart
     * and the outer rows are space from the list's edges.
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
}
