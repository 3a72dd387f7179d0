package app.ui.widget;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen cut-out of the vendor ROM A before Android P: asked and enabled through the ROM's own classes.
 */
public final class CutoutHelper {

    public static boolean hasCutout(Context context) {
        try {
            // The class is loaded by name, so a device without it lands in the catch and reports
            // no cut-out.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Lets the window lay out into the cut-out area. */
    public static void applyCutout(Window window) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Class<?> params = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object ex = params.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
            params.getMethod("addHwFlags", int.class).invoke(ex, 0x00010000);
            // lp is applied again so the added flag reaches the shown window. If any step throws,
            // the window is left as it was.
            window.getWindowManager().updateViewLayout(window.getDecorView(), lp);
        } catch (Throwable e) {
        }
    }
}
