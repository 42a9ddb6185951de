/*
 * Shows the user's open helpdesk tickets in a paged, endlessly scrolling list. onCreateView sets
 * up the RecyclerView with an OpenTicketAdapter over arListTicket and, when online, starts a
 * GetOpenTicketsTask for page 1. Reaching the end of the list raises currentPage and starts
 * another task. Each task fetches up to 10 tickets, parses them and their chats into TicketBean
 * objects, appends them to arListTicket and refreshes the adapter. A failed or cancelled fetch
 * moves currentPage back so the same page is requested again, and onDestroyView cancels the latest
 * task and hides its progress dialog.
 */
package com.as.delta.helpdesk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.EndlessRecyclerOnScrollListener;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.TicketBean;
import com.as.delta.models.TicketChatBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenTicketsFragment extends Fragment {
    View viewOpenTicket;
    Context ctxOpenTicket;
    TextView txtViewNoTickets;
    RecyclerView recView;
    OpenTicketAdapter adapterNoti;
    ProgressBar progressBar;
    /**
     * Shared by every page task; all three timeouts are 30 seconds.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * Pages are numbered from 1. The task builds its URL from this field as it is when the task is
     * created, not from its execute argument, so the field must be set before that.
     */
    int currentPage=1;
    /**
     * Accumulates tickets across all loaded pages; it is the same list object given to the
     * adapter, so pages appended here and deletions made there are visible to both.
     */
    ArrayList<TicketBean> arListTicket=new ArrayList<>();
    /**
     * Gates endless scrolling: a new page is requested at the end of the list only while this is
     * true.
     */
    boolean loadMore = true;
    /**
     * Holds only the most recently started task, so onDestroyView can cancel that one and no
     * other.
     */
    GetOpenTicketsTask openTicketsTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.updateConfig(getContext());
        viewOpenTicket = inflater.inflate(R.layout.openticket_row, container, false);
        ctxOpenTicket = getActivity();
        txtViewNoTickets = (TextView) viewOpenTicket.findViewById(R.id.txtViewNoTickets);
        progressBar = (ProgressBar) viewOpenTicket.findViewById(R.id.main_progress);
        recView = (RecyclerView) viewOpenTicket.findViewById(R.id.recView);

        // The adapter is created over the still-empty list; each task fills it and calls
        // notifyDataSetChanged.
        adapterNoti = new OpenTicketAdapter(ctxOpenTicket,arListTicket);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctxOpenTicket, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(linearLayoutManager);
        recView.addItemDecoration(new SpacesItemDecoration(10));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(adapterNoti);
        // onInterceptTouchEvent always returns false, so touches are never taken from the rows and
        // their own click listeners still fire.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(ctxOpenTicket, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                View child = recView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int position = recView.getChildAdapterPosition(child);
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
        recView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onScrolledToEnd() {
                if (loadMore) {
                    if (Utils.isConnectingToInternet(ctxOpenTicket)) {
                        // The counter is raised before the task is built because the task copies
                        // currentPage into page at construction; the execute argument does not
                        // choose the page. Example: after page 1 has loaded, reaching the end sets
                        // currentPage to 2 and the new task requests pageNumber=2.
                        currentPage++;
                        openTicketsTask = new GetOpenTicketsTask();
                        openTicketsTask.execute(""+currentPage);
                    } else {
                        Utils.alertBoxShow(ctxOpenTicket, getString(R.string.msg_nointernet));
                    }
                }
            }
        });
        // The first load uses currentPage 1; when offline only a toast is shown and nothing is
        // retried here.
        if(Utils.isConnectingToInternet(ctxOpenTicket)) {
            openTicketsTask = new GetOpenTicketsTask();
            openTicketsTask.execute();
        }else {
            Utils.showToast(ctxOpenTicket,getString(R.string.msg_nointernet));
        }
        return  viewOpenTicket;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) returns false once the task has finished, and a finished task has already
        // hidden its dialog in onPostExecute, so the dialog is hidden here only when the cancel
        // succeeded.
        if (openTicketsTask != null && openTicketsTask.cancel(true)) {
            AppProgressDialog.hide(openTicketsTask.dialog);
        }
        super.onDestroyView();
    }

    public class GetOpenTicketsTask extends AsyncTask<String, Void, String> {
        /**
         * Each task owns its progress dialog, created in the constructor, so a task can only be
         * built after ctxOpenTicket has been set.
         */
        Dialog dialog;
        /**
         * Field initializers run at construction, so this copies the page number at the moment the
         * task is created.
         */
        int page = currentPage;
        public GetOpenTicketsTask() {
            super();
            dialog = new Dialog(ctxOpenTicket);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // Requests 10 tickets per page with an empty Status filter; a thrown exception is
                // turned into a null result.
                return Get("https://service.example:2021/api/HelpDesk/GetHelpDeskTicketByStatus?pageNumber="+page+"&pageLimit=10&Status=");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            AppProgressDialog.hide(dialog);
            // Only a null result rolls the page back; a blank body or a false Status leaves
            // currentPage advanced.
            if (result == null) {
                rollBackPage();
            }
            if(!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject mainObj=new JSONObject(result);
                    // When Status is false, parsing is skipped, but the empty-state label and the
                    // refresh below still run.
                    if(mainObj.getBoolean("Status")){
                        JSONArray mainArr=mainObj.getJSONArray("Data");
                        if(mainArr.length()>0) {

                            for (int k = 0; k < mainArr.length(); k++) {
                                TicketBean tBean=new TicketBean();
                                JSONObject jObjMain = mainArr.getJSONObject(k);

                                // Each field is read with getString, so a missing key throws
                                // JSONException, which skips the rest of this page and the refresh
                                // below.
                                tBean.setAssignToId(""+jObjMain.getString("assignToId"));
                                tBean.setClientId(""+jObjMain.getString("clientId"));
                                tBean.setClientName(""+jObjMain.getString("clientName"));
                                tBean.setCreatedDate(""+jObjMain.getString("createdDate"));
                                tBean.setFsId(""+jObjMain.getString("fsId"));
                                tBean.setFsName(""+jObjMain.getString("fsName"));
                                tBean.setHelpdeskmgmtId(""+jObjMain.getString("helpdeskmgmtId"));
                                tBean.setMessages(""+jObjMain.getString("messages"));
                                tBean.setModifiedDate(""+jObjMain.getString("modifiedDate"));
                                tBean.setModuleId(""+jObjMain.getString("moduleId"));
                                tBean.setModuleName(""+jObjMain.getString("moduleName"));
                                tBean.setStatus(""+jObjMain.getString("status"));
                                tBean.setTicketId(""+jObjMain.getString("ticketId"));
                                tBean.setTickettype(""+jObjMain.getString("tickettype"));
                                tBean.setTitle(""+jObjMain.getString("title"));
                                tBean.setUserId(""+jObjMain.getString("userId"));
                                tBean.setModifyBy(""+jObjMain.getString("modifyBy"));

                                ArrayList<TicketChatBean> arListChat=new ArrayList<>();
                                // helpDeskChats is optional; when absent the ticket gets an empty
                                // chat list rather than null.
                                if(jObjMain.has("helpDeskChats")) {
                                    JSONArray arrHelpDeskChats = jObjMain.getJSONArray("helpDeskChats");

                                    for (int j = 0; j < arrHelpDeskChats.length(); j++) {
                                        TicketChatBean tBeanChat = new TicketChatBean();
                                        JSONObject jObjChat = arrHelpDeskChats.getJSONObject(j);
                                        tBeanChat.setChatMessage(""+jObjChat.getString("ChatMessage"));
                                        tBeanChat.setCreatedBy(""+jObjChat.getString("CreatedBy"));
                                        tBeanChat.setCreatedDate(""+jObjChat.getString("CreatedDate"));
                                        tBeanChat.setHelpDeskChatId(""+jObjChat.getString("HelpDeskChatId"));
                                        tBeanChat.setHelpDeskMgmtId(""+jObjChat.getString("HelpDeskMgmtId"));
                                        tBeanChat.setModifiedDate(""+jObjChat.getString("ModifiedDate"));
                                        tBeanChat.setModifyBy(""+jObjChat.getString("ModifyBy"));
                                        arListChat.add(tBeanChat);
                                    }
                                }

                                tBean.setArrayListChat(arListChat);
                                arListTicket.add(tBean);
                            }
                        }



                    }
                    // The empty-state label reflects the whole accumulated list, not only the page
                    // just loaded.
                    if(arListTicket.size()>0){
                        txtViewNoTickets.setVisibility(View.GONE);
                    }else{
                        txtViewNoTickets.setVisibility(View.VISIBLE);
                    }

                    adapterNoti.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        @Override
        protected void onCancelled() {
            rollBackPage();
        }

        private void rollBackPage() {
            // Page 1 is never rolled back, and the counter only moves back if no later scroll has
            // changed it. Example: a task for page 3 fails while currentPage is 3, so currentPage
            // becomes 2; if another scroll had already set it to 4, it stays 4.
            if (page > 1 && currentPage == page) {
                currentPage--;
            }
        }

        /**
         * Sends a blocking GET with the bearer token read from shared preferences under "token",
         * and returns the body text whatever the HTTP status.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxOpenTicket, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


    /**
     * Applies the same space to all four sides of each item, so two neighbouring items end up
     * twice that far apart, e.g. 10 gives a 20-pixel gap.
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
