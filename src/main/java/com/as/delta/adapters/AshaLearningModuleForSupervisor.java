/*
 * Binds one row per ModulesBean for a supervisor list, showing the module title and its community
 * members count straight from the given list, with no filtering or formatting.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ModulesBean;

import java.util.List;

public class AshaLearningModuleForSupervisor extends RecyclerView.Adapter<AshaLearningModuleForSupervisor.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list, read directly; rows and getItemCount follow its current contents.
     */
    private List<ModulesBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView txtCount, txtModuleTitle,txtViewMore;


        public MyViewHolder(View view) {
            super(view);
            txtCount = view.findViewById(R.id.txtCount);
            txtModuleTitle = view.findViewById(R.id.txtModuleTitle);
            txtViewMore = view.findViewById(R.id.txtViewMore);
        }
    }

    public AshaLearningModuleForSupervisor(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public AshaLearningModuleForSupervisor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asha_learningmodule_for_supervisor_row, parent, false);

        return new AshaLearningModuleForSupervisor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModulesBean model = albumList.get(position);
        // Both texts are set on every bind, so a recycled holder does not keep the previous row's
        // title or count.
        holder.txtModuleTitle.setText(model.getModuleTitle());
        holder.txtCount.setText( model.getCommunityMembersCount());

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
