// Stand-in for applandeo Material-Calendar-View's OnCalendarPageChangeListener
// (com.applandeo:material-calendar-view), which no registry here serves.
package com.applandeo.materialcalendarview.listeners;

public interface OnCalendarPageChangeListener {

    void onChange();
}
