/*
 * Shows a case management form as a vertical list of sections, each row holding its own nested
 * RecyclerView of inner forms. On every bind, the section's inner forms are tagged with the
 * section's position. They are then handed to a fresh ChildItemAdapter together with the full
 * section list and the constructor's header, module, case id and status values. All nested lists
 * draw their child views from one recycled view pool.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.LastCaseManagementFormModel;
import com.as.delta.models.ListInnerForm;
import com.as.delta.models.ModulesBean;

import java.util.ArrayList;
import java.util.List;

public class ParentItemAdapter extends RecyclerView.Adapter<ParentItemAdapter.ParentViewHolder> {


    /** view pool shared by all child lists **/
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /** sections of the case management form **/
    private List<LastCaseManagementFormModel> itemList;

    /**
     * This field and the ones below are passed unchanged to each ChildItemAdapter; this adapter
     * reads none of the strings or the module itself.
     */
    Context context;
    String titleheader;

    String passedOrCommunity;

    ModulesBean mdBeanModule;
    String casemanagementid;

    String opencaseClosedCase;
    public ParentItemAdapter(Context context, List<LastCaseManagementFormModel> itemList, String titleheader,
                             ModulesBean mdBeanModule, String passedOrCommunity,String casemanagementid,String opencaseClosedCase) {
        this.itemList = itemList;
        this.context = context;
        this.titleheader = titleheader;
        this.passedOrCommunity = passedOrCommunity;
        this.mdBeanModule = mdBeanModule;
        this.casemanagementid = casemanagementid;
        this.opencaseClosedCase = opencaseClosedCase;
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_item, parent, false);

        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {

        LastCaseManagementFormModel item = itemList.get(position);

        holder.LastCaseManagementFormModelTitle.setText(item.getSectionName());

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                holder.ChildRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);

        // Lets the layout manager prefetch all of the section's inner forms as the nested list
        // nears the screen. The getter must not return null here, because this call sits outside
        // the try below.
        layoutManager.setInitialPrefetchItemCount(item.getArlstlistInnerForm().size());

        /** inner forms of this section **/
        ArrayList<ListInnerForm> listInnerForm = new ArrayList<>();

        // A failure while tagging, such as a null element, is printed. The child adapter still
        // receives the list, with the remaining forms left untagged.
        try {
            listInnerForm = item.getArlstlistInnerForm();
            /* remember which section each inner form belongs to */
            for (int i=0;i<listInnerForm.size();i++){
                // Runs on every bind, so each form's parent position matches the section's
                // position at its latest bind.
                listInnerForm.get(i).setParentposition(position);
            }
        }catch (Exception ex){

            ex.printStackTrace();
        }


        // A new child adapter is built on each bind, so no state held by the adapter of a recycled
        // row is carried over.
        ChildItemAdapter childItemAdapter = new ChildItemAdapter(itemList,context,listInnerForm,
                titleheader,item.getSectionName(),mdBeanModule, passedOrCommunity,casemanagementid,opencaseClosedCase);

        holder.ChildRecyclerView.setLayoutManager(layoutManager);
        holder.ChildRecyclerView.setAdapter(childItemAdapter);
        holder.ChildRecyclerView.setRecycledViewPool(viewPool);

    }

    @Override
    public int getItemCount() {

        return itemList.size();
    }


    class ParentViewHolder extends RecyclerView.ViewHolder {
        private TextView LastCaseManagementFormModelTitle;
        private RecyclerView ChildRecyclerView;

        ParentViewHolder(View itemView) {
            super(itemView);
            LastCaseManagementFormModelTitle = itemView.findViewById(R.id.parent_item_title);
            ChildRecyclerView = itemView.findViewById(R.id.child_recyclerview);

        }
    }


}
