/*
 * Shows closed help-desk tickets as rows in a RecyclerView and opens HelpDeskChatActivity for the
 * row that is tapped. The adapter keeps a reference to the caller's list rather than a copy, so
 * the owning fragment appends tickets to that list and then calls notifyDataSetChanged.
 * onCreateViewHolder inflates the closed-ticket row, and MyViewHolder looks up its views once.
 * onBindViewHolder then fills those views for a position and sets that row's click listener.
 */
package com.as.delta.helpdesk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.TicketBean;

import java.util.List;

public class CloseTicketAdapter extends RecyclerView.Adapter<CloseTicketAdapter.MyViewHolder> {

    /**
     * Shared with the fragment that builds this adapter. getItemCount reads its size on every
     * call, so rows added to the list appear only after the owner notifies the adapter.
     */
    private List<TicketBean> albumList;
    private Context mContext;

    public CloseTicketAdapter(Context context, List<TicketBean> albumList) {
        this.mContext = context;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.closed_ticket_adapter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        TicketBean tB = albumList.get(position);

        // Joins the localized ticket-number label and the ticket id with one space between them.
        holder.txtTicketNo.setText(mContext.getString(R.string.helpdesk_ticketno)+" "+tB.getTicketId());
        // Concatenating with "" means a null title is shown as the text "null" instead of
        // throwing.
        holder.txtTitleTicket.setText(""+tB.getTitle());
        holder.txtTitleDescription.setText(""+tB.getMessages());
        // Passes the raw createdDate string and the context to Utils.DateConvertHome, and shows
        // whatever text that returns.
        holder.txtDateModule.setText(""+ Utils.DateConvertHome(tB.getCreatedDate(),mContext));
        holder.linLayMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "open_chat_Activity....", Toast.LENGTH_LONG);

                // The click handler reads the list again at the captured position. It does not
                // reuse the bean from bind time, so it sees whatever the list holds at that index
                // when the row is tapped.
                TicketBean tB = albumList.get(position);
                // Sends the whole bean plus its individual fields as extras. GroupBy is fixed at
                // "5", both notification extras are empty strings, and from is 1.
                Intent i = new Intent(mContext, HelpDeskChatActivity.class);
                i.putExtra("tBeanSelected",tB);
                i.putExtra("tBeanSelected",tB);
                i.putExtra("TicketId",tB.getTicketId());
                i.putExtra("GroupBy","5");
                i.putExtra("HelpDeskMangId",tB.getHelpdeskmgmtId());
                i.putExtra("NotificationDetailsId","");
                i.putExtra("noti_status","");
                i.putExtra("TicketTitle",tB.getTitle());
                i.putExtra("TicketStatus",tB.getStatus());
                i.putExtra("TicketDateTime",tB.getCreatedDate());
                i.putExtra("from",1);
                mContext.startActivity(i);
            }
        });

    }



    @Override
    public int getItemCount() {
        return albumList.size();
    }



    /**
     * Finds each row view once when the row is inflated, so rebinding a recycled row needs no
     * further view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitleTicket,txtStatusNew,txtTicketNo,txtTitleDescription,txtDateModule;
        LinearLayout linLayTop,linLayMain;

        public MyViewHolder(View view) {
            super(view);
            txtTitleTicket = (TextView) view.findViewById(R.id.txtTitleTicket);
            txtStatusNew = (TextView) view.findViewById(R.id.txtStatusNew);
            txtTicketNo = (TextView) view.findViewById(R.id.txtTicketNo);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
            linLayTop = (LinearLayout) view.findViewById(R.id.linLayTop);
            linLayMain = (LinearLayout) view.findViewById(R.id.linLayMain);
        }
    }
}
