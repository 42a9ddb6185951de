// Stand-in for applandeo Material-Calendar-View's CalendarView (com.applandeo:material-calendar-view),
// which no registry here serves. A small month calendar: a header with previous/forward buttons (tags
// "previous" and "forward") around the month title, a row of weekday names from Sunday, and six rows of
// seven day cells. A cell of the shown month has the day number as its text and a Calendar at that
// day's midnight as its tag; other cells are blank. A day with an EventDay shows the event's drawable
// below its number. Clicking a day gives the listener that day's EventDay, or a new EventDay for it.
// The buttons move one month, redraw, then call the page-change listener.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws one month at a time from currentPage, which is kept at the first of the month; only the
 * header buttons change it, while the library's calendar also pages by swiping.
 */
public class CalendarView extends LinearLayout {

    private final Calendar currentPage = Calendar.getInstance();
    private final ImageButton previousButton;
    private final ImageButton forwardButton;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener onDayClickListener;
    private OnCalendarPageChangeListener onPreviousPageChangeListener;
    private OnCalendarPageChangeListener onForwardPageChangeListener;

    /**
     * Custom XML attributes reach only LinearLayout here; the library's CalendarView reads its own
     * styled attributes, such as its type and colours, from them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentPage.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        previousButton = new ImageButton(context);
        previousButton.setTag("previous");
        previousButton.setOnClickListener(v -> changePage(-1, onPreviousPageChangeListener));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        forwardButton = new ImageButton(context);
        forwardButton.setTag("forward");
        forwardButton.setOnClickListener(v -> changePage(1, onForwardPageChangeListener));
        header.addView(previousButton);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(forwardButton);
        addView(header);

        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        LinearLayout names = new LinearLayout(context);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            names.addView(cell(context, weekdays[d]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);

        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = cell(context, "");
                cell.setOnClickListener(v -> {
                    if (v.getTag() != null && onDayClickListener != null) {
                        onDayClickListener.onDayClick(eventDayFor((Calendar) v.getTag()));
                    }
                });
                cells[row * 7 + col] = cell;
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
        redraw();
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setText(text);
        return view;
    }

    private void changePage(int months, OnCalendarPageChangeListener listener) {
        currentPage.add(Calendar.MONTH, months);
        redraw();
        if (listener != null) {
            listener.onChange();
        }
    }

    private EventDay eventDayFor(Calendar day) {
        for (EventDay event : events) {
            if (sameDay(event.getCalendar(), day)) {
                return event;
            }
        }
        return new EventDay((Calendar) day.clone());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private void redraw() {
        title.setText(new SimpleDateFormat("MMMM yyyy").format(currentPage.getTime()));
        int offset = currentPage.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = currentPage.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            // Days of the neighbouring months stay blank and untagged, so clicks on them are
            // ignored; the library shows those days, in a separate label colour.
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(currentPage.get(Calendar.YEAR), currentPage.get(Calendar.MONTH), dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(day);
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, eventDayFor(day).drawableRes);
        }
    }

    public void setEvents(List<EventDay> events) {
        this.events = new ArrayList<>(events);
        redraw();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener listener) {
        onPreviousPageChangeListener = listener;
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        onForwardPageChangeListener = listener;
    }

    public void setPreviousButtonImage(Drawable drawable) {
        previousButton.setImageDrawable(drawable);
    }

    public void setForwardButtonImage(Drawable drawable) {
        forwardButton.setImageDrawable(drawable);
    }
}
