/*
 * Stand-in for com.applandeo.materialcalendarview.EventDay. The app used a modified copy of
 * applandeo's Material-Calendar-View; the served 1.9.2 lacks the members it added (the
 * position and the selection). Written from the callers (the four *CalendarFragment screens):
 * - EventDay(day, drawableRes, labelColor, position): drawableRes is an R.drawable id drawn behind
 *   the day number, labelColor the day number's colour (Color.BLACK / Color.WHITE, or -1 which is
 *   white), position the event's index in the caller's list (-1 for the today marker).
 * - the fifth argument (AddressCalendarFragment passes true for every day) is not the selection:
 *   that screen's select-all and tap logic start from nothing selected. Its meaning in the app's
 *   copy is not known from the callers; it is kept as the day's enabled flag, which applandeo's own
 *   EventDay has, and the 4-argument form is enabled.
 * getImageDrawable() is the drawable id as an Integer (the callers cast it to int), or null for a
 * day that has no event.
 */
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {
    private final Calendar mDay;
    private final Integer mImageDrawable;
    private final int mLabelColor;
    private final int mPosition;
    private final boolean mEnabled;
    private boolean mSelected;

    // A tapped day without an event.
    EventDay(Calendar day) {
        mDay = day;
        mImageDrawable = null;
        mLabelColor = 0;
        mPosition = -1;
        mEnabled = true;
    }

    public EventDay(Calendar day, int imageResource, int labelColor, int position) {
        this(day, imageResource, labelColor, position, true);
    }

    public EventDay(Calendar day, int imageResource, int labelColor, int position, boolean enabled) {
        mDay = day;
        mImageDrawable = imageResource;
        mLabelColor = labelColor;
        mPosition = position;
        mEnabled = enabled;
    }

    public Calendar getCalendar() {
        return mDay;
    }

    public Object getImageDrawable() {
        return mImageDrawable;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    int getLabelColor() {
        return mLabelColor;
    }

    boolean isEnabled() {
        return mEnabled;
    }
}
