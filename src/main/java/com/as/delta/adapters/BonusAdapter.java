/*
 * Lists ModuleBonuses in a RecyclerView using bonus_row, where each row shows a minimum engagement
 * count, a maximum engagement count and a bonus amount per engagement. Rows are inflated once in
 * onCreateViewHolder and refilled for each position in onBindViewHolder.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ModuleBonuses;

import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.MyViewHolder> {

    private Context mContext;
    private List<ModuleBonuses> albumList;

    /**
     * Holds the three text views of one bonus row so they can be reused when the row is recycled.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtMinEngange,txtMaxEngange,txtBonusAmount;
        public MyViewHolder(View view) {
            super(view);
            txtMinEngange=(TextView)view.findViewById(R.id.txtMinEngange);
            txtMaxEngange=(TextView)view.findViewById(R.id.txtMaxEngange);
            txtBonusAmount=(TextView)view.findViewById(R.id.txtBonusAmount);
        }

    }
    public BonusAdapter(Context mContext, List<ModuleBonuses> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bonus_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BonusAdapter.MyViewHolder holder, int position) {

       ModuleBonuses album = albumList.get(position);
        // Each getter must return a non-null String because replace is called on it. Every "null"
        // substring becomes "0", so a value of "null" shows as 0, while "15" stays unchanged.
        holder.txtBonusAmount.setText(album.getBonusAmountPerEngagement().replace("null","0"));
        holder.txtMaxEngange.setText(album.getMaxEngagementCount().replace("null","0"));
        holder.txtMinEngange.setText(album.getMinEngagementCount().replace("null","0"));

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
