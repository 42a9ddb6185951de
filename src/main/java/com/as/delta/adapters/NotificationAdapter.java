/*
 * Binds notification rows, each showing a title, a message and a date whose formatter is chosen by
 * the content of the stored timestamp string. Rows whose status is View, Send or Delivered get the
 * highlighted background with white text. Every other status gets a white background with dark
 * text. Each bind sets all colours and both text fields, so a recycled row never keeps the colour
 * scheme of the row it showed before.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.Utils;
import com.as.delta.models.NotificationBean;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private static final String TAG = "NotificationAdapter";
    /**
     * Held by reference from the caller; getItemCount and each bind read it directly.
     */
    private final List<NotificationBean> albumList;
    private final Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleNoti, txtTitleDescription, txtDateModule;
        LinearLayout linLayTop;


        public MyViewHolder(View view) {
            super(view);
            txtTitleNoti = (TextView) view.findViewById(R.id.txtTitleNoti);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
            linLayTop = (LinearLayout) view.findViewById(R.id.linLayTop);

        }
    }

    public NotificationAdapter(Context mContext, List<NotificationBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NotificationBean notification = albumList.get(position);
        try{
            // One of three formatters is chosen by content. A string containing 'T' goes to
            // Utils.DateConvertHome, the same formatter the module list uses. Otherwise a string
            // containing ':' goes to DateByLanguage.convertTime, and anything else goes to
            // Utils.DateConvertNotification.
            if(notification.getNotificationStatusDateTime().contains("T")) {
                holder.txtDateModule.setText(Utils.DateConvertHome(notification.getNotificationStatusDateTime(), mContext));
            }else{
                String dateNotification = "";
                if (notification.getNotificationStatusDateTime().contains(":")){
                    dateNotification = DateByLanguage.convertTime(notification.getNotificationStatusDateTime(),mContext);

                }else {
                    dateNotification = Utils.DateConvertNotification(notification.getNotificationStatusDateTime(), mContext);

                }
                holder.txtDateModule.setText(dateNotification);
            }
        }
        catch (Exception e){
            // Any failure here, including a null timestamp, only prints the stack trace. The date
            // view keeps the text it already had, and the message and title below are still set.
            e.printStackTrace();
        }
        holder.txtTitleDescription.setText(notification.getNotificationMessage());
        holder.txtTitleNoti.setText(notification.getNotificationTitle());

        // The status must be non-null, because equals is called on it. The match is exact and
        // case-sensitive.
        if (notification.getNotificationStatus().equals("View")||notification.getNotificationStatus().equals("Send")||notification.getNotificationStatus().equals("Delivered")){
            holder.linLayTop.setBackgroundColor(mContext.getResources().getColor(R.color.notification_row_bg) );
            holder.txtDateModule.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.txtTitleNoti.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.txtTitleDescription.setTextColor(mContext.getResources().getColor(R.color.white));

        }else{
            // Any status other than those three falls through to this plain white scheme.
            holder.linLayTop.setBackgroundColor(mContext.getResources().getColor(R.color.white) );
            holder.txtDateModule.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtTitleNoti.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtTitleDescription.setTextColor(mContext.getResources().getColor(R.color.text_color_dark_gray_app));
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
