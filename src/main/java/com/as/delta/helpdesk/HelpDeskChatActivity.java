/*
 * Shows the chat thread of one helpdesk ticket and lets the user post replies to it. onCreate
 * reads the ticket fields from the Intent, fills the header, and, when online, marks the launching
 * notification as read with ChangeStatusTask and loads the messages with GetHelpDeskChatTask.
 * Messages are parsed into arLisrChat, the same list object MessageListAdapter renders, so each
 * load clears and refills it on the UI thread and then notifies the adapter. SendMessageTask posts
 * the typed text with the management id and, on success, clears the input and starts a fresh load.
 * All three tasks send their requests through the activity's one OkHttpClient.
 */
package com.as.delta.helpdesk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.TicketBean;
import com.as.delta.models.TicketChatBean;
import com.as.delta.pojo.HomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDeskChatActivity extends AppCompatActivity {

    private static final String TAG="HelpDeskChatActivity";
    private Toolbar toolbar;
    EditText edtTextMessage;
    LinearLayout linLayBottom;
    TextView txtDateModule,txtTicketNo,txt_status,txtTitleTicket;
    TextView btnCreateTicket,txt_refresh;
    String ChatMessage;
    JSONObject jObjChatMessageSend,jObjStatus;
    RecyclerView chat_recycler_view;

    TicketBean tBeanSelected;
    String Ticket_Id,HelpDeskMang_Id;
    /**
     * Connect timeout is 30 s and read/write timeouts are 50 s. Get and both post2 methods call
     * execute() on this client, which blocks, so they are called only from doInBackground.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    MessageListAdapter adapterChat;

    /**
     * The adapter keeps this same reference, so anything added or cleared here appears on screen
     * after a notifyDataSetChanged call.
     */
    ArrayList<TicketChatBean> arLisrChat=new ArrayList<>();
    String Status,TicketStatus,TicketDateTime,TicketTitle,GROUPBy_ID,NotificationDetails_Id,noti_status;
    /**
     * Launch mode from the Intent: 1 (the default) hides the reply bar, 0 shows it, and 2 makes
     * back open HomeActivity as a fresh task.
     */
    int from=1;
    Context ctxHelpdesk;

    Timer timerSceduledCheckStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_help_desk_chat);
        ctxHelpdesk = HelpDeskChatActivity.this;

        // When a TicketBean is passed, its ids replace the TicketId and HelpDeskMangId extras read
        // below.
        tBeanSelected =(TicketBean) getIntent().getSerializableExtra("tBeanSelected");
        txtDateModule=(TextView)findViewById(R.id.txtDateModule);
        txtTicketNo=(TextView)findViewById(R.id.txtTicketNo);
        txt_status=(TextView)findViewById(R.id.txt_status);
        txtTitleTicket=(TextView)findViewById(R.id.txtTitleTicket);
        edtTextMessage=(EditText)findViewById(R.id.edtTextMessage);
        edtTextMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtTextMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        btnCreateTicket=(TextView)findViewById(R.id.btnCreateTicket);
        txt_refresh=(TextView)findViewById(R.id.refresh);
        linLayBottom=(LinearLayout)findViewById(R.id.linLayBottom);

        TicketTitle=getIntent().getStringExtra("TicketTitle");
        TicketStatus=getIntent().getStringExtra("TicketStatus");
        TicketDateTime=getIntent().getStringExtra("TicketDateTime");
        GROUPBy_ID=getIntent().getStringExtra("GroupBy");
        Ticket_Id=getIntent().getStringExtra("TicketId");
        HelpDeskMang_Id=getIntent().getStringExtra("HelpDeskMangId");
        NotificationDetails_Id=getIntent().getStringExtra("NotificationDetailsId");
        noti_status=getIntent().getStringExtra("noti_status");

        // If the TicketStatus extra is absent, equals throws NullPointerException; the catch
        // swallows it and the bar is not hidden here.
        try{
            if(tBeanSelected!=null)
            {
                HelpDeskMang_Id=tBeanSelected.getHelpdeskmgmtId();
                Ticket_Id=tBeanSelected.getTicketId();
            }
            if(TicketStatus.equals("Closed")){linLayBottom.setVisibility(View.GONE);}
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Concatenating with "" keeps setText from receiving null; a missing extra is shown as
            // the text null.
            txt_status.setText(""+TicketStatus);
            txtDateModule.setText(Utils.DateConvertChatHome(TicketDateTime,ctxHelpdesk));
            txtTitleTicket.setText(""+TicketTitle);
            txtTicketNo.setText(getString(R.string.helpdesk_ticketno)+" "+Ticket_Id);
        }catch (Exception e){e.printStackTrace();}

        // This runs after the Closed check, so it decides the bar's final state: with TicketStatus
        // "Closed" and from 0, the bar ends up visible.
        from=getIntent().getIntExtra("from",1);
        if(from==1){
            linLayBottom.setVisibility(View.GONE);
        }else if(from==0){
            linLayBottom.setVisibility(View.VISIBLE);
        }


        btnCreateTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ChatMessage = edtTextMessage.getText().toString();
                    if (!TextUtils.isEmpty(ChatMessage))
                    {

                        try
                        {
                            jObjChatMessageSend = new JSONObject();
                            // parseInt throws NumberFormatException for a null or non-numeric id.
                            // That exception is not a JSONException, so the outer catch takes it,
                            // and no request or toast follows.
                            jObjChatMessageSend.put("HelpDeskManagementId",Integer.parseInt(HelpDeskMang_Id));
                            jObjChatMessageSend.put("ChatMessage","" + ChatMessage);


                            if (Utils.isConnectingToInternet(ctxHelpdesk))
                            {
                                // Blocks repeat taps while the request is in flight.
                                // SendMessageTask.onPostExecute makes the button clickable again.
                                btnCreateTicket.setClickable(false);
                                new SendMessageTask().execute(jObjChatMessageSend.toString());
                            }
                            else
                            {
                                Utils.showToast(ctxHelpdesk,getString(
                                        R.string.msg_nointernet));
                            }
                        }catch (JSONException e){e.printStackTrace();}

                    }else {
                        Utils.showToast(ctxHelpdesk, getString(R.string.msg_null_or_blank));
                    }

                }catch (Exception e){e.printStackTrace();}
            }
        });


        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        chat_recycler_view=(RecyclerView)findViewById(R.id.chat_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        chat_recycler_view.setLayoutManager(llm);
        SpacesItemDecoration decoration = new SpacesItemDecoration(4);
        chat_recycler_view.addItemDecoration(decoration);
        chat_recycler_view.setItemAnimator(new DefaultItemAnimator());

        adapterChat=new MessageListAdapter(arLisrChat,ctxHelpdesk);
        chat_recycler_view.setAdapter(adapterChat);

        // Mark the opening notification as read
        if (Utils.isConnectingToInternet(ctxHelpdesk)) {

            // Only these four statuses are changed to Read. A blank value, the literal string
            // "null", or any other status skips the request.
            if(!Utils.isStringNullOrBlank(noti_status)&&!noti_status.equals("null")) {
                if (noti_status.equals("Send")||noti_status.equals("Delivered")||noti_status.equals("View") ||noti_status.equals("New")) {
                    try
                    {
                        jObjStatus = new JSONObject();
                        jObjStatus.put("NotificationId", NotificationDetails_Id);
                        jObjStatus.put("Status", "Read");
                    }catch (JSONException e){e.printStackTrace();}
                    if (jObjStatus != null)
                    {
                        // execute() queues on AsyncTask's serial executor, so this status update
                        // finishes before the chat load queued below can start.
                        new ChangeStatusTask().execute(jObjStatus.toString());
                    }
                }
            }
        }


        if (Utils.isConnectingToInternet(ctxHelpdesk)) {
            new GetHelpDeskChatTask().execute();
        } else {
            Utils.showToast(ctxHelpdesk, getString(R.string.msg_nointernet));
        }


        // Refresh repeats the initial load, and the progress dialog is shown again.
        txt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isConnectingToInternet(ctxHelpdesk)) {
                    new GetHelpDeskChatTask().execute();
                } else {
                    Utils.showToast(ctxHelpdesk, getString(R.string.msg_nointernet));
                }
            }
        });


        // The timer first fires at once and then every 300000 ms (5 minutes) on its own background
        // thread. It runs until onBackPressed or onDestroy cancels it.
        timerSceduledCheckStatus = new Timer();
        timerSceduledCheckStatus.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0, 300000);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so getString and
        // layout inflation resolve resources through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        // onBackPressed may already have cancelled the timer and set the field to null, so the
        // null check avoids a second cancel.
        if(timerSceduledCheckStatus!=null) {
            timerSceduledCheckStatus.cancel();
            timerSceduledCheckStatus = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, goes through onBackPressed, so the
        // from==2 handling applies here too.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if(timerSceduledCheckStatus!=null) {
            timerSceduledCheckStatus.cancel();
            timerSceduledCheckStatus = null;
        }
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
        // included, so back from HomeActivity does not return to this screen.
        if(from==2)
        {
            startActivity(new Intent(HelpDeskChatActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        else
        {
            super.onBackPressed();
        }

    }





    /**
     * Fetches the whole thread for Ticket_Id and replaces the list. The dialog is built when the
     * task object is constructed, so the task must be created on the UI thread while the activity
     * is alive.
     */
    public class GetHelpDeskChatTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxHelpdesk);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Ticket_Id is read when the background work runs, so it holds the value settled
                // in onCreate, which may come from the TicketBean.
                return Get("https://helpdesk-api.example:2021/api/Helpdesk/GetHelpDeskChatDetailsByTicketId?ticketId="+Ticket_Id);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception yields null, which onPostExecute treats like a blank body: the list
            // stays empty.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);
            // The list is cleared before parsing, so a failed, blank or Status-false response
            // leaves an empty thread rather than the previous messages. The notify right after
            // keeps the adapter's count in step with the now-empty list.
            arLisrChat.clear();
            adapterChat.notifyDataSetChanged();

            if (!Utils.isStringNullOrBlank(response)) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws if "Status" is missing. The outer catch then skips the
                    // header update and the list stays empty.
                    Boolean Status_boolean = jsonObject.getBoolean("Status");
                    if (Status_boolean) {

                        JSONObject jobjData = jsonObject.getJSONObject("Data");
                        // The status inside "Data" overwrites the Status field shown below. When
                        // Status is false this line does not run, and the header shows whatever
                        // Status held before, which is null on a first load.
                        Status=jobjData.getString("status");

                        // Without this check getJSONArray would throw for a ticket with no
                        // messages, and the header update below would be skipped.
                        if(jobjData.has("helpDeskChatMessageModels"))
                        {
                            JSONArray jarrChat = jobjData.getJSONArray("helpDeskChatMessageModels");

                            for (int j = 0; j<jarrChat.length(); j++) {
                                TicketChatBean bean = new TicketChatBean();
                                JSONObject jobjTemp = jarrChat.getJSONObject(j);

                                // getString throws if any of these keys is missing. That ends the
                                // loop, keeps the beans already added, and skips the header update
                                // and the notify below.
                                bean.setChatMessage("" + jobjTemp.getString("chatMessage"));
                                bean.setName("" + jobjTemp.getString("name"));
                                bean.setDate("" + jobjTemp.getString("date"));
                                bean.setUserType("" + jobjTemp.getString("userType"));
                                bean.setIsFlag("" + jobjTemp.getString("isFlag"));
                                bean.setHelpDeskChatId("" + jobjTemp.getString("helpdeskChatId"));
                                arLisrChat.add(bean);
                            }
                        }
                    }
                    // This replaces the "ticket no" label set in onCreate with the bare id.
                    txtTicketNo.setText(Ticket_Id);
                    txt_status.setText(Status);
                    adapterChat.notifyDataSetChanged();
                    try
                    {
                        // With an empty list the position is -1. The try keeps any exception from
                        // this call from skipping the rest of onPostExecute.
                        chat_recycler_view.scrollToPosition(arLisrChat.size() - 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }



        }




        /**
         * Builds a GET request carrying the bearer token from the "token" shared preference.
         * OkHttp does not throw on a non-2xx status, so an HTTP error body is still returned for
         * onPostExecute to parse.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHelpdesk, "token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Shows no progress dialog. The disabled send button stands in as the busy signal.
     */
    public class SendMessageTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://helpdesk-api.example:2021/api/Helpdesk/CreateHelpDeskChat", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The button is made clickable again before any parsing, so it comes back for every
            // outcome, including a null response or bad JSON.
            btnCreateTicket.setClickable(true);
            if (!Utils.isStringNullOrBlank(response)) {

                try
                {

                    JSONObject jobjStatus = new JSONObject(response);
                    Boolean Status_boolean = jobjStatus.getBoolean("Status");
                    if (Status_boolean) {

                        // On success the input is cleared and the full thread is reloaded from the
                        // server rather than appending the sent text locally.
                        edtTextMessage.setText("");

                        new GetHelpDeskChatTask().execute();

                    }
                    else
                    {
                        // The server's "Message" text is shown in an alert. If that key is
                        // missing, getString throws, the catch takes it, and nothing is shown.
                        String errMsg=jobjStatus.getString("Message");

                        Utils.alertBoxShowWithHeder("" + getString(
                                R.string.error), ctxHelpdesk, errMsg);
                    }

                }catch (Exception e){e.printStackTrace();}

            }
        }
        /**
         * Posts the JSON body with the same bearer-token header that Get uses.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxHelpdesk, "token"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }





    /**
     * Pads every item by the same amount on all four sides. With the value 4 used in onCreate,
     * that is 4 raw pixels per side, which leaves an 8-pixel gap between neighbouring messages.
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

    /**
     * Sends the request that marks the launching notification as Read. The reply is parsed, but
     * its result does not change the screen.
     */
    public class ChangeStatusTask extends AsyncTask<String, Void, String> {

        Dialog dialog = new Dialog(ctxHelpdesk);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppProgressDialog.show(dialog);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return post2("https://helpdesk-api.example:2021/api/account/UpdateNotificationStatus", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String response) {
            AppProgressDialog.hide(dialog);

            if (!Utils.isStringNullOrBlank(response)) {


                try
                {

                    JSONObject jobjStatus = new JSONObject(response);
                    // The returned value is discarded. This call only throws, into the catch, when
                    // "Status" is missing.
                    jobjStatus.getBoolean("Status");

                }catch (Exception e){e.printStackTrace();}

            }
        }

        /**
         * Unlike SendMessageTask.post2, this builds the request without an Authorization header.
         */
        String post2(String url, String json) throws IOException {
            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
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
