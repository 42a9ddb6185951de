/*
 * Handles Firebase Cloud Messaging data messages. When HomeActivity is visible, each message first
 * triggers a broadcast. handleDataMessage then reads the title and body and finds the current
 * user's entry in NotificationDetail, reporting it as delivered through ChangeNotiStatusTask on a
 * background thread. It plays a sound, chooses the activity to open from GroupBy (5 for a
 * help-desk ticket chat, 9 for a form reminder, anything else for the notification list) and posts
 * the notification through NotificationUtils. Refreshed tokens are stored in shared preferences
 * under "Fcm_Token".
 */
package com.as.delta.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.as.delta.Form.FormNotificationDetailActivity;
import com.as.delta.R;
import com.as.delta.SplashActivity;
import com.as.delta.helpdesk.HelpDeskChatActivity;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.NotificationBean;
import com.as.delta.pojo.HomeActivity;
import com.as.delta.pojo.NotificationListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Driver";
    NotificationBean mdBeanSelected;
    /**
     * Action of the broadcast sent while HomeActivity is visible; receivers must register for
     * exactly this string.
     */
    public static final String REQUEST_ACCEPT = "PUSH NOTIFICATION";
    Context mContext;
    Bitmap bitmap;

    int LAUNCH_SECOND_ACTIVITY = 150;

    /**
     * One client per service instance, shared by every ChangeNotiStatusTask it starts: 15 s to
     * connect, 30 s each for reads and writes.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;

        // Check if message contains a DataMessage payload.
        if (remoteMessage.getData().size() > 0) {

            try {
                Map<String, String> params = remoteMessage.getData();
                // FCM data values are all strings; wrapping the map lets handleDataMessage use
                // getString, which throws JSONException for a missing key.
                JSONObject object = new JSONObject(params);
                try {
                    // The broadcast carries msg_noify = 1. Any failure here is caught locally, so
                    // the notification is still handled.
                    if (HomeActivity.isVisibleToUser) {
                        Intent broadcastIntent2 = new Intent(REQUEST_ACCEPT);
                        broadcastIntent2.putExtra("msg_noify", 1);
                        getApplicationContext().sendBroadcast(broadcastIntent2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handleDataMessage(object);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Missing "title" or "body" throws at once and is caught at the end of the method, so no sound
     * plays and no notification appears. The same happens later if a branch-specific key is
     * missing.
     */
    private void handleDataMessage(JSONObject json) {

        try {

            String title = json.getString("title");
            String message = json.getString("body");


            // These stay empty unless an entry in NotificationDetail matches the stored user id;
            // they are then forwarded as extras regardless.
            String NotificationDetailsId = "";
            String noti_status = "";
            String noti_status_date_time = "";

            if (json.has("NotificationDetail")) {
                try {
                    // NotificationDetail arrives as a JSON array encoded in a string. With
                    // [{"UserId":"12",…},{"UserId":"34",…}] and stored RweUserId "34", the second
                    // entry is taken.
                    JSONArray array = new JSONArray(json.getString("NotificationDetail"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Compared as text, so a numeric UserId 34 matches a stored "34".
                        if (Utils.getSharedPreferences(getApplicationContext(), "RweUserId").equals("" + object.getString("UserId"))) {
                            NotificationDetailsId = "" + object.getString("NotificationDetailId");

                            noti_status = ""+object.getString("NotificationStatus");
                            noti_status_date_time = ""+object.getString("NotificationStatusDateTime");

                            // Mark the notification as delivered on the server
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("NotificationId", NotificationDetailsId);
                            jsonObject.put("Status", "Delivered");
                            ChangeNotiStatusTask changeNotiStatusTask = new ChangeNotiStatusTask();
                            // execute returns immediately, and the POST runs on a background
                            // thread without delaying the notification.
                            changeNotiStatusTask.execute(jsonObject.toString());

                            // Only the first matching entry is used, so at most one status update
                            // is sent per message.
                            break;
                        }
                    }


                } catch (JSONException e) {
                    // A malformed array is handled here, so the notification is still shown with
                    // empty detail values.
                    e.printStackTrace();
                }
            }


            // Without a GroupBy key this default routes the message to the notification-list
            // branch.
            String gRoup = "0";

            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());

            try {
                if (json.has("GroupBy")) {
                    gRoup = json.getString("GroupBy");
                }
                // Runs for every message that got this far, before routing. If the sound fails,
                // the exception is caught and routing continues with gRoup as already read.
                notificationUtils.playNotificationSound();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gRoup.equals("5")) {
                // Both ticket keys, plus TicketTitle, TicketStatus and TicketCreatedDateTime
                // below, are required; any missing one aborts the whole notification.
                String TicketId = json.getString("TicketId");
                String HelpDeskMangId = json.getString("HelpDeskMangId");

                if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                    // The foreground and background branches build the same intent, so the tapped
                    // notification opens the chat either way.
                    Intent resultIntent = new Intent(getApplicationContext(), HelpDeskChatActivity.class);
                    resultIntent.putExtra("message", message);
                    // "from" is the int 2 here but the string "notification" in the other
                    // branches; the receiving activity must read the matching type.
                    resultIntent.putExtra("from", 2);
                    resultIntent.putExtra("GroupBy", gRoup);
                    resultIntent.putExtra("TicketId", TicketId);
                    resultIntent.putExtra("HelpDeskMangId", HelpDeskMangId);
                    resultIntent.putExtra("noti_status", noti_status);
                    resultIntent.putExtra("NotificationDetailsId", NotificationDetailsId);
                    resultIntent.putExtra("TicketTitle", ""+json.getString("TicketTitle"));
                    resultIntent.putExtra("TicketStatus", ""+json.getString("TicketStatus"));
                    // The payload's TicketCreatedDateTime is passed on under the extra name
                    // "TicketDateTime".
                    resultIntent.putExtra("TicketDateTime", ""+json.getString("TicketCreatedDateTime"));

                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                } else {
                    // app is in background, show the notification in notification tray
                    Intent resultIntent = new Intent(getApplicationContext(), HelpDeskChatActivity.class);
                    resultIntent.putExtra("message", message);
                    resultIntent.putExtra("from", 2);
                    resultIntent.putExtra("GroupBy", gRoup);
                    resultIntent.putExtra("TicketId", TicketId);
                    resultIntent.putExtra("HelpDeskMangId", HelpDeskMangId);
                    resultIntent.putExtra("noti_status", noti_status);
                    resultIntent.putExtra("NotificationDetailsId", NotificationDetailsId);
                    resultIntent.putExtra("TicketTitle", ""+json.getString("TicketTitle"));
                    resultIntent.putExtra("TicketStatus", ""+json.getString("TicketStatus"));
                    resultIntent.putExtra("TicketDateTime", ""+json.getString("TicketCreatedDateTime"));

                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
            } else if (gRoup.equals("9")) {
                // A group-9 message without ReminderString shows no notification, although the
                // sound has already played.
                if (json.has("ReminderString")) {

                    if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                        String reminderString = json.getString("ReminderString");


                        Intent resultIntent = new Intent(getApplicationContext(), FormNotificationDetailActivity.class);
                        resultIntent.putExtra("message", message);
                        resultIntent.putExtra("from", "notification");
                        resultIntent.putExtra("NotificationDetailsId", NotificationDetailsId);
                        resultIntent.putExtra("title", title);
                        resultIntent.putExtra("NotificationStatus", noti_status);
                        resultIntent.putExtra("notificationStatusDateTime", noti_status_date_time);
                        // The raw reminder string is forwarded unparsed for
                        // FormNotificationDetailActivity to interpret.
                        resultIntent.putExtra("reminderString", reminderString);


                        showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                    } else {
                        // app is in background, show the notification in notification tray

                        String reminderString = json.getString("ReminderString");

                        Intent resultIntent = new Intent(getApplicationContext(), FormNotificationDetailActivity.class);
                        resultIntent.putExtra("message", message);
                        resultIntent.putExtra("from", "notification");
                        resultIntent.putExtra("NotificationDetailsId", NotificationDetailsId);
                        resultIntent.putExtra("title", title);
                        resultIntent.putExtra("NotificationStatus", noti_status);
                        resultIntent.putExtra("notificationStatusDateTime", noti_status_date_time);
                        resultIntent.putExtra("reminderString", reminderString);

                        showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                    }
                }
            } else {
                // In this branch only the background intent adds the "message" extra; the
                // foreground one carries only "from".
                if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                    Intent resultIntent = new Intent(getApplicationContext(), NotificationListActivity.class);
                    resultIntent.putExtra("from", "notification");

                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                } else {
                    // app is in background, show the notification in notification tray
                    Intent resultIntent = new Intent(getApplicationContext(), NotificationListActivity.class);
                    resultIntent.putExtra("message", message);
                    resultIntent.putExtra("from", "notification");
                    showNotificationMessage(getApplicationContext(), title, message, "", resultIntent);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Every route ends here, so all notifications get the same launch flags.
        NotificationUtils notificationUtils = new NotificationUtils(context);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes the
        // tapped notification start a fresh task with the target activity as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }


    private void sendNotification(String messageTitle, Bitmap getBitmap, String Anotheractivity, String order_id, String client_id, String driver_id) {

        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", Anotheractivity);
        intent.putExtra("order_id", order_id);
        intent.putExtra("client_id", client_id);
        intent.putExtra("driver_id", driver_id);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(getBitmap)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmap))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());


    }


    /**
     * Downloads and decodes an image synchronously, so it must run off the main thread. It returns
     * null on any failure, or when the data cannot be decoded. The stream is closed in the inner
     * finally and the connection is released in the outer one.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            } finally {
                input.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    @Override
    public void onNewToken(String s) {
        sendRegistrationToServer(s);
        Utils.setSharedPreference(getApplicationContext(), "Fcm_Token", "" + s);
    }

    private void sendRegistrationToServer(String token) {
    }


    /**
     * An inner class, so its instances use the enclosing service's OkHttp client.
     */
    public class ChangeNotiStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... jsonObject) {
            try {
                return post2("https://backend.example:2021/api/account/UpdateNotificationStatus", jsonObject[0]);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // A null or blank reply is skipped, and parse errors in a non-blank one are swallowed.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getBoolean("Status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Performs a blocking POST and returns the whole response body as a string. OkHttp does
         * not throw on HTTP error codes, so an error status still returns its body. Only network
         * or I/O failures throw.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8");
            builder.post(body);

            Request request = builder.build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


}
