/*
 * Binds one row per ModuleEarningBean: module title, target and achieved counts, total earning
 * after the rupees string, and an optional bonus in parentheses. The achieved cell's background is
 * picked by comparing the two counts as integers.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModuleEarningBean;

import java.util.List;

public class AshaEarningDetailAdapter extends RecyclerView.Adapter<AshaEarningDetailAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, since the constructor assigns the reference. Rows and getItemCount
     * follow its contents, so the owner must notify the adapter after changing it.
     */
    private List<ModuleEarningBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView txtModuleTitle,txtTargetCount,txtAchievedCount,txtAmount,txtBonus;

        public MyViewHolder(View view) {
            super(view);
            txtModuleTitle = view.findViewById(R.id.txtModuleTitle);
            txtTargetCount = view.findViewById(R.id.txtTargetCount);
            txtAchievedCount = view.findViewById(R.id.txtAchievedCount);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtBonus=view.findViewById(R.id.txtBonus);
        }
    }

    public AshaEarningDetailAdapter(Context mContext, List<ModuleEarningBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public AshaEarningDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asha_earningdetail_row, parent, false);

        return new AshaEarningDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModuleEarningBean model = albumList.get(position);
        holder.txtModuleTitle.setText(model.getModuleTitle());
        holder.txtTargetCount.setText(model.getModuleTarget());
        holder.txtAchievedCount.setText(model.getEngagementCount());
        holder.txtAmount.setText(""+mContext.getString(R.string.rupees)+" "+model.getTotalModuleEarning());
        // Counts arrive as strings and are parsed here, outside the try block below, so a null or
        // non-integer value such as "10.5" throws. Reaching the target counts as met: target 10
        // with achieved 10 takes the first color, and achieved 9 takes the second.
        int moduleTarget = Integer.parseInt(model. getModuleTarget());
        int achievedTarget = Integer.parseInt(model.getEngagementCount());
        if (achievedTarget>=moduleTarget){
            holder.txtAchievedCount.setBackgroundColor(Color.parseColor("#8ad322"));
        }else {
            holder.txtAchievedCount.setBackgroundColor(Color.parseColor("#e11f20"));
        }
        //Bonus Amount
        try {
            if (!Utils.isStringNullOrBlank(model.getTotalModuleBonus())){
                // Only the exact text "0.0" hides the bonus, so "0" or "0.00" would still be
                // shown. A null or blank bonus hides the view.
                if (!model.getTotalModuleBonus().equals( "0.0")){
                    // Example: bonus "25.5" is shown as "( ", then the rupees string, a space and
                    // "25.5 )".
                    holder.txtBonus.setText("( "+mContext.getString(R.string.rupees)+" "+model.getTotalModuleBonus()+" )");
                    holder.txtBonus.setVisibility(View.VISIBLE);
                }else {
                    holder.txtBonus.setVisibility(View.GONE);
                }
            }else {
                holder.txtBonus.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
