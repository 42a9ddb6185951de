/*
 * Shows SchedulerModel events in a RecyclerView, one row per entry of the caller's list, inflating
 * accepted_event_list_row and filling it in onBindViewHolder. Each bind reads the language id from
 * shared preferences to choose whether the combined date line is localised and whether the status
 * text is translated. Status colour and icon are chosen from the raw status string first, so
 * English and translated server spellings all map to the same look. The adapter keeps the caller's
 * list reference, so later edits to that list plus notifyDataSetChanged decide what is shown.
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

public class CalendarEventListAdapter extends RecyclerView.Adapter<CalendarEventListAdapter.MyViewHolder> {

    private Context mContext;
    private List<SchedulerModel> albumList;

    /**
     * Looks up the row's views once per inflated row so binds can reuse them. Any exception here
     * is printed and swallowed, so fields after the failing lookup stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtStatus, txtMeetingDuration, txtTitleNoti, txtTitleDescription, txtMeetingDate, txtMeetingTime, txtDateModule;
        LinearLayout linLayTop;
        ImageView imgDateIcon, imgStatusIcon;

        public MyViewHolder(View view) {
            super(view);
            try {
                txtStatus = (TextView) view.findViewById(R.id.txtStatus);
                txtMeetingDuration = (TextView) view.findViewById(R.id.txtMeetingDuration);
                txtTitleNoti = (TextView) view.findViewById(R.id.txtTitleNoti);
                txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
                txtMeetingDate = (TextView) view.findViewById(R.id.txtMeetingDate);
                txtMeetingTime = (TextView) view.findViewById(R.id.txtMeetingTime);

                txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
                linLayTop = (LinearLayout) view.findViewById(R.id.linLayTop);

                imgDateIcon = (ImageView) view.findViewById(R.id.imgDateIcon);
                imgStatusIcon = (ImageView) view.findViewById(R.id.imgStatusIcon);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is kept by reference, not copied, and must be non-null because getItemCount calls
     * size() on it.
     */
    public CalendarEventListAdapter(Context mContext, List<SchedulerModel> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public CalendarEventListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row's layout params be resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accepted_event_list_row, parent, false);

        return new CalendarEventListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CalendarEventListAdapter.MyViewHolder holder, int position) {

        SchedulerModel schedulerModel = albumList.get(position);

        // Language id "1" shows the raw date and time joined by ", ". Any other id passes both
        // through DateByLanguage, e.g. id "2" gives converted date + ", " + converted time. The
        // stored value must be non-null, since equals is called on it.
        if (!Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("1")) {
            holder.txtDateModule.setText(DateByLanguage.convertDateFromMMM(schedulerModel.getMeetingDate(), mContext) + ", " + DateByLanguage.convertTime(schedulerModel.getMeetingTime(), mContext));
        } else {
            holder.txtDateModule.setText(schedulerModel.getMeetingDate() + ", " + schedulerModel.getMeetingTime());
        }

        holder.txtTitleDescription.setText(schedulerModel.getNotificationMessage());
        holder.txtTitleNoti.setText(schedulerModel.getNotificationTitle());

        holder.txtDateModule.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_time));
        holder.txtTitleNoti.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_title));
        holder.txtTitleDescription.setTextColor(mContext.getResources().getColor(R.color.notilist_gray_descr));

        // Unlike the combined line above, these three fields are converted whatever the language
        // id. The duration goes through convertTime like a clock time.
        holder.txtMeetingDate.setText(DateByLanguage.convertDateFromMMM(schedulerModel.getMeetingDate(), mContext));
        holder.txtMeetingTime.setText(DateByLanguage.convertTime(schedulerModel.getMeetingTime(), mContext));
        holder.txtMeetingDuration.setText(DateByLanguage.convertTime(schedulerModel.getMeetingDuration(), mContext));

        holder.txtStatus.setText(schedulerModel.getNotificationStatus());
        // The raw status picks the colour and icon: any of the three spellings of Declined gives
        // red, of Registered green, and Attended (one translated spelling shared by both
        // languages) orange. Every other value falls to blue. getNotificationStatus must be
        // non-null here.
        if (schedulerModel.getNotificationStatus().equals("Declined") || schedulerModel.getNotificationStatus().equals("इंकार कर दिया") || schedulerModel.getNotificationStatus().equals("अस्वीकृत")) {
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.text_decline));
            holder.imgStatusIcon.setImageResource(R.drawable.cal_red_circle);
        } else if (schedulerModel.getNotificationStatus().equals("Registered") || schedulerModel.getNotificationStatus().equals("पंजीकृत") || schedulerModel.getNotificationStatus().equals("नोंदणीकृत")) {
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.text_registered));
            holder.imgStatusIcon.setImageResource(R.drawable.cal_green_circle);
        } else if (schedulerModel.getNotificationStatus().equals("Attended") || schedulerModel.getNotificationStatus().equals("उपस्थित")) {
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.text_attended));
            holder.imgStatusIcon.setImageResource(R.drawable.cal_orange_circle);
        } else {
            holder.txtStatus.setTextColor(mContext.getResources().getColor(R.color.text_upcoming));
            holder.imgStatusIcon.setImageResource(R.drawable.cal_blue_circle);
        }

        // For language ids "2" and "3" the English statuses are translated. This runs
        // after the colour choice, which still sees the server value. Statuses not listed keep the
        // server text.
        if (Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("2")) {
            // Example: language id "2" with status "Declined" was coloured red above and now shows
            // the first translated spelling.
            if (schedulerModel.getNotificationStatus().equals("Declined")) {
                holder.txtStatus.setText("इंकार कर दिया");
            } else if (schedulerModel.getNotificationStatus().equals("Registered")) {
                holder.txtStatus.setText("पंजीकृत");
            } else if (schedulerModel.getNotificationStatus().equals("Attended")) {
                holder.txtStatus.setText("उपस्थित");
            }
        } else if (Utils.getSharedPreferences(mContext, AppConstant.LANGUAGE_ID).equals("3")) {
            // Language id "3" uses the second spelling for Declined and Registered but the same
            // spelling for Attended as id "2".
            if (schedulerModel.getNotificationStatus().equals("Declined")) {
                holder.txtStatus.setText("अस्वीकृत");
            } else if (schedulerModel.getNotificationStatus().equals("Registered")) {
                holder.txtStatus.setText("नोंदणीकृत");
            } else if (schedulerModel.getNotificationStatus().equals("Attended")) {
                holder.txtStatus.setText("उपस्थित");
            }
        }
    }


    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return albumList.size();
    }
}
