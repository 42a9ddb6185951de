/*
 * Binds SupervisorBean records to supervisorlist_row rows with a full name, phone number, referral
 * code and a profile image loaded by Glide. The image URL is the base URL saved in shared
 * preferences under "BaseURL" followed by each bean's image path, so the images depend on that
 * value having been stored.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.SupervisorBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class SupervisorListAdapter extends RecyclerView.Adapter<SupervisorListAdapter.MyViewHolder> {


    private Context mContext;
    private List<SupervisorBean> albumList;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtMobile, txtReferralCode;
        ImageView imgModuleLogo;

        public MyViewHolder(View view) {
            super(view);
            imgModuleLogo = view.findViewById(R.id.imgModuleLogo);
            txtName = view.findViewById(R.id.txtName);
            txtMobile = view.findViewById(R.id.txtMobile);
            txtReferralCode = view.findViewById(R.id.txtReferralCode);
        }
    }


    public SupervisorListAdapter(Context mContext, List<SupervisorBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supervisorlist_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SupervisorBean album = albumList.get(position);
        // First and last name are joined with one space. Through string concatenation, a null part
        // would appear as the text "null".
        holder.txtName.setText(album.getFirstName() + " " + album.getLastName());
        holder.txtMobile.setText(album.getPhoneNumber());
        holder.txtReferralCode.setText(album.getReferralCode());


        // Unlike ReportModuleAdapter, the base URL comes from shared preferences rather than from
        // the bean. default_image shows while the image loads.
        Glide.with(mContext).load(Utils.getSharedPreferences(mContext, "BaseURL") + album.getProfileImagePath()).placeholder(R.drawable.default_image).into(holder.imgModuleLogo);

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
