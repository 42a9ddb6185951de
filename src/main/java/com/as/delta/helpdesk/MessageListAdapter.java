/*
 * Renders chat messages in a RecyclerView, using one item layout that holds both a left and a
 * right bubble. onBindViewHolder shows one side and hides the other depending on the message's
 * userType. The list is the caller's own reference, so the caller's later changes appear once it
 * notifies the adapter.
 */
package com.as.delta.helpdesk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.TicketChatBean;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter  extends RecyclerView.Adapter<MessageListAdapter.ChatAppMsgViewHolder> {


    /**
     * The list is stored by reference rather than copied. HelpDeskChatActivity passes arLisrChat
     * here and then clears and refills it in place.
     */
    private List<TicketChatBean> msgDtoList = null;
    Context mContext;

    public MessageListAdapter(List<TicketChatBean> msgDtoList, Context mContext) {
        this.msgDtoList = msgDtoList;
        this.mContext=mContext;
    }


    public class ChatAppMsgViewHolder extends RecyclerView.ViewHolder {
        TextView leftMsgTextView;
        TextView rightMsgTextView;
        TextView txtDateNameModuleUser,txtDateNameModuleAdmin;
        RelativeLayout leftMsgLayout;
        RelativeLayout rightMsgLayout;


        public ChatAppMsgViewHolder(View view) {
            super(view);

            if (view != null) {
                txtDateNameModuleUser = (TextView) view.findViewById(R.id.txtDateNameModuleUser);
                txtDateNameModuleAdmin = (TextView) view.findViewById(R.id.txtDateNameModuleAdmin);

                leftMsgLayout = (RelativeLayout) view.findViewById(R.id.chat_left_msg_layout);
                rightMsgLayout = (RelativeLayout) view.findViewById(R.id.chat_right_msg_layout);
                leftMsgTextView = (TextView) view.findViewById(R.id.chat_left_msg_text_view);
                rightMsgTextView = (TextView) view.findViewById(R.id.chat_right_msg_text_view);

            }
        }

    }

    @Override
    public void onBindViewHolder(ChatAppMsgViewHolder holder, int position) {

        TicketChatBean temp = msgDtoList.get(position);

        // The comparison is exact and case-sensitive. "User" selects the left bubble, and every
        // other value, including "user", selects the right one.
        if (temp.getUserType().equals("User")) {

            holder.leftMsgLayout.setVisibility(View.VISIBLE);

            holder.leftMsgTextView.setText(temp.getChatMessage());

            // Both layouts are set on every bind because holders are recycled. A holder last used
            // for a right bubble would otherwise keep both sides visible.
            holder.rightMsgLayout.setVisibility(View.GONE);

            // A "User" message writes its "name, date" caption into txtDateNameModuleAdmin, and
            // the other branch writes into txtDateNameModuleUser.
            holder.txtDateNameModuleAdmin.setText(temp.getName() + ", " +Utils.DateConvertChatHome(temp.getDate(),mContext));


        } else {

            holder.rightMsgLayout.setVisibility(View.VISIBLE);
            holder.rightMsgTextView.setText(temp.getChatMessage());

            holder.leftMsgLayout.setVisibility(View.GONE);

            holder.txtDateNameModuleUser.setText(temp.getName()+ ", "+Utils.DateConvertChatHome(temp.getDate(),mContext));
        }

    }

    @Override
    public ChatAppMsgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_chat_app_item_view, viewGroup, false);
        return new ChatAppMsgViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // A null list is swapped for a new empty one so that size() works. After that swap the
        // adapter no longer shares a list with its caller.
        if (msgDtoList == null) {
            msgDtoList = new ArrayList<>();
        }
        return msgDtoList.size();
    }
}
