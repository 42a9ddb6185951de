/*
 * Binds one row per ModulesBean for a supervisor list, showing the module title and the
 * available-attempts value as text. The exact value 999999 is shown as NA.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.ModulesBean;

import java.util.List;

public class AshaEvaluatedModuleForSupervisor extends RecyclerView.Adapter<AshaEvaluatedModuleForSupervisor.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list, read directly when binding and counting rows.
     */
    private List<ModulesBean> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView txtCount, txtModuleTitle, txtViewMore;
        public MyViewHolder(View view) {
            super(view);
            txtCount = view.findViewById(R.id.txtCount);
            txtModuleTitle = view.findViewById(R.id.txtModuleTitle);
            txtViewMore = view.findViewById(R.id.txtViewMore);
        }
    }

    public AshaEvaluatedModuleForSupervisor(Context mContext, List<ModulesBean> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public AshaEvaluatedModuleForSupervisor.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asha_evaluatedmodule_for_supervisor_row, parent, false);

        return new AshaEvaluatedModuleForSupervisor.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModulesBean model = albumList.get(position);
        holder.txtModuleTitle.setText(model.getModuleTitle());
        // The count is set only when the text is non-blank and not the literal "null". In every
        // other case the view is cleared.
        holder.txtCount.setText("");
        if (!Utils.isStringNullOrBlank(model.getAvailableAttempts())){
            if (!model.getAvailableAttempts().equals("null")) {
                // This is exact string equality, so variants such as " 999999" or "999999.0" are
                // shown as they are.
                if ( model.getAvailableAttempts()
                        .equals("999999")) {
                    holder.txtCount.setText("NA");
                }else {
                    holder.txtCount.setText(model.getAvailableAttempts());
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
