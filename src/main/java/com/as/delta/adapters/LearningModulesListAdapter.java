/*
 * Binds learning modules into rows showing a title, a description, a modified date and a logo. The
 * logo comes from the network when Utils reports a connection, and otherwise from a local file
 * path stored on the module. A default image serves as the placeholder and as the fallback on
 * errors.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class LearningModulesListAdapter extends RecyclerView.Adapter<LearningModulesListAdapter.MyViewHolder> {

    private Context mContext;
    private List<ModulesBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleModule;
        TextView txtTitleDescription;
        TextView txtDateModule;
        TextView txtReadMore;
        ImageView imgModuleLogo;

        public MyViewHolder(View view) {
            super(view);
            txtTitleModule = (TextView) view.findViewById(R.id.txtTitleModule);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
            txtReadMore = (TextView) view.findViewById(R.id.txtReadMore);
            imgModuleLogo = view.findViewById(R.id.imgModuleLogo);

        }
    }

    public LearningModulesListAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learning_module_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ModulesBean modulesBean = albumList.get(position);
        // The date text comes from Utils.DateConvertHome, using the module's modified date and the
        // context.
        holder.txtDateModule.setText(Utils.DateConvertHome(modulesBean.getDateModified(),mContext));
        holder.txtTitleDescription.setText(modulesBean.getModuleDescription());
        holder.txtTitleModule.setText(modulesBean.getModuleTitle());
        try {
            if (Utils.isConnectingToInternet(mContext)) {
                // The URL is a plain join of base URL and logo name, so the base must supply any
                // separator the path needs, for example a base ending in a slash joined to
                // "logo.png".
                Glide.with(mContext).load(modulesBean.getBaseURL()+modulesBean.getModuleLogo()).placeholder(R.drawable.default_image).into(holder.imgModuleLogo);
            } else {
                // Offline loading needs a local logo path, because a null path makes the File
                // constructor throw a NullPointerException, which is handled by the catch below.
                Glide.with(mContext).load(Uri.fromFile(new File(modulesBean.getLocalPathModuleLogo()))).placeholder(R.drawable.default_image).into(holder.imgModuleLogo);
            }

        }catch (Exception ex){
            ex.printStackTrace();
            // Clearing cancels any load Glide still has for this recycled view, so that load
            // cannot later replace the default image set next.
            Glide.with(mContext).clear(holder.imgModuleLogo);
            holder.imgModuleLogo.setImageResource(R.drawable.default_image);
        }


    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }



}
