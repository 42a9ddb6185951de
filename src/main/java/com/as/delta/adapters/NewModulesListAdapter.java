/*
 * Binds module cards to a RecyclerView, each with a title, a description, a formatted modified
 * date and a logo. When Utils reports a connection, Glide loads the logo from the network;
 * otherwise it loads it from a local file, with a default placeholder in both cases. The adapter
 * keeps only the list and context it was given and holds no selection or click state.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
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

public class NewModulesListAdapter extends RecyclerView.Adapter<NewModulesListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Read on each bind, so changes the caller makes to this list show after a notify call.
     */
    private List<ModulesBean> albumList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitleModule, txtTitleDescription, txtDateModule, txtReadMore;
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

    /**
     * Both arguments are stored as given. The list must be non-null, because getItemCount reads
     * its size.
     */
    public NewModulesListAdapter(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_modules_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModulesBean modulesBean = albumList.get(position);
        holder.txtDateModule.setText(Utils.DateConvertHome(modulesBean.getDateModified(),mContext));
        holder.txtTitleDescription.setText(modulesBean.getModuleDescription());
        holder.txtTitleModule.setText(modulesBean.getModuleTitle());
        // Logs the title and the course pre-test flag at error level on every bind.
        Log.e("titititit==  ", modulesBean.getModuleTitle() + "......." + modulesBean.getIsCoursePreTestEnabled());

        // online: load the logo from the server, offline: from the local copy
        try {
                // The remote URL is the plain concatenation of the base URL and the logo path,
                // with no separator added between them.
                if (Utils.isConnectingToInternet(mContext))
                    Glide.with(mContext).load(modulesBean.getBaseURL() + modulesBean.getModuleLogo()).
                            placeholder(R.drawable.default_image).into(holder.imgModuleLogo);
                else
                    Glide.with(mContext).load(Uri.fromFile(new File(modulesBean.getLocalPathModuleLogo()))).
                            placeholder(R.drawable.default_image).into(holder.imgModuleLogo);

        } catch (Exception e) {
            // Any failure, such as a null local path, is printed and the logo is reset to the
            // default image, so the text fields set above still show.
            e.printStackTrace();
            // Clearing the view cancels any request Glide still has for it, so a late load cannot
            // replace the default image set on the next line.
            Glide.with(mContext).clear(holder.imgModuleLogo);
            holder.imgModuleLogo.setImageResource(R.drawable.default_image);
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
