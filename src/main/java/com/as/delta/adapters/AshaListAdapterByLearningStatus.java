/*
 * Binds one row per AshaBean for a list chosen by learning status: first name, phone, village and
 * a date column. The status given at construction picks the date: Passed shows the passed date and
 * any other status shows the start date, each formatted by Utils.DateConvertForAshaList. NewModule
 * also hides the date column.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.Utils;
import com.as.delta.models.AshaBean;

import java.util.List;

public class AshaListAdapterByLearningStatus extends RecyclerView.Adapter<AshaListAdapterByLearningStatus.MyViewHolder> {

    private Context mContext;
    private List<AshaBean> albumList,albumListFilterable;
    /**
     * Fixed for the adapter's lifetime and compared with equals on every bind, so it must not be
     * null.
     */
    String learningStatus;

    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView txtName, txtModuleNo,txtMobile, txtVillage;
       LinearLayout linLayMain;

        public MyViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtModuleNo = view.findViewById(R.id.txtModuleNo);
            txtMobile = view.findViewById(R.id.txtMobile);
            txtVillage = view.findViewById(R.id.txtVillage);
            linLayMain = view.findViewById(R.id.linLayMain);
        }
    }

    public AshaListAdapterByLearningStatus(Context mContext, List<AshaBean> albumList, String learningStatus) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListFilterable = albumList;
        this.learningStatus=learningStatus;
    }

    @Override
    public AshaListAdapterByLearningStatus.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ashalist_row_learningstatus, parent, false);

        return new AshaListAdapterByLearningStatus.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder  holder, int position) {
        AshaBean model = albumList.get(position);
        // The hidden column and the weight sum of 3 are never reset. This works because
        // learningStatus is the same for every holder of this adapter.
        if (learningStatus.equals("NewModule")){
            holder.linLayMain.setWeightSum(3);
            holder.txtModuleNo.setVisibility(View.GONE);
        }
        // Cleared before the date is chosen, so a recycled row with no date does not show the
        // previous row's date.
        holder.txtModuleNo.setText("");
        if (learningStatus.equals("Passed")){
            if (!Utils.isStringNullOrBlank(model.getPassedDate())){
                holder.txtModuleNo.setText(Utils.DateConvertForAshaList(model.getPassedDate(),mContext));
            }
        }else {
            if (!Utils.isStringNullOrBlank(model.getStartDate())){
                holder.txtModuleNo.setText(Utils.DateConvertForAshaList(model.getStartDate(),mContext));
            }
        }
        // Only the first name is shown here, unlike the full name in AshaListAdapter.
        holder.txtName.setText(model.getFirstName());
        holder.txtMobile.setText( model.getPhoneNumber());
        holder.txtVillage.setText( model.getVillageName());

    }

    @Override
    public int getItemCount() {
            return albumList.size();
    }

}
