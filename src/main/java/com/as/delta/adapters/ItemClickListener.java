/*
 * Callback that receives the clicked view and its adapter position.
 */
package com.as.delta.adapters;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
