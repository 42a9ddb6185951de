/*
 * Shows the options of a follow-up question as radio button rows from chaining_single_row and
 * keeps a single choice among them. Bind restores each row from its option's checked flag. A tap
 * marks the tapped option as checked and every other option as unchecked in the shared list, then
 * rebinds all rows so the screen follows the flags. After any tap exactly one option is checked.
 * GetChainingSingleList returns the same list, and the owner reads the chosen option from it.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.FollowupOptionModel;
import com.as.delta.models.FollowupQuestionModel;

import java.util.ArrayList;

public class FollowUpQuestionAdapter extends RecyclerView.Adapter<FollowUpQuestionAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Options and their checked flags. The adapter mutates this list in place, and the caller's
     * reference sees those changes.
     */
    private ArrayList<FollowupOptionModel> albumList;
    ChainingOptionAdapter chainingAdapter;
    FollowupQuestionModel fqm;
    int followSinglePos;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton1;

        public MyViewHolder(View view) {
            super(view);
            radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
        }
    }


    public FollowUpQuestionAdapter(Context mContext, ArrayList<FollowupOptionModel> albumList, FollowupQuestionModel fqm , int followSinglePos, ChainingOptionAdapter chainingAdapter) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.fqm = fqm;
        this.followSinglePos=followSinglePos;
        this.chainingAdapter=chainingAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chaining_single_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The list is not reset at bind time, so flags set before the adapter was created show as
        // given, even if more than one is true.
        final FollowupOptionModel option = albumList.get(position);

        holder.radioButton1.setText(option.getOptionText());

        // The listener a recycled holder carried from its previous row is dropped and the state is
        // restored before the new listener is attached below, so this restore does not run the
        // single-choice loop.
        holder.radioButton1.setOnCheckedChangeListener(null);
        if(option.isChecked()){
            holder.radioButton1.setChecked(true);
        }else{
            holder.radioButton1.setChecked(false);
        }


        holder.radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {

                // single choice: only the tapped option stays checked
                for(int i = 0; i<albumList.size();i++) {
                    // For example, with three options and a tap on position 1, the flags become
                    // false, true, false.
                    FollowupOptionModel op = albumList.get(i);
                    if(i==position){
                        op.setChecked(true);
                    } else {
                        op.setChecked(false);
                    }
                }
                // Rebinds every row, so the option checked before is cleared on screen too.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Hands back the same list object whose flags the taps changed, not a copy.
     */
    public ArrayList<FollowupOptionModel> GetChainingSingleList(){
        return  albumList;
    }
}
