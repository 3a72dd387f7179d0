package com.landaRen.support.view;

import android.view.KeyEvent;
import android.widget.TextView;

/** An editor-action listener that passes on one action and drops the ones that follow it within a short time. */
public abstract class TimeEditorActionListener implements TextView.OnEditorActionListener {
    private long lastActionTime;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        long now = System.currentTimeMillis();
        // A dropped action returns true, which marks it as handled, so the editor does not run its
        // default handling. The 500 ms window is shared with TimeClickListener.
        if (now - lastActionTime < TimeClickListener.MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastActionTime = now;
        return onSingleEditorAction(v, actionId, event);
    }

    public abstract boolean onSingleEditorAction(TextView v, int actionId, KeyEvent event);
}
