package com.calbetra.agileplugin.redirect;

import android.content.Context;

public class Toast {
    public static android.widget.Toast makeText(Context context, CharSequence text,
                                                int duration) {
        if (Redirect.isPluginMode()) {
            return android.widget.Toast.makeText(Redirect.getHostApplication(),
                    text, duration);
        } else {
            return android.widget.Toast.makeText(context, text, duration);
        }
    }

    public static android.widget.Toast makeText(Context context,
                                                int resId, int duration) {
        // In plugin mode, resId is resolved through the host application's resources, not through
        // the caller's context.
        if (Redirect.isPluginMode()) {
            return android.widget.Toast.makeText(Redirect.getHostApplication(),
                    resId, duration);
        } else {
            return android.widget.Toast.makeText(context, resId, duration);
        }
    }
}
