/*
 * Lists reminder notification models as key and value rows, with the key as the title and the
 * value as the description. The list is fixed at construction and shown in its given order.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ReminderNotificationModel;

import java.util.ArrayList;

public class FormNotificationDetailAdapter extends RecyclerView.Adapter<FormNotificationDetailAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Final reference with no setter, so any changes must be made to this same list and then
     * reported to the adapter.
     */
    private final ArrayList<ReminderNotificationModel> arrayList;

    public FormNotificationDetailAdapter(Context mContext, ArrayList<ReminderNotificationModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.form_notification_rem_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ReminderNotificationModel reminderNotificationModel = arrayList.get(position);
        // TextUtils.isEmpty is true for both null and an empty string, so either one shows "--",
        // while a value of only spaces is shown as it is.
        if (TextUtils.isEmpty(reminderNotificationModel.getValue())) {

            holder.txtTitleDescription.setText("--");

        } else {
            holder.txtTitleDescription.setText(reminderNotificationModel.getValue());
        }
        // The key is shown as given, with no placeholder when it is empty.
        holder.txtTitleNoti.setText(reminderNotificationModel.getKey());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleNoti;
        TextView txtTitleDescription;

        LinearLayout linLayTop;

        public MyViewHolder(View view) {
            super(view);
            txtTitleNoti = view.findViewById(R.id.txtTitleNoti);
            txtTitleDescription = view.findViewById(R.id.txtTitleDescription);

            linLayTop = view.findViewById(R.id.linLayTop);


        }
    }
}
