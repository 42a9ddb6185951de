/*
 * Shows one row per HeadingModel, with its title and a nested list of lines drawn by
 * HeadinglineslistAdapter. Each bind builds a new child adapter from the model's child items. It
 * then attaches that adapter, with a fresh linear layout manager, to the row's inner RecyclerView.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;

import java.util.List;

public class HeadingAdapter  extends RecyclerView.Adapter<HeadingAdapter.ParentViewHolder>{

    /**
     * Shared across the nested line lists of all heading rows, so line row views can be reused
     * between headings.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    Context context;

    private List<HeadingModel> itemList;
    public HeadingAdapter(Context context, List<HeadingModel> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public HeadingAdapter.ParentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.headingreminder, parent, false);
        return new HeadingAdapter.ParentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadingAdapter.ParentViewHolder holder, int position) {
        HeadingModel parentItem = itemList.get(position);
        holder.groupname_title.setText(parentItem.getTitle());
        // Each nested RecyclerView gets its own layout manager, because a LayoutManager instance
        // can be attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.ChildRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        HeadinglineslistAdapter subItemAdapter;


        subItemAdapter = new HeadinglineslistAdapter(context, parentItem.getChildItems());
        holder.ChildRecyclerView.setLayoutManager(layoutManager);
        holder.ChildRecyclerView.setAdapter(subItemAdapter);
        holder.ChildRecyclerView.setRecycledViewPool(viewPool);

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ParentViewHolder extends RecyclerView.ViewHolder {

        private TextView groupname_title;
        private RecyclerView ChildRecyclerView;

        ParentViewHolder(View itemView) {
            super(itemView);
            // The title view is found by the parent_item_title id inside the headingreminder
            // layout, the same id name that GroupNameAdapter looks up in its own row layout.
            groupname_title = itemView.findViewById(R.id.parent_item_title);
            ChildRecyclerView = itemView.findViewById(R.id.point_recyclerview);
        }
    }
}
