/*
 * Shows one row per reminder form, with its label and a nested list of that form's date entries
 * drawn by SubchildItemAdapter. GroupNameAdapter creates one of these for each group row. Each
 * bind builds a fresh nested adapter and attaches it to the row's inner RecyclerView together with
 * a shared view pool. The last row gets a fixed fill colour.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.remindermodel.LstReminderInnerForm;

import java.util.List;

public class FormNameAdapter extends RecyclerView.Adapter<FormNameAdapter.ChildViewHolder> {

    private List<LstReminderInnerForm> ListInnerFormList;

    Context context;
    /**
     * Shared by every nested date list this adapter binds, so their recycled row views can be
     * reused across forms instead of each list inflating its own.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    FormNameAdapter(Context context, List<LstReminderInnerForm> ListInnerFormList) {
        this.ListInnerFormList = ListInnerFormList;
        this.context = context;

    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_list_message_row, parent, false);
        return new ChildViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChildViewHolder holder, int position) {
        final LstReminderInnerForm lstReminderInnerForm = ListInnerFormList.get(position);
        holder.formname1.setText(lstReminderInnerForm.getFormLable());


        // Only the last position gets the fixed colour. Every other bind restores the background
        // captured when the holder was created, which a recycled former last row would otherwise
        // keep.
        if (ListInnerFormList.size() - 1 == position) {
            holder.linearlaoyutcolorchnage.setBackground(new ColorDrawable(Color.parseColor("#a9a9a9")));
        } else {
            holder.linearlaoyutcolorchnage.setBackground(holder.defaultBackground);
        }

        try {

            // The nested list is set up only when the form has at least one date entry. Any
            // exception here, such as a null date list, is printed, and binding ends with only the
            // label set.
            if (lstReminderInnerForm.getArListReminderDateModel().size() > 0) {

                final LinearLayoutManager layoutManager1 = new LinearLayoutManager(holder.subchild_recyclerview.getContext(), LinearLayoutManager.VERTICAL, false);


                SubchildItemAdapter subchildItemAdapter = new SubchildItemAdapter(context, lstReminderInnerForm.getArListReminderDateModel());
                holder.subchild_recyclerview.setLayoutManager(layoutManager1);
                holder.subchild_recyclerview.setAdapter(subchildItemAdapter);
                holder.subchild_recyclerview.setRecycledViewPool(viewPool);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return ListInnerFormList.size();
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView formname1;
         int position = -1;
         RecyclerView subchild_recyclerview;
         LinearLayout linearlaoyutcolorchnage;
         /**
          * Background from the inflated layout, read once so that rows other than the last can be
          * reset to it.
          */
         Drawable defaultBackground;

        ChildViewHolder(View itemView) {
            super(itemView);
            formname1 = itemView.findViewById(R.id.formname1);
            subchild_recyclerview = itemView.findViewById(R.id.subchild_recyclerview);
            linearlaoyutcolorchnage = itemView.findViewById(R.id.linearlaoyutcolorchnage);
            defaultBackground = linearlaoyutcolorchnage.getBackground();
        }


    }
}
