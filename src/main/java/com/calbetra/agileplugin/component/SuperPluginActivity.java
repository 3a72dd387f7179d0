/*
 * Forwards activity callbacks, input events and a loading-view request to any object by finding
 * public methods whose names carry a "super" prefix and invoking them by reflection. The nested
 * helper has only static methods and keeps no state. Each call looks up its target method again on
 * the object's runtime class and passes the arguments through unchanged. For boolean or View
 * results it unboxes or casts whatever the target returns. Any failure is printed as a stack trace
 * and turned into false, null or nothing, so callers never see an exception: a null object, a
 * missing method, refused access and an exception thrown by the target are all handled this way.
 */
package com.calbetra.agileplugin.component;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * The outer class declares nothing of its own except the nested helper, so its behaviour as an
 * activity comes from the class it extends.
 */
public class SuperPluginActivity extends CompatPluginActivity {

    /**
     * Calls the "super*" methods of a plugin activity by reflection.
     */
    public static class Super {
        /**
         * Looks up "superDispatchGenericMotionEvent(MotionEvent)" on the object's runtime class
         * and returns its result. getMethod sees only public methods, declared or inherited, so a
         * protected or private method with that name is not found and the answer is false.
         */
        public static boolean dispatchGenericMotionEvent(Object obj, MotionEvent motionEvent) {
            try {
                // invoke wraps an exception thrown by the target in InvocationTargetException, and
                // unboxing a null or non-Boolean result also throws. The catch below turns every
                // such case into false, so false can mean either "not handled" or "call failed".
                return ((Boolean) obj.getClass().getMethod("superDispatchGenericMotionEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Follows the same lookup, invoke and unbox route as the generic-motion helper, aimed at
         * "superDispatchKeyEvent(KeyEvent)", and passes the key event on untouched.
         */
        public static boolean dispatchKeyEvent(Object obj, KeyEvent keyEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superDispatchKeyEvent", KeyEvent.class).invoke(obj, keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean dispatchKeyShortcutEvent(Object obj, KeyEvent keyEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superDispatchKeyShortcutEvent", KeyEvent.class).invoke(obj, keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The accessibility event is handed over by reference, so anything the target adds to it
         * is visible to the caller after the call returns.
         */
        public static boolean dispatchPopulateAccessibilityEvent(Object obj, AccessibilityEvent accessibilityEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superDispatchPopulateAccessibilityEvent", AccessibilityEvent.class).invoke(obj, accessibilityEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The touch and trackball helpers below work the same way, so a false result here does not
         * show whether the target ran at all.
         */
        public static boolean dispatchTouchEvent(Object obj, MotionEvent motionEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superDispatchTouchEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean dispatchTrackballEvent(Object obj, MotionEvent motionEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superDispatchTrackballEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Void helpers such as this one have no result to report, so when the lookup fails, the
         * printed stack trace is the only sign that the target never ran.
         */
        public static void onAttachFragment(Object obj, Fragment fragment) {
            try {
                obj.getClass().getMethod("superOnAttachFragment", Fragment.class).invoke(obj, fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onBackPressed(Object obj) {
            try {
                // A method with no arguments is looked up with an empty parameter-type array and
                // invoked with an empty argument array. The two must match, or getMethod throws
                // NoSuchMethodException.
                obj.getClass().getMethod("superOnBackPressed", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onConfigurationChanged(Object obj, Configuration configuration) {
            try {
                obj.getClass().getMethod("superOnConfigurationChanged", Configuration.class).invoke(obj, configuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The Bundle may be null, which Android passes when an activity starts fresh. It is
         * forwarded without a check, so the target decides how to treat null.
         */
        public static void onCreate(Object obj, Bundle bundle) {
            try {
                obj.getClass().getMethod("superOnCreate", Bundle.class).invoke(obj, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the View built by "superOnCreateView(View, String, Context, AttributeSet)",
         * passing the parent view, name, context and attributes in that order.
         */
        public static View onCreateView(Object obj, View view, String str, Context context, AttributeSet attributeSet) {
            try {
                // A null returned by the target and a failed call both come back as null, and the
                // caller cannot tell them apart.
                return (View) obj.getClass().getMethod("superOnCreateView", View.class, String.class, Context.class, AttributeSet.class).invoke(obj, view, str, context, attributeSet);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public static void onDestroy(Object obj) {
            try {
                obj.getClass().getMethod("superOnDestroy", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean onGenericMotionEvent(Object obj, MotionEvent motionEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnGenericMotionEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onKeyDown(Object obj, int i, KeyEvent keyEvent) {
            try {
                // The int is boxed with Integer.valueOf but matched against Integer.TYPE, the
                // primitive int class. A lookup with Integer.class would not find a method that
                // declares an int parameter.
                return ((Boolean) obj.getClass().getMethod("superOnKeyDown", Integer.TYPE, KeyEvent.class).invoke(obj, Integer.valueOf(i), keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onKeyLongPress(Object obj, int i, KeyEvent keyEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnKeyLongPress", Integer.TYPE, KeyEvent.class).invoke(obj, Integer.valueOf(i), keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onKeyMultiple(Object obj, int i, int i2, KeyEvent keyEvent) {
            try {
                // The two ints keep their order: i fills the first int parameter and i2 the
                // second, and both are declared as Integer.TYPE.
                return ((Boolean) obj.getClass().getMethod("superOnKeyMultiple", Integer.TYPE, Integer.TYPE, KeyEvent.class).invoke(obj, Integer.valueOf(i), Integer.valueOf(i2), keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onKeyShortcut(Object obj, int i, KeyEvent keyEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnKeyShortcut", Integer.TYPE, KeyEvent.class).invoke(obj, Integer.valueOf(i), keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onKeyUp(Object obj, int i, KeyEvent keyEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnKeyUp", Integer.TYPE, KeyEvent.class).invoke(obj, Integer.valueOf(i), keyEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static void onLowMemory(Object obj) {
            try {
                obj.getClass().getMethod("superOnLowMemory", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onPause(Object obj) {
            try {
                obj.getClass().getMethod("superOnPause", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onPostCreate(Object obj, Bundle bundle) {
            try {
                obj.getClass().getMethod("superOnPostCreate", Bundle.class).invoke(obj, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onPostResume(Object obj) {
            try {
                obj.getClass().getMethod("superOnPostResume", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onRestart(Object obj) {
            try {
                obj.getClass().getMethod("superOnRestart", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The restored Bundle is passed as given, null included, and the target receives the same
         * instance.
         */
        public static void onRestoreInstanceState(Object obj, Bundle bundle) {
            try {
                obj.getClass().getMethod("superOnRestoreInstanceState", Bundle.class).invoke(obj, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onResume(Object obj) {
            try {
                obj.getClass().getMethod("superOnResume", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onSaveInstanceState(Object obj, Bundle bundle) {
            try {
                obj.getClass().getMethod("superOnSaveInstanceState", Bundle.class).invoke(obj, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onStart(Object obj) {
            try {
                obj.getClass().getMethod("superOnStart", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void onStop(Object obj) {
            try {
                obj.getClass().getMethod("superOnStop", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean onTouchEvent(Object obj, MotionEvent motionEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnTouchEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public static boolean onTrackballEvent(Object obj, MotionEvent motionEvent) {
            try {
                return ((Boolean) obj.getClass().getMethod("superOnTrackballEvent", MotionEvent.class).invoke(obj, motionEvent)).booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The trim level is forwarded as a boxed int with no range check, so any value the caller
         * supplies reaches the target.
         */
        public static void onTrimMemory(Object obj, int i) {
            try {
                obj.getClass().getMethod("superOnTrimMemory", Integer.TYPE).invoke(obj, Integer.valueOf(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The window layout params are passed by reference, so the target works on the same object
         * the caller holds.
         */
        public static void onWindowAttributesChanged(Object obj, WindowManager.LayoutParams layoutParams) {
            try {
                obj.getClass().getMethod("superOnWindowAttributesChanged", WindowManager.LayoutParams.class).invoke(obj, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every other helper here looks up a "super"-prefixed name, but this one looks up
         * "showLoadingView" itself. The object must therefore expose a public no-argument method
         * with exactly that name.
         */
        public static void showLoadingView(Object obj) {
            try {
                obj.getClass().getMethod("showLoadingView", new Class[0]).invoke(obj, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
