/*
 * Binds a list of TicketBean objects to rows of ticket number, title, message, date and a status
 * label, and acts on two kinds of tap. Tapping the "New" status label asks for confirmation, then
 * starts a DeletMessageTask that posts the ticket id to the server in the background and removes
 * the ticket from the list once the response reports success. Tapping the row body opens
 * HelpDeskChatActivity with the selected ticket and its fields passed as extras. The list is held
 * by reference, so removals here change the caller's list.
 */
package com.as.delta.helpdesk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.TicketBean;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenTicketAdapter extends RecyclerView.Adapter<OpenTicketAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Used for string lookups, dialogs, starting the chat activity and reading the stored token in
     * post2.
     */
    Context mContext;
    private static final String TAG = "openTicketAdapter";
    /**
     * One client per adapter, shared by every delete task it starts; reads and writes may take
     * longer than connecting.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the views of one open_ticket_adapter_row; lookups happen once per inflated row, so
     * rebinding a recycled holder only sets text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatusInProgress, txtTitleTicket, txtStatusNew;
        TextView txtTicketNo,txt_ticketno;
        TextView txtTitleDescription, txtDateModule;
        LinearLayout linLayTop, linLayMain;

        public MyViewHolder(View view) {
            super(view);

            txtStatusInProgress = (TextView) view.findViewById(R.id.txtStatusInProgress);
            txtTitleTicket = (TextView) view.findViewById(R.id.txtTitleTicket);
            txtStatusNew = (TextView) view.findViewById(R.id.txtStatusNew);
            txtTicketNo = (TextView) view.findViewById(R.id.txtTicketNo);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
            linLayTop = (LinearLayout) view.findViewById(R.id.linLayTop);
            linLayMain = (LinearLayout) view.findViewById(R.id.linLayMain);
            txt_ticketno=view.findViewById(R.id.txt_ticketno);
        }


    }

    /**
     * Stored by reference in the constructor, not copied, so the caller and this adapter see the
     * same additions and removals.
     */
    private List<TicketBean> albumList;

    public OpenTicketAdapter(Context mContext, List<TicketBean> albumList) {

        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_ticket_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TicketBean bean = albumList.get(position);
        holder.txtTicketNo.setText(mContext.getString(R.string.helpdesk_ticketno)+" "+ bean.getTicketId());
        holder.txtTitleTicket.setText("" + bean.getTitle());
        holder.txtTitleDescription.setText("" + bean.getMessages());
        // Only the exact, case-sensitive value "New" shows the New label; every other status goes
        // to the in-progress label. Both visibilities are set on each bind because holders are
        // recycled, and a label left unset would keep the state of the previous row.
        if (bean.getStatus().equals("New")) {
            holder.txtStatusNew.setVisibility(View.VISIBLE);
            holder.txtStatusNew.setText("" + bean.getStatus());
            holder.txtStatusInProgress.setVisibility(View.GONE);
        } else {
            holder.txtStatusNew.setVisibility(View.GONE);
            holder.txtStatusInProgress.setText("" + bean.getStatus());
            holder.txtStatusInProgress.setVisibility(View.VISIBLE);
        }
        holder.txtDateModule.setText("" + Utils.DateConvertHome(bean.getCreatedDate(),mContext));

        // The delete action hangs off the New label, so only tickets whose status is "New" can be
        // deleted from this list.
        holder.txtStatusNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final TicketBean bean = albumList.get(position);
                try {
                    final JSONObject jObjDeleteChat = new JSONObject();
                    // The string id is sent as a JSON number, e.g. "42" becomes
                    // {"helpdeskmanagementId":42}; the body is built before the dialog so the Yes
                    // button only has to send it.
                    jObjDeleteChat.put("helpdeskmanagementId", Integer.parseInt(bean.getHelpdeskmgmtId()));
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.alertDialogcustom);
                    builder.setTitle(mContext.getString(R.string.confirmation));

                    builder.setMessage(mContext.getString(R.string.helpdeskchat_areyousuretodelte));

                    builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The task is created only on Yes, and its constructor resolves the
                            // position to a ticket at that moment.
                            new DeletMessageTask(position).execute(jObjDeleteChat.toString());
                        }
                    });
                    builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // With cancel disabled, the dialog closes only through Yes or No.
                    builder.setCancelable(false);
                    builder.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // Opens the chat screen for this ticket; the bean itself and several of its fields travel
        // as separate extras, and "GroupBy" "5", the empty notification values and "from" 0 are
        // fixed for this entry point.
        holder.linLayMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Toast.makeText(mContext,"open_chat_Activity....",Toast.LENGTH_LONG);
                TicketBean tBeanSelected = albumList.get(position);
                Intent chatIntent = new Intent(mContext, HelpDeskChatActivity.class);
                chatIntent.putExtra("tBeanSelected", tBeanSelected);
                chatIntent.putExtra("TicketId", tBeanSelected.getTicketId());
                chatIntent.putExtra("GroupBy", "5");
                chatIntent.putExtra("HelpDeskMangId", tBeanSelected.getHelpdeskmgmtId());
                chatIntent.putExtra("NotificationDetailsId", "");
                chatIntent.putExtra("noti_status", "");
                chatIntent.putExtra("TicketTitle", tBeanSelected.getTitle());
                chatIntent.putExtra("TicketStatus", tBeanSelected.getStatus());
                chatIntent.putExtra("TicketDateTime", tBeanSelected.getCreatedDate());
                chatIntent.putExtra("from", 0);
                mContext.startActivity(chatIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Sends the delete request off the main thread. The ticket at selectedPos when the task is
     * created is removed only after the server confirms.
     */
    public class DeletMessageTask extends AsyncTask<String, Void, String> {
        int selectedPos;
        private TicketBean selectedBean;

        /**
         * The bean is read here, on the main thread when Yes is tapped, so list changes made
         * before the server answers do not change which ticket gets removed.
         */
        public DeletMessageTask(int _pos) {
            selectedPos = _pos;
            selectedBean = albumList.get(_pos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure returns null, and onPostExecute then shows an error message.
                return post2("https://service.example:2021/api/Helpdesk/DeleteHelpDeskManagementById", params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result (request failed) or a blank body is reported as a no-internet message,
            // and the list is left as it was.
            if (!Utils.isStringNullOrBlank(result)) {
                try {
                    JSONObject mainObj = new JSONObject(result);
                    // A missing "Status" or "Message" key throws and is reported below, leaving
                    // the list unchanged.
                    if (mainObj.getBoolean("Status")) {
                        // remove(Object) drops the first element equal to the bean; a full refresh
                        // follows because every later row shifts up by one.
                        albumList.remove(selectedBean);
                        notifyDataSetChanged();
                    } else {
                        Utils.alertBoxShowWithHeder("" + mContext.getString(R.string.error), mContext, mainObj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.alertBoxShowWithHeder("" + mContext.getString(R.string.error), mContext, mContext.getString(R.string.error));
                }

            } else {
                Utils.alertBoxShowWithHeder("" + mContext.getString(R.string.error), mContext, mContext.getString(R.string.msg_nointernet));
            }
        }

        /**
         * Blocks until the server answers, so it is only called from doInBackground. The body text
         * is returned whatever the HTTP status, and an IOException propagates to the catch in
         * doInBackground, which turns it into null.
         */
        String post2(String url, String json) throws IOException {

            RequestBody body = RequestBody.create(AppConstant.JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(mContext, "token"))
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }


}
