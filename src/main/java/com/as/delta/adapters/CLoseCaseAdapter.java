/*
 * Shows closed cases as RecyclerView rows of FormListBean, each with a case name, a created date
 * and a red Closed label. Tapping a row first notifies any listener set through setClickListener.
 * It then saves that row's bean as JSON in shared preferences and opens CloseCaseFormFillActivity.
 * The module id, module bean and passedOrCommunity value given to the constructor go along as
 * extras. filterList swaps in a new list and redraws every row.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.Form.CloseCaseFormFillActivity;
import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.FormListBean;
import com.as.delta.models.LastcasemanagementModel;
import com.as.delta.models.ModulesBean;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CLoseCaseAdapter extends RecyclerView.Adapter<CLoseCaseAdapter.Viewholder> {

    /**
     * The module id, module bean and passedOrCommunity are kept only to be forwarded as extras
     * when a row is tapped.
     */
    String Moduleid;
    ModulesBean mdBean;
    String passedOrCommunity;
    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView status, caseName, date;
        LinearLayout linearlayout;
        public Viewholder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            caseName = itemView.findViewById(R.id.product_name);
            date = itemView.findViewById(R.id.date);
            linearlayout = itemView.findViewById(R.id.linearlayout);
        }

        /**
         * Forwards a tap to the registered listener with the holder's current adapter position. If
         * no listener is set, it does nothing.
         */
        public void onClick(View view) {
            if (clickListener != null ){clickListener.onClick(view,getAdapterPosition());}
        }
    }

    private ArrayList<FormListBean> productList;
    private ArrayList<LastcasemanagementModel> lstCaseManagementDataModellist;
   private Context ncontext;
   private ItemClickListener clickListener;
    /**
     * Replaces the list reference instead of copying it, then calls notifyDataSetChanged so the
     * RecyclerView asks getItemCount again and rebinds all rows from the new list.
     */
    public void filterList(ArrayList<FormListBean> filterllist) {
        productList = filterllist;
        notifyDataSetChanged();
    }

    public CLoseCaseAdapter(Context ncontext, ArrayList<FormListBean> productList,String Moduleid,ModulesBean mdBean,String passedOrCommunity) {
        this.ncontext = ncontext;
        this.productList = productList;
        this.Moduleid = Moduleid;
        this.mdBean = mdBean;
        this.passedOrCommunity = passedOrCommunity;
    }
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.closedcaseadapter, parent, false);
        return new Viewholder(inflate);

    }
    @Override
    public void onBindViewHolder(final Viewholder viewholder, final int position) {
        final FormListBean casemodel =productList.get(position);

        viewholder.status.setText(casemodel.getStatus());

        // The created date is formatted through Utils.DateConvertForEngagementDetail before it is
        // shown.
        String finalStringCreateData = Utils.DateConvertForEngagementDetail(casemodel.getCreatedDate(), ncontext);

        viewholder.date.setText(finalStringCreateData+"");

        viewholder.caseName.setText(productList.get(position).getCaseName()+"");

        // This replaces the status text set above, so every row shows the Closed string in red
        // whatever status the bean carries.
        viewholder.status.setText(ncontext.getResources().getString(R.string.Closed));
        viewholder.status.setTextColor(Color.parseColor("#dd262f"));
        viewholder.linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewholder.onClick(v);

                final FormListBean casemodel = productList.get(position);

                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the JSON under
                // "MyObject" is stored before the activity started below runs.
                SharedPreferences settings = ncontext.getSharedPreferences(Utils.PREFERENCE, 0);

                SharedPreferences.Editor editor = settings.edit();
                Gson gson = new Gson();
                String json = gson.toJson(casemodel);
                editor.putString("MyObject", json);
                editor.commit();
                Intent intentInbox = new Intent(v.getContext(), CloseCaseFormFillActivity.class);
                intentInbox.putExtra("Moduleid",Moduleid);
                // Putting mdBean in the intent requires ModulesBean to be Serializable or
                // Parcelable.
                intentInbox.putExtra("mdBeanModule",mdBean);
                intentInbox.putExtra("passedOrCommunity",passedOrCommunity);
                v.getContext().startActivity(intentInbox);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }
    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
