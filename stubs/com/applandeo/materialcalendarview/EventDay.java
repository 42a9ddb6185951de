// Stand-in for applandeo Material-Calendar-View's EventDay (com.applandeo:material-calendar-view),
// which no registry here serves: a day and the drawable marking it (0 for a day without an event).
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {

    private final Calendar day;
    final int drawableRes;

    public EventDay(Calendar day, int drawableRes) {
        this.day = day;
        this.drawableRes = drawableRes;
    }

    EventDay(Calendar day) {
        this(day, 0);
    }

    public Calendar getCalendar() {
        return day;
    }
}
