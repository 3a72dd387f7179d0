/*
 * Detects whether the display has a notch and computes its rectangle in pixels, trying four
 * vendor-specific probes in a fixed order. Detection uses reflection on vendor classes, a
 * package-manager feature flag or a system property, and a failed probe counts as no notch. The
 * rect helpers supply a notch width and height per vendor. buildNotchRect then places that size on
 * the screen edge matching the orientation, which defaults to the current display rotation from
 * getDisplayOritation. Each public static method first checks the static m__m field under its own
 * slot number (0 to 14) and, when that slot is redirected, returns the dispatched result instead
 * of running its body.
 */
package com.landaren.zennorio.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Method;

import app.common.util.LogUtils2;
import app.common.util.ScreenUtils2;

/**
 * 刘海屏适配类：识别华为、小米、VIVO、OPPO 的刘海屏并计算刘海区域
 */
public class LiuHaiScreenUtils {

    // 热修复运行时注入，非空时重定向方法调用
    public static RuntimeDirector m__m;

    /**
     * 仅在 Android 8.1 (API 27) 上检测各厂商的刘海屏
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Every method first checks the hotfix hook; if slot N is redirected, the patch result
        // replaces the whole body.
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        // Static methods have no receiver, so null is passed as the instance and the arguments are
        // sent in an Object array.
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, (Object) null, new Object[]{activity});
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Vendors are checked in order and stop at the first that reports a notch.
            return isHuaweiNotch(activity) || isXiaomiNotch(activity) || isVivoNotch(activity) || isOppoNotch(activity);
        }
        // Reached on every API level other than 27, so a notched device on another level reports
        // false here.
        return false;
    }

    public static boolean isForceBlackNotch(Activity activity) {
        // The static field is copied into a local first, so the null check and the dispatch use
        // the same director.
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (boolean) m__m.invocationDispatch(3, (Object) null, new Object[]{activity});
        } else {
            // Only delegates; unlike the notch probes, it reads a global setting and not a vendor
            // API.
            return isForceBlackEnabled(activity);
        }
    }

    public static DisplayOritation getDisplayOritation(Activity activity) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (DisplayOritation) m__m.invocationDispatch(14, (Object) null, new Object[]{activity});
        } else if (activity == null) {
            // A null activity is treated as unrotated portrait instead of throwing.
            return DisplayOritation.PORTRAIT_0;
        } else {
            // Display rotation 0..3 maps to 0/90/180/270 degrees; any other value falls back to
            // PORTRAIT_0.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Example: a phone turned so that rotation reports 1 gives LANDSCAPE_90, which
            // buildNotchRect maps to a band on the left edge.
            switch(rotation) {
                case 0:
                default:
                    return DisplayOritation.PORTRAIT_0;
                case 1:
                    return DisplayOritation.LANDSCAPE_90;
                case 2:
                    return DisplayOritation.PORTRAIT_180;
                case 3:
                    return DisplayOritation.LANDSCAPE_270;
            }
        }
    }

    public static Rect getNotchRect(Activity activity) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        // A null orientation makes buildNotchRect use the current display rotation.
        return m__m != null && m__m.isRedirect(1) ? (Rect)m__m.invocationDispatch(1, (Object)null, new Object[]{activity}) : getNotchRectForOrientation(activity, (DisplayOritation)null);
    }

    public static Rect getNotchRectForOrientation(Activity activity, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        // Unlike hasNotchInScreen, this path has no API-level check, so the vendor probes run on
        // any Android version.
        if (m__m != null && m__m.isRedirect(2)) {
            return (Rect) m__m.invocationDispatch(2, (Object) null, new Object[]{activity, orientation});
        } else {
            // Uses the first vendor that matches, Huawei first. Returns null when no vendor
            // reports a notch, so callers must handle null.
            return isHuaweiNotch(activity) ? getHuaweiNotchRect(activity, orientation) : (isXiaomiNotch(activity) ? getXiaomiNotchRect(activity, orientation) : (isVivoNotch(activity) ? getVivoNotchRect(activity, orientation) : (isOppoNotch(activity) ? getOppoNotchRect(activity, orientation) : null)));
        }
    }

    public static Rect getVivoNotchRect(Activity activity, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        // Fixed 100x27 dp size, converted to pixels.
        return m__m != null && m__m.isRedirect(10) ? (Rect) m__m.invocationDispatch(10, (Object) null, new Object[]{activity, orientation}) : buildNotchRect(activity, ScreenUtils2.dp2px(activity, 100.0F), ScreenUtils2.dp2px(activity, 27.0F), orientation);
    }

    public static Rect getOppoNotchRect(Activity activity, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        // Fixed 324x80, passed as raw pixels with no dp conversion.
        return m__m != null && m__m.isRedirect(11) ? (Rect)m__m.invocationDispatch(11, (Object)null, new Object[]{activity, orientation}) : buildNotchRect(activity, 324, 80, orientation);
    }

    public static Rect getXiaomiNotchRect(Activity activity, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (Rect)m__m.invocationDispatch(9, (Object)null, new Object[]{activity, orientation});
        } else {
            // Sizes come from system dimen resources looked up by name in the android package;
            // getIdentifier returns 0 when a name is not found.
            int notchHeight = 0;
            // A missing system dimen leaves that side at 0, which gives a zero-width or
            // zero-height rect.
            int heightId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (heightId > 0) {
                notchHeight = activity.getResources().getDimensionPixelSize(heightId);
            }

            int notchWidth = 0;
            int widthId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            if (widthId > 0) {
                notchWidth = activity.getResources().getDimensionPixelSize(widthId);
            }

            // Both sizes are already pixels from getDimensionPixelSize, so no dp conversion is
            // applied.
            return buildNotchRect(activity, notchWidth, notchHeight, orientation);
        }
    }

    public static Rect getHuaweiNotchRect(Activity activity, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (Rect)m__m.invocationDispatch(12, (Object)null, new Object[]{activity, orientation});
        } else {
            // [0] 为宽度，[1] 为高度
            int[] notchSize = new int[]{0, 0};

            // A reflection failure is only logged and keeps the {0, 0} default, giving a zero-size
            // rect at the centre of the edge.
            try {
                // Loaded by name through the activity's class loader, so a device without this
                // class ends in the ClassNotFoundException branch.
                Class<?> notchSizeClass = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method getNotchSize = notchSizeClass.getMethod("getNotchSize");
                // A static method, so the class object passed as the receiver is ignored.
                notchSize = (int[]) getNotchSize.invoke(notchSizeClass);
            } catch (ClassNotFoundException e) {
                LogUtils2.logDetail("getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                LogUtils2.logDetail("getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                LogUtils2.logDetail("getNotchSize Exception");
            }

            return buildNotchRect(activity, notchSize[0], notchSize[1], orientation);
        }
    }

    public static boolean isOppoNotch(Context context) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (boolean)m__m.invocationDispatch(5, (Object)null, new Object[]{context});
        }
        boolean ret = false;
        // A null context is logged and reported as no notch before any probe runs.
        if (context == null) {
            LogUtils2.log("is oppo ret:" + ret);
            return ret;
        }
        try {
            // Any exception leaves ret false; the finally block logs the result on every path.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            LogUtils2.logDetail("oppo hasNotchInScreen:" + ret);
        } catch (Exception e) {
            LogUtils2.logDetail("oppo hasNotchInScreen Exception");
        } finally {
            LogUtils2.log("is oppo ret:" + ret);
        }
        return ret;
    }

    public static boolean isVivoNotch(Context context) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (boolean)m__m.invocationDispatch(6, (Object)null, new Object[]{context});
        }
        boolean ret = false;
        if (context == null) {
            LogUtils2.log("is vivo ret:" + ret);
            return ret;
        }
        try {
            // Looked up by name through the context's class loader, so a device lacking the class
            // lands in the ClassNotFoundException branch with ret still false.
            Class<?> featureClass = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = featureClass.getMethod("isFeatureSupport", Integer.TYPE);
            // Asks the vendor feature API about feature id 32; a failure leaves ret false.
            ret = (Boolean) isFeatureSupport.invoke(featureClass, 32);
            LogUtils2.logDetail("vivo hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils2.logDetail("vivo hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils2.logDetail("vivo hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils2.logDetail("vivo hasNotchInScreen Exception");
        } finally {
            LogUtils2.log("is vivo ret:" + ret);
        }
        return ret;
    }

    public static boolean isHuaweiNotch(Context context) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (boolean)m__m.invocationDispatch(4, (Object)null, new Object[]{context});
        }
        boolean ret = false;
        if (context == null) {
            LogUtils2.log("is huawei ret:" + ret);
            return ret;
        }
        try {
            Class<?> notchSizeClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotch = notchSizeClass.getMethod("hasNotchInScreen");
            // The Boolean is unboxed into ret; a null return would throw inside the try, be caught
            // by the generic handler and leave ret false.
            ret = (Boolean) hasNotch.invoke(notchSizeClass);
            LogUtils2.logDetail("huawei hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            LogUtils2.logDetail("huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils2.logDetail("huawei hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            LogUtils2.logDetail("huawei hasNotchInScreen Exception");
        } finally {
            LogUtils2.log("is huawei ret:" + ret);
        }
        return ret;
    }

    /**
     * Takes an Activity, where the other probes accept any Context, and returns false for null
     * without logging.
     */
    public static boolean isXiaomiNotch(Activity activity) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (boolean)m__m.invocationDispatch(7, (Object)null, new Object[]{activity});
        } else if (activity == null) {
            return false;
        } else {
            // Starts at 0, so a failed reflective call reads as no notch.
            int notch = 0;

            try {
                // android.os.SystemProperties is hidden from the public SDK, so getInt is called
                // reflectively with the property name and a default.
                Class<?> propertiesClass = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method getInt = propertiesClass.getMethod("getInt", String.class, Integer.TYPE);
                // Reads a system property with default 0; only the value 1 counts as a notch.
                notch = (Integer) getInt.invoke(propertiesClass, "ro.miui.notch", 0);
                LogUtils2.logDetail("xiaomi hasNotchInScreen:" + notch);
            } catch (Exception e) {
                LogUtils2.logDetail("xiaomi hasNotchInScreen Exception\uff1a" + e);
            }
            // Logged after the catch, so the final value is recorded even when the lookup fails.
            LogUtils2.log("is xiaomi ret:" + notch);

            return notch == 1;
        }
    }

    /**
     * 读取全局设置 force_black 是否为 1
     */
    public static boolean isForceBlackEnabled(Activity activity) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (boolean)m__m.invocationDispatch(8, (Object)null, new Object[]{activity});
        } else {
            // Throws if activity is null, since there is no null guard here.
            int forceBlack = Settings.Global.getInt(activity.getContentResolver(), "force_black", 0);
            // The setting defaults to 0 when absent, which counts as disabled.
            return forceBlack == 1;
        }
    }

    /**
     * Places a notchWidth x notchHeight band, centred on the edge the notch faces for the given
     * orientation. Odd sizes lose a pixel, because each half is rounded down.
     */
    public static Rect buildNotchRect(Activity activity, int notchWidth, int notchHeight, DisplayOritation orientation) {
        RuntimeDirector m__m = LiuHaiScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (Rect)m__m.invocationDispatch(13, (Object)null, new Object[]{activity, notchWidth, notchHeight, orientation});
        } else {
            Rect notchRect = new Rect();
            // A null orientation falls back to the live rotation, which is how getNotchRect gets a
            // rect for the current screen.
            DisplayOritation currentOrientation = orientation != null ? orientation : getDisplayOritation(activity);
            switch (currentOrientation) {
                case PORTRAIT_0:
                    // Example: a 1080 px wide screen and a notch 324 px wide gives left
                    // 540-162=378 and right 702.
                    notchRect.left = ScreenUtils2.getScreenWidth(activity) / 2 - notchWidth / 2;
                    notchRect.right = ScreenUtils2.getScreenWidth(activity) / 2 + notchWidth / 2;
                    notchRect.top = 0;
                    // Portrait 0 anchors the band at the top edge, rows 0 to notchHeight.
                    notchRect.bottom = notchHeight;
                    break;
                case PORTRAIT_180:
                    notchRect.left = ScreenUtils2.getScreenWidth(activity) / 2 - notchWidth / 2;
                    notchRect.right = ScreenUtils2.getScreenWidth(activity) / 2 + notchWidth / 2;
                    // Upside down, the same horizontal band moves to the bottom edge and ends at
                    // the screen height.
                    notchRect.top = ScreenUtils2.getScreenHeight(activity) - notchHeight;
                    notchRect.bottom = ScreenUtils2.getScreenHeight(activity);
                    break;
                case LANDSCAPE_270:
                    // At 270 degrees the notch sits on the right edge, so notchHeight becomes the
                    // band width along x.
                    notchRect.left = ScreenUtils2.getScreenWidth(activity) - notchHeight;
                    notchRect.right = ScreenUtils2.getScreenWidth(activity);
                    // Here the notch width runs along y, centred on the screen height; for
                    // example, a height of 1080 and a width of 100 give top 490 and bottom 590.
                    notchRect.top = ScreenUtils2.getScreenHeight(activity) / 2 - notchWidth / 2;
                    notchRect.bottom = ScreenUtils2.getScreenHeight(activity) / 2 + notchWidth / 2;
                    break;
                // There is no default case. Each enum value is covered, but adding a value would
                // return an empty rect.
                case LANDSCAPE_90:
                    // At 90 degrees the band sits on the left edge, mirroring the 270 case.
                    notchRect.left = 0;
                    notchRect.right = notchHeight;
                    notchRect.top = ScreenUtils2.getScreenHeight(activity) / 2 - notchWidth / 2;
                    notchRect.bottom = ScreenUtils2.getScreenHeight(activity) / 2 + notchWidth / 2;
            }

            // A new Rect is created per call on this path, so callers may change it without
            // affecting later results.
            return notchRect;
        }
    }

    /**
     * Names the four display rotations. getDisplayOritation maps Display rotations 0 to 3 onto
     * them, and buildNotchRect switches on them by constant, so their declaration order affects
     * neither.
     */
    public static enum DisplayOritation {
        PORTRAIT_0,
        PORTRAIT_180,
        LANDSCAPE_90,
        LANDSCAPE_270;

        public static RuntimeDirector m__m;

        private DisplayOritation() {
        }
    }
}
