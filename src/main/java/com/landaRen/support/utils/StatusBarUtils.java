/*
 * Makes a window draw under a clear status bar, or go immersive full screen.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {
    /** The window draws under a transparent status bar. */
    public static void setTransparent(Window window) {
        if (window == null) return;
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // OR-ing keeps the existing UI flags; LAYOUT_FULLSCREEN lets content start at the top of
        // the screen, under the bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparent(Activity activity) {
        if (activity != null) setTransparent(activity.getWindow());
    }

    /** Full screen: status and navigation bars hidden until swiped in. */
    public static void hideSystemUI(Window window) {
        if (window == null) return;
        // Sets rather than ORs, so any earlier UI flags are dropped; with IMMERSIVE_STICKY a swipe
        // shows the bars only briefly.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
