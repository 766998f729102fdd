/*
 * Stand-in for com.applandeo.materialcalendarview.listeners.OnDayClickListener. The app used a
 * modified copy of applandeo's Material-Calendar-View whose EventDay members the served 1.9.2
 * lacks, so the calendar is a small stand-in. Called with the tapped day's event, or a plain
 * EventDay for a day without one.
 */
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
