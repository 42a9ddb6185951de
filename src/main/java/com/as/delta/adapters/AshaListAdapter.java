/*
 * Binds one row per AshaBean: full name, module count, phone number and village. Each is set on
 * every bind straight from the given list.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.AshaBean;

import java.util.List;

public class AshaListAdapter extends RecyclerView.Adapter<AshaListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list, read directly when binding and counting rows.
     */
    private List<AshaBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView txtName, txtModuleNo,txtMobile, txtVillage;
        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtModuleNo = view.findViewById(R.id.txtModuleNo);
            txtMobile = view.findViewById(R.id.txtMobile);
            txtVillage = view.findViewById(R.id.txtVillage);
        }
    }

    public AshaListAdapter(Context mContext, List<AshaBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public AshaListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ashalist_row, parent, false);

        return new AshaListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AshaBean model = albumList.get(position);
        // First and last names are joined with one space by string concatenation, so a null part
        // shows as the text "null". For example, first "A" with a null last name gives "A null".
        holder.txtName.setText( model.getFirstName()+" "+model.getLastName());
        holder.txtModuleNo.setText( model.getModuleCounts());
        holder.txtMobile.setText( model.getPhoneNumber());
        holder.txtVillage.setText( model.getVillageName());

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
