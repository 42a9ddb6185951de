/*
 * Binds each SchedulerModel from a list shared with the caller to a row layout showing the title,
 * message, status time and meeting date, time and duration. The list is held by reference, so
 * changes the caller makes show up after a notify call. How each date or time is displayed depends
 * on the shape of the value and on the stored language id.
 */
package com.as.delta.schedular;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.Utils;
import com.as.delta.models.SchedulerModel;

import java.util.List;

public class ShedulerEventListAdapter extends RecyclerView.Adapter<ShedulerEventListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied; getItemCount reads its current size.
     */
    private List<SchedulerModel> albumList;

    /**
     * Looks up each row's views once at inflation so binding does not repeat findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitleNoti, txtTitleDescription, txtDateModule,txtMeetingDate,txtMeetingTime,txtMeetingDuration;
        ImageView imgNotiIcon,imgDateIcon;
        public LinearLayout linLayTop;

        public MyViewHolder(final View view) {
            super(view);


            txtMeetingDuration= (TextView)view. findViewById(R.id.txtMeetingDuration);
            txtTitleNoti = (TextView) view.findViewById(R.id.txtTitleNoti);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtMeetingDate = (TextView)view. findViewById(R.id.txtMeetingDate);
            txtMeetingTime = (TextView)view. findViewById(R.id.txtMeetingTime);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);

            linLayTop = (LinearLayout) view.findViewById(R.id.linLayTop);
            imgNotiIcon = (ImageView) view.findViewById(R.id.imgNotiIcon);
            imgDateIcon = (ImageView) view.findViewById(R.id.imgDateIcon);
        }
    }


    public ShedulerEventListAdapter(Context mContext, List<SchedulerModel> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false because the RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shedulereventlist_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SchedulerModel md = albumList.get(position);
        try {
            // A value containing 'T' is treated as a full date-time for Utils.DateConvertHome.
            // Otherwise a value such as "10:30" takes the time branch, and anything without ':'
            // takes the date branch.
            if (md.getNotificationStatusDateTime().contains("T")) {
                holder.txtDateModule.setText(Utils.DateConvertHome(md.getNotificationStatusDateTime(), mContext));
            } else {
                if (md.getNotificationStatusDateTime().contains(":")) {
                    String time = DateByLanguage.convertTime(md.getNotificationStatusDateTime(), mContext);
                    // With language id "1" the raw string is shown; any other id shows the
                    // DateByLanguage conversion. The conversion is still computed before this
                    // check.
                    if (!Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("1")) {
                        holder.txtDateModule.setText(time);
                    } else {
                        holder.txtDateModule.setText(md.getNotificationStatusDateTime());
                    }
                } else {
                    String date = DateByLanguage.convertDate(md.getNotificationStatusDateTime(), mContext);
                    if (!Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("1")) {
                        holder.txtDateModule.setText(date);
                    } else {
                        holder.txtDateModule.setText(md.getNotificationStatusDateTime());
                    }
                }
            }
        } catch (Exception e) {
            holder.txtDateModule.setText("");
            e.printStackTrace();
        }
        holder.txtTitleDescription.setText(md.getNotificationMessage());

        holder.txtTitleNoti.setText(md.getNotificationTitle());
        // Colors are set on every bind because holders are recycled between rows.
        holder.txtDateModule.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_time));
        holder.txtTitleNoti.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_title));
        holder.txtTitleDescription.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_descr));

        // The meeting date and time follow the same language rule: raw values for id "1",
        // converted values otherwise.
        if (!Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("1")) {
            holder.txtMeetingDate.setText(DateByLanguage.convertDateFromMMM(md.getMeetingDate(), mContext));
            holder.txtMeetingTime.setText(DateByLanguage.convertTime(md.getMeetingTime(),mContext));
        }
        else
        {
            holder.txtMeetingDate.setText(md.getMeetingDate());
            holder.txtMeetingTime.setText(md.getMeetingTime());
        }
        holder.txtMeetingDuration.setText(md.getMeetingDuration());


    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


}
