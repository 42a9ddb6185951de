/*
 * Shows saved forms as rows with a creation date, a case name and a status label, and lets the
 * user open or delete a form. Each bind styles the row by its status, and only an "InProgress"
 * form shows the delete icon. Tapping a row stores the form as JSON in shared preferences, then
 * starts FormActivity with the module id, module bean and passedOrCommunity string given to the
 * constructor. filterList swaps the backing list, and every position the adapter uses refers to
 * whichever list was set last.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.DeleteClickInterface;
import com.as.delta.R;
import com.as.delta.helper.AlertDialogHelper;
import com.as.delta.helper.AppConstant;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ModulesBean;
import com.as.delta.pojo.FormActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FormGroupdpter extends RecyclerView.Adapter<FormGroupdpter.Viewholder> {

    /**
     * Backing rows, replaced as a whole by filterList, so the item count and positions follow the
     * current list.
     */
    private ArrayList<FormListBean> productList;
    private ArrayList<LastcasemanagementModel> lstCaseManagementDataModellist;
    private ItemClickListener clickListener;

    /**
     * Used for resources, preferences, date formatting, dialogs and starting FormActivity.
     */
    private Context ncontext;

    /**
     * Module data passed on unchanged as Intent extras when a row is opened.
     */
    ModulesBean mdBean;
    String Moduleid,passedOrCommunity;
    private DeleteClickInterface deleteClickInterface;

    /**
     * Every argument is kept by reference, and productList must be non-null because getItemCount
     * calls size on it.
     */
    public FormGroupdpter(Context context, DeleteClickInterface deleteClickInterface,  ArrayList<FormListBean> productList, String moduleIdPassed, ModulesBean mdBeanModule, String passedOrCommunityPassed) {
        this.ncontext = context;
        this.productList = productList;
        this.Moduleid = moduleIdPassed;
        this.mdBean = mdBeanModule;
        this.passedOrCommunity=passedOrCommunityPassed;
        this.deleteClickInterface  = deleteClickInterface;
    }

    /**
     * Takes the given list itself, not a copy, and redraws every row, so later changes to that
     * list show on the next bind.
     */
    public void filterList(ArrayList<FormListBean> filterdNames) {
        this.productList = filterdNames;
        notifyDataSetChanged();
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_layout, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {
        final FormListBean fm = productList.get(position);
        String horizontaldate=fm.getCreatedDate();
        holder.date.setText(""+ Utils.DateConvertForEngagementDetail(horizontaldate,ncontext));
        String CasnmengName=""+productList.get(position).getCaseName();
        holder.caseName.setText(""+CasnmengName);
        // Status must be non-null, and only the exact value "InProgress" counts as in progress, so
        // "inprogress" or an empty string falls to the Completed branch.
        String Value=fm.getStatus();
        if(Value.equals("InProgress")){
            holder.status.setText(ncontext.getResources().getString(R.string.InProgress));
            // Both branches set the delete icon's visibility because a recycled holder may still
            // carry the previous row's setting.
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.status.setTextColor(Color.parseColor("#08b0ef"));
            holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inprogress, 0, 0, 0);
        }
        else
        {
            holder.status.setText(ncontext.getResources().getString(R.string.Completed));
            holder.ivDelete.setVisibility(View.GONE);
            holder.status.setTextColor(Color.parseColor("#76cf69"));
            holder.status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.completedicon, 0, 0, 0);
        }

        // Called on every bind with this row's bean, including rebinds while scrolling.
        Utils.setSharedPreferencehhh(ncontext, AppConstant.FOrmbeanmodel, fm);
        holder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reset to empty on each open, before the form is stored and FormActivity
                    // starts.
                    AppConstant.lastSubmissionDate = "";
                    // Looks the row up again by the bound position instead of reusing fm.
                    FormListBean formmodel = productList.get(position);
                    SharedPreferences preferences = ncontext.getSharedPreferences(Utils.PREFERENCE, 0); // 0 - for private mode
                    SharedPreferences.Editor editor = preferences.edit();
                    Gson gson = new Gson();
                    // Gson serializes the bean into one JSON string under the key "MyObject",
                    // which replaces any form stored there earlier.
                    String json = gson.toJson(formmodel);
                    editor.putString("MyObject", json);
                    // commit writes synchronously, so the JSON is saved before startActivity is
                    // called.
                    editor.commit();
                    Intent FormActivityIntent=new Intent(ncontext, FormActivity.class);
                    FormActivityIntent.putExtra("Moduleid",Moduleid);
                    FormActivityIntent.putExtra("mdBeanModule",mdBean);
                    FormActivityIntent.putExtra("passedOrCommunity",passedOrCommunity);

                    ncontext.startActivity(FormActivityIntent);
                } catch (Exception e) {
                    // A failure while storing or starting the activity is only logged, and the tap
                    // then has no visible effect.
                    Log.e("FormGroupdpter", "Could not open the selected form", e);
                }

            }
        });
        // Passes the bound form's id and position, with the delete callback from the constructor,
        // to the alert dialog helper.
        holder.ivDelete.setOnClickListener(v-> AlertDialogHelper.deleteAlterDialog(ncontext,deleteClickInterface,fm.getId(),position));
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout and reused as RecyclerView
     * recycles rows.
     */
    public class Viewholder extends RecyclerView.ViewHolder  {
        private TextView status, caseName, date;
        private ImageView ivDelete;

        LinearLayout linearlayout;

        public Viewholder(View view) {
            super(view);
            status = view.findViewById(R.id.status);
            caseName = view.findViewById(R.id.product_name);
            date = view.findViewById(R.id.date);
            linearlayout = view.findViewById(R.id.linearlayout);
            ivDelete = view.findViewById(R.id.iv_delete);
        }

        /**
         * Forwards a click with the holder's current adapter position, and does nothing when no
         * listener has been set.
         */
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * The listener is read only inside Viewholder.onClick at click time, so it can be set before
     * or after rows are bound.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
