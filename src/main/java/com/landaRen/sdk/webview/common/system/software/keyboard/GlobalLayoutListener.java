package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's decor view and reports the soft keyboard going up or down: the keyboard height
 * is the decor view's height below the visible frame; heights up to a fifth of the view count as
 * no keyboard (navigation bars), and only changes are reported.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View decorView;
    private final OnKeyboardChangedListener listener;
    /**
     * 0 means no keyboard. Starting at 0 keeps a first layout without a keyboard from being
     * reported.
     */
    private int keyboardHeight;

    public GlobalLayoutListener(View decorView, OnKeyboardChangedListener listener) {
        this.decorView = decorView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // E.g. root 2400 px and visible bottom 1500 give a height of 900, above 2400 / 5 = 480, so
        // the keyboard counts as shown.
        int height = decorView.getRootView().getHeight() - rect.bottom;
        boolean shown = height > decorView.getRootView().getHeight() / 5;
        // A new height while the keyboard is up is reported again, e.g. when the keyboard changes
        // size.
        if (shown && height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onChange(true, height, rect.width(), rect.bottom);
            }
        } else if (!shown && keyboardHeight != 0) {
            keyboardHeight = 0;
            if (listener != null) {
                listener.onChange(false, 0, rect.width(), rect.bottom);
            }
        }
    }
}
