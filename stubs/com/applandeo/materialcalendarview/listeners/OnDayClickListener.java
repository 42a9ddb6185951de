// Stand-in for applandeo Material-Calendar-View's OnDayClickListener
// (com.applandeo:material-calendar-view), which no registry here serves.
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {

    void onDayClick(EventDay eventDay);
}
