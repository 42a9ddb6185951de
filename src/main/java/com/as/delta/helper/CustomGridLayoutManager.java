/*
 * A linear layout manager locked to horizontal, non-reversed layout with smooth scrollbars. Its
 * horizontal scrolling stays off until setScrollEnabled(true) is called.
 */
package com.as.delta.helper;

import android.content.Context;
import android.graphics.Rect;

import androidx.recyclerview.widget.LinearLayoutManager;

// Horizontal layout manager whose orientation and direction are fixed
public class CustomGridLayoutManager extends LinearLayoutManager {
   private boolean isScrollEnabledHorizontal = false;
   public CustomGridLayoutManager(Context context) {
     super(context);
   }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabledHorizontal = flag;
   }
    @Override
    public boolean canScrollHorizontally() {
       // Scrolling needs both the flag and the superclass check, which passes only for horizontal
       // orientation.
       return isScrollEnabledHorizontal && super.canScrollHorizontally();
    }

    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced, so the manager always lays out horizontally.
        super.setOrientation(HORIZONTAL);
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
      // The incoming measure specs are passed through so parent constraints are respected.
      super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
    }

    @Override
    public void setReverseLayout(boolean reverseLayout) {
        // Requests to reverse are ignored; layout always runs in normal order.
        super.setReverseLayout(false);
    }

    @Override
    public void setSmoothScrollbarEnabled(boolean enabled) {
        super.setSmoothScrollbarEnabled(true);
    }
}
