/*
 * Binds a list of LstReminderDateModel reminders to RecyclerView rows, each showing a date and a
 * message. Rows alternate background colours by position. Tapping a row starts
 * ReminderMesageActivity, passing that row's reminder and position as intent extras.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.Utils;
import com.as.delta.remindermodel.LstReminderDateModel;

import java.util.List;

public class SubchildItemAdapter extends RecyclerView.Adapter<SubchildItemAdapter.ChildViewHolder> {

/**
 * The caller's list is held directly, so the caller must notify the adapter after changing it for
 * rows to update.
 */
private List<LstReminderDateModel> subchildItems;

    /**
     * Used to read the language preference, to convert dates and to start the detail activity.
     */
    Context context;



         /**
          * Callers are limited to this package because the constructor has package-private access.
          */
         SubchildItemAdapter(Context context, List<LstReminderDateModel> subchildItems) {
        this.subchildItems = subchildItems;
        this.context=context;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subchildadapter, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, final int position) {

        final LstReminderDateModel childItem = subchildItems.get(position);

        // Language id "1" shows the raw date. Any other id converts it through DateByLanguage. If
        // conversion throws, the date view falls back to the raw date.
        if(!Utils.getSharedPreferences(context, AppConstant.LANGUAGE_ID).equals("1")){
            try {
                String txtDateST = DateByLanguage.convertDateFromMMM(childItem.getMainRminderDate(),context);
                holder.tv_date.setText(txtDateST);
            }catch (Exception e){
                e.printStackTrace();
                holder.tv_date.setText(childItem.getMainRminderDate());
            }
        }else {
            holder.tv_date.setText(childItem.getMainRminderDate());
        }
        holder.tv_reminder.setText(childItem.getReminderMessage());

        // Rows 1, 3, 5… get the #EFF1F5 tint and rows 0, 2, 4… white, so neighbouring reminders
        // stand apart.
        if (position % 2 == 1){
            holder.linLayMain.setBackgroundColor(Color.parseColor("#EFF1F5"));
        }else {
            holder.linLayMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        holder.linLayMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound. The model is passed as a
                // Serializable extra, matching the getSerializableExtra read in
                // ReminderMesageActivity.
                LstReminderDateModel childitemmSelected = subchildItems.get(position);
                Intent intent = new Intent(context, ReminderMesageActivity.class);
                intent.putExtra("childitemmSelected",childitemmSelected);
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per reminder; an empty list shows no rows.
        return subchildItems.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that rebinding does not repeat
     * findViewById.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder{
        TextView tv_date, tv_reminder;

        LinearLayout linLayMain;

            ChildViewHolder(View itemView){
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_reminder = itemView.findViewById(R.id.tv_reminder);
            linLayMain = itemView.findViewById(R.id.linLayMain);

        }
    }


}
