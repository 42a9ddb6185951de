/*
 * Shows a flat list of text lines, one TextView per HeadinglinesModel, inside a heading row. The
 * constructor is package-private, so instances are created from within this package, as
 * HeadingAdapter does for each heading.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;

import java.util.List;

public class HeadinglineslistAdapter  extends RecyclerView.Adapter<HeadinglineslistAdapter.ChildViewHolder> {

    private List<HeadinglinesModel> ListInnerFormList;

    Context context;
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    HeadinglineslistAdapter(Context context, List<HeadinglinesModel> ListInnerFormList) {
        this.ListInnerFormList = ListInnerFormList;
        this.context = context;

    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pointslist, parent, false);
        return new ChildViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChildViewHolder holder, int position) {
        // A null title from the model shows as empty text. The list is the caller's own, so its
        // size decides how many rows appear.
        final HeadinglinesModel lstReminderInnerForm = ListInnerFormList.get(position);

        holder.txt_lines.setText(lstReminderInnerForm.getChildItemTitle());

    }

    @Override
    public int getItemCount() {
        return ListInnerFormList.size();
    }

    /**
     * Holds only the line's TextView, looked up once when the row is inflated.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView txt_lines;
        ChildViewHolder(View itemView) {
            super(itemView);

            txt_lines = itemView.findViewById(R.id.txt_lines);

        }


    }
}
