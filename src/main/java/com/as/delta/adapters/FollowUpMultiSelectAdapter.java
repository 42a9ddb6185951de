/*
 * Shows the options of a follow-up question as checkbox rows from chaining_multi_row, so any
 * number of options can be ticked at once. A tick writes straight into that option's checked flag
 * in the list passed to the constructor, and bind reads the flag back. The list is therefore the
 * only record of the selection and survives view recycling. The owner collects the answers through
 * GetMultiOptionSelectedList, which returns that same list with its flags.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;

import java.util.ArrayList;

public class FollowUpMultiSelectAdapter extends RecyclerView.Adapter<FollowUpMultiSelectAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Holds the options and their checked flags, and is shared by reference with the caller.
     */
    private ArrayList<FollowupOptionModel> albumList;
    ChainingOptionAdapter chainingAdapter;
    FollowupQuestionModel fqm;
    int followMultiPos;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox radioButton1;

        public MyViewHolder(View view) {
            super(view);
            radioButton1 = (CheckBox) view.findViewById(R.id.radioButton1);
        }
    }

    public FollowUpMultiSelectAdapter(Context mContext, ArrayList<FollowupOptionModel> albumList, FollowupQuestionModel fqm , int followMultiPos, ChainingOptionAdapter chainingAdapter) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fqm = fqm;
        this.followMultiPos=followMultiPos;
        this.chainingAdapter=chainingAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chaining_multi_row, parent, false);
        return new MyViewHolder(itemView);
    }

    /***on check multi select code*/
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FollowupOptionModel option = albumList.get(position);

        holder.radioButton1.setText(option.getOptionText());
        // Detaches the listener left on a recycled holder by the row it showed before, so that
        // listener cannot write into another option.
        holder.radioButton1.setOnCheckedChangeListener(null);
        holder.radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Only this option's flag changes. The other options keep theirs, which is what
                // makes the selection multi-select.
                albumList.get(position).setChecked(b);
            }
        });


        // The new listener is already attached at this point, so this setChecked triggers it, but
        // it only writes back the same flag that was just read.
        if (option.isChecked()) {
            holder.radioButton1.setChecked(true);
        } else {
            holder.radioButton1.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller sees every tick made so far and
     * any later ones.
     */
    public ArrayList<FollowupOptionModel> GetMultiOptionSelectedList() {
        return albumList;
    }

}
