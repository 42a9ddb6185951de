/*
 * Lists saved engagement forms, one row per FormListBean, showing the creation date, the case name
 * and a status badge. Rows that are in progress show a delete icon, which opens a confirmation
 * dialog through AlertDialogHelper with the form id and row position and reports to the
 * DeleteClickInterface given here. Tapping a row stores the chosen bean as JSON in shared
 * preferences and starts CommunityengagmentfillfromActivity with the module bean and
 * passedOrCommunity as extras. filterList swaps in a new list and rebinds every row.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.Form.CommunityengagmentfillfromActivity;
import com.as.delta.R;
import com.as.delta.helper.AlertDialogHelper;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ModulesBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CommunityFormGroupdpter extends RecyclerView.Adapter<CommunityFormGroupdpter.Viewholder> {
    private ArrayList<FormListBean> productList;
    private ArrayList<LastcasemanagementModel> lstCaseManagementDataModellist;
    private Context ncontext;
    private ItemClickListener clickListener;
    ModulesBean mdBean;
    /**
     * Passed unchanged to the form screen under the extra "passedOrCommunity".
     */
    String passedOrCommunity;
    private DeleteClickInterface deleteClickInterface;


    public CommunityFormGroupdpter(Context c, DeleteClickInterface deleteClickInterface, ArrayList<FormListBean> productList, ModulesBean mdBean, String passedOrCommunity) {
        this.ncontext = c;
        this.productList = productList;
        this.mdBean = mdBean;
        this.passedOrCommunity = passedOrCommunity;
        this.deleteClickInterface = deleteClickInterface;
    }

    public void filterList(ArrayList<FormListBean> filteredList) {
        // The given list is kept as is, without copying, and notifyDataSetChanged rebinds every
        // row so the positions captured in click listeners match the new list.
        productList = filteredList;
        notifyDataSetChanged();
    }


    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dummy_layout, parent, false);

        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        FormListBean formListBean = productList.get(position);

        holder.date.setText("" + Utils.DateConvertForEngagementDetail(formListBean.getCreatedDate(), ncontext));
        holder.caseName.setText("" + formListBean.getCaseName());
        // Only the exact value "InProgress" counts as in progress; every other status is shown as
        // completed, with no delete icon.
        if (formListBean.getStatus().equals("InProgress")) {
            holder.status.setText(ncontext.getResources().getString(R.string.InProgress));
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.status.setTextColor(Color.parseColor("#08b0ef"));
            holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inprogress, 0, 0, 0);
        } else {
            holder.status.setText(ncontext.getResources().getString(R.string.Completed));
            holder.ivDelete.setVisibility(View.GONE);
            holder.status.setTextColor(Color.parseColor("#76cf69"));
            holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.completedicon, 0, 0, 0);
        }
        // The index captured at bind time is passed along with the form id.
        holder.ivDelete.setOnClickListener(view -> AlertDialogHelper.deleteAlterDialog(ncontext, deleteClickInterface, formListBean.getId(), position));

        holder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Reset before each form is opened from this list.
            AppConstant.lastSubmissionDate="";
                // The bean is looked up again by the bind-time position rather than reusing
                // formListBean, so the row must not have moved since its last bind.
                FormListBean modelClass = productList.get(position);
                SharedPreferences prefManageCase = ncontext.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefManageCase.edit();
                Gson gson = new Gson();
                String json = gson.toJson(modelClass);
                // commit writes synchronously, so the "MyObject" entry is stored before the form
                // activity is started.
                editor.putString("MyObject", json);
                editor.commit();
                Intent formActivity = new Intent(view.getContext(), CommunityengagmentfillfromActivity.class);
                formActivity.putExtra("mdBeanModule", mdBean);
                formActivity.putExtra("passedOrCommunity",passedOrCommunity);
                formActivity.putExtra("INTENT", "FORM");
                view.getContext().startActivity(formActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }


    /**
     * Stores the listener that Viewholder.onClick forwards to; if it is null, clicks do nothing.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    public class Viewholder extends RecyclerView.ViewHolder {

        private TextView status, caseName, date;
        LinearLayout linearlayout;
        private ImageView ivDelete;

        public Viewholder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            caseName = itemView.findViewById(R.id.product_name);
            date = itemView.findViewById(R.id.date);
            linearlayout = itemView.findViewById(R.id.linearlayout);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Forwards the view and the holder's current adapter position, but only when a listener
         * has been set.
         */
        public void onClick(View view) {
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }
}
