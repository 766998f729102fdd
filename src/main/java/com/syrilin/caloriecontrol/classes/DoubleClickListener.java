package com.syrilin.caloriecontrol.classes;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a double tap from a single one: a second click within DOUBLE_CLICK_TIME_DELTA is a double
 * click; otherwise the single click is reported once that time has passed.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;

    private long lastClickTime = 0;
    private Runnable pendingSingleClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (pendingSingleClick != null && now - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            v.removeCallbacks(pendingSingleClick);
            pendingSingleClick = null;
            onDoubleClick();
        } else {
            lastClickTime = now;
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    pendingSingleClick = null;
                    onSingleClick();
                }
            };
            v.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME_DELTA);
        }
    }

    public abstract void onSingleClick();

    public abstract void onDoubleClick();
}
