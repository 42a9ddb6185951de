/*
 * Shows one row per case-management reminder section, with the section name and a nested list of
 * its forms. On each bind it keeps only the section's forms that carry at least one date or
 * message. It wraps those in a new FormNameAdapter and attaches it to the row's inner
 * RecyclerView, using a view pool shared across sections. FormNameAdapter in turn nests each
 * form's date entries, giving three levels.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.remindermodel.LstCaseManagementReminderModel;
import com.as.delta.remindermodel.LstReminderDateModel;
import com.as.delta.remindermodel.LstReminderInnerForm;

import java.util.ArrayList;
import java.util.List;

public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.ParentViewHolder> {

    /**
     * One pool serves the nested form lists of every section row, so form row views can move
     * between sections while scrolling.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    Context context;

    private List<LstCaseManagementReminderModel> itemList;

    public GroupNameAdapter(Context context, List<LstCaseManagementReminderModel> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_itemlist, parent, false);
        return new ParentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentViewHolder holder, int position) {
        LstCaseManagementReminderModel parentItem = itemList.get(position);
        holder.parent_item_title.setText(parentItem.getSectionName());
        // Built fresh on each bind, so the section's own list is left unchanged and filtering
        // never piles up across rebinds.
        List<LstReminderInnerForm> lstReminderInnerFormList = new ArrayList<>();

        for (int i = 0; i < parentItem.getArListReminderInnerForm().size(); i++) {
            LstReminderInnerForm lstReminderInnerForm = parentItem.getArListReminderInnerForm().get(i);
            boolean bolIsDatePresent = false;
            // A form is kept when any of its date entries has a main reminder date or a message
            // that the Utils check reports as not null or blank. For example, a form with entries
            // (blank date, blank message) and (blank date, "Visit") is kept. A form whose date
            // list is empty, or whose entries are all blank, is dropped.
            for (int j = 0; j < lstReminderInnerForm.getArListReminderDateModel().size(); j++) {

                LstReminderDateModel lstReminderDateModel = lstReminderInnerForm.getArListReminderDateModel().get(j);
                if (!Utils.isStringNullOrBlank(lstReminderDateModel.getMainRminderDate()) ||
                        !Utils.isStringNullOrBlank(lstReminderDateModel.getReminderMessage())) {
                    bolIsDatePresent = true;
                }
            }
            if (bolIsDatePresent) {
                lstReminderInnerFormList.add(lstReminderInnerForm);
            }
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.child_recyclerview.getContext(), LinearLayoutManager.VERTICAL, false);
        FormNameAdapter subItemAdapter;
        // A new adapter on every bind means the nested list shows this section's filtered forms,
        // even when the holder was last used for a different section.
        subItemAdapter = new FormNameAdapter(context, lstReminderInnerFormList);
        holder.child_recyclerview.setLayoutManager(layoutManager);
        holder.child_recyclerview.setAdapter(subItemAdapter);
        holder.child_recyclerview.setRecycledViewPool(viewPool);

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ParentViewHolder extends RecyclerView.ViewHolder {

        private TextView parent_item_title;
        private RecyclerView child_recyclerview;

        ParentViewHolder(View itemView) {
            super(itemView);
            parent_item_title = itemView.findViewById(R.id.parent_item_title);
            child_recyclerview = itemView.findViewById(R.id.child_recyclerview);
        }
    }
}
