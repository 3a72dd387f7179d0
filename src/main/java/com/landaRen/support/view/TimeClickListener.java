package com.landaRen.support.view;

import android.view.View;

/** A click listener that passes on one click and drops the clicks that follow it within a short time. */
public abstract class TimeClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. With clicks at 0, 300 and
        // 600 ms, the one at 300 is dropped without moving the window, and the one at 600 passes.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
