/*
 * Stand-in for com.applandeo.materialcalendarview.CalendarView. The app used a modified copy of
 * applandeo's Material-Calendar-View whose members the served 1.9.2 lacks, so the calendar is a
 * small stand-in written from the callers (FoodCalendarFragment, PostponeCalendarFragment,
 * AddressCalendarFragment, FavouriteMealCalendarFragment): setEvents, setOnDayClickListener,
 * getCurrentPageDate, and the (Context, AttributeSet) constructor for the layouts.
 * It shows one month: a header with the month, a previous and a next arrow, the weekday names and
 * a grid of day cells. Each day cell is a TextView with the day number, tagged (and described)
 * with its date as yyyy-MM-dd; cells before the 1st and after the last day are blank. A day with
 * an event shows the event's drawable behind the number in the event's label colour; a selected
 * event's number is bold and underlined and its cell is in the selected state. Tapping a day calls
 * the listener with that day's first event, or with a plain EventDay when it has none.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {
    private final Calendar currentPage;
    private final List<EventDay> events = new ArrayList<>();
    private OnDayClickListener onDayClickListener;
    private final TextView monthLabel;
    private final LinearLayout grid;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        currentPage = Calendar.getInstance();
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(currentPage);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "\u2039", "previous month", -1);
        monthLabel = new TextView(context);
        monthLabel.setGravity(Gravity.CENTER);
        monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        TextView next = arrow(context, "\u203A", "next month", 1);
        header.addView(previous, new LayoutParams(dp(48), dp(48)));
        header.addView(monthLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        int firstDayOfWeek = currentPage.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDays.addView(name, new LayoutParams(0, dp(32), 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        render();
    }

    public void setEvents(List<EventDay> eventDays) {
        events.clear();
        events.addAll(eventDays);
        render();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** The first day of the shown month. */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    private TextView arrow(Context context, String text, String description, final int months) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setGravity(Gravity.CENTER);
        arrow.setContentDescription(description);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage.add(Calendar.MONTH, months);
                render();
            }
        });
        return arrow;
    }

    private void render() {
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentPage.getTime()));
        grid.removeAllViews();

        SimpleDateFormat tagFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        int daysInMonth = currentPage.getActualMaximum(Calendar.DAY_OF_MONTH);
        // blank cells before the 1st, so each column stays one weekday
        int leading = (currentPage.get(Calendar.DAY_OF_WEEK) - currentPage.getFirstDayOfWeek() + 7) % 7;
        int cells = leading + daysInMonth;
        int weeks = (cells + 6) / 7;

        for (int week = 0; week < weeks; week++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                int dayOfMonth = week * 7 + column - leading + 1;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
                    final Calendar day = (Calendar) currentPage.clone();
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String date = tagFormat.format(day.getTime());
                    cell.setText(String.valueOf(dayOfMonth));
                    cell.setTag(date);
                    cell.setContentDescription(date);
                    EventDay event = findEvent(day);
                    if (event != null) {
                        cell.setBackgroundResource((Integer) event.getImageDrawable());
                        cell.setTextColor(event.getLabelColor());
                        cell.setEnabled(event.isEnabled());
                        if (event.isSelected()) {
                            cell.setSelected(true);
                            cell.setTypeface(Typeface.DEFAULT_BOLD);
                            cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        }
                    }
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onDayClickListener != null) {
                                EventDay event = findEvent(day);
                                onDayClickListener.onDayClick(event != null ? event : new EventDay((Calendar) day.clone()));
                            }
                        }
                    });
                }
                row.addView(cell, new LayoutParams(0, dp(40), 1));
            }
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // The first event on the same date, as applandeo does; the time of day is ignored.
    private EventDay findEvent(Calendar day) {
        for (EventDay event : events) {
            Calendar c = event.getCalendar();
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                    && c.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                return event;
            }
        }
        return null;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
