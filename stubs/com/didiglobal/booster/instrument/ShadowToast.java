package com.didiglobal.booster.instrument;

import android.widget.Toast;

/**
 * Stand-in for the Booster build tool's runtime helper (com.didiglobal.booster.instrument.ShadowToast),
 * which the tool's bytecode pass puts in place of Toast.show() calls. Here it shows the toast.
 */
public class ShadowToast {
    public static void show(Toast toast) {
        toast.show();
    }
}
