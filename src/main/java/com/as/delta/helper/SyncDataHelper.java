package com.as.delta.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads the community engagements kept offline in community_engagement. For each row the member
 * is added first, which gives the EngagementPrimaryMemberId that the saved JSONs lack; then the
 * selfies are uploaded and the pre-test, post-test and exit records are sent with that id and the
 * selfie locations. A row is deleted once everything of it was sent; a row that failed part way
 * stays for the next time, with the member's id and without the records already sent.
 */
public class SyncDataHelper {

    Context ctx;
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();

    public SyncDataHelper(Context ctx) {
        this.ctx = ctx;
        // A sync already under way is not started again.
        if (!AppConstant.isSyncActivityRuuning) {
            AppConstant.isSyncActivityRuuning = true;
            new SyncCommunityEngagementTask().execute();
        }
    }

    public class SyncCommunityEngagementTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            DbHandler dbHandler = new DbHandler(ctx);
            for (HashMap<String, String> row : dbHandler.GetAllCommunityEngagement()) {
                try {
                    SyncEngagement(dbHandler, row);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppConstant.isSyncActivityRuuning = false;
            return null;
        }
    }

    void SyncEngagement(DbHandler dbHandler, HashMap<String, String> row) throws Exception {
        // A member added on an earlier try keeps the server's id and is not added again.
        String EngagementPrimaryMemberId = row.get("EngagementPrimaryMemberId");
        if (Utils.isStringNullOrBlank(EngagementPrimaryMemberId) || EngagementPrimaryMemberId.equals("NA")) {
            JSONObject jObj = new JSONObject(Post("https://backend.example:2021/api/Module/AddCommunityMembers", row.get("CommunityMemberJson")));
            if (!jObj.getBoolean("Status")) {
                return;
            }
            EngagementPrimaryMemberId = jObj.getJSONObject("Data").getString("EngagementPrimaryMemberId");
            dbHandler.updateEngagementPrimaryMemberId(EngagementPrimaryMemberId, row.get("id"));
        }

        // Selfies uploaded on an earlier try keep their location and are not sent again.
        String preSelfieUrl = row.get("preTestSelfie_ServerUrl");
        String postSelfieUrl = row.get("postTestSelfie_ServerUrl");
        if (Utils.isStringNullOrBlank(preSelfieUrl) && !Utils.isStringNullOrBlank(row.get("preTestSelfie_FileName"))) {
            preSelfieUrl = UploadSelfie(row.get("preTestSelfie_ImageName"), row.get("preTestSelfie_FileName"));
        }
        if (Utils.isStringNullOrBlank(postSelfieUrl) && !Utils.isStringNullOrBlank(row.get("postTestSelfie_FileName"))) {
            postSelfieUrl = UploadSelfie(row.get("postTestSelfie_ImageName"), row.get("postTestSelfie_FileName"));
        }
        dbHandler.updatePreTestPostTestSelfie(preSelfieUrl, postSelfieUrl, row.get("id"));
        if (preSelfieUrl == null || postSelfieUrl == null) {
            return;
        }

        // A record sent is cleared, so a later try does not send it again.
        if (!SaveRecord("https://lms.example:2021/api/Module/SaveCommunityMemberPreTestResponse", row.get("preTestSavedJson"), EngagementPrimaryMemberId, preSelfieUrl)) {
            return;
        }
        dbHandler.updatePretestJsonInCommunity(null, row.get("id"));
        if (!SaveRecord("https://lms.example:2021/api/Module/SaveCommunityMemberPostTestResponse", row.get("postTestSavedJson"), EngagementPrimaryMemberId, postSelfieUrl)) {
            return;
        }
        dbHandler.updatePosttestJsonInCommunity(null, row.get("id"));
        if (SaveRecord("https://lms.example:2021/api/Module/SaveCommunityMemberPreTestResponse", row.get("exitfromengagementJson"), EngagementPrimaryMemberId, "")) {
            dbHandler.DeleteCommunityEngagement(row.get("id"));
        }
    }

    /**
     * Sends one saved record with the server's member id and the selfie location; a record never
     * saved counts as sent.
     */
    boolean SaveRecord(String url, String savedJson, String EngagementPrimaryMemberId, String SelfiUrl) throws Exception {
        if (Utils.isStringNullOrBlank(savedJson) || savedJson.equals("null")) {
            return true;
        }
        JSONObject jObjRecord = new JSONObject(savedJson);
        jObjRecord.put("EngagementPrimaryMemberId", EngagementPrimaryMemberId);
        if (!Utils.isStringNullOrBlank(SelfiUrl)) {
            jObjRecord.put("SelfiUrl", SelfiUrl);
        }
        return new JSONObject(Post(url, jObjRecord.toString())).getBoolean("Status");
    }

    /**
     * Returns the AttachmentLocation of the uploaded photo, or null when the upload failed.
     */
    String UploadSelfie(String imageName, String fileName) throws Exception {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", imageName, RequestBody.create(MediaType.parse("image/JPEG"), new File(fileName)))
                .addFormDataPart("Type", "CommunityMember")
                .build();
        Request request = new Request.Builder()
                .url("https://api.example:2021/api/Attachment/UploadFiles")
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        JSONObject jObj = new JSONObject(response.body().string());
        if (!jObj.getBoolean("Status")) {
            return null;
        }
        return jObj.getJSONArray("Data").getJSONObject(0).getString("AttachmentLocation");
    }

    String Post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("content-type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctx, "token"))
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
