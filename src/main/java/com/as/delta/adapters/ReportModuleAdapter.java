/*
 * Binds ModulesBean records to report_module_row rows, showing title, start date, start time,
 * engagement count and earning as each bean gives them, plus a module logo loaded with Glide. The
 * logo URL joins the bean's own base URL with its logo path, and the stored context is what Glide
 * is attached to.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.ModulesBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReportModuleAdapter extends RecyclerView.Adapter<ReportModuleAdapter.MyViewHolder> {


    private Context mContext;
    private List<ModulesBean> albumList;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtModuleName, txtModuleStartDate, txtModuleStartTime, txtNoOfEngagement, txtEarning;
        ImageView imgModuleLogo;

        public MyViewHolder(View view) {
            super(view);
            txtModuleName = view.findViewById(R.id.txtModuleName);
            txtModuleStartDate = view.findViewById(R.id.txtModuleStartDate);
            txtModuleStartTime = view.findViewById(R.id.txtModuleStartTime);
            txtNoOfEngagement = view.findViewById(R.id.txtNoOfEngagement);
            txtEarning = view.findViewById(R.id.txtEarning);
            imgModuleLogo = view.findViewById(R.id.imgModuleLogo);


        }
    }


    public ReportModuleAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_module_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModulesBean album = albumList.get(position);
        holder.txtModuleName.setText(album.getModuleTitle());
        holder.txtModuleStartDate.setText(album.getStartDate());
        holder.txtModuleStartTime.setText(album.getStartTime());
        holder.txtNoOfEngagement.setText(album.getNoOfEngagement());
        // Writes the engagement count to the error log on every bind, so the entry repeats each
        // time a row scrolls back into view.
        Log.e("txtNoOfEngagement", "" + album.getNoOfEngagement());
        holder.txtEarning.setText(album.getEarning());


        // The base URL and the logo path are joined with no separator added, so one of them has to
        // carry the slash. default_image shows while the image loads.
        Glide.with(mContext).load(album.getBaseURL() + album.getModuleLogo()).placeholder(R.drawable.default_image).into(holder.imgModuleLogo);

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
