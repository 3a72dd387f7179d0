/*
 * Calls Activity's own lifecycle, input, dialog and title hooks on a given activity from outside
 * its class, using reflection. Each helper finds the hook among the members declared by
 * android.app.Activity and calls setAccessible so that protected hooks can be called. It then
 * invokes the hook with the arguments boxed as needed. Method.invoke dispatches virtually, so if
 * the activity's class overrides the hook, the override runs instead of the base version. Failures
 * are swallowed: some are logged under the "APlugin" tag, others only printed, and helpers with a
 * result return false or null. setThemeResource alone searches the activity's runtime class for a
 * public method.
 */
package com.calbetra.agileplugin.proxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;

import app.plugin.core.log.Logger;

import java.lang.reflect.Method;

/**
 * Holds only static helpers and no fields, so separate calls share nothing; each one repeats its
 * own reflective lookup.
 */
public class ActivityImpl {
    public static boolean dispatchKeyEvent(Activity activity, KeyEvent keyEvent) {
        try {
            // getDeclaredMethod searches Activity itself and neither its superclasses nor its
            // subclasses. The hook must be declared directly on Activity in the running platform;
            // otherwise NoSuchMethodException is caught and false is returned.
            Method declaredMethod = Activity.class.getDeclaredMethod("dispatchKeyEvent", KeyEvent.class);
            // setAccessible lets invoke reach protected hooks. dispatchKeyEvent is public, so here
            // it does not change access.
            declaredMethod.setAccessible(true);
            // The Boolean result is unboxed. Any failure, including an exception thrown inside the
            // hook, gives false.
            return ((Boolean) declaredMethod.invoke(activity, keyEvent)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        try {
            // i and i2 fill the two int parameters in order, followed by the result Intent, which
            // may be null.
            Method declaredMethod = Activity.class.getDeclaredMethod("onActivityResult", Integer.TYPE, Integer.TYPE, Intent.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, Integer.valueOf(i), Integer.valueOf(i2), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onApplyThemeResource(Activity activity, Resources.Theme theme, int i, boolean z) {
        try {
            // The boolean flag is matched with Boolean.TYPE and boxed with Boolean.valueOf. A
            // lookup with Boolean.class would miss the primitive parameter.
            Method declaredMethod = Activity.class.getDeclaredMethod("onApplyThemeResource", Resources.Theme.class, Integer.TYPE, Boolean.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, theme, Integer.valueOf(i), Boolean.valueOf(z));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onChildTitleChanged(Activity activity, Activity activity2, CharSequence charSequence) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onChildTitleChanged", Activity.class, CharSequence.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, activity2, charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures here go to the plugin Logger under "APlugin", as they do for onStart, onResume,
     * onRestart and setThemeResource. onPause, onStop and onDestroy log through android.util.Log
     * instead, and the other helpers only print a stack trace.
     */
    public static void onCreate(Activity activity, Bundle bundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onCreate", Bundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle);
        } catch (Exception e) {
            Logger.error("APlugin", "activity onCreate fail: ", e);
        }
    }

    /**
     * Returns the Dialog made by the one-argument hook. The result is null both when the hook
     * makes no dialog and when the call fails.
     */
    public static Dialog onCreateDialog(Activity activity, int i) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onCreateDialog", Integer.TYPE);
            declaredMethod.setAccessible(true);
            return (Dialog) declaredMethod.invoke(activity, Integer.valueOf(i));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void onDestroy(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onDestroy", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Log.e("APlugin", "activity onDestroy fail: ", e);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onPause", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Log.e("APlugin", "activity onPause fail: ", e);
        }
    }

    public static void onPostCreate(Activity activity, Bundle bundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onPostCreate", Bundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPostResume(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onPostResume", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is passed by reference, so any changes the hook makes to it are seen by the
     * caller.
     */
    public static void onPrepareDialog(Activity activity, int i, Dialog dialog) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onPrepareDialog", Integer.TYPE, Dialog.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, Integer.valueOf(i), dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRestart(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onRestart", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Logger.error("APlugin", "activity onRestart fail: ", e);
        }
    }

    public static void onRestoreInstanceState(Activity activity, Bundle bundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onRestoreInstanceState", Bundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onResume", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Logger.error("APlugin", "activity onResume fail: ", e);
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle bundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onSaveInstanceState", Bundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStart(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onStart", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Logger.error("APlugin", "activity onStart fail: ", e);
        }
    }

    /**
     * Like every hook here, this one is found only if Activity declares it in the running
     * platform. Otherwise the call prints a stack trace and does nothing.
     */
    public static void onStateNotSaved(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onStateNotSaved", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onStop", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            Log.e("APlugin", "activity onStop fail: ", e);
        }
    }

    public static void onTitleChanged(Activity activity, CharSequence charSequence, int i) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onTitleChanged", CharSequence.class, Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, charSequence, Integer.valueOf(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUserLeaveHint(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onUserLeaveHint", new Class[0]);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setThemeResource(Activity activity, int i) {
        try {
            // getMethod on the runtime class sees only public methods, declared or inherited, so a
            // non-public setThemeResource is not found.
            Method method = activity.getClass().getMethod("setThemeResource", Integer.TYPE);
            // This runs after the lookup, so it can only change access on a method that getMethod
            // has already found as public.
            method.setAccessible(true);
            method.invoke(activity, Integer.valueOf(i));
        } catch (Exception e) {
            Logger.error("APlugin", "activity setThemeResource fail: ", e);
        }
    }

    /**
     * The two-argument form also forwards the Bundle. As with the one-argument form, null means
     * either no dialog or a failed call.
     */
    public static Dialog onCreateDialog(Activity activity, int i, Bundle bundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onCreateDialog", Integer.TYPE, Bundle.class);
            declaredMethod.setAccessible(true);
            return (Dialog) declaredMethod.invoke(activity, Integer.valueOf(i), bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * TargetApi only silences lint about the PersistableBundle type, which exists from API 21.
     * Callers must make sure they run on API 21 or later before using this form.
     */
    @TargetApi(21)
    public static void onPostCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onPostCreate", Bundle.class, PersistableBundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle, persistableBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(21)
    public static void onRestoreInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("onRestoreInstanceState", Bundle.class, PersistableBundle.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity, bundle, persistableBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
