/*
 * Fills community_academy_modulelist_row views from a list of ModulesBean, one row per bean, with
 * the module title and count. The RecyclerView calls onCreateViewHolder to inflate and wrap a row,
 * then onBindViewHolder per position to copy the bean's values into it. getItemCount, the list
 * size, limits which positions are requested.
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

public class CommunityAcademyModuleListAdapter extends RecyclerView.Adapter<CommunityAcademyModuleListAdapter.MyViewHolder> {

    private Context mContext;
    private List<ModulesBean> albumList;

    /**
     * Looks up the row's text views once, so that later binds of the same recycled view reuse
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleModule,txtCount,txtViewMore;
        public MyViewHolder(View view) {
            super(view);
           txtTitleModule=(TextView)view.findViewById(R.id.txtTitleModule);
            txtCount=(TextView)view.findViewById(R.id.txtCount);
            txtViewMore=(TextView)view.findViewById(R.id.txtViewMore);
        }

    }
    public CommunityAcademyModuleListAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_academy_modulelist_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommunityAcademyModuleListAdapter.MyViewHolder holder, int position) {

        // Reads the bean for this position from the list whose size getItemCount reports, then
        // writes its count and title.
        ModulesBean album = albumList.get(position);
        holder.txtCount.setText(album.getCommunityMembersCount());
        holder.txtTitleModule.setText(album.getModuleTitle());

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
