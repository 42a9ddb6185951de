/*
 * Shows a list of ModulesBean records as learning_module_row rows, each with a converted modified
 * date, a description, a title and a logo. RecyclerView calls onCreateViewHolder to inflate a row,
 * and MyViewHolder finds its views once. onBindViewHolder then fills those views from the list
 * entry at the given position. The logo is loaded from the network when
 * Utils.isConnectingToInternet reports a connection, and from the module's stored local file when
 * it does not. The constructor keeps the caller's list reference, so later changes to that list
 * show only after the owner notifies the adapter.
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

public class CompletedModuleAdapter extends RecyclerView.Adapter<CompletedModuleAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Source of every row, and getItemCount returns its size, so it must not be null.
     */
    private List<ModulesBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  txtTitleModule,txtTitleDescription,txtDateModule,txtReadMore;
        ImageView imgModuleLogo;

        /**
         * Each view is looked up once per holder, so rebinding a recycled row does not search the
         * layout again.
         */
        public MyViewHolder(View view) {
            super(view);
            txtTitleModule = (TextView) view.findViewById(R.id.txtTitleModule);
            txtTitleDescription = (TextView) view.findViewById(R.id.txtTitleDescription);
            txtDateModule = (TextView) view.findViewById(R.id.txtDateModule);
            txtReadMore = (TextView) view.findViewById(R.id.txtReadMore);
            imgModuleLogo = (ImageView) view.findViewById(R.id.imgModuleLogo);
        }
    }
    public CompletedModuleAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learning_module_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModulesBean module = albumList.get(position);
        holder.txtDateModule.setText(Utils.DateConvertHome(module.getDateModified(),mContext));
        holder.txtTitleDescription.setText(module.getModuleDescription());
        holder.txtTitleModule.setText(module.getModuleTitle());

        // A failure here, for example new File throwing on a null local path, is printed and the
        // logo is reset to the default image. The row's text has already been set by then.
        try {
            // Connectivity is checked on every bind, so rows bound after the device goes offline
            // switch to the local file without any refresh from the owner.
            if (Utils.isConnectingToInternet(mContext)) {
                Glide
                        .with(mContext)
                        .load(module.getBaseURL() + module.getModuleLogo())
                        .placeholder(R.drawable.default_image)
                        .into(holder.imgModuleLogo);
            } else {
                Glide
                        .with(mContext)
                        .load(Uri.fromFile(new File(module.getLocalPathModuleLogo())))
                        .placeholder(R.drawable.default_image)
                        .into(holder.imgModuleLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing cancels any Glide request still targeting this recycled view, so an earlier
            // load cannot replace the default image afterwards.
            Glide.with(mContext).clear(holder.imgModuleLogo);
            holder.imgModuleLogo.setImageResource(R.drawable.default_image);
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
