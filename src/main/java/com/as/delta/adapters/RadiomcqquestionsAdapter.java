/*
 * Shows one question's options as radio buttons, with at most one checked after each rebind,
 * holding the choice in lastSelectedPosition. A click stores the position, passes the option's id
 * to the SelectionId callback and rebinds all rows, and each bind checks only the row whose
 * position matches. GetMultiOptionSelectedList exposes the original list, which this adapter
 * leaves unmodified.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.QuestionOptionsBean;

import java.util.ArrayList;

public class RadiomcqquestionsAdapter extends RecyclerView.Adapter<RadiomcqquestionsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<QuestionOptionsBean> albumList;
    /**
     * Starts at -1, so no option is checked before the first click.
     */
    private int lastSelectedPosition = -1;

    int quePosition = 0;
    String from;
    private static CheckBox lastChecked = null;
    private static int lastCheckedPos = 0;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton14;

        public MyViewHolder(View view) {
            super(view);
           radioButton14 =(RadioButton)view.findViewById(R.id.radioButton14);
        }
    }
    SelectionId selectionId;

    public RadiomcqquestionsAdapter(Context mContext, ArrayList<QuestionOptionsBean> albumList, int quePosition, String from, SelectionId selectionId) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.quePosition = quePosition;
        this.from = from;
        this.selectionId=selectionId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mcq_radio_check_row, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final QuestionOptionsBean questionOptionsBean = albumList.get(position);
        holder.radioButton14.setText(questionOptionsBean.getOptionDescription());
        // Applied on every bind, so a recycled button cannot keep a check from another row.
        holder.radioButton14.setChecked(lastSelectedPosition == position);

        holder.radioButton14.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Example: clicking the second option stores 1, and the full rebind leaves only
                // row 1 checked.
                lastSelectedPosition = holder.getAdapterPosition();

               albumList.get(position).getOptionId();
                selectionId.selectradiobuttonid(albumList.get(position).getOptionId());

                // rebind so only the selected option stays checked
                notifyDataSetChanged();

            }

        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the list passed in. This adapter never sets checked flags, so the beans keep
     * whatever state the caller gave them rather than the radio choice.
     */
    public ArrayList<QuestionOptionsBean> GetMultiOptionSelectedList() {
        return albumList;
    }


}
