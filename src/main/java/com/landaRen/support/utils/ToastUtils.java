/*
 * Shows short or long toasts from any thread. A toast made off the main thread is posted to the
 * main looper. The class remembers the application context of the last context passed to show or
 * updateFont, so that show(msg) works without a context. If none has been passed yet, it falls
 * back to the running application, found by reflection. updateFont copies the typeface of the
 * first TextView in an activity's content view, and later toasts apply it to their message text
 * when the toast has a view.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;


public class ToastUtils {
    private static Typeface typeface;
    private static Context appContext;

    /** Shows on the application of the last given context (or the running application). */
    public static void show(String msg) {
        show(appContext != null ? appContext : currentApplication(), msg);
    }

    private static Context currentApplication() {
        try {
            // Reflects on the hidden ActivityThread.currentApplication. Any failure gives null,
            // and show then drops the message.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /** Toasts from now on use the given window's typeface (the SDK font it applies), and its application. */
    public static void updateFont(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext();
        if (context instanceof android.app.Activity) {
            android.view.View content = ((android.app.Activity) context).findViewById(android.R.id.content);
            // Searches depth-first in child order. For example, content > LinearLayout[ImageView,
            // TextView] yields that TextView.
            TextView text = findText(content);
            if (text != null) typeface = text.getTypeface();
        }
    }

    private static TextView findText(android.view.View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(final Context context, final String msg, final int duration) {
        // A null context or a null or empty message shows nothing, and does not update the
        // remembered context.
        if (context == null || TextUtils.isEmpty(msg)) return;
        appContext = context.getApplicationContext();
        Runnable r = () -> {
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            // getView can be null for a plain text toast, so such a toast shows in the default
            // font.
            if (typeface != null && toast.getView() != null) {
                TextView text = toast.getView().findViewById(android.R.id.message);
                if (text != null) text.setTypeface(typeface);
            }
            toast.show();
        };
        // Runs at once on the main thread, otherwise posts, so callers on worker threads can
        // toast.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
