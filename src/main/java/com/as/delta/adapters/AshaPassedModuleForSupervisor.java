/*
 * Displays ModulesBean entries as RecyclerView rows inflated from
 * asha_evaluatedmodule_for_supervisor_row, each showing a module title and a count.
 * onCreateViewHolder builds a holder that caches the row's text views. onBindViewHolder then
 * writes the bean at the requested position into that holder. getItemCount is the current size of
 * the list passed to the constructor.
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

public class AshaPassedModuleForSupervisor extends RecyclerView.Adapter<AshaPassedModuleForSupervisor.MyViewHolder> {

    private Context mContext;
    private List<ModulesBean> albumList;

    /**
     * Resolves the three text views once per inflated row, so that recycled rows are only rebound
     * and not searched again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtCount,txtModuleTitle,txtViewMore;
        public MyViewHolder(View view) {
            super(view);
           txtCount=(TextView)view.findViewById(R.id.txtCount);
            txtModuleTitle=(TextView)view.findViewById(R.id.txtModuleTitle);
            txtViewMore=(TextView)view.findViewById(R.id.txtViewMore);
        }

    }
    public AshaPassedModuleForSupervisor(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asha_evaluatedmodule_for_supervisor_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AshaPassedModuleForSupervisor.MyViewHolder holder, int position) {

        // The bean is read by position from the same list that getItemCount measures.
        ModulesBean album = albumList.get(position);
        holder.txtModuleTitle.setText(album.getModuleTitle());
        holder.txtCount.setText(album.getCommunityMembersCount());

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
