/*
 * Scroll listener that calls the subclass's onScrolledToEnd whenever the list cannot scroll any
 * further down.
 */
package com.as.delta.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";
    private LinearLayoutManager llm;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.llm = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Checked on every scroll callback, so the hook can fire again and again while the list
        // sits at its end, and subclasses must tolerate repeated calls.
        if (!recyclerView.canScrollVertically(1)) {
            onScrolledToEnd();
        }
    }

    public abstract void onScrolledToEnd();
}
