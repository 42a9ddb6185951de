/*
 * Shows a paged, growing list of closed help-desk tickets fetched over HTTP. onCreateView builds
 * the list and binds the adapter to the shared arListTicket. When online, it starts a
 * GetClosedTicketsTask for the first page. While loadMore is true, each scroll to the end advances
 * currentPage and starts another task. Each task shows a progress dialog, GETs one page with a
 * bearer token from shared preferences, turns the JSON "Data" array into TicketBean objects,
 * appends them, updates the empty-state text and refreshes the adapter. onDestroyView cancels only
 * the most recently started task.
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

public class ClosedTicketsFragment extends Fragment {
        /**
         * One client is shared by every task of this fragment. It uses 30-second connect, read and
         * write timeouts and follows redirects, including redirects between http and https.
         */
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).build();
    Context ctxClosedTicket;
    View viewClosedTicket;
    RecyclerView recView;
    TextView txtViewNoTickets;
    ProgressBar progressBar;
    /**
     * This is the last page number requested, counting from 1. It is raised before a
     * scroll-triggered fetch and lowered again if that fetch returns null, so the next scroll
     * retries the same page.
     */
    int currentPage = 1;
    /**
     * This is the same list the adapter holds. Tasks only ever append to it and never clear it, so
     * pages accumulate in the order their responses complete.
     */
    ArrayList<TicketBean> arListTicket = new ArrayList<TicketBean>();
    /**
     * Gates scroll-triggered fetches. It starts true, and nothing in this class changes it.
     */
    boolean loadMore = true;
    CloseTicketAdapter adapterNoti;
    /**
     * Holds only the most recently started task, so an earlier task that is still running is not
     * cancelled in onDestroyView.
     */
    GetClosedTicketsTask closedTicketsTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(getContext());

        viewClosedTicket = inflater.inflate(R.layout.closed_ticket, container, false);
        // The hosting activity serves as the context for the adapter, the dialogs, the toasts, the
        // alert and the connectivity checks.
        ctxClosedTicket = getActivity();

        txtViewNoTickets = viewClosedTicket.findViewById(R.id.txtViewNoTickets);
        progressBar = viewClosedTicket.findViewById(R.id.main_progress);
        recView = viewClosedTicket.findViewById(R.id.recView);

        adapterNoti = new CloseTicketAdapter(ctxClosedTicket,arListTicket);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctxClosedTicket, RecyclerView.VERTICAL, false);

        recView.setLayoutManager(layoutManager);
        // Adds 10 pixels on all four sides of every row, so two neighbouring rows end up 20 pixels
        // apart.
        recView.addItemDecoration(new SpacesItemDecoration(10));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(adapterNoti);
        // Finds the row under the touch and runs the gesture detector on it. onInterceptTouchEvent
        // always returns false, so touches still reach the rows, and taps are handled by the
        // adapter's click listeners.
        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            GestureDetector gestureDetector = new GestureDetector(ctxClosedTicket,
                    new GestureDetector.SimpleOnGestureListener()
                    {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }

                    });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {

                View childView = recView.findChildViewUnder(e.getX(), e.getY());
                if(childView != null && gestureDetector.onTouchEvent(e))
                {
                    recView.getChildAdapterPosition(childView);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
        // The cast holds because the layout manager created above is a LinearLayoutManager.
        recView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager)layoutManager) {
            @Override
            public void onScrolledToEnd() {
                // For example, after the first load currentPage is 1. The first scroll to the end
                // sets it to 2 and executes the task with "2", which the task sends as its page
                // number.
                if(loadMore )
                {
                    if(Utils.isConnectingToInternet(ctxClosedTicket)) {
                        currentPage++;
                        closedTicketsTask = new ClosedTicketsFragment.GetClosedTicketsTask();
                        closedTicketsTask.execute(""+currentPage);
                    }
                    else
                    {
                        Utils.alertBoxShow(ctxClosedTicket,getString(R.string.msg_nointernet));
                    }
                }
            }
        });

        // The first load passes no argument. The task therefore requests currentPage (1), and on
        // failure it does not lower currentPage.
        if(Utils.isConnectingToInternet(ctxClosedTicket)) {
            closedTicketsTask = new ClosedTicketsFragment.GetClosedTicketsTask();
            closedTicketsTask.execute();
        }
        else
        {
            // When offline at start, a toast is shown. When offline during a scroll, an alert box
            // is shown instead.
            Utils.showToast(ctxClosedTicket,getString(R.string.msg_nointernet));
        }

        return viewClosedTicket;

    }

    @Override
    public void onDestroyView() {
        // cancel(true) returns true only when the task could still be cancelled. A cancelled
        // AsyncTask never runs onPostExecute, so its dialog has to be hidden here.
        if (closedTicketsTask != null && closedTicketsTask.cancel(true)) {
            AppProgressDialog.hide(closedTicketsTask.dialog);
        }
        super.onDestroyView();
    }


    /**
     * Gives every item the same fixed pixel inset on all four sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * Takes an optional page-number string. The background step yields the raw response body, or
     * null when the request throws.
     */
    public class GetClosedTicketsTask extends AsyncTask<String, Void, String>
    {

        Dialog dialog;
        /**
         * Records whether an explicit page was passed, so onPostExecute knows whether to roll
         * currentPage back on failure.
         */
        boolean pageAdvanced;

        public GetClosedTicketsTask()
        {

            // The dialog is created when the task is constructed, using the fragment's context.
            // onPreExecute shows it, and either onPostExecute or onDestroyView hides it.
            dialog = new Dialog(ctxClosedTicket);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The page number is the one passed to execute, or currentPage when none is given.
                // The page size is fixed at 10, and only Closed tickets are requested.
                pageAdvanced = params.length>0;
                // For example, execute("3") produces pageNumber=3&pageLimit=10&Status=Closed in
                // the query string.
                return Get("https://helpdesk-api.example:2021/api/HelpDesk/GetHelpDeskTicketByStatus?pageNumber="+(pageAdvanced?params[0]:""+currentPage)+"&pageLimit=10&Status=Closed");
            } catch (Exception e) {
                // Any exception, including network errors and timeouts, makes the result null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            AppProgressDialog.hide(dialog);
            // A null result rolls back a scroll-advanced page and shows the no-internet toast.
            // Parsing below runs only for a non-blank body.
            if(s == null)
            {
                if(pageAdvanced)
                {
                    currentPage--;
                }
                Utils.showToast(ctxClosedTicket,ctxClosedTicket.getString(R.string.msg_nointernet));
            }
            if(!Utils.isStringNullOrBlank(s))
            {

                try {
                    JSONObject jo = new JSONObject(s);
                    // If "Status" is missing, getBoolean throws and the catch below skips both the
                    // empty-state update and the adapter refresh. If "Status" is false, no tickets
                    // are added but the view is still updated.
                    boolean status = jo.getBoolean("Status");
                    if(status)
                    {
                        JSONArray jaData = jo.getJSONArray("Data");
                        if(jaData.length()>0)
                        {
                            for(int i=0;i<jaData.length();i++)
                            {
                                TicketBean tBeanLocal = new TicketBean();
                                JSONObject joData = jaData.getJSONObject(i);
                                // getString throws when a key is missing. That ends the loop, so
                                // tickets already appended from this page stay in the list, but
                                // notifyDataSetChanged is skipped.
                                tBeanLocal.setAssignToId(""+joData.getString("assignToId"));
                                tBeanLocal.setClientId(""+joData.getString("clientId"));
                                tBeanLocal.setClientName(""+joData.getString("clientName"));
                                tBeanLocal.setCreatedDate(""+joData.getString("createdDate"));
                                tBeanLocal.setFsId(""+joData.getString("fsId"));
                                tBeanLocal.setFsName(""+joData.getString("fsName"));
                                tBeanLocal.setHelpdeskmgmtId(""+joData.getString("helpdeskmgmtId"));
                                tBeanLocal.setMessages(""+joData.getString("messages"));
                                tBeanLocal.setModifiedDate(""+joData.getString("modifiedDate"));
                                tBeanLocal.setModuleId(""+joData.getString("moduleId"));
                                tBeanLocal.setModuleName(""+joData.getString("moduleName"));
                                tBeanLocal.setStatus(""+joData.getString("status"));
                                tBeanLocal.setTicketId(""+joData.getString("ticketId"));
                                tBeanLocal.setTickettype(""+joData.getString("tickettype"));
                                tBeanLocal.setTitle(""+joData.getString("title"));
                                tBeanLocal.setUserId(""+joData.getString("userId"));
                                tBeanLocal.setModifyBy(""+joData.getString("modifyBy"));

                                ArrayList<TicketChatBean> arrTicketChatBean = new ArrayList<>();
                                // helpDeskChats is optional because has() guards it, unlike the
                                // ticket fields above, whose absence throws.
                                if(joData.has("helpDeskChats"))
                                {
                                    JSONArray jaChats = joData.getJSONArray("helpDeskChats");
                                    for(int c=0;c<jaChats.length();c++)
                                    {
                                        TicketChatBean tBeanChatLocal = new TicketChatBean();
                                        JSONObject joChat = jaChats.getJSONObject(c);

                                        tBeanChatLocal.setChatMessage(""+joChat.getString("ChatMessage"));
                                        tBeanChatLocal.setCreatedBy(""+joChat.getString("CreatedBy"));
                                        tBeanChatLocal.setCreatedDate(""+joChat.getString("CreatedDate"));
                                        tBeanChatLocal.setHelpDeskChatId(""+joChat.getString("HelpDeskChatId"));
                                        tBeanChatLocal.setHelpDeskMgmtId(""+joChat.getString("HelpDeskMgmtId"));
                                        tBeanChatLocal.setModifiedDate(""+joChat.getString("ModifiedDate"));
                                        tBeanChatLocal.setModifyBy(""+joChat.getString("ModifyBy"));
                                    }

                                }

                                // Appends to the end, so tickets keep the server's order within a
                                // page.
                                arListTicket.add(tBeanLocal);

                            }


                        }
                    }
                    // The empty-state text depends on the whole accumulated list, so an empty
                    // later page leaves the earlier rows and the hidden text as they were.
                    if(arListTicket.size()>0)
                    {
                        txtViewNoTickets.setVisibility(View.GONE);
                    }
                    else
                    {
                        txtViewNoTickets.setVisibility(View.VISIBLE);
                    }
                    // Refreshes every row rather than inserting only the new range.
                    adapterNoti.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs synchronously on the background thread. OkHttp does not throw for error status
         * codes, so an error response body is returned like a normal one and then parsed. The
         * token is read from shared preferences under the key "token" each time a request is made.
         */
        private String Get(String url) throws IOException {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type","application/json; charset=utf-8")
                    .addHeader("Authorization","bearer "+Utils.getSharedPreferences(ctxClosedTicket,"token"))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

}
