/*
 * Callback receiving a view and a date string, both supplied by the caller.
 */
package com.as.delta.adapters;

import android.view.View;

public interface RefreshCalendarInterface {
    void callback(View v, String date);
}
