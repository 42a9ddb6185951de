/*
 * Shows SlideOptionModel options as checkboxes that act as a single choice. Binding keeps the
 * stored checked state only for the row at selectedPosition, and clears both the model and the
 * checkbox of every other bound row. A tap records the new flag and position, then refreshes all
 * rows so that the others clear. The RecyclerView captured on attachment lets the listener skip
 * events that fire while a layout is running.
 */
package com.as.delta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.models.SlideOptionModel;

import java.util.ArrayList;

public class SlideOptionAdapter extends RecyclerView.Adapter<SlideOptionAdapter.MyViewHolder> {


    private Context mContext;
    private ArrayList<SlideOptionModel> albumList;
    /**
     * -1 means no row has been chosen yet, so the first binds clear every option they touch.
     */
    private int selectedPosition = -1;

    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);


        }
    }

    public SlideOptionAdapter(Context mContext, ArrayList<SlideOptionModel> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slide_option_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SlideOptionModel album = albumList.get(position);


        holder.checkBox.setText(album.getOptionText().trim());
        holder.checkBox.setChecked(album.isChecked());

        if (selectedPosition == position) {
            holder.checkBox.setChecked(album.isChecked());
            album.setChecked(holder.checkBox.isChecked());

        } else {
            // The model is cleared as well as the checkbox, so the list returned by
            // GetSelectedOptionList matches what is shown for bound rows.
            album.setChecked(false);
            holder.checkBox.setChecked(false);
        }


        holder.checkBox
                .setOnCheckedChangeListener((compoundButton, b) -> {
                    // Events that arrive during layout are ignored, because notifyDataSetChanged
                    // is not allowed while RecyclerView computes a layout. One such event is
                    // setChecked in onBindViewHolder firing the listener left on the checkbox by
                    // an earlier bind.
                    if (!(mRecyclerView == null || mRecyclerView.isComputingLayout())) {

                        albumList.get(position).setChecked(b);
                        // Example: tapping the row at position 2 sets selectedPosition to 2, and
                        // the refresh then unchecks rows 0, 1 and 3 while row 2 keeps its flag.
                        selectedPosition = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    public ArrayList<SlideOptionModel> GetSelectedOptionList() {
        return albumList;
    }
}
