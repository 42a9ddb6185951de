/*
 * Downloads course and test media files that the local database lists as not yet downloaded, then
 * closes itself. onCreate runs two passes in order: CheckPendingDownloadMedia handles rwe_course
 * and community_course rows with DownloadFile tasks, then CheckPendingDownloadMediaTest handles
 * pre_test and post_test rows with DownloadTestMediaFile tasks. A file already found in the local
 * media folder is recorded at once; otherwise an AsyncTask fetches it and writes its local path
 * back through DbHandler.updateCourseMedia. The pendingDownloads counter and the scanFinished
 * flag, both changed only on the UI thread, decide when the activity finishes.
 */
package com.as.delta;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.DbHandler;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DownloadMediaActivity extends AppCompatActivity {

    /**
     * Set in onCreate before either scan runs; every DbHandler, Utils call and task dialog below
     * uses it, and each task builds its Dialog from it when the task is created.
     */
    Context ctxHome;
    /**
     * Folder name handed to Utils.createDirectory by fileExist and by both download tasks, so
     * changing it moves both where files are looked for and where they are saved.
     */
    private static final String Media_DIRECTORY = "/Delta/";
    /**
     * Counts tasks between onPreExecute and onPostExecute. Example: two downloads queued gives 2;
     * the first to end brings it to 1 and the activity stays open, the second brings it to 0 and
     * the activity finishes.
     */
    private int pendingDownloads = 0;
    /**
     * True once finishWhenIdle has run; downloadEnded closes the activity only when this is set
     * and no download remains.
     */
    private boolean scanFinished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        // Keeps the screen on while this activity and its downloads are running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_download_media);
        // Must be assigned before the scans below, which pass it to DbHandler, Utils and every
        // task.
        ctxHome = this;
        // Without a connection neither scan runs, so the activity closes at once.
        if (Utils.isConnectingToInternet(DownloadMediaActivity.this)) {
            CheckPendingDownloadMedia();
        } else {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * First pass, covering rows whose MediaFor is rwe_course or community_course, and then it
     * hands over to the test pass. A row is acted on only when isDownloaded is "0", connectivity
     * is still present and mediaType is "media" or "audio_image"; every other row is skipped. Any
     * exception here, such as a null field in a row map hitting equals, ends this pass, skips the
     * test pass and goes straight to finishWhenIdle.
     */
    void CheckPendingDownloadMedia(){
        try{
            DbHandler dbHandler = new DbHandler(ctxHome);
            // Each map is one pending row keyed by column name; the keys read below must match the
            // ones DbHandler puts in the map.
            ArrayList<HashMap<String,String>> mediaPath = dbHandler.GetAllPendingMedia();

            if(mediaPath.size() > 0){
                for(int i =0; i < mediaPath.size(); i++){
                    HashMap<String,String> map = mediaPath.get(i);
                    final String mediaType = map.get("mediaType");
                    final String id = map.get("id");
                    String isDownloaded = map.get("isDownloaded");
                    String mediaPathOnline = map.get("mediaPathOnline");
                    String audioImagePathOnline = map.get("audioImagePathOnline");
                     String mediaFor = map.get("MediaFor");

                    if(mediaFor.equals("rwe_course") || mediaFor.equals("community_course")){
                        // Connectivity is checked again for every row, so if it drops mid-scan the
                        // remaining rows stay at "0" until a later visit.
                        if(isDownloaded.equals("0") && Utils.isConnectingToInternet(ctxHome)){
                            if(mediaType.equals("media")){
                                // If a file with the same name already sits in the media folder,
                                // the row is marked done with that local path and no request is
                                // made.
                                if(fileExist(mediaPathOnline)){
                                    // The name is the text after the last '/'; for example
                                    // "media/course/intro.mp4" gives "intro.mp4". With no '/',
                                    // lastIndexOf returns -1 and the whole string is used.
                                    String fileName = mediaPathOnline.substring(mediaPathOnline.lastIndexOf('/') + 1, mediaPathOnline.length());
                                    String folder = Utils.createDirectory(ctxHome, Media_DIRECTORY+fileName);
                                    File file = new File(folder);
                                    DbHandler db = new DbHandler(ctxHome);
                                    // The first argument carries the media path and the second the
                                    // audio-image path; "1" marks the row as downloaded.
                                    db.updateCourseMedia(file+"","","1",id);
                                }else{
                                    // The BaseURL preference is joined directly to the relative
                                    // path, with no separator added, so any separator must come
                                    // from the stored values.
                                    final String finalUrl = Utils.getSharedPreferences(ctxHome, "BaseURL") + mediaPathOnline;
                                    // Each download task is built and started on the UI thread,
                                    // where its progress dialog can be made. If creating or
                                    // starting the task throws, the error is only printed and the
                                    // row stays at "0".
                                    Thread media = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                new DownloadFile(mediaType,id).execute(finalUrl);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // The Thread is only used as a Runnable and is never started.
                                    // Because this runs on the UI thread, runOnUiThread runs it at
                                    // once, so the task's onPreExecute has already raised
                                    // pendingDownloads before finishWhenIdle is reached.
                                    runOnUiThread(media);
                                }
                            }else if(mediaType.equals("audio_image")){
                                // Same handling as the media branch, but the path comes from
                                // audioImagePathOnline and the local path goes into the second
                                // updateCourseMedia argument.
                                if(fileExist(audioImagePathOnline)){
                                    String fileName = audioImagePathOnline.substring(audioImagePathOnline.lastIndexOf('/') + 1, audioImagePathOnline.length());
                                    String folder = Utils.createDirectory(ctxHome, Media_DIRECTORY+fileName);
                                    File file = new File(folder);
                                    DbHandler db = new DbHandler(ctxHome);
                                    db.updateCourseMedia("",file+"","1",id);
                                }else{
                                    final String audioFinalUrl = Utils.getSharedPreferences(ctxHome, "BaseURL") + audioImagePathOnline;
                                    Thread audioImage = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                new DownloadFile(mediaType,id).execute(audioFinalUrl);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    runOnUiThread(audioImage);
                                }
                            }
                        }
                    }
                }
            }


            // Runs after this pass has queued its downloads. On success only the test pass calls
            // finishWhenIdle, so this call has to stay last.
            CheckPendingDownloadMediaTest();
        }catch (Exception e){
            e.printStackTrace();
            // An error still goes through finishWhenIdle, so the activity closes once any
            // downloads already queued have ended.
            finishWhenIdle();
        }
    }

    /**
     * Second pass with the same per-row logic as CheckPendingDownloadMedia, but for MediaFor
     * pre_test or post_test and using DownloadTestMediaFile. It reloads the pending rows from the
     * database instead of reusing the first pass's list.
     */
    void CheckPendingDownloadMediaTest(){
        try{
            DbHandler dbHandler = new DbHandler(ctxHome);
            ArrayList<HashMap<String,String>> mediaPath = dbHandler.GetAllPendingMedia();

            if(mediaPath.size() > 0){
                for(int i =0; i < mediaPath.size(); i++){
                    HashMap<String,String> map = mediaPath.get(i);
                    final String mediaType = map.get("mediaType");
                    final String id = map.get("id");
                    String isDownloaded = map.get("isDownloaded");
                    String mediaPathOnline = map.get("mediaPathOnline");
                    String audioImagePathOnline = map.get("audioImagePathOnline");
                    String mediaFor = map.get("MediaFor");
                    // Course rows were handled by the first pass and are skipped here.
                    if(mediaFor.equals("pre_test") || mediaFor.equals("post_test")){
                        if(isDownloaded.equals("0") && Utils.isConnectingToInternet(ctxHome)){
                            if(mediaType.equals("media")){
                                if(fileExist(mediaPathOnline)){
                                    String fileName = mediaPathOnline.substring(mediaPathOnline.lastIndexOf('/') + 1, mediaPathOnline.length());
                                    String folder = Utils.createDirectory(ctxHome, Media_DIRECTORY+fileName);
                                    File file = new File(folder);
                                    DbHandler db = new DbHandler(ctxHome);
                                    db.updateCourseMedia(file+"","","1",id);
                                }else{
                                    final String finalUrl = Utils.getSharedPreferences(ctxHome, "BaseURL") + mediaPathOnline;
                                    Thread media = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                new DownloadTestMediaFile(mediaType,id).execute(finalUrl);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // As in the first pass, this runs at once on the UI thread, so
                                    // the count is raised before finishWhenIdle checks it.
                                    runOnUiThread(media);
                                }
                            }else if(mediaType.equals("audio_image")){
                                if(fileExist(audioImagePathOnline)){
                                    String fileName = audioImagePathOnline.substring(audioImagePathOnline.lastIndexOf('/') + 1, audioImagePathOnline.length());
                                    String folder = Utils.createDirectory(ctxHome, Media_DIRECTORY+fileName);
                                    File file = new File(folder);
                                    DbHandler db = new DbHandler(ctxHome);
                                    db.updateCourseMedia("",file+"","1",id);
                                }else{
                                    final String finalUrl = Utils.getSharedPreferences(ctxHome, "BaseURL") + audioImagePathOnline;
                                    Thread audioImage = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                new DownloadTestMediaFile(mediaType,id).execute(finalUrl);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    runOnUiThread(audioImage);
                                }
                            }
                        }
                    }


                }
            }


            // Closes now if no download is queued, otherwise when the last queued download ends.
            finishWhenIdle();
        }catch (Exception e){
            e.printStackTrace();
            // A failure here leaves later rows unhandled but still lets the activity close after
            // queued downloads end.
            finishWhenIdle();
        }
    }


    /**
     * Returns whether the file named by the last path segment of url exists at the path
     * Utils.createDirectory gives for Media_DIRECTORY plus that name. A null url throws, and the
     * calling scan's catch handles it.
     */
    public boolean fileExist(String url){
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        String folder = Utils.createDirectory(ctxHome, Media_DIRECTORY+fileName);
        File f = new File(folder);
        if (f.exists())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Marks the scan as done and closes at once when nothing is queued; otherwise downloadEnded
     * closes the activity when the count reaches zero.
     */
    private void finishWhenIdle() {
        scanFinished = true;
        if (pendingDownloads == 0) {
            finish();
        }
    }

    /**
     * Called from each task's onPostExecute for both failed and successful downloads, so a failure
     * can't hold the activity open.
     */
    private void downloadEnded() {
        pendingDownloads--;
        if (scanFinished && pendingDownloads == 0) {
            finish();
        }
    }

    /**
     * Downloads one test media file into the media folder and records its local path for row
     * key_id; mediaType decides which updateCourseMedia argument receives the path.
     */
    private class DownloadTestMediaFile extends AsyncTask<String, String, String> {

        /**
         * One dialog per task, shown in onPreExecute and hidden in onPostExecute.
         */
        Dialog dialog = new Dialog(ctxHome);
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        String mediaType = "";
        private String key_id;

        public DownloadTestMediaFile(String mediaType,String key_id){
            this.mediaType = mediaType;
            this.key_id = key_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
            // Raised on the UI thread before doInBackground starts, and matched by downloadEnded
            // in onPostExecute.
            pendingDownloads++;
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection is only used to read the content length; openStream below opens
                // its own connection for the data.
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 20000);

                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // The file is saved under the URL's last path segment, which is the same name
                // fileExist looks for on a later scan.
                fileName = f_url[0].substring( f_url[0].lastIndexOf('/')+1, f_url[0].length());
                // createDirectory gets the bare folder here, and the target path is that string
                // followed directly by fileName.
                folder = Utils.createDirectory(ctxHome, Media_DIRECTORY);
                File f = new File(folder);
                // If the folder can't be created, opening the stream below throws and the catch
                // returns the failure marker.
                if (!f.exists()) {
                    f.mkdirs();
                }
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while((count = input.read(data)) != -1){
                    // Progress is a percentage of the reported length: after 512000 of 1024000
                    // bytes it is 50. onProgressUpdate is empty, so the value is never shown.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // On success the local path is returned, and onPostExecute stores it in the
                // database.
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // output is non-null only once the target file has been opened, so only then is
                // there a partly written file to delete.
                if (output != null) {
                    Utils.closeQuietly(output);
                    new File(folder + fileName).delete();
                }
            } finally {
                // Runs on every path; on success both streams were already closed above.
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
            }
            // Returned on any exception. onPostExecute then leaves the row pending ("0"), so the
            // file is tried again on the next visit.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is hidden and the count lowered before the result is checked, so both
            // also happen on failure.
            AppProgressDialog.hide(dialog);
            downloadEnded();
            // Exact match against the failure marker returned by doInBackground.
            if(file_url.equals("Something went wrong")){
                return;
            }
            // finish() from downloadEnded only schedules closing, so this update still runs for
            // the last download. A mediaType other than these two leaves the row unchanged.
            if(mediaType.equals("audio_image")){
                new DbHandler(ctxHome).updateCourseMedia("",file_url,"1",key_id);
            }else if(mediaType.equals("media")){
                new DbHandler(ctxHome).updateCourseMedia(file_url,"","1",key_id);
            }
        }
    }


    /**
     * Same download steps as DownloadTestMediaFile, used by the course pass.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        Dialog dialog = new Dialog(ctxHome);
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        String mediaType = "";
        private String key_id;

        public DownloadFile(String mediaType,String key_id){
            this.mediaType = mediaType;
            this.key_id = key_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
            // Raised on the UI thread before the download starts; downloadEnded lowers it again.
            pendingDownloads++;
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 20000);

                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                fileName = f_url[0].substring( f_url[0].lastIndexOf('/')+1, f_url[0].length());
                folder = Utils.createDirectory(ctxHome, Media_DIRECTORY);
                File f = new File(folder);
                if (!f.exists()) {
                    f.mkdirs();
                }
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while((count = input.read(data)) != -1){
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                if (output != null) {
                    Utils.closeQuietly(output);
                    // Removes the partly written file, as in DownloadTestMediaFile.
                    new File(folder + fileName).delete();
                }
            } finally {
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
            }
            // Failure marker; onPostExecute returns early on it, so the row stays pending.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            AppProgressDialog.hide(dialog);
            // Called before the result check, so failed course downloads also let the activity
            // close.
            downloadEnded();
            if(file_url.equals("Something went wrong")){
                return;
            }
            // The local path is still saved even when downloadEnded has just called finish().
            if(mediaType.equals("audio_image")){
                new DbHandler(ctxHome).updateCourseMedia("",file_url,"1",key_id);
            }else if(mediaType.equals("media")){
                new DbHandler(ctxHome).updateCourseMedia(file_url,"","1",key_id);
            }
        }
    }




}
